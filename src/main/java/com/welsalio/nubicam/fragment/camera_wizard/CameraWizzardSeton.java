/*
 * Wires three buttons of fragment_wizzard_seton: next goes to CameraWizzardWifi, the light error
 * button goes to CameraWizzardLightError with CAMERA_WITHOUT_WIFI, and close calls the activity's
 * back handling.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsalio.nubicam.R;

/**
 * Primer paso: encender la cámara y esperar su luz. Si la luz parpadea sigue al paso del WiFi; si
 * no, muestra el error de cámara sin WiFi.
 */
public class CameraWizzardSeton extends WizardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used for layout parameters.
        return inflater.inflate(R.layout.fragment_wizzard_seton, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new CameraWizzardWifi());
            }
        });
        view.findViewById(R.id.btn_light_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(CameraWizzardLightError.newInstance(CameraWizzardLightError.ErrorType.CAMERA_WITHOUT_WIFI));
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close leaves the step the same way as the system Back key.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Replaces main_fragment through the activity's fragment manager without adding to the back
     * stack, so both next steps take this one's place.
     */
    private void show(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, fragment);
        transaction.commit();
    }
}
