package com.quavivik.framework.automaticupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

/**
 * The update check's memory between starts: the last version answer the server gave (as its JSON)
 * and the version the user chose to skip.
 */
public class VersionCache {

    private static final String PREFS = "app_upgrade_version";
    private static final String KEY_VERSION_INFO = "version_info";
    private static final String KEY_SKIPPED_VERSION = "skipped_version";

    private final SharedPreferences prefs;

    public VersionCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The cached answer, or null when none was saved or it no longer parses. */
    public VersionInfo getCachedVersionInfo() {
        String json = prefs.getString(KEY_VERSION_INFO, null);
        if (json == null) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, VersionInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveVersionInfo(String versionInfoJson) {
        prefs.edit().putString(KEY_VERSION_INFO, versionInfoJson).apply();
    }

    /** The version code the user skipped, or 0. */
    public int getSkippedVersion() {
        return prefs.getInt(KEY_SKIPPED_VERSION, 0);
    }

    public void setSkippedVersion(int versionCode) {
        prefs.edit().putInt(KEY_SKIPPED_VERSION, versionCode).apply();
    }
}
