/*
 * Moves word book data from the v2 tables into the v3 tables of an Android SQLite database, once
 * per install as tracked by a boolean preference. v2to3MoreWithTableUpgrade runs two steps on a
 * background task: first it copies old_book_tmp into raw_word_book, then it copies raw_word into
 * raw_word2. The word step finds each word's new book through the OLD_TABLE_ROWID value that the
 * book step writes, so the book step must run first. Each step runs in its own transaction,
 * returns early when its source table is absent, and drops that table when it succeeds.
 */
package com.quavivik.wordbook.db.impl;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.utils.LogUtils;

import app.preference.PreferenceStore;

/**
 * 生词本2 to 3的升级实现
 * 
 */
public class DBUpgradeImpl {

	/**
	 * Preference key; once it holds true, v2to3MoreWithTableUpgrade returns without scheduling any
	 * work.
	 */
	public static final String SP_V2TOV3_DATA_MOVE = "v2tov3_data_move";

	/**
	 * Column names of the v2 raw_word table; in this file only TABLE_NAME is read, by
	 * v2WordTableIsExist.
	 */
	public static class DBRawWord {
		public final static String TABLE_NAME = "raw_word";

		public final static String COLUMN_WORD_SERVER_ID = "SERVER_ID";
		public final static String COLUMN_BOOK_ID = "BOOK_ID";
		public final static String COLUMN_USER_ID = "USER_ID";
		public static final String COLUMN_LEVEL = "LEVEL";
		public static final String COLUMN_LANG = "LANG";

		public static final String COLUMN_LAST_UPDATED_LOCAL = "LAST_MODIFY_TIME";

		public static final String COLUMN_LAST_UPDATED_SERVER = "LAST_SYNC_TIME";

		public static final String COLUMN_WORD = "WORD";
		public static final String COLUMN_WORD_PHONETIC = "PHONETIC";
		public static final String COLUMN_WORD_AUDIO = "AUDIO";
		public static final String COLUMN_WORD_PIC = "PIC";
		public static final String COLUMN_WORD_SENTENCE = "SENTENCE";
		public static final String COLUMN_TRANS = "TRANS";
		public static final String COLUMN_IS_DELETE = "IS_DELETE";
	}

	/**
	 * 使用解释和详细条目的字段新增版本的数据升级方式
	 * @param db
	 */
	public static void v2to3MoreWithTableUpgrade(final SQLiteDatabase db) {
		if (PreferenceStore.getBooleanOrDefault(SP_V2TOV3_DATA_MOVE, false))
			return;

		OperationTaskScheduler.execute(new OperationTaskScheduler.Task<Object, Object>(null) {

			@Override
			protected Object onDoInBackground(Object params) {
				// The word step joins on raw_word_book.OLD_TABLE_ROWID, which the book step fills,
				// so the two calls must stay in this order.
				syncV2to3MoreWithBookTableUpgrade(db);
				syncV2to3MoreWithWordTableUpgrade(db);
				return null;
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				// The flag is written only in the foreground callback, after both steps have run
				// in the background.
				PreferenceStore.putBoolean(SP_V2TOV3_DATA_MOVE, true);
			}

		});

	}

	/**
	 * 生词本v2到v3的数据升级
	 * 
	 * @param db
	 */
	public static void syncV2to3MoreWithBookTableUpgrade(SQLiteDatabase db) {
		if (db == null) {
			return;
		}

		// If the temporary table is absent there is nothing to move, for example when an earlier
		// run has already dropped it.
		boolean isExist = ImplUtils.tableIsExist(db, "old_book_tmp");
		if (!isExist) {
			return;
		}

		db.beginTransaction();
		try {
			StringBuffer sb = new StringBuffer();
			// Copies each old book row and turns a null USER_ID into -1. It keeps the old rowid in
			// OLD_TABLE_ROWID for the word step to match against and sets NOTEBOOK_ID to 0.
			// REPLACE overwrites any existing row that clashes on a unique key.
			sb.append("REPLACE INTO raw_word_book (")
					.append("USER_ID,")
					.append("SERVER_ID,")
					.append("NAME,")
					.append("TYPE,")
					.append("WORD_MAX_NUM,")
					.append("LAST_MODIFY_TIME,")
					.append("LAST_SYNC_TIME,")
					.append("CREATE_TIME,")
					.append("IS_DEFAULT,")
					.append("IS_DELETE,")
					.append("SERVERWORDCOUNT,")
					.append("SYNCING,")
					.append("OLD_TABLE_ROWID,")
					.append("NOTEBOOK_ID) ")

					.append("SELECT ")
					.append("CASE WHEN USER_ID IS NULL THEN -1 ELSE USER_ID END AS userid,")
					.append("SERVER_ID,")
					.append("NAME,")
					.append("TYPE,")
					.append("WORD_MAX_NUM,")
					.append("LAST_MODIFY_TIME,")
					.append("LAST_SYNC_TIME,")
					.append("CREATE_TIME,")
					.append("IS_DEFAULT,")
					.append("IS_DELETE,")
					.append("SERVERWORDCOUNT,")
					.append("SYNCING,")
					.append("rowid,")
					.append("0 ").append("FROM old_book_tmp");

			String strExe = sb.toString();
			db.execSQL(strExe);

			// The drop runs in the same transaction as the copy. If either execSQL throws,
			// setTransactionSuccessful is never reached and neither change is kept.
			strExe = "DROP TABLE old_book_tmp";
			db.execSQL(strExe);

			db.setTransactionSuccessful();

			LogUtils.e("v2 to v3 book data move success");
		} finally {
			db.endTransaction();
		}

	}

	public static boolean v2WordTableIsExist(SQLiteDatabase db) {

		boolean isExist = ImplUtils.tableIsExist(db, DBRawWord.TABLE_NAME);

		return isExist;
	}

	/**
	 * 生词本v2到v3的数据升级
	 * 
	 * @param db
	 */

	public static void syncV2to3MoreWithWordTableUpgrade(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		if (v2WordTableIsExist(db) == false) {
			return;
		}

		db.beginTransaction();
		try {
			StringBuffer sb = new StringBuffer();
			// Each word is joined to its migrated book by matching BOOK_ID to OLD_TABLE_ROWID, and
			// it takes that book's new rowid. TOLANG becomes 'en' for 'cn' and 'cn' for any other
			// LANG. IS_DELETE goes to STATUS, SERVER_ID goes to WORD_ID, and LAST_MODIFY_TIME
			// doubles as ADD_TIME_LOCAL.
			sb.append("REPLACE INTO raw_word2 (")
					.append("USER_ID,")
					.append("BOOK_ID,")
					.append("LEVEL,")
					.append("FROMLANG,")
					.append("TOLANG,")
					.append("LAST_MODIFY_TIME,")
					.append("LAST_SYNC_TIME,")
					.append("WORD,")
					.append("AUDIO,")
					.append("TRANS,")
					.append("PHONETIC,")
					.append("PIC,")
					.append("SENTENCE,")
					.append("STATUS,")
					.append("IS_OLD_WORD,")
					.append("WORD_ID,")
					.append("ADD_TIME_LOCAL) ")

					.append("SELECT ")
					.append("CASE WHEN WORDS.USER_ID IS NULL THEN -1 ELSE WORDS.USER_ID END AS userid,")
					.append("BOOKS.rowid,")
					.append("WORDS.LEVEL,")
					.append("WORDS.LANG,")
					.append("CASE WORDS.LANG WHEN 'cn' THEN 'en' ELSE 'cn' END AS TOLANG,")
					.append("WORDS.LAST_MODIFY_TIME,")
					.append("WORDS.LAST_SYNC_TIME,")
					.append("WORDS.WORD,")
					.append("WORDS.AUDIO,")
					.append("WORDS.TRANS,")
					.append("WORDS.PHONETIC,")
					.append("WORDS.PIC,")
					.append("WORDS.SENTENCE,")
					.append("WORDS.IS_DELETE,")
					.append("1,")
					.append("WORDS.SERVER_ID,").append("WORDS.LAST_MODIFY_TIME ")

					.append("FROM raw_word AS WORDS,raw_word_book AS BOOKS ")
					.append("WHERE WORDS.BOOK_ID=BOOKS.OLD_TABLE_ROWID ")
					.append("ORDER BY WORDS.LAST_MODIFY_TIME ASC");

			String strExe = sb.toString();
			db.execSQL(strExe);

			// Dropping raw_word makes v2WordTableIsExist return false, so a later run skips this
			// step.
			strExe = "DROP TABLE raw_word";
			db.execSQL(strExe);

			// reset raw_word_sort table
			db.delete("raw_word_sort", null, null);

			// books without a user get USER_ID -1
			if (ImplUtils.tableIsExist(db, "raw_word_book")) {
				ContentValues updateValues = new ContentValues();
				updateValues.put("USER_ID", Long.valueOf(-1L));
				String whereClause = "USER_ID is null";
				db.update("raw_word_book", updateValues, whereClause, null);
			}

			db.setTransactionSuccessful();

			LogUtils.e("v2 to v3 word data move success");
		} finally {
			db.endTransaction();
		}
	}
}
