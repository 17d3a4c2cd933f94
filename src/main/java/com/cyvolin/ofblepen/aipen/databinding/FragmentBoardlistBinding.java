/*
 * Gives typed, non-null references to the views of the fragment_boardlist layout: a root
 * container, a list, a spacer and three floating action buttons. A caller gets an instance in one
 * of two ways: inflate the layout with one of the static inflate overloads, or wrap a view that is
 * already inflated with bind. Both ways pass the layout id to ViewDataBinding, which creates the
 * concrete subclass and hands the resolved views to the protected constructor. The overloads
 * without a component argument use DataBindingUtil.getDefaultComponent(), so only the deprecated
 * overloads let the caller choose the component.
 */
package com.cyvolin.ofblepen.aipen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentBoardlistBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  @NonNull
  public final FloatingActionButton floatingActionButtonSelectall;

  @NonNull
  public final FloatingActionButton floatingActionButtonShare;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final Space space;

  /**
   * Receives each view already found in the layout. _localFieldCount goes to ViewDataBinding,
   * which sizes its tracking of observable fields by it.
   */
  protected FragmentBoardlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout body, FloatingActionButton floatingActionButton,
      FloatingActionButton floatingActionButtonSelectall,
      FloatingActionButton floatingActionButtonShare, RecyclerView recyclerList, Space space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.floatingActionButton = floatingActionButton;
    this.floatingActionButtonSelectall = floatingActionButtonSelectall;
    this.floatingActionButtonShare = floatingActionButtonShare;
    this.recyclerList = recyclerList;
    this.space = space;
  }

  @NonNull
  public static FragmentBoardlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload with the default component. attachToRoot
    // decides whether the new view is added to root, or whether root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBoardlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view has no layout parameters from a container
    // until it is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBoardlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater,com.cyvolin.ofblepen.aipen.R.layout.fragment_boardlist, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentBoardlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater,com.cyvolin.ofblepen.aipen.R.layout.fragment_boardlist, null, false, component);
  }

  /**
   * The view must come from fragment_boardlist, because ViewDataBinding.bind looks up the binding
   * class by that layout id.
   */
  public static FragmentBoardlistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBoardlistBinding bind(@NonNull View view, @Nullable Object component) {
    return ViewDataBinding.bind(component, view, com.cyvolin.ofblepen.aipen.R.layout.fragment_boardlist);
  }
}
