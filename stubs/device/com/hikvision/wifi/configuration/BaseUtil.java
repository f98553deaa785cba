// Stand-in for the camera maker's SDK (com.hikvision.wifi.configuration), not the real library:
// written from this app's calls only (CameraWizzardActivating).
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

public class BaseUtil {

    /**
     * @return the broadcast address of the Wi-Fi network (from the DHCP address and netmask, a /24
     * when no netmask is known), or "255.255.255.255" when there is no DHCP address.
     */
    public static String getMaskIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0)
            return "255.255.255.255";
        // DhcpInfo keeps the first octet in the lowest byte.
        int mask = dhcp.netmask != 0 ? dhcp.netmask : 0x00ffffff;
        int broadcast = (dhcp.ipAddress & mask) | ~mask;
        return (broadcast & 0xff) + "." + ((broadcast >> 8) & 0xff) + "." + ((broadcast >> 16) & 0xff) + "." + ((broadcast >>> 24) & 0xff);
    }
}
