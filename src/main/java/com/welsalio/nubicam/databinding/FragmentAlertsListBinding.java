/*
 * Exposes the alerts list, its message text and its loading indicator as final fields, assigned
 * once by the subclass constructor. Every static factory ends in inflateInternal or the protected
 * bind with R.layout.fragment_alerts_list. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.R;

/**
 * Holds typed references to the views with ids in fragment_alerts_list.
 */
public abstract class FragmentAlertsListBinding extends ViewDataBinding {
  @NonNull
  public final ListView alertsList;

  @NonNull
  public final TextView alertsMessage;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * The fields are final and assigned only here, so the view references never change for the life
   * of the binding.
   */
  protected FragmentAlertsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView alertsList, TextView alertsMessage, ProgressBar loadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertsList = alertsList;
    this.alertsMessage = alertsMessage;
    this.loadingView = loadingView;
  }

  public static FragmentAlertsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When given, root supplies layout params for the inflated tree; the tree is added to root
    // only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAlertsListBinding>inflateInternal(inflater, R.layout.fragment_alerts_list, root, attachToRoot, component);
  }

  public static FragmentAlertsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAlertsListBinding>inflateInternal(inflater, R.layout.fragment_alerts_list, null, false, component);
  }

  public static FragmentAlertsListBinding bind(@NonNull View view) {
    // Binds a view that was inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding created for this layout id extending this class.
    return (FragmentAlertsListBinding)bind(component, view, R.layout.fragment_alerts_list);
  }
}
