/*
 * Reads and writes LexiconDownload records through greenDAO, keeping word database entries, which
 * have no dict name, apart from pronunciation packages, whose dict type is "AudioResource". Each
 * method opens a new session on the shared helper's writable database and runs a single query or
 * write, and queries sorted by version return the newest first.
 */
package com.quavivik.dict.framework.db.dao;

import android.text.TextUtils;

import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.greendaolib.LexiconDownloadDao;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class LexiconDownloadHelper {
    public static final int STATUS_UNDWONLOAD = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_ZIP_COMPLETE = 2;
    public static final int STATUS_ZIP_ERROR = 3;
    public static final int STATUS_ZIP_ERROR2 = 4;

    private LexiconDownloadDao getGreenDao() {
        Database db = OpenDBHelper.getInstance()
                .getWritableDb();
        return new DaoMaster(db).newSession()
                .getLexiconDownloadDao();
    }

    /**
     * Returns the row id that greenDAO assigns to the inserted record.
     */
    public long add(LexiconDownload download) {
        return getGreenDao().insert(download);
    }

    public void update(LexiconDownload download) {
        getGreenDao().update(download);
    }
    
    
    /**
     * Updates all the records in one greenDAO transaction.
     */
    public void update(List<LexiconDownload> download) {
        getGreenDao().updateInTx(download);
    }

    /**
     * Only rows without a dict name count as word databases; the highest version comes first, so
     * index 0 is the newest download for the language pair.
     */
    public List<LexiconDownload> getWordDBByLang(String fromLang, String toLang) {
        return getGreenDao().queryBuilder()
                .where(LexiconDownloadDao.Properties.FromLang.eq(fromLang),
                        LexiconDownloadDao.Properties.ToLang.eq(toLang), LexiconDownloadDao.Properties.DictName.isNull())
                .orderDesc(LexiconDownloadDao.Properties.Version).list();
    }
    
    
    public List<LexiconDownload> getAllWordDBDownload() {
        return getGreenDao().queryBuilder().where(LexiconDownloadDao.Properties.DictName.isNull()).list();
    }


    /**
     * An empty or null dictName drops the dict name condition and returns audio packages of every
     * dictionary for the language pair, newest version first.
     */
    public List<LexiconDownload> getPronByLang(String fromLang, String toLang, String dictName) {
        if (TextUtils.isEmpty(dictName)) {
            return getGreenDao().queryBuilder()
                    .where(LexiconDownloadDao.Properties.FromLang.eq(fromLang),
                            LexiconDownloadDao.Properties.ToLang.eq(toLang),
                            LexiconDownloadDao.Properties.DictType.eq("AudioResource"))
                    .orderDesc(LexiconDownloadDao.Properties.Version).list();

        } else {
            return getGreenDao().queryBuilder()
                    .where(LexiconDownloadDao.Properties.FromLang.eq(fromLang),
                            LexiconDownloadDao.Properties.ToLang.eq(toLang),
                            LexiconDownloadDao.Properties.DictName.eq(dictName),
                            LexiconDownloadDao.Properties.DictType.eq("AudioResource"))
                    .orderDesc(LexiconDownloadDao.Properties.Version).list();
        }
    }

    /**
     * Audio packages of all language pairs, newest version first.
     */
    public List<LexiconDownload> getAllPronDownload() {
        return getGreenDao().queryBuilder().where(LexiconDownloadDao.Properties.DictType.
                eq("AudioResource"))
                .orderDesc(LexiconDownloadDao.Properties.Version).list();
    }

}
