/*
 * Provides the DAO for lexicon delta packages, keyed by Id, and lists the deltas that belong to
 * one lexicon update. getGreenDao caches a LexiconDeltaDao and rebuilds it from a new session on
 * the helper's writable database when the given session's database is absent or closed.
 */
package com.quavivik.dict.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.dao.ILexiconDeltaDao;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.green.beans.DaoMaster;
import com.quavivik.dict.green.beans.DaoSession;
import com.quavivik.dict.green.beans.LexiconDelta;
import com.quavivik.dict.green.beans.LexiconDeltaDao;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.util.List;

import common.AbstractDao;
import common.BaseDaoImpl;
import common.Property;

/**
 * 词库增量upgrade包数据源操作实现对象
 *
 */
public class LexiconDeltaDaoImpl extends BaseDaoImpl<LexiconDelta, Long> implements ILexiconDeltaDao {

    public static final Property ID_FIELD = LexiconDeltaDao.Properties.Id;

    private LexiconDeltaDao mGreenDao;

    @Override
    public Property getKeyProperty() {
        return ID_FIELD;
    }

    @Override
    public AbstractDao<LexiconDelta, Long> getGreenDao(DaoSession daoSession) {
        SQLiteDatabase db = daoSession.getDatabase();

        if(db == null || !db.isOpen()) {
            db = OpenDBHelper.getInstance().getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(db);
            daoSession = mDaoMaster.newSession();
            mGreenDao = daoSession.getLexiconDeltaDao();
        }

        if (mGreenDao == null) {
            mGreenDao = daoSession.getLexiconDeltaDao();
        }

        return mGreenDao;
    }

    @Override
    public List<LexiconDelta> getLexiconDeltaByUpdate(LexiconUpdate lexiconUpdate) {
        // The update's lexicon name is the key passed to the generated relation query, so the
        // update must carry a name, and getGreenDao must already have set mGreenDao.
        return mGreenDao._queryLexiconUpdate_LexiconDeltaList(lexiconUpdate.getLexiconName());
    }

}
