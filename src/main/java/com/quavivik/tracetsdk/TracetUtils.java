package com.quavivik.tracetsdk;

import android.content.Context;

/**
 * The device fingerprint ("TracetNo") that the browser sends as a header.
 */
public class TracetUtils {

    public static String getTracetNo(Context context) {
        return DeviceInfo2.getTracetNo(context);
    }
}
