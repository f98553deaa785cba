/*
 * Hosts the camera setup wizard in a single fragment container. The first step depends on whether
 * the current Wi-Fi network is reported as compatible with the camera. The camera name, Wi-Fi name
 * and Wi-Fi password are held in fields with public setters and getters, so they stay available
 * while the shown step changes. The back key acts on the step number of the shown
 * WizzardStepFragment: some steps end the installation, others return to the Wi-Fi step, and the
 * rest ignore it.
 */
package com.welsalio.nubicam.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardIncompatibleWifiFragment;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardSeton;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardWifi;
import com.welsalio.nubicam.fragment.camera_wizard.WizzardStepFragment;
import com.welsalio.nubicam.utils.ApiLogger;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.NetUtils;

public class CameraWizzardActivity extends AppCompatActivity {

    private String camName, wifiName, wifiPass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        // This reuses the activity_login layout, which provides the main_fragment container that
        // every transaction here targets.
        setContentView(R.layout.activity_login);
        // Keeps the screen on for as long as this activity's window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only on first creation; after recreation the restored step fragment stays in place.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // A compatible network starts at CameraWizzardSeton; any other network gets
            // CameraWizzardIncompatibleWifiFragment.
            if (NetUtils.isNetworkCompatibleWithCamera(NetUtils.getWifiManager(this))) {
                transaction.replace(R.id.main_fragment, new CameraWizzardSeton());
            } else {
                transaction.replace(R.id.main_fragment, new CameraWizzardIncompatibleWifiFragment());
            }
            transaction.commit();
        }
    }

    public void setCamName(String camName) {
        this.camName = camName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPass(String wifiPass) {
        this.wifiPass = wifiPass;
    }

    public String getCamName() {
        return camName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPass() {
        return wifiPass;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_fragment);
        if (fragment != null ) {
            // The cast requires every fragment in main_fragment to be a WizzardStepFragment; any
            // other type throws ClassCastException here.
            int step = ((WizzardStepFragment) fragment).getStep();
            switch (step) {
                case 0:
                case 1:
                case 4:
                case 5:
                    // Steps 0, 1, 4 and 5 leave the wizard. If an ApiLogger session id exists, the
                    // cancellation is logged, tracking stops and installation values are reset
                    // first.
                    if (!Strings.isNullOrEmpty(ApiLogger.getLogsId())) {
                        ApiLogger.logEvent("INSTALLATION",
                                "Installation cancelled", "INFO_3001");
                        ApiLogger.stopTracking();
                        WelsalioApplication.cleanInstallationsValues();
                    } else {
                        LCL.d(this.getClass().getSimpleName() + ": onBackPressed: NO install hash key found!");
                    }
                    super.onBackPressed();
                    break;
                case 2:
                case 3:
                    // Steps 2 and 3 do not leave: back shows a new CameraWizzardWifi, so pressing
                    // back on step 3 returns to the Wi-Fi screen.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment, new CameraWizzardWifi());
                    transaction.commit();
                    break;
                default:
                    // Any other step number consumes the back press and does nothing.
                    break;
            }
        } else {
            // With no fragment in the container, normal back handling applies.
            super.onBackPressed();
        }
    }

}
