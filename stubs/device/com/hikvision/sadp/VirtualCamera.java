// Stand-in for the camera maker's SDK, not the real library: the simulated cameras the stand-in
// SDK can see. Their data come from the classpath resource /device.json, a list of
// {"serial", "mac" as xx-xx-xx-xx-xx-xx, "httpPort", "activated"}; without it (a phone) there is
// no camera. Only the first listed cameras are switched on (one until reset says otherwise); a
// switched-on camera joins the LAN once Wi-Fi credentials were sent to it (WifiConfigSender), and
// Sadp only reports and activates it from then on. No packets are sent anywhere.
package com.hikvision.sadp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class VirtualCamera {
    private static List<VirtualCamera> cameras;
    private static volatile int switchedOn = 1;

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

    /** @return the listed cameras, none when /device.json is absent. */
    static synchronized List<VirtualCamera> all() {
        if (cameras == null) {
            cameras = new ArrayList<>();
            try (InputStream in = VirtualCamera.class.getResourceAsStream("/device.json")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    JSONArray list = new JSONArray(out.toString("UTF-8"));
                    for (int i = 0; i < list.length(); i++)
                        cameras.add(new VirtualCamera(list.getJSONObject(i)));
                }
            } catch (Exception e) {
                throw new IllegalStateException("device.json unreadable", e);
            }
        }
        return cameras;
    }

    /** What the switched-on cameras, in configuration mode, hear from a Wi-Fi credentials sender. */
    public static void receiveWifiCredentials(String ssid, String password) {
        if (ssid != null && !ssid.isEmpty() && password != null && !password.isEmpty())
            for (VirtualCamera c : all().subList(0, Math.min(switchedOn, all().size())))
                c.wifiSsid = ssid;
    }

    /** @param mac as the app writes it, xx:xx:xx:xx:xx:xx */
    public static boolean isOnLan(String mac) {
        for (VirtualCamera c : all())
            if (c.mac.replace('-', ':').equalsIgnoreCase(mac))
                return c.onLan();
        return false;
    }

    /** @return the admin password the camera with this serial was activated with, or null. */
    public static String getActivationPassword(String serial) {
        for (VirtualCamera c : all())
            if (c.serial.equals(serial))
                return c.activationPassword;
        return null;
    }

    /** Takes every camera off the LAN, forgets their activation and switches on the first {@code on}. */
    public static void reset(int on) {
        for (VirtualCamera c : all()) {
            c.wifiSsid = null;
            c.activationPassword = null;
        }
        switchedOn = on;
    }

    boolean onLan() {
        return wifiSsid != null;
    }

    boolean activate(String fullSerial, String password) {
        if (!onLan() || fullSerial == null || !serial.equals(fullSerial.replaceAll("\\p{C}", "")))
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
