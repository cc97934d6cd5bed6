/*
 * Keeps a single SQLite table of analytics log records, each stored encrypted with its action
 * type, app key, upload status and timestamps. insertData builds and encrypts a record and marks
 * it NO_UPLOAD. The queryPending methods read back the newest pending rows as BIJournalDBData.
 * updateStatus or updateStatuses then mark rows UPLOADED, and deleteUploaded removes them. All
 * access goes through one process-wide instance whose read/write lock keeps writes exclusive, and
 * onCreate and onUpgrade manage the schema.
 */
package com.quavivik.journalbi.journal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.journal.center.internal.CryptoUtils;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.journalbi.journal.util.BILogger;
import com.quavivik.journalbi.journal.util.JournalLogBuilder;
import com.quavivik.restvolley.JsonUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BIJournalDBHelper extends SQLiteOpenHelper {
    // initialize default database name
    private static String DATABASE_NAME = "database_analytics_appKey";
    public static final String APP_KEY_COLUMN = "app_key";
    /**
     * SQLiteOpenHelper compares this with the stored version to decide whether onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TABLE_NAME = "table_analytics";
    /**
     * 主键id
     */
    static final String ID_COLUMN = "_id";
    /**
     * 上传的内容列
     */
    static final String CONTENT_COLUMN = "content";
    /**
     * 行为类型列
     */
    static final String ACTION_TYPE_COLUMN = "action_type";
    /**
     * 修改时间
     */
    static final String MODIFIED_TIME_COLUMN = "_lastModified";
    /**
     * 创建时间
     */
    static final String CREATE_TIME_COLUMN = "_create_time";
    static final String STATUS_COLUMN = "status";
    /**
     * Projection for the pending queries; it leaves out app_key, so returned rows carry no app key
     * even when the query filters by it.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            ID_COLUMN, STATUS_COLUMN,
            ACTION_TYPE_COLUMN, CONTENT_COLUMN, CREATE_TIME_COLUMN,
            MODIFIED_TIME_COLUMN};
    /**
     * Returned instead of touching the database when arguments are null or empty.
     */
    private static final int INVALID_RESULT = -1;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile BIJournalDBHelper instance = null;
    /**
     * Queries and counts share the read lock; inserts, updates and deletes take the write lock and
     * so exclude each other and all readers.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private Lock readLock = lock.readLock();
    private Lock writeLock = lock.writeLock();
    /**
     * Maps a row id to the status value last requested for it when an update reports -1.
     */
    private ConcurrentHashMap<Long, Long> failedStatusUpdates = new ConcurrentHashMap<>();
    private Context context;

    private BIJournalDBHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        this.context = context;
    }

    private BIJournalDBHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    /**
     * Only the context from the first call is kept; later calls return the same helper whatever
     * context they pass.
     */
    public static BIJournalDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BIJournalDBHelper.class) {
                if (instance == null) {
                    instance = new BIJournalDBHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns INVALID_RESULT for missing data or log type, otherwise the result of
     * SQLiteDatabase.insert, which is the new row id or -1 when the insert fails.
     */
    public long insertData(BIJournalData journalData) {
        if (journalData == null || journalData.getLogType() == null) {
            return INVALID_RESULT;
        }

        long insertId = 0;
        try {
            writeLock.lock();
            SQLiteDatabase database = getWritableDatabase();
            long currentTime = System.currentTimeMillis();
            /**
             * 添加appKey
             */
            String appKey = TextUtils.isEmpty(journalData.getAppKey()) ? DeviceInfoHelper
                    .getAppKey(context) : journalData.getAppKey();
            /**
             * build 原始数据
             */
            String build = JsonUtils.toJson(JournalLogBuilder.buildLog(context,
                    journalData));
            BILogger.logError("insert content: " + build);
            ContentValues values = new ContentValues();
            values.put(STATUS_COLUMN, BIJournalDBData.UploadStatus.NO_UPLOAD.getValue());
            /**
             * 创建时间
             */
            values.put(CREATE_TIME_COLUMN, currentTime);
            /**
             * 上次修改时间
             */
            values.put(MODIFIED_TIME_COLUMN, currentTime);
            // The record's own app key wins; an empty one falls back to the device helper's key,
            // so queryPendingByAppKey can find the row later.
            values.put(APP_KEY_COLUMN, appKey);
            /**
             * 插入行为类型
             */
            values.put(ACTION_TYPE_COLUMN, journalData.getLogType().getValue());
            // Stored content is ciphertext; BIJournalDBData.getArrayFromCursor decrypts it with
            // the matching decrypt call.
            String encryptContent = CryptoUtils.FixedKeyAes.encrypt(build);
            /**
             * 插入行为内容
             */
            values.put(CONTENT_COLUMN, encryptContent);
            insertId = database.insert(TABLE_NAME, null, values);
        } finally {
            writeLock.unlock();
        }

        return insertId;
    }

    /**
     * Returns at most topNumber rows with status 0 (NO_UPLOAD), newest id first; topNumber is
     * passed as the LIMIT clause text.
     */
    public CopyOnWriteArrayList<BIJournalDBData> queryPending(int topNumber) {
        try {
            readLock.lock();
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, STATUS_COLUMN + "=?",
                    new String[]{"0"}, null, null, ID_COLUMN + " DESC", EncodeUtils.intToString(topNumber));
            return BIJournalDBData.getArrayFromCursor(cursor);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Same as queryPending but also filtered on app_key, which is bound as a parameter rather than
     * built into the SQL.
     */
    public CopyOnWriteArrayList<BIJournalDBData> queryPendingByAppKey(String appKey,
                                                                      int topNumber) {
        try {
            readLock.lock();
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, STATUS_COLUMN + "=? AND "
                            + APP_KEY_COLUMN + "=?",
                    new String[]{"0", appKey}
                    , null, null, ID_COLUMN + " DESC", EncodeUtils.intToString(topNumber));
            return BIJournalDBData.getArrayFromCursor(cursor);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // 创建日志数据库
        BILogger.logError("db onCreate.");
        // Dropping first means onCreate always starts from an empty table even if one already
        // exists under this name.
        String sqlDrop = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
        database.execSQL(sqlDrop);
        // The id is AUTOINCREMENT, so row ids keep growing and ordering by id DESC puts the newest
        // records first.
        String sql = "CREATE TABLE " + TABLE_NAME + "(" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ACTION_TYPE_COLUMN + " INTEGER, "
                + CONTENT_COLUMN + " TEXT, "
                + STATUS_COLUMN + " INTEGER, " + CREATE_TIME_COLUMN + " TEXT, " + APP_KEY_COLUMN + " TEXT, "
                + MODIFIED_TIME_COLUMN + " INTEGER DEFAULT 0"
                + ");";
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        BILogger.logError("db onUpgrade: old->" + oldVersion + ", new->" + newVersion);
        // Only the exact version pairs 1→2, 1→3 and 2→3 are handled; any other pair changes
        // nothing. Each ALTER failure is caught and printed so the open still goes ahead.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + STATUS_COLUMN + " INTEGER DEFAULT 0");
                // The default is the time of the upgrade, so rows that existed before it get that
                // time as their create time.
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + CREATE_TIME_COLUMN + " TEXT DEFAULT " + System.currentTimeMillis());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion == 1 && newVersion == 3) {
            try {
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + STATUS_COLUMN + " INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + CREATE_TIME_COLUMN + " TEXT DEFAULT " + System.currentTimeMillis());
                // Existing rows get the device helper's current app key, escaped as a SQL literal
                // because ALTER TABLE defaults cannot use bound parameters.
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + APP_KEY_COLUMN + " TEXT DEFAULT " + toSqlLiteral(DeviceInfoHelper.getAppKey(context)));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion == 2 && newVersion == 3) {
            try {
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + APP_KEY_COLUMN + " TEXT DEFAULT " + toSqlLiteral(DeviceInfoHelper.getAppKey(context)));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    // 转义为SQL字符串常量，null 保持为 NULL
    private static String toSqlLiteral(String value) {
        // Quotes a value for direct use in SQL: for example ab'c becomes 'ab''c', and null becomes
        // the bare NULL keyword.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Counts every row, uploaded or pending.
     */
    public long getCount() {
        try {
            readLock.lock();
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME);
        } finally {
            readLock.unlock();
        }
    }

    // 删除所有uploaded数据

    public void deleteUploaded() {
        try {
            writeLock.lock();
            SQLiteDatabase database = getWritableDatabase();
            // Removes every row whose status equals UPLOADED's value, compared against the string
            // form of that value.
            int result = database.delete(TABLE_NAME, STATUS_COLUMN + "=?",
                    new String[]{EncodeUtils.intToString(BIJournalDBData.UploadStatus.UPLOADED.getValue())});
            if (result == -1) {
                BILogger.logWarn("delete uploaded error");
            }
        } finally {
            writeLock.unlock();
        }
    }

    // 更新日志的状态

    public int updateStatus(long id, BIJournalDBData.UploadStatus status) {
        // Sets one row's status and stamps its modified time with the current time; returns
        // INVALID_RESULT for a null status, otherwise the update's result.
        if (status == null) {
            return INVALID_RESULT;
        }
        try {
            writeLock.lock();
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(STATUS_COLUMN, status.getValue());
            values.put(MODIFIED_TIME_COLUMN, System.currentTimeMillis());
            int result = database.update(TABLE_NAME, values, ID_COLUMN + "=?",
                    new String[]{EncodeUtils.longToString(id)});
            if (result == -1) {
                BILogger.logWarn("update status error");
                if (failedStatusUpdates != null) {
                    failedStatusUpdates.put(id, (long) status.getValue());
                }
            }
            return result;
        } finally {
            writeLock.unlock();
        }
    }

    // 批量更新日志状态

    public int updateStatuses(BIJournalDBData.UploadStatus status, long... ids) {
        // Sets the same status and modified time on every listed id in one statement; null or
        // empty ids or a null status return INVALID_RESULT.
        if (ids == null || ids.length <= 0 || status == null) {
            return INVALID_RESULT;
        }

        try {
            writeLock.lock();
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(STATUS_COLUMN, status.getValue());
            values.put(MODIFIED_TIME_COLUMN, System.currentTimeMillis());
            String[] conditions = new String[ids.length];
            StringBuilder idStrBuilder = new StringBuilder();
            // Builds one placeholder per id: ids {5, 9} give the clause "_id in(?,?)" with
            // arguments "5" and "9".
            idStrBuilder.append(ID_COLUMN).append(" in(");
            for (int i = 0; i < conditions.length; i++) {
                idStrBuilder.append(i == conditions.length - 1 ? "?)" : "?,");
                conditions[i] = EncodeUtils.longToString(ids[i]);
            }

            int result = database.update(TABLE_NAME, values, idStrBuilder.toString(), conditions);
            if (result == -1) {
                BILogger.logWarn("update status error");
                for (long id : ids) {
                    if (failedStatusUpdates != null) {
                        failedStatusUpdates.put(id, (long) status.getValue());
                    }
                }
            }
            return result;
        } finally {
            writeLock.unlock();
        }
    }
}
