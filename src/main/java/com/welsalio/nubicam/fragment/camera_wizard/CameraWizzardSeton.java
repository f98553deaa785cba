package com.welsalio.nubicam.fragment.camera_wizard;

public class CameraWizzardSeton extends WizardFragment {
}
