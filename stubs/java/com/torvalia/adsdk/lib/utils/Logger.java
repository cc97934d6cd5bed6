// Stand-in for the PTG ad SDK's core (not in the sources, not served): its log, written to
// android.util.Log under the tag "PtgAdSdk".
package com.torvalia.adsdk.lib.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "PtgAdSdk";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String key, String value) {
        Log.e(TAG, key + ": " + value);
    }
}
