/*
 * Binds the landscape album clips layout to the same base class as the portrait binding, so
 * callers use one set of view fields for both orientations. The public constructor hands the root
 * to mapBindings and the private one casts the results. The dirty flag, held under the instance
 * lock, only records whether a rebind is queued.
 */
package com.welsalio.nubicam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.nubicam.R;

/**
 * Binding for layout-land/fragment_album_clips. Same views as the portrait layout, side by
 * side.
 */
public class FragmentAlbumClipsBindingLandImpl extends FragmentAlbumClipsBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.player_surface_frame, 1);
    sViewsWithIds.put(R.id.play_video_icon, 2);
    sViewsWithIds.put(R.id.restart_icon, 3);
    sViewsWithIds.put(R.id.quota_progress_bar_text, 4);
    sViewsWithIds.put(R.id.clip_list, 5);
    // The array length passed to mapBindings is one more than the highest slot listed here,
    // because slot 0 holds the root view.
    sViewsWithIds.put(R.id.progressbar_view, 6);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentAlbumClipsBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentAlbumClipsBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.ListView) bindings[5]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.FrameLayout) bindings[1]
      , (android.widget.ProgressBar) bindings[6]
      , (android.widget.TextView) bindings[4]
      , (android.widget.ImageView) bindings[3]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clearing the root's tag drops the marker used while mapping. setRootTag then stores this
    // binding on the root so it can later be looked up from that view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings rather than running it at once, so several
    // invalidations before the next frame lead to a single rebind.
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
