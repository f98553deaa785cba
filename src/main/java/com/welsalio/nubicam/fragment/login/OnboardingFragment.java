/*
 * Shows the slides of a string-array resource, one per tap of the next button, keeping the current
 * index in the field slide. After the last slide it adds the logged user to the SAW_ONBOARDING
 * list and hands control back to LoginFragment.afterLogin, which then opens the tutorial or the
 * main screen.
 */
package com.welsalio.nubicam.fragment.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.LoginActivity;

/**
 * Introduction slides shown on a user's first login on this device; then the tutorial, or the main
 * screen when the user already saw it.
 */
public class OnboardingFragment extends Fragment {

    /**
     * Index into the slides array. It lives in the fragment instance and is not written to the
     * saved-state bundle.
     */
    private int slide = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding, container, false).getRoot();
        final String[] slides = getResources().getStringArray(R.array.onboarding_slides);
        final TextView text = view.findViewById(R.id.onboarding_text);
        final Button next = view.findViewById(R.id.btn_onboarding_next);
        text.setText(slides[slide]);
        next.setOnClickListener(v -> {
            // The index is pre-incremented. With three slides, taps move it 0→1 and 1→2, and on 2
            // the button changes to the start label; the third tap makes it 3, which ends the
            // onboarding.
            if (++slide < slides.length) {
                text.setText(slides[slide]);
                if (slide == slides.length - 1) {
                    next.setText(R.string.onboarding_start);
                }
            } else {
                // The user must be on the list before afterLogin runs; otherwise afterLogin would
                // open the onboarding again.
                WelsalioApplication.getInstance().addUserToList(WelsalioApplication.SAW_ONBOARDING,
                        WelsalioApplication.getInstance().getLoggedUser());
                LoginFragment.afterLogin((LoginActivity) getActivity());
            }
        });
        return view;
    }
}
