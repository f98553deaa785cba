/*
 * Binds fragment_camera_pager by locating its twenty-nine ID-tagged views and keeping a single
 * dirty flag, with no expressions to run. The public constructor calls mapBindings to fill a
 * 30-slot array and hands the views to the parent in parameter order. It then records itself on
 * the root and invalidates; executeBindings, when it runs, only resets the flag.
 */
package com.welsalio.nubicam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.nubicam.R;

public class FragmentCameraPagerBindingImpl extends FragmentCameraPagerBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.cameras_pager, 1);
    sViewsWithIds.put(R.id.center, 2);
    sViewsWithIds.put(R.id.btn_camera_details, 3);
    sViewsWithIds.put(R.id.cameras_toolbar, 4);
    sViewsWithIds.put(R.id.btn_add_cams, 5);
    sViewsWithIds.put(R.id.notifications_arrow, 6);
    sViewsWithIds.put(R.id.notifications_bubble, 7);
    sViewsWithIds.put(R.id.btn_watching, 8);
    sViewsWithIds.put(R.id.btn_watching_image, 9);
    sViewsWithIds.put(R.id.watching_label, 10);
    sViewsWithIds.put(R.id.watching_description, 11);
    sViewsWithIds.put(R.id.btn_silent, 12);
    sViewsWithIds.put(R.id.btn_silent_image, 13);
    sViewsWithIds.put(R.id.silent_label, 14);
    sViewsWithIds.put(R.id.silent_description, 15);
    sViewsWithIds.put(R.id.btn_private, 16);
    sViewsWithIds.put(R.id.btn_private_image, 17);
    sViewsWithIds.put(R.id.private_label, 18);
    sViewsWithIds.put(R.id.private_description, 19);
    sViewsWithIds.put(R.id.license_bubble, 20);
    sViewsWithIds.put(R.id.license_name, 21);
    sViewsWithIds.put(R.id.license_code, 22);
    sViewsWithIds.put(R.id.license_expiration, 23);
    sViewsWithIds.put(R.id.license_arrow, 24);
    sViewsWithIds.put(R.id.pagerDots, 25);
    sViewsWithIds.put(R.id.btn_notifications, 26);
    sViewsWithIds.put(R.id.btn_alerts, 27);
    sViewsWithIds.put(R.id.btn_settings, 28);
    sViewsWithIds.put(R.id.btn_license, 29);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public FragmentCameraPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 30 covers slots 0 through 29; a smaller size leaves btn_license at slot 29 with no place in
    // the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
  }
  private FragmentCameraPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's alphabetical order, not slot order. For example, btnAlerts
    // takes bindings[27] because btn_alerts maps to 27, and camerasPager takes bindings[1]. A cast
    // fails at construction if a view's type in the layout differs.
    super(bindingComponent, root, 0
      , (android.widget.ImageButton) bindings[5]
      , (android.widget.ImageButton) bindings[27]
      , (android.widget.Button) bindings[3]
      , (android.widget.ImageButton) bindings[29]
      , (android.widget.ImageButton) bindings[26]
      , (android.widget.LinearLayout) bindings[16]
      , (android.widget.ImageView) bindings[17]
      , (android.widget.ImageButton) bindings[28]
      , (android.widget.LinearLayout) bindings[12]
      , (android.widget.ImageView) bindings[13]
      , (android.widget.LinearLayout) bindings[8]
      , (android.widget.ImageView) bindings[9]
      , (androidx.viewpager.widget.ViewPager) bindings[1]
      , (androidx.appcompat.widget.Toolbar) bindings[4]
      , (android.view.View) bindings[2]
      , (android.widget.ImageView) bindings[24]
      , (android.widget.LinearLayout) bindings[20]
      , (android.widget.TextView) bindings[22]
      , (android.widget.TextView) bindings[23]
      , (android.widget.TextView) bindings[21]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.LinearLayout) bindings[7]
      , (com.google.android.material.tabs.TabLayout) bindings[25]
      , (android.widget.TextView) bindings[19]
      , (android.widget.TextView) bindings[18]
      , (android.widget.TextView) bindings[15]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[10]
      );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the tag that mapBindings relied on to identify the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Flags the binding dirty at once so a first rebind is queued.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used; any nonzero value means a rebind is pending.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads the flag under the same lock that invalidateAll and executeBindings use to write it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts every variableId while keeping nothing, and always reports success.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are observed, so a field change never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting to zero is the whole rebind, since there are no view properties to update.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
