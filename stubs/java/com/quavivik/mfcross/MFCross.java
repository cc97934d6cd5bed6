// Stand-in for the MFCross profile reporter (its reporting host is not in the sources): one
// session id per install, and each reported profile value kept in the app's preferences.
package com.quavivik.mfcross;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MFCross {

    private static MFCross instance;

    private final SharedPreferences prefs;

    public MFCross(Context context) {
        prefs = context.getSharedPreferences("mfcross", Context.MODE_PRIVATE);
    }

    public static void setInstance(MFCross mfCross) {
        instance = mfCross;
    }

    public static String getSessionId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("session_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("session_id", id).apply();
        }
        return id;
    }

    public static void reportProfile(Context context, String team, String key, String value) {
        prefs(context).edit().putString(team + "." + key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return instance != null ? instance.prefs : new MFCross(context).prefs;
    }
}
