/*
 * Shows the wizard screen for an incompatible Wi‑Fi network, with two exits. Close returns to the
 * main screen and finishes the wizard activity. Support clears stored installation state and swaps
 * in the contact-support fragment. The view binding is created in onCreateView and used in
 * onViewCreated to attach both listeners, so inflation must come first.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.databinding.FragmentWizzardIncompatibleWifiBinding;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;

public class CameraWizzardIncompatibleWifiFragment extends WizardFragment {


    private FragmentWizzardIncompatibleWifiBinding viewBinding;

    @Override
    public int getStep() {
        // Step number reported to the wizard base class; this screen reports 0.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned root itself.
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizzard_incompatible_wifi, container, false);

        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinding.btnSupport.setOnClickListener(getBtnSupportOnClickListener());
        viewBinding.btnClose.setOnClickListener(getBtnCloseOnClickListener());
    }

    private View.OnClickListener getBtnCloseOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP plus finish removes the wizard activity from the stack instead of
                // leaving it behind MainActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        };
    }


    private View.OnClickListener getBtnSupportOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The installation hash and the install-intent count that CameraWizzardLightError
                // increments are both cleared before leaving for support.
                WelsalioApplication.cleanInstallationHash();
                WelsalioApplication.cleanInstallIntent();

                // Uses the platform fragment manager and replaces whatever occupies main_fragment.
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                transaction.replace(R.id.main_fragment, new ContactSupportFragment());
                transaction.commit();
            }
        };
    }


}
