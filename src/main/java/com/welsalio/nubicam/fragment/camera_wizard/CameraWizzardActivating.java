/*
 * Runs the camera wizard step that either searches the local network for cameras or activates,
 * registers and configures one chosen camera, and normally ends by replacing itself with the
 * camera list, the final screen or the error screen. With no arguments it broadcasts the Wi-Fi
 * credentials, collects SADP discovery callbacks into a list and, when the search timer fires,
 * checks each found camera against the ready service one at a time. With a camera argument it
 * chains Retrofit callbacks and a background activation thread through VPN polling, SADP
 * activation, camera creation and installation-status polling, in an order that differs for a
 * reinstall. One tryCount counter is shared by the polling loops, and the static SADP instance is
 * shared with the activation thread. Outcomes reached while the fragment is paused are parked in
 * installationStatus and replayed by onResume.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;
import com.hikvision.wifi.configuration.BaseUtil;
import com.welsalio.domain.model.CameraInstallationStatus;
import com.welsalio.domain.model.CameraReady;
import com.welsalio.domain.model.Device;
import com.welsalio.domain.model.IdObject;
import com.welsalio.domain.model.NewCamera;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraWizzardActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.utils.ApiLogger;
import com.welsalio.nubicam.utils.CustomOneStepWifiConfigurationManager;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the SADP device callback when SADP_Start_V30 is called in onViewCreated, so
 * discovery results arrive in fDeviceFindCallBack on the same object that drives the install
 * chain.
 */
public class CameraWizzardActivating extends WizardFragment implements DeviceFindCallBack {

    /**
     * Static, so it is shared across instances and read by ActivationThread; stopSADP stops it and
     * sets it to null, and only onViewCreated assigns it again.
     */
    static Sadp sadp;

    /**
     * Milliseconds the activation thread sleeps after a retryable error; a retryable failure
     * sleeps even on the last of the 20 attempts, so a fully failing run takes about 40 s.
     */
    static int ACTIVATION_WAIT_TIME = 2000;
    static int ACTIVATION_TOTAL_TRIES = 20;
    /**
     * Delay in ms between ready-service calls in verifyVpn and verifyCameras; counting from 0,
     * twenty calls with 19 waits allow about 190 s.
     */
    static int VPN_WAIT_TIME = 10000;
    static int VPN_CHECK_TOTAL_TRIES = 20;
    /**
     * Configuration polling allows 12 status calls with 11 waits of 10 s, about 110 s, since
     * configuringCamera resets tryCount to 0 and the twelfth unfinished check ends it.
     */
    static int CONFIGURING_WAIT_TIME = 10000;
    static int CONFIGURING_CHECK_TOTAL_TRIES = 12;
    /**
     * SADP errors after which activation is retried; getSadpErrorMessage renders them as device
     * responding overtime and parameter error. Any other error ends the activation loop at once.
     */
    static int OVERTIME_ERROR_CODE = 2011;
    static int PARAM_ERROR_CODE = 2005;

    /**
     * Each search window lasts 30 s; searchCounter starts at 1 and the runnable re-posts itself
     * while it is below 6, so a search that finds nothing fails after six windows, 180 s in all.
     */
    static int SEARCHING_TIME_OUT = 30000;
    static int SEARCHING_MAX_TIMER_INTENT = 6;
    static int CAMERA_REQUEST_INTERVAL = 2;
    /**
     * Worker running ActivationThread; its run method reads this field's interrupt flag, so it is
     * assigned before start.
     */
    Thread activationThread;
    /**
     * Broadcasts the SSID and password to cameras in search mode only; the search runnable stops
     * and nulls it, which is why onDestroy checks for null.
     */
    CustomOneStepWifiConfigurationManager configManager;
    private String TAG = getClass().getSimpleName();
    /**
     * INSTALLATION_IN_PROGRESS until an outcome arrives, STEP_DONE once an outcome screen was
     * shown, and the other three values mark an outcome reached while paused that onResume still
     * has to show.
     */
    private enum installationStatusEnum {
        FINALIZE_CONFIGURATION, FAILED_ACTIVATION_WITH_ERROR, SHOW_AVAILABLE_CAMERAS, INSTALLATION_IN_PROGRESS, STEP_DONE
    }
    /**
     * Set when the activation loop ends, whatever its result, and when the VPN check answers 201;
     * before that, onStop leaves SADP running and only onDestroy stops it.
     */
    boolean installationIsFinish;
    static String ACTIVATING_NEW_CAMERA = "ActivatingNewCamera";
    /**
     * Search-mode cameras: fDeviceFindCallBack adds to it and checks it for duplicate serials,
     * then verifyCameras drains it from the head.
     */
    List<NewCamera> newCameraList;
    Handler searchingHandler;
    /**
     * Filled by verifyCameras and handed as copies to CameraWizzardList: valid cameras answered
     * 200 or 201, invalid ones 403 or 405.
     */
    List<NewCamera> validCameras;
    List<NewCamera> invalidCameras;
    /**
     * Shared retry counter for verifyVpn, verifyCameras and checkConfigureStatus; the constructor
     * and configuringCamera are the only places that set it to 0.
     */
    int tryCount;
    /**
     * Camera from the arguments in install or reinstall mode, null in search mode; registerCamera
     * sets its installation id, which configuration then polls.
     */
    NewCamera newCamera;
    private int searchCounter = 1;
    /**
     * True between onPause and onResume; each outcome method checks it to either show its screen
     * now or park it.
     */
    private Boolean installationPaused = false;
    private installationStatusEnum installationStatus;
    /**
     * Parked arguments of finalizeConfiguration, together with the error type below for
     * FAILED_ACTIVATION_WITH_ERROR, replayed by onResume.
     */
    private String finalizeConfigurationWithCameraId;
    private Boolean finalizeConfigurationIsSuccessful;
    CameraWizzardLightError.ErrorType failedActivationWithError;

    /**
     * Placeholder inside the configuring message; a reported progress of 40 turns it into 40 in
     * the shown text.
     */
    static String PERCENTAGE_TAG = "{percentage}";
    /**
     * Return value of startConfig that counts as a started broadcast; any other value fails the
     * search at once.
     */
    static int WIFI_CONFIG_START_SUCCESS = 2;

    /**
     * Drives the progress bar from 0 to 100 over 160 s as a visual countdown started in
     * onViewCreated.
     */
    ObjectAnimator progressAnimator;


    /**
     * The Handler binds to the looper of the thread creating the fragment; it later carries the
     * search timer and the follow-up after activation.
     */
    public CameraWizzardActivating() {
        this.tryCount = 0;
        installationStatus = installationStatusEnum.INSTALLATION_IN_PROGRESS;
        searchingHandler = new Handler();
    }

    /**
     * The camera travels as a Serializable argument; onViewCreated treats the presence of any
     * arguments as install or reinstall mode, while a fragment built with the plain constructor
     * has none and searches.
     */
    public static CameraWizzardActivating newInstance(NewCamera newCamera) {
        Bundle args = new Bundle();
        args.putSerializable(ACTIVATING_NEW_CAMERA, newCamera);

        CameraWizzardActivating fragment = new CameraWizzardActivating();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizzard_loading, null);
    }

    /**
     * Resets and restarts SADP with this fragment as its callback, then picks the mode: no
     * arguments means search, a camera marked for reinstall goes straight to registration, and any
     * other camera starts with the VPN check. The lists are created first because discovery
     * callbacks use newCameraList once SADP has started.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        validCameras = new ArrayList<>();
        invalidCameras = new ArrayList<>();
        newCameraList = new ArrayList<>();

        sadp = Sadp.getInstance();
        //SADP RESET
        sadp.SADP_Clearup();
        if (sadp.SADP_Start_V30(this)) {
            sadp.SADP_SetAutoRequestInterval(CAMERA_REQUEST_INTERVAL);
            TextView title = view.findViewById(R.id.wizzard_activating_title);
            TextView message = view.findViewById(R.id.wizzard_activating_message);
            startCountDown();
            Bundle args = getArguments();
            if (args == null) {
                //Its searching for camera mode
                title.setText(R.string.wizzard_activating_cameras_search_title);
                message.setText(R.string.wizzard_activating_cameras_search_message);
                startCamerasDiscovery();
            } else {
                newCamera = (NewCamera) args.get(ACTIVATING_NEW_CAMERA);
                logEventToApi(String.format(Locale.getDefault(), "Camera selected: MAC: %s / SERIAL: %s", newCamera.getMac(), newCamera.getSerial()), "INFO_3001");
                if (newCamera.isForReinstall()) {
                    LCL.d("REINSTALL camera");
                    registerCamera(newCamera);
                } else {
                    LCL.d("INSTALL a new camera");
                    //Its activating and installing a new camera
                    title.setText(R.string.wizzard_activating_vpn_verification_title);
                    message.setText(R.string.wizzard_activating_vpn_verification_message);
                    startVpnValidation();
                }
            }
        } else {
            // A failed SADP start logs the SDK's last error and fails the step; no countdown
            // starts and no mode runs.
            LCL.d("Wizzard Activation; SADP_Start_V30 error: " + getSadpErrorMessage(sadp.SADP_GetLastError()));
            failedActivation(CameraWizzardLightError.ErrorType.USER_CANT_INSTALL_CAMERAS);
        }
    }

    /**
     * Needs the inflated view, so it is called from onViewCreated; the listener leaves all four
     * animation callbacks empty.
     */
    private void startCountDown() {
        ProgressBar progressBar = getView().findViewById(R.id.countDownProgressBar);
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        progressAnimator.setDuration(160000);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    /**
     * SADP is released here only after activation has been attempted; in search mode a stop leaves
     * it running until onDestroy.
     */
    @Override
    public void onStop() {
        if (installationIsFinish)
            stopSADP();
        super.onStop();
    }

    /**
     * From here on, outcome methods park their result instead of committing a fragment transaction
     * while the activity may be saving its state.
     */
    @Override
    public void onPause() {
        super.onPause();
        installationPaused = true;
    }

    /**
     * Replays what was parked while paused; in-progress and finished states do nothing. The
     * finalize case goes back through finalizeConfiguration, which now sees installationPaused
     * false and commits, unboxing finalizeConfigurationIsSuccessful, which is set whenever that
     * state is.
     */
    @Override
    public void onResume() {
        super.onResume();
        installationPaused = false;

        switch (installationStatus) {
            case FINALIZE_CONFIGURATION:
                finalizeConfiguration(finalizeConfigurationWithCameraId, finalizeConfigurationIsSuccessful);
                break;
            case FAILED_ACTIVATION_WITH_ERROR:
                showFailedActivationWithError(failedActivationWithError);
                break;
            case SHOW_AVAILABLE_CAMERAS:
                showAvailableCameraList();
                break;
            case INSTALLATION_IN_PROGRESS:
            case STEP_DONE:
            default:
        }

    }

    /**
     * Stops SADP in every mode; stopSADP does nothing once the field is null, so an earlier stop
     * in onStop or after activation is not repeated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSADP();
        // The search ends with the step: its timer and the Wi-Fi credentials sent to the cameras.
        searchingHandler.removeCallbacks(searchingRunnable);
        if (configManager != null)
            configManager.stopConfig();
    }

    /**
     * THIS CALLBACK WILL RECEIVE THE INFO OF THE CAMERAS FOUND IN THE NETWORK
     */
    @Override
    public void fDeviceFindCallBack(SADP_DEVICE_INFO sadpDeviceInfo) {
        // Keeps a reported device only if its serial starts with a homologated device's serial,
        // its HTTP port is positive and byActivated is 1; a full serial already in the list is
        // skipped. Every decision is logged to the API, and any Exception, including one from a
        // MAC or serial too short to cut, is caught and logged so it does not leave the callback.
        LCL.i("Wizzard Activation SADP callback called");
        try {
            String name;
            String serial = parseSerial(sadpDeviceInfo.szSerialNO);
            LCL.d("parseSerial: " + serial);
            String mac = parseMac(sadpDeviceInfo.szMAC);
            String result = parseResult(sadpDeviceInfo.iResult);
            int i;
            Device validDevice = new Device();
            boolean allowedModel = false;
            // The first homologated entry whose serial is a prefix wins: with prefix AB, serial
            // AB1234 matches and supplies the model id.
            for (Device device : WelsalioApplication.getInstance().getHomologatedDevices()) {
                if (serial.startsWith(device.getSerial())) {
                    validDevice = device;
                    allowedModel = true;
                    break;
                }
            }

            // wHttpPort is a signed short, so a port above 32767 reads as negative and is rejected
            // along with 0.
            if (!allowedModel || sadpDeviceInfo.wHttpPort <= 0 || sadpDeviceInfo.byActivated != 1) {
                logCallbackReceived(mac, serial, "Invalid device found. Status: " + result, sadpDeviceInfo.wHttpPort, sadpDeviceInfo.byActivated, false);
                return;
            }
            for (i = 0; i < newCameraList.size(); i++) {
                NewCamera currentCamera = newCameraList.get(i);
                if (currentCamera.getFullSerial().equals(serial)) {
                    logCallbackReceived(mac, serial, "Camera allready found", sadpDeviceInfo.wHttpPort, sadpDeviceInfo.byActivated, false);
                    return;
                }
            }
            try {
                // The name comes from the hosting CameraWizzardActivity; when detached or hosted
                // elsewhere this throws, and the camera is dropped with a log.
                name = ((CameraWizzardActivity) getActivity()).getCamName();
                // The password comes from Utils.getRandomPassword and is what ActivationThread
                // later sends through getPassword; the simple serial is derived from the full one.
                NewCamera deviceFound = new NewCamera(name, sadpDeviceInfo.wHttpPort, mac, serial, validDevice.getModelid(), Utils.getSimpleSerial(serial), Utils.getRandomPassword());
                newCameraList.add(deviceFound);
                LCL.d(getClass().getSimpleName() + ": fDeviceFindCallBack: " + name + " - " + sadpDeviceInfo.wHttpPort + " - " + mac + " - " + Utils.getSimpleSerial(serial));
                logCallbackReceived(mac, serial, "New camera found", sadpDeviceInfo.wHttpPort, sadpDeviceInfo.byActivated, true);
            } catch (Exception e) {
                LCL.e("fDeviceFindCallBack Exception: ", e);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LCL.d("Wizzard Activation error receiving SADP info");
        }
    }

    /**
     * The first 17 bytes hold the MAC with "-" separators
     **/
    private String parseMac(byte[] byte_mac) {
        // Decodes the buffer with the default charset: text aa-bb-cc-dd-ee-ff becomes
        // AA:BB:CC:DD:EE:FF. Fewer than 17 decoded characters throws, and the caller's catch
        // absorbs it.
        return new String(byte_mac).substring(0, 17).replaceAll("-", ":").toUpperCase();
    }

    /**
     * Cuts the decoded string at the first zero byte and strips every character of class \p{C}:
     * bytes A, B, 1, 2, 0 give len 4 and AB12. The cut counts bytes, which equals characters only
     * while each byte decodes to one character.
     */
    private String parseSerial(byte[] byte_serial) {
        // With no zero byte, len ends as the full array length and nothing is cut.
        int len = 0;
        for (byte currentByte : byte_serial) {
            String hex = String.format("%02x", currentByte);
            if (hex.equals("00")) {
                break;
            }
            len++;
        }
        return new String(byte_serial).substring(0, len).replaceAll("\\p{C}", "");
    }

    /**
     * Wraps one discovery decision into a single API log line, choosing the valid or invalid
     * wording by isValidCamera; the message fills the Status field.
     */
    private void logCallbackReceived(String mac, String serial, String message, short hPort, byte activated, boolean isValidCamera) {

        logEventToApi(String.format(Locale.getDefault(), isValidCamera
                        ? "Valid callback received: MAC %1$s / Serial %2$s / HttpPort %3$s / Activated %4$s / Status %5$s"
                        : "Invalid callback received: MAC %1$s / Serial %2$s / HttpPort %3$s / Activated %4$s / Status %5$s",
                mac, serial, hPort, activated, message), "INFO_3001");
    }

    /**
     * THIS METHOD WILL SCAN FOR NETWORK CAMERAS THAT ALLOW TO BE CONFIGURED
     */
    private void startCamerasDiscovery() {
        // Starts the one-step Wi-Fi broadcast towards the network's mask address with the SSID and
        // password held by CameraWizzardActivity, and on success arms the first 30 s search window
        // while SADP discovery, already running, fills newCameraList.
        final Context context = getActivity().getApplicationContext();
        String targetIP = BaseUtil.getMaskIpAddress(context);
        configManager = new CustomOneStepWifiConfigurationManager(context, targetIP);
        String ssid = ((CameraWizzardActivity) getActivity()).getWifiName();
        String pass = ((CameraWizzardActivity) getActivity()).getWifiPass();
        int start = configManager.startConfig(ssid, pass);
        if (start == WIFI_CONFIG_START_SUCCESS) {
            logEventToApi(String.format(Locale.getDefault(), "Starting camera search - %s", new Date()), "INFO_3001");
            newCameraList.clear();
            searchingHandler.postDelayed(searchingRunnable, SEARCHING_TIME_OUT);
        } else {
            // On a failed start the logged text comes from SADP's last error code; the step fails
            // with UNAVAILABLE_CAMERAS.
            int errorCode = sadp.SADP_GetLastError();
            String errorMessage = getSadpErrorMessage(errorCode);
            LCL.d("Wizzard Activation Sadp_StartConfig error: " + errorMessage);
            logEventToApi("ERROR CODE NOT DEFINED", errorMessage);
            failedActivation(CameraWizzardLightError.ErrorType.UNAVAILABLE_CAMERAS);
        }
    }

    /**
     * Entry to the VPN check for a new install, and the step after activation for a reinstall;
     * tryCount is not reset here.
     */
    private void startVpnValidation() {
        logEventToApi("Starting camera VPN connexion.", "INFO_3001");
        verifyVpn();
    }

    /**
     * POLLS THE READY() SERVICE UNTIL THE CAMERA IS CONNECTED TO THE VPN
     * OR THE NUMBER OF TRIES IS EXCEEDED
     */
    private void verifyVpn() {
        // Each poll builds the user service with the current authorization and sends the logged
        // user id, the camera's MAC and serial and a value from Utils.getRandomPassword. The code
        // picks the branch: 405 fails as a disabled camera, other codes from 400 fail as not
        // installable, 200 with connected starts activation, 201 with connected skips activation
        // and goes to configuration, and anything else waits and polls again.
        UserService service = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
        service.getCameraReady(Integer.parseInt(WelsalioApplication.getInstance().getLoggedId()), newCamera.getMac(), newCamera.getSerial(), Utils.getRandomPassword()).enqueue(new Callback<CameraReady>() {
            @Override
            public void onResponse(Call<CameraReady> call, Response<CameraReady> response) {
                // An answer after the user left the step is dropped, and with it the polling.
                if (getActivity() == null)
                    return;
                LCL.d("CameraWizzardActivating: onResponse.code() == " + response.code());
                if (response.code() >= 400) {
                    if (response.code() == 405) {
                        failedActivation(CameraWizzardLightError.ErrorType.ERROR_CAMERA_DISABLED);
                    } else {
                        failedActivation(CameraWizzardLightError.ErrorType.USER_CANT_INSTALL_CAMERAS);
                    }
                } else if ((response.code() == 200 || response.code() == 201) && response.body().isConnected()) {
                    logEventToApi("Camera connected to the VPN.", "INFO_3002");
                    if (response.code() == 200) {
                        activateCamera();
                    } else {
                        // Marking the install finished lets onStop release SADP; the installation
                        // id was set on newCamera by registerCamera in the reinstall path.
                        installationIsFinish = true;
                        configuringCamera(newCamera.getInstallationId());
                    }
                } else {
                    //Not connected yet, try again
                    tryCount++;
                    // Counts unconnected answers and network failures alike; the twentieth ends
                    // with VPN_TIMEOUT.
                    if (tryCount < VPN_CHECK_TOTAL_TRIES) {
                        logEventToApi(String.format(Locale.getDefault(), "VPN connection intent (%s) %s of %s", response.code(), tryCount, VPN_CHECK_TOTAL_TRIES), "INFO_3001");
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                verifyVpn();
                            }
                        }, VPN_WAIT_TIME);
                    } else {
                        failedActivation(CameraWizzardLightError.ErrorType.VPN_TIMEOUT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraReady> call, Throwable t) {
                // Network failures use the same try budget and the same 10 s wait as unconnected
                // answers.
                if (getActivity() == null)
                    return;
                LCL.d("Wizzard Activate FAILURE IN CAMERA READY SERVICE, PRINTING STACK TRACE");
                t.printStackTrace();
                tryCount++;
                if (tryCount < VPN_CHECK_TOTAL_TRIES) {
                    logEventToApi(String.format(Locale.getDefault(), "VPN connection intent (%s) %s of %s", "Failure in camera ready", tryCount, VPN_CHECK_TOTAL_TRIES), "INFO_3001");
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyVpn();
                        }
                    }, VPN_WAIT_TIME);
                } else {
                    failedActivation(CameraWizzardLightError.ErrorType.VPN_TIMEOUT);
                }
            }
        });
    }

    /**
     * THIS IS THE RUNNABLE WHICH WILL WAIT UNTIL ALL THE CAMERAS ARE FOUND
     * AFTER THE TIMEOUT, ALL THE CAMERAS WILL BE VERIFIED AND SHOWN IF THEY
     * BELONG TO THE LOGGED USER
     */
    Runnable searchingRunnable = new Runnable() {
        // Runs at the end of each search window. Found cameras stop the broadcast and start
        // verification 100 ms later on a fresh Handler; an empty list extends the search by
        // another window, and after the sixth it stops the broadcast and fails with
        // UNAVAILABLE_CAMERAS.
        @Override
        public void run() {
            if (newCameraList.size() > 0) {
                configManager.stopConfig();
                configManager = null;
                logEventToApi(String.format(Locale.getDefault(), "Ending camera search - %s", new Date()), "CODED NOT DEFINED");
                // Drops any other pending copy of this runnable, so no further window fires while
                // cameras are being verified.
                searchingHandler.removeCallbacks(searchingRunnable);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyCameras();
                    }
                }, 100);
            } else {
                if (searchCounter < SEARCHING_MAX_TIMER_INTENT) {
                    searchCounter++;
                    logEventToApi("Search extended", "INFO_3001");
                    searchingHandler.postDelayed(searchingRunnable, SEARCHING_TIME_OUT);
                } else {
                    configManager.stopConfig();
                    configManager = null;
                    searchingHandler.removeCallbacks(searchingRunnable);
                    logEventToApi(String.format(Locale.getDefault(), "Ending camera search - %s", new Date()), "CODED NOT DEFINED");
                    failedActivation(CameraWizzardLightError.ErrorType.UNAVAILABLE_CAMERAS);
                }
            }
        }
    };

    /**
     * THIS IS AN ASYNCHRONOUS VERIFICATION OF CAMERAS
     * EVERY LOOP OF THIS RECEIVES A POINTER OF THE NEXT CAMERA IN THE LIST
     * WHEN THE LIST IS EMPTY, IT WILL START THE CALLS OF THE NEXT STEP
     */
    private void verifyCameras() {
        // Works on the head of newCameraList, which each caller checks is non-empty; the head is
        // removed only after a response, so the list is both the queue and its progress marker,
        // and only one request is in flight.
        final NewCamera camera = newCameraList.get(0);
        UserService service = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
        service.getCameraReady(Integer.parseInt(WelsalioApplication.getInstance().getLoggedId()), camera.getMac(), camera.getSerial(), Utils.getRandomPassword()).enqueue(new Callback<CameraReady>() {
            @Override
            public void onResponse(Call<CameraReady> call, Response<CameraReady> response) {
                if (getActivity() == null)
                    return;
                // 200 is a fresh install and 201 a reinstall, both valid; 403 and 405 are invalid,
                // 405 also marking the camera disabled. Other codes from 400 are only logged, and
                // codes below 400 other than 200 and 201 drop the camera without a log.
                if (response.code() == 200) {
                    camera.setForReinstall(false);
                    validCameras.add(camera);
                } else if (response.code() == 201) {
                    camera.setForReinstall(true);
                    validCameras.add(camera);
                } else if (response.code() == 403) {
                    //Usuario invalido
                    invalidCameras.add(camera);
                } else if (response.code() == 405) {
                    //Camara deshabilitada
                    camera.setDisabled(true);
                    invalidCameras.add(camera);
                } else if (response.code() >= 400) {
                    //Error desconocido
                    logEventToApi(String.format(Locale.getDefault(), "Invalid camera (%s): %s - %s", response.code(), camera.getMac(), camera.getModelId()), "INFO_5001");
                }
                // Removes the same object taken from index 0; the next camera then gets its own
                // call.
                newCameraList.remove(camera);
                if (newCameraList.size() > 0) {
                    verifyCameras();
                } else {
                    logEventToApi(String.format(Locale.getDefault(), "Cameras available %d", validCameras.size()), "INFO_5001");
                    // Fails only when nothing was classified: if every camera answered 500, both
                    // lists stay empty and the search ends as UNAVAILABLE_CAMERAS.
                    if (validCameras.size() <= 0 && invalidCameras.size() <= 0) {
                        //Si no hay camaras
                        failedActivation(CameraWizzardLightError.ErrorType.UNAVAILABLE_CAMERAS);
                    } else {
                        //Hay camaras
                        if (installationPaused) {
                            // Parked for onResume when paused, otherwise marked done and shown
                            // now.
                            installationStatus = installationStatusEnum.SHOW_AVAILABLE_CAMERAS;
                        } else {
                            installationStatus = installationStatusEnum.STEP_DONE;
                            showAvailableCameraList();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraReady> call, Throwable t) {
                if (getActivity() == null)
                    return;
                LCL.d("Wizzard Activate FAILURE IN CAMERA READY SERVICE, PRINTING STACK TRACE");
                logEventToApi("SERVICE READY FAILURE", "INFO_5001");
                t.printStackTrace();
                // The camera is not removed on failure, so the same head camera is requested again,
                // as the VPN check polls the same service: every 10 s, and after 20 failures the
                // search fails.
                tryCount++;
                if (newCameraList.size() > 0 && tryCount < VPN_CHECK_TOTAL_TRIES) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyCameras();
                        }
                    }, VPN_WAIT_TIME);
                } else {
                    failedActivation(CameraWizzardLightError.ErrorType.UNAVAILABLE_CAMERAS);
                }
            }
        });
    }

    /**
     * ONCE IT HAS BEEN VERIFIED WHICH CAMERAS CAN BE INSTALLED TO THE LOGGED USER (OR NOT),
     * THIS METHOD MOVES TO THE NEXT STEP, WHICH SHOWS THE VALID AND INVALID CAMERAS
     */
    private void showAvailableCameraList() {
        // Copies go to CameraWizzardList so its lists are separate ArrayList instances from the
        // ones kept here; the flag is true only when exactly one camera is valid.
        ArrayList<NewCamera> valids = new ArrayList<>();
        ArrayList<NewCamera> invalids = new ArrayList<>();
        valids.addAll(validCameras);
        invalids.addAll(invalidCameras);
        CameraWizzardList fragment = CameraWizzardList.newInstance(valids, invalids, validCameras.size() == 1);
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, fragment);
        transaction.commit();
    }

    /**
     * THIS METHODS ACTUALLY CALL THE SADP.ACTIVATE()
     */
    private void activateCamera() {
        // Called on the main thread from verifyVpn or after creation in a reinstall; it updates
        // the texts and hands the blocking activation loop and its sleeps to a new thread.
        logEventToApi("Starting camera activation", "INFO_3002");
        TextView title = getView().findViewById(R.id.wizzard_activating_title);
        TextView message = getView().findViewById(R.id.wizzard_activating_message);
        title.setText(R.string.wizzard_activating_activating_title);
        message.setText(R.string.wizzard_activating_activating_message);
        ActivationThread thread = new ActivationThread(newCamera);
        activationThread = new Thread(thread);
        activationThread.start();
    }

    /**
     * Creates the camera record on the server. On success the returned id becomes newCamera's
     * installation id and is recorded with the application; a reinstall then activates, a new
     * install goes to configuration. A 401 logs out, other errors show a dialog whose OK fails the
     * step, and a network failure stops SADP and fails the step.
     */
    private void registerCamera(NewCamera camera) {
        LCL.d(getClass().getSimpleName() + ": registerCamera: ");
        logEventToApi("Starting camera creation", "INFO_3002");
        TextView title = getView().findViewById(R.id.wizzard_activating_title);
        TextView message = getView().findViewById(R.id.wizzard_activating_message);
        title.setText(R.string.wizzard_activating_registering_title);
        message.setText(R.string.wizzard_activating_registering_message);
        CameraService service = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        // Rewrites the camera's serial in place to its simple form before sending, so the object
        // keeps the simple serial afterwards.
        camera.setSerial(Utils.getSimpleSerial(camera.getSerial()));
        service.createCamera(camera).enqueue(new Callback<IdObject>() {
            @Override
            public void onResponse(Call<IdObject> call, Response<IdObject> response) {
                if (getActivity() == null)
                    return;
                if (response.code() >= 400) {
                    logEventToApi(String.format(Locale.getDefault(), "Camera creation failed with code: %s", response.code()), "CREA_5001");
                    if (response.code() == 401) {
                        //Unauthorize
                        Utils.showErrorCredentialExpired(getActivity());
                        ApiLogger.stopTracking();
                        MainActivity.logOut(getActivity());
                    } else {
                        // 403 shows a localized already-installed-by-another-user text; any other
                        // error shows ERROR_ACTIVATING_CAMERA's toString.
                        String errorMessage = response.code() == 403
                                ? getString(R.string.camera_already_installed_by_other_user_message)
                                : CameraWizzardLightError.ErrorType.ERROR_ACTIVATING_CAMERA.toString();
                        // Failing waits for the dialog's OK button, so the step stays on screen
                        // until the user acknowledges.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(errorMessage);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        failedActivation(CameraWizzardLightError.ErrorType.ERROR_ACTIVATING_CAMERA);
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    }
                } else {
                    LCL.d("Camera API returned params: (" + response.code() + ")(" + response.body().getId() + ")");
                    logEventToApi(String.format(Locale.getDefault(), "Camera created: client/camera API returned: { httpCode = %s; id = %s; }", response.code(), response.body().getId()), "INFO_3003");
                    // Stored on newCamera rather than the camera parameter; both callers pass
                    // newCamera itself.
                    newCamera.setInstallationId(response.body().getId());
                    WelsalioApplication.setSuccessfullyCreatedCamera(response.body().getId());
                    if (newCamera.isForReinstall()) {
                        activateCamera();
                    } else {
                        configuringCamera(newCamera.getInstallationId());
                    }
                }
            }

            @Override
            public void onFailure(Call<IdObject> call, Throwable t) {
                // Logs before the detached check; when attached it stops SADP and posts
                // failedActivation to the UI thread.
                LCL.d("Wizzard Activate FAILURE IN CREATION SERVICE, PRINTING STACK TRACE");
                t.printStackTrace();
                if (getActivity() == null)
                    return;
                stopSADP();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failedActivation(CameraWizzardLightError.ErrorType.ERROR_ACTIVATING_CAMERA);
                    }
                });
            }
        });
    }

    /**
     * THIS IS WHERE THE CAMERA IS CONFIGURING
     */
    private void configuringCamera(final String cameraId) {
        // Shows 0 percent and resets tryCount so the 12-call budget starts fresh; the raw message
        // keeps its placeholder so each poll can fill in a new value.
        logEventToApi("Starting camera configuration", "INFO_3002");
        final String message = getString(R.string.wizzard_activating_configuring_message);
        TextView title = getView().findViewById(R.id.wizzard_activating_title);
        TextView messageTextView = getView().findViewById(R.id.wizzard_activating_message);
        title.setText(R.string.wizzard_activating_configuring_title);
        messageTextView.setText(message.replace(PERCENTAGE_TAG, "0"));
        tryCount = 0;
        checkConfigureStatus(cameraId, message);
    }

    /**
     * Same park-or-show rule as the other outcomes: paused stores the id and flag for onResume,
     * otherwise it replaces the step with CameraWizzardFinal carrying whether configuration
     * succeeded.
     */
    private void finalizeConfiguration(String cameraId, boolean isSuccessful) {
        if (installationPaused) {
            finalizeConfigurationWithCameraId = cameraId;
            finalizeConfigurationIsSuccessful = isSuccessful;
            installationStatus = installationStatusEnum.FINALIZE_CONFIGURATION;
        } else {
            installationStatus = installationStatusEnum.STEP_DONE;
            CameraWizzardFinal finalFragment = CameraWizzardFinal.newInstance(cameraId, isSuccessful);
            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_fragment, finalFragment);
            transaction.commit();
        }
    }

    /**
     * CHECK IF THE CAMERA IS DONE INSTALLING
     */
    private void checkConfigureStatus(final String cameraId, final String message) {
        // Polls the created camera's installation status. Status success stops SADP and finishes
        // successfully; 401 logs out without finishing; any other answer, error or network failure
        // counts one try and polls again after 10 s, finishing unsuccessfully on the twelfth.
        CameraService service = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        service.getInstallingStatus(cameraId).enqueue(new Callback<CameraInstallationStatus>() {
            @Override
            public void onResponse(Call<CameraInstallationStatus> call, Response<CameraInstallationStatus> response) {
                if (getActivity() == null)
                    return;
                if (response.code() >= 400) {
                    LCL.d("getInstallingStatus response code == " + response.code());
                    if (response.code() == 401) {
                        //Unauthorize
                        Utils.showErrorCredentialExpired(getActivity());
                        logEventToApi("Camera installed with checker returning error or null", "INFO_3005");
                        ApiLogger.stopTracking();
                        MainActivity.logOut(getActivity());
                    } else {
                        tryCount++;
                        if (tryCount < CONFIGURING_CHECK_TOTAL_TRIES) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkConfigureStatus(cameraId, message);
                                }
                            }, CONFIGURING_WAIT_TIME);
                        } else {
                            logEventToApi("Camera installed with checker returning error or null", "INFO_3005");
                            finalizeConfiguration(cameraId, false);
                        }
                    }
                } else {
                    // Compared exactly, so any other spelling such as Success keeps polling.
                    if (response.body().getStatus().equals("success")) {
                        logEventToApi("Camera installed OK", "INFO_3004");
                        stopSADP();
                        finalizeConfiguration(cameraId, true);
                    } else {
                        tryCount++;
                        // With a reported 40, the message shows 40 in place of the placeholder and
                        // the bar is set to 40.
                        int percentage = response.body().getInstallationProgress();
                        logEventToApi(String.format(Locale.getDefault(), "Configuring... %d", percentage), "INFO_3001");
                        ((TextView) getView().findViewById(R.id.wizzard_activating_message)).setText(message.replace(PERCENTAGE_TAG, String.valueOf(percentage)));
                        ((ProgressBar) getView().findViewById(R.id.countDownProgressBar)).setProgress(percentage);
                        if (tryCount < CONFIGURING_CHECK_TOTAL_TRIES) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkConfigureStatus(cameraId, message);
                                }
                            }, CONFIGURING_WAIT_TIME);
                        } else {
                            logEventToApi("Camera installed with some failed commands or wait time exceeded", "INFO_3004");
                            finalizeConfiguration(cameraId, false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraInstallationStatus> call, Throwable t) {
                if (getActivity() == null)
                    return;
                LCL.d("Wizzard Activate FAILURE IN CREATION SERVICE, PRINTING STACK TRACE");
                t.printStackTrace();
                tryCount++;
                if (tryCount < CONFIGURING_CHECK_TOTAL_TRIES) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkConfigureStatus(cameraId, message);
                        }
                    }, CONFIGURING_WAIT_TIME);
                } else {
                    logEventToApi("Camera installed with checker returning error or null", "INFO_3003");
                    finalizeConfiguration(cameraId, false);
                }
            }
        });
    }

    //ERROR CONTROL
    private void failedActivation(CameraWizzardLightError.ErrorType errorType) {
        // Logs a type-specific event, using ACTI_5001 with the type appended for every type not
        // listed, then shows the error screen or parks it while paused.
        switch (errorType) {
            case VPN_TIMEOUT:
                logEventToApi("VPN timeout.", "VPN_5001");
                break;
            case UNAVAILABLE_CAMERAS:
                logEventToApi("No available cameras.", "SEARCH_5001");
                break;
            case THERE_IS_NO_CAMERA:
                logEventToApi("Camera not in list.", "SEARCH_5002");
                break;
            default:
                logEventToApi("Activation timeout." + errorType, "ACTI_5001");
        }
        if (installationPaused) {
            failedActivationWithError = errorType;
            installationStatus = installationStatusEnum.FAILED_ACTIVATION_WITH_ERROR;
        } else {
            installationStatus = installationStatusEnum.STEP_DONE;
            showFailedActivationWithError(errorType);
        }
    }

    private void showFailedActivationWithError(CameraWizzardLightError.ErrorType errorType) {
        if (getActivity() != null) {
            CameraWizzardLightError fragment = CameraWizzardLightError.newInstance(errorType);
            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_fragment, fragment);
            transaction.commit();
        }
    }

    /**
     * Every event of this step goes under the INSTALLATION category; the second argument is the
     * event code, such as INFO_3001.
     */
    private void logEventToApi(String description, String errorCode) {
        ApiLogger.logEvent("INSTALLATION", description, errorCode);
    }

    //ACTIVATION
    public class ActivationThread implements Runnable {

        private NewCamera camera;

        public ActivationThread(NewCamera camera) {
            this.camera = camera;
        }

        /**
         * Blocking loop on the worker thread: up to 20 SADP_ActivateDevice calls with the camera's
         * full serial and password, sleeping 2 s after each overtime or parameter error and
         * stopping at the first success or any other error. Failure posts ACTIVATION_TIMEOUT to
         * the UI thread only while this step is still shown; success stops SADP and continues on
         * the Handler with VPN validation for a reinstall or registration for a new camera.
         */
        @Override
        public void run() {
            // The SDK instance this activation started with: onDestroy clears the shared field
            // while this thread may still be retrying.
            final Sadp sadp = CameraWizzardActivating.sadp;
            // Read once before the loop; an interrupt during a sleep lands in the
            // InterruptedException branch instead and ends the loop as a failure.
            if (!activationThread.isInterrupted()) {
                int resp = -1;
                for (int i = 0; i < ACTIVATION_TOTAL_TRIES; i++) {
                    logEventToApi(String.format(Locale.getDefault(), "Activation intent %s of %s", i + 1, ACTIVATION_TOTAL_TRIES), "INFO_3001");
                    resp = sadp.SADP_ActivateDevice(camera.getFullSerial(), camera.getPassword());
                    if (resp == 1) {
                        resp = 1;
                        break;
                    } else {
                        try {
                            int error = sadp.SADP_GetLastError();
                            // Retries only while attached; after detaching, even a retryable error
                            // ends the loop.
                            if ((error == OVERTIME_ERROR_CODE || error == PARAM_ERROR_CODE) && getActivity() != null) {
                                Thread.sleep(ACTIVATION_WAIT_TIME);
                            } else {
                                resp = 0;
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            resp = 0;
                            break;
                        }
                    }
                }
                installationIsFinish = true;
                if (resp != 1) {
                    if (getActivity() != null) {
                        // The code is logged only; the user sees ACTIVATION_TIMEOUT whatever it
                        // was.
                        int errorCode = sadp.SADP_GetLastError();
                        String errorMessage = getSadpErrorMessage(errorCode);
                        LCL.d("Wizzard Activation error on activate device: " + errorMessage);
                        // If another fragment has replaced this step in main_fragment, the thread
                        // ends without reporting.
                        if (getFragmentManager().findFragmentById(R.id.main_fragment) instanceof CameraWizzardActivating) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    failedActivation(CameraWizzardLightError.ErrorType.ACTIVATION_TIMEOUT);
                                }
                            });
                        } else {
                            //Cancelled
                            return;
                        }
                    } else {
                        //Cancelled
                        return;
                    }
                } else {
                    //Correct, continue
                    LCL.i("Wizzard Activation activation worked");
                    logEventToApi(String.format(Locale.getDefault(), "Camera activated with serial number: %s", camera.getSerial()), "INFO_3002");
                    // Stops and clears the shared SDK before the network steps that follow, so
                    // later onStop and onDestroy calls find nothing to stop.
                    stopSADP();
                    // Posts to the looper the Handler was created on, taking the follow-up off the
                    // worker thread; registerCamera and startVpnValidation both touch views.
                    searchingHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left the step meanwhile.
                            if (getActivity() == null)
                                //Cancelled
                                return;
                            // A reinstall was created before activation and now checks the VPN; a
                            // new install passed the VPN check before activation and is now
                            // created.
                            if (camera.isForReinstall()) {
                                startVpnValidation();
                            } else {
                                registerCamera(camera);
                            }
                        }
                    });
                }
            }
        }
    }

    //INFORMATION
    @Override
    public int getStep() {
        // The same step number in every mode this fragment runs.
        return 2;
    }

    /**
     * Stops the shared SDK and clears the static field, so later calls do nothing; if SADP_Stop
     * throws, the field stays set and the error is only logged.
     */
    private void stopSADP() {
        if (sadp != null){
            try {
                sadp.SADP_Stop();
                sadp = null;
            } catch (Exception e) {
                LCL.e("stopSADP: ", e);
            }
        }
    }


    /**
     * parse from sdk, add some custom message
     *
     * @param error_code error code
     * @return readable String
     */
    public String getSadpErrorMessage(int error_code) {
        // Maps 0 and 2001 to 2021 to text and appends the number: 2011 gives Device responding
        // overtime (2011), an unlisted 9999 gives Unknown error (9999).
        String error_message = "Unknown error";
        switch (error_code) {
            case 0:
                error_message = "No error";
                break;
            case 2001:
                error_message = "Resource allocation error";
                break;
            case 2002:
                error_message = "SADP is not started";
                break;
            case 2003:
                error_message = "No NIC";
                break;
            case 2004:
                error_message = "Failed to obtain information of NIC";
                break;
            case 2005:
                error_message = "Parameter error";
                break;
            case 2006:
                error_message = "Failed to open NIC";
                break;
            case 2007:
                error_message = "Failed to send data";
                break;
            case 2008:
                error_message = "Failed to call system interface";
                break;
            case 2009:
                error_message = "Device denies to operate or timeout";
                break;
            case 2010:
                error_message = "Failed to install NPF service";
                break;
            case 2011:
                error_message = "Device responding overtime";
                break;
            case 2012:
                error_message = "Failed to create socket";
                break;
            case 2013:
                error_message = "Failed to bind socket";
                break;
            case 2014:
                error_message = "Failed to add to the multicast group";
                break;
            case 2015:
                error_message = "Sending error";
                break;
            case 2016:
                error_message = "Receiving Error";
                break;
            case 2017:
                error_message = "Multicast XML analysis error";
                break;
            case 2018:
                error_message = "Device is locked";
                break;
            case 2019:
                error_message = "Device has not been activated";
                break;
            case 2020:
                error_message = "Risk password";
                break;
            case 2021:
                error_message = "Device has been activated";
                break;
        }
        return error_message + " (" + error_code + ")";
    }

    /**
     * parse device status
     *
     * @param result 1: online; 2: network parameters of online device changed; 3: offline; 4: online again; 5: device update failed; other: unknown
     * @return Readable status
     */
    private String parseResult(int result) {
        // Gives only the status text for discovery logs; acceptance of a device does not depend on
        // it.
        switch (result) {
            case 1:
                return "Device online";
            case 2:
                return "Network parameters of online devices change";
            case 3:
                return "Device offline";
            case 4:
                return "Device online again";
            case 5:
                return "Failed to update device";
            default:
                return "Unknown status";
        }
    }
}
