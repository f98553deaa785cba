/*
 * Static helpers that read the current Wi-Fi connection through a WifiManager: frequency, channel,
 * signal level, security capabilities, BSSID and SSID. isNetworkCompatibleWithCamera combines a
 * user setting, getFrequency and the device's 5 GHz support. Most lookups catch exceptions and
 * fall back to 0 or an empty string instead of failing.
 */
package com.welsalio.nubicam.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.welsalio.nubicam.WelsalioApplication;

import java.util.List;

public final class NetUtils {

    /**
     * Frequency in MHz from which a link counts as 5 GHz in the compatibility check.
     */
    private static int FREQUENCY_COMPATIBILITY = 5000;

    public static WifiManager getWifiManager(Activity context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static int getFrequency(WifiManager wm) {
        // Stays 0 when the frequency cannot be read or, below API 21, when no scan result matches.
        int frequency = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                frequency = wm.getConnectionInfo().getFrequency();
            } catch (Exception e) {
                e.printStackTrace();
                LCL.d("Wifi Info Error getting Freq: " + e.getLocalizedMessage());
            }
        } else {
            try {
                // Below API 21, the scan results are searched for the entry whose BSSID matches
                // the current connection, ignoring case.
                List<ScanResult> list = wm.getScanResults();
                for (ScanResult scanResult : list) {
                    if (scanResult.BSSID.equalsIgnoreCase(wm.getConnectionInfo().getBSSID())) {
                        frequency = scanResult.frequency;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LCL.d("Wifi Info Error getting Freq: " + e.getLocalizedMessage());
            }
        }

        return frequency;
    }

    public static int getChannelFromFrequency(int frequency) {
        // Maps MHz to a channel number in 5 MHz steps. Example: 2437 gives (2437 - 2412) / 5 + 1 =
        // 6, and 5180 gives (5180 - 5170) / 5 + 34 = 36. Anything outside both ranges gives -1.
        if (frequency >= 2412 && frequency <= 2484) {
            return (frequency - 2412) / 5 + 1;
        } else if (frequency >= 5170 && frequency <= 5825) {
            return (frequency - 5170) / 5 + 34;
        } else {
            return -1;
        }
    }

    public static int getSignalLevel(WifiManager wm) {
        WifiInfo conInfo = wm.getConnectionInfo();
        int rssi = conInfo.getRssi();
        // Buckets the RSSI into five levels, 0 to 4.
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    public static String getCapabilities(WifiManager wm) {
        String capabilities = "";

        // Scan results are searched only up to API 21; on newer levels this returns an empty
        // string.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                List<ScanResult> list = wm.getScanResults();
                for (ScanResult scanResult : list) {
                    if (scanResult.BSSID.equalsIgnoreCase(wm.getConnectionInfo().getBSSID())) {
                        capabilities = scanResult.capabilities;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LCL.d("Wifi Info Error getting Capabilities: " + e.getLocalizedMessage());
            }
        }

        return capabilities;
    }

    public static String getBSSID(WifiManager wm) {
        // Returns an empty string when there is no connection info.
        if (wm.getConnectionInfo() == null) {
            return "";
        }

        return wm.getConnectionInfo().getBSSID();
    }

    /**
     * The user setting short-circuits to true. Otherwise this returns false only when the link is
     * at 5000 MHz or more and is5GhzBandUnsupported is false. That holds below API 21, or when the
     * device reports 5 GHz support. An unknown frequency of 0 passes.
     */
    public static boolean isNetworkCompatibleWithCamera(WifiManager wm) {
        LCL.d("isNetworkCompatibleWithCamera(): blindlyAcceptNetwork() -> " + (WelsalioApplication.getInstance().getUserData().blindlyAcceptNetwork() ? "yes" : "no"));
        if (WelsalioApplication.getInstance().getUserData().blindlyAcceptNetwork()) {
            return true;
        }

        int freq = getFrequency(wm);
        boolean is5GhzBandUnsupported = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            is5GhzBandUnsupported = !wm.is5GHzBandSupported();
        }

        LCL.d("isNetworkCompatibleWithCamera: freq:" + freq + ", not5g:" + is5GhzBandUnsupported + " -> " + ((freq >= FREQUENCY_COMPATIBILITY && !is5GhzBandUnsupported) ? "false" : "true"));
        return !(freq >= FREQUENCY_COMPATIBILITY && !is5GhzBandUnsupported);
    }

    public static String getSSID(WifiManager wm) {
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // The SSID is empty unless association has completed. The regex strips the double quotes
        // WifiInfo puts around a UTF-8 SSID, so "\"Home\"" becomes Home.
        String ssid = wifiInfo.getSupplicantState() == SupplicantState.COMPLETED ? wifiInfo.getSSID() : "";
        return ssid.replaceAll("^\"|\"$", "");
    }

}
