/*
 * Finds where one pronunciation clip sits inside a lexicon's packed audio by reading an index
 * table from a SQLite file kept beside it. Each call opens the database, reads at most one row and
 * closes it again, so no connection is held between calls.
 */
package com.quavivik.dict.framework.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;

import java.io.File;

/**
 * 词库发音文件数据库助手
 */
public class LexiconPronHelper {
	private static final String TABLE_NAME       = "index_info";
	private static final String COLUMN_FILE_NAME = "filename";
	private static final String COLUMN_START     = "start";
	private static final String COLUMN_SIZE      = "size";
	
	// 发音文件路径
	private String mAudioPath 	= null;
	// 词库名
	private String	mAudioName 	= null;
	
	/**
	 * 构造函数
	 * 
	 * @param audioPath 发音文件所在路径
	 * 
	 * @param audioName 发音文件名字
	 */
	public LexiconPronHelper(String audioPath, String audioName) {
		mAudioPath 	= audioPath;
		mAudioName 	= audioName;
	}

	/**
	 * 获得文件对应的发音文件信息。根据文件名
	 * @param fileName m_2_m2.mp3
	 * @return 
	 */
	public WordPronounce.AudioInfo findAudioInfo(String fileName) {
		// The index lives in <audioName>.db in the audio directory, so audioPath "/a" with
		// audioName "en" gives /a/en.db. A missing file yields null without opening anything.
		File dbFile = new File(mAudioPath, mAudioName + ".db");

		if (dbFile.exists()) {
			SQLiteDatabase 	db 			= SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			Cursor 			cursor 		= null;
			if (null != db) {
				try {
					cursor = db.query(TABLE_NAME, new String[] { COLUMN_FILE_NAME, COLUMN_START,
							COLUMN_SIZE }, COLUMN_FILE_NAME + "=?", new String[] { fileName }, null, null, null, null);
					// Only the first matching row is used: its start offset and size are copied,
					// and audio type 0 is set before returning.
					while (cursor.moveToNext()) {
						WordPronounce.AudioInfo audioInfo = new WordPronounce.AudioInfo(mAudioPath, mAudioName);
						audioInfo.setStart(cursor.getInt(cursor.getColumnIndex(COLUMN_START)));
						audioInfo.setSize(cursor.getInt(cursor.getColumnIndex(COLUMN_SIZE)));
						audioInfo.setAudioType(0);
						return audioInfo;
					}
				} catch (SQLiteException e) {
					LogUtils2.logErrorWithStack("BasicGreenDao", "logSQLException ", e);
					LogUtils2.reportException(e);
				} finally {
					// Runs on every exit, including the early return inside the loop, so the
					// database and cursor are closed after the AudioInfo is built.
					FileUtils2.closeDatabase(db);
					if (null != cursor) {
						cursor.close();
					}
				}
			}
		}
		return null;
	}
}
