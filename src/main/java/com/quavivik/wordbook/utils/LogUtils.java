package com.quavivik.wordbook.utils;

import android.util.Log;

/**
 * The word book's log: error-level lines, written only while the host app turns logging on.
 */
public class LogUtils {
    private static final String TAG = "HJWordBook";
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e2(String msg) {
        e(TAG, msg);
    }
}
