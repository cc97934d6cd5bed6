/*
 * Exposes a one-table SQLite database of lock-screen rows through a ContentProvider. onCreate
 * builds a LockScreenDbHelper and stores it in the static dbHelper, which getDatabase reads for
 * every query, insert, update and delete. A UriMatcher maps the table path to code 0 and a path
 * ending in a numeric id to code 1, and id URIs add an _ID condition ahead of any caller
 * selection. Writes notify the content resolver on the URI they were given, and query cursors
 * register that URI, so observers re-query after changes.
 */
package com.quavivik.dict.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.dict.configuration.LockScreenContract;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.dao.OpenDBHelper;

import org.greenrobot.greendao.DaoLog;

public class LockScreenContentProvider extends ContentProvider implements LockScreenContract {
    /**
     * Set by onCreate, and getDatabase throws IllegalStateException while it is null. Because it
     * is static, every instance in the process shares it.
     */
    public static SQLiteOpenHelper dbHelper;
    private final static UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    // Match code 0: the whole table, 1: a single row by id
    static {
        uriMatcher.addURI("com.quavivik.dict.provider", "lock_screen", 0);
        // '#' matches only a numeric segment, so a path like lock_screen/abc gets NO_MATCH and
        // every operation throws IllegalArgumentException for it.
        uriMatcher.addURI("com.quavivik.dict.provider", "lock_screen/#",
                1);
    }

    /**
     * Creates the lockscreen.db file at version 1 with one LOCK_SCREEN table: an autoincrement _ID
     * and an integer OPEN column.
     */
    public static class LockScreenDbHelper extends SQLiteOpenHelper {
        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "lockscreen.db";
        /**
         * Lazily built on the application context; volatile so the double-checked lock in
         * getInstance publishes a fully constructed helper.
         */
        private static volatile LockScreenDbHelper instance = null;

        LockScreenDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * The provider's onCreate does not use this method; it constructs its own helper, so this
         * shared instance is a second helper over the same database file.
         */
        public static LockScreenDbHelper getInstance() {
            if (instance == null) {
                synchronized (OpenDBHelper.class) {
                    if (instance == null) {
                        instance = new LockScreenDbHelper(AppApplication.appContext);
                    }
                }
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS makes the statement harmless if the table is already there.
            StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            builder.append("LOCK_SCREEN");
            builder.append(" (");
            builder.append("_ID");
            builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
            builder.append("OPEN");
            builder.append(" INTEGER");
            builder.append(");");
            db.execSQL(builder.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    protected SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            throw new IllegalStateException("SQLiteOpenHelper must be set during content provider is active");
        }
        // Each call asks the helper for a writable database, which also serves queries;
        // SQLiteOpenHelper opens it on first use and runs onCreate for a new file.
        return dbHelper.getWritableDatabase();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        SQLiteDatabase db;
        int count;
        int uriMatch = uriMatcher.match(uri);
        db = getDatabase();
        switch (uriMatch) {
            case 0:
                count = db.delete("LOCK_SCREEN", selection, selectionArgs);
                break;
            // Example: lock_screen/5 with selection "OPEN=?" and args {"1"} becomes "_ID=5 and
            // OPEN=?" with those args. With no selection the args are dropped and only "_ID=5" is
            // used.
            case 1:
                String whereClause;
                String[] whereArgs;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    whereClause = "_ID=" + id;
                    whereArgs = null;
                } else {
                    whereClause = "_ID=" + id + " and " + selection;
                    whereArgs = selectionArgs;
                }
                count = db.delete("LOCK_SCREEN", whereClause, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
        //noinspection ConstantConditions
        if (getContext() != null) {
            // Observers of the given URI are notified even when count is 0.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Directory type for the table URI, item type for a single-row URI.
        String contentType;
        switch (uriMatcher.match(uri)) {
            case 0:
                contentType = "vnd.android.cursor.dir/lock_screen";
                break;
            case 1:
                contentType = "vnd.android.cursor.item/lock_screen";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return contentType;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SQLiteDatabase db;
        String insert_id;
        int uriMatch = uriMatcher.match(uri);
        // Only the table URI is accepted; inserting at an id URI throws.
        switch (uriMatch) {
            case 0:
                db = getDatabase();
                // SQLiteDatabase.insert returns -1 when no row is inserted, and that value is
                // appended as well, so the returned URI then ends in /-1.
                long id = db.insert("LOCK_SCREEN", null, values);
                insert_id = ContentUris.withAppendedId(uri, id).toString();
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // Converting to a string and parsing it back yields the request URI with the new row id as
        // its last segment.
        return Uri.parse(insert_id);
    }

    @Override
    public boolean onCreate() {
        // Returns true without opening the database; the file is created by the first getDatabase
        // call.
        DaoLog.d("Content Provider started: " + LockScreenContract.AUTHORITY_URI);
        dbHelper = new LockScreenDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        SQLiteQueryBuilder sqliteQueryBuilder;
        SQLiteDatabase db;
        sqliteQueryBuilder = new SQLiteQueryBuilder();
        Cursor queryCursor;
        int uriMatch = uriMatcher.match(uri);

        switch (uriMatch) {
            case 0:
                sqliteQueryBuilder.setTables("LOCK_SCREEN");
                break;
            case 1:
                sqliteQueryBuilder.setTables("LOCK_SCREEN");
                // SQLiteQueryBuilder ANDs this appendWhere text with the caller's selection, so an
                // id URI always narrows the result to that row.
                sqliteQueryBuilder.appendWhere("_ID=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
        db = getDatabase();
        // No groupBy or having; projection, selection, selectionArgs and sortOrder pass through
        // unchanged.
        queryCursor = sqliteQueryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        //noinspection ConstantConditions
        if (getContext() != null) {
            // Registering the request URI lets the cursor's observers learn of the notifyChange
            // calls made by insert, update and delete on that URI.
            queryCursor.setNotificationUri(getContext().getContentResolver(),
                    uri);
        }
        return queryCursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db;
        int count;
        int uriMatch = uriMatcher.match(uri);
        db = getDatabase();
        switch (uriMatch) {
            case 0:
                count = db.update("LOCK_SCREEN", values, selection, selectionArgs);
                break;
            // Builds the clause the same way as delete: selectionArgs are forwarded only when a
            // selection is present.
            case 1:
                String whereClause;
                String[] whereArgs;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    whereClause = "_ID=" + id;
                    whereArgs = null;
                } else {
                    whereClause = "_ID=" + id + " and " + selection;
                    whereArgs = selectionArgs;
                }
                count = db.update("LOCK_SCREEN", values, whereClause, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
