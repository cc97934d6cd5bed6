package com.quavivik.wordbook.db.impl;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.wordbook.db.DBManager;

/**
 * 数据库操作实现基类
 */
public class BaseImpl {

	/**
	 * Subclasses reach the database through the shared DBManager instance.
	 */
	protected static SQLiteDatabase getSQLiteDatabase() {
		return DBManager.getInstance().getSQLiteDatabase();
	}
}
