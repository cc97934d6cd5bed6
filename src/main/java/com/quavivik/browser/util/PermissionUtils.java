/*
 * Reports whether any permission in an array is currently denied, stopping at the first denied
 * one. An empty array gives false.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    private static boolean isPermissionDenied(Context context, String permState) {
        // Only PERMISSION_DENIED counts; any other result is treated as granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permState) == PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasDeniedPermission(Context context, String [] permArray) {
        for (String s : permArray) {
            if (isPermissionDenied(context, s)) {
                return true;
            }
        }
        return false;
    }
}
