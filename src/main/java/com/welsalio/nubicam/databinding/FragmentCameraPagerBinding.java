/*
 * Holds typed, non-null references to the twenty-nine views of fragment_camera_pager that carry
 * IDs. These include a pager with its dot tabs, a toolbar of image buttons, two bubble panels, and
 * three mode buttons, each a LinearLayout paired with an icon, a label and a description. Callers
 * use inflate to create a fresh tree or bind to wrap an existing one. Both routes go through
 * ViewDataBinding, which selects the concrete class and fills every final field through the
 * protected constructor in a single step.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welsalio.nubicam.R;

public abstract class FragmentCameraPagerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnAddCams;

  @NonNull
  public final ImageButton btnAlerts;

  /**
   * Unlike the other btn fields, which are ImageButtons or LinearLayouts, this one is a plain
   * Button.
   */
  @NonNull
  public final Button btnCameraDetails;

  @NonNull
  public final ImageButton btnLicense;

  @NonNull
  public final ImageButton btnNotifications;

  /**
   * btnPrivate, btnSilent and btnWatching are LinearLayout containers rather than buttons; each
   * has a separate ImageView field named with an Image suffix.
   */
  @NonNull
  public final LinearLayout btnPrivate;

  @NonNull
  public final ImageView btnPrivateImage;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final LinearLayout btnSilent;

  @NonNull
  public final ImageView btnSilentImage;

  @NonNull
  public final LinearLayout btnWatching;

  @NonNull
  public final ImageView btnWatchingImage;

  /**
   * Uses the androidx ViewPager class, not ViewPager2, so adapter code must target that API.
   */
  @NonNull
  public final ViewPager camerasPager;

  @NonNull
  public final Toolbar camerasToolbar;

  /**
   * Typed only as View, so this field exposes nothing beyond the View methods without a cast.
   */
  @NonNull
  public final View center;

  @NonNull
  public final ImageView licenseArrow;

  @NonNull
  public final LinearLayout licenseBubble;

  @NonNull
  public final TextView licenseCode;

  @NonNull
  public final TextView licenseExpiration;

  @NonNull
  public final TextView licenseName;

  @NonNull
  public final ImageView notificationsArrow;

  @NonNull
  public final LinearLayout notificationsBubble;

  /**
   * A Material TabLayout, which is the only non-platform widget type here besides the ViewPager
   * and the appcompat Toolbar.
   */
  @NonNull
  public final TabLayout pagerDots;

  @NonNull
  public final TextView privateDescription;

  @NonNull
  public final TextView privateLabel;

  @NonNull
  public final TextView silentDescription;

  @NonNull
  public final TextView silentLabel;

  @NonNull
  public final TextView watchingDescription;

  @NonNull
  public final TextView watchingLabel;

  /**
   * The twenty-nine view parameters follow alphabetical field order, from btnAddCams to
   * watchingLabel. Many share a type, such as the TextViews or ImageButtons, so passing them in
   * the wrong order compiles but binds the wrong views.
   */
  protected FragmentCameraPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnAddCams, ImageButton btnAlerts, Button btnCameraDetails,
      ImageButton btnLicense, ImageButton btnNotifications, LinearLayout btnPrivate,
      ImageView btnPrivateImage, ImageButton btnSettings, LinearLayout btnSilent,
      ImageView btnSilentImage, LinearLayout btnWatching, ImageView btnWatchingImage,
      ViewPager camerasPager, Toolbar camerasToolbar, View center, ImageView licenseArrow,
      LinearLayout licenseBubble, TextView licenseCode, TextView licenseExpiration,
      TextView licenseName, ImageView notificationsArrow, LinearLayout notificationsBubble,
      TabLayout pagerDots, TextView privateDescription, TextView privateLabel,
      TextView silentDescription, TextView silentLabel, TextView watchingDescription,
      TextView watchingLabel) {
    // The parent constructor must run first, and only then can the final view fields be assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddCams = btnAddCams;
    this.btnAlerts = btnAlerts;
    this.btnCameraDetails = btnCameraDetails;
    this.btnLicense = btnLicense;
    this.btnNotifications = btnNotifications;
    this.btnPrivate = btnPrivate;
    this.btnPrivateImage = btnPrivateImage;
    this.btnSettings = btnSettings;
    this.btnSilent = btnSilent;
    this.btnSilentImage = btnSilentImage;
    this.btnWatching = btnWatching;
    this.btnWatchingImage = btnWatchingImage;
    this.camerasPager = camerasPager;
    this.camerasToolbar = camerasToolbar;
    this.center = center;
    this.licenseArrow = licenseArrow;
    this.licenseBubble = licenseBubble;
    this.licenseCode = licenseCode;
    this.licenseExpiration = licenseExpiration;
    this.licenseName = licenseName;
    this.notificationsArrow = notificationsArrow;
    this.notificationsBubble = notificationsBubble;
    this.pagerDots = pagerDots;
    this.privateDescription = privateDescription;
    this.privateLabel = privateLabel;
    this.silentDescription = silentDescription;
    this.silentLabel = silentLabel;
    this.watchingDescription = watchingDescription;
    this.watchingLabel = watchingLabel;
  }

  public static FragmentCameraPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default DataBindingComponent, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCameraPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_camera_pager under root; with attachToRoot true the new tree is
    // added to root, and with false root only supplies layout parameters.
    return ViewDataBinding.<FragmentCameraPagerBinding>inflateInternal(inflater, R.layout.fragment_camera_pager, root, attachToRoot, component);
  }

  public static FragmentCameraPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is detached and gets no parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCameraPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the caller must attach the root view itself.
    return ViewDataBinding.<FragmentCameraPagerBinding>inflateInternal(inflater, R.layout.fragment_camera_pager, null, false, component);
  }

  public static FragmentCameraPagerBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCameraPagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a fragment_camera_pager tree, so the
    // binding ViewDataBinding returns belongs to that layout.
    return (FragmentCameraPagerBinding)bind(component, view, R.layout.fragment_camera_pager);
  }
}
