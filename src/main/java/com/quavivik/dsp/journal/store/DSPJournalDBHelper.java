/*
 * Owns the SQLite table that buffers journal records and all operations on it. A process-wide
 * singleton, it serialises access with one read-write lock: insert, the deletes and the status
 * updates take the write lock, while count and the unuploaded queries take the read lock, so
 * readers may run together but never alongside a writer. New records enter as JSON text with
 * status NO_UPLOAD; callers later mark them UPLOADED by id and purge rows by status, age or count,
 * while the queries turn cursors into DSPJournalDBData collections.
 */
package com.quavivik.dsp.journal.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.common.util.EncodeUtils;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.restvolley.JsonUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * DSP日志数据库操作类（提供对表journal_content的增删改查以及建表方法）
 */
public class DSPJournalDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "quavivik:DSPDataBaseHelper";
	
	public static final String DATABASE_NAME = "dsp_journal.db";

	public static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "journal_content";

	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_STATUS = "_status";

	public static final String COLUMN_MIME_TYPE = "_mime_type";

	public static final String COLUMN_CONTENT = "_content";

	public static final String COLUMN_CREATE_TIME = "_create_time";

	public static final String COLUMN_LAST_MODIFIED = "_last_modified";

	/**
	 * Projection used by both unuploaded queries; DSPJournalDBData reads columns by name, so their
	 * order here does not matter.
	 */
	public static final String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_STATUS, COLUMN_MIME_TYPE, COLUMN_CONTENT, COLUMN_CREATE_TIME, COLUMN_LAST_MODIFIED };
	
	public static final List<String> cachedNames = new LinkedList<String>();

	/**
	 * volatile so that the double-checked getInstance below sees a fully constructed helper.
	 */
	private static volatile DSPJournalDBHelper instance = null;

	private DSPJournalDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Only the context from the first call is used; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static DSPJournalDBHelper getInstance(Context context) {

		if (instance == null) {
			synchronized (DSPJournalDBHelper.class) {
				if (instance == null) {
					instance = new DSPJournalDBHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure; a null journal
	 * also returns -1 without touching the database.
	 */
	public long insert(DSPJournalInfo journalInfo)
	{
	    if (null == journalInfo)
        {
            return -1;
        }

        try
        {
            writeLock.lock();

            SQLiteDatabase db = this.getWritableDatabase();

            // One timestamp fills both the create and last-modified columns, so a fresh row holds
            // equal values in the two.
            long now = System.currentTimeMillis();

            ContentValues values = new ContentValues();
            values.put(COLUMN_STATUS, DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue());
            values.put(COLUMN_CREATE_TIME, now);
            values.put(COLUMN_LAST_MODIFIED, now);

            // The whole journal object is serialised to JSON and stored as text, which is why the
            // string MIME type is recorded.
            String content = JsonUtils.toJson(journalInfo);
            values.put(COLUMN_MIME_TYPE, DSPJournalDBData.MIME_TYPE_STRING);
            values.put(COLUMN_CONTENT, content);

            long recordId = db.insert(TABLE_NAME, null, values);

            return recordId;
        }
        //保证异常安全
        finally
        {
            writeLock.unlock();
        }
	}

	public long count()
	{
        try
        {
            readLock.lock();
            
            return DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_NAME);
        }
        //保证异常安全
        finally
        {
            readLock.unlock();
        }
	}

	public void deleteOldestRecords(int number)
	{
        // Zero or negative counts are ignored, so no DELETE runs.
        if (number <= 0)
        {
            return;
        }
        
        try
        {
            writeLock.lock();
            
        	// AUTOINCREMENT ids grow with each insert, so the lowest ids are the oldest rows; for
        	// number 3 the statement is DELETE FROM journal_content WHERE _id IN (SELECT _id FROM
        	// journal_content ORDER BY _id LIMIT 3); and a number larger than the table removes
        	// every row.
        	StringBuilder sql = new StringBuilder();
        	sql.append("DELETE FROM ");
        	sql.append(TABLE_NAME);
        	sql.append(" WHERE ");
        	sql.append(COLUMN_ID);
        	sql.append(" IN (SELECT ");
        	sql.append(COLUMN_ID);
        	sql.append(" FROM ");
        	sql.append(TABLE_NAME);
        	sql.append(" ORDER BY ");
        	sql.append(COLUMN_ID);
        	sql.append(" LIMIT ");
        	sql.append(number);
        	sql.append(");");

            getWritableDatabase().execSQL(sql.toString());
        }
        //保证异常安全
        finally
        {
            writeLock.unlock();
        }
	}

	public void deleteCreatedBefore(long time)
	{
        try
        {
            writeLock.lock();
            
            // Strictly earlier, so a row created exactly at time is kept; the time is bound as a
            // string argument rather than spliced into the SQL.
            String where = COLUMN_CREATE_TIME + " < ?";

            String[] selectionArgs =
            { EncodeUtils.longToString(time) };

            SQLiteDatabase db = this.getWritableDatabase();

            db.delete(TABLE_NAME, where, selectionArgs);
        }
        //保证异常安全
        finally
        {
            writeLock.unlock();
        }
	}

	public void deleteUploaded()
	{
        try
        {
            writeLock.lock();
            
            String where = COLUMN_STATUS + "=?";

            String[] selectionArgs =
            { EncodeUtils.intToString(DSPJournalDBData.UploadStatus.UPLOADED.getValue()) };

            SQLiteDatabase db = this.getWritableDatabase();

            db.delete(TABLE_NAME, where, selectionArgs);
        }
        //保证异常安全
        finally
        {
            writeLock.unlock();
        }
	}

	public void updateStatusByIds(DSPJournalDBData.UploadStatus uploadStatus, long... ids)
	{
        // A null or empty id list, or a null status, returns without opening the database.
        if ((null == ids) || (ids.length <= 0))
        {
            return;
        }

        if (null == uploadStatus)
        {
            return;
        }
        
        try
        {
            writeLock.lock();
    
            SQLiteDatabase db = this.getWritableDatabase();
    
            ContentValues values = new ContentValues();
    
            values.put(COLUMN_STATUS, uploadStatus.getValue());
            // 更新修改时间
            values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());
    
            // Builds one placeholder per id: for ids 4, 7 and 9 the clause becomes "_id in(?,?,?)"
            // with the three ids as string arguments, the closing bracket being appended only on
            // the last id.
            String whereClause = COLUMN_ID + " in(";
            final int idNum = ids.length;
            String[] whereArgs = new String[idNum];
            for (int i = 0; i < idNum; i++)
            {
                if (i == (idNum - 1))
                {
                    whereClause = whereClause + "?)";
                }
                else
                {
                    whereClause = whereClause + "?,";
                }
                whereArgs[i] = EncodeUtils.longToString(ids[i]);
            }
    
            // All listed rows get the same status and the same last-modified time in one update;
            // ids with no row are skipped without error.
            db.update(TABLE_NAME, values, whereClause, whereArgs);
        }
        //保证异常安全
        finally
        {
            writeLock.unlock();
        }
	}

	/**
	 * Single-id form of updateStatusByIds; it also refreshes the last-modified time, and an id
	 * with no row changes nothing.
	 */
	public void updateStatus(long id, DSPJournalDBData.UploadStatus uploadStatus)
	{
        if (null == uploadStatus)
        {
            return;
        }

        try
        {
            writeLock.lock();
    
            SQLiteDatabase db = this.getWritableDatabase();
    
            String where = COLUMN_ID + "=?";
    
            String[] selectionArgs =
            { EncodeUtils.longToString(id) };
    
            ContentValues contentValues = new ContentValues();
    
            contentValues.put(COLUMN_STATUS, uploadStatus.getValue());
    
            contentValues.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());
    
            db.update(TABLE_NAME, contentValues, where, selectionArgs);
        }
        //保证异常安全
        finally
        {
            writeLock.unlock();
        }
	}

	public CopyOnWriteArrayList<DSPJournalDBData> getUnuploadedList(int num)
	{
        // A non-positive limit returns null instead of running a query.
        if (num <= 0)
        {
            return null;
        }
        try
        {
            readLock.lock();
            
            String selection = COLUMN_STATUS + "=?";
    
            String[] selectionArgs =
            { EncodeUtils.intToString(DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue()) };
    
            SQLiteDatabase db = this.getReadableDatabase();
    
            // Picks up to num NO_UPLOAD rows, highest id first; for num 50 with 80 pending rows it
            // returns the 50 newest. getArrayFromCursor closes the cursor before the read lock is
            // released.
            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, COLUMN_ID + " DESC", EncodeUtils.intToString(num));
    
            CopyOnWriteArrayList<DSPJournalDBData> recordList = DSPJournalDBData.getArrayFromCursor(cursor);
    
            return recordList;
        }
        //保证异常安全
        finally
        {
            readLock.unlock();
        }
	}

	public ConcurrentHashMap<Long, DSPJournalDBData> getUnuploadedMap(int num)
	{
        if (num <= 0)
        {
            return null;
        }
        try
        {
            readLock.lock();
            
            String selection = COLUMN_STATUS + "=?";
    
            String[] selectionArgs =
            { EncodeUtils.intToString(DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue()) };
    
            SQLiteDatabase db = this.getReadableDatabase();
    
            // Same selection, order and limit as getUnuploadedList, but keyed by id so callers can
            // look rows up directly.
            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, COLUMN_ID + " DESC", EncodeUtils.intToString(num));
    
            ConcurrentHashMap<Long, DSPJournalDBData> recordInfoMap = DSPJournalDBData.getMapFromCursor(cursor);
    
            return recordInfoMap;
        }
        //保证异常安全
        finally
        {
            readLock.unlock();
        }
	}
	
    /** 读写锁 */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
     
    /** 读锁 */
    private Lock readLock = rwLock.readLock();
     
    /** 写锁 */
    private Lock writeLock = rwLock.writeLock();

	/**
	 * 创建journal_content表;
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	    // Drops any existing table first, so onCreate always starts from an empty table with this
	    // schema.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
	    
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ")
			.append(TABLE_NAME)
			.append("(")
			.append(COLUMN_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append(COLUMN_STATUS)
			.append(" INTEGER, ")
			.append(COLUMN_MIME_TYPE)
			.append(" VARCHAR(255), ")
			.append(COLUMN_CONTENT)
			.append(" TEXT, ")
			.append(COLUMN_CREATE_TIME)
			.append(" TEXT, ")
			.append(COLUMN_LAST_MODIFIED)
			.append(" INTEGER DEFAULT 0")
			.append(");");

		db.execSQL(sql.toString());
	}

	/**
	 * 数据库版本号更新时调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
