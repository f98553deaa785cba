/*
 * Shows an installation error screen chosen by the ErrorType passed to newInstance. It sets title
 * and detail text, logs an event code for some types, and adds one install attempt through
 * addInstallIntent on each view creation. The retry button checks isMaxInstallIntentReached: at
 * the limit it sends the user to support, otherwise it restarts at the Wi‑Fi step. Going to
 * support clears the installation hash and the attempt count first. That shared counter in the
 * application object is what links repeated visits to this screen.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;
import com.welsalio.nubicam.utils.ApiLogger;

public class CameraWizzardLightError extends WizardFragment {

    private static final String logType = "INSTALL";

    private static String ERROR_TYPE = "errorType";
    /**
     * Each constant overrides toString with a readable message, which is passed as the event text
     * to ApiLogger.logEvent.
     */
    public enum ErrorType{
        CAMERA_WITHOUT_WIFI{
            public String toString(){return "Camera without WiFi.";}
        }, UNAVAILABLE_CAMERAS{
            public String toString(){return "No available cameras.";}
        }, THERE_IS_NO_CAMERA{
            public String toString(){return "Camera not in list.";}
        }, USER_CANT_INSTALL_CAMERAS{
            public String toString(){return "Camera not available or action forbiden.";}
        }, VPN_TIMEOUT{
            public String toString(){return "VPN timeout.";}
        } ,ACTIVATION_TIMEOUT{
            public String toString(){return "Activation timeout.";}
        }, ERROR_ACTIVATING_CAMERA{
            public String toString(){return "Camera creation failed.";}
        },ERROR_MAX_INSTALL_INTENT{
            public String toString(){return "Max install intent reached.";}
        },ERROR_CAMERA_DISABLED{
            public String toString(){return "Camera disabled. Contact support";}
        }
    }

    /**
     * Stored as a Serializable; enum constants serialize by name, so the type survives fragment
     * recreation.
     */
    public static CameraWizzardLightError newInstance(ErrorType errorType) {
        Bundle args = new Bundle();
        args.putSerializable(ERROR_TYPE, errorType);
        CameraWizzardLightError fragment = new CameraWizzardLightError();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getStep() {
        // Step number reported to the wizard base class; this screen reports 4.
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wizzard_blue_red_light_error, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.labelTitle);
        TextView detail = view.findViewById(R.id.installCamera);
        Button button = view.findViewById(R.id.btnBlinkingLight);
        Button buttonContactSupport = view.findViewById(R.id.btnContactSupport);

        LinearLayout showTutorial = view.findViewById(R.id.showTutorial);

        showTutorial.setOnClickListener(getShowOnClickListener());
        button.setOnClickListener(getBtnNextOnClickListener());
        buttonContactSupport.setOnClickListener(getBtnSupportOnClickListener());
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close hands off to the activity's own back handling rather than choosing a
                // destination here.
                getActivity().onBackPressed();
            }
        });

        // A missing argument gives null, and switching on null throws NullPointerException;
        // newInstance always stores a type.
        ErrorType type = (ErrorType) getArguments().getSerializable(ERROR_TYPE);

        // Cases without break fall through. THERE_IS_NO_CAMERA logs SEARCH_5002, SEARCH_5001 and
        // VPN_5001, UNAVAILABLE_CAMERAS logs the last two, and VPN_TIMEOUT logs one. All three
        // then take the generic texts. ACTIVATION_TIMEOUT and ERROR_ACTIVATING_CAMERA reach
        // default directly and log nothing.
        switch (type) {
            case USER_CANT_INSTALL_CAMERAS:
                ApiLogger.logEvent(logType, type.toString(), "FRBD_3001");
                title.setText(R.string.install_problem_3);
                detail.setText(R.string.install_detail_3);
                break;
            case CAMERA_WITHOUT_WIFI:
                ApiLogger.logEvent(logType, type.toString(), "WIFI_5002");
                title.setText(R.string.install_problem_1);
                detail.setText(R.string.install_detail_1);
                break;
            // Sets text only; no event is logged for this type.
            case ERROR_MAX_INSTALL_INTENT:
                title.setText(R.string.install_intent_problem);
                detail.setText(R.string.install_intent_detail);
                break;
            case ERROR_CAMERA_DISABLED:
                title.setText(R.string.install_intent_problem);
                detail.setText(R.string.install_detail_4);
                ApiLogger.logEvent(logType, type.toString(), "VPN_5001");
                break;
            case THERE_IS_NO_CAMERA:
                ApiLogger.logEvent(logType, type.toString(), "SEARCH_5002");
            case UNAVAILABLE_CAMERAS:
                ApiLogger.logEvent(logType, type.toString(), "SEARCH_5001");
            case VPN_TIMEOUT:
                ApiLogger.logEvent(logType, type.toString(), "VPN_5001");
            default:
                title.setText(R.string.install_problem_2);
                detail.setText(R.string.install_detail_2);
                break;
        }

        // Runs after every type, each time the view is created, including recreation after a
        // configuration change, so each display counts as one attempt.
        WelsalioApplication.addInstallIntent();
    }


    private View.OnClickListener getShowOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the video app's URI scheme first. If no activity handles it,
                // ActivityNotFoundException falls back to the web URL for a browser.
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=2EQ80Wblf_M"));
                Intent appIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube:2EQ80Wblf_M"));
                try {
                    getActivity().startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    getActivity().startActivity(webIntent);
                }
           }
        };
    }

    private View.OnClickListener getBtnSupportOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupportFragment();
            }
        };
    }


    private View.OnClickListener getBtnNextOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the count built up by addInstallIntent. Once the limit is reached,
                // retrying is replaced by support.
                if (WelsalioApplication.getInstance().isMaxInstallIntentReached()){
                    showSupportFragment();
                }else {
                    FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                    // A fresh CameraWizzardWifi instance restarts the flow from the Wi‑Fi step.
                    transaction.replace(R.id.main_fragment, new CameraWizzardWifi());
                    transaction.commit();
                }
            }
        };
    }

    /**
     * Shared by the support button and by retry at the limit. Clearing the hash and the count lets
     * a later wizard run start from zero attempts.
     */
    private void showSupportFragment() {
        WelsalioApplication.cleanInstallationHash();
        WelsalioApplication.cleanInstallIntent();

        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, new ContactSupportFragment());
        transaction.commit();
    }


}
