// Stand-in for the camera maker's SDK, not the real library: the one simulated camera the stand-in
// SDK can see. Its data come from the classpath resource /device.json
// ({"serial", "mac" as xx-xx-xx-xx-xx-xx, "httpPort", "activated"}); without it (a phone) there is
// no camera. The camera joins the LAN once Wi-Fi credentials were sent to it (WifiConfigSender);
// Sadp only reports it from then on. No packets are sent anywhere.
package com.hikvision.sadp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class VirtualCamera {
    private static boolean loaded;
    private static VirtualCamera camera;

    final String serial;
    final String mac;
    final short httpPort;
    final byte activated;
    private volatile String wifiSsid;
    private volatile String activationPassword;

    private VirtualCamera(JSONObject json) throws JSONException {
        serial = json.getString("serial");
        mac = json.getString("mac");
        httpPort = (short) json.optInt("httpPort", 80);
        activated = (byte) json.optInt("activated", 1);
    }

    /** @return the camera, or null when /device.json is absent. */
    static synchronized VirtualCamera get() {
        if (!loaded) {
            loaded = true;
            try (InputStream in = VirtualCamera.class.getResourceAsStream("/device.json")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    camera = new VirtualCamera(new JSONObject(out.toString("UTF-8")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("device.json unreadable", e);
            }
        }
        return camera;
    }

    /** What a camera in configuration mode hears from a Wi-Fi credentials sender. */
    public static void receiveWifiCredentials(String ssid, String password) {
        VirtualCamera c = get();
        if (c != null && ssid != null && !ssid.isEmpty() && password != null && !password.isEmpty())
            c.wifiSsid = ssid;
    }

    public static boolean isOnLan() {
        VirtualCamera c = get();
        return c != null && c.wifiSsid != null;
    }

    /** @return the admin password the camera was activated with, or null. */
    public static String getActivationPassword() {
        VirtualCamera c = get();
        return c == null ? null : c.activationPassword;
    }

    /** Takes the camera off the LAN and forgets its activation. */
    public static void reset() {
        VirtualCamera c = get();
        if (c != null) {
            c.wifiSsid = null;
            c.activationPassword = null;
        }
    }

    boolean activate(String fullSerial, String password) {
        if (fullSerial == null || !serial.equals(fullSerial.replaceAll("\\p{C}", "")))
            return false;
        activationPassword = password;
        return true;
    }

    SADP_DEVICE_INFO deviceInfo() {
        SADP_DEVICE_INFO info = new SADP_DEVICE_INFO();
        byte[] s = serial.getBytes();
        System.arraycopy(s, 0, info.szSerialNO, 0, Math.min(s.length, info.szSerialNO.length - 1));
        byte[] m = mac.getBytes();
        System.arraycopy(m, 0, info.szMAC, 0, Math.min(m.length, info.szMAC.length - 1));
        info.iResult = 1;
        info.wHttpPort = httpPort;
        info.byActivated = activated;
        return info;
    }
}
