/*
 * Builds a BI event payload from app metadata and a remote version entry, then logs it as a page
 * view through BiManager.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;

import app.hybrid.RemoteVersionInfo;

public class BiReporter {
    public static void reportDownloadEvent(Context context, String event, RemoteVersionInfo info) {
        HashMap<String, String> biMap = new HashMap<>();
        biMap.put("app_name", context.getString(R.string.app_name));
        // Joins the version name and code with a dot, e.g. name 3.1 and code 42 give "3.1.42".
        biMap.put("app_version", DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
        biMap.put("app_channel", AppConfig.getInstance().getChannel());
        biMap.put("package_name", info.getName());
        biMap.put("package_version", info.getVersion());
        // The force flag is sent as the string 1 or 0.
        biMap.put("is_force", info.isForce() ? "1" : "0");

        BiManager.getInstance().logPageViewWithExtrasInContext(context, event, biMap);
    }
}
