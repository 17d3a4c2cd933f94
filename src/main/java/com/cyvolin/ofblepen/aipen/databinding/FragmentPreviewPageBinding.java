/*
 * Declares the typed holder for the fragment_preview_page layout: three public view references, a
 * bindable PreviewPageVM and static inflate and bind entry points. Every entry point passes
 * R.layout.fragment_preview_page to ViewDataBinding.inflateInternal or ViewDataBinding.bind and
 * casts the result to this type, while a subclass supplies setViewModel.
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

import com.cyvolin.afpendemointernal.activity.vm.PreviewPageVM;
import com.cyvolin.ofblepen.aipen.R;

public abstract class FragmentPreviewPageBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout body;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView mRecyclerView;
    @NonNull
    public final android.widget.Space space;

  @Bindable
  protected PreviewPageVM mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks; the views arrive already taken
   * from the mapped bindings array.
   */
  protected FragmentPreviewPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout body,
      androidx.recyclerview.widget.RecyclerView mRecyclerView, android.widget.Space space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.mRecyclerView = mRecyclerView;
    this.space = space;
  }

  public abstract void setViewModel(@Nullable PreviewPageVM viewModel);

  @Nullable
  public PreviewPageVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPreviewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPreviewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root, adding the result to root only when attachToRoot is true,
    // then binds it.
    return ViewDataBinding.<FragmentPreviewPageBinding>inflateInternal(inflater, R.layout.fragment_preview_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPreviewPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPreviewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, LayoutInflater does not apply the layout root's layout_ attributes until the
    // view is added somewhere.
    return ViewDataBinding.<FragmentPreviewPageBinding>inflateInternal(inflater, R.layout.fragment_preview_page, null, false, component);
  }

  public static FragmentPreviewPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPreviewPageBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from fragment_preview_page instead of inflating a new one.
    return (FragmentPreviewPageBinding) ViewDataBinding.bind(component, view, R.layout.fragment_preview_page);
  }
}
