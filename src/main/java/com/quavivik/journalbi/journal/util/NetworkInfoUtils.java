/*
 * Small device-info helpers: a fixed SDK version string and the BSSID of the connected Wi-Fi
 * access point.
 */
package com.quavivik.journalbi.journal.util;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.annotation.RequiresPermission;

import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;

public class NetworkInfoUtils {

    static String getSdkVersion() {
        return "5.4.9.1";
    }

    /**
     * 获得BSSID
     */
    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getWifiBssid(Context context) {
        // Returns an empty string when the context is null, the permission check fails, the Wi-Fi
        // manager or its connection info is null, or any exception is thrown; otherwise it returns
        // the BSSID as reported.
        try {
            if (context != null && DeviceInfoHelper.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                    return wifiManager.getConnectionInfo().getBSSID();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
