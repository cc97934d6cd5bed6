/*
 * Keeps a short translation history of sentences, keyed by text, source language and target
 * language. newSentenceSearched loads all records and refreshes the time of a matching one and
 * returns. Otherwise it trims one record once 20 or more exist and then inserts the new one, with
 * each step in its own transaction on the writable database. The find methods read straight from
 * ITranslationHistoryDao.
 */
package com.quavivik.dict.framework.db.daoService.impl;

import com.quavivik.dict.framework.db.dao.ITranslationHistoryDao;
import com.quavivik.dict.framework.db.dao.OpenDBHelper;
import com.quavivik.dict.framework.db.daoService.ITranslationHistoryService;
import com.quavivik.dict.framework.db.daoService.base.BasicDaoService;
import com.quavivik.dict.framework.db.daoService.base.DaoServiceInterfaceFactory;
import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.TranslationHistory;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * 翻译历史的service实现
 *
 */
public class TranslationHistoryServiceImpl
		extends BasicDaoService<TranslationHistory>
		implements ITranslationHistoryService {
    private final DaoMaster.OpenHelper mHelper = OpenDBHelper.getInstance();

	@Override
	protected DaoMaster.OpenHelper getDBHelper() {
		return mHelper;
	}

	@Override
	public void newSentenceSearched(String text, String from, String to, String result) {
		// Delegates with an empty category.
		newSentenceSearched(text,from,to,result,"");
	}

	@Override
	public void newSentenceSearched(String text, String from, String to, String result,String category) {
		// The full list comes from the service registered under this name, not from this
		// instance's DAO directly.
		ITranslationHistoryService translationHistoryService = (ITranslationHistoryService) DaoServiceInterfaceFactory.getInstance().getService("translationHistoryService");
		List<TranslationHistory> allTranslationHistory = translationHistoryService.findTranslationHistory();
		int historyCount = allTranslationHistory.size();;
		ITranslationHistoryDao translationHistoryDao = (ITranslationHistoryDao) getDaoInterface();
		Database sqLiteDatabase = getWritableDataBase();
		/* 看看是否有相同的历史记录存在，如果存在则直接更新时间 */
		if(historyCount != 0){
			TranslationHistory translationHistory = null; 
			for(int i = 0 ; i < historyCount ;i++){
				translationHistory = allTranslationHistory.get(i);
				if(translationHistory != null && translationHistory.getText().equals(text) && 
						translationHistory.getLangFrom().equals(from) && translationHistory.getLangTo().equals(to)){
					// Only the matched record's time changes, but the whole loaded list is written
					// back with updateBatch.
					translationHistory.setTime(new Date());
					try {
						sqLiteDatabase.beginTransaction();
						translationHistoryDao.updateBatch(allTranslationHistory);
						sqLiteDatabase.setTransactionSuccessful();
					} finally {
						sqLiteDatabase.endTransaction();
					}
					return;
				}
			}
		}
		/* 当已经存在的历史记录达到20个的时候，删除最后一条记录 */
		if(historyCount >= 20 ){
			try {
				sqLiteDatabase.beginTransaction();
				translationHistoryDao.delete(allTranslationHistory.get(historyCount - 1));
				sqLiteDatabase.setTransactionSuccessful();
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
		
		try {
			sqLiteDatabase.beginTransaction();
				/* 创建新的历史记录 */
			TranslationHistory history = new TranslationHistory(null, from, to, text, new Date(), result, category, null);
			translationHistoryDao.add(history);
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		
		
	}
	
	@Override
	public List<TranslationHistory> findTranslationHistory() {
		ITranslationHistoryDao translationHistoryDao = (ITranslationHistoryDao) getDaoInterface();
		return translationHistoryDao.findAll();
	}

	@Override
	public TranslationHistory findTranslationHistory(String source, String text, String target) {
		ITranslationHistoryDao translationHistoryDao = (ITranslationHistoryDao) getDaoInterface();
		// Looks up one record by source language, text and target; the argument order differs from
		// newSentenceSearched.
		return translationHistoryDao.findSingleHis(source, text, target);
	}
}
