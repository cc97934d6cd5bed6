/*
 * Provides the DAO for per-lexicon update records, whose key is the String lexicon name, and adds
 * a lookup by that name. The DAO is cached in mGreenDao and rebuilt on a fresh writable database
 * when the given session's database is absent or closed.
 */
package com.quavivik.dict.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.dao.ILexiconUpdateDao;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.green.beans.DaoMaster;
import com.quavivik.dict.green.beans.DaoSession;
import com.quavivik.dict.green.beans.LexiconUpdate;
import com.quavivik.dict.green.beans.LexiconUpdateDao;

import java.util.List;

import common.AbstractDao;
import common.BaseDaoImpl;
import common.Property;

/**
 * 词库更新信息数据源操作实现对象
 *
 */
public class LexiconUpdateDaoImpl extends BaseDaoImpl<LexiconUpdate, String> implements ILexiconUpdateDao {

    public static final Property ID_FIELD = LexiconUpdateDao.Properties.LexiconName;

    private LexiconUpdateDao mGreenDao;

    @Override
    public List<LexiconUpdate> getLexiconUpdate(String lexiconName) {
        // Relies on mGreenDao having been set by getGreenDao; it matches rows by exact lexicon
        // name and returns all of them as a list.
        return mGreenDao.queryBuilder().where(LexiconUpdateDao.Properties.LexiconName.eq(lexiconName)).list();
    }

    @Override
    public Property getKeyProperty() {
        return ID_FIELD;
    }

    @Override
    public AbstractDao<LexiconUpdate, String> getGreenDao(DaoSession daoSession) {
        SQLiteDatabase db = daoSession.getDatabase();

        // A closed or missing connection means building a new DaoMaster and session, and the
        // cached DAO is then replaced.
        if(db == null || !db.isOpen()) {
            db = OpenDBHelper.getInstance().getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(db);
            daoSession = mDaoMaster.newSession();
            mGreenDao = daoSession.getLexiconUpdateDao();
        }

        if (mGreenDao == null) {
            mGreenDao = daoSession.getLexiconUpdateDao();
        }

        return mGreenDao;
    }
}
