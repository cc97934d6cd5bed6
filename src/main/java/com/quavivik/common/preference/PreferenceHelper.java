/*
 * Routes preference reads and writes through a content provider. Every read or write call packs an
 * action name, an optional preference name and, where needed, a key and a value or default into
 * ContentValues or query selection arguments. It sends them to PreferenceProvider through the
 * ContentResolver. The provider decodes the request and carries it out on the PreferenceStore
 * singleton, which caches one SharedPreferences and editor pair per name and uses the default
 * preferences when the name is null or empty. Read results and defaults cross as strings encoded
 * by EncodeUtils, with string sets as JSON, and a failed provider call is printed and swallowed.
 */
package com.quavivik.common.preference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.common.AbstractDataProvider;
import com.quavivik.common.CommonDataProvider;
import com.quavivik.common.db.ContentValuesBuilder;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.common.util.JsonUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import junit.framework.Assert;

public class PreferenceHelper
{
	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a reference to a
	 * partly constructed helper.
	 */
	private static volatile PreferenceHelper instance;
	/**
	 * Holds the application context, so the singleton does not keep hold of whatever Activity or
	 * Service first called getInstance.
	 */
	private Context context;
	ContentResolver resolver;

	/**
	 * Registers PreferenceProvider through CommonDataProvider once, when the singleton is first
	 * built, so registration happens before any helper call sends a request.
	 */
	private PreferenceHelper(@NonNull Context context)
	{
		Assert.assertNotNull(context);

		this.context = context.getApplicationContext();
		resolver = this.context.getContentResolver();

		CommonDataProvider.registerProvider(this.context, PreferenceProvider.class);
	}

	/**
	 * Builds the four-column selection that every read shares. Its column order (action,
	 * preference name, key, default) must match the order of the selectionArgs arrays, because
	 * PreferenceProvider.query binds arguments to columns by position.
	 */
	private String buildWhereClause()
	{
		return PreferenceProvider.COLUMN_ACTION + "=? AND " + PreferenceProvider.COLUMN_PREF_NAME + "=? AND " + PreferenceProvider.COLUMN_KEY + "=? AND " + PreferenceProvider.COLUMN_DEF_VALUE + "=?";
	}

	/**
	 * Only the context from the first call is used; later calls return the existing helper and
	 * ignore their argument. A null context on that first call fails the constructor's assertion.
	 */
	public static PreferenceHelper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (PreferenceHelper.class)
			{
				if (instance == null)
				{
					instance = new PreferenceHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Reads column 0 of the first row and then closes the cursor; a null cursor yields null.
	 * Callers convert the string themselves, and any exception thrown here reaches their catch
	 * blocks, which return the default.
	 */
	private String readFirstString(Cursor cursor)
	{
		if (cursor != null)
		{
			cursor.moveToFirst();
			String value = cursor.getString(0);
			cursor.close();

			return value;
		}

		return null;
	}

	public void putLong(String key, long value)
	{
		putLong(null, key, value);
	}

	/**
	 * Every write has this shape: the action, preference name, key and typed value go into
	 * ContentValues and are sent with update, leaving the where clause and arguments null. A null
	 * preference name targets the default preferences. The provider's return value is not checked,
	 * and any exception is printed and dropped, so the caller never learns that a write failed.
	 */
	public void putLong(String preferenceName, String key, long value)
	{
		ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_LONG).putString(PreferenceProvider.COLUMN_PREF_NAME,
				preferenceName).putString(PreferenceProvider.COLUMN_KEY, key).putLong(PreferenceProvider.COLUMN_VALUE, value).build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void putString(String key, String value)
	{
		putString(null, key, value);
	}

	public void putString(String preferenceName, String key, String value)
	{
		ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_STRING).putString(PreferenceProvider.COLUMN_PREF_NAME,
				preferenceName).putString(PreferenceProvider.COLUMN_KEY, key).putString(PreferenceProvider.COLUMN_VALUE, value).build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The set becomes a JSON string here, and the provider turns it back into a HashSet before
	 * storing it.
	 */
	public void putStringSet(String preferenceName, String key, Set<String> values)
	{
		ContentValues contentValues = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_STRING_SET).putString(
				PreferenceProvider.COLUMN_PREF_NAME, preferenceName).putString(PreferenceProvider.COLUMN_KEY, key).putString(PreferenceProvider.COLUMN_VALUE, JsonUtils.toJson(values)).build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), contentValues, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void putStringSet(String key, Set<String> values)
	{
		putStringSet(null, key, values);
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		registerListener(null, listener);
	}

	/**
	 * Unlike reads and writes, listener registration skips the provider and calls PreferenceStore
	 * directly in the calling process. It uses the same name lookup, so a null name means the
	 * default preferences.
	 */
	public void registerListener(String preferenceName, SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		PreferenceStore.getInstance(context).registerListener(preferenceName, listener);
	}

	public void remove(String key)
	{
		remove(null, key);
	}

	public void remove(String preferenceName, String key)
	{
		ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_REMOVE).putString(PreferenceProvider.COLUMN_PREF_NAME,
				preferenceName).putString(PreferenceProvider.COLUMN_KEY, key).build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		unregisterListener(null, listener);
	}

	public void unregisterListener(String preferenceName, SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		PreferenceStore.getInstance(context).unregisterListener(preferenceName, listener);
	}

	public void clear()
	{
		clear(null);
	}

	/**
	 * With a null name this clears the default preferences, not every named file.
	 */
	public void clear(String preferenceName)
	{
		ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_CLEAR).putString(PreferenceProvider.COLUMN_PREF_NAME, preferenceName)
				.build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks the provider to drop its cached pair for this name. A null or empty name is ignored
	 * here because the default pair is never cached. The file's contents are untouched, and the
	 * next access reopens it.
	 */
	public void close(String preferenceName)
	{
		if (!TextUtils.isEmpty(preferenceName))
		{
			ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_CLOSE).putString(PreferenceProvider.COLUMN_PREF_NAME,
					preferenceName).build();

			try
			{
				resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public boolean contains(String key)
	{
		return contains(null, key);
	}

	/**
	 * The default slot is sent as null because contains takes no default. The provider answers
	 * with a boolean encoded by EncodeUtils, which is decoded here; any exception gives false.
	 */
	public boolean contains(String preferenceName, String key)
	{
		try
		{
			Cursor cursor = resolver.query(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), null, buildWhereClause(), new String[]{PreferenceProvider.ACTION_CONTAINS,
					preferenceName, key, null}, null);
			return EncodeUtils.toBoolean(readFirstString(cursor));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The default is encoded into the fourth selection argument, and the provider uses it when the
	 * key is absent. The helper returns its own defValue only when the call throws.
	 */
	public boolean getBoolean(String preferenceName, String key, boolean defValue)
	{
		try
		{
			Cursor cursor = resolver.query(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), null, buildWhereClause(), new String[]{PreferenceProvider.ACTION_GET_BOOLEAN,
					preferenceName, key, EncodeUtils.booleanToString(defValue)}, null);
			return EncodeUtils.toBoolean(readFirstString(cursor));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defValue;
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		return getBoolean(null, key, defValue);
	}

	public float getFloat(String key, float defValue)
	{
		return getFloat(null, key, defValue);
	}

	public float getFloat(String preferenceName, String key, float defValue)
	{
		try
		{
			Cursor cursor = resolver.query(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), null, buildWhereClause(), new String[]{PreferenceProvider.ACTION_GET_FLOAT,
					preferenceName, key, EncodeUtils.floatToString(defValue)}, null);
			return EncodeUtils.toFloat(readFirstString(cursor));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defValue;
	}

	public int getInt(String key, int defValue)
	{
		return getInt(null, key, defValue);
	}

	/**
	 * Trace for getInt(null, "count", 5): the arguments are getInt, null, count and the encoded 5.
	 * The provider decodes 5, calls SharedPreferences.getInt, encodes the stored int (or 5 if the
	 * key is absent) into one row, and that string is decoded back to an int here.
	 */
	public int getInt(String preferenceName, String key, int defValue)
	{
		try
		{
			Cursor cursor = resolver.query(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), null, buildWhereClause(), new String[]{PreferenceProvider.ACTION_GET_INT,
					preferenceName, key, EncodeUtils.intToString(defValue)}, null);
			return EncodeUtils.toInt(readFirstString(cursor));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defValue;
	}

	public long getLong(String key, long defValue)
	{
		return getLong(null, key, defValue);
	}

	public long getLong(String preferenceName, String key, long defValue)
	{
		try
		{
			Cursor cursor = resolver.query(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), null, buildWhereClause(), new String[]{PreferenceProvider.ACTION_GET_LONG,
					preferenceName, key, EncodeUtils.longToString(defValue)}, null);
			return EncodeUtils.toLong(readFirstString(cursor));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defValue;
	}

	public String getString(String key, String defValue)
	{
		return getString(null, key, defValue);
	}

	/**
	 * The default travels as a plain string. Only an exception returns defValue here; a null
	 * cursor makes readFirstString return null, and that null is returned to the caller.
	 */
	public String getString(String preferenceName, String key, String defValue)
	{
		try
		{
			Cursor cursor = resolver.query(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), null, buildWhereClause(), new String[]{PreferenceProvider.ACTION_GET_STRING,
					preferenceName, key, defValue}, null);
			return readFirstString(cursor);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defValue;
	}

	/**
	 * JSON is used in both directions. The default set is encoded for the provider, which decodes
	 * it, looks up the key and encodes the result, and the string read back is decoded into a
	 * HashSet.
	 */
	public Set<String> getStringSet(String preferenceName, String key, Set<String> defValues)
	{
		try
		{
			Cursor cursor = resolver.query(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), null, buildWhereClause(), new String[]{PreferenceProvider.ACTION_GET_STRING_SET,
					preferenceName, key, JsonUtils.toJson(defValues)}, null);
			String value = readFirstString(cursor);

			return JsonUtils.fromJson(value, HashSet.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defValues;
	}

	public Set<String> getStringSet(String key, Set<String> defValues)
	{
		return getStringSet(null, key, defValues);
	}

	public void putBoolean(String preferenceName, String key, boolean value)
	{
		ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_BOOLEAN).putString(PreferenceProvider.COLUMN_PREF_NAME,
				preferenceName).putString(PreferenceProvider.COLUMN_KEY, key).putBoolean(PreferenceProvider.COLUMN_VALUE, value).build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void putBoolean(String key, boolean value)
	{
		putBoolean(null, key, value);
	}

	public void putFloat(String key, float value)
	{
		putFloat(null, key, value);
	}

	public void putFloat(String preferenceName, String key, float value)
	{
		ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_FLOAT).putString(PreferenceProvider.COLUMN_PREF_NAME,
				preferenceName).putString(PreferenceProvider.COLUMN_KEY, key).putFloat(PreferenceProvider.COLUMN_VALUE, value).build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void putInt(String key, int value)
	{
		putInt(null, key, value);
	}

	public void putInt(String preferenceName, String key, int value)
	{
		ContentValues values = ContentValuesBuilder.create().putString(PreferenceProvider.COLUMN_ACTION, PreferenceProvider.ACTION_SET_INT).putString(PreferenceProvider.COLUMN_PREF_NAME,
				preferenceName).putString(PreferenceProvider.COLUMN_KEY, key).putInteger(PreferenceProvider.COLUMN_VALUE, value).build();

		try
		{
			resolver.update(AbstractDataProvider.buildUri(context, PreferenceProvider.URI_PATH), values, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Holds one SharedPreferences together with an editor created once, which every write for that
	 * name reuses and applies immediately.
	 */
	private static class PreferencesEditorPair
	{
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		public PreferencesEditorPair(SharedPreferences preferences, SharedPreferences.Editor editor)
		{
			Assert.assertNotNull(preferences);
			Assert.assertNotNull(editor);

			this.preferences = preferences;
			this.editor = editor;
		}
	}

	/**
	 * Process-local store that carries out the requests PreferenceProvider receives and the
	 * listener calls PreferenceHelper makes directly. Every method first resolves the name to a
	 * pair, then reads from, writes to or registers on it.
	 */
	private static class PreferenceStore
	{
		private static volatile PreferenceStore instance;

		/**
		 * Named pairs, created on first use and removed only by evict; the default pair is held
		 * separately.
		 */
		private Map<String, PreferencesEditorPair> caches = new ConcurrentHashMap<String, PreferencesEditorPair>();
		private Context context;

		private PreferencesEditorPair defaultPreferences;

		private PreferenceStore(@NonNull Context context)
		{
			Assert.assertNotNull(context);

			// Kept from the first getInstance call, which may pass the provider's context or the
			// helper's application context.
			this.context = context;

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			defaultPreferences = new PreferencesEditorPair(sp, sp.edit());
		}

		/**
		 * A null or empty name maps to the default preferences. Any other name gets a pair built
		 * on its first request with MODE_PRIVATE, which is then cached and reused.
		 */
		private PreferencesEditorPair getPreferences(String preferenceName)
		{
			if (TextUtils.isEmpty(preferenceName))
			{
				return defaultPreferences;
			}

			PreferencesEditorPair pair = caches.get(preferenceName);
			if (pair == null)
			{
				SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
				pair = new PreferencesEditorPair(sp, sp.edit());
				caches.put(preferenceName, pair);
			}

			return pair;
		}

		/**
		 * Locks on PreferenceHelper.class, the same monitor the helper's getInstance uses.
		 */
		public static PreferenceStore getInstance(Context context)
		{
			if (instance == null)
			{
				synchronized (PreferenceHelper.class)
				{
					if (instance == null)
					{
						instance = new PreferenceStore(context);
					}
				}
			}
			return instance;
		}

		public void putLong(String key, long value)
		{
			putLong(null, key, value);
		}

		public void putLong(String preferenceName, String key, long value)
		{
			getPreferences(preferenceName).editor.putLong(key, value).apply();
		}

		public void putString(String key, String value)
		{
			putString(null, key, value);
		}

		public void putString(String preferenceName, String key, String value)
		{
			getPreferences(preferenceName).editor.putString(key, value).apply();
		}

		public void putStringSet(String preferenceName, String key, Set<String> values)
		{
			getPreferences(preferenceName).editor.putStringSet(key, values).apply();
		}

		public void putStringSet(String key, Set<String> values)
		{
			putStringSet(null, key, values);
		}

		public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
		{
			registerListener(null, listener);
		}

		public void registerListener(String preferenceName, SharedPreferences.OnSharedPreferenceChangeListener listener)
		{
			getPreferences(preferenceName).preferences.registerOnSharedPreferenceChangeListener(listener);
		}

		public void remove(String key)
		{
			remove(null, key);
		}

		public void remove(String preferenceName, String key)
		{
			getPreferences(preferenceName).editor.remove(key).apply();
		}

		public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
		{
			unregisterListener(null, listener);
		}

		public void unregisterListener(String preferenceName, SharedPreferences.OnSharedPreferenceChangeListener listener)
		{
			getPreferences(preferenceName).preferences.unregisterOnSharedPreferenceChangeListener(listener);
		}

		public void clear()
		{
			clear(null);
		}

		public void clear(String preferenceName)
		{
			getPreferences(preferenceName).editor.clear().apply();
		}

		/**
		 * Drops only the cached pair; the stored values stay, and the next access rebuilds the
		 * pair. The default pair cannot be evicted because empty names are ignored.
		 */
		public void evict(String preferenceName)
		{
			if (!TextUtils.isEmpty(preferenceName))
			{
				caches.remove(preferenceName);
			}
		}

		public boolean contains(String key)
		{
			return contains(null, key);
		}

		public boolean contains(String preferenceName, String key)
		{
			return getPreferences(preferenceName).preferences.contains(key);
		}

		public boolean getBoolean(String preferenceName, String key, boolean defValue)
		{
			return getPreferences(preferenceName).preferences.getBoolean(key, defValue);
		}

		public boolean getBoolean(String key, boolean defValue)
		{
			return getBoolean(null, key, defValue);
		}

		public float getFloat(String key, float defValue)
		{
			return getFloat(null, key, defValue);
		}

		public float getFloat(String preferenceName, String key, float defValue)
		{
			return getPreferences(preferenceName).preferences.getFloat(key, defValue);
		}

		public int getInt(String key, int defValue)
		{
			return getInt(null, key, defValue);
		}

		public int getInt(String preferenceName, String key, int defValue)
		{
			return getPreferences(preferenceName).preferences.getInt(key, defValue);
		}

		public long getLong(String key, long defValue)
		{
			return getLong(null, key, defValue);
		}

		public long getLong(String preferenceName, String key, long defValue)
		{
			return getPreferences(preferenceName).preferences.getLong(key, defValue);
		}

		public String getString(String key, String defValue)
		{
			return getString(null, key, defValue);
		}

		public String getString(String preferenceName, String key, String defValue)
		{
			return getPreferences(preferenceName).preferences.getString(key, defValue);
		}

		public Set<String> getStringSet(String preferenceName, String key, Set<String> defValues)
		{
			return getPreferences(preferenceName).preferences.getStringSet(key, defValues);
		}

		public Set<String> getStringSet(String key, Set<String> defValues)
		{
			return getStringSet(null, key, defValues);
		}

		public void putBoolean(String preferenceName, String key, boolean value)
		{
			getPreferences(preferenceName).editor.putBoolean(key, value).apply();
		}

		public void putBoolean(String key, boolean value)
		{
			putBoolean(null, key, value);
		}

		public void putFloat(String key, float value)
		{
			putFloat(null, key, value);
		}

		public void putFloat(String preferenceName, String key, float value)
		{
			getPreferences(preferenceName).editor.putFloat(key, value).apply();
		}

		public void putInt(String key, int value)
		{
			putInt(null, key, value);
		}

		public void putInt(String preferenceName, String key, int value)
		{
			getPreferences(preferenceName).editor.putInt(key, value).apply();
		}
	}

	/**
	 * Provider side of the protocol: update handles write actions and query handles read actions,
	 * both calling PreferenceStore with mContext. Insert, getType and delete store and return
	 * nothing useful.
	 */
	@Keep
	public static class PreferenceProvider extends AbstractDataProvider
	{
		public static final String URI_PATH = "com.quavivik.common.preferences";

		public final static String COLUMN_ACTION = "_action";
		public final static String COLUMN_PREF_NAME = "_pref_name";
		public final static String COLUMN_KEY = "_key";
		public final static String COLUMN_VALUE = "_value";
		public final static String COLUMN_DEF_VALUE = "_def_value";

		public final static String ACTION_SET_INT = "putInt";
		public final static String ACTION_SET_LONG = "putLong";
		public final static String ACTION_SET_FLOAT = "putFloat";
		public final static String ACTION_SET_BOOLEAN = "putBoolean";
		public final static String ACTION_SET_STRING = "putString";
		public final static String ACTION_SET_STRING_SET = "putStringSet";

		public final static String ACTION_CLEAR = "clear";
		public final static String ACTION_REMOVE = "remove";
		public final static String ACTION_CLOSE = "close";

		public final static String ACTION_GET_INT = "getInt";
		public final static String ACTION_GET_LONG = "getLong";
		public final static String ACTION_GET_FLOAT = "getFloat";
		public final static String ACTION_GET_BOOLEAN = "getBoolean";
		public final static String ACTION_GET_STRING = "getString";
		public final static String ACTION_GET_STRING_SET = "getStringSet";
		public final static String ACTION_CONTAINS = "contains";

		/**
		 * Used only to size the selection map in query; the columns actually read come from the
		 * parsed selection.
		 */
		public static final String[] COLUMNS = new String[]{COLUMN_ACTION, COLUMN_PREF_NAME, COLUMN_KEY, COLUMN_DEF_VALUE};

		@Override
		public String[] getContentPaths()
		{
			return new String[]{URI_PATH};
		}

		@Override
		public Uri insert(@NonNull Uri uri, @Nullable ContentValues values)
		{
			return null;
		}

		public PreferenceProvider(Context context)
		{
			super(context);
		}

		@Override
		public String getType(@NonNull Uri uri)
		{
			return null;
		}

		/**
		 * Reads the action, name and key, then dispatches on the action; unknown actions do
		 * nothing. For the set actions the typed value is unboxed, so a missing value column
		 * throws NullPointerException. A null action also throws in the switch.
		 */
		@Override
		public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where, @Nullable String[] selectionArgs)
		{
			String action = values.getAsString(COLUMN_ACTION);
			String preferenceName = values.getAsString(COLUMN_PREF_NAME);
			String key = values.getAsString(COLUMN_KEY);
			switch (action)
			{
				case ACTION_SET_BOOLEAN:
					PreferenceStore.getInstance(mContext).putBoolean(preferenceName, key, values.getAsBoolean(COLUMN_VALUE));
					break;
				case ACTION_SET_INT:
					PreferenceStore.getInstance(mContext).putInt(preferenceName, key, values.getAsInteger(COLUMN_VALUE));
					break;
				case ACTION_SET_FLOAT:
					PreferenceStore.getInstance(mContext).putFloat(preferenceName, key, values.getAsFloat(COLUMN_VALUE));
					break;
				case ACTION_SET_LONG:
					PreferenceStore.getInstance(mContext).putLong(preferenceName, key, values.getAsLong(COLUMN_VALUE));
					break;
				case ACTION_SET_STRING:
					PreferenceStore.getInstance(mContext).putString(preferenceName, key, values.getAsString(COLUMN_VALUE));
					break;
				case ACTION_SET_STRING_SET:
					// Reverses the JSON encoding done in PreferenceHelper.putStringSet.
					PreferenceStore.getInstance(mContext).putStringSet(preferenceName, key, JsonUtils.fromJson(values.getAsString(COLUMN_VALUE), HashSet.class));
					break;
				case ACTION_REMOVE:
					PreferenceStore.getInstance(mContext).remove(preferenceName, key);
					break;
				case ACTION_CLEAR:
					PreferenceStore.getInstance(mContext).clear(preferenceName);
					break;
				case ACTION_CLOSE:
					PreferenceStore.getInstance(mContext).evict(preferenceName);
					break;
				default:
					break;
			}

			// Always reports zero rows; the helper never reads this count.
			return 0;
		}

		/**
		 * Answers one read per call with a cursor that has a single _value column. An empty
		 * selection gives a cursor with no rows. Otherwise exactly one row is added, holding the
		 * encoded result, or null for an unknown action.
		 */
		@Override
		public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder)
		{
			MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE});
			if (!TextUtils.isEmpty(selection))
			{
				// The map is access-ordered, but each column is put once and get runs only after
				// binding, so iteration during binding follows the column order of the clause.
				LinkedHashMap<String, String> selectionMap = new LinkedHashMap<String, String>(COLUMNS.length, 1f, true);

				// Collect the column names of the "col=? AND ..." selection in their given order
				String[] sels = selection.split(" AND ");
				if (sels != null)
				{
					for (String sel : sels)
					{
						// Splitting "_key=?" gives the column name and the placeholder; a part
						// without "=" is skipped.
						String[] pair = sel.split("=");
						if (pair != null && pair.length > 1)
						{
							selectionMap.put(pair[0].trim(), pair[1].trim());
						}
					}
				}

				// Bind each selection argument to its column by position
				if (selectionArgs != null)
				{
					Set<Map.Entry<String, String>> entrys = selectionMap.entrySet();
					Map.Entry<String, String>[] mEntries = entrys.toArray(new Map.Entry[entrys.size()]);
					// Argument i is bound to the i-th parsed column, so there must be at least as
					// many arguments as columns. With buildWhereClause the order is action, name,
					// key, default.
					int i = 0;
					for (Map.Entry<String, String> entry : mEntries)
					{
						String val = selectionArgs[i];
						// The text null, in either case, is read as a null value, so a string
						// default spelled that way arrives here as null.
						if ("null".equals(val) || "NULL".equals(val))
						{
							val = null;
						}
						entry.setValue(val);
						i++;
					}
				}

				String action = selectionMap.get(COLUMN_ACTION);
				String preferenceName = selectionMap.get(COLUMN_PREF_NAME);
				String key = selectionMap.get(COLUMN_KEY);
				String defValue = selectionMap.get(COLUMN_DEF_VALUE);

				String value = null;
				// A selection without _action leaves action null, which throws
				// NullPointerException here. Each result is turned back into a string with the
				// same encoder the helper decodes with.
				switch (action)
				{
					case ACTION_CONTAINS:
						value = EncodeUtils.booleanToString(PreferenceStore.getInstance(mContext).contains(preferenceName, key));
						break;
					case ACTION_GET_BOOLEAN:
						value = EncodeUtils.booleanToString(PreferenceStore.getInstance(mContext).getBoolean(preferenceName, key, EncodeUtils.toBoolean(defValue)));
						break;
					case ACTION_GET_INT:
						value = EncodeUtils.intToString(PreferenceStore.getInstance(mContext).getInt(preferenceName, key, EncodeUtils.toInt(defValue)));
						break;
					case ACTION_GET_FLOAT:
						value = EncodeUtils.floatToString(PreferenceStore.getInstance(mContext).getFloat(preferenceName, key, EncodeUtils.toFloat(defValue)));
						break;
					case ACTION_GET_LONG:
						value = EncodeUtils.longToString(PreferenceStore.getInstance(mContext).getLong(preferenceName, key, EncodeUtils.toLong(defValue)));
						break;
					case ACTION_GET_STRING:
						value = PreferenceStore.getInstance(mContext).getString(preferenceName, key, defValue);
						break;
					case ACTION_GET_STRING_SET:
						value = JsonUtils.toJson(PreferenceStore.getInstance(mContext).getStringSet(preferenceName, key, JsonUtils.fromJson(defValue, HashSet.class)));
						break;
					default:
						break;
				}

				cursor.addRow(new Object[]{value});
			}

			return cursor;
		}

		/**
		 * Deletion does nothing here; removing a key goes through update with ACTION_REMOVE.
		 */
		@Override
		public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] selectionArgs)
		{
			return 0;
		}
	}
}
