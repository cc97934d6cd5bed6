/*
 * Stores download task records in an SQLite table named downloads and converts rows to and from
 * DownloadInfo. Every public read or write takes the helper's lock, opens the database through
 * SQLiteOpenHelper, and runs a query, update or delete. Each of these is keyed either on _id or on
 * a QueryBuilder's selection and arguments. Batch writes wrap all their statements in one
 * transaction. Query results go through toInfoArray or toInfo, which build the objects and close
 * the cursor. onCreate drops and recreates the table, and onUpgrade adds the columns missing for
 * the stored version.
 */
package com.quavivik.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.quavivik.common.db.QueryBuilder;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.download.model.TaskColumns;

public class DownloadDbHelper extends SQLiteOpenHelper {
	private static final int VERSION_1 = 1;
	private static final int VERSION_2 = 2;
	private static final int VERSION_3 = 3;
	private static final int VERSION_4 = 4;
	// 当前版本号
	private static final int DATABASE_VERSION = VERSION_4;
	private static final String DATABASE_NAME = "downloads.db";
	private static final String TAG = "DownloadDBHelper";
	// 表名
	private static final String TABLE_NAME = "downloads";
	// 锁
	private final Object lock = new Object();
	/**
	 * Set only in onCreate, so it stays null when the database file already existed, and close()
	 * then skips it.
	 */
	private SQLiteDatabase database = null;

	/**
	 * 创建默认DOWNLOAD库
	 * @param context 上下文 {@link Context}
	 */
	public DownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 创建指定名字DOWNLOAD库
	 * @param context 上下文 {@link Context}
	 * @param name 数据库名字
	 */
	public DownloadDbHelper(Context context, String name) {
		// A null or empty name falls back to downloads.db, so this constructor then opens the same
		// file as the one-argument constructor.
		super(context, TextUtils.isEmpty(name) ? DATABASE_NAME : name, null, DATABASE_VERSION);
	}

	/**
	 * 根据主键ID查询数据库中是否存在该任务记录
	 *
	 * @param id 任务ID
	 */
	private boolean existsById(long id) {
		synchronized (lock) {
			long dbId = 0;
			SQLiteDatabase database = getReadableDatabase();
			String[] projection = new String[]{"_id"};
			Cursor c = database.query(TABLE_NAME, projection, BaseColumns._ID + "=?",
					new String[]{EncodeUtils.longToString(id)}, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					dbId = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
				}
				c.close();
			}
			// When no row matches, dbId stays 0 and the result is false; SQLite AUTOINCREMENT keys
			// start at 1, so any stored row gives true.
			return dbId > 0;
		}
	}

	/**
	 * The three upgrade methods each add the columns listed for their starting version, all ending
	 * with _md5. A single branch in onUpgrade therefore reaches the column set that createTable
	 * builds.
	 */
	private void upgradeFromV1(SQLiteDatabase db) {
		addColumn(db, "mime_type", "VARCHAR", "");
		addColumn(db, "http_status", "INTEGER", "0");
		addColumn(db, "_md5", "TEXT", null);
	}

	private void upgradeFromV2(SQLiteDatabase db) {
		addColumn(db, "http_status", "INTEGER", "0");
		addColumn(db, "_md5", "TEXT", null);
	}

	private DownloadInfo[] toInfoArray(Cursor c) {
		if (null == c) {
			return null;
		}

		DownloadInfo[] infos = null;
		// An empty cursor yields a zero-length array rather than null; null comes back only for a
		// null cursor.
		c.moveToFirst();
		int length = c.getCount();
		infos = new DownloadInfo[length];
		int i = 0;
		// The length check keeps the loop from building a DownloadInfo when the cursor has no
		// rows.
		while (length > 0 && !c.isAfterLast()) {
			infos[i++] = new DownloadInfo(c);
			c.moveToNext();
		}
		// The cursor is closed here, so the query methods hand it over and never touch it again.
		c.close();
		return infos;
	}

	/**
	 * 将游标中的唯一第一条记录转为下载实例
	 *
	 * @param c 游标
	 * @return 下载实例
	 */
	private DownloadInfo toInfo(Cursor c) {
		DownloadInfo record = null;
		if (null == c) {
			return record;
		}

		// Only the first row is read; with no rows the result is null, and the cursor is closed
		// either way.
		int length = c.getCount();
		if (length > 0) {
			c.moveToFirst();
			record = new DownloadInfo(c);
		}

		c.close();
		return record;
	}

	private void upgradeFromV3(SQLiteDatabase db) {
		addColumn(db, "_md5", "TEXT", null);
	}

	private void addColumn(SQLiteDatabase db, String newColumn, String columnType, String defaultValue) {
		// A null or empty default drops the DEFAULT clause. For example ("http_status", "INTEGER",
		// "0") gives "ALTER TABLE downloads ADD http_status INTEGER DEFAULT 0;", while mime_type
		// with "" gives no default.
		String sql = "ALTER TABLE " + TABLE_NAME + " ADD " + newColumn + " " + columnType +
				(TextUtils.isEmpty(defaultValue) ? "" : " DEFAULT " + defaultValue) + ";";
		db.execSQL(sql);
	}

	/**
	 * Status, priority, byte counts and error fields are not set here, so a new row takes the
	 * schema defaults (task_status 190, task_priority 10, bytes 0).
	 */
	private ContentValues toContentValues(DownloadInfo record) {
		ContentValues values = new ContentValues();
		values.put("task_id", record.getTaskId());
		values.put("task_url", record.getUrl());
		values.put("file_path", record.getFilePath());
		values.put("target_name", record.getTargetName());
		values.put("mime_type", record.getMimeType());
		// Both time columns get the moment of conversion, not the timestamps held in the record.
		long systemTime = System.currentTimeMillis();
		values.put("task_timestamp", systemTime);
		values.put("task_modify_time", systemTime);
		values.put("plus_info_1", record.getPlusInfo1());
		values.put("plus_info_2", record.getPlusInfo2());
		values.put("plus_info_3", record.getPlusInfo3());
		values.put("_md5", record.getMd5());
		return values;
	}

	private void createTable(SQLiteDatabase db) {
		try {
			// Dropping first means onCreate always leaves an empty table with the full current
			// column set.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,task_id VARCHAR, "
					+ "task_url TEXT, task_priority INTEGER DEFAULT 10, task_status INTEGER DEFAULT 190, "
					+ "total_bytes INTEGER DEFAULT 0, downloaded_bytes INTEGER DEFAULT 0, file_path TEXT, "
					+ "target_name VARCHAR, task_filename TEXT, task_timestamp INTEGER DEFAULT 0, "
					+ "plus_info_1 VARCHAR, plus_info_2 VARCHAR, plus_info_3 VARCHAR, "
					+ "error_code INTEGER DEFAULT 0, mime_type VARCHAR, task_modify_time INTEGER DEFAULT 0, "
					+ "http_status INTEGER DEFAULT 0, _md5 TEXT);");
		} catch (SQLException e) {
			// A failed CREATE is only printed; onCreate still returns normally.
			e.printStackTrace();
		}
	}

	/**
	 * 更新任务进度
	 *
	 * @param id    任务ID
	 * @param currentBytes 下载进度
	 * @param totalBytes 总字节数
	 */
	public int updateProgress(long id, long currentBytes, long totalBytes) {
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("downloaded_bytes", currentBytes);
			values.put("total_bytes", totalBytes);
			// Returns the number of rows changed, which is 0 when no row has that _id.
			return database.update(TABLE_NAME, values, BaseColumns._ID + "=?", new String[]{EncodeUtils.longToString(id)});
		}
	}

	/**
	 * 根绝ID更新下载中任务的状态
	 *
	 * @param id     任务ID
	 * @param status 任务状态
	 */
	public int updateStatus(long id, int status) {
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("task_status", status);
			return database.update(TABLE_NAME, values, BaseColumns._ID + "=?", new String[]{EncodeUtils.longToString(id)});
		}
	}

	/**
	 * 查询已完成任务
	 *
	 * @return 下载任务实例数组
	 */
	public DownloadInfo[] queryFinished() {
		synchronized (lock) {
			SQLiteDatabase database = getReadableDatabase();
			// Matches STATUS_SUCCESS exactly; the status is passed as a bound argument rather than
			// written into the SQL.
			return toInfoArray(database.query(TABLE_NAME, TaskColumns.COLUMNS,
					"task_status=?", new String[]{
							EncodeUtils.intToString(DownloadStatus.STATUS_SUCCESS)}, null, null, null));
		}
	}

	/**
	 * 查询正在执行的任务
	 *
	 * @return 下载任务实例数组
	 */
	public DownloadInfo[] queryRunning() {
		synchronized (lock) {
			SQLiteDatabase database = getReadableDatabase();
			return toInfoArray(database.query(TABLE_NAME, TaskColumns.COLUMNS,
					"task_status=?", new String[]{
							EncodeUtils.intToString(DownloadStatus.STATUS_RUNNING)}, null, null, null));
		}
	}

	/**
	 * 查询未完成任务
	 *
	 * @return 下载任务实例数组
	 */
	public DownloadInfo[] queryNotFinished() {
		synchronized (lock) {
			SQLiteDatabase database = getReadableDatabase();
			// Returns every row whose status is anything except STATUS_SUCCESS, so failed, paused
			// and canceled tasks are included.
			return toInfoArray(database.query(TABLE_NAME, TaskColumns.COLUMNS,
					"task_status<>?", new String[]{
							EncodeUtils.intToString(DownloadStatus.STATUS_SUCCESS)}, null, null, null));
		}
	}

	/**
	 * 根据主键ID查询任务
	 *
	 * @param id 任务ID
	 * @return 下载任务实例
	 */
	public DownloadInfo queryById(long id) {
		synchronized (lock) {
			SQLiteDatabase database = getReadableDatabase();
			return toInfo(database.query(TABLE_NAME, TaskColumns.COLUMNS, BaseColumns._ID
					+ "=?", new String[]{EncodeUtils.longToString(id)},
					null, null, null));
		}
	}

	/**
	 * 根据条件查询任务
	 *
	 * @param condition 查询条件
	 * @return 下载任务实例数组
	 */
	public DownloadInfo[] queryByCondition(QueryBuilder condition) {
		// A null condition returns every row, the same as queryAll.
		if (null == condition) {
			return queryAll();
		} else {
			synchronized (lock) {
				SQLiteDatabase db = getReadableDatabase();
				// The builder's getColumns value is passed as the selection arguments, so it must
				// line up with the ? placeholders in getSelection.
				return toInfoArray(db.query(TABLE_NAME, TaskColumns.COLUMNS, condition.getSelection(),
						condition.getColumns(), condition.getGroupBy(), condition.getHaving(), condition.getOrderBy()));
			}
		}
	}

	/**
	 * 查询所有的任务
	 *
	 * @return 下载任务实例数组
	 */
	public DownloadInfo[] queryAll() {
		synchronized (lock) {
			SQLiteDatabase db = getReadableDatabase();
			return toInfoArray(db.query(TABLE_NAME, TaskColumns.COLUMNS, null, null, null, null, null));
		}
	}

	/**
	 * 插入下载记录
	 *
	 * @param record 下载任务实例
	 * @return 下载任务实例
	 */
	public DownloadInfo insert(DownloadInfo record) {
		if (null == record) {
			return null;
		}

		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			// SQLiteDatabase.insert returns -1 on failure, and that value is stored as the
			// record's id.
			long id = database.insert(TABLE_NAME, null, toContentValues(record));
			record.setId(id);
			return record;
		}
	}

	/**
	 * Writes status, error, HTTP code, progress and modify time in one UPDATE, so they change
	 * together for the row with this _id.
	 */
	public int updateTaskState(long id, int status, int errcode, long currentBytes,
							   long totalBytes, long modifyTime, int httpCode) {
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("task_status", status);
			contentValues.put("error_code", errcode);
			contentValues.put("http_status", httpCode);
			contentValues.put("downloaded_bytes", currentBytes);
			contentValues.put("total_bytes", totalBytes);
			contentValues.put("task_modify_time", modifyTime);
			return database.update(TABLE_NAME, contentValues, BaseColumns._ID + "=?",
					new String[]{EncodeUtils.longToString(id)});
		}
	}

	/**
	 * 创建下载记录
	 *
	 * @param taskId     任务ID
	 * @param url        远程文件URL
	 * @param filePath   本地文件路径
	 * @param targetName 本地文件名
	 * @param mimeType   文件MIME类型
	 * @return 下载任务实例
	 */
	public DownloadInfo createTask(String taskId, String url, String filePath,
										 String targetName, String mimeType) {
		// These timestamps stay on the returned object, but toContentValues writes the current
		// time again into the stored row.
		DownloadInfo record = new DownloadInfo(taskId, url, filePath, targetName, mimeType);
		long systemTime = System.currentTimeMillis();
		record.setTimestamp(systemTime);
		record.setModifyTime(systemTime);
		return insert(record);
	}

	@Override
	public void close() {
		// Closes the database cached by onCreate before the superclass closes its own handle.
		if (null != database) {
			database.close();
		}
		super.close();
	}

	/**
	 * 根据主键更新下载记录
	 */
	public int updateById(final ContentValues record) {
		// The id is read from the values' own _id entry; a value of zero or below updates nothing
		// and returns 0.
		long id = record.getAsLong(BaseColumns._ID);
		if (id <= 0) {
			return 0;
		}

		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			int num = db.update(TABLE_NAME, record, BaseColumns._ID
					+ "=?", new String[] { EncodeUtils.longToString(id)});
			return (0 + num);
		}
	}

	/**
	 * 批量插入下载记录
	 *
	 * @param records 下载任务实例数组
	 * @return 下载任务实例数组
	 */
	public DownloadInfo[] insertAll(DownloadInfo... records) {
		// A null or empty array returns null. Otherwise the same array comes back with each
		// record's id set from its insert.
		if (records == null || records.length <= 0) {
			return null;
		}
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			database.beginTransaction();
			try {
				for (DownloadInfo record : records) {
					// Each record gets its own current time before it is inserted.
					long systemTime = System.currentTimeMillis();
					record.setTimestamp(systemTime);
					record.setModifyTime(systemTime);
					long id = database.insert(TABLE_NAME, null, toContentValues(record));
					record.setId(id);
				}
				// Without this call, endTransaction rolls back every insert in the loop; an
				// exception thrown inside the loop skips it and so undoes them all.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			return records;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keeps this handle so close() can release it.
		this.database = db;
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one branch runs, chosen by the stored version. A database already at version 4
		// matches none of them and is left as it is.
		if (oldVersion == VERSION_1) {
			upgradeFromV1(db);
		} else if (oldVersion == VERSION_2) {
			upgradeFromV2(db);
		} else if (oldVersion == VERSION_3) {
			upgradeFromV3(db);
		}
	}

	public int updateByCondition(final ContentValues record,
								 final QueryBuilder condition) {
		if (condition == null) {
			// A null condition falls back to matching on the _id held inside the values.
			return updateById(record);
		}
		int count = 0;
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			int size = database.update(TABLE_NAME, record, condition.getSelection(), condition.getColumns());
			count += size;
		}
		return count;
	}

	/**
	 * 根据主键ID更新下载记录
	 *
	 * @param record 下载记录
	 */
	public int updateInfo(DownloadInfo record) {
		if (null == record) {
			return 0;
		}

		// Records that were never inserted, or whose insert returned -1, have an id of 0 or below
		// and are skipped with a count of 0.
		long id = record.getId();
		if (id <= 0) {
			return 0;
		}

		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			int count = database.update(TABLE_NAME, record.toContentValues(),
					BaseColumns._ID + "=?", new String[] { EncodeUtils.longToString(record.getId())});
			return count;
		}
	}

	/**
	 * Every ContentValues must carry an _id; each one updates its own row and the counts are
	 * summed inside a single transaction.
	 */
	public int updateBatch(final ContentValues... values) {
		if (values == null || values.length <= 0) {
			return 0;
		}
		int count = 0;
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			database.beginTransaction();
			try {
				for (ContentValues record : values) {
					count += database.update(TABLE_NAME, record, BaseColumns._ID
							+ "=?", new String[] { EncodeUtils.longToString(record.getAsLong(BaseColumns._ID))});
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		return count;
	}

	/**
	 * 根据条件删除数据
	 */
	public int deleteByCondition(final QueryBuilder condition) {
		// A null condition deletes nothing, so this method can't clear the whole table.
		if(null == condition) {
			return 0;
		}

		int count = 0;
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			count = db.delete(TABLE_NAME, condition.getSelection(), condition.getColumns());
		}
		return count;
	}

	/**
	 * 批量更新下载记录
	 *
	 * @param records 下载任务实例数组
	 */
	public int updateInfos(DownloadInfo... records) {
		// Updates each record by its own id inside one transaction, summing the rows changed; a
		// failure part-way rolls back the earlier updates.
		if (records == null || records.length <= 0) {
			return 0;
		}
		int count = 0;
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			database.beginTransaction();
			try {
				for (DownloadInfo record : records) {
					count += database.update(TABLE_NAME, record.toContentValues(),
							BaseColumns._ID + "=?", new String[] {EncodeUtils.longToString(record.getId())});
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		return count;
	}

	/**
	 * Changes only error_code and http_status, leaving status and progress as they are.
	 */
	public int updateError(long id, int errcode, int httpCode) {
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("error_code", errcode);
			contentValues.put("http_status", httpCode);
			return database.update(TABLE_NAME, contentValues, BaseColumns._ID + "=?",
					new String[]{EncodeUtils.longToString(id)});
		}
	}

	/**
	 * 根据ID更新任务修改时间
	 *
	 * @param id         任务ID
	 * @param modifyTime 修改时间
	 */
	public int updateModifyTime(long id, long modifyTime) {
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("task_modify_time", modifyTime);
			return database.update(TABLE_NAME, contentValues, BaseColumns._ID + "=?",
					new String[]{EncodeUtils.longToString(id)});
		}
	}

	/**
	 * 根据ID删除下载记录
	 *
	 * @param ids 任务ID
	 */
	public int deleteByIds(long... ids) {
		// All deletes share one transaction; an empty ids array returns 0.
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			database.beginTransaction();
			int count = 0;
			for (long id : ids) {
				count += database.delete(TABLE_NAME, BaseColumns._ID + "=?",
						new String[]{EncodeUtils.longToString(id)});
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			return count;
		}
	}

	/**
	 * 根据ID删除下载记录
	 *
	 * @param id 任务ID
	 */
	public int deleteById(long id) {
		synchronized (lock) {
			SQLiteDatabase database = getWritableDatabase();
			return database.delete(TABLE_NAME, BaseColumns._ID + "=?",
					new String[]{EncodeUtils.longToString(id)});
		}
	}
}
