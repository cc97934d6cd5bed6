/*
 * Binds the generic BaseServiceImpl to DUsers records, giving it the shared OpenDBHelper instance
 * as its database helper.
 */
package com.quavivik.dict.daoService.impl;

import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.green.beans.DUsers;

import o.BaseServiceImpl;

public class DUsersServiceImpl extends BaseServiceImpl<DUsers> {
	
	@Override
	protected SQLiteOpenHelper getDBHelper() {
		return mHelper;
	}
	
	private final SQLiteOpenHelper mHelper = OpenDBHelper.getInstance();
}
