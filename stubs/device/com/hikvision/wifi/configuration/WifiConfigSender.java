// Stand-in for the camera maker's SDK (com.hikvision.wifi.configuration), not the real library: a
// plain Wi-Fi credentials sender for cameras in configuration mode. It sends no packets; the
// credentials reach the simulated camera of the stand-in SDK (com.hikvision.sadp.VirtualCamera) at
// once, so there is nothing left to stop.
package com.hikvision.wifi.configuration;

import android.content.Context;

import com.hikvision.sadp.VirtualCamera;

public class WifiConfigSender {

    public WifiConfigSender(Context context, String targetIp) {
    }

    /** Starts sending; returns at once. */
    public void send(String ssid, String password) {
        VirtualCamera.receiveWifiCredentials(ssid, password);
    }

    public void stop() {
    }
}
