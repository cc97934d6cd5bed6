/*
 * Wraps one named SharedPreferences file so callers can read and write it without handling an
 * editor themselves. The constructor opens the file and creates one editor, which every write
 * method reuses. Each write applies at once, so later reads see the change in memory while the
 * disk write happens asynchronously. Reads and listener calls go straight to the SharedPreferences
 * object.
 */
package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

import junit.framework.Assert;

public class PreferenceFile
{
	/**
	 * Created once in the constructor and shared by every write. Each write ends with apply, so no
	 * edit is left pending for the next call.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;

	/**
	 * Uses MODE_PRIVATE, so only the calling application can open the file.
	 */
	public PreferenceFile(Context context, String preferenceName)
	{
		this(context, preferenceName, Context.MODE_PRIVATE);
	}

	/**
	 * Fails with an assertion error before the file is opened when the context is null or the name
	 * is null or empty.
	 */
	public PreferenceFile(Context context, String preferenceName, int mode)
	{
		Assert.assertNotNull("context should not be null", context);
		Assert.assertTrue("preferenceName should not be null or empty", !TextUtils.isEmpty(preferenceName));

		preferences = context.getSharedPreferences(preferenceName, mode);
		editor = preferences.edit();
	}

	/**
	 * Removes every key in the file, not only keys written through this object.
	 */
	public void clear()
	{
		editor.clear();
		editor.apply();
	}

	public boolean contains(String key)
	{
		return preferences.contains(key);
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		return preferences.getBoolean(key, defValue);
	}

	public float getFloat(String key, float defValue)
	{
		return preferences.getFloat(key, defValue);
	}

	public int getInt(String key, int defValue)
	{
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue)
	{
		return preferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue)
	{
		return preferences.getString(key, defValue);
	}

	public Set<String> getStringSet(String key, Set<String> defValues)
	{
		return preferences.getStringSet(key, defValues);
	}

	public void putBoolean(String key, boolean value)
	{
		editor.putBoolean(key, value);
		editor.apply();
	}

	public void putFloat(String key, float value)
	{
		editor.putFloat(key, value);
		editor.apply();
	}

	public void putInt(String key, int value)
	{
		editor.putInt(key, value);
		editor.apply();
	}

	public void putLong(String key, long value)
	{
		editor.putLong(key, value);
		editor.apply();
	}

	public void putString(String key, String value)
	{
		editor.putString(key, value);
		editor.apply();
	}

	public void putStringSet(String key, Set<String> values)
	{
		editor.putStringSet(key, values);
		editor.apply();
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void remove(String key)
	{
		editor.remove(key);
		editor.apply();
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
