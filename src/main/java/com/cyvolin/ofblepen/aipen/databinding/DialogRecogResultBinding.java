/*
 * Gives typed access to the recognition-result dialog layout through the data binding library. Its
 * one field, recogresult, is the EditText root that the concrete subclass passes in. The four
 * inflate overloads all end in inflateInternal with this layout's id, and the two bind overloads
 * attach to a view that was already inflated. The overloads that take no component use
 * DataBindingUtil's default component.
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

/**
 * Binding for R.layout.dialog_recog_result. Its only view is the EditText recogresult, the root itself, and it
 * declares no variables.
 */
public abstract class DialogRecogResultBinding extends ViewDataBinding {
    /**
     * Set once by the constructor and never null, so callers can read or write the result text
     * through it directly.
     */
    @NonNull
    public final EditText recogresult;

    /**
     * _localFieldCount is the number of observable fields that the subclass tracks.
     */
    protected DialogRecogResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText recogresult) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recogresult = recogresult;
    }

    /**
     * With attachToRoot true, the inflated view is added to root; with false, root only supplies
     * its layout parameters.
     */
    @NonNull
    public static DialogRecogResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogRecogResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogRecogResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id passed here decides which concrete binding the library builds.
        return ViewDataBinding.<DialogRecogResultBinding>inflateInternal(inflater, R.layout.dialog_recog_result, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogRecogResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attaching.
        return ViewDataBinding.<DialogRecogResultBinding>inflateInternal(inflater, R.layout.dialog_recog_result, null, false, component);
    }

    public static DialogRecogResultBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogRecogResultBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of a dialog_recog_result layout, and the cast relies on
        // that.
        return (DialogRecogResultBinding)bind(component, view, R.layout.dialog_recog_result);
    }
}
