package com.quavivik.common.util;

import android.os.Build;

public class AndroidVersionUtils {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isSdkAtLeastFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsExternalCacheDir() {
        return isSdkAtLeastFroyo();
    }

    public static boolean isExternalCacheDirSupported() {
        return isSdkAtLeastFroyo();
    }

    public static boolean hasLollipopMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /** From Nougat on, files are shared through content URIs with a read grant. */
    public static boolean needsUriPermission() {
        return isAtLeastN();
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isNougatOrAbove() {
        return isAtLeastN();
    }

    public static boolean isHigherAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Notifications before Honeycomb have one line, so title and text go into it together. */
    public static boolean shouldMergeTitle() {
        return !isAtLeastHoneycomb();
    }
}
