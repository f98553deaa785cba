/*
 * Concrete binding for activity_clip_creator. The static sViewsWithIds table gives each view id a
 * slot number. mapBindings walks the inflated tree and fills a 15-slot array, with the root in
 * slot 0, and the private constructor casts those slots into the base class fields. setVariable,
 * onFieldChange and executeBindings do no view work; only mDirtyFlags records whether a rebind is
 * pending.
 */
package com.welsalio.nubicam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.nubicam.R;

/**
 * activity_clip_creator declares no variables, so this class only resolves its views and keeps
 * one dirty bit.
 */
public class ActivityClipCreatorBindingImpl extends ActivityClipCreatorBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.start_date_text, 1);
    sViewsWithIds.put(R.id.btn_start_time, 2);
    sViewsWithIds.put(R.id.start_time_text, 3);
    sViewsWithIds.put(R.id.duration_radio_group, 4);
    sViewsWithIds.put(R.id.option1, 5);
    sViewsWithIds.put(R.id.option2, 6);
    sViewsWithIds.put(R.id.option3, 7);
    sViewsWithIds.put(R.id.option4, 8);
    sViewsWithIds.put(R.id.option5, 9);
    sViewsWithIds.put(R.id.option6, 10);
    sViewsWithIds.put(R.id.edit_text_clip_name, 11);
    sViewsWithIds.put(R.id.btn_close, 12);
    sViewsWithIds.put(R.id.btn_create, 13);
    sViewsWithIds.put(R.id.progress_view, 14);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityClipCreatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size 15 is the root in slot 0 plus the 14 ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivityClipCreatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the local field count: the layout observes no objects, which is why onFieldChange
    // returns false.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[12]
      , (android.widget.Button) bindings[13]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.RadioGroup) bindings[4]
      , (android.widget.EditText) bindings[11]
      , (android.widget.RadioButton) bindings[5]
      , (android.widget.RadioButton) bindings[6]
      , (android.widget.RadioButton) bindings[7]
      , (android.widget.RadioButton) bindings[8]
      , (android.widget.RadioButton) bindings[9]
      , (android.widget.RadioButton) bindings[10]
      , (android.widget.ProgressBar) bindings[14]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[3]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag the layout put on the root, then setRootTag stores this binding on the root
    // view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty bit and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used. It also overwrites the field's all-ones initial value during
        // construction.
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
    // Returns true for any id, so every variable is reported as accepted, though none is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The layout has no expressions, so a rebind only clears the flags.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
