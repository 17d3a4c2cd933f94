/*
 * Gives access to the single EditText, booktitle, of the dialog_book_operation_edittitle layout.
 * Static inflate and bind factories call the ViewDataBinding library with that layout id, using
 * the default component unless one is given. The concrete subclass fills booktitle through the
 * protected constructor. No bindable variable is declared.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvolin.ofblepen.aipen.R;

public abstract class DialogBookOperationEdittitleBinding extends ViewDataBinding {
    @NonNull
    public final EditText booktitle;

    /**
     * booktitle is the only view argument and is stored unchanged.
     */
    protected DialogBookOperationEdittitleBinding(Object _bindingComponent, View _root,
                                                  int _localFieldCount, EditText booktitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.booktitle = booktitle;
    }

    /**
     * With attachToRoot true the view is added to root; otherwise root only supplies layout
     * parameters.
     */
    @NonNull
    public static DialogBookOperationEdittitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, using the default component.
     */
    @NonNull
    public static DialogBookOperationEdittitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogBookOperationEdittitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogBookOperationEdittitleBinding>inflateInternal(inflater, R.layout.dialog_book_operation_edittitle, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogBookOperationEdittitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogBookOperationEdittitleBinding>inflateInternal(inflater, R.layout.dialog_book_operation_edittitle, null, false, component);
    }

    /**
     * For a view already inflated from this layout; uses the default component.
     */
    public static DialogBookOperationEdittitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogBookOperationEdittitleBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The result is cast to this type and is not marked non-null.
        return (DialogBookOperationEdittitleBinding)bind(component, view, R.layout.dialog_book_operation_edittitle);
    }
}
