/*
 * Queries the table of downloadable lexicon packages, which its columns split into two kinds:
 * audio packages have DictType "AudioResource", and word databases have no DictName. Each finder
 * narrows by language pair or name and orders by Version ascending where it orders at all. Every
 * finder returns null when the query fails.
 */
package com.quavivik.dict.framework.db.dao;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.greendaolib.LexiconDownloadDao;

import java.util.List;

import org.greenrobot.greendao.Property;

public class LexiconDownloadDaoImpl extends BasicGreenDao<LexiconDownload, Long> {
	
	public static LexiconDownloadDaoImpl instance() {
		if (null == sInstance) {
			synchronized (LexiconDownloadDaoImpl.class) {
				if (null == sInstance) {
					sInstance = new LexiconDownloadDaoImpl();
				}
			}
		}
		return sInstance;
	}
	
	@Override
	protected LexiconDownloadDao getGreenDao() {
		return getSession().getLexiconDownloadDao();
	}
	
	@Override
	public Property getKeyProperty() {
		return ID_FIELD;
	}

	/**
	 * 获得所有的音频资源
	 * @return
	 */
	public List<LexiconDownload> getAllPronDownload() {
		try {
			// Ascending Version puts the lowest version first, so the last element holds the
			// highest version.
			return getGreenDao().queryBuilder().where(LexiconDownloadDao.Properties.DictType.eq("AudioResource"))
					.orderAsc(LexiconDownloadDao.Properties.Version)
					.list();
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	/**
	 * 获得所有的单词数据库
	 * @return
	 */
	public List<LexiconDownload> getAllWordDBDownload() {
		try {
			// Word database rows are told apart only by a NULL DictName, with no DictType filter
			// and no ordering.
			return getGreenDao().queryBuilder().where(LexiconDownloadDao.Properties.DictName.isNull())
					.list();
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	public List<LexiconDownload> getPronByLang(String fromLang, String toLang, String name) {
		try {
			// An empty or null name drops the DictName condition and returns every audio package
			// for the language pair; otherwise the name must match too.
			if (TextUtils.isEmpty(name)) {
				return getGreenDao().queryBuilder().where(
						LexiconDownloadDao.Properties.FromLang.eq(fromLang),
						LexiconDownloadDao.Properties.ToLang.eq(toLang), 
						LexiconDownloadDao.Properties.DictType.eq("AudioResource"))
						.orderAsc(LexiconDownloadDao.Properties.Version)
						.list();
			} else {
				return getGreenDao().queryBuilder().where(
						LexiconDownloadDao.Properties.FromLang.eq(fromLang),
						LexiconDownloadDao.Properties.ToLang.eq(toLang),
						LexiconDownloadDao.Properties.DictName.eq(name),
						LexiconDownloadDao.Properties.DictType.eq("AudioResource"))
						.orderAsc(LexiconDownloadDao.Properties.Version)
						.list();
			}
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	/**
	 * 根据语言获得单词资源文件包
	 * @param fromLang
	 * @param toLang
	 * @return
	 */
	public List<LexiconDownload> getWordDBByLang(String fromLang, String toLang) {
		try {
			// Same NULL DictName rule as getAllWordDBDownload, narrowed to one language pair.
			return getGreenDao().queryBuilder().where(
					LexiconDownloadDao.Properties.FromLang.eq(fromLang),
					LexiconDownloadDao.Properties.ToLang.eq(toLang),
					LexiconDownloadDao.Properties.DictName.isNull())
					.orderAsc(LexiconDownloadDao.Properties.Version)
					.list();
		} catch (SQLiteException e) {
			logSQLException(e);
		}
		return null;
	}
	
	public static LexiconDownloadDaoImpl sInstance = null;
	
	public static final Property ID_FIELD = LexiconDownloadDao.Properties.Id;
	
	/**
	 * Download and unpack state codes from 0 to 4, shared as plain int constants.
	 */
	public static final int STATUS_UNDWONLOAD = 0;
	public static final int STATUS_DOWNLOADED = 1;
	public static final int STATUS_ZIP_COMPLETE = 2;
	public static final int STATUS_ZIP_ERROR = 3;
	public static final int STATUS_ZIP_ERROR2 = 4;
}
