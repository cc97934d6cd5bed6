/*
 * Lazily builds one process-wide holder that opens the writable database from OpenDBHelper, wraps
 * it in a DaoMaster and keeps a single DaoSession for all DAOs.
 */
package com.quavivik.dict.framework.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.DaoSession;

public class DBRunTime {

	public static volatile DBRunTime		sDBRunTime;
	private SQLiteOpenHelper 		mSQLiteOpenHelper;
	private DaoMaster   mDaoMaster;
	private DaoSession 	mSession;
	private DBRunTime() {
		mSQLiteOpenHelper = OpenDBHelper.getInstance();
		mDaoMaster = new DaoMaster(mSQLiteOpenHelper.getWritableDatabase());
		mSession = mDaoMaster.newSession();
	}

	public static DBRunTime getInstance() {
		// Double-checked locking on the volatile field makes the database open only once even when
		// threads race here.
		if (null == sDBRunTime) {
			synchronized (DBRunTime.class) {
				if (null == sDBRunTime) {
					sDBRunTime = new DBRunTime();
				}
			}
		}
		return sDBRunTime;
	}

	public DaoSession getSession() {
		return mSession;
	}
}
