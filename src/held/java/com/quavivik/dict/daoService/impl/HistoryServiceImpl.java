/*
 * Implements the search-history service over the shared OpenDBHelper database. newWordSearched
 * bumps an existing record's count and time, or inserts a record with count 1, taking its
 * translation from the language's incremental offline database when one exists and the lookup
 * succeeds. getWordSearchCount reads the stored count, or 0 when no record exists. Both reject
 * lexicon types that LexiconFactory cannot resolve.
 */
package com.quavivik.dict.daoService.impl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.settings.lexicon.Lexicon;
import com.quavivik.dict.configuration.settings.lexicon.LexiconFactory;
import com.quavivik.dict.dao.IHistoryDao;
import com.quavivik.dict.dao.IIncrementalDao;
import com.quavivik.dict.dao.IncrementalDBManager;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.daoService.IHistoryService;
import com.quavivik.dict.green.beans.History;

import java.util.Date;
import java.util.List;

import o.BaseServiceImpl;
import o.WordParcel;

/**
 * 历史记录表Service实现层
 * 
 */
public class HistoryServiceImpl extends BaseServiceImpl<History> implements
		IHistoryService {

	public IIncrementalDao getIncrementalDao() {
		return mIncrementalDao;
	}

	public void setIncrementalDao(IIncrementalDao incrementalDao) {
		mIncrementalDao = incrementalDao;
	}

	/**
	 * Used only by newWordSearched, which points it at the lexicon's incremental database before
	 * each lookup; it must be set when such a database exists.
	 */
	private IIncrementalDao mIncrementalDao;

	@Override
	protected SQLiteOpenHelper getDBHelper() {
		return mHelper;
	}

	private final SQLiteOpenHelper mHelper = OpenDBHelper.getInstance();

	@Override
	public List<History> findHistory(Integer... lexiconType) {
		// A call with no arguments passes an empty array, which the interface documents as all
		// languages.
		return ((IHistoryDao) getDaoInterface()).findByWhatToWhat(lexiconType);
	}

	@Override
	public void newWordSearched(String word, final Integer lexiconType) {
		Lexicon lexicon = LexiconFactory.getLexiconByType(lexiconType);
		if (lexicon == null) {
			// 无词库的情况下，抛出异常
			throw new IllegalArgumentException(getContext().getResources().getString(R.string.search_lexicon_no_exist) + lexiconType);
		}
		IHistoryDao dao = (IHistoryDao) getDaoInterface();
		SQLiteDatabase db = getWritableDataBase();
		// The finally block ends the transaction and closes the database on every path; changes
		// are rolled back unless setTransactionSuccessful was reached.
		try {
			db.beginTransaction();
			History history = dao.findById(word, lexiconType);
			if (history != null) {
				// 单词在History中已有，更新单词即可
				history.setSearchCount(history.getSearchCount() + 1);
				history.setTime(new Date());
				dao.update(history);
				db.setTransactionSuccessful();
				// The early return still runs finally, which commits because success was marked
				// just before.
				return;
			}
			WordParcel wp = null;
			SQLiteDatabase incrementalDB = IncrementalDBManager
					.getIncrementalDB(lexicon.getForeignLan(),
							lexicon.isForeignFrom());
			if (incrementalDB != null) {
				// 该语言有添加的离线词库，查询词库，尝试获取wp
				mIncrementalDao.setDataBase(incrementalDB);
				// Any lookup failure is swallowed, so the record is still inserted, only without
				// translation.
				try {
					wp = mIncrementalDao.findWord(word);
				} catch (Exception e) {
					// 查询失败时按找不到单词处理
				}
			}
			// For example, a first search in a language without an incremental database inserts
			// count 1 and a null translation; a second search updates it to 2.
			if (wp == null) {
				// 找不到单词，新建只有单词的历史记录
				history = new History(null, new Date(), 1, null, new Date(),
						null, word, lexiconType);
			} else {
				// 在离线词库中找到单词，新建带译文的历史记录
				history = new History(null, new Date(), 1, null, new Date(),
						wp.getTranslation(), word, lexiconType);
			}
			dao.add(history);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	@Override
	public int getWordSearchCount(String word, Integer lexiconType) {
		Lexicon lexicon = LexiconFactory.getLexiconByType(lexiconType);
		if (lexicon == null) {
			// 无词库的情况下，抛出异常
			throw new IllegalArgumentException(getContext().getResources().getString(R.string.search_lexicon_no_exist) + lexiconType);
		}
		History history;
		IHistoryDao dao = (IHistoryDao) getDaoInterface();
		SQLiteDatabase db = getWritableDataBase();
		try {
			db.beginTransaction();
			history = dao.findById(word, lexiconType);
			if (history == null) {
				// 单词在History中无，该单词在该轨道的词频为0
				return 0;
			}
			return history.getSearchCount();
		} finally {
			// This path only reads, so success is marked in finally, covering the early return of
			// 0 too.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

}
