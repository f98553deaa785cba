package com.welsalio.nubicam.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.welsalio.domain.model.Camera;

import java.util.Date;

public class DatePickerFragment extends DialogFragment {

    public DatePickerFragment setTime(Date time) {
        return this;
    }

    public DatePickerFragment setCamera(Camera camera) {
        return this;
    }

    public void show(FragmentManager manager) {
    }
}
