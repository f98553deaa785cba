/*
 * Base binding type for fragment_album_clips. Six views with ids are stored as public final
 * fields, so callers use them without findViewById. The static helpers hand the layout id to
 * ViewDataBinding and DataBindingUtil, which choose the concrete class through the data binding
 * mapper. Overloads without a component use DataBindingUtil's default component; the deprecated
 * ones take a component explicitly.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.R;

/**
 * Holds typed references to the views with ids in fragment_album_clips. The portrait and the
 * landscape layout have the same ids, so one base class serves both.
 */
public abstract class FragmentAlbumClipsBinding extends ViewDataBinding {
  @NonNull
  public final ListView clipList;

  @NonNull
  public final ImageView playVideoIcon;

  @NonNull
  public final FrameLayout playerSurfaceFrame;

  @NonNull
  public final ProgressBar progressbarView;

  @NonNull
  public final TextView quotaProgressBarText;

  @NonNull
  public final ImageView restartIcon;

  /**
   * Called by the concrete subclass with views already cast. The local field count goes straight
   * to ViewDataBinding.
   */
  protected FragmentAlbumClipsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView clipList, ImageView playVideoIcon, FrameLayout playerSurfaceFrame,
      ProgressBar progressbarView, TextView quotaProgressBarText, ImageView restartIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clipList = clipList;
    this.playVideoIcon = playVideoIcon;
    this.playerSurfaceFrame = playerSurfaceFrame;
    this.progressbarView = progressbarView;
    this.quotaProgressBarText = quotaProgressBarText;
    this.restartIcon = restartIcon;
  }

  /**
   * root supplies the layout parameters. The view is added to root only when attachToRoot is true.
   */
  public static FragmentAlbumClipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumClipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAlbumClipsBinding>inflateInternal(inflater, R.layout.fragment_album_clips, root, attachToRoot, component);
  }

  /**
   * No parent and no attachment, so the caller places getRoot() itself, for example by returning
   * it from a fragment's onCreateView.
   */
  public static FragmentAlbumClipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumClipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAlbumClipsBinding>inflateInternal(inflater, R.layout.fragment_album_clips, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_album_clips instead of inflating a new one.
   */
  public static FragmentAlbumClipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumClipsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper returning this layout's binding class for
    // R.layout.fragment_album_clips.
    return (FragmentAlbumClipsBinding)bind(component, view, R.layout.fragment_album_clips);
  }
}
