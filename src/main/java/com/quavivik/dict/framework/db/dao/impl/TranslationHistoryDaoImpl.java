/*
 * Persists translation history entries and orders reads by Time, newest first. Its key property is
 * the Text column, so the inherited findById matches on source text and returns the first such
 * row. getGreenDao caches its DAO the same way as the other DAOs.
 */
package com.quavivik.dict.framework.db.dao.impl;

import com.quavivik.dict.framework.db.dao.ITranslationHistoryDao;
import com.quavivik.dict.framework.db.dao.OpenDBHelper;
import com.quavivik.dict.framework.db.dao.base.BasicGreenDao;
import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.DaoSession;
import com.quavivik.dict.greendaolib.TranslationHistory;
import com.quavivik.dict.greendaolib.TranslationHistoryDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class TranslationHistoryDaoImpl extends
		BasicGreenDao<TranslationHistory, Long> implements
		ITranslationHistoryDao {

	public static final Property ID_FIELD = TranslationHistoryDao.Properties.Text;
	
	private TranslationHistoryDao mGreenDao;
	
	@Override
	public AbstractDao<TranslationHistory, Long> getGreenDao(DaoSession session) {
		if (null == session.getDatabase()){
			Database db = OpenDBHelper.getInstance().getWritableDb();
    		DaoMaster mDaoMaster = new DaoMaster(db);
    		DaoSession mSession = mDaoMaster.newSession();
    		mGreenDao = mSession.getTranslationHistoryDao();
		}
		if (null == mGreenDao) {
			mGreenDao = session.getTranslationHistoryDao();
		}
		return mGreenDao;
	}

	@Override
	public Property getKeyProperty() {
		return ID_FIELD;
	}

	/**
	 * Replaces the base findAll: it returns only rows with a non-null Id, newest first.
	 */
	@Override
	public List<TranslationHistory> findAll() {
		QueryBuilder<TranslationHistory> builder = mGreenDao.queryBuilder();
		return builder.where(TranslationHistoryDao.Properties.Id.isNotNull()).orderDesc(TranslationHistoryDao.Properties.Time).list(); 
	}

	@Override
	public TranslationHistory findSingleHis(String src, String from, String to) {
		QueryBuilder<TranslationHistory> builder = mGreenDao.queryBuilder();
		// where adds the conditions to this builder in place, so the ordering in the next
		// statement applies to the same query.
		builder.where(TranslationHistoryDao.Properties.Text.eq(src),TranslationHistoryDao.Properties.LangTo.eq(to),TranslationHistoryDao.Properties.LangFrom.eq(from));
		List<TranslationHistory> his = builder.orderDesc(TranslationHistoryDao.Properties.Time).list();
		// Several rows can share one text and language pair; the newest is returned, or null if
		// there is none.
		if(!his.isEmpty()) {
			return his.get(0);
		}
		return null;
	}

}
