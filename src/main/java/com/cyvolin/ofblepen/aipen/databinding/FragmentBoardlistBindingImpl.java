/*
 * Concrete binding for fragment_boardlist that only resolves views and runs no binding
 * expressions. The static table maps each view id to a slot in the array that mapBindings fills,
 * and the private constructor casts those slots into the typed fields of the base class.
 * mDirtyFlags is the only per-instance state. It starts with every bit set; invalidateAll sets it
 * to 1 and schedules a rebind; executeBindings clears it; and hasPendingBindings reports whether
 * it is non-zero.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentBoardlistBindingImpl extends FragmentBoardlistBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root view. The six id entries plus the root
        // give the array size of 7 used in the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.body, 1);
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.space, 2);
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.recycler_list, 3);
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.floating_action_button, 4);
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.floating_action_button_share, 5);
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.floating_action_button_selectall, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts at -1L (every bit set), so hasPendingBindings reports true until the first
     * executeBindings pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentBoardlistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 7-element array using the slot
        // numbers in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBoardlistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. For example,
        // floating_action_button_share is slot 5, so bindings[5] goes to the share parameter,
        // while selectall takes slot 6. A local field count of 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.Space) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view, so the
        // binding can later be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs later and clears
        // the flag.
        invalidateAll();
    }

    /**
     * Does nothing for this Binding class.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use when they
        // write it.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // This layout has no expressions to apply, so clearing the flags is the only work, and
            // it is what makes hasPendingBindings return false.
            mDirtyFlags = 0L;
        }
    }

    /**
     * Does nothing for this Binding class.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
