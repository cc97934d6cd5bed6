/*
 * Supplies the translation-history DAO to the base class and adds two reads: every record newest
 * first, and the newest record for a given text and language pair. getKeyProperty reports the Text
 * property as the key, while the entity's key type is Long. Both reads use mGreenDao, so
 * getGreenDao must have set it first; that method caches the DAO and rebuilds it on a fresh
 * writable database when the session's database is absent or closed.
 */
package com.quavivik.dict.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.dao.ITranslationHistoryDao;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.green.beans.DaoMaster;
import com.quavivik.dict.green.beans.DaoSession;
import com.quavivik.dict.green.beans.TranslationHistory;
import com.quavivik.dict.green.beans.TranslationHistoryDao;

import java.util.List;

import common.AbstractDao;
import common.BaseDaoImpl;
import common.Property;
import common.QueryBuilder;

public class TranslationHistoryDaoImpl extends BaseDaoImpl<TranslationHistory, Long> implements
        ITranslationHistoryDao {

    public static final Property ID_FIELD = TranslationHistoryDao.Properties.Text;

    private TranslationHistoryDao mGreenDao;

    @Override
    public AbstractDao<TranslationHistory, Long> getGreenDao(DaoSession daoSession) {
        SQLiteDatabase db = daoSession.getDatabase();

        if(db == null || !db.isOpen()) {
            db = OpenDBHelper.getInstance().getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(db);
            daoSession = mDaoMaster.newSession();
            mGreenDao = daoSession.getTranslationHistoryDao();
        }

        if (mGreenDao == null) {
            mGreenDao = daoSession.getTranslationHistoryDao();
        }

        return mGreenDao;
    }

    @Override
    public Property getKeyProperty() {
        return ID_FIELD;
    }

    /**
     * Every row goes through an Id isNotNull condition, newest first by Time.
     */
    @Override
    public List<TranslationHistory> findAll() {
        QueryBuilder<TranslationHistory> qb = mGreenDao.queryBuilder();
        qb.where(TranslationHistoryDao.Properties.Id.isNotNull()).orderDesc(TranslationHistoryDao.Properties.Time);
        return qb.list();
    }

    @Override
    public TranslationHistory findSingleHis(String originText, String srcLang, String detLang) {
        QueryBuilder<TranslationHistory> qb = mGreenDao.queryBuilder();
        // Source text, target language and source language are all matched; detLang goes to LangTo
        // and srcLang goes to LangFrom.
        qb.where(TranslationHistoryDao.Properties.Text.eq(originText),
                TranslationHistoryDao.Properties.LangTo.eq(detLang),
                TranslationHistoryDao.Properties.LangFrom.eq(srcLang));
        List<TranslationHistory> list = qb.orderDesc(TranslationHistoryDao.Properties.Time).list();
        // Ordering Time descending makes the first element the most recent match, and no match
        // gives null.
        return !list.isEmpty() ? list.get(0) : null;
    }

}
