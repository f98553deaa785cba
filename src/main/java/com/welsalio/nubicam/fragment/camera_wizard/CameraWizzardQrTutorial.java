package com.welsalio.nubicam.fragment.camera_wizard;

public class CameraWizzardQrTutorial extends WizardFragment {
}
