/*
 * Gives typed, non-null references to six views of the fragment_alerts_pager layout, plus factory
 * methods that produce them. The inflate overloads build a new view tree from that layout, and
 * bind wraps a tree that already exists. Both paths end in ViewDataBinding, which picks the
 * concrete binding class for the layout and hands the views to the protected constructor, where
 * each final field is set exactly once.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.R;

public abstract class FragmentAlertsPagerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout alertsPager;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView dayAndTimeLabel;

  @NonNull
  public final ProgressBar downloader;

  @NonNull
  public final ImageView goLeft;

  @NonNull
  public final ImageView goRight;

  /**
   * The view parameters follow the fields' alphabetical order, and a subclass must pass its views
   * in that sequence; _localFieldCount is the number of observable fields the binding tracks.
   */
  protected FragmentAlertsPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout alertsPager, LinearLayout buttonsContainer, TextView dayAndTimeLabel,
      ProgressBar downloader, ImageView goLeft, ImageView goRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertsPager = alertsPager;
    this.buttonsContainer = buttonsContainer;
    this.dayAndTimeLabel = dayAndTimeLabel;
    this.downloader = downloader;
    this.goLeft = goLeft;
    this.goRight = goRight;
  }

  public static FragmentAlertsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the process-wide default DataBindingComponent, which can be null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAlertsPagerBinding>inflateInternal(inflater, R.layout.fragment_alerts_pager, root, attachToRoot, component);
  }

  /**
   * Acts like inflate with a null parent and attachToRoot false, so the returned root view has no
   * parent.
   */
  public static FragmentAlertsPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAlertsPagerBinding>inflateInternal(inflater, R.layout.fragment_alerts_pager, null, false, component);
  }

  public static FragmentAlertsPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertsPagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a fragment_alerts_pager tree, so
    // ViewDataBinding produces a binding for that layout.
    return (FragmentAlertsPagerBinding)bind(component, view, R.layout.fragment_alerts_pager);
  }
}
