/*
 * Base for wizard screens: it locks the hosting activity to portrait once a view is created, and
 * reports step 0 unless a subclass overrides getStep.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class WizardFragment extends WizzardStepFragment {
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public int getStep() {
        return 0;
    }
}
