/*
 * Shows the camera alerts screen by adding an AlertsFragment to container under the back-stack
 * name CameraAlertsActivity. On back, it asks the fragment manager to pop that named entry and
 * everything above it, then runs the default back handling.
 */
package com.welsalio.nubicam.activity;

import android.app.FragmentManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.fragment.alerts.AlertsFragment;

public class CameraAlertsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alerts);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On a recreation (rotation) the restored fragment and its back stack entry stay.
        if (savedInstanceState == null) {
            AlertsFragment alertsFragment = new AlertsFragment();

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, alertsFragment)
                    .addToBackStack("CameraAlertsActivity")
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // POP_BACK_STACK_INCLUSIVE removes the named entry itself along with any entries added
        // after it.
        getFragmentManager().popBackStack("CameraAlertsActivity", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        super.onBackPressed();
    }
}
