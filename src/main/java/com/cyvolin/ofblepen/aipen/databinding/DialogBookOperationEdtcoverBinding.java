/*
 * Gives typed access to the cover-list dialog layout through the data binding library. The four
 * inflate overloads all end in inflateInternal with this layout's id. The two bind overloads
 * attach to a view that was already inflated from this layout. The overloads that take no
 * component pass DataBindingUtil's default component, so callers normally use those. The concrete
 * subclass passes in the view it found for recyclerview.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.ofblepen.aipen.R;

/**
 * Binding for R.layout.dialog_book_operation_edtcover. Its only view is the RecyclerView recyclerview of cover
 * choices, the root itself, and it declares no variables.
 */
public abstract class DialogBookOperationEdtcoverBinding extends ViewDataBinding {
    /**
     * Set once by the constructor and marked non-null, so callers can use it without a null check.
     */
    @NonNull
    public final RecyclerView recyclerview;

    /**
     * _localFieldCount is the number of observable fields that the subclass tracks.
     */
    protected DialogBookOperationEdtcoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerview = recyclerview;
    }

    /**
     * With attachToRoot true, the inflated view is added to root; with false, root only supplies
     * its layout parameters.
     */
    @NonNull
    public static DialogBookOperationEdtcoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBookOperationEdtcoverBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned root is not attached to any view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogBookOperationEdtcoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id that is passed here decides which concrete binding the library creates.
        return ViewDataBinding.<DialogBookOperationEdtcoverBinding>inflateInternal(inflater, R.layout.dialog_book_operation_edtcover, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogBookOperationEdtcoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same as the four-argument overload, with no parent and no attaching.
        return ViewDataBinding.<DialogBookOperationEdtcoverBinding>inflateInternal(inflater, R.layout.dialog_book_operation_edtcover, null, false, component);
    }

    /**
     * Binds a view that was already inflated from this layout, using the default component.
     */
    public static DialogBookOperationEdtcoverBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogBookOperationEdtcoverBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of a dialog_book_operation_edtcover layout, and the cast
        // relies on that.
        return (DialogBookOperationEdtcoverBinding)bind(component, view, R.layout.dialog_book_operation_edtcover);
    }
}
