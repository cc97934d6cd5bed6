/*
 * Supplies the DAO for the users table to the base class and reports UserID as the key property.
 * getGreenDao caches one DUsersDao in mGreenDao and keeps reusing it while the given session's
 * database is open.
 */
package com.quavivik.dict.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.dao.IDUsersDao;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.green.beans.DUsers;
import com.quavivik.dict.green.beans.DUsersDao;
import com.quavivik.dict.green.beans.DaoMaster;
import com.quavivik.dict.green.beans.DaoSession;

import common.AbstractDao;
import common.BaseDaoImpl;
import common.Property;

/**
 * 
 * @description: DUser数据源操作实现对象
 * 
 */
public class DUsersDaoImpl extends BaseDaoImpl<DUsers, Long> implements
		IDUsersDao {

	public static final Property ID_FIELD = DUsersDao.Properties.UserID;

	private DUsersDao mGreenDao;

	@Override
	public Property getKeyProperty() {
		return ID_FIELD;
	}

	@Override
	public AbstractDao<DUsers, Long> getGreenDao(DaoSession daoSession) {
		SQLiteDatabase db = daoSession.getDatabase();

		// A missing or closed connection gets a new session on the helper's writable database, and
		// the cached DAO is replaced even if one was already set.
		if (db == null || !db.isOpen()) {
			db = OpenDBHelper.getInstance().getWritableDatabase();
			DaoMaster mDaoMaster = new DaoMaster(db);
			daoSession = mDaoMaster.newSession();
			mGreenDao = daoSession.getDUsersDao();
		}

		if (mGreenDao == null) {
			mGreenDao = daoSession.getDUsersDao();
		}

		return mGreenDao;
	}

}
