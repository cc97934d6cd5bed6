/*
 * Exposes a read-only content provider whose query answers with a single row that describes this
 * app install: package name, channel, current user id and version info, all read from the
 * provider's Context at query time. The URI, projection, selection and sort order are ignored, so
 * every query gets the same four-column row. Delete, update and insert change nothing, and getType
 * reports no MIME type.
 */
package com.quavivik.dict.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import core.PushInfoCursor;
import common.UserSession;

public class HJPushServiceProvider extends ContentProvider {
	private static final UriMatcher sUriMatcher = new UriMatcher(0);
	/**
	 * Built by concatenation; the resulting authority and CONTENT_URI are what clients must use to
	 * reach this provider.
	 */
	public static final String CONTENT_AUTHORITY = "com." + "quavivik.dict.push.HJPushServiceProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

	public HJPushServiceProvider() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored; the caller simply gets its own URI back.
		return uri;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		PushInfoCursor cursor = null;
		
		try{
			// Column order here must match the order in which values are added to item below,
			// since PushInfoCursor pairs them by position.
			String[] field = {"appid", "source", "user", "version"};
			ArrayList<ArrayList> fieldValue = new ArrayList<ArrayList>();
			ArrayList item = new ArrayList();
			item.add(HJPushUtil.getPackageName(getContext()));
			item.add(HJPushUtil.getPackageChannel(getContext()));
			item.add(UserSession.getUserId(getContext()));
			item.add(HJPushUtil.getVersionInfo(getContext()));
			fieldValue.add(item);
			cursor = new PushInfoCursor(field, fieldValue);
		}catch(Exception e){
			e.printStackTrace();
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
