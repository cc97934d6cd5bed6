/*
 * Stores one agreement boolean per policy version in default SharedPreferences; a version with no
 * saved value reads as not agreed.
 */
package com.quavivik.privacypolicy.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PolicyResultStore {
    private static final String KEY_PREFIX = "privacy_result_";

    public static boolean isAgreed(Context context, String version) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(buildKey(version), false);
    }

    private static String buildKey(String version) {
        // Version "3" gives the key "privacy_result__3", with two underscores because the prefix
        // already ends in one.
        return KEY_PREFIX + "_" + version;
    }

    /**
     * 保存协议同意地结果
     */
    public static void saveAgreed(Context context, String version, boolean result) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(buildKey(version), result);
        // commit writes synchronously, so a following isAgreed reads the new value.
        editor.commit();
    }

}
