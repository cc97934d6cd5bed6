/*
 * Defines the SQLite table of word books, maps one cursor row onto a plain model object, and
 * creates or migrates that table's schema. DBHelper drives the table through the onCreate and
 * onUpgrade callbacks, and both reach onCreateV3Table for the current schema. onCreateModel reads
 * columns by name, so a query must select those columns plus rowid. Upgrading from version 2 or
 * below renames the existing table to the temporary name and builds a new empty table, and the
 * rename leaves the old rows under the temporary name.
 */
package com.quavivik.wordbook.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.wordbook.db.DBHelper;
import com.quavivik.wordbook.utils.LogUtils;

import java.io.Serializable;

/**
 * Has no instance state, so one helper object can serve both create and upgrade callbacks.
 */
public class RawBookTable implements DBHelper.ISQLiteTableHelper {
	public static final String TABLE_NAME = "raw_word_book";
	// 临时表
	public static final String OLD_TABLE_NAME_TMP = "old_book_tmp";
	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_RWB_SERVER_ID = "SERVER_ID";
	// 生词本名称
	public static final String COLUMN_RWB_BOOK_NAME = "NAME";
	// 生词本类型
	public static final String COLUMN_RWB_BOOK_TYPE = "TYPE";
	// 最大可容纳单词数
	public static final String COLUMN_WORD_MAX_NUM = "WORD_MAX_NUM";
	// 最后同步服务器时间
	public static final String COLUMN_LAST_UPDATED_AT = "LAST_SYNC_TIME";
	// 最后本地修改时间
	public static final String COLUMN_LAST_UPDATED_LOCAL = "LAST_MODIFY_TIME";
	public static final String COLUMN_IS_DELETE = "IS_DELETE";
	public static final String COLUMN_IS_DEFAULT = "IS_DEFAULT";
	public static final String COLUMN_CREATE_TIME = "CREATE_TIME";
	public static final String COLUMN_SEVER_WORD_COUNT = "SERVERWORDCOUNT";
	public static final String COLUMN_SYNCING = "SYNCING";
	/**
	 * setSyncing stores any value other than SYNCING_YES as SYNCING_NO, so a model only ever holds
	 * these two values.
	 */
	public static final int SYNCING_NO = 0;
	public static final int SYNCING_YES = 1;
	/**
	 * Part of the composite primary key, so the same book name may exist once per NOTEBOOK_ID
	 * value for a user.
	 */
	public static final String COLUMN_NEW_SERVER_ID = "NOTEBOOK_ID";
	/**
	 * 用于对老版本到新版本数据迁移的时候，记录其在老版本中的主键id
	 */
	public static final String COLUMN_OLDTABLE_ROWID = "OLD_TABLE_ROWID";
	
	public static final String COLUMN_SHARED_NOTEBOOKID = "SHARED_NOTEBOOKID";

	/**
	 * Used both as the model's default capacity and as the SQL column default, so the two start
	 * from the same value.
	 */
	public static final int MAX_WORD = 3000;

	/**
	 * Holds one row as loose fields with no validation. The name and type getters return an empty
	 * string rather than null.
	 */
	public static class DbBookModel implements Serializable {
		public DbBookModel(String bookName) {
			mBookName = bookName;
		}

		public String getBookName() {
			return mBookName == null ? "" : mBookName;
		}

		public String getBookType() {
			return mBookType == null ? "" : mBookType;
		}

		public long getCreateTime() {
			return mCreateTime;
		}

		public int getDefault() {
			return mIsDefault;
		}

		public int getDelete() {
			return mIsDelete;
		}

		public long getId() {
			return mId;
		}

		public long getLocalTime() {
			return mLocalTime;
		}

		/**
		 * While syncing, the server's count is reported instead of the local one; for example
		 * syncing 1, server count 120 and local count 80 gives 120, and syncing 0 gives 80.
		 */
		public int getLogicWordCount() {
			if (this.getSyncing() == RawBookTable.SYNCING_YES) {
				return this.getServerWordCount();
			} else {
				return this.getWordCount();
			}
		}

		public int getMaxNumber() {
			return mMaxNumber;
		}

		public long getModifyTime() {
			return mModifyTime;
		}

		/**
		 * 
		 * @Description get new server's id
		 */
		public long getNewServerId() {
			return mNewServerId;
		}

		public long getServerId() {
			return mServerId;
		}

		public int getServerWordCount() {
			return mServerWordCount;
		}

		/**
		 * 
		 * @Description sharedNotebookId get()
		 */
		public long getSharedNotebookId() {
			return mSharedNotebookId;
		}

		public int getSyncing() {
			return mSyncing;
		}

		public long getUserId() {
			return mUserId;
		}

		public int getWordCount() {
			return mWordCount;
		}

		public boolean isDefault() {
			return mIsDefault == 1;
		}

		public boolean isDelete() {
			// True only when the stored flag is 0; the field default of 1, which matches the
			// column default, makes a fresh model return false.
			return mIsDelete == 0;
		}

		public void setBookName(String bookName) {
			this.mBookName = bookName;
		}

		public void setBookType(String bookType) {
			this.mBookType = bookType;
		}

		public void setCreateTime(long createTime) {
			this.mCreateTime = createTime;
		}

		public void setDefault(int isDefault) {
			this.mIsDefault = isDefault;
		}

		public void setDelete(int isDelete) {
			this.mIsDelete = isDelete;
		}

		public void setId(long id) {
			this.mId = id;
		}

		public void setLocalTime(long localUpdatedTime) {
			this.mLocalTime = localUpdatedTime;
		}

		public void setMaxNumber(int maxNumber) {
			this.mMaxNumber = maxNumber;
		}

		public void setModifyTime(long modifyTime) {
			this.mModifyTime = modifyTime;
		}

		/**
		 * 
		 * @Description set new server's id
		 */
		public void setNewServerId(long newServerId) {
			this.mNewServerId = newServerId;
		}

		public void setServerId(long serverId) {
			this.mServerId = serverId;
		}

		public void setServerWordCount(int serverWordCount) {
			this.mServerWordCount = serverWordCount;
		}

		/**
		 * 
		 * @Description sharedNotebookId set()
		 */
		public void setSharedNotebookId(long sharedNotebookId) {
			this.mSharedNotebookId = sharedNotebookId;
		}

		public void setSyncing(int syncing) {
			// For example 1 is kept, while 2 or -1 become 0.
			this.mSyncing = (syncing == RawBookTable.SYNCING_YES) ? syncing
					: RawBookTable.SYNCING_NO;
		}

		public void setUserId(long userId) {
			this.mUserId = userId;
		}

		public void setWordCount(int wordCount) {
			this.mWordCount = wordCount;
		}

		private String mBookName, mBookType;
		private long mId, mUserId, mServerId = 0;
		/**
		 * These defaults mirror the column defaults in onCreateV3Table: capacity 3000, delete flag
		 * 1, default flag 0.
		 */
		private int mWordCount, mIsDefault = 0, mMaxNumber = MAX_WORD,
				mIsDelete = 1, mServerWordCount;

		/**
		 * -1 marks a time that no row has set yet.
		 */
		private long mModifyTime = -1, mLocalTime = -1;
		private int mSyncing = SYNCING_NO;

		/**
		 * 
		 * new server id
		 */
		private long mNewServerId = 0;

		private long mCreateTime = 0;

		private long mSharedNotebookId = 0;

	}

	/**
	 * Reads the cursor's current row without moving it, so the caller must position the cursor
	 * first; a null cursor gives null.
	 */
	public static DbBookModel onCreateModel(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		DbBookModel model = new DbBookModel(cursor.getString(cursor
				.getColumnIndex(COLUMN_RWB_BOOK_NAME)));

		// SQLite returns rowid only when the query names it, because SELECT * leaves the hidden
		// rowid out.
		model.setId(cursor.getLong(cursor.getColumnIndex("rowid")));

		model.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
		// Read with getInt and then widened to long by the setter.
		model.setServerId(cursor.getInt(cursor
				.getColumnIndex(COLUMN_RWB_SERVER_ID)));

		model.setBookType(cursor.getString(cursor
				.getColumnIndex(COLUMN_RWB_BOOK_TYPE)));

		model.setDefault(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DEFAULT)));
		model.setDelete(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DELETE)));

		model.setMaxNumber(cursor.getInt(cursor
				.getColumnIndex(COLUMN_WORD_MAX_NUM)));

		model.setLocalTime(cursor
				.getLong(cursor.getColumnIndex(COLUMN_LAST_UPDATED_LOCAL)));
		model.setModifyTime(cursor.getLong(cursor
				.getColumnIndex(COLUMN_LAST_UPDATED_AT)));

		model.setSyncing(cursor.getInt(cursor
				.getColumnIndex(RawBookTable.COLUMN_SYNCING)));
		model.setServerWordCount(cursor.getInt(cursor
				.getColumnIndex(COLUMN_SEVER_WORD_COUNT)));

		model.setNewServerId(cursor.getLong(cursor
				.getColumnIndex(COLUMN_NEW_SERVER_ID)));

		model.setCreateTime(cursor.getLong(cursor
				.getColumnIndex(COLUMN_CREATE_TIME)));

		model.setSharedNotebookId(cursor.getLong(cursor
				.getColumnIndex(COLUMN_SHARED_NOTEBOOKID)));
		return model;
	}

	/**
	 * The table name is a parameter, so the same schema can be built under any name. IF NOT EXISTS
	 * turns the call into a no-op when that table already exists.
	 */
	private void onCreateV3Table(SQLiteDatabase db, String tableName) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS " + tableName + " (");
		buffer.append(COLUMN_USER_ID + " INTEGER," + COLUMN_RWB_SERVER_ID
				+ " INTEGER," + COLUMN_RWB_BOOK_NAME + " VARCHAR(255) NOT NULL,"
				+ COLUMN_RWB_BOOK_TYPE + " VARCHAR(255)," + COLUMN_WORD_MAX_NUM
				+ " INTEGER DEFAULT " + MAX_WORD + " NOT NULL,"
				+ COLUMN_LAST_UPDATED_AT + " DATE," + COLUMN_LAST_UPDATED_LOCAL
				+ " DATE," + COLUMN_IS_DELETE + " INTEGER(1) DEFAULT 1 NOT NULL,"
				+ COLUMN_IS_DEFAULT + " INTEGER(1) DEFAULT 0 NOT NULL,"
				+ COLUMN_CREATE_TIME
				+ " TIMESTAMP NOT NULL DEFAULT (datetime('now', 'localtime')),"
				+ COLUMN_SEVER_WORD_COUNT + " INTEGER," + COLUMN_SYNCING
				+ " INTEGER," + COLUMN_NEW_SERVER_ID + " INTEGER DEFAULT 0 NOT NULL,"
				+ COLUMN_OLDTABLE_ROWID + " INTEGER DEFAULT -1,"
				+ COLUMN_SHARED_NOTEBOOKID + " INTEGER DEFAULT 0 NOT NULL,");
		// A row with the same user id, NOTEBOOK_ID and name as an existing row breaks this key, so
		// the insert is refused.
		buffer.append("PRIMARY KEY (" + COLUMN_USER_ID + ", "
				+ COLUMN_NEW_SERVER_ID + ", " + COLUMN_RWB_BOOK_NAME + ")");
		buffer.append(");");
		String sql = buffer.toString();
		db.execSQL(sql);
	}

	/**
	 * If the rename throws, for example because the temporary table already exists, the error is
	 * only printed; the original table then still exists, and the CREATE below does nothing.
	 */
	private void v2Tov3DataMove(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO "
					+ OLD_TABLE_NAME_TMP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 创建新版本的表
		onCreateV3Table(db, TABLE_NAME);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.onCreateV3Table(db, TABLE_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are not chained with else, so an old version runs every later step in order.
		// For example, version 1 runs the first two blocks, whose new table already has the shared
		// notebook column.
		if (oldVersion == 1) {
			// These columns go onto the old table, which the next block renames away, so the new
			// table does not depend on them.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_SYNCING
					+ " INTEGER;");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_SEVER_WORD_COUNT + " INTEGER;");
		}
		if (oldVersion <= 2) {
			// Groups the rename and the create into one transaction: if the create throws,
			// setTransactionSuccessful is skipped and endTransaction rolls the rename back.
			db.beginTransaction();
			try {
				// 修改旧的生词表
				this.v2Tov3DataMove(db);

				db.setTransactionSuccessful();
				LogUtils.e("new book table, rename old book table, success");
			} finally {
				db.endTransaction();
			}
		}
		// Versions 3 to 6 gain the shared column here, and versions above 6 change nothing. Unlike
		// the new schema, this column has no DEFAULT 0 NOT NULL, so existing rows hold null in it.
		if (oldVersion > 2 && oldVersion <= 6) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_SHARED_NOTEBOOKID + " INTEGER;");
		}

	}
}
