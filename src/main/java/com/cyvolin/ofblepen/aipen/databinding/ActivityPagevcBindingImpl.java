/*
 * Concrete binding for activity_pagevc. It collects the layout's views into a twelve-slot array,
 * hands them to the parent constructor and tracks pending work in one dirty-flag word.
 * Construction ends by marking the binding dirty and requesting a rebind. executeBindings then
 * only clears the flags and writes nothing to any view. The view model arrives through
 * setViewModel, or through setVariable with id 1, but is never read here.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.cyvolin.ofblepen.aipen.R;

public class ActivityPagevcBindingImpl extends ActivityPagevcBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is not listed because the
        // root view fills it, so the highest slot is 11 and the array needs 12 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lay_root, 1);
        sViewsWithIds.put(R.id.frameLayout, 2);
        sViewsWithIds.put(R.id.bnav_topline, 3);
        sViewsWithIds.put(R.id.bottomNavigationView, 4);
        sViewsWithIds.put(R.id.btnBack, 5);
        sViewsWithIds.put(R.id.btnPen, 6);
        sViewsWithIds.put(R.id.headDivider, 7);
        sViewsWithIds.put(R.id.floating_action_button, 8);
        sViewsWithIds.put(R.id.verinfo, 9);
        sViewsWithIds.put(R.id.progressbar, 10);
        sViewsWithIds.put(R.id.nav_view, 11);
    }

    public ActivityPagevcBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 covers slots 0 through 11: the root plus the eleven ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityPagevcBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order; for example,
        // bindings[3] comes first as bnavTopline. The root in bindings[0] becomes drawerLayout. If
        // a view in the layout does not match its cast type, construction fails here with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (BottomNavigationView) bindings[4]
            , (ImageButton) bindings[5]
            , (ImageButton) bindings[6]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (FloatingActionButton) bindings[8]
            , (FrameLayout) bindings[2]
            , (View) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (NavigationView) bindings[11]
            , (ProgressBar) bindings[10]
            , (TextView) bindings[9]
            );
        // Clears the root's tag first; setRootTag then records this binding on the root view.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here. Any non-zero value makes hasPendingBindings true until
                // executeBindings resets it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is recognised, and its value is cast to PageControlViewModel, so
        // another type passed with that id throws ClassCastException. Every other id returns false
        // and changes nothing.
        if (1 == variableId) {
            setViewModel((com.cyvolin.afpendemointernal.PageControlViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cyvolin.afpendemointernal.PageControlViewModel ViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the parent was given a local field count of 0, so no observable
        // field is ever registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the whole binding pass; no value is copied into any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
