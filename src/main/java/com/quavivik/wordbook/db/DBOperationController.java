/*
 * Process-wide access point to the database. A lazily created singleton holds one writable
 * SQLiteDatabase and runs a table upgrade the first time that handle is opened. It wraps insert,
 * update, delete and transactions so that a successful write outside an enclosing transaction
 * bumps DBSetChangedObservable and asks it to notify listeners. The static cur helpers walk a
 * cursor with a callback and close it whenever both the cursor and the callback are non-null.
 */
package com.quavivik.wordbook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.db.impl.DBUpgradeImpl;
import com.quavivik.wordbook.utils.LogUtils;

public class DBOperationController extends DBHelper {

    private static volatile DBOperationController sDBControl;
    private SQLiteDatabase mSQLiteDatabase;

    private DBOperationController(Context context) {
        super(context);
    }

    /**
     * Visits rows until callback has returned true top times; rows where it returns false don't
     * count. With top 0 or below, count never equals top, so every row is visited; with top 2 and
     * results false,true,true,true the loop stops after the third row. Exceptions are printed and
     * swallowed, and finally closes the cursor, also on the early return for an empty cursor.
     */
    public static void cur(Cursor curosr, int top, ICursorHandleCallback callback) {

        if (curosr == null || callback == null)
            return;

        try {
            if (curosr.getCount() == 0) return;
            int count = 0;
            while (curosr.moveToNext()) {
                if (callback.onHandle(curosr)) {
                    count++;
                    if (count == top) break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            curosr.close();
        }
    }

    /**
     * Passes every row to callback, with the same null, empty-cursor and exception handling as the
     * counted variant.
     */
    public static void cur(Cursor cursor, ICursorHandle callback) {

        if (cursor == null || callback == null)
            return;

        try {
            if (cursor.getCount() == 0) return;
            while (cursor.moveToNext()) {
                callback.handle(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cursor.close();
        }
    }

    /**
     * Double-checked locking on the volatile field; the helper is built from the application held
     * by AppConfig.
     */
    public static DBOperationController instance() {

        if (sDBControl == null) {
            synchronized (DBOperationController.class) {
                if (sDBControl == null) {
                    sDBControl = new DBOperationController(AppConfig.getInstance().getApplication());
                }
            }
        }

        return sDBControl;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int count = getSQLiteDatabase().delete(table, whereClause, whereArgs);

        // Inside an open transaction the signal is left to transaction(), which signals only when
        // it began the transaction itself; zero deleted rows signal nothing.
        if (!getSQLiteDatabase().inTransaction() && count > 0) {
            LogUtils.e("controller delete set db changed...");
            DBSetChangedObservable.instance().setChanged();
            DBSetChangedObservable.instance().notifyChanged();
        }

        return count;
    }

    /**
     * Synchronized so that concurrent first calls open the database and run the v2to3 table
     * upgrade only once; later calls return the cached handle.
     */
    public synchronized SQLiteDatabase getSQLiteDatabase() {

        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = getWritableDatabase();
            // 保证单例获得db对象时执行升级
            DBUpgradeImpl.v2to3MoreWithTableUpgrade(mSQLiteDatabase);
        }

        return mSQLiteDatabase;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        long row = getSQLiteDatabase().insert(table, nullColumnHack, values);

        // SQLiteDatabase.insert returns -1 on failure, so only an inserted row is signalled.
        if (!getSQLiteDatabase().inTransaction() && row != -1) {

            LogUtils.e("controller insert set db changed...");
            DBSetChangedObservable.instance().setChanged();
            DBSetChangedObservable.instance().notifyChanged();
        }

        return row;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getSQLiteDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Joins a transaction already open on this connection instead of nesting. In that case it
     * neither marks success nor ends the transaction, leaving both to the outer owner. When it
     * opened the transaction itself, a true result from doTransaction commits and notifies once. A
     * false result or an exception rolls back, and an exception makes it return false.
     */
    public boolean transaction(ITransaction transaction) {

        SQLiteDatabase db = getSQLiteDatabase();
        boolean b = db.inTransaction();
        if (!b)
            db.beginTransaction();

        boolean state = false;
        try {
            if ((state = transaction.doTransaction(db)) && !b) {
                db.setTransactionSuccessful();

                LogUtils.e("controller transaction set db changed...");
                DBSetChangedObservable.instance().setChanged();
                DBSetChangedObservable.instance().notifyChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = false;
        } finally {
            if (!b)
                db.endTransaction();
        }

        return state;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int count = getSQLiteDatabase().update(table, values, whereClause, whereArgs);

        if (!getSQLiteDatabase().inTransaction() && count > 0) {

            LogUtils.e("controller update set db changed...");
            DBSetChangedObservable.instance().setChanged();
            DBSetChangedObservable.instance().notifyChanged();
        }

        return count;
    }

    public interface ITransaction {
        boolean doTransaction(SQLiteDatabase db);
    }

    public interface ICursorHandleCallback {
        boolean onHandle(Cursor cursor);
    }

    public interface ICursorHandle {
        void handle(Cursor cursor);
    }
}
