/*
 * Holds the page-tag layout's five views and the view model variable, and offers the ways to get a
 * binding. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.pagetag_fragment, and each bind overload looks up the binding of a view already
 * inflated from that layout. The generated subclass hands the views to the protected constructor,
 * which stores them once. It also implements setViewModel to fill mViewModel, which getViewModel
 * returns.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.afpendemointernal.activity.frag.PagetagViewModel;
import com.cyvolin.ofblepen.aipen.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for R.layout.pagetag_fragment: the new-tag field with its buttons above the list of tags. Its
 * PagetagViewModel variable is bound to no view.
 */
public abstract class PagetagFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton btnConfirm;

    @NonNull
    public final ImageButton btnCreateTag;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final TextInputLayout textinputlayout;

    @NonNull
    public final TextInputEditText tiCreatetag;

    /**
     * Null until setViewModel is called; only the subclass writes it.
     */
    @Bindable
    protected PagetagViewModel mViewModel;

    protected PagetagFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton btnConfirm,
            ImageButton btnCreateTag,
            RecyclerView recyclerview,
            TextInputLayout textinputlayout,
            TextInputEditText tiCreatetag) {
        // PagetagFragmentBindingImpl passes 0 local fields, so the base class has no observable
        // fields to watch.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.btnCreateTag = btnCreateTag;
        this.recyclerview = recyclerview;
        this.textinputlayout = textinputlayout;
        this.tiCreatetag = tiCreatetag;
    }

    /**
     * Implemented by the subclass, which stores the value without scheduling a rebind, since no
     * view reads it.
     */
    public abstract void setViewModel(@Nullable PagetagViewModel viewModel);

    @Nullable
    public PagetagViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static PagetagFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the component set with DataBindingUtil.setDefaultComponent, if any.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PagetagFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PagetagFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PagetagFragmentBinding>inflateInternal(inflater, R.layout.pagetag_fragment, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static PagetagFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attaching: the caller adds the returned root where it belongs.
        return ViewDataBinding.<PagetagFragmentBinding>inflateInternal(inflater, R.layout.pagetag_fragment, null, false, component);
    }

    public static PagetagFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PagetagFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when view came from pagetag_fragment, whose binding class extends this
        // one.
        return (PagetagFragmentBinding)bind(component, view, R.layout.pagetag_fragment);
    }
}
