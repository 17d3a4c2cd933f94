/*
 * Holds the four TextViews b1 to b4 of the dialog_book_operation layout, which the concrete
 * subclass sets once through the protected constructor. Static inflate and bind factories reach
 * the ViewDataBinding library with that layout id. They pass the default binding component unless
 * one is supplied. There is no bindable variable.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvolin.ofblepen.aipen.R;

public abstract class DialogBookOperationBinding extends ViewDataBinding {
    @NonNull
    public final TextView b1;

    @NonNull
    public final TextView b2;

    @NonNull
    public final TextView b3;

    @NonNull
    public final TextView b4;

    /**
     * Arguments map straight to fields b1 to b4, in order.
     */
    protected DialogBookOperationBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         TextView b1, TextView b2, TextView b3, TextView b4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.b1 = b1;
        this.b2 = b2;
        this.b3 = b3;
        this.b4 = b4;
    }

    /**
     * root may be null; with attachToRoot false it only provides layout parameters.
     */
    @NonNull
    public static DialogBookOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as inflating with a null parent and no attachment.
     */
    @NonNull
    public static DialogBookOperationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated, yet every non-deprecated inflate with a parent ends here.
     */
    @Deprecated
    @NonNull
    public static DialogBookOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogBookOperationBinding>inflateInternal(inflater, R.layout.dialog_book_operation, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogBookOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogBookOperationBinding>inflateInternal(inflater, R.layout.dialog_book_operation, null, false, component);
    }

    /**
     * Binds an existing view inflated from dialog_book_operation, using the default component.
     */
    public static DialogBookOperationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogBookOperationBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type and is not marked non-null.
        return (DialogBookOperationBinding)bind(component, view, R.layout.dialog_book_operation);
    }
}
