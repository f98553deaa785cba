/*
 * Base binding type for activity_clip_creator. It stores the fourteen views that have ids as
 * public final fields, so callers read them directly instead of calling findViewById. The static
 * inflate and bind helpers pass the layout id to ViewDataBinding and DataBindingUtil, which pick
 * the concrete class through the app's data binding mapper. Overloads without a component use
 * DataBindingUtil's default component; the deprecated ones take a component explicitly. The
 * concrete subclass fills every field through the protected constructor.
 */
package com.welsalio.nubicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.R;

/**
 * Holds typed references to the views with ids in activity_clip_creator. option1 to option6 are
 * the durations of 2, 5, 10, 15, 30 and 60 minutes.
 */
public abstract class ActivityClipCreatorBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final LinearLayout btnStartTime;

  @NonNull
  public final RadioGroup durationRadioGroup;

  @NonNull
  public final EditText editTextClipName;

  @NonNull
  public final RadioButton option1;

  @NonNull
  public final RadioButton option2;

  @NonNull
  public final RadioButton option3;

  @NonNull
  public final RadioButton option4;

  @NonNull
  public final RadioButton option5;

  @NonNull
  public final RadioButton option6;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView startDateText;

  @NonNull
  public final TextView startTimeText;

  /**
   * The subclass passes each view already cast from its bindings array. The fields are final, so
   * they are fixed here for the binding's whole life.
   */
  protected ActivityClipCreatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose, Button btnCreate, LinearLayout btnStartTime,
      RadioGroup durationRadioGroup, EditText editTextClipName, RadioButton option1,
      RadioButton option2, RadioButton option3, RadioButton option4, RadioButton option5,
      RadioButton option6, ProgressBar progressView, TextView startDateText,
      TextView startTimeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnCreate = btnCreate;
    this.btnStartTime = btnStartTime;
    this.durationRadioGroup = durationRadioGroup;
    this.editTextClipName = editTextClipName;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.progressView = progressView;
    this.startDateText = startDateText;
    this.startTimeText = startTimeText;
  }

  /**
   * root supplies the layout parameters. The inflated view is added to root only when attachToRoot
   * is true and root is non-null.
   */
  public static ActivityClipCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityClipCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast on the generic result relies on the mapper returning this layout's binding class
    // for R.layout.activity_clip_creator.
    return ViewDataBinding.<ActivityClipCreatorBinding>inflateInternal(inflater, R.layout.activity_clip_creator, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller must place getRoot() itself, for
   * example with setContentView.
   */
  public static ActivityClipCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityClipCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityClipCreatorBinding>inflateInternal(inflater, R.layout.activity_clip_creator, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_clip_creator instead of inflating a new one.
   */
  public static ActivityClipCreatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityClipCreatorBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityClipCreatorBinding)bind(component, view, R.layout.activity_clip_creator);
  }
}
