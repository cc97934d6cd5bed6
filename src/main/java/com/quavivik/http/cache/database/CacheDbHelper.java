package com.quavivik.http.cache.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.framework.app.AppConfig;

/** The database of the API cache: one ApiCache row per cached response file. */
public class CacheDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "api_cache.db";
    private static final int DB_VERSION = 1;

    public CacheDbHelper() {
        this(AppConfig.getInstance().getContext());
    }

    public CacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ApiCacheColumns.TABLE_NAME + " ("
                + ApiCacheColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ApiCacheColumns.COLUMN_URL + " TEXT, "
                + ApiCacheColumns.COLUMN_FILE_PATH + " TEXT, "
                + ApiCacheColumns.COLUMN_LAST_MODIFY + " INTEGER, "
                + ApiCacheColumns.COLUMN_EXPIRES + " INTEGER, "
                + ApiCacheColumns.COLUMN_CONTENT_LENGTH + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
