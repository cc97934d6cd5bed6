/*
 * Reads and writes single values in a private SharedPreferences file chosen by name on every call,
 * so the same key under two names lives in two separate files. Plain getters fall back to fixed
 * defaults (false, 0, 0L or an empty string), while the WithDefault variants take the caller's.
 * The short getBoolean, getInt, getLong and getString names forward to the numbered methods. Every
 * write opens its own editor and commits it synchronously before returning.
 */
package com.quavivik.dict.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 包装 SharedPreferences
 * <p/>
 * 读写键值需要：name key value
 */
public class PreferenceHelper2 {

    /**
     * Lets a caller tell a key that was never written from one stored with the same value the
     * getters use as their default.
     */
    public static boolean hasKey(Context context, String name, String key) {
        return getPreferences(context, name).contains(key);
    }

    /*
* 获取boolean值
*/
    public static boolean getBoolean6(Context context, String name, String key) {
        SharedPreferences pref = getPreferences(context, name);
        // An absent key reads as false; a key stored under another type makes SharedPreferences
        // throw ClassCastException rather than return the default.
        return pref.getBoolean(key, false);
    }

    /*
* 获取boolean值
*/
    public static boolean getBooleanWithDefault(Context context, String name, String key, boolean defValue) {
        SharedPreferences pref = getPreferences(context, name);
        return pref.getBoolean(key, defValue);
    }

    // The same reads under the names most callers use.
    public static boolean getBoolean(Context context, String name, String key) {
        return getBoolean6(context, name, key);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return getBooleanWithDefault(context, name, key, defValue);
    }

    public static int getInt(Context context, String name, String key) {
        return getInt5(context, name, key);
    }

    public static long getLong(Context context, String name, String key) {
        return getLong5(context, name, key);
    }

    public static String getString(Context context, String name, String key) {
        return getString5(context, name, key);
    }

    /**
     * A new editor each time, so every put below is its own one-key transaction.
     */
    private static SharedPreferences.Editor getEditor(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    /*
 * 获取int值
 */
    public static int getInt5(Context context, String name, String key) {
        SharedPreferences pref = getPreferences(context, name);
        // 0 stands for both a stored zero and a missing key; use hasKey to tell them apart.
        return pref.getInt(key, 0);

    }

    public static long getLong5(Context context, String name, String key) {
        SharedPreferences pref = getPreferences(context, name);
        return pref.getLong(key, 0);
    }

    private static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /*
  * 获取String值
  */
    public static String getString5(Context context, String name, String key) {
        SharedPreferences pref = getPreferences(context, name);
        return pref.getString(key, "");
    }

    /*
      * 获取String值并设置默认值
      */
    public static String getStringWithDefault(Context context, String name, String key, String defaultValue) {
        SharedPreferences pref = getPreferences(context, name);
        return pref.getString(key, defaultValue);
    }

    /*
  * 设置Boolean值
  */
    public static void putBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context, name);
        editor.putBoolean(key, value);
        // commit writes to disk on the calling thread before returning; its success flag is
        // dropped.
        editor.commit();
    }

    /*
     * 设置Integer值
     */
    public static void putInt(Context context, String name, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context, name);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String name, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context, name);
        editor.putLong(key, value);
        editor.commit();
    }

    /*
       * 设置String值
       */
    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context, name);
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(Context context, String name, String key) {
        getEditor(context, name).remove(key).commit();
    }

    public static void clear(Context context, String name) {
        // Empties only the file called name; other preference files keep their keys.
        getEditor(context, name).clear().commit();
    }
}
