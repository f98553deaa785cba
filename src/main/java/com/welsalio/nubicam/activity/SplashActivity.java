/*
 * Startup gate that waits for a Play Services check, then sends the user to login, to the main
 * screen or straight to a camera's detail. onResume registers a local receiver and runs the check;
 * success broadcasts REGISTRATION_COMPLETE, and the receiver decides one second later. A logged
 * user opened with a sendNotification extra gets that camera from memory or the server; other
 * logged users are logged in again with stored credentials, and failures show a retry dialog.
 * Routes that move on start the next activity and finish this one.
 */
package com.welsalio.nubicam.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.User;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.BuildConfig;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Utils;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Action of the local broadcast sent when the Play Services check passes; receiving it starts
     * the routing.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Guards against double registration; cleared in onPause so the next onResume registers again.
     */
    private boolean isReceiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ((TextView) findViewById(R.id.version)).setText(getResources().getString(R.string.version) + " " + BuildConfig.VERSION_NAME);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The decision runs one second later on the main thread through the decor view,
                // and reads the login state at that moment.
                getWindow().getDecorView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SharedPreferences preferences = getSharedPreferences(WelsalioApplication.PREFERENCES_NAME,
                                Context.MODE_PRIVATE);

                        if (!WelsalioApplication.getInstance().isUserLogged()) {
                            goToNexActivity();
                        } else {
                            // Only the presence of sendNotification matters; its value is never
                            // read.
                            if ((getIntent().getExtras() != null) && (getIntent().getExtras().get("sendNotification") != null)) {

                                // Authorization and id are reloaded from preferences into the
                                // application before the lookup and request; absent keys give
                                // empty strings.
                                String authorization = preferences.getString(WelsalioApplication.AUTHORIZATION, "");
                                String loggedId = preferences.getString(WelsalioApplication.ID_LOGGED, "");

                                WelsalioApplication.getInstance().setAuthorization(authorization);
                                WelsalioApplication.getInstance().setLoggedId(loggedId);

                                // An absent camaraId reads as 0.
                                int cameraId = getIntent().getExtras().getInt("camaraId");

                                Camera camera = WelsalioApplication.getInstance()
                                        .getCameraAvailableWithId(cameraId);
                                if (camera != null) {
                                    openCameraDetail(camera);
                                } else {
                                    // After a cold start the list is not in memory: ask the server for the camera
                                    CameraService service = ServiceFactory.CAMERA.create(authorization);
                                    // Runs asynchronously; a response without a body, as for an
                                    // error status, or a network failure falls back to
                                    // goToNexActivity.
                                    service.getCameraById(cameraId).enqueue(new Callback<Camera>() {

                                        @Override
                                        public void onResponse(Call<Camera> call, Response<Camera> response) {
                                            if (response.body() != null) {
                                                openCameraDetail(response.body());
                                            } else {
                                                goToNexActivity();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Camera> call, Throwable t) {
                                            goToNexActivity();
                                        }
                                    });
                                }
                            } else {
                                goToNexActivity();
                            }
                        }
                    }
                }, 1000);
            }
        };

    }

    private void openCameraDetail(Camera camera) {
        // open the camera detail, as the selected camera the screens opened from it work on
        WelsalioApplication.getInstance().setLastCameraSelected(camera);
        // The camera travels in the intent wrapped by Parceler, flagged as a notification launch;
        // finish takes the splash off the back stack.
        Intent detailIntent = new Intent(SplashActivity.this, CameraDetailActivity.class);
        detailIntent.putExtra(CameraDetailActivity.PARCELABLE_KEY_CAMERA, Parcels.wrap(camera));
        detailIntent.putExtra(CameraDetailActivity.EXTRA_IS_NOTIFICATION, true);
        startActivity(detailIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration must come before checkPlayServices, because LocalBroadcastManager picks
        // receivers when the broadcast is sent; every resume repeats the check and so the routing.
        registerReceiver();
        checkPlayServices();

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    /**
     * A fixable problem shows the Play Services error dialog and waits; an unfixable one logs and
     * finishes the splash without routing; success sends REGISTRATION_COMPLETE.
     */
    private void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                LCL.d("This device is not supported.");
                finish();
            }
        } else {
            Intent intent = new Intent(REGISTRATION_COMPLETE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Back is ignored, so the splash is left only through its own routing.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A user who isn't logged, or whose stored user id or password is empty or absent, goes to
     * login; only with both present does an automatic login run.
     */
    private void goToNexActivity() {
        SharedPreferences preferences = getSharedPreferences(WelsalioApplication.PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (!WelsalioApplication.getInstance().isUserLogged()) {

            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            String userId = preferences.getString(WelsalioApplication.LOGGED_USER, "");
            String password = preferences.getString(WelsalioApplication.LOGGED_PASSWORD, "");
            if ((userId.length() < 1) || (password.length() < 1)) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {

                makeLogin(userId, password);
            }
        }
    }

    public void makeLogin(final String userId, final String password) {

        final String authorization = Utils.getBasicAuthorization(userId, password);
        String deviceMac = WelsalioApplication.getDeviceMac();
        String deviceToken = WelsalioApplication.getDeviceToken();
        // Device MAC and token travel together: if either is null or empty both are sent as null.
        if ((deviceMac == null) || (deviceMac.length() == 0) || (deviceToken == null)
                || (deviceToken.length() == 0)) {
            deviceMac = null;
            deviceToken = null;
        }

        String so = WelsalioApplication.getSystemOp();
        String deviceName = WelsalioApplication.getDeviceName();

        /** Configure the service API with the login params **/
        UserService service = ServiceFactory.USER.create();
        Call<User> call = service.login(authorization, deviceMac, deviceToken,
                "Android", so, deviceName, BuildConfig.VERSION_NAME);

        call.enqueue(new Callback<User>() {

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Status 401 to 499 means rejected credentials; 400 itself and every other non-200
                // code get the try-later message, so 403 shows the wrong user text and 500 the
                // generic one.
                if (response.code() > 400 && response.code() < 500) {

                    showDialog(getString(R.string.wrong_user_or_password_message), userId, password);
                } else if (response.code() == 200) {
                    // A 200 without a body or user id counts as a failure, and the local session
                    // is cleared too.
                    if ((response.body() == null) || (response.body().getId() == null)) {

                        showDialog(getString(R.string.error_please_try_later_message), userId, password);

                        WelsalioApplication.getInstance().userLogOut();

                    } else {
                        // On success the user id, returned id, password and authorization are
                        // stored in the application before moving on.
                        WelsalioApplication.getInstance().userLogIn(userId, response.body().getId(), password, authorization);
                        goToMain();
                    }

                } else {
                    showDialog(getString(R.string.error_please_try_later_message), userId, password);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                LCL.e(call.request().toString(), t);
                showDialog(getString(R.string.error_please_try_later_message), userId, password);
            }
        });
    }

    private AlertDialog myDialog;

    /**
     * One dialog is built on the first call and reused; its buttons keep the userId and password
     * of that first call, and later calls only replace the message. The negative slot holds Retry,
     * which repeats makeLogin, and the positive slot holds Cancel, which goes to login; back and
     * outside taps can't dismiss it.
     */
    private void showDialog(String message, final String userId, final String password) {
        if (myDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);

            builder.setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            makeLogin(userId, password);
                        }
                    });

            builder.setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    });

            myDialog = builder.create();
        }
        myDialog.setMessage(message);

        // Nothing is shown while finishing, and a dialog already on screen just gets its new text.
        if (!isFinishing() && !myDialog.isShowing()) {
            myDialog.show();
        }
    }

    private void goToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // WIZZARD is set whenever the application's camera list is non-null, an empty list
        // included.
        if (WelsalioApplication.getInstance().getCamerasAvailable() != null) {
            mainIntent.putExtra("WIZZARD", true);
        }

        // CLEAR_TOP removes any activities above an existing MainActivity in this task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);

        finish();
    }

}
