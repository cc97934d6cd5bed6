/*
 * Stores lookup history rows and adds queries beyond the base lookup by Id. Rows are filtered by
 * their WhatToWhat code, combined with the translated text, the pronunciation or a set of codes.
 * List queries return the newest Time first. The added queries use the cached mGreenDao directly,
 * so getGreenDao must already have run, as setDataBase ensures.
 */
package com.quavivik.dict.framework.db.dao.impl;

import android.text.TextUtils;

import com.quavivik.dict.framework.db.dao.IHistoryDao;
import com.quavivik.dict.framework.db.dao.OpenDBHelper;
import com.quavivik.dict.framework.db.dao.base.BasicGreenDao;
import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.DaoSession;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.greendaolib.HistoryDao;

import java.util.List;

import com.quavivik.dict.framework.lexicon.LexiconLoader;
import androidx.annotation.NonNull;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HistoryDaoImpl extends BasicGreenDao<History, Long> implements
		IHistoryDao {

	public static final Property ID_FIELD = HistoryDao.Properties.Id;

	/**
	 * Set by getGreenDao; null until it first runs.
	 */
	private HistoryDao mGreenDao;

	@Override
	public AbstractDao<History, Long> getGreenDao(DaoSession session) {
		// When the session has no database, a new session on the helper's writable database
		// supplies the DAO, and it replaces any cached one on each such call.
		if (null == session.getDatabase()) {
			Database db = OpenDBHelper.getInstance().getWritableDb();
			DaoMaster mDaoMaster = new DaoMaster(db);
			DaoSession mSession = mDaoMaster.newSession();
			mGreenDao = mSession.getHistoryDao();
		}
		if (null == mGreenDao) {
			mGreenDao = session.getHistoryDao();
		}
		return mGreenDao;
	}

	@Override
	public Property getKeyProperty() {
		return ID_FIELD;
	}

	/**
	 * Here id is compared with the TranslatedText column within one WhatToWhat. The first row is
	 * returned, or null.
	 */
	@Override
	public History findById(String id, int whatToWhat) {
		WhereCondition cond1 = HistoryDao.Properties.WhatToWhat.eq(whatToWhat);
		WhereCondition cond2 = HistoryDao.Properties.TranslatedText.eq(id);
		List<History> list = mGreenDao.queryBuilder().where(cond1, cond2)
				.list();
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public List<History> findByWords(@NonNull  List<String> words, int whatToWhat) {
		return mGreenDao.queryBuilder()
				.where(HistoryDao.Properties.WhatToWhat.eq(whatToWhat),
						HistoryDao.Properties.TranslatedText.in(words.toArray()))
				.orderDesc(HistoryDao.Properties.Time).list();
	}

	@Override
	public List<History> findByWhatToWhat(Integer... list) {
		QueryBuilder<History> builder = mGreenDao.queryBuilder();
		// The cast passes the Integer array to in() as its value list, so each code becomes a
		// separate IN value. At most the 1000 newest rows come back.
		return builder.where(HistoryDao.Properties.WhatToWhat.in((Object[]) list))
				.orderDesc(HistoryDao.Properties.Time).limit(1000).list();
	}

	@Override
	public List<History> findAllHistory(Integer... list) {

		QueryBuilder<History> builder = mGreenDao.queryBuilder();
		// Same filter as findByWhatToWhat, but with no row limit.
		return builder.where(HistoryDao.Properties.WhatToWhat.in((Object[]) list))
				.orderDesc(HistoryDao.Properties.Time).list();

	}

	@Override
	public History findByWordAndPro(String word, String pron, int whatToWhat) {
		List<History> list = null;
		// For supported lexicon codes the pronunciation is part of the match. For example, a pron
		// of "" or null matches only rows whose Pronounce is NULL, not rows that hold an empty
		// string. Other codes ignore pron.
		if (LexiconLoader.isSupportedLexiconId(whatToWhat)) {
			if (TextUtils.isEmpty(pron)) {
				list = mGreenDao.queryBuilder()
						.where(HistoryDao.Properties.WhatToWhat.eq(whatToWhat),
								HistoryDao.Properties.Pronounce.isNull(),
								HistoryDao.Properties.TranslatedText.eq(word)).list();
			} else {
				list = mGreenDao.queryBuilder()
						.where(HistoryDao.Properties.WhatToWhat.eq(whatToWhat),
								HistoryDao.Properties.Pronounce.eq(pron),
								HistoryDao.Properties.TranslatedText.eq(word)).list();
			}
		} else {
			list = mGreenDao.queryBuilder()
					.where(HistoryDao.Properties.TranslatedText.eq(word),
							HistoryDao.Properties.WhatToWhat.eq(whatToWhat)).list();
		}
		if ((null == list) || list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}
}
