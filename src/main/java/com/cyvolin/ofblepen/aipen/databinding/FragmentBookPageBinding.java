/*
 * Gives typed, non-null references to the four views of the fragment_book_page layout, including
 * the root container as layRoot. Instances come from the static inflate overloads or from bind on
 * an inflated view. Both pass the layout id to ViewDataBinding, which builds the concrete
 * subclass; the overloads without a component use DataBindingUtil.getDefaultComponent().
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

public abstract class FragmentBookPageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final ConstraintLayout layRoot;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final Space space;

  /**
   * Receives the views in a fixed order. body and layRoot are both ConstraintLayouts, so a
   * subclass that swaps them would still compile.
   */
  protected FragmentBookPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout body, ConstraintLayout layRoot, RecyclerView recyclerList, Space space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.layRoot = layRoot;
    this.recyclerList = recyclerList;
    this.space = space;
  }

  @NonNull
  public static FragmentBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view joins root, or whether root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBookPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout parameters are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater,com.cyvolin.ofblepen.aipen.R.layout.fragment_book_page, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater,com.cyvolin.ofblepen.aipen.R.layout.fragment_book_page, null, false, component);
  }

  /**
   * The view must be inflated from fragment_book_page, because ViewDataBinding.bind selects the
   * binding by that layout id.
   */
  public static FragmentBookPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBookPageBinding bind(@NonNull View view, @Nullable Object component) {
    return ViewDataBinding.bind(component, view, com.cyvolin.ofblepen.aipen.R.layout.fragment_book_page);
  }
}
