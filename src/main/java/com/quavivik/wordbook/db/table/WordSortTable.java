/*
 * Defines the raw_word_sort table, in which each word, per book and user, records the ids of the
 * entry before and after it, forming a linked ordering. onCreateModel copies one row into a
 * DbWordSortModel.
 */
package com.quavivik.wordbook.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.wordbook.db.DBHelper;

import java.io.Serializable;

public class WordSortTable implements DBHelper.ISQLiteTableHelper {

	public static final String TABLE_NAME = "raw_word_sort";

	public static final String COLUMN_ID = "WORD_ID";

	public static final String COLUMN_PRE_ID = "PRE_ID";

	public static final String COLUMN_NEXT_ID = "NEXT_ID";

	public static final String COLUMN_USER_ID = "USER_ID";

	public static final String COLUMN_BOOK_ID = "BOOK_ID";

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
		stringBuffer.append(COLUMN_ID + " INTEGER NOT NULL,");
		stringBuffer.append(COLUMN_BOOK_ID + " INTEGER NOT NULL,");
		stringBuffer.append(COLUMN_USER_ID + " INTEGER,");
		stringBuffer.append(COLUMN_PRE_ID + " INTEGER NOT NULL,");
		stringBuffer.append(COLUMN_NEXT_ID + " INTEGER NOT NULL,");
		// One ordering entry per word, book and user; USER_ID is the only nullable key column.
		stringBuffer.append("PRIMARY KEY (" + COLUMN_ID + "," + COLUMN_BOOK_ID + "," + COLUMN_USER_ID + ")");
		stringBuffer.append(");");
		db.execSQL(stringBuffer.toString());
	}

	/**
	 * Left empty, so every version change keeps this table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Reads the cursor's current row without moving it; a null cursor gives null.
	 */
	public static DbWordSortModel onCreateModel(Cursor cursor) {
		if (null == cursor) {
			return null;
		}

		DbWordSortModel sortWord = new DbWordSortModel();
		sortWord.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
		sortWord.setBookId(cursor.getInt(cursor.getColumnIndex(COLUMN_BOOK_ID)));
		sortWord.setPreId(cursor.getInt(cursor.getColumnIndex(COLUMN_PRE_ID)));
		sortWord.setNextId(cursor.getInt(cursor.getColumnIndex(COLUMN_NEXT_ID)));
		sortWord.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
		return sortWord;
	}

	/**
	 * Holds one row of raw_word_sort in memory. Every field stays -1 until set, and onCreateModel
	 * sets all five.
	 */
	public static class DbWordSortModel implements Serializable {
		/** 词条在数据库中的ID */
		private long mWordId = -1;
		/** 词条所属单词本ID */
		private long mBookId = -1;
		/** 词条所属用户ID */
		private long mUserId = -1;
		/** 词条上一条的ID */
		private long mPreId = -1;
		/** 词条下一条的ID */
		private long mNextId = -1;

		public long getBookId() {
			return mBookId;
		}

		public long getId() {
			return mWordId;
		}

		public long getNextId() {
			return mNextId;
		}

		public long getPreId() {
			return mPreId;
		}

		public long getUserId() {
			return mUserId;
		}

		public void setBookId(long bookId) {
			mBookId = bookId;
		}

		public void setId(long wordId) {
			mWordId = wordId;
		}

		public void setNextId(long nextId) {
			mNextId = nextId;
		}

		public void setPreId(long preId) {
			mPreId = preId;
		}

		public void setUserId(long userId) {
			mUserId = userId;
		}
	}
}
