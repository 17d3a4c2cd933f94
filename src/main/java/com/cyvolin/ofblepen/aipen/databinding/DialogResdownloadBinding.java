/*
 * Gives typed access to the resource-download dialog layout through the data binding library. The
 * layout exposes no view fields, so only factory methods are added here. The four inflate
 * overloads all end in inflateInternal with this layout's id, and the two bind overloads wrap a
 * view that was already inflated. The overloads that take no component fill in DataBindingUtil's
 * default component.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvolin.ofblepen.aipen.R;

/**
 * Binding for R.layout.dialog_resdownload. The layout has no view with an id and declares no variables.
 */
public abstract class DialogResdownloadBinding extends ViewDataBinding {
    /**
     * No view is passed in, because the layout has no view with an id.
     */
    protected DialogResdownloadBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * With attachToRoot true, the inflated view is added to root; with false, root only supplies
     * its layout parameters.
     */
    @NonNull
    public static DialogResdownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogResdownloadBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogResdownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id decides which concrete binding the library builds.
        return ViewDataBinding.<DialogResdownloadBinding>inflateInternal(inflater, R.layout.dialog_resdownload, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogResdownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attaching.
        return ViewDataBinding.<DialogResdownloadBinding>inflateInternal(inflater, R.layout.dialog_resdownload, null, false, component);
    }

    public static DialogResdownloadBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogResdownloadBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of a dialog_resdownload layout, and the cast relies on
        // that.
        return (DialogResdownloadBinding)bind(component, view, R.layout.dialog_resdownload);
    }
}
