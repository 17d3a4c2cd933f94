/*
 * Holds the tag-setting layout's head view and tag list plus its view model variable, and offers
 * the ways to get a binding. The inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.pagetag_setting_fragment, and the bind overloads look up the binding of a view already
 * inflated from it. The generated subclass sets the two views once through the protected
 * constructor and implements setViewModel.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.activity.frag.PagetagSettingViewModel;
import com.cyvolin.ofblepen.aipen.R;

/**
 * Binding for R.layout.pagetag_setting_fragment: a head above the list of tags to tick. Its
 * PagetagSettingViewModel variable is bound to no view.
 */
public abstract class PagetagSettingFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View head;

    @NonNull
    public final RecyclerView recyclerview;

    /**
     * Null until the subclass's setViewModel stores a value; getViewModel returns it as is.
     */
    @Bindable
    protected PagetagSettingViewModel mViewModel;

    protected PagetagSettingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View head,
            RecyclerView recyclerview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.head = head;
        this.recyclerview = recyclerview;
    }

    /**
     * The subclass stores the value without requesting a rebind, as no view reads it.
     */
    public abstract void setViewModel(@Nullable PagetagSettingViewModel viewModel);

    @Nullable
    public PagetagSettingViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static PagetagSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the component set with DataBindingUtil.setDefaultComponent, if any.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PagetagSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PagetagSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PagetagSettingFragmentBinding>inflateInternal(inflater, R.layout.pagetag_setting_fragment, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static PagetagSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attaching: the caller adds the returned root itself.
        return ViewDataBinding.<PagetagSettingFragmentBinding>inflateInternal(inflater, R.layout.pagetag_setting_fragment, null, false, component);
    }

    public static PagetagSettingFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PagetagSettingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when view came from pagetag_setting_fragment.
        return (PagetagSettingFragmentBinding)bind(component, view, R.layout.pagetag_setting_fragment);
    }
}
