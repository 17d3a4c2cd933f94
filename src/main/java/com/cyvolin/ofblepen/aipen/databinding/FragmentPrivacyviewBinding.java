/*
 * Declares the holder for the fragment_privacyview layout, exposing its root ConstraintLayout and
 * a WebView. It has static inflate and bind entry points, each of which passes
 * R.layout.fragment_privacyview to ViewDataBinding. It declares no variables, so callers use it to
 * reach those two views.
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

public abstract class FragmentPrivacyviewBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layRoot;
    @NonNull
    public final android.webkit.WebView wbv1;

  /**
   * layRoot is the layout's root view itself, since the subclass passes slot 0 for it.
   */
  protected FragmentPrivacyviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout layRoot, android.webkit.WebView wbv1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layRoot = layRoot;
    this.wbv1 = wbv1;
  }

  @NonNull
  public static FragmentPrivacyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPrivacyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is attached to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentPrivacyviewBinding>inflateInternal(inflater, R.layout.fragment_privacyview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrivacyviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPrivacyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result.
    return ViewDataBinding.<FragmentPrivacyviewBinding>inflateInternal(inflater, R.layout.fragment_privacyview, null, false, component);
  }

  public static FragmentPrivacyviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrivacyviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_privacyview.
    return (FragmentPrivacyviewBinding) ViewDataBinding.bind(component, view, R.layout.fragment_privacyview);
  }
}
