/*
 * Concrete binding for fragment_book_page that resolves four views and runs no binding
 * expressions. sViewsWithIds gives each view id a slot in the array that mapBindings fills, and
 * the private constructor casts the slots into the base-class fields. mDirtyFlags starts fully
 * set, invalidateAll sets it to 1 and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentBookPageBindingImpl extends FragmentBookPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is left for the root view, so the three ids take slots 1 to 3 and the array needs
        // 4 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.body, 1);
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.space, 2);
        sViewsWithIds.put(com.cyvolin.ofblepen.aipen.R.id.recycler_list, 3);
    }

    /**
     * The value -1L sets every bit, so a new binding reports pending work until its first
     * executeBindings pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentBookPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 4 is slot 0 for the root plus the three slots listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentBookPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, goes to the public layRoot parameter. The root is therefore
        // exposed to callers, unlike the private mboundView0 in the boardlist binding.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.Space) bindings[2]
            );
        // Clears the root's tag before setRootTag stores this binding on the root view, so the
        // binding can later be found from that view.
        this.layRoot.setTag(null);
        setRootTag(root);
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
        // Reads under the same lock used by invalidateAll and executeBindings.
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
            // No expressions exist to apply, so clearing the flags is the whole pass and makes
            // hasPendingBindings return false.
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
