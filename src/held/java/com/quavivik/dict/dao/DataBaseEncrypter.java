/*
 * Builds an encrypted copy of a word table. DBEncryptThread copies a raw resource database to a
 * file, reads its rows, and inserts each one into a new database under the app's files directory
 * in the "db" folder, one file per table. createDB prepares the output table and its index, and
 * wrap turns one source row into ContentValues with the meaning encrypted and Base64-encoded. Rows
 * are inserted in transactions of 5000, with one last transaction for the remainder.
 */
package com.quavivik.dict.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import o.AppContext;
import o.CryptoUtil;
import o.FileUtil;
import o.LogUtil;

/**
 * 词库加密工具
 **/
@Deprecated
public class DataBaseEncrypter
{
    /**
     * Folder under the app's files directory that receives the encrypted databases; the value
     * already begins with a separator.
     */
    private static final String DB_FILE_DIR = File.separator + "db";

    public static void startEncrypt()
    {
    }

    /**
     * Handles one table: mFieldName names the source table and also the output table and file, and
     * mId is the raw resource to read.
     */
    static class DBEncryptThread implements Runnable
    {
        private final String mFieldName;
        private final int mId;

        public DBEncryptThread(String fieldName, int id)
        {
            this.mFieldName = fieldName;
            this.mId = id;
        }

        @Override
        public void run()
        {
            try {
                Context context = AppContext.context;
                File dbFile = FileUtil.streamToFile(context.getResources().openRawResource(mId), "tmp", mFieldName + ".db");
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                File dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + DB_FILE_DIR);
                // Locking on the class makes the exists check and mkdirs one step across
                // concurrent runs of this class that share the folder.
                synchronized (DBEncryptThread.class) {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                File file = new File(dir.getAbsolutePath() + File.separator + mFieldName + ".db");
                // The output file is named after the field, so each table gets its own database
                // next to the others.
                SQLiteDatabase dbOut = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), null);
                createDB(dbOut);
                Cursor cursor = db.rawQuery("SELECT * FROM " + mFieldName, null);
                int count = 0;
                List<ContentValues> contentValueses = new ArrayList<ContentValues>();
                while(cursor.moveToNext())
                {
                    // Columns 0, 1 and 2 are taken as word, meaning and pronounce, so the source
                    // table must list them in that order.
                    contentValueses.add(wrap(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                    count++;
                    // Example: 12,345 source rows give two full batches of 5000 written inside the
                    // loop, and the remaining 2,345 are written after it.
                    if(count >= 5000) {
                        count = 0;
                        dbOut.beginTransaction();
                        for (ContentValues contentValues : contentValueses) {
                            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                            // error, so a duplicate word is skipped without aborting the batch.
                            dbOut.insert(mFieldName, null, contentValues);
                        }
                        dbOut.setTransactionSuccessful();
                        dbOut.endTransaction();
                        contentValueses.clear();
                    }
                }
                // Flushes the rows left over after the last full batch; with none left this
                // commits an empty transaction.
                dbOut.beginTransaction();
                for (ContentValues contentValues : contentValueses) {
                    dbOut.insert(mFieldName, null, contentValues);
                }
                dbOut.setTransactionSuccessful();
                dbOut.endTransaction();
                cursor.close();
                dbOut.close();
                db.close();
            }
            catch (Throwable e) {
                LogUtil.e("", "", e);
            }
        }

        /**
         * <pre>
         * 创建表，包括word, meanings, pronounce三个字段，meanings表示的是加密后的文本。
         * </pre>
         * @param db
         */
        private void createDB(SQLiteDatabase db){
            // word is the primary key, so only one row per word can be stored.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + mFieldName + " (word varchar(50) PRIMARY KEY, meanings text, pronounce varchar(400))");
            // The NOCASE collation lets case-insensitive lookups on word use this index.
            db.execSQL("CREATE INDEX index_"+mFieldName+" ON "+mFieldName+"(word COLLATE NOCASE);");
        }

        /**
         * <pre>
         * 将数据整理封装成ContentValue。
         * </pre>
         * @param word
         *        词条
         * @param meaning
         *        释义
         * @param pronounce
         *        读法
         * @return
         */
        private ContentValues wrap(String word, String meaning, String pronounce)
        {
            byte[] encryptedKey = null;
            try
            {
                // A null meaning throws NullPointerException here, which is not caught locally and
                // ends run through its catch.
                encryptedKey = CryptoUtil.encrypt("1234567812345678", meaning.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                LogUtil.e("", "", e);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("word", word);
            // The encrypted bytes are stored as Base64 text to fit the text column meanings.
            contentValues.put("meanings", CryptoUtil.encodeBase64(encryptedKey));
            contentValues.put("pronounce", pronounce);
            return contentValues;
        }
    }
}
