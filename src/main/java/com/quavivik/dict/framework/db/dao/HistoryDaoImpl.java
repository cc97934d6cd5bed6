/*
 * Search-history store built on BasicGreenDao, where each History row is found by word, optional
 * pronunciation and a lexicon id held in WhatToWhat. Of the methods here, newWordSearched alone
 * inserts: it bumps the count of an existing row or adds a new one, while updateWordSearched and
 * updateWordEvaluated only change rows findByWordAndPro already finds. Listing queries filter by
 * one or more lexicon ids with the latest Time first. The score, count and insert paths check the
 * lexicon id with LexiconLoader and report an unknown id instead of touching the database.
 */
package com.quavivik.dict.framework.db.dao;

import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.greendaolib.HistoryDao;
import com.quavivik.dict.utils.LogUtils2;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class HistoryDaoImpl extends BasicGreenDao<History, Long> {
	
	/**
	 * Lazily creates the single shared instance under a class lock.
	 */
	public static HistoryDaoImpl instance() {
		if (null == sInstance) {
			synchronized (HistoryDaoImpl.class) {
				if (null == sInstance) {
					sInstance = new HistoryDaoImpl();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 获得当前对象的Key
	 * 
	 * @return Key
	 */
	@Override
	public Property getKeyProperty() {
		return ID_FIELD;
	}

	@Override
	protected AbstractDao<History, Long> getGreenDao() {
		return getSession().getHistoryDao();
	}
	
	/**
	 * 删除词库的搜索历史记录
	 * 
	 * @param lexiconId
	 */
	public void deleteByLexType(Integer ... lexiconId) {
		try {
			// Deletes directly in SQL for all the given lexicon ids; since loaded entities are not
			// detached, the session cache is cleared next so later reads do not hand back deleted
			// History objects.
			getGreenDao().queryBuilder()
					.where(HistoryDao.Properties.WhatToWhat.in(lexiconId))
					.buildDelete()
					.executeDeleteWithoutDetachingEntities();
			getSession().clear();
		} catch (SQLiteException e) {
			logSQLException(e);
		}
	}
	
	/**
	 * 根据词库id获得该词库下面的
	 * @param whatToWhat
	 * @return
	 */
	public List<History> findByWhatToWhat(Integer ... whatToWhat) {
		try {
			// Newest first by Time and capped at 1000 rows; findHistory(Integer...) returns this
			// same capped list, while findAllHistory applies no cap.
			return getGreenDao().queryBuilder().where(HistoryDao.Properties.WhatToWhat.in(whatToWhat))
					.orderDesc(HistoryDao.Properties.Time)
					.limit(1000)
					.list();
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	/**
	 * 获得所有搜索历史记录，历史记录不受数量限制
	 * 
	 * @param lexiconId
	 * @return
	 */
	public List<History> findAllHistory(Integer ... lexiconId) {
		try {
			return getGreenDao().queryBuilder().where(HistoryDao.Properties.WhatToWhat.in(lexiconId))
					.orderDesc(HistoryDao.Properties.Time).list();
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	public List<History> findHistory(Integer ... lexiconId) {
		return findByWhatToWhat(lexiconId);
	}
	
	public History findByWordAndPro(String word, String pron, int lexiconId) {
		try {
			List<History> hList = null;
			// For a supported lexicon the pronunciation is part of the match, and an empty or null
			// pron matches rows whose Pronounce is NULL, not rows holding an empty string. For
			// other ids the pronunciation is ignored and only word and lexicon must match.
			if (LexiconLoader.isSupportedLexiconId(lexiconId)) {
				if (TextUtils.isEmpty(pron)) {
					hList = getGreenDao().queryBuilder().where(HistoryDao.Properties.WhatToWhat.eq(lexiconId),
							HistoryDao.Properties.Pronounce.isNull(), HistoryDao.Properties.TranslatedText.eq(word)).list();
				} else {
					hList = getGreenDao().queryBuilder().where(HistoryDao.Properties.WhatToWhat.eq(lexiconId),
							HistoryDao.Properties.Pronounce.eq(pron), HistoryDao.Properties.TranslatedText.eq(word)).list();
				}
			} else {
				hList = getGreenDao().queryBuilder().where(HistoryDao.Properties.TranslatedText.eq(word),
						HistoryDao.Properties.WhatToWhat.eq(lexiconId)).list();
			}
			// If several rows match, the first one the query returns is used; null means no match
			// or a failed query.
			if (null != hList && !hList.isEmpty()) {
				return hList.get(0);
			}
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	public History findHistory(String word, String pron, Integer lexiconId) {
		return findByWordAndPro(word, pron, lexiconId);
	}
	
	public List<History> findByWords(@NonNull List<String> words, int lexiconId) {
		try {
			return getGreenDao().queryBuilder()
					.where(HistoryDao.Properties.WhatToWhat.eq(lexiconId), HistoryDao.Properties.TranslatedText.in(words.toArray()))
					.orderDesc(HistoryDao.Properties.Time)
					.list();
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	/**
	 * 获得词语评测成绩
	 * 
	 * @param word
	 * @param pron
	 * @param lexiconId
	 * @return 
	 */
	public int getEvaluateScore(String word, String pron, Integer lexiconId) {
		// An unknown lexicon id is reported as an IllegalArgumentException whose message is the
		// localized text followed by the id, and 0 is returned without querying.
		if (null == LexiconLoader.getLexiconById(lexiconId)) {
			Resources resource = AppApplication.appContext.getResources();
			String msg = resource.getString(R.string.search_lexicon_no_exist);
			LogUtils2.reportException(new IllegalArgumentException(msg + lexiconId));
			return 0;
		}
		try {
			History h = findByWordAndPro(word, pron, lexiconId);
			// 0 comes back for a missing row, a row without a score or a failed query, so these
			// cannot be told apart from a real score of 0.
			if (h != null && null != h.getEvaluateScore()) {
				return h.getEvaluateScore();
			}
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return 0;
	}
	
	/**
	 * 获取单词的搜索次数
	 * @param word
	 * @param lexiconId
	 * @return
	 */
	public int getWordSearchCount(String word, Integer lexiconId) {
		// Passes a null pronunciation, so for a supported lexicon only rows with a NULL Pronounce
		// are counted.
		return getWordSearchCount(word, null, lexiconId);
	}
	
	/**
	 * 获取单词的搜索次数
	 * 
	 * @param word 单词
	 * 
	 * @param pron 音标
	 * 
	 * @param lexiconId 词库id
	 * 
	 * @return >0 成功,<=0 则失败
	 */
	public int getWordSearchCount(String word, String pron, Integer lexiconId) {
		if (null == LexiconLoader.getLexiconById(lexiconId)) {
			Resources resource = AppApplication.appContext.getResources();
			String msg = resource.getString(R.string.search_lexicon_no_exist);
			LogUtils2.reportException(new IllegalArgumentException(msg + lexiconId));
			return 0;
		}
		try {
			History h = findByWordAndPro(word, pron, lexiconId);
			if (h != null) {
				return h.getSearchCount();
			}
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return 0;
	}
	
	/**
	 * 新增搜索历史记录
	 * 
	 * @param word
	 * @param pron
	 * @param to
	 * @param content
	 * @param lexiconId
	 */
	public void newWordSearched(String word, String pron, String to,
			String content, Integer lexiconId) {
		if (null == LexiconLoader.getLexiconById(lexiconId)) {
			Resources resource = AppApplication.appContext.getResources();
			String msg = resource.getString(R.string.search_lexicon_no_exist);
			LogUtils2.reportException(new IllegalArgumentException(msg + lexiconId));
			return;
		}
		try {
			// 当前的时间。
			Date 	now = new Date();
			// 先查找是否有旧的
			History h = findByWordAndPro(word, pron, lexiconId);
			// 已经有了词条。
			if (h != null) {
				// An existing row gets its count raised by one and its Time moved to now, which
				// sorts it to the top of the history lists; a word searched twice before now reads
				// 3.
				h.setSearchCount(h.getSearchCount().intValue() + 1);
				h.setTime(now);
				getGreenDao().update(h);
			} else {
				// 新词
				h = new History (null, now, Integer.valueOf(1),
						null, now, to, word, lexiconId, pron,
						content, null, Boolean.FALSE, Integer.valueOf(0), Integer.valueOf(0));
				
				// Otherwise a new History is built from the arguments with the current time and
				// inserted.
				getGreenDao().insert(h);
			}
			
		} catch (SQLiteException e) {
			logSQLException(e);
		}
	}
	
	/**
	 * 更新单词搜索历史
	 * @param word
	 * @param pron
	 * @param to
	 * @param content
	 * @param audioUrl
	 * @param lexiconId
	 */
	public void updateWordSearched(String word, String pron, String to,
			String content, String audioUrl, Integer lexiconId) {
		try {
			// 先查找是否有旧的
			History h = findByWordAndPro(word, pron, lexiconId);
			// 已经有了词条。
			if (h != null) {
				
				// 更新时间
				h.setTime(new Date());
				// For lexicons where the lookup ignores pronunciation, this replaces whatever
				// pronunciation the row held.
				h.setPronounce(pron);
				
				// 更新单词内容
				h.setToTranslateText(to);
				h.setContent(content);
				// 更新声音链接
				h.setAudioUrl(audioUrl);
				
				getGreenDao().update(h);
			}
			// 此处没有else了，不再处理插入，由newWordSearched请求去处理好了
			
		} catch (SQLiteException e) {
			logSQLException(e);
		}

	}
	
	/**
	 * 更新单词评测结果
	 * 
	 * @param word
	 * @param score
	 * @param lexiconId
	 */
	public void updateWordEvaluated(String word, String pron,
			int score, Integer lexiconId) {
		try {
			// 先查找是否有旧的
			History h = findByWordAndPro(word, pron, lexiconId);
			// 已经有了词条。
			if (h != null) {
				// 更新时间
				h.setTime(new Date());
				h.setPronounce(pron);
				h.setEvaluateScore(score);
				// A null evaluate count counts as 0, so the first evaluation stores 1 and a row at
				// 3 moves to 4; the score itself is overwritten, not averaged.
				int cnt = 1;
				if (null != h.getEvaluateCount()) {
					cnt = h.getEvaluateCount() + 1;
				}
				h.setEvaluateCount(cnt);
				getGreenDao().update(h);
			}
			// 此处没有else了，不再处理插入，由newWordSearched请求去处理好了
			
		} catch (SQLiteException e) {
			logSQLException(e);
		}
	}
	
	/**
	 * Key property handed to BasicGreenDao and used by findById.
	 */
	public static final Property		ID_FIELD = HistoryDao.Properties.Id;
	public static HistoryDaoImpl		sInstance = null;
	public static final String			NULL 		= "NULL";
}
