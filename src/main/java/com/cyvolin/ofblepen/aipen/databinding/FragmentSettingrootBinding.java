/*
 * Holds the settings layout's three text views and the ways to get a binding. Each inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_settingroot, and each
 * bind overload looks up the binding of a view already inflated from that layout. The generated
 * subclass hands the views to the protected constructor, which stores them once in the final
 * fields.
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

/**
 * Binding for R.layout.fragment_settingroot: the settings entries for the page tags, the privacy policy and the
 * database backup. It declares no variables.
 */
public abstract class FragmentSettingrootBinding extends ViewDataBinding {
    @NonNull
    public final TextView settingBackup;

    @NonNull
    public final TextView settingLabel;

    @NonNull
    public final TextView settingPrivacy;

    protected FragmentSettingrootBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView settingBackup,
            TextView settingLabel,
            TextView settingPrivacy) {
        // _localFieldCount is how many observable fields the subclass tracks;
        // FragmentSettingrootBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.settingBackup = settingBackup;
        this.settingLabel = settingLabel;
        this.settingPrivacy = settingPrivacy;
    }

    @NonNull
    public static FragmentSettingrootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The short overloads fill in DataBindingUtil.getDefaultComponent(), the component the app
        // set with DataBindingUtil.setDefaultComponent, if any.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSettingrootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSettingrootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSettingrootBinding>inflateInternal(inflater, R.layout.fragment_settingroot, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentSettingrootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a parent.
        return ViewDataBinding.<FragmentSettingrootBinding>inflateInternal(inflater, R.layout.fragment_settingroot, null, false, component);
    }

    public static FragmentSettingrootBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSettingrootBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when view was inflated from fragment_settingroot, as that layout's
        // binding class extends this one.
        return (FragmentSettingrootBinding)bind(component, view, R.layout.fragment_settingroot);
    }
}
