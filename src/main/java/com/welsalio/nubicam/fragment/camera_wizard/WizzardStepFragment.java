package com.welsalio.nubicam.fragment.camera_wizard;

import android.app.Fragment;

/**
 * Base type for wizard steps; each one reports its position in the wizard.
 */
public abstract class WizzardStepFragment extends Fragment {

    /**
     * Position of this fragment in the camera wizard.
     */
    public abstract int getStep();
}
