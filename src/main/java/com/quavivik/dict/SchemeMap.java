/*
 * Keeps a static, mutable table from scheme path names to the activity class to launch, seeded
 * with WelcomeActivity for main_activity; PATH_WEB has no entry, so callers check it separately.
 */
package com.quavivik.dict;

import java.util.HashMap;

public class SchemeMap {

	public static final String PATH_MAIN_ACTIVITY = "main_activity";
	public static final String PATH_WEB = "web";
	private static final HashMap<String, Class<?>> sSchemeMaps = new HashMap<String, Class<?>>();
	static {
		sSchemeMaps.put(PATH_MAIN_ACTIVITY, WelcomeActivity.class);
	}

	public static Class<?> getScheme(final String path) {
		return sSchemeMaps.get(path);
	}

	public static void putScheme(final String path, final Class<?> classVal) {
		sSchemeMaps.put(path, classVal);
	}
}
