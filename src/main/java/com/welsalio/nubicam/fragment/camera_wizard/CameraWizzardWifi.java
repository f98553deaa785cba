/*
 * Collects the Wi-Fi and camera details for the first camera-wizard step, then runs a chain of
 * checks before moving on. onResume makes sure Wi-Fi is on and connected and fills in the current
 * SSID. The Next button checks location permission, the installation-attempt limit and the entered
 * fields, then fetches the homologated device list. After that it opens an installation tracking
 * session, logs device and network data through ApiLogger, and tests whether the network is
 * compatible. Each step starts the next only from its success path; the last stores the entries on
 * the hosting CameraWizzardActivity and replaces this fragment with either the activating screen
 * or the QR tutorial.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.common.base.Strings;
import com.welsalio.domain.model.Device;
import com.welsalio.domain.model.IdObject;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraWizzardActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;
import com.welsalio.nubicam.utils.ApiLogger;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.NetUtils;
import com.welsalio.nubicam.utils.Utils;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraWizzardWifi extends WizardFragment {

    final String TAG = getClass().getSimpleName();
    /**
     * Text shown in the SSID field when the network name could not be read; the Next button and
     * updateWifiName both treat it as a sign that location permission is missing.
     */
    private static final String ACCESS_NOT_ALLOWED_SSID = "<unknown ssid>";
    private TextView ssid;
    private EditText password;
    private EditText cameraName;
    /**
     * Set in onResume and again in checkFrequency; the Wi-Fi-off dialog and updateWifiName read
     * it.
     */
    private WifiManager wifi;
    private ProgressBar trackingProgress;
    private CheckBox checkBox;
    private ImageView iaon;
    /**
     * Whether the password is currently shown in plain text; reset to false each time the view is
     * created and flipped by the eye button.
     */
    Boolean showingPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizzard_wifi, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        showingPassword = false;
        ssid = v.findViewById(R.id.spinner_wifi);
        password = v.findViewById(R.id.wifi_password);
        cameraName = v.findViewById(R.id.wifi_camera_name);
        trackingProgress = v.findViewById(R.id.trackingProgress);
        checkBox = v.findViewById(R.id.qr_checkbox);
        Button btnNext = v.findViewById(R.id.btn_next);
        ImageButton showPass = v.findViewById(R.id.showPassButton);
        iaon = v.findViewById(R.id.iaon);

        // The view with id iaon keeps its layout visibility unless the user data's
        // blindlyAcceptNetwork flag is set, in which case it is made visible.
        if (WelsalioApplication.getInstance().getUserData().blindlyAcceptNetwork()) {
            iaon.setVisibility(View.VISIBLE);
        }

        // Both text fields hide the soft keyboard when they lose focus.
        cameraName.setOnFocusChangeListener(getKeyboardListener());
        password.setOnFocusChangeListener(getKeyboardListener());

        showPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the transformation method moves the cursor, so the selection is saved
                // here and restored after the switch.
                int start = password.getSelectionStart();
                int end = password.getSelectionEnd();

                // When the password is shown, it is masked again and the open-eye icon returns;
                // when it is hidden, masking is removed and the crossed-eye icon is shown.
                if (showingPassword) {
                    showPass.setImageResource(R.drawable.ic_eye);
                    password.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    showPass.setImageResource(R.drawable.ic_eye_off);
                    password.setTransformationMethod(null);
                }

                password.setSelection(start, end);
                showingPassword = !showingPassword;
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the flow when location permission is missing on versions above O (API 26),
                // or when the SSID field holds the unreadable-name text on any version; the
                // dialog's OK then requests fine location.
                if ((!Utils.isLocationPermissionGranted(getActivity()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) ||
                        ssid.getText().toString().equals(ACCESS_NOT_ALLOWED_SSID)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage(R.string.wifi_location_warning);
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            // Location permission is needed to read the SSID
                            ActivityCompat.requestPermissions(
                                    getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    Utils.APP_PERMISSIONS_REQUEST_LOCATION);
                        }
                    });
                    alert.create().show();
                } else {
                    // Clears any camera recorded by an earlier attempt before a new one starts.
                    WelsalioApplication.setSuccessfullyCreatedCamera(null);

                    // Check if the user has reached the installation intents limit.
                    if (WelsalioApplication.getInstance().isMaxInstallIntentReached()) {
                        LCL.i("Max intents reached call support homie!");

                        // If the user has reached the installation limit clean the installation hash value
                        WelsalioApplication.cleanInstallationHash();
                        // Clean the install intents
                        WelsalioApplication.cleanInstallIntent();

                        // Once the hash and attempt counter are cleared, the support screen
                        // replaces this step and the rest of the Next flow is skipped.
                        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_fragment, new ContactSupportFragment());
                        fragmentTransaction.commit();
                        return;
                    }

                    // isDataInputEmpty has already marked the empty field in red, so returning
                    // here leaves the user to fix it.
                    if (isDataInputEmpty()) {
                        return;
                    }

                    // The progress bar stays up through the device fetch; each network callback
                    // hides it again.
                    trackingProgress.setVisibility(View.VISIBLE);
                    fetchingSupportedDevices();
                }
            }
        });

        final View closeBtn = v.findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

        String nbCamName = ((CameraWizzardActivity) getActivity()).getCamName();
        if (nbCamName != null && nbCamName.length() > 0) {
            cameraName.setText(nbCamName);
        }
    }

    /**
     * First network step: asks the user service, built with the app's current authorization, for
     * the homologated device list and passes a 200 body on to saveHomologatedDevices.
     */
    private void fetchingSupportedDevices() {

        trackingProgress.setVisibility(View.VISIBLE);

        UserService supportedDevicesService = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
        Call<List<Device>> call = supportedDevicesService.getHomologatedDevice();
        call.enqueue(new Callback<List<Device>>() {

            @Override
            public void onResponse(Call<List<Device>> call, Response<List<Device>> response) {

                // The reply can arrive after the fragment has left its activity; stopping here
                // avoids touching views and dialogs that have no activity.
                if (getActivity() == null) return;

                trackingProgress.setVisibility(View.GONE);

                // Codes above 400 end the flow: 401 shows the expired-credentials error and logs
                // the user out, and any other code shows try-later. Only exactly 200 continues;
                // any other code, 400 included, just hides the progress bar.
                if (response.code() > 400) {

                    if (response.code() == 401) {
                        Utils.showErrorCredentialExpired(getActivity());
                        MainActivity.logOut(getActivity());
                        return;
                    }

                    Utils.showErrorTryLater(getActivity());
                    return;
                }

                if (response.code() == 200) {
                    saveHomologatedDevices(response.body());
                }

            }

            @Override
            public void onFailure(Call<List<Device>> call, Throwable t) {
                // The failure is logged with the request that caused it, the user is told to try
                // later, and the flow stops.
                LCL.e(call.request().toString(), t);

                trackingProgress.setVisibility(View.GONE);
                Utils.showErrorTryLater(getActivity());
            }
        });
    }


    /**
     * The list is saved in the application even when null. A null body then stops the flow with a
     * fetch error, while a non-null one, even if empty, continues to installation tracking.
     */
    private void saveHomologatedDevices(final List<Device> body) {

        WelsalioApplication.getInstance().saveHomologatedDevices(body);

        if(body == null) {
            showMessage(R.string.wifi_error_fetching_homologated_devices);
            return;
        }

        startTrackingInstallation();
    }


    /**
     * Opens a tracking session: the stored father hash is cleared, read back and passed to
     * ApiLogger.startTracking. A 200 reply's id becomes the new stored hash and is handed to the
     * overload below.
     */
    private void startTrackingInstallation(){

        trackingProgress.setVisibility(View.VISIBLE);

        //FIRST OF ALL TRACKING ACTIVATION, WE MUST REQUEST ID TO CURRENT LOGIN
        //REQUEST TO HASH FOR TRACKING INSTALLATION
        WelsalioApplication.setInstallationFatherHash(null);
        ApiLogger.startTracking(WelsalioApplication.getInstallationFatherHash(), new Callback<IdObject>() {

            @Override
            public void onResponse(Call<IdObject> call, Response<IdObject> response) {

                if (getActivity() == null) return;

                trackingProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    WelsalioApplication.setInstallationFatherHash(response.body().getId());
                    startTrackingInstallation(response.body().getId());
                } else {
                    // Any non-200 reply ends the flow here; codes of 400 and above are logged at
                    // debug level, and the user sees no message.
                    if (response.code() >= 400) {

                        LCL.d("Tracking log failed init, error http: " + response.code());

                    }
                }

            }

            @Override
            public void onFailure(Call<IdObject> call, Throwable t) {
                //ERROR REQUEST TO HASH

                LCL.e("Tracking log failed init", t);
                trackingProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Overload taking the id from a successful tracking start: it points ApiLogger's logs at that
     * id, logs the installer's device name, Android version and app version as an INSTALLATION
     * event, then runs the compatibility check.
     */
    private void startTrackingInstallation(String installationFatherId) {

        trackingProgress.setVisibility(View.GONE);
        // CAMERA WIZARD WIFI CHECK
        // 1- dEVICE INFO
        //update tracking api for installer device info
        ApiLogger.setLogsId(installationFatherId);
        LCL.i("Tracking log inited with id: " + WelsalioApplication.getInstallationFatherHash());
        ApiLogger.logEvent(
                "INSTALLATION",
                String.format(Locale.getDefault(),
                        "Installer device: %s and Android %s, App Version : (%s)",
                        WelsalioApplication.getDeviceName(),
                        WelsalioApplication.getSystemOp(),
                        WelsalioApplication.getAppPackageVersion()),
                "INFO_3001"
        );

        // 1. COMPATIBILITY CHECK
        checkFrequency();
    }

    /**
     * Validates the two text fields and repaints their titles and underlines. An empty camera name
     * turns its field red and returns true at once, leaving the password field's look unchanged;
     * otherwise the name field is reset to gray and the password is checked the same way. Example:
     * name "Hall" with an empty password gives a gray name title, a red password title and
     * underline, and true.
     */
    private boolean isDataInputEmpty() {

        boolean isWifiPasswordEmpty, isCameraNameEmpty;

        isCameraNameEmpty = Strings.isNullOrEmpty(cameraName.getText().toString());
        View view = this.getView();
        if(isCameraNameEmpty){
            view.findViewById(R.id.wifi_camera_name).getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.wifi_camera_name_title)).setText(getResources().getText(R.string.enter_camera_name_message));
            ((TextView) view.findViewById(R.id.wifi_camera_name_title)).setTextColor(Color.RED);
            return isCameraNameEmpty;
        }else{
            ((TextView) view.findViewById(R.id.wifi_camera_name_title)).setText(getResources().getText(R.string.camera_name_title));
            ((TextView) view.findViewById(R.id.wifi_camera_name_title)).setTextColor(Color.GRAY);
            view.findViewById(R.id.wifi_camera_name).getBackground().clearColorFilter();
        }

        isWifiPasswordEmpty = Strings.isNullOrEmpty(password.getText().toString());
        if(isWifiPasswordEmpty){
            view.findViewById(R.id.wifi_password).getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.wifi_password_title)).setText(getResources().getText(R.string.enter_wifi_password_message));
            ((TextView) view.findViewById(R.id.wifi_password_title)).setTextColor(Color.RED);
        }else{
            ((TextView) view.findViewById(R.id.wifi_password_title)).setText(getResources().getText(R.string.wifi_password_title));
            ((TextView) view.findViewById(R.id.wifi_password_title)).setTextColor(Color.GRAY);
            view.findViewById(R.id.wifi_password).getBackground().clearColorFilter();
        }

        return isWifiPasswordEmpty;
    }

    /**
     * Last check of this step, reached only after tracking has started. The entered name, password
     * and current SSID are stored on the parent activity before the compatibility test, so they
     * are kept even when the network is rejected.
     */
    private void checkFrequency() {
        try {
            // If the Wi-Fi manager cannot be obtained the error is only logged; the progress bar
            // is already hidden, so the user stays on this screen.
            wifi = NetUtils.getWifiManager(getActivity());
        }catch(Exception e){
            LCL.e("checkFrequency: ", e);
            return;
        }

        String camName = cameraName.getText().toString();
        String wifiPass = password.getText().toString();
        String wifiName = NetUtils.getSSID(wifi);
        CameraWizzardActivity parent = ((CameraWizzardActivity) this.getActivity());
        parent.setCamName(camName);
        parent.setWifiPass(wifiPass);
        parent.setWifiName(wifiName);

        // Track if Wi-Fi network is valid
        int signalLevel= NetUtils.getSignalLevel(wifi);
        int frequency= NetUtils.getFrequency(wifi);
        int channel= NetUtils.getChannelFromFrequency(frequency);
        String capabilities= NetUtils.getCapabilities(wifi);
        String bssid= NetUtils.getBSSID(wifi);

        // 1. Check if current network is compatible to camera
        if (NetUtils.isNetworkCompatibleWithCamera(wifi)) {

            // API TRACING BLOCK
            ApiLogger.logEvent(
                    "INSTALLATION",
                    String.format(
                            Locale.getDefault(),
                            "Camera parameters entered: ( %s ) %s / %s , Access Point MAC: %s, RSSI signal (1-5): %s, Frequency: %s, Channel: %s, Capabilities: %s",
                            camName, wifiName, "****", bssid, signalLevel, frequency, channel, capabilities),
                    "INFO_3001");
            // API TRACING BLOCK END

            // 2. Camera wizzard activity call
            // check wizzard fork
            if(checkBox.isChecked()){
                // jump to camera activating fragment
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment, new CameraWizzardActivating());
                fragmentTransaction.commit();

            }else{
                // pass the wifi credentials to the qr tutorial
                Bundle arguments =  new Bundle();
                arguments.putString("SSID", NetUtils.getSSID(wifi));
                arguments.putString("PASSWORD", password.getText().toString());
                arguments.putString("ENCRYPTION", capabilities);
                Fragment camWizzardQr = new CameraWizzardQrTutorial();
                camWizzardQr.setArguments(arguments);
                // jump to configuration qr fragment
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment, camWizzardQr);
                fragmentTransaction.commit();
            }
        } else {
            // API TRACING BLOCK
            ApiLogger.logEvent("INSTALLATION", "INCOMPATIBLE WIFI", "WIFI_5001");
            // API TRACING BLOCK END

            showMessage(R.string.wifi_5GHz_not_allowed);
        }
    }

    /**
     * Runs each time the screen returns to the foreground, so the SSID and its warning are
     * refreshed whenever the user comes back to this step.
     */
    @Override
    public void onResume() {
        super.onResume();
        wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // When Wi-Fi is not enabled, both answers leave this step through onBackPressed, and Yes
        // first asks the system to turn Wi-Fi on. The SSID is not read in this case.
        if(wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED){
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(R.string.wifi_off);
            alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    wifi.setWifiEnabled(true);
                    d.dismiss();
                    getActivity().onBackPressed();
                }
            });
            alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    getActivity().onBackPressed();
                    d.dismiss();
                }
            });
            alert.create().show();
        }else{
            updateWifiName();
        }
    }

    /**
     * Fills the SSID field only when the active network is a connected Wi-Fi network, clearing the
     * password each time; any other state shows a dialog that leaves the step. The field's error
     * is then set when it shows the unreadable-name text and cleared otherwise.
     */
    private void updateWifiName() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null){
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                    && activeNetwork.isConnected()){
                ssid.setText(NetUtils.getSSID(wifi));
                password.setText("");
            }else{
                showNoNetworkConnectionDialog();
            }
        }else{
            showNoNetworkConnectionDialog();
        }
        ssid.setError(
                ssid.getText().toString().equals(ACCESS_NOT_ALLOWED_SSID)
                        ? getResources().getString(R.string.wifi_warning_need_location_permission)
                        : null
        );
    }

    private void showNoNetworkConnectionDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(R.string.wifi_disconnected);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                getActivity().onBackPressed();
                d.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Each call returns a new listener that hides the keyboard from the view that lost focus.
     */
    private View.OnFocusChangeListener getKeyboardListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        };
    }

    private void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * OK-only dialog used for the fetch error and the incompatible-network message; closing it
     * leaves the user on this step.
     */
    private void showMessage(int messageId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getResources().getString(messageId));
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Position of this screen in the wizard, one after the base WizardFragment's 0.
     */
    @Override
    public int getStep() {
        return 1;
    }
}
