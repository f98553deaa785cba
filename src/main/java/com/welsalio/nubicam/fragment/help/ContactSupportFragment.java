/*
 * Wires the mail, phone and web rows to intents built from string resources, and shows btn_close
 * only when STANDALONE_START is absent or false.
 */
package com.welsalio.nubicam.fragment.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.fragment.camera_wizard.WizardFragment;

/**
 * Contacto con soporte por mail, teléfono o web. Desde Ayuda o un diálogo de error llega con
 * STANDALONE_START y se vuelve con Back; dentro del wizard ofrece además cerrar el wizard.
 */
public class ContactSupportFragment extends WizardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_contact_support, container, false).getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ACTION_SENDTO with a mailto: URI offers only mail apps.
        view.findViewById(R.id.support_mail).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_mail)))));
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        view.findViewById(R.id.support_phone).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_phone)))));
        // The web resource must hold a full URL, since it is parsed as is.
        view.findViewById(R.id.support_web).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_web)))));
        // Missing arguments count as not standalone, so the close button appears.
        boolean standalone = getArguments() != null && getArguments().getBoolean("STANDALONE_START", false);
        if (!standalone) {
            View close = view.findViewById(R.id.btn_close);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(v -> {
                // CLEAR_TOP reuses a MainActivity already in the task and finishes the activities
                // above it; finish() also ends the current one.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            });
        }
    }
}
