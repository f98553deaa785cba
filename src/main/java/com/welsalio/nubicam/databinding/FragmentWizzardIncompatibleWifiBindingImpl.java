/*
 * Wraps fragment_wizzard_incompatible_wifi. mapBindings walks root once into a three-slot array:
 * slot 0 is the root LinearLayout, slot 1 is btn_support and slot 2 is btn_close. The private
 * constructor passes slots 2 and 1 on as the close and support buttons. mDirtyFlags is read and
 * written under the instance lock and is nonzero while a rebind is pending.
 */
package com.welsalio.nubicam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.nubicam.R;

/**
 * fragment_wizzard_incompatible_wifi declares no variables, so this class only resolves its
 * views and keeps one dirty bit.
 */
public class FragmentWizzardIncompatibleWifiBindingImpl extends FragmentWizzardIncompatibleWifiBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.btn_support, 1);
    sViewsWithIds.put(R.id.btn_close, 2);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentWizzardIncompatibleWifiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentWizzardIncompatibleWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[2]
      , (android.widget.Button) bindings[1]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's layout tag has served mapBindings and is cleared here; setRootTag then records
    // this binding on root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The field initializer has already run, but invalidateAll sets the single bit and schedules a
    // rebind through requestRebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // There are no variables to hold, so every id is accepted and the value is dropped.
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
