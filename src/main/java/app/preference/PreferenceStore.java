package app.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppConfig;

import java.util.Set;

/**
 * Keeps no state; every call fetches the PreferenceHelper instance for the context held by
 * AppConfig. Because init does nothing, AppConfig must already hold a context before any method
 * here is called.
 */
@Deprecated
public class PreferenceStore {

    /**
     * Return application context
     *
     * @return application context
     */
    @Deprecated
    private static Context getAppContext() {
        // The application context always comes from the AppConfig singleton, never from a caller.
        return AppConfig.getInstance().getContext();
    }


    /**
     * Does nothing.
     *
     * @param context context
     */
    @Deprecated
    public static void init(Context context) {
    }

    /**
     * Return the preference entry of the specified key, or false if it is not set.
     *
     * @param key key of the preference entry
     * @return preference boolean value
     */
    @Deprecated
    public static boolean getBoolean(String key) {
        return PreferenceHelper.getInstance(getAppContext()).getBoolean(key, false);
    }

    /**
     * Return the preference entry of the specified key.
     *
     * @param key          key to set preference entry
     * @param defaultValue default value
     * @return preference boolean value
     */
    @Deprecated
    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        // Returns the stored boolean for the key, falling back to defaultValue.
        return PreferenceHelper.getInstance(getAppContext()).getBoolean(key, defaultValue);
    }

    /**
     * Return the preference entry of the specified key.
     *
     * @param key          key to set preference entry
     * @param defaultValue default value
     */
    @Deprecated
    public static float getFloat(String key, float defaultValue) {
        return PreferenceHelper.getInstance(getAppContext()).getFloat(key, defaultValue);
    }

    /**
     * Return the preference entry of the specified key.
     *
     * @param key          key to set preference entry
     * @param defaultValue default value
     */
    @Deprecated
    public static int getInt(String key, int defaultValue) {
        return PreferenceHelper.getInstance(getAppContext()).getInt(key, defaultValue);
    }

    /**
     * Return the preference entry of the specified key.
     *
     * @param key          key to set preference entry
     * @param defaultValue default value
     */
    @Deprecated
    public static long getLong(String key, long defaultValue) {
        return PreferenceHelper.getInstance(getAppContext()).getLong(key, defaultValue);
    }

    /**
     * Return the preference entry of the specified key.
     *
     * @param key          key to set preference entry
     * @param defaultValue default value
     */
    @Deprecated
    public static String getString(String key, String defaultValue) {
        return PreferenceHelper.getInstance(getAppContext()).getString(key, defaultValue);
    }

    /**
     * Return the preference entry of the specified key.
     *
     * @param key          key to set preference entry
     * @param defaultValue default value
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Deprecated
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        // TargetApi only silences lint. It does not stop this from running on releases before
        // string sets existed, so callers must check the release themselves.
        return PreferenceHelper.getInstance(getAppContext()).getStringSet(key, defaultValue);
    }

    /**
     * Add or update a preference entry, specified by the given key and value.
     *
     * @param key   key
     * @param value value
     */
    @Deprecated
    public static void putBoolean(String key, boolean value) {
        PreferenceHelper.getInstance(getAppContext()).putBoolean(key, value);
    }

    /**
     * Add or update a preference entry, specified by the given key and value.
     *
     * @param key   key
     * @param value value
     */
    @Deprecated
    public static void putFloat(String key, float value) {
        PreferenceHelper.getInstance(getAppContext()).putFloat(key, value);
    }

    /**
     * Add or update a preference entry, specified by the given key and value.
     *
     * @param key   key
     * @param value value
     */
    @Deprecated
    public static void putInt(String key, int value) {
        PreferenceHelper.getInstance(getAppContext()).putInt(key, value);
    }

    /**
     * Add or update a preference entry, specified by the given key and value.
     *
     * @param key   key
     * @param value value
     */
    @Deprecated
    public static void putLong(String key, long value) {
        PreferenceHelper.getInstance(getAppContext()).putLong(key, value);
    }

    /**
     * Add or update a preference entry, specified by the given key and value.
     *
     * @param key   key
     * @param value value
     */
    @Deprecated
    public static void putString(String key, String value) {
        PreferenceHelper.getInstance(getAppContext()).putString(key, value);
    }

    /**
     * Add or update a preference entry, specified by the given key and value.
     *
     * @param key   key
     * @param value value
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Deprecated
    public static void putStringSet(String key, Set<String> value) {
        // Same release note as getStringSet: nothing here checks the platform version at runtime.
        PreferenceHelper.getInstance(getAppContext()).putStringSet(key, value);
    }

    /**
     * register a shared preference listener
     *
     * @param listener listener
     */
    @Deprecated
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceHelper.getInstance(getAppContext()).registerListener(listener);
    }

    /**
     * remove the preference entry of the specified key
     *
     * @param key key
     */
    @Deprecated
    public static void remove(String key) {
        PreferenceHelper.getInstance(getAppContext()).remove(key);
    }

    /**
     * Pass the same listener instance that was given to registerListener, or nothing is removed.
     */
    @Deprecated
    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceHelper.getInstance(getAppContext()).unregisterListener(listener);
    }

    /**
     * clear the preference
     */
    @Deprecated
    public static void clear() {
        // Clears whatever store the shared helper instance holds, not only keys written through
        // this class.
        PreferenceHelper.getInstance(getAppContext()).clear();
    }
}
