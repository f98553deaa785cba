/*
 * Declares the two buttons of fragment_wizzard_incompatible_wifi as final fields, filled once by a
 * subclass constructor, plus static factories. Every inflate overload ends in inflateInternal with
 * R.layout.fragment_wizzard_incompatible_wifi, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). bind instead wraps a view that is already inflated and
 * casts what ViewDataBinding.bind returns.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.R;

/**
 * Holds typed references to the views with ids in fragment_wizzard_incompatible_wifi.
 */
public abstract class FragmentWizzardIncompatibleWifiBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnSupport;

  /**
   * The subclass passes the views it found; the implementation in this package hands the btn_close
   * view in as btnClose and the btn_support view as btnSupport.
   */
  protected FragmentWizzardIncompatibleWifiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, Button btnSupport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnSupport = btnSupport;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout parameters.
   */
  public static FragmentWizzardIncompatibleWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWizzardIncompatibleWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWizzardIncompatibleWifiBinding>inflateInternal(inflater, R.layout.fragment_wizzard_incompatible_wifi, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  public static FragmentWizzardIncompatibleWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWizzardIncompatibleWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWizzardIncompatibleWifiBinding>inflateInternal(inflater, R.layout.fragment_wizzard_incompatible_wifi, null, false, component);
  }

  public static FragmentWizzardIncompatibleWifiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWizzardIncompatibleWifiBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWizzardIncompatibleWifiBinding)bind(component, view, R.layout.fragment_wizzard_incompatible_wifi);
  }
}
