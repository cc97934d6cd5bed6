/*
 * Keeps the ad-display flags as booleans in one private SharedPreferences file. A null Context is
 * treated as a no-op, returning the default on reads and skipping writes.
 */
package com.quavivik.dict.ad.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MpAdPrefs {
    private static final String PREFS_NAME = "hj_dict_MpAD";

    /**
     * 启动页是否显示广告
     */
    public static final String SPLASH_SHOW_KEY = "KEY_SPLASH_AD_SHOW_MP";
    /**
     * 查词是否显示广告
     */
    public static final String SEARCH_SHOW_KEY = "KEY_SEARCH_AD_SHOW_MP";
    /**
     * 译文结果页是否显示广告
     */
    public static final String TRANSLATION_SHOW_KEY = "KEY_TRANSLATION_AD_SHOW_MP";


    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        // The file is opened by name on each call.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate getBoolean already sees the new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }


}
