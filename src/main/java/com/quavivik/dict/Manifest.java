/*
 * Holds custom permission name strings as constants in a nested permission class.
 */
package com.quavivik.dict;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.quavivik.dict.permission.JPUSH_MESSAGE";
		public static final String MIPUSH_RECEIVE="com.quavivik.dict.permission.MIPUSH_RECEIVE";
	}
}
