/*
 * Provides one shared DaoMaster.OpenHelper for the database file "dict.db", created lazily from
 * AppContext.context. getInstance uses double-checked locking on a volatile field, so only one
 * instance is ever built. onUpgrade is empty, so a schema version change leaves existing tables as
 * they are.
 */
package com.quavivik.dict.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.green.beans.DaoMaster;

import o.AppContext;

/**
 * 全局共享的数据库OpenHelper单例
 **/
public final class OpenDBHelper extends DaoMaster.OpenHelper
{
    public static final String OPEN_DB_NAME = "dict.db";
    private static volatile OpenDBHelper sHelper;

    public static OpenDBHelper getInstance()
    {
        if(sHelper == null)
            synchronized (OpenDBHelper.class){
                if(sHelper == null)
                    sHelper = new OpenDBHelper(AppContext.context);
            }
        return sHelper;
    }

    private OpenDBHelper(Context context){
        super(context, OPEN_DB_NAME, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
