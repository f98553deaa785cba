/*
 * Typed access to the fragment_nubi_shop layout, exposing its close button, progress bar and
 * recycler view. Every static factory ends in inflateInternal or bind with
 * R.layout.fragment_nubi_shop, which hands creation to the registered mapper. There
 * DataBinderMapperImpl checks the root tag and builds a FragmentNubiShopBindingImpl. Overloads
 * without a component use DataBindingUtil's default one.
 */
package com.welsalio.nubishop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.nubishop.R;

public abstract class FragmentNubiShopBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycler;

  /**
   * The view fields are final and set once here; _localFieldCount is the number of observed
   * fields, and the subclass passes 0.
   */
  protected FragmentNubiShopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, ProgressBar progressBar, RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.progressBar = progressBar;
    this.recycler = recycler;
  }

  @NonNull
  public static FragmentNubiShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNubiShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<FragmentNubiShopBinding>inflateInternal(inflater, R.layout.fragment_nubi_shop, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNubiShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNubiShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentNubiShopBinding>inflateInternal(inflater, R.layout.fragment_nubi_shop, null, false, component);
  }

  public static FragmentNubiShopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNubiShopBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds this type for the layout; a view lacking the
    // layout's root tag makes the mapper throw instead.
    return (FragmentNubiShopBinding)bind(component, view, R.layout.fragment_nubi_shop);
  }
}
