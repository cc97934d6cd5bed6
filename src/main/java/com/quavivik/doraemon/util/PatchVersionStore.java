/*
 * Reads and writes a single patch version string in a private SharedPreferences file.
 */
package com.quavivik.doraemon.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PatchVersionStore {
    private static final String PREFERENCE_NAME = "patch_version";
    private static final String CURRENT_VERSION_KEY = "current_patch_version";

    public static String getCurrentPatchVersion(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns null until a version has been stored.
        return preference.getString(CURRENT_VERSION_KEY, null);
    }

    public static void setCurrentPatchVersion(Context context, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CURRENT_VERSION_KEY, version);
        // apply writes to disk asynchronously, though a later get in the same process already sees
        // the new value.
        editor.apply();
    }
}
