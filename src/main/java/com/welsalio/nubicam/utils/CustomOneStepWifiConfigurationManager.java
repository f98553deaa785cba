package com.welsalio.nubicam.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.wifi.configuration.WifiConfigSender;

/**
 * Sends the Wi-Fi credentials to cameras in configuration mode ("one step" setup) until stopConfig.
 */
public class CustomOneStepWifiConfigurationManager {

    /** startConfig results; CameraWizzardActivating compares with 2. */
    private static final int START_SUCCESS = 2;
    private static final int START_FAILED = 0;

    private final WifiConfigSender sender;

    public CustomOneStepWifiConfigurationManager(Context context, String targetIp) {
        sender = new WifiConfigSender(context, targetIp);
    }

    /**
     * Returns at once. An open network (empty password) or an unknown SSID can't be sent.
     */
    public int startConfig(String ssid, String password) {
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password))
            return START_FAILED;
        sender.send(ssid, password);
        return START_SUCCESS;
    }

    public void stopConfig() {
        sender.stop();
    }
}
