/*
 * Builds a date dialog from the time and camera set by the chained setters, and forwards the
 * picked day to the hosting CameraDetailActivity. Call setTime and setCamera before show, because
 * onCreateDialog reads both fields. A null time opens the dialog on today, and a camera without a
 * license activation date leaves no lower bound.
 */
package com.welsalio.nubicam.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.DatePicker;

import com.welsalio.domain.model.Camera;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.utils.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Elige el día del historial: desde la activación de la licencia de la cámara hasta hoy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private Date time;
    private Camera camera;

    public DatePickerFragment setTime(Date time) {
        this.time = time;
        return this;
    }

    public DatePickerFragment setCamera(Camera camera) {
        this.camera = camera;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "DatePickerFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (time != null) {
            calendar.setTime(time);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (camera != null && camera.getLicense() != null && camera.getLicense().getActivation_date() != null) {
            dialog.getDatePicker().setMinDate(camera.getLicense().getActivation_date().getTime());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass straight through; hours
        // and minutes keep the current time.
        date.set(year, month, dayOfMonth);
        CameraDetailActivity activity = (CameraDetailActivity) getActivity();
        // Any day other than today also calls setCheckForFirstVideo(true), before the fetch.
        if (!Utils.isToday(date)) {
            activity.setCheckForFirstVideo(true);
        }
        activity.fetchDataFromDatePicker(date);
    }
}
