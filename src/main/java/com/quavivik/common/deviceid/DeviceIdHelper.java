package com.quavivik.common.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** The device id the app reports: ANDROID_ID, else a random id kept in the app's preferences. */
public class DeviceIdHelper {

    private final SharedPreferences preferences;

    public DeviceIdHelper(Context context) {
        preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    public String getDeviceId(Context context) {
        String id = preferences.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
