/*
 * Copies a raw resource holding a SQLite database into a file, opens it, and for every row of the
 * table named by mFieldName decrypts the second column with CryptoUtil and passes the result to
 * StringResUtil.save. The work sits in a Runnable so the caller chooses the thread, and any
 * Throwable ends the run with only a log entry.
 */
package com.quavivik.dict.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import o.AppContext;
import o.CryptoUtil;
import o.FileUtil;
import o.LogUtil;
import o.StringResUtil;

/**
 * 词库解密类
 **/
@Deprecated
public class DataBaseDecrypter
{
    public static void decrypt(){
    }

    static class DBDecryptThread implements Runnable
    {
        private final String mFieldName;
        private final int mId;

        public DBDecryptThread(String fieldName, int id)
        {
           this.mFieldName = fieldName;
            this.mId = id;
        }

        @Override
        public void run()
        {
            try {
                Context context = AppContext.context;
                // SQLite opens databases by path, so the resource stream is first written to a
                // file named after the table.
                File dbFile = FileUtil.streamToFile(context.getResources().openRawResource(mId), "tmp", mFieldName + ".db");
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                Cursor cursor = db.rawQuery("SELECT * FROM " + mFieldName, null);
                while(cursor.moveToNext()) {
                    // Index 1 is the second column of SELECT *, decrypted with the same fixed
                    // string that DataBaseEncrypter.wrap passes when encrypting.
                    StringResUtil.save(CryptoUtil.decrypt("1234567812345678", cursor.getBlob(1)));
                }
                cursor.close();
                db.close();
            }
            catch (Throwable e) {
                LogUtil.e("", "", e);
            }
        }
    }
}
