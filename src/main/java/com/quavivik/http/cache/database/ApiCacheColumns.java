/*
 * Names the ApiCache table and its columns for cached API responses: the URL, the local file path,
 * the file size, and the Last-Modified and Expires header values. The class also inherits the _ID
 * and _COUNT names from BaseColumns, alongside its own ID column.
 */
package com.quavivik.http.cache.database;

import android.provider.BaseColumns;

public class ApiCacheColumns implements BaseColumns {
	
	public static final String TABLE_NAME = "ApiCache";
	
	/**
	 * 缓存ID
	 */
	public static final String COLUMN_ID = "ID";
	/**
	 * 缓存URL
	 */
	public static final String COLUMN_URL ="url";
	
	/**
	 * 本地缓存文件路径
	 */
	public static final String COLUMN_FILE_PATH ="filepath";
	
	/**
	 * HttpHeader.LastModify
	 */
	public static final String COLUMN_LAST_MODIFY ="lastmodify";
	
	/**
	 * HttpHeader.Expires
	 */
	public static final String COLUMN_EXPIRES ="expires";
	
	/**
	 * 本地缓存文件大小
	 */
	public static final String COLUMN_CONTENT_LENGTH ="contentlength";
	
}
