/*
 * Opens the app's SQLite database and carries an existing one forward through each schema change
 * since version 1. onUpgrade replaces the inherited upgrade and never calls it. It switches on the
 * old version with no breaks, so execution enters at that version's case and runs every later
 * step, taking the database through versions 2 to 12 in order. Most added columns are guarded by
 * checkColumnExists, so a step can run on a database that already has the column, and tables are
 * created only if absent. getInstance shares one helper built on the application context.
 */
package com.quavivik.dict.framework.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.greendaolib.ArticleDao;
import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.HistoryDao;
import com.quavivik.dict.greendaolib.LexiconDownloadDao;
import com.quavivik.dict.greendaolib.LockScreenWordDao;
import com.quavivik.dict.greendaolib.TranslationHistoryDao;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceHelper2;

import org.greenrobot.greendao.database.Database;

public final class OpenDBHelper extends DaoMaster.DevOpenHelper {
    private static final String TAG = "OpenDBHelper";

    public static final String OPEN_DB_NAME = "dict.db";

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * helper to other threads.
     */
    private static volatile OpenDBHelper sHelper;

    private OpenDBHelper(Context context) {
        super(context, OPEN_DB_NAME, null);
    }

    /**
     * Used twice: by the version 1 step, and again by the version 3 step when the column is still
     * missing.
     */
    private static final String UPDATE_HISTORY_TABLE_VERSION2 = "ALTER TABLE History ADD COLUMN PRONOUNCE TEXT";

    private static final String UPDATE_TRANSLATION_HISTORY_TABLE_VERSION3 = "ALTER TABLE TRANSLATION_HISTORY ADD COLUMN PRONOUNCE TEXT";

    /**
     * 版本4：删除用不上的表
     */
    private static final String DROP_LEXICON_DELTA_TABLE_VERSION4 = "DROP TABLE LEXICON_DELTA";

    private static final String DROP_LEXICON_UPDATE_TABLE_VERSION4 = "DROP TABLE LEXICON_UPDATE";

    private static final String UPDATE_LEXICON_DOWNLOAD_TABLE_VERSION4 = "ALTER TABLE LEXICON_DOWNLOAD ADD COLUMN DICT_TYPE TEXT  DEFAULT ('TotalAmount')";

    /**
     * 版本5：清空词典下载表并新增字段
     */
    private static final String CLEAN_LEXICON_DOWNLOAD_TABLE_VERSION5 = "DELETE FROM LEXICON_DOWNLOAD";

    private static final String UPDATE_LEXICON_DOWNLOAD_TABLE_VERSION5 = "ALTER TABLE LEXICON_DOWNLOAD ADD COLUMN UNZIP_SIZE INTEGER";

    private static final String UPDATE_LEXICON_DOWNLOAD_TABLE_VERSION5_2 = "ALTER TABLE LEXICON_DOWNLOAD ADD COLUMN DICT_ID INTEGER";

    /**
     * 锁屏界面数据库更新,新增EXPLAIN字段
     */
    private static final String UPDATE_LOCK_SCREEN_WORD_TABLE_VERSION7 = "ALTER TABLE LOCK_SCREEN_WORD ADD COLUMN EXPLAIN TEXT";

    /**
     * 替换历史记录中的语言类型
     */
    private static final String CLEAN_TRANSATE_HISTORY_NO_LANG_VERSION8 = "DELETE FROM TRANSLATION_HISTORY WHERE LANG_FROM = 'no' OR LANG_TO = 'no'";

    private static final String UPDATE_TRANSATE_HISTORY_NEW_FROM_LANG_SHORT_VERSION8 = "UPDATE TRANSLATION_HISTORY set LANG_FROM = ? WHERE LANG_FROM = ?";

    private static final String UPDATE_TRANSATE_HISTORY_NEW_TO_LANG_SHORT_VERSION8 = "UPDATE TRANSLATION_HISTORY set LANG_TO = ? WHERE LANG_TO = ?";

    /**
     * 版本9：新增词典名称和评测字段
     */
    private static final String UPDATE_LEXICON_DOWNLOAD_TABLE_DICT_NAME_VERSION9 = "ALTER TABLE LEXICON_DOWNLOAD ADD COLUMN DICT_NAME TEXT ";

    private static final String UPDATE_HISTORY_TABLE_VERSION9_EVALUATE_SCORE_VERSION9 = "ALTER TABLE HISTORY ADD COLUMN EVALUATE_SCORE INTEGER";

    private static final String UPDATE_HISTORY_TABLE_VERSION9_EVALUATE_COUNT_VERSION9 = "ALTER TABLE HISTORY ADD COLUMN EVALUATE_COUNT INTEGER";

    /**
     * 版本10：历史记录新增内容、音频地址和在线字段
     */
    private static final String UPDATE_HISTORY_TABLE_CONTENT_VERSION10 = "ALTER TABLE HISTORY ADD COLUMN CONTENT TEXT";
    private static final String UPDATE_HISTORY_TABLE_AUDIO_URL_VERSION10 = "ALTER TABLE HISTORY ADD COLUMN AUDIO_URL TEXT";
    private static final String UPDATE_HISTORY_TABLE_IS_ONLINE_VERSION10 = "ALTER TABLE HISTORY ADD COLUMN IS_ONLINE TEXT";

    /**
     * 版本12：翻译历史新增DIGLOSSIA字段
     */
    private static final String UPDATE_TRANSLATION_HISTORY_TABLE_VERSION12 = "ALTER TABLE TRANSLATION_HISTORY ADD COLUMN DIGLOSSIA TEXT";


    public static OpenDBHelper getInstance() {
        if (sHelper == null) {
            synchronized (OpenDBHelper.class) {
                if (sHelper == null) {
                    sHelper = new OpenDBHelper(AppApplication.appContext);
                }
            }
        }
        return sHelper;
    }

    /**
     * Lets callers open a database under another name or with a cursor factory; a helper built
     * this way is not stored in sHelper.
     */
    public OpenDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Finds the table's row in sqlite_master and tests its stored CREATE statement with LIKE
     * '%column%'. The check is purely textual, so the name occurring anywhere in that statement
     * counts as present. Any exception gives false, which makes callers try to add the column.
     */
    private boolean checkColumnExists(Database db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery(
                            "SELECT * FROM SQLITE_MASTER WHERE NAME = ? AND SQL LIKE ?",
                            new String[] {table, "%" + column + "%"});
            return (cursor != null && cursor.moveToFirst());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * newVersion is never read; the path depends only on oldVersion. For oldVersion 9, the steps
     * for 9, 10, 11 and 12 run in that order. Old versions below 1 or above 12 go straight to
     * default and change nothing.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                db.execSQL(UPDATE_HISTORY_TABLE_VERSION2);
            case 2:
                db.execSQL(UPDATE_TRANSLATION_HISTORY_TABLE_VERSION3);
            case 3:
                // Adds the PRONOUNCE columns to databases that reached version 3 without them.
                // Coming from version 1, cases 1 and 2 have just added both columns, so both
                // checks find them and skip.
                boolean hasHistoryPron = checkColumnExists(db, "HISTORY",
                        HistoryDao.Properties.Pronounce.columnName);
                LogUtils2.logError(TAG, "HISTORY: PRONOUNCE exists -> " + hasHistoryPron);
                if (!hasHistoryPron) {
                    db.execSQL(UPDATE_HISTORY_TABLE_VERSION2);
                }

                boolean hasTranslationPron = checkColumnExists(db,
                        "TRANSLATION_HISTORY",
                        TranslationHistoryDao.Properties.Pronounce.columnName);
                LogUtils2.logError(TAG, "TRANSLATION_HISTORY: PRONOUNCE exists -> " + hasTranslationPron);
                if (!hasTranslationPron) {
                    db.execSQL(UPDATE_TRANSLATION_HISTORY_TABLE_VERSION3);
                }
            case 4:
                // The true argument makes greenDAO create the table only if it does not exist yet.
                LexiconDownloadDao.createTable(db, true);
                db.execSQL(DROP_LEXICON_DELTA_TABLE_VERSION4);
                db.execSQL(DROP_LEXICON_UPDATE_TABLE_VERSION4);
            case 5:
                // Every download row is deleted on this step, whether or not the columns below are
                // missing.
                db.execSQL(CLEAN_LEXICON_DOWNLOAD_TABLE_VERSION5);
                if (!checkColumnExists(db, "LEXICON_DOWNLOAD",
                        LexiconDownloadDao.Properties.UnzipSize.columnName)) {
                    db.execSQL(UPDATE_LEXICON_DOWNLOAD_TABLE_VERSION5);
                }
                if (!checkColumnExists(db, "LEXICON_DOWNLOAD",
                        LexiconDownloadDao.Properties.DictId.columnName)) {
                    db.execSQL(UPDATE_LEXICON_DOWNLOAD_TABLE_VERSION5_2);
                }
            case 6:
                LockScreenWordDao.createTable(db, true);
            case 7:
                if (!checkColumnExists(db, "LOCK_SCREEN_WORD",
                        LockScreenWordDao.Properties.Explain.columnName)) {
                    // The preference reset happens only when the column is actually added here,
                    // not when it was already present.
                    db.execSQL(UPDATE_LOCK_SCREEN_WORD_TABLE_VERSION7);
                    //重置锁屏上次初始化时间
                    PreferenceHelper2.putLong(AppApplication.appContext,
                            "statistics_config",
                            "lock_screen_last_init", 0l);

                }
            case 8:
                LogUtils2.logError("onUpgrade", "db up to 9");
                // Rows with 'no' as either language are removed first. Short codes then replace
                // the longer ones, for example LANG_FROM 'zh-CN' becomes 'cn' and 'ja' becomes
                // 'jp'. The first bound value is the new code and the second is the one it
                // replaces, matching the two placeholders.
                db.execSQL(CLEAN_TRANSATE_HISTORY_NO_LANG_VERSION8);
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_FROM_LANG_SHORT_VERSION8, new String[]{
                        "cn", "zh-CN"});
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_FROM_LANG_SHORT_VERSION8, new String[]{
                        "cht", "zh-TW"});
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_FROM_LANG_SHORT_VERSION8, new String[]{
                        "jp", "ja"});
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_FROM_LANG_SHORT_VERSION8, new String[]{
                        "kr", "ko"});

                // The same four replacements are repeated for LANG_TO, because each statement
                // changes only one column.
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_TO_LANG_SHORT_VERSION8, new String[]{
                        "cn", "zh-CN"});
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_TO_LANG_SHORT_VERSION8, new String[]{
                        "cht", "zh-TW"});
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_TO_LANG_SHORT_VERSION8, new String[]{
                        "jp", "ja"});
                db.execSQL(UPDATE_TRANSATE_HISTORY_NEW_TO_LANG_SHORT_VERSION8, new String[]{
                        "kr", "ko"});
            case 9:
                if (!checkColumnExists(db, "HISTORY",
                        HistoryDao.Properties.EvaluateScore.columnName)) {
                    db.execSQL(UPDATE_HISTORY_TABLE_VERSION9_EVALUATE_SCORE_VERSION9);
                }
                if (!checkColumnExists(db, "HISTORY",
                        HistoryDao.Properties.EvaluateCount.columnName)) {
                    db.execSQL(UPDATE_HISTORY_TABLE_VERSION9_EVALUATE_COUNT_VERSION9);
                }
                if (!checkColumnExists(db, "LEXICON_DOWNLOAD",
                        LexiconDownloadDao.Properties.DictName.columnName)) {
                    db.execSQL(UPDATE_LEXICON_DOWNLOAD_TABLE_DICT_NAME_VERSION9);
                }
            case 10:
                if (!checkColumnExists(db, "HISTORY",
                        HistoryDao.Properties.Content.columnName)) {
                    db.execSQL(UPDATE_HISTORY_TABLE_CONTENT_VERSION10);
                }
                if (!checkColumnExists(db, "HISTORY",
                        HistoryDao.Properties.AudioUrl.columnName)) {
                    db.execSQL(UPDATE_HISTORY_TABLE_AUDIO_URL_VERSION10);
                }
                if (!checkColumnExists(db, "HISTORY",
                        HistoryDao.Properties.IsOnline.columnName)) {
                    db.execSQL(UPDATE_HISTORY_TABLE_IS_ONLINE_VERSION10);
                }
            case 11:
                ArticleDao.createTable(db, true);
            case 12:
                if (!checkColumnExists(db, "TRANSLATION_HISTORY",
                        TranslationHistoryDao.Properties.Diglossia.columnName)) {
                    db.execSQL(UPDATE_TRANSLATION_HISTORY_TABLE_VERSION12);
                }

            // Reached after the last step, or directly for old versions no case handles; nothing
            // more runs.
            default:
                break;
        }
    }
}
