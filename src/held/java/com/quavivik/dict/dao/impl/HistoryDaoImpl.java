/*
 * Gives the base class the History DAO, keyed by Id, and adds two reads on the history table. One
 * read finds a row by translated text and direction code; the other lists all rows for a set of
 * direction codes, newest first. Both reads use mGreenDao, which only getGreenDao assigns, so
 * getGreenDao must have run before either of them.
 */
package com.quavivik.dict.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.dao.IHistoryDao;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.green.beans.DaoMaster;
import com.quavivik.dict.green.beans.DaoSession;
import com.quavivik.dict.green.beans.History;
import com.quavivik.dict.green.beans.HistoryDao;

import java.util.List;

import common.AbstractDao;
import common.BaseDaoImpl;
import common.Property;
import common.QueryBuilder;
import common.WhereCondition;

public class HistoryDaoImpl extends BaseDaoImpl<History, Long> implements
        IHistoryDao {

    public static final Property ID_FIELD = HistoryDao.Properties.Id;

    private HistoryDao mGreenDao;

    @Override
    public Property getKeyProperty() {
        return ID_FIELD;
    }

    @Override
    public AbstractDao<History, Long> getGreenDao(DaoSession daoSession) {
        SQLiteDatabase db = daoSession.getDatabase();

        // An absent or closed connection is replaced by a new session on the helper's writable
        // database, and the cached DAO is swapped even when already set; an open session only
        // fills an empty cache.
        if(db == null || !db.isOpen()) {
            db = OpenDBHelper.getInstance().getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(db);
            daoSession = mDaoMaster.newSession();
            mGreenDao = daoSession.getHistoryDao();
        }

        if (mGreenDao == null) {
            mGreenDao = daoSession.getHistoryDao();
        }

        return mGreenDao;
    }

    @Override
    public History findById(final String text, final int whatToWhat) {
        WhereCondition textCond = HistoryDao.Properties.TranslatedText.eq(text);
        WhereCondition wtwCond = HistoryDao.Properties.WhatToWhat.eq(Integer.valueOf(whatToWhat));
        // Both conditions must hold, and when several rows match, the first one in list order is
        // returned.
        List<History> histories = mGreenDao.queryBuilder().where(wtwCond, textCond).list();
        if (histories == null || histories.isEmpty()) {
            return null;
        }

        return histories.get(0);
    }

    @Override
    public List<History> findByWhatToWhat(final Integer... wtw) {
        QueryBuilder<History> qb = mGreenDao.queryBuilder();
        // The direction codes become an IN condition, and sorting Time descending puts the most
        // recent entries first.
        qb.where(HistoryDao.Properties.WhatToWhat.in(wtw)).orderDesc(HistoryDao.Properties.Time);
        return qb.list();
    }
}
