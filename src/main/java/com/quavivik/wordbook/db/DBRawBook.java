/*
 * Stores word books in the raw_word_book SQLite table and reads them back as HJWordBook objects,
 * through one lazily created shared instance. Every query selects all columns plus rowid, and
 * createHJWordBook turns each cursor row into a book, mapping a NULL user id to -1. The value -1
 * means "not set" in both directions. A user id of -1 matches rows whose USER_ID is NULL, and book
 * fields equal to -1 are left out of inserts and updates, so the column keeps its default or
 * current value. IS_DELETE is 1 for a live book and 0 once the book is marked deleted, and several
 * reads and edits filter on IS_DELETE=1.
 */
package com.quavivik.wordbook.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.wordbook.db.module.HJWordBook;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DBRawBook implements DBHelper.ISQLiteTableHelper {

    /**
     * The shared instance has no instance fields, so every method works only on the database that
     * is passed in.
     */
    private static DBRawBook sDBRawBook;

    /**
     * Returns the shared instance, creating it under the class lock when none exists yet.
     */
    public static DBRawBook getInstance() {
        if (sDBRawBook == null) {
            synchronized (DBRawBook.class) {
                if (sDBRawBook == null) {
                    sDBRawBook = new DBRawBook();
                }
            }
        }
        return sDBRawBook;
    }

    public static final String TABLE_NAME = "raw_word_book";

    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_RWB_SERVER_ID = "SERVER_ID";
    public static final String COLUMN_RWB_BOOK_TYPE = "TYPE";
    public static final String COLUMN_RWB_BOOK_NAME = "NAME";
    public static final String COLUMN_IS_DEFAULT = "IS_DEFAULT";
    public static final String COLUMN_WORD_MAX_NUM = "WORD_MAX_NUM";
    public static final String COLUMN_IS_DELETE = "IS_DELETE"; //本地删除标志
    /**
     * The LAST_SYNC_TIME column holds the book's modifyTime and LAST_MODIFY_TIME holds its
     * localTime; deleteNotSyncAndDeleteStatusBook uses a NULL LAST_SYNC_TIME to choose books to
     * remove.
     */
    public static final String COLUMN_LAST_UPDATED_AT = "LAST_SYNC_TIME";
    public static final String COLUMN_LAST_UPDATED_LOCAL = "LAST_MODIFY_TIME";
    public static final String COLUMN_CREATE_TIME = "CREATE_TIME";
    //同步标志
    public static final String COLUMN_SYNCING = "SYNCING";
    public static final String COLUMN_SEVER_WORD_COUNT = "SERVERWORDCOUNT";

    /**
     * Values for the SYNCING column; this class only stores and reads the number and never sets
     * these values itself.
     */
    public static final int SYNCING_NO = 0;
    public static final int SYNCING_YES = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        // WORD_MAX_NUM defaults to 3000, which a row gets when insertBook leaves the column out
        // for a max of -1. CREATE_TIME defaults to the local time of insert and drives the
        // ordering in qryBookByUserId. The primary key pairs the server id with the book name.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME + " (")
                .append(COLUMN_USER_ID + " INTEGER,")
                .append(COLUMN_RWB_SERVER_ID + " INTEGER,")
                .append(COLUMN_RWB_BOOK_NAME + " VARCHAR(255) NOT NULL,")
                .append(COLUMN_RWB_BOOK_TYPE + " VARCHAR(255),")
                .append(COLUMN_WORD_MAX_NUM + " INTEGER DEFAULT 3000 NOT NULL,")
                .append(COLUMN_LAST_UPDATED_AT + " DATE,")
                .append(COLUMN_LAST_UPDATED_LOCAL + " DATE,")
                .append(COLUMN_IS_DELETE + " INTEGER(1) DEFAULT 1 NOT NULL,")
                .append(COLUMN_IS_DEFAULT + " INTEGER(1) DEFAULT 0 NOT NULL,")
                .append(COLUMN_CREATE_TIME + " TIMESTAMP NOT NULL DEFAULT (datetime('now', 'localtime')),")
                .append(COLUMN_SEVER_WORD_COUNT + " INTEGER,")
                .append(COLUMN_SYNCING + " INTEGER,")
                .append("PRIMARY KEY (" + COLUMN_RWB_SERVER_ID + ", " + COLUMN_RWB_BOOK_NAME + ")")
                .append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.e("DBRawBook", "onUpgrade...");
        // Adds the two columns that onCreate also declares, each only when the table lacks it.
        // This runs on any upgrade whose new version is above 1.
        if (newVersion > oldVersion && newVersion > 1) {
            if (!hasColumn(db, COLUMN_SYNCING)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_SYNCING + " INTEGER;");
            }
            if (!hasColumn(db, COLUMN_SEVER_WORD_COUNT)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_SEVER_WORD_COUNT + " INTEGER;");
            }
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String column) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, which is
        // all getColumnIndex needs; a result of -1 means the column is absent.
        Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT 0", null);
        try {
            return cur.getColumnIndex(column) != -1;
        } finally {
            cur.close();
        }
    }

    /**
     * QUERY
     */
    public List<HJWordBook> qryBookByUserId(SQLiteDatabase db, long userId, boolean onlyTodoDelete) {

        // 构建sql
        StringBuffer sb = new StringBuffer();
        // WHERE 1=1 lets each optional filter be appended the same way, with AND.
        sb.append("SELECT *,rowid FROM " + TABLE_NAME + " WHERE 1=1");

        // With onlyTodoDelete true, only rows whose IS_DELETE is 1 are kept.
        if (onlyTodoDelete) {
            sb.append(" AND " + COLUMN_IS_DELETE + "=1");
        }
        // A userId of -1 selects books with no user; any other value is inlined as a number, so 42
        // adds AND USER_ID=42.
        if (userId == -1) {
            sb.append(" AND " + COLUMN_USER_ID + " IS NULL");
        } else {
            sb.append(" AND " + COLUMN_USER_ID + "=" + userId);
        }
        // 创建时间、生词本id降序
        sb.append(" ORDER BY " + COLUMN_CREATE_TIME + " DESC, " + COLUMN_RWB_SERVER_ID + " DESC");

        List<HJWordBook> lst = null;

        // 执行sql
        Cursor cur = db.rawQuery(sb.toString(), null);

        try {
            // An empty result returns null rather than an empty list, so callers must check for
            // null.
            if (cur.getCount() == 0) {
                return null;
            }
            lst = new ArrayList<HJWordBook>();
            while (cur.moveToNext()) {
                HJWordBook book = createHJWordBook(cur);

                // Rows that createHJWordBook fails to read come back as null and are skipped, so
                // the list can be shorter than the cursor.
                if (book != null) {
                    lst.add(book);
                }
            }
        } finally {
            cur.close();
        }

        return lst;
    }

    /**
     * Looks up a book by server id, bound as a parameter, and by user. It does not filter on
     * IS_DELETE, and when several rows match, only the first is returned.
     */
    public HJWordBook qryBookByBookServerId(SQLiteDatabase db, long serverId, long userId) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT *,rowid FROM " + TABLE_NAME + " WHERE ");
        sb.append(COLUMN_RWB_SERVER_ID + "=?");

        if (userId == -1) {
            sb.append(" AND " + COLUMN_USER_ID + " IS NULL");
        } else {
            sb.append(" AND " + COLUMN_USER_ID + "=" + userId);
        }

        Cursor cur = db.rawQuery(sb.toString(), new String[]{String.valueOf(serverId)});

        try {
            // 不存在生词本
            if (!cur.moveToFirst()) {
                return null;
            }

            HJWordBook book = createHJWordBook(cur);
            return book;
        } finally {
            cur.close();
        }
    }

    /**
     * 根据生词本名称查找
     */
    public HJWordBook qryBookByBookName(SQLiteDatabase db, String bookName, long userId) {
        // Works like qryBookByBookServerId but matches on the name, bound as a parameter; books
        // marked deleted are included.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT *,rowid FROM " + TABLE_NAME + " WHERE ");
        sb.append(COLUMN_RWB_BOOK_NAME + "=?");

        if (userId == -1) {
            sb.append(" AND " + COLUMN_USER_ID + " IS NULL");
        } else {
            sb.append(" AND " + COLUMN_USER_ID + "=" + userId);
        }

        Cursor cur = db.rawQuery(sb.toString(), new String[]{bookName});

        try {
            // 不存在生词本
            if (!cur.moveToFirst()) {
                return null;
            }

            HJWordBook book = createHJWordBook(cur);
            return book;
        } finally {
            cur.close();
        }
    }

    /**
     * Returns the first live book (IS_DELETE=1) with this name for the user, or null; unlike
     * qryBookByBookName, it ignores books marked deleted.
     */
    public HJWordBook hasBook(SQLiteDatabase db, String bookName, long userId) {
        String args[] = new String[]{bookName};
        // 构建sql
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT *,rowid FROM " + TABLE_NAME + " WHERE 1=1");

        sb.append(" AND " + COLUMN_RWB_BOOK_NAME + "=?");
        sb.append(" AND " + COLUMN_IS_DELETE + "=1");
        if (userId == -1) {
            sb.append(" AND " + COLUMN_USER_ID + " IS NULL");
        } else {
            sb.append(" AND " + COLUMN_USER_ID + "=" + userId);
        }
        // 执行sql
        Cursor cur = db.rawQuery(sb.toString(), args);

        try {
            // 不存在生词本
            if (cur.getCount() == 0) {
                return null;
            }

            cur.moveToFirst();
            HJWordBook book = createHJWordBook(cur);

            return book;
        } finally {
            cur.close();
        }
    }

    /**
     * 根据生词本id判断生词本是否存在
     */
    public boolean hasBook(SQLiteDatabase db, long id, long userId) {
        // id here is the rowid; the lookup is limited to the user, with -1 meaning no user, and
        // includes books marked deleted.
        HJWordBook book = qryBook(id, db, userId);

        return book != null;
    }

    /**
     * 根据id获取生词本最大单词容量
     */
    public int getWordMax(SQLiteDatabase db, long id, long userId) {
        HJWordBook book = qryBook(id, db, userId);
        // A result of 0 stands both for a missing book and for a stored max of -1.
        if (book != null && book.getMaxNumber() != -1) {
            return book.getMaxNumber();
        } else {
            return 0;
        }
    }

    /**
     * Looks up a rowid for one user, with -1 meaning rows with a NULL user, whereas qryBook(db,
     * rowId) ignores the user.
     */
    public HJWordBook qryBook(long rowId, SQLiteDatabase db, long userId) {

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT *,rowid FROM " + TABLE_NAME + " WHERE ");
        sb.append("rowid=" + rowId);

        if (userId != -1) {
            sb.append(" AND " + COLUMN_USER_ID + "=" + userId);
        } else {
            sb.append(" AND " + COLUMN_USER_ID + " IS NULL");
        }

        Cursor cur = db.rawQuery(sb.toString(), null);

        try {
            // 不存在生词本
            if (cur.getCount() == 0) {
                return null;
            }

            cur.moveToFirst();

            HJWordBook book = createHJWordBook(cur);
            return book;
        } finally {
            cur.close();
        }
    }

    /**
     * Reads a row by rowid alone, whatever its user or delete flag.
     */
    public HJWordBook qryBook(SQLiteDatabase db, long rowId) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT *,rowid FROM " + TABLE_NAME + " WHERE ");
        sb.append("rowid=" + rowId);

        Cursor cur = db.rawQuery(sb.toString(), null);

        try {
            // 不存在生词本
            if (cur.getCount() == 0) {
                return null;
            }
            cur.moveToFirst();
            HJWordBook book = createHJWordBook(cur);
            return book;
        } finally {
            cur.close();
        }
    }

    /**
     * UPDATE
     */
    //根据rowid更新生词本
    public boolean updateBookByServer(SQLiteDatabase db, HJWordBook book, long bookRowId) {
        // true only means no exception was thrown; the row count from db.update is ignored, so a
        // rowid that matches nothing still returns true.
        boolean result = false;
        try {

            ContentValues values = new ContentValues();

            // Fields holding -1 are skipped, so the row keeps its current value for them. The
            // name, type, default flag, delete flag and server word count are always written.
            if (book.getUserId() != -1) {
                values.put(COLUMN_USER_ID, book.getUserId());
            }
            if (book.getServerId() != -1) {
                values.put(COLUMN_RWB_SERVER_ID, book.getServerId());
            }
            values.put(COLUMN_RWB_BOOK_NAME, book.getBookName());
            values.put(COLUMN_RWB_BOOK_TYPE, book.getBookType());

            if (book.getMaxNumber() != -1) {
                values.put(COLUMN_WORD_MAX_NUM, book.getMaxNumber());
            }

            values.put(COLUMN_IS_DEFAULT, book.getDefault());
            values.put(COLUMN_IS_DELETE, book.getDelete());
            if (book.getLocalTime() != -1) {
                values.put(COLUMN_LAST_UPDATED_LOCAL, book.getLocalTime());
            }
            if (book.getModifyTime() != -1) {
                values.put(COLUMN_LAST_UPDATED_AT, book.getModifyTime());
            }

            if (book.getSyncing() != -1) {
                values.put(COLUMN_SYNCING, book.getSyncing());
            }
            values.put(COLUMN_SEVER_WORD_COUNT, book.getServerWordCount());

            // The row is chosen by bookRowId alone; the book's own id is not used.
            db.update(TABLE_NAME, values, "rowid" + "=" + bookRowId, null);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long insertBook(SQLiteDatabase db, HJWordBook book) {
        // Builds the same set of columns as updateBookByServer, except that a missing local time
        // is filled in.
        ContentValues values = new ContentValues();
        if (book.getUserId() != -1) {
            values.put(COLUMN_USER_ID, book.getUserId());
        }

        if (book.getServerId() != -1) {
            values.put(COLUMN_RWB_SERVER_ID, book.getServerId());
        }
        values.put(COLUMN_RWB_BOOK_NAME, book.getBookName());
        values.put(COLUMN_RWB_BOOK_TYPE, book.getBookType());

        // Leaving WORD_MAX_NUM out for a max of -1 lets the column default of 3000 apply.
        if (book.getMaxNumber() != -1) {
            values.put(COLUMN_WORD_MAX_NUM, book.getMaxNumber());
        }

        values.put(COLUMN_IS_DEFAULT, book.getDefault());
        values.put(COLUMN_IS_DELETE, book.getDelete());
        if (book.getLocalTime() != -1) {
            values.put(COLUMN_LAST_UPDATED_LOCAL, book.getLocalTime());
        } else {
            //客户端自行填充时间
            values.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));
        }
        if (book.getModifyTime() != -1) {
            values.put(COLUMN_LAST_UPDATED_AT, book.getModifyTime());
        }

        if (book.getSyncing() != -1) {
            values.put(COLUMN_SYNCING, book.getSyncing());
        }

        values.put(COLUMN_SEVER_WORD_COUNT, book.getServerWordCount());

        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, for example on
        // a duplicate primary key.
        long rowId = db.insert(TABLE_NAME, null, values);

        return rowId;
    }

    /**
     * INSERT
     */
    public boolean insertBook(HJWordBook book, SQLiteDatabase db) {
        // Wraps insertBook(db, book) and turns its -1 failure value into false.
        long rowId = insertBook(db, book);

        return rowId != -1;
    }

    /**
     * Gives every live book that has no user to userId and restamps its local modify time; books
     * marked deleted keep their NULL user. Returns true unless an exception was thrown, whatever
     * the row count.
     */
    public boolean updateBookUnLoginToUser(SQLiteDatabase db, long userId) {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));//修改本地时间
            String table = TABLE_NAME;
            String sWhere = COLUMN_USER_ID + " IS NULL" + " AND " + COLUMN_IS_DELETE + "=" + 1;
            db.update(table, values, sWhere, null);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the flag on one live row and leaves every other book untouched, so keeping a single
     * default per user needs removeBookDefault to be called for that user first.
     */
    public boolean updateBookDefault(SQLiteDatabase db, long rowId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_IS_DEFAULT, 1);
        int result = db.update(TABLE_NAME, cv, COLUMN_IS_DELETE + "=1" + " AND " + "rowid=" + rowId, null);
        LogUtils.e("updateBookDefault", "updateBookDefault result:" + result);
        return result > 0;
    }

    /**
     * Clears the default flag on the user's live books; it returns false when no book was the
     * default, which is not a failure.
     */
    public boolean removeBookDefault(SQLiteDatabase db, long userId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_IS_DEFAULT, 0);
        String where = (COLUMN_IS_DEFAULT + "=1"
                + " AND " + COLUMN_IS_DELETE + "=1" + " AND ");
        if (userId == -1) {
            where += COLUMN_USER_ID + " IS NULL";
        } else {
            where += COLUMN_USER_ID + "=" + userId;
        }
        int result = db.update(TABLE_NAME, cv, where, null);
        LogUtils.e("removeBookDefault", "removeBookDefault result:" + result);
        return result > 0;
    }

    public boolean modifyBookName(SQLiteDatabase db, long rowId, String name) {
        // TextUtils.isEmpty is true for both null and "", so either is refused before any update.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_RWB_BOOK_NAME, name);
        values.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

        // Only a live book can be renamed, and a rowid with no live match returns false; the local
        // modify time is stamped together with the new name.
        int result = db.update(TABLE_NAME, values, "rowid" + "=" + rowId + " AND " + COLUMN_IS_DELETE + "=1", null);
        return result > 0;
    }

    /**
     * Marks a book deleted by setting IS_DELETE to 0 instead of removing the row, and stamps the
     * local time. It matches on rowid alone, so it applies to any user and to a book already
     * marked deleted.
     */
    public boolean deleteBookFromDbFlag(SQLiteDatabase db, long rowId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_DELETE, 0);
        values.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

        int result = db.update(TABLE_NAME, values, "rowid" + "=" + rowId, null);
        return result > 0;
    }

    /**
     * DELETE
     */
    public boolean deleteBookById(SQLiteDatabase db, long id) {
        // Removes the row outright, unlike deleteBookFromDbFlag; true only means no exception was
        // thrown, even when no row had this rowid.
        boolean result = false;
        try {

            String[] args = new String[1];
            args[0] = String.valueOf(id);
            db.delete(TABLE_NAME, "rowid=?", args);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清除连接用户的未同步状态的词本
     */
    public void deleteNotSyncAndDeleteStatusBook(SQLiteDatabase db, long userId) {
        // Removes the user's books that are marked deleted (IS_DELETE=0) and have no
        // LAST_SYNC_TIME. Both values are bound as parameters, so user 42 binds '42' and '0'; a
        // userId of -1 is bound as '-1' and does not match rows with a NULL user.
        String syncWordBookWhereSb = (COLUMN_USER_ID + "=?"
                + " AND " + COLUMN_IS_DELETE + "=?"
                + " AND " + COLUMN_LAST_UPDATED_AT + " IS NULL");

        db.delete(TABLE_NAME, syncWordBookWhereSb,
                new String[]{String.valueOf(userId), String.valueOf(0)});
    }

    /**
     * 从游标创建生词本
     */
    public HJWordBook createHJWordBook(Cursor cur) {
        if (cur == null) {
            return null;
        }

        HJWordBook book = new HJWordBook();
        try {
            // USER_ID is read as a string so that a NULL column can be told apart from a number:
            // NULL gives -1 and '42' gives 42.
            String userIdStr = cur.getString(cur.getColumnIndex(COLUMN_USER_ID));

            long userId = userIdStr == null ? -1 : Long.valueOf(userIdStr);

            // rowid is in the cursor only because every query in this class selects *,rowid.
            book.setId(cur.getInt(cur.getColumnIndex("rowid")));
            book.setUserId(userId);
            book.setServerId(cur.getInt(cur.getColumnIndex(COLUMN_RWB_SERVER_ID)));
            book.setBookType(cur.getString(cur.getColumnIndex(COLUMN_RWB_BOOK_TYPE)));
            book.setBookName(cur.getString(cur.getColumnIndex(COLUMN_RWB_BOOK_NAME)));
            book.setDefault(cur.getInt(cur.getColumnIndex(COLUMN_IS_DEFAULT)));
            book.setDelete(cur.getInt(cur.getColumnIndex(COLUMN_IS_DELETE)));
            book.setMaxNumber(cur.getInt(cur.getColumnIndex(COLUMN_WORD_MAX_NUM)));
            book.setLocalTime(cur.getLong(cur.getColumnIndex(COLUMN_LAST_UPDATED_LOCAL)));
            book.setModifyTime(cur.getLong(cur.getColumnIndex(COLUMN_LAST_UPDATED_AT)));

            book.setSyncing(cur.getInt(cur.getColumnIndex(COLUMN_SYNCING)));
            book.setServerWordCount(cur.getInt(cur.getColumnIndex(COLUMN_SEVER_WORD_COUNT)));

            return book;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
