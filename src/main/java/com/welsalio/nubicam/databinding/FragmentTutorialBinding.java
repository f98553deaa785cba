/*
 * Exposes a shadow view and the three images tutorialAlertas, tutorialScreenshot and
 * tutorialTimeControl from the tutorial layout as final fields assigned by a subclass constructor.
 * Callers get an instance through inflate, which inflates R.layout.fragment_tutorial, or through
 * bind, which wraps a view already inflated from that layout. Overloads without a component fall
 * back to the default binding component.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.R;

/**
 * Holds typed references to the views with ids in fragment_tutorial. The three tutorial views are
 * direct children of the root RelativeLayout, whose layout params TutorialFragment reads.
 */
public abstract class FragmentTutorialBinding extends ViewDataBinding {
  /**
   * This field is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View shadowView;

  @NonNull
  public final ImageView tutorialAlertas;

  @NonNull
  public final ImageView tutorialScreenshot;

  @NonNull
  public final ImageView tutorialTimeControl;

  /**
   * The subclass must pass the views in this order: shadowView, tutorialAlertas,
   * tutorialScreenshot, tutorialTimeControl. Swapping two of the ImageView arguments would still
   * compile but would assign the wrong views.
   */
  protected FragmentTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View shadowView, ImageView tutorialAlertas, ImageView tutorialScreenshot,
      ImageView tutorialTimeControl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shadowView = shadowView;
    this.tutorialAlertas = tutorialAlertas;
    this.tutorialScreenshot = tutorialScreenshot;
    this.tutorialTimeControl = tutorialTimeControl;
  }

  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, root, attachToRoot, component);
  }

  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned root to a view hierarchy
    // itself.
    return ViewDataBinding.<FragmentTutorialBinding>inflateInternal(inflater, R.layout.fragment_tutorial, null, false, component);
  }

  public static FragmentTutorialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTutorialBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTutorialBinding)bind(component, view, R.layout.fragment_tutorial);
  }
}
