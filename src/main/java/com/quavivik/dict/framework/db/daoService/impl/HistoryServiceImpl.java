/*
 * Records and queries dictionary look-up history, one row per word, pronunciation and lexicon
 * type, on top of the base DAO service. Each write method fetches the IHistoryDao and a writable
 * database, finds the row with findByWordAndPro inside a transaction, changes it, and then ends
 * the transaction and closes the database in a finally block. newWordSearched, getWordSearchCount
 * and getEvaluateScore first check that lexType names a loaded lexicon and throw otherwise. The
 * find and delete helpers pass straight through to the DAO.
 */
package com.quavivik.dict.framework.db.daoService.impl;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.db.dao.IHistoryDao;
import com.quavivik.dict.framework.db.dao.OpenDBHelper;
import com.quavivik.dict.framework.db.daoService.IHistoryService;
import com.quavivik.dict.framework.db.daoService.base.BasicDaoService;
import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.History;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;

/**
 * history的service实现
 *
 */
public class HistoryServiceImpl extends BasicDaoService<History> implements IHistoryService {
    /**
     * Taken once per instance from OpenDBHelper and returned by getDBHelper, so the base class
     * opens its databases from this helper.
     */
    private final DaoMaster.OpenHelper mHelper = OpenDBHelper.getInstance();

	@Override
	protected DaoMaster.OpenHelper getDBHelper() {
		return mHelper;
	}
	
	@Override
	public void newWordSearched(String word, String pronounce, String toTranslateText, String content, Integer lexType) {
		LexiconEntry wordBookLexicon = LexiconLoader.getLexiconById(lexType);
		// Rejects an unknown lexicon type before touching the database; the message is the
		// localized resource text followed by the number, e.g. type 7 appends "7".
		if(wordBookLexicon != null){
		}else{
            throw new IllegalArgumentException(getContext().getResources().getString(R.string.search_lexicon_no_exist) + lexType);
		}
		
		IHistoryDao dao = (IHistoryDao) getDaoInterface();
		Database sqLiteDatabase = getWritableDataBase();
		try {
			sqLiteDatabase.beginTransaction();
			// A repeat search bumps the count by one and refreshes the time, e.g. a count of 2
			// becomes 3; marking success before the return lets endTransaction commit it.
			History foundHistory = dao.findByWordAndPro(word, pronounce, lexType);
			Date now = new Date();
			if (null != foundHistory) {
				foundHistory.setSearchCount(foundHistory.getSearchCount() + 1);
				foundHistory.setTime(now);
				dao.update(foundHistory);
				sqLiteDatabase.setTransactionSuccessful();
				return;
			}
			// No matching row exists yet, so a new one is built from the arguments and added in
			// the same transaction.
			History history = new History(null, now, 1, null, now, 
					toTranslateText, word, lexType, pronounce, content, null, 
					false, 0, 0);
			dao.add(history);
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}
	
	@Override
	public void updateWordSearched(String word, String pronounce, String toTranslateText, String content, String audioUrl,
			Integer lexType) {
		IHistoryDao dao = (IHistoryDao) getDaoInterface();
		Database sqLiteDatabase = getWritableDataBase();
		try {
			sqLiteDatabase.beginTransaction();
			History foundHistory = dao.findByWordAndPro(word, pronounce, lexType);
			// Only an existing row is changed; when none matches, the transaction ends without
			// being marked successful and nothing is written.
			if (null != foundHistory) {
				foundHistory.setTime(new Date());
				foundHistory.setPronounce(pronounce);
				foundHistory.setToTranslateText(toTranslateText);
				foundHistory.setContent(content);
				foundHistory.setAudioUrl(audioUrl);
				dao.update(foundHistory);
				sqLiteDatabase.setTransactionSuccessful();
				return;
			}
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	@Override
	public void updateWordEvaluated(String word, String pronounce, int score, Integer lexType) {
		IHistoryDao dao = (IHistoryDao) getDaoInterface();
		Database sqLiteDatabase = getWritableDataBase();
		try {
			sqLiteDatabase.beginTransaction();
			History foundHistory = dao.findByWordAndPro(word, pronounce, lexType);
			if (null == foundHistory) {
				return;
			}
			foundHistory.setTime(new Date());
			foundHistory.setPronounce(pronounce);
			foundHistory.setEvaluateScore(score);
			// An unset count starts at 1 and otherwise grows by one, e.g. 3 becomes 4; the score
			// itself is overwritten, not averaged.
			int count = (foundHistory.getEvaluateCount() == null) ? 1 :  foundHistory.getEvaluateCount() + 1;
			foundHistory.setEvaluateCount(count);
			dao.update(foundHistory);
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	@Override
	public int getWordSearchCount(String word, Integer lexType) {
		// Passes a null pronunciation on to the three-argument form.
		return getWordSearchCount(word, null, lexType);
	}

	@Override
	public int getWordSearchCount(String word, String pronounce, Integer lexType) {
		LexiconEntry wordBookLexicon = LexiconLoader.getLexiconById(lexType);
		if(wordBookLexicon != null){
		}else{
            throw new IllegalArgumentException(getContext().getResources().getString(R.string.search_lexicon_no_exist) + lexType);
		}
		IHistoryDao dao = (IHistoryDao) getDaoInterface();
		Database sqLiteDatabase = getWritableDataBase();
		try {
			sqLiteDatabase.beginTransaction();
			History foundHistory = dao.findByWordAndPro(word, pronounce, lexType);
			if (null == foundHistory) {
				return 0;
			}
			return foundHistory.getSearchCount();
		} finally {
			// Success is marked in finally, so the transaction ends the same way whichever return
			// was taken.
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	@Override
	public int getEvaluateScore(String word, String pronounce, Integer lexType) {
		LexiconEntry wordBookLexicon = LexiconLoader.getLexiconById(lexType);
		if(wordBookLexicon != null){
		}else{
            throw new IllegalArgumentException(getContext().getResources().getString(R.string.search_lexicon_no_exist) + lexType);
		}
		IHistoryDao dao = (IHistoryDao) getDaoInterface();
		Database sqLiteDatabase = getWritableDataBase();
		try {
			sqLiteDatabase.beginTransaction();
			History foundHistory = dao.findByWordAndPro(word, pronounce, lexType);
			// Both a missing row and a row with no score yet report 0.
			if (null == foundHistory || null == foundHistory.getEvaluateScore()) {
				return 0;
			}
			return foundHistory.getEvaluateScore();
		} finally {
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	@Override
	public void deleteAll(Integer... lexTypes) {
		IHistoryDao historyDao = (IHistoryDao) getDaoInterface();
		// Loads every row for the given lexicon types, then removes them through the base class's
		// batch delete.
		List<History> historys = historyDao.findAllHistory(lexTypes);
		deleteBatch(historys);
	}
	
	@Override
	public History findHistory(String word,String pro, Integer lexType) {
		IHistoryDao historyDao = (IHistoryDao) getDaoInterface();
		return historyDao.findByWordAndPro(word,pro, lexType);
	}

	@Override
	public List<History> findHistory(Integer... lexTypes) {
		IHistoryDao historyDao = (IHistoryDao) getDaoInterface();
		return historyDao.findByWhatToWhat(lexTypes);
	}
}
