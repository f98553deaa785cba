package com.welsalio.nubicam.fragment.help;

import com.welsalio.nubicam.fragment.camera_wizard.WizardFragment;

public class ContactSupportFragment extends WizardFragment {
}
