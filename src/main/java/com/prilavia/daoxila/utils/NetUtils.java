/*
 * Answers connectivity questions from the active NetworkInfo that ConnectivityManager reports, and
 * finds a local IPv4 address by scanning the network interfaces. isNet and getNetType share
 * getActiveNetworkInfo, so a null context or a missing service reads as not connected, which
 * getNetType reports as NONE.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtils {

    /** The kind of connection in use. */
    public enum NetType {
        WIFI, MOBILE, OTHER, NONE
    }

    /** True when a network is connected. */
    public static boolean isNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static NetType getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but not connected, for example one still connecting, counts as
        // NONE, the same as no network at all.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetType.MOBILE;
        }
        // Any other connected type, such as Ethernet or Bluetooth, maps to OTHER.
        return NetType.OTHER;
    }

    /** This device's IPv4 address on its network, or "" when there is none. */
    public static String getIPAddress(Context context) {
        try {
            // Returns the first non-loopback IPv4 address of the first up, non-loopback interface,
            // in enumeration order. IPv6 addresses are skipped, and any exception during the scan
            // yields "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
