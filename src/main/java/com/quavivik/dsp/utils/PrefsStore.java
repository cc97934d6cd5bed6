/*
 * Wraps the private SharedPreferences file project_dsp, opened from DspSdk.getAppContext(), which
 * must be available before the first call. Reads go straight to the preferences; writes go through
 * one lazily created Editor and are applied asynchronously.
 */
package com.quavivik.dsp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quavivik.dsp.DspSdk;

public class PrefsStore {

    private static Editor editor;

    private static Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    private static SharedPreferences getPrefs() {
        return DspSdk.getAppContext().getSharedPreferences("project_dsp", Context.MODE_PRIVATE);
    }

    public static String getString(String tag, String value) {
        return getPrefs().getString(tag, value);
    }

    public static void putString(String tag, String value) {
        getEditor().putString(tag, value).apply();
    }
}
