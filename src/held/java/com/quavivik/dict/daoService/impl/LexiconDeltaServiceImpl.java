/*
 * Stores the delta records attached to a LexiconUpdate, working on the shared OpenDBHelper
 * database through the DAO from getDaoInterface.
 */
package com.quavivik.dict.daoService.impl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.dict.dao.ILexiconDeltaDao;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.daoService.ILexiconDeltaService;
import com.quavivik.dict.green.beans.LexiconDelta;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.util.List;

import common.DaoServiceBase;

/**
 * 词库增量信息Service层实现
 */
public class LexiconDeltaServiceImpl extends DaoServiceBase<LexiconDelta> implements ILexiconDeltaService {

	private final SQLiteOpenHelper mHelper = OpenDBHelper.getInstance();

	@Override
	protected SQLiteOpenHelper getDBHelper() {
		return mHelper;
	}

	@Override
	public void refreshLexiconUpdate(LexiconUpdate lexiconUpdate, List<LexiconDelta> lexiconDeltaList) {
		List<LexiconDelta> oldDeltaList = lexiconUpdate.getLexiconDeltaList();
		ILexiconDeltaDao lexiconDeltaDao = (ILexiconDeltaDao) this.getDaoInterface();
		SQLiteDatabase db = this.getWritableDataBase();
		// The DAO is pointed at the writable database before the transaction begins, so the delete
		// and the add run inside it.
		lexiconDeltaDao.setDataBase(db);
		try {
			db.beginTransaction();
			// Old deltas are removed and the new list added in one transaction; if either call
			// throws, endTransaction rolls both back and the old list stays.
			lexiconDeltaDao.deleteBatch(oldDeltaList);
			lexiconDeltaDao.addBatch(lexiconDeltaList);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public List<LexiconDelta> getLexiconDeltaByUpdate(LexiconUpdate lexiconUpdate) {
		return ((ILexiconDeltaDao) this.getDaoInterface()).getLexiconDeltaByUpdate(lexiconUpdate);
	}

}
