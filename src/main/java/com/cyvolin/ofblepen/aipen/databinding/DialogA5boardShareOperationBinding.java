/*
 * Exposes the four TextViews of the dialog_a5board_share_operation layout as public final fields.
 * Static inflate and bind factories reach the ViewDataBinding library with that layout id, and the
 * concrete subclass supplies the views through the protected constructor. Overloads without a
 * component argument pass the default binding component. No bindable variable is declared, so the
 * binding offers only view access.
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

public abstract class DialogA5boardShareOperationBinding extends ViewDataBinding {
    @NonNull
    public final TextView b3;

    @NonNull
    public final TextView bPNG;

    @NonNull
    public final TextView bPNGQQ;

    @NonNull
    public final TextView bPNGWECHAT;

    /**
     * Each TextView is stored under the field of the same name; the subclass chooses which array
     * slot feeds which parameter.
     */
    protected DialogA5boardShareOperationBinding(Object _bindingComponent, View _root,
                                                 int _localFieldCount, TextView b3, TextView bPNG, TextView bPNGQQ,
                                                 TextView bPNGWECHAT) {
        super(_bindingComponent, _root, _localFieldCount);
        this.b3 = b3;
        this.bPNG = bPNG;
        this.bPNGQQ = bPNGQQ;
        this.bPNGWECHAT = bPNGWECHAT;
    }

    /**
     * attachToRoot decides whether the inflated view is added to root or root only lends layout
     * parameters.
     */
    @NonNull
    public static DialogA5boardShareOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogA5boardShareOperationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogA5boardShareOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogA5boardShareOperationBinding>inflateInternal(inflater, R.layout.dialog_a5board_share_operation, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogA5boardShareOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogA5boardShareOperationBinding>inflateInternal(inflater, R.layout.dialog_a5board_share_operation, null, false, component);
    }

    /**
     * For a view already inflated from dialog_a5board_share_operation; uses the default component.
     */
    public static DialogA5boardShareOperationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogA5boardShareOperationBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The returned binding is cast to this type, and the method is not marked non-null.
        return (DialogA5boardShareOperationBinding)bind(component, view, R.layout.dialog_a5board_share_operation);
    }
}
