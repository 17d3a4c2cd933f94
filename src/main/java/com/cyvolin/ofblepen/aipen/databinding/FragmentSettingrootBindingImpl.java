/*
 * Builds the settings binding from an inflated tree. mapBindings collects the root and the three
 * id'd views into a four-slot array. The private constructor passes the text views to the
 * superclass, keeps the root LinearLayout, tags the root and calls invalidateAll. With no
 * variables, executeBindings only clears the dirty flags.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvolin.ofblepen.aipen.R;

/**
 * The root is a LinearLayout in slot 0, and the views with ids fill slots 1 to 3.
 */
public class FragmentSettingrootBindingImpl extends FragmentSettingrootBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.setting_label, 1);
        sViewsWithIds.put(R.id.setting_privacy, 2);
        // The superclass takes its views in name order, so the constructor passes slot 3 first,
        // then 1 and 2.
        sViewsWithIds.put(R.id.setting_backup, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSettingrootBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 counts the three id'd views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSettingrootBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class sets: it asks for a full rebind.
                mDirtyFlags = 0x1L;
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
            // Accepts any id and stores nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, which start all ones until the constructor's invalidateAll sets
        // 0x1; they are read and written only under this object's lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
