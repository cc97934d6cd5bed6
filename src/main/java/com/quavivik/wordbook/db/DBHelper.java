/*
 * Creates and upgrades the SQLite database by handing each SQLiteOpenHelper callback on to the
 * table classes RawWordTable, RawBookTable and WordSortTable, in that order. Each table class is
 * instantiated by reflection and gets the database and, for upgrades, the stored and target
 * version numbers. A failure in any table is rethrown as a RuntimeException, so the database open
 * that triggered the callback fails.
 */
package com.quavivik.wordbook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.db.table.WordSortTable;
import com.quavivik.wordbook.utils.LogUtils;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "HJKitWordBook";
    /**
     * Passed to SQLiteOpenHelper; a stored database with a lower version makes the framework call
     * onUpgrade with the old and new numbers.
     */
    private static final int DB_VERSION = 7;

    protected DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        LogUtils.e("DBHelper", "DB_VERSION..." + DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.e("DBHelper", "onCreate...");
        onCreate(RawWordTable.class, db);
        onCreate(RawBookTable.class, db);
        onCreate(WordSortTable.class, db);
    }

    /**
     * clazz needs a public no-argument constructor because newInstance is used; a reflection
     * failure and an exception from the table's own onCreate both become the same
     * RuntimeException.
     */
    public <T extends ISQLiteTableHelper> void onCreate(Class<T> clazz, SQLiteDatabase db) {
        try {
            T table = clazz.newInstance();
            table.onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("DBHelper onCreate error");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.e("DBHelper", "onUpgrade..." + oldVersion + ">" + newVersion);
        onUpgrade(RawWordTable.class, db, oldVersion, newVersion);
        onUpgrade(RawBookTable.class, db, oldVersion, newVersion);
        onUpgrade(WordSortTable.class, db, oldVersion, newVersion);

    }

    public <T extends ISQLiteTableHelper> void onUpgrade(Class<T> clazz, SQLiteDatabase db, int oldVersion,
                                                         int newVersion) {
        try {
            T table = clazz.newInstance();
            table.onUpgrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("DBHelper onUpgrade error : " + e.getMessage());
        }

    }

    /**
     * Implemented by each table class passed to the generic onCreate and onUpgrade above.
     */
    public interface ISQLiteTableHelper {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
