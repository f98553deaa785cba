/*
 * Exposes non-null references to twenty views of fragment_camera_settings. These are six setting
 * rows, each a LinearLayout with a value TextView and a ProgressBar, plus an error TextView and a
 * remove Button. Callers get an instance through inflate, which builds a new tree from the layout,
 * or through bind, which wraps an existing one. Both defer to ViewDataBinding, which picks the
 * concrete class and passes the views into the protected constructor, where each final field is
 * assigned exactly once.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.R;

public abstract class FragmentCameraSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRemoveCamera;

  /**
   * The progress bar names keep the progres spelling used by their layout IDs. Most share a suffix
   * with their row, but the network bar is progresBarNetworkingStatus while its row and value use
   * NetworkConsumption, so search for both names when changing that row.
   */
  @NonNull
  public final ProgressBar progresBarCameraName;

  @NonNull
  public final ProgressBar progresBarNetworkingStatus;

  @NonNull
  public final ProgressBar progresBarRecordingType;

  @NonNull
  public final ProgressBar progresBarSensibility;

  @NonNull
  public final ProgressBar progresBarSoundStatus;

  @NonNull
  public final ProgressBar progresBarVideoMirroring;

  @NonNull
  public final TextView recordErrorMessage;

  /**
   * Each setting row is a LinearLayout whose matching Value field is the TextView holding its
   * shown text.
   */
  @NonNull
  public final LinearLayout settingCameraName;

  @NonNull
  public final TextView settingCameraNameValue;

  @NonNull
  public final LinearLayout settingNetworkConsumption;

  @NonNull
  public final TextView settingNetworkConsumptionValue;

  @NonNull
  public final LinearLayout settingRecordingType;

  @NonNull
  public final TextView settingRecordingTypeValue;

  @NonNull
  public final LinearLayout settingSensibility;

  @NonNull
  public final TextView settingSensibilityValue;

  @NonNull
  public final LinearLayout settingSoundStatus;

  @NonNull
  public final TextView settingSoundStatusValue;

  @NonNull
  public final LinearLayout settingVideoMirroring;

  @NonNull
  public final TextView settingVideoMirroringValue;

  /**
   * The twenty view parameters follow alphabetical field order: btnRemoveCamera first, then the
   * six progress bars, recordErrorMessage, and the row and value pairs. Six ProgressBars, seven
   * TextViews and six LinearLayouts share types, so swapping two arguments still compiles but
   * wires the wrong views.
   */
  protected FragmentCameraSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnRemoveCamera, ProgressBar progresBarCameraName,
      ProgressBar progresBarNetworkingStatus, ProgressBar progresBarRecordingType,
      ProgressBar progresBarSensibility, ProgressBar progresBarSoundStatus,
      ProgressBar progresBarVideoMirroring, TextView recordErrorMessage,
      LinearLayout settingCameraName, TextView settingCameraNameValue,
      LinearLayout settingNetworkConsumption, TextView settingNetworkConsumptionValue,
      LinearLayout settingRecordingType, TextView settingRecordingTypeValue,
      LinearLayout settingSensibility, TextView settingSensibilityValue,
      LinearLayout settingSoundStatus, TextView settingSoundStatusValue,
      LinearLayout settingVideoMirroring, TextView settingVideoMirroringValue) {
    // Must run before any final field is assigned, as Java requires the super call to come first.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemoveCamera = btnRemoveCamera;
    this.progresBarCameraName = progresBarCameraName;
    this.progresBarNetworkingStatus = progresBarNetworkingStatus;
    this.progresBarRecordingType = progresBarRecordingType;
    this.progresBarSensibility = progresBarSensibility;
    this.progresBarSoundStatus = progresBarSoundStatus;
    this.progresBarVideoMirroring = progresBarVideoMirroring;
    this.recordErrorMessage = recordErrorMessage;
    this.settingCameraName = settingCameraName;
    this.settingCameraNameValue = settingCameraNameValue;
    this.settingNetworkConsumption = settingNetworkConsumption;
    this.settingNetworkConsumptionValue = settingNetworkConsumptionValue;
    this.settingRecordingType = settingRecordingType;
    this.settingRecordingTypeValue = settingRecordingTypeValue;
    this.settingSensibility = settingSensibility;
    this.settingSensibilityValue = settingSensibilityValue;
    this.settingSoundStatus = settingSoundStatus;
    this.settingSoundStatusValue = settingSoundStatusValue;
    this.settingVideoMirroring = settingVideoMirroring;
    this.settingVideoMirroringValue = settingVideoMirroringValue;
  }

  public static FragmentCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent, which is null unless one has been set for the
    // process.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_camera_settings under root; when attachToRoot is true the tree is
    // added to root, and otherwise root only supplies layout parameters.
    return ViewDataBinding.<FragmentCameraSettingsBinding>inflateInternal(inflater, R.layout.fragment_camera_settings, root, attachToRoot, component);
  }

  public static FragmentCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root view is detached until the caller adds it somewhere.
    return ViewDataBinding.<FragmentCameraSettingsBinding>inflateInternal(inflater, R.layout.fragment_camera_settings, null, false, component);
  }

  public static FragmentCameraSettingsBinding bind(@NonNull View view) {
    // Wraps a tree that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCameraSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a fragment_camera_settings tree, so
    // ViewDataBinding returns a binding for that layout.
    return (FragmentCameraSettingsBinding)bind(component, view, R.layout.fragment_camera_settings);
  }
}
