package com.quavivik.database;

import android.content.Context;
import android.content.SharedPreferences;

/** A small key/value store shared by the app's modules (the push SDK keeps its alias, tags and switches here). */
public class SharedDatabase {

    private static SharedDatabase sInstance;

    private final SharedPreferences preferences;

    private SharedDatabase(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("shared_database", Context.MODE_PRIVATE);
    }

    public static synchronized SharedDatabase instance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedDatabase(context);
        }
        return sInstance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
