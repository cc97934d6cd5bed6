/*
 * Saves and reads the login type and user id in preferences, reaching them through the Context
 * held by ContextHolder, so every call depends on setContext having run first.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;

public class LoginPreferences {
    public static final String LOGIN_TYPE_KEY = "bi_preference_key_login_type";
    public static final String USER_ID_KEY = "bi_preference_key_user_id";

    /**
     * Returns null when no Context is held; otherwise it returns the stored type, or "0" when none
     * was saved.
     */
    public static String getLoginType() {
        String type = null;
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            type = PreferenceHelper.getInstance(context).getString(LOGIN_TYPE_KEY, "0");
        }
        return type;
    }

    /**
     * Returns null when no Context is held; otherwise it returns the stored id, or an empty string
     * when none was saved.
     */
    public static String getUserId() {
        String id = null;
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            id = PreferenceHelper.getInstance(context).getString(USER_ID_KEY, "");
        }
        return id;
    }

    /**
     * A null or empty type is saved as "0", the same default getLoginType returns; with no Context
     * the call does nothing.
     */
    public static void setLoginType(String type) {
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            PreferenceHelper.getInstance(context).putString(LOGIN_TYPE_KEY, TextUtils.isEmpty(type) ? "0" : type);
        }
    }

    /**
     * A null or empty id is saved as an empty string; with no Context the call does nothing.
     */
    public static void setUserId(String id) {
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            PreferenceHelper.getInstance(context).putString(USER_ID_KEY, TextUtils.isEmpty(id) ? "" : id);
        }
    }
}
