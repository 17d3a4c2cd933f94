/*
 * Declares the holder for the fragment_recordlist layout, exposing its root ConstraintLayout and a
 * RecyclerView. Its static inflate and bind entry points each pass R.layout.fragment_recordlist to
 * ViewDataBinding and cast the result to this type.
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

public abstract class FragmentRecordlistBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layRoot;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerList;

  /**
   * Takes views already located from the mapped bindings array; _localFieldCount is how many
   * observables the subclass tracks.
   */
  protected FragmentRecordlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout layRoot,
      androidx.recyclerview.widget.RecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layRoot = layRoot;
    this.recyclerList = recyclerList;
  }

  @NonNull
  public static FragmentRecordlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is attached to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentRecordlistBinding>inflateInternal(inflater, R.layout.fragment_recordlist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecordlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result.
    return ViewDataBinding.<FragmentRecordlistBinding>inflateInternal(inflater, R.layout.fragment_recordlist, null, false, component);
  }

  public static FragmentRecordlistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordlistBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_recordlist instead of inflating a new one.
    return (FragmentRecordlistBinding) ViewDataBinding.bind(component, view, R.layout.fragment_recordlist);
  }
}
