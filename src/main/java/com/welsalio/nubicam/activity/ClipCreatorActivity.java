/*
 * Lets the user name and submit a clip of one camera, starting at a date and time passed in
 * through the intent and lasting one of six preset lengths. The shared Calendar date is read in
 * onCreate and can be moved up to five minutes either way by the range-limited time picker. It
 * gives the start sent to the clip service, and the start plus the chosen minutes gives the end.
 * onStart disables duration options longer than the time already elapsed since that start, and the
 * request runs asynchronously through Retrofit, whose callback shows a dialog or a message and
 * hides the progress view.
 */
package com.welsalio.nubicam.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.welsalio.domain.model.Notification;
import com.welsalio.domain.service.ClipService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.databinding.ActivityClipCreatorBinding;
import com.welsalio.nubicam.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClipCreatorActivity extends AppCompatActivity {

    private ActivityClipCreatorBinding viewBinding;

    /**
     * Clip length in minutes. It is set to 2 in onCreate and changed by the duration radio group
     * to 2, 5, 10, 15, 30 or 60; an id matching none of the six options leaves it unchanged.
     */
    private Integer MULTIPLIER;

    private final long ONE_MINUTE_IN_MILLIS = 60000;


    /**
     * Camera the clip is created for, taken from the intent; it is 0 when the extra is absent.
     */
    private Integer cameraId;

    /**
     * Static formatters for the start date and time fields; their locale is fixed once, when the
     * class loads.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Start of the clip. It is read from the intent and changed in place by the time picker, and
     * both the create button and updateGroupSelection read it, so a time picked in the dialog
     * changes what is sent.
     */
    private Calendar date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpannableString title = new SpannableString("CREAR CLIP");
        this.getSupportActionBar().setTitle(title);
        viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_clip_creator);
        MULTIPLIER = 2;
        // getIntExtra falls back to 0 when no camera id was passed.
        cameraId = getIntent().getIntExtra(CameraDetailActivity.EXTRA_CAMERA_ID, 0);

        // The extras bundle and the date extra must both be present, and the cast expects the
        // extra to be a Calendar.
        date = (Calendar) getIntent().getExtras().getSerializable(CameraDetailActivity.EXTRA_DATE);
        viewBinding.startDateText.setText(DATE_FORMAT.format(date.getTime()));
        viewBinding.startTimeText.setText(TIME_FORMAT.format(date.getTime()));

        viewBinding.btnCreate.setOnClickListener(getBtnCreateOnClickListener());
        viewBinding.btnClose.setOnClickListener(getBtnCloseOnClickListener());
        viewBinding.btnStartTime.setOnClickListener(getBtnStartTimeOnClickListener());
        // The group listener only updates MULTIPLIER, so the length in effect is that of the last
        // option checked, or 2 if none was.
        viewBinding.durationRadioGroup.setOnCheckedChangeListener(getDurationRatioGroupCheckedChangeListener());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the options are checked against the clock each time the screen
        // comes to the foreground; nothing here enables an option again once it is disabled.
        updateGroupSelection();
    }

    private View.OnClickListener getBtnStartTimeOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener timePicker = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only the hour and minute change; the day stays that of the original
                        // date.
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        viewBinding.startTimeText.setText(TIME_FORMAT.format(date.getTime()));
                    }
                };
                // Opens on the current start time; the last argument is is24HourView, so the
                // picker shows a 12-hour clock.
                RangeTimePickerDialog picker = new RangeTimePickerDialog(ClipCreatorActivity.this, timePicker, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false);
                // Bounds are the start minus and plus five minutes. A start of 10:30 allows 10:25 to
                // 10:35, and one of 10:58 allows 10:53 to 11:03.
                Calendar min = (Calendar) date.clone();
                min.add(Calendar.MINUTE, -5);
                Calendar max = (Calendar) date.clone();
                max.add(Calendar.MINUTE, 5);
                // setMin and setMax take only an hour and a minute, so the bounds carry no day.
                picker.setMin(min.get(Calendar.HOUR_OF_DAY), min.get(Calendar.MINUTE));
                picker.setMax(max.get(Calendar.HOUR_OF_DAY), max.get(Calendar.MINUTE));

                picker.show();
            }
        };
    }

    private View.OnClickListener getBtnCloseOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipCreatorActivity.this.onBackPressed();
            }
        };
    }

    /**
     * Maps each option id to its length in minutes, from option1 as the shortest to option6 as the
     * longest.
     */
    private RadioGroup.OnCheckedChangeListener getDurationRatioGroupCheckedChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (viewBinding.option1.getId() == checkedId) {
                    MULTIPLIER = 2;
                } else if (viewBinding.option2.getId() == checkedId) {
                    MULTIPLIER = 5;
                } else if (viewBinding.option3.getId() == checkedId) {
                    MULTIPLIER = 10;
                } else if (viewBinding.option4.getId() == checkedId) {
                    MULTIPLIER = 15;
                } else if (viewBinding.option5.getId() == checkedId) {
                    MULTIPLIER = 30;
                } else if (viewBinding.option6.getId() == checkedId) {
                    MULTIPLIER = 60;
                }
            }
        };
    }

    private View.OnClickListener getBtnCreateOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null or zero-length text, so a name made only of
                // spaces still passes.
                boolean hasNombre = !TextUtils.isEmpty(viewBinding.editTextClipName.getText());
                if (hasNombre) {
                    // The progress view stays visible until one of the Retrofit callbacks hides
                    // it.
                    viewBinding.progressView.setVisibility(View.VISIBLE);
                    Calendar endDateCal = Calendar.getInstance();
                    // The end is the start plus MULTIPLIER minutes in milliseconds. A 10:30 start
                    // with option3 checked gives 10:30 plus 10 x 60000 ms, which is 10:40. The
                    // long constant makes the product long arithmetic.
                    endDateCal.setTimeInMillis(date.getTimeInMillis() + ONE_MINUTE_IN_MILLIS * MULTIPLIER);
                    ((ClipService) ServiceFactory.CLIP.create(WelsalioApplication.getInstance().getAuthorization())).createClip(
                            cameraId,
                            viewBinding.editTextClipName.getText().toString(),
                            Utils.toGMT(date.getTime()),
                            Utils.toGMT(endDateCal.getTime()))
                            .enqueue(new Callback<Notification>() {
                                @Override
                                public void onResponse(Call<Notification> call, Response<Notification> response) {
                                    // Only 200 counts as success. The dialog is skipped when the
                                    // activity is already finishing, but the analytics event is
                                    // still logged.
                                    if (response.code() == 200) {
                                        if (!isFinishing()) {
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ClipCreatorActivity.this);
                                            dialogBuilder.setMessage(R.string.clip_creation_successful);
                                            // Closing the dialog leaves the screen by the same
                                            // back navigation as the close button.
                                            dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ClipCreatorActivity.this.onBackPressed();
                                                }
                                            });
                                            AlertDialog dialog = dialogBuilder.create();
                                            dialog.show();
                                        }
                                        Utils.firebaseLogClipEvent();
                                    } else {
                                        // Codes 401, 403 and 404 each show their own message; any
                                        // other non-200 code shows nothing and only hides the
                                        // progress view.
                                        if (response.code() == 401) {
                                            Utils.showToast(ClipCreatorActivity.this, "Cuota insuficiente para crear clips");
                                        }
                                        if (response.code() == 403) {
                                            Utils.showToast(ClipCreatorActivity.this, "No se puede crear clips en una c\u00e1mara compartida");
                                        }
                                        if (response.code() == 404) {
                                            Utils.showToast(ClipCreatorActivity.this, "No se pudo generar el clip");
                                        }
                                    }
                                    viewBinding.progressView.setVisibility(View.INVISIBLE);

                                }

                                @Override
                                public void onFailure(Call<Notification> call, Throwable t) {
                                    // Network or conversion failures show a generic try-later
                                    // message instead of a per-code one.
                                    Utils.showErrorTryLater(ClipCreatorActivity.this);
                                    viewBinding.progressView.setVisibility(View.INVISIBLE);

                                }
                            });


                } else {
                    Utils.showToast(ClipCreatorActivity.this, "Ingrese el nombre del clip");
                }
            }
        };
    }


    /**
     * Time picker dialog that rejects times outside a minimum and a maximum by snapping back to
     * the last accepted time. Bounds compare the hour first, then the minute, within a single day.
     */
    public class RangeTimePickerDialog extends TimePickerDialog {

        /**
         * The -1 and 100 defaults lie outside any real hour or minute, so each side is unbounded
         * until setMin or setMax is called.
         */
        private int minHour = -1;
        private int minMinute = -1;
        private int maxHour = 100;
        private int maxMinute = 100;
        /**
         * Last time that passed the bounds, at first the time the picker opens with; out-of-range
         * changes revert to it.
         */
        private int currentHour;
        private int currentMinute;

        public RangeTimePickerDialog(Context context, OnTimeSetListener listener,
                                     int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);
            currentHour = hourOfDay;
            currentMinute = minute;
        }


        public void setMin(int hour, int minute) {
            this.minHour = hour;
            this.minMinute = minute;
        }

        public void setMax(int hour, int minute) {
            this.maxHour = hour;
            this.maxMinute = minute;
        }

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            super.onTimeChanged(timePicker, hourOfDay, minute);

            boolean validTime = true;
            // Earlier than the minimum means a smaller hour, or the same hour with a smaller
            // minute. With a minimum of 10:25, both 10:24 and 9:59 fail and 10:25 passes.
            if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
                validTime = false;
            }

            // Later than the maximum by the same rule: with a maximum of 10:35, both 10:36 and
            // 11:00 fail.
            if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
                validTime = false;
            }

            if (validTime) {
                // Remembered so that a later out-of-range change can revert to it.
                currentHour = hourOfDay;
                currentMinute = minute;
            } else {
                // Revert to the last time inside the allowed range
                updateTime(currentHour, currentMinute);
            }
        }
    }

    /**
     * Disables each duration option longer than the time elapsed from the start to now. With the
     * start 12 minutes ago, options 4 to 6 (15, 30 and 60 minutes) are disabled and options 1 to 3
     * stay as they were. A start in the future gives a negative difference and disables all six.
     */
    private void updateGroupSelection() {
        Calendar currentTime = Calendar.getInstance();
        final long difference = currentTime.getTimeInMillis() - date.getTimeInMillis();

        // Thresholds are in milliseconds, so 1000 * 60 * 60 is one hour and matches option6; each
        // product fits in an int.
        if (difference < 1000 * 60 * 60) {
            viewBinding.option6.setEnabled(false);
        }
        if (difference < 1000 * 60 * 30) {
            viewBinding.option5.setEnabled(false);
        }
        if (difference < 1000 * 60 * 15) {
            viewBinding.option4.setEnabled(false);
        }
        if (difference < 1000 * 60 * 10) {
            viewBinding.option3.setEnabled(false);
        }
        if (difference < 1000 * 60 * 5) {
            viewBinding.option2.setEnabled(false);
        }
        if (difference < 1000 * 60 * 2) {
            viewBinding.option1.setEnabled(false);
        }
    }
}
