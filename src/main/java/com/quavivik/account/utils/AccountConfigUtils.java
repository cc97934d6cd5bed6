package com.quavivik.account.utils;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

/**
 * Account switches stored in the app's preferences (as AppEnvironmentUtils reads the platform
 * flags); a key never stored gives the caller's default.
 */
public class AccountConfigUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceHelper.getInstance(context).getBoolean(key, defValue);
    }
}
