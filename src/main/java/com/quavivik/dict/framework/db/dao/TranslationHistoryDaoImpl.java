/*
 * Keeps a short history of sentence translations, one row per source text and language pair.
 * newSentenceSearched looks the pair up through findTranslationHistory. A hit only has its time
 * refreshed, while a miss is inserted after one row is removed if the table already holds 20 or
 * more. Pronunciation and diglossia data are stored as JSON text, or as empty strings when absent.
 */
package com.quavivik.dict.framework.db.dao;

import android.database.sqlite.SQLiteException;

import com.quavivik.dict.framework.http.RspModel.TranslationRspModel;
import com.quavivik.dict.greendaolib.TranslationHistory;
import com.quavivik.dict.greendaolib.TranslationHistoryDao;
import com.quavivik.dict.utils.JsonUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class TranslationHistoryDaoImpl extends BasicGreenDao<TranslationHistory, Long> {


    /**
     * Despite its name, this is the Text column, and getKeyProperty reports it to the base class
     * as the key property.
     */
    public static final Property ID_FIELD = TranslationHistoryDao.Properties.Text;
    public static TranslationHistoryDaoImpl sInstance = null;

    public static TranslationHistoryDaoImpl instance() {

        if (sInstance == null) {
            synchronized (TranslationHistoryDaoImpl.class) {
                if (sInstance == null) {
                    sInstance = new TranslationHistoryDaoImpl();
                }
            }
        }
        return sInstance;
    }


    @Override
    protected AbstractDao<TranslationHistory, Long> getGreenDao() {
        return DBRunTime.getInstance().getSession().getTranslationHistoryDao();
    }

    @Override
    public Property getKeyProperty() {
        return ID_FIELD;
    }

    /**
     * translationModel is read only on the insert path, so it must be non-null whenever no match
     * exists. SQLite errors are logged and swallowed, and the caller gets no signal.
     */
    public void newSentenceSearched(String src, String from, String to, TranslationRspModel.TranslationModel translationModel) {
        try {
            TranslationHistory translation = findTranslationHistory(src, from, to);
            if (translation != null) {

                translation.setTime(new Date());
                getGreenDao().update(translation);
            } else {
                // Which row is removed depends on the order findAll returns. At exactly 20 rows
                // one is removed, so the insert brings the count back to 20; above 20 the count
                // only holds steady.
                List<TranslationHistory> translationHistoryList = findAll();
                if (null != translationHistoryList && translationHistoryList.size() >= 20) {
                    getGreenDao().delete(translationHistoryList.get(translationHistoryList.size() - 1));
                }

                String pronounceJson = "";
                if (translationModel.getPronounce() != null) {
                    pronounceJson = JsonUtils.encode(translationModel.getPronounce());
                }

                String diglossiaJson = "";
                if (translationModel.getDiglossia() != null) {
                    diglossiaJson = JsonUtils.encode(translationModel.getDiglossia());
                }
                // The key is null for the insert to assign, and the row is stamped with the
                // current time.
                getGreenDao().insert(new TranslationHistory(null, from, to, src, new Date(), translationModel.getContent(), pronounceJson, diglossiaJson));
            }
        } catch (SQLiteException e) {
            logSQLException(e);
        }
    }


    /**
     * Text, target and source language must all match exactly. If several rows match, the newest
     * by Time is returned. No match and a query error both give null.
     */
    public TranslationHistory findTranslationHistory(String text, String from, String to) {
        try {
            QueryBuilder<TranslationHistory> builder = getGreenDao()
                    .queryBuilder();
            List<TranslationHistory> translationHistoryList = builder
                    .where(TranslationHistoryDao.Properties.Text.eq(text), TranslationHistoryDao.Properties.LangTo.eq(to), TranslationHistoryDao.Properties.LangFrom.eq(from)).orderDesc(TranslationHistoryDao.Properties.Time)
                    .list();
            if (!translationHistoryList.isEmpty()) {
                return translationHistoryList.get(0);
            }
        } catch (SQLiteException e) {
            logSQLException(e);
        }
        return null;
    }

}
