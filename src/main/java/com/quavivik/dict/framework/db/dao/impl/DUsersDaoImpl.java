/*
 * Binds the generic greenDAO base to user entities keyed by the UserID property, so the inherited
 * findById looks users up by that column. getGreenDao caches the session's user DAO on first use.
 * If the given session has no database, it instead takes a new DAO on the helper's writable
 * database and replaces the cached one.
 */
package com.quavivik.dict.framework.db.dao.impl;

import com.quavivik.dict.framework.db.dao.IDUsersDao;
import com.quavivik.dict.framework.db.dao.OpenDBHelper;
import com.quavivik.dict.framework.db.dao.base.BasicGreenDao;
import com.quavivik.dict.greendaolib.DUsers;
import com.quavivik.dict.greendaolib.DUsersDao;
import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

public class DUsersDaoImpl extends BasicGreenDao<DUsers, Long> implements IDUsersDao {

	public static final Property ID_FIELD = DUsersDao.Properties.UserID;
	
	private DUsersDao mGreenDao;
	
	@Override
	public AbstractDao<DUsers, Long> getGreenDao(DaoSession session) {
		if (null == session.getDatabase()){
			Database db = OpenDBHelper.getInstance().getWritableDb();
    		DaoMaster mDaoMaster = new DaoMaster(db);
    		DaoSession mSession = mDaoMaster.newSession();
    		mGreenDao = mSession.getDUsersDao();
		}
		if (null == mGreenDao) {
			mGreenDao = session.getDUsersDao();
		}
		return mGreenDao;
	}

	@Override
	public Property getKeyProperty() {
		return ID_FIELD;
	}

}
