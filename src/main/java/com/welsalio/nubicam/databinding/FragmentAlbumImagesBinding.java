/*
 * Exposes the four id'd views of the album images layout as final fields, set once by the subclass
 * constructor from the view array it maps. Every static inflate and bind method ends in
 * inflateInternal or the protected bind with R.layout.fragment_album_images. Overloads that take
 * no component pass DataBindingUtil.getDefaultComponent(), and the deprecated overloads take the
 * component as a plain Object.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds typed references to the views with ids in fragment_album_images. The portrait and the
 * landscape layout have the same ids, so one base class serves both.
 */
public abstract class FragmentAlbumImagesBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView imagePlayer;

  @NonNull
  public final ProgressBar progressbarView;

  @NonNull
  public final ListView screenshotsList;

  /**
   * The local field count is passed straight to ViewDataBinding; the subclasses pass zero because
   * nothing in the layout is observed.
   */
  protected FragmentAlbumImagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyText, ImageView imagePlayer, ProgressBar progressbarView,
      ListView screenshotsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyText = emptyText;
    this.imagePlayer = imagePlayer;
    this.progressbarView = progressbarView;
    this.screenshotsList = screenshotsList;
  }

  public static FragmentAlbumImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAlbumImagesBinding>inflateInternal(inflater, R.layout.fragment_album_images, root, attachToRoot, component);
  }

  public static FragmentAlbumImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root gets no layout params from a
    // parent and is not added to any view group.
    return ViewDataBinding.<FragmentAlbumImagesBinding>inflateInternal(inflater, R.layout.fragment_album_images, null, false, component);
  }

  public static FragmentAlbumImagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumImagesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the binding created for this layout id is a subclass of this
    // type.
    return (FragmentAlbumImagesBinding)bind(component, view, R.layout.fragment_album_images);
  }
}
