package com.quavivik.dict.framework.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the word book database of an older app version (its hjRawWord table) at the given path,
 * to read the words it holds. The file's schema is left as it is.
 */
public class RawWordDBHelper extends SQLiteOpenHelper {

    public RawWordDBHelper(Context context, String path) {
        super(context, path, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
