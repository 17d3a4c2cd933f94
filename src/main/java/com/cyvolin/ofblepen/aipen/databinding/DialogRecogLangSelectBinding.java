/*
 * Gives typed access to the recognition-language dialog layout through the data binding library.
 * The layout exposes no view fields, so this type adds only factory methods. The four inflate
 * overloads all end in inflateInternal with this layout's id, and the two bind overloads attach to
 * a view that was already inflated. The overloads that take no component fill in DataBindingUtil's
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
 * Binding for R.layout.dialog_recog_lang_select. The layout has no view with an id and declares no variables.
 */
public abstract class DialogRecogLangSelectBinding extends ViewDataBinding {
    /**
     * No view is passed in here, because the layout has no view with an id.
     */
    protected DialogRecogLangSelectBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * With attachToRoot true, the new view is added to root; with false, root only supplies its
     * layout parameters.
     */
    @NonNull
    public static DialogRecogLangSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogRecogLangSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogRecogLangSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id decides which concrete binding the library creates.
        return ViewDataBinding.<DialogRecogLangSelectBinding>inflateInternal(inflater, R.layout.dialog_recog_lang_select, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogRecogLangSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attaching.
        return ViewDataBinding.<DialogRecogLangSelectBinding>inflateInternal(inflater, R.layout.dialog_recog_lang_select, null, false, component);
    }

    /**
     * Binds a view that was already inflated from this layout.
     */
    public static DialogRecogLangSelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogRecogLangSelectBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of a dialog_recog_lang_select layout, and the cast
        // relies on that.
        return (DialogRecogLangSelectBinding)bind(component, view, R.layout.dialog_recog_lang_select);
    }
}
