/*
 * Binds fragment_camera_settings by looking up its twenty tagged views and tracking one dirty
 * flag, with no expressions to evaluate. Construction runs mapBindings into a 21-slot array,
 * passes the views to the parent in its parameter order, registers the binding on the root, and
 * invalidates. executeBindings then only clears the flag.
 */
package com.welsalio.nubicam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.nubicam.R;

public class FragmentCameraSettingsBindingImpl extends FragmentCameraSettingsBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.setting_camera_name, 1);
    sViewsWithIds.put(R.id.progres_bar_camera_name, 2);
    sViewsWithIds.put(R.id.setting_camera_name_value, 3);
    sViewsWithIds.put(R.id.setting_recording_type, 4);
    sViewsWithIds.put(R.id.progres_bar_recording_type, 5);
    sViewsWithIds.put(R.id.setting_recording_type_value, 6);
    sViewsWithIds.put(R.id.setting_network_consumption, 7);
    sViewsWithIds.put(R.id.progres_bar_networking_status, 8);
    sViewsWithIds.put(R.id.setting_network_consumption_value, 9);
    sViewsWithIds.put(R.id.setting_sensibility, 10);
    sViewsWithIds.put(R.id.progres_bar_sensibility, 11);
    sViewsWithIds.put(R.id.setting_sensibility_value, 12);
    sViewsWithIds.put(R.id.setting_sound_status, 13);
    sViewsWithIds.put(R.id.progres_bar_sound_status, 14);
    sViewsWithIds.put(R.id.setting_sound_status_value, 15);
    sViewsWithIds.put(R.id.setting_video_mirroring, 16);
    sViewsWithIds.put(R.id.progres_bar_video_mirroring, 17);
    sViewsWithIds.put(R.id.setting_video_mirroring_value, 18);
    sViewsWithIds.put(R.id.record_error_message, 19);
    sViewsWithIds.put(R.id.btn_remove_camera, 20);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentCameraSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 21 equals the highest slot, 20, plus one for the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private FragmentCameraSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's alphabetical order, not slot order: btnRemoveCamera takes
    // bindings[20], and progresBarNetworkingStatus takes bindings[8] because that ID maps to 8. A
    // cast fails at construction if a view has another type in the layout.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[20]
      , (android.widget.ProgressBar) bindings[2]
      , (android.widget.ProgressBar) bindings[8]
      , (android.widget.ProgressBar) bindings[5]
      , (android.widget.ProgressBar) bindings[11]
      , (android.widget.ProgressBar) bindings[14]
      , (android.widget.ProgressBar) bindings[17]
      , (android.widget.TextView) bindings[19]
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.TextView) bindings[3]
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.TextView) bindings[9]
      , (android.widget.LinearLayout) bindings[4]
      , (android.widget.TextView) bindings[6]
      , (android.widget.LinearLayout) bindings[10]
      , (android.widget.TextView) bindings[12]
      , (android.widget.LinearLayout) bindings[13]
      , (android.widget.TextView) bindings[15]
      , (android.widget.LinearLayout) bindings[16]
      , (android.widget.TextView) bindings[18]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to locate the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty flag right away so a first rebind is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is set; any nonzero value means work is pending.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variableId without storing the value, and always returns true.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero observed fields, no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing under the lock is the whole rebind, because there are no view properties to
      // update.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
