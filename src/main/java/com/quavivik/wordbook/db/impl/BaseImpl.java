package com.quavivik.wordbook.db.impl;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.wordbook.db.DBOperationController;

/**
 * 数据库操作实现基类
 */
public class BaseImpl {

	/**
	 * Subclasses reach the database through the shared DBOperationController.
	 */
	protected static SQLiteDatabase getSQLiteDatabase() {
		return DBOperationController.instance().getSQLiteDatabase();
	}
}
