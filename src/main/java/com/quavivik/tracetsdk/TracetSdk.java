package com.quavivik.tracetsdk;

import android.content.Context;

/**
 * Entry of the trace SDK: hands out the device fingerprint.
 */
public class TracetSdk {

    public static String getTracetNo(Context context) {
        return DeviceInfo2.getTracetNo(context);
    }
}
