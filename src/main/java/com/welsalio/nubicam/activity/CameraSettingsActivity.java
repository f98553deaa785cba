/*
 * Camera screen whose content is a new CameraSettingsFragment.
 */
package com.welsalio.nubicam.activity;

import android.app.Fragment;

import com.welsalio.nubicam.fragment.settings.CameraSettingsFragment;

public class CameraSettingsActivity extends CameraScreenActivity {

    @Override
    protected Fragment newFragment() {
        return new CameraSettingsFragment();
    }
}
