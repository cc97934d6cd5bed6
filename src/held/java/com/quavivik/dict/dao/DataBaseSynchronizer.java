/*
 * Builds one SQLite file per name under files/db from a zipped raw resource and records each
 * file's build stage in a shared set, persisted as JSON under configuration entry 13. startDBSync
 * restores that set and starts a background loop that drains DB_QUERY and flushes configuration.
 * progressChanged saves the set, queues the entry and runs an InitDBThread. That task creates the
 * table, then fills it from the unzipped copy, posting each finished stage to sHandler. The
 * handler updates the set, rewrites the JSON and queues the entry again.
 */
package com.quavivik.dict.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;

import com.quavivik.dict.configuration.ApplicationConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import o.AppGlobals;
import o.FileUtils;
import o.JsonConverter;
import o.LogHelper;
import o.TaskExecutor;

public class DataBaseSynchronizer {
    private static final String TAG = DataBaseSynchronizer.class.getName();

    /**
     * Guards only the creation of the shared db folder, so concurrent InitDBThread tasks do not
     * race in mkdirs.
     */
    private static final Object SYNC_LOCK = new Object();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first loads this class, and handleMessage runs there rather than on the task that
     * posted.
     */
    protected static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String name = bundle.getString("fieldName");
            int progress = bundle.getInt("status");
            // A known entry is updated in place, which is usually a no-op because InitDBThread has
            // already set the same stage before posting.
            DBProgress dbProgress = fetchDBProgress(name);
            if (dbProgress != null && dbProgress.getProgress() != progress) {
                dbProgress.setProgress(progress);
            }
            String string;
            // Serialising under the class lock keeps it from overlapping fetchDBProgress and
            // addDBProgress, which lock on the same object.
            synchronized (DataBaseSynchronizer.class) {
                string = new JsonConverter().toJson(sDbProgresses);
            }
            ApplicationConfiguration.getInstance(AppGlobals.context).setConfiguration(13, string);
            // An unknown name yields a new DBProgress that is queued for the drain loop but not
            // added to sDbProgresses, so it is absent from the stored JSON.
            DB_QUERY.add(dbProgress != null ? dbProgress : new DBProgress(name, progress));
        }
    };

    /**
     * Holds one entry per database name, restored from configuration entry 13 by startDBSync and
     * written back as JSON whenever a stage changes.
     */
    private static Set<DBProgress> sDbProgresses = new HashSet<DBProgress>();

    /**
     * Pairs a database name with its build stage; a restored entry without a progress key carries
     * -1, which InitDBThread treats like START.
     */
    public static class DBProgress {
        private String mName;
        private int mProgress;
        public static final int DB_INIT_PROGRESS_START = 0; //沒有創建或正在創建
        public static final int DB_INIT_PROGRESS_CREATED = 1; //創建完成，但沒有加密
        public static final int DB_INIT_PROGRESS_ENCRYPTED = 2; //創建完成，完成加密

        public DBProgress(String name, int progress) {
            this.mName = name;
            this.mProgress = progress;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public int getProgress() {
            return mProgress;
        }

        public void setProgress(int mProgress) {
            this.mProgress = mProgress;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof DBProgress)) {
                return false;
            }
            return this.getName().equals(((DBProgress) o).getName());
        }

        @Override
        public int hashCode() {
            return mName.hashCode();
        }
    }


    /**
     * Holds entries whose stage was just saved; the loop started by startDBSync drains it to
     * decide when to flush configuration.
     */
    private static final BlockingQueue<DBProgress> DB_QUERY = new LinkedBlockingQueue<DBProgress>();

    /**
     * Persists the current set, queues the entry, then starts an InitDBThread for its name; the
     * progress argument becomes that task's raw resource id, the resource unzipped to fill the
     * table.
     */
    public static void progressChanged(DBProgress dbProgress, int progress) {
        String string = new JsonConverter().toJson(sDbProgresses);
        ApplicationConfiguration.getInstance(AppGlobals.context).setConfiguration(13, string);
        DB_QUERY.add(dbProgress);
        TaskExecutor.execute(new InitDBThread(dbProgress.getName(), progress));
    }

    public static Runnable sDataBaseSync = new Runnable() {
        @Override
        public void run() {

        }
    };


    public static class Format {
        String mWord;
        byte[] mMeanings;
        String mPronounce;

        public Format(String word, byte[] meanings, String pronounce) {
            this.mWord = word;
            this.mMeanings = meanings;
            this.mPronounce = pronounce;
        }
    }

    public static void startDBSync() {
        // Without a saved entry 13 nothing is restored and neither background task starts.
        String stringProgress = (String) ApplicationConfiguration.getInstance(AppGlobals.context).getConfiguration(13);
        if (stringProgress == null) {
            return;
        }

        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(stringProgress.getBytes())));

        // Parses a JSON array of objects with name and progress keys; a missing progress leaves
        // status at -1.
        Set<DBProgress> progresses = new HashSet<DBProgress>();
        try {
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                jsonReader.beginObject();
                String name = "";
                int status = -1;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    if ("name".equals(key)) {
                        name = jsonReader.nextString();
                    }
                    if ("progress".equals(key)) {
                        status = jsonReader.nextInt();
                    }
                }
                DBProgress dbProgress = new DBProgress(name, status);
                progresses.add(dbProgress);

                jsonReader.endObject();
            }
            jsonReader.endArray();
            // Assigned only after the whole array is read, so a malformed string lands in the
            // catch and the previous set stays in use.
            sDbProgresses = progresses;
        } catch (Exception e) {
            LogHelper.error("", "", e);
        } finally {
            try {
                jsonReader.close();
            } catch (IOException e) {
                LogHelper.error("", "", e);
            }
        }

        TaskExecutor.execute(sDataBaseSync);

        // Polls every 300 ms; sync runs only when a found entry is followed 300 ms later by an
        // empty poll, while a second find keeps both and returns to the top without syncing.
        // Example: a lone entry polled at 0 ms gives a sync at about 300 ms.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DBProgress> dbProgresses = new ArrayList<DBProgress>();
                    while (true) {
                        DBProgress dbProgress = DB_QUERY.poll();
                        if (dbProgress != null) {
                            dbProgresses.add(dbProgress);
                            sleep();
                            dbProgress = DB_QUERY.poll();
                            if (dbProgress != null) {
                                dbProgresses.add(dbProgress);
                                sleep();
                                continue;
                            }
                            //同步数据库状态
                            ApplicationConfiguration.getInstance(AppGlobals.context).sync();
                        } else {
                            sleep();
                        }
                    }
                } catch (Throwable t) {
                    // Any Throwable ends the loop; it is logged and the task returns.
                    LogHelper.error("", "", t);
                }
            }

            private void sleep() {
                try {
                    // 1000 * 60 * 5 / 1000 is 300, so each pause is 300 ms; an interrupt is logged
                    // and the loop carries on.
                    Thread.sleep(1000 * 60 * 5 / 1000);
                } catch (InterruptedException e) {
                    LogHelper.error("", "", e);
                }
            }
        });
    }

    /**
     * Builds one database named mFieldName in two stages, created then filled, resuming from the
     * stage recorded for that name and reporting each finished stage through sHandler.
     */
    public static class InitDBThread implements Runnable {
        private int mRawId;
        private String mFieldName;

        public InitDBThread(String fieldName, int rawId) {
            this.mRawId = rawId;
            this.mFieldName = fieldName;
        }

        /**
         * Posts the name and stage to sHandler, which persists the set and queues the entry; the
         * in-memory stage is set by the caller beforehand.
         */
        public void wrapMessage(int progress) {
            Bundle bundle = new Bundle();
            bundle.putString("fieldName", mFieldName);
            bundle.putInt("status", progress);
            Message msg = new Message();
            msg.setData(bundle);
            sHandler.sendMessage(msg);
        }

        @Override
        public void run() {
            try {
                SQLiteDatabase database = null;
                Context context = AppGlobals.context;
                DBProgress dbProgress = fetchDBProgress(mFieldName);
                // On a first run for this name, it starts at stage 0 and registers the entry so
                // later lookups and the saved JSON include it.
                if (dbProgress == null) {
                    dbProgress = new DBProgress(mFieldName, 0);
                    addDBProgress(dbProgress);
                }
                synchronized (SYNC_LOCK) {
                    // 创建文件夹
                    File folder = new File(context.getFilesDir().getAbsolutePath() + File.separator + "db");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                }
                // mFieldName names both the file under files/db and the table inside it, and is
                // spliced directly into the SQL below.
                File dbFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "db"
                        + File.separator + mFieldName + ".db");
                // 如果文件存在且已创建，直接打开
                if (dbFile.exists() && DBProgress.DB_INIT_PROGRESS_CREATED <= dbProgress.getProgress()) {
                    database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                } else {
                    // A missing file or a stage below CREATED, including a restored -1, rebuilds
                    // the table; a createDataBase failure is only logged and the stage still
                    // advances to CREATED.
                    database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                    try {
                        // 创建表
                        com.quavivik.dict.dao.IncrementalDBManager.createDataBase(database, mFieldName);
                    } catch (Exception e) {
                        LogHelper.error("", "", e);
                    }
                    dbProgress.setProgress(DBProgress.DB_INIT_PROGRESS_CREATED);
                    wrapMessage(1);
                }
                try {
                    // DB创建完成，填充数据库
                    if (DBProgress.DB_INIT_PROGRESS_ENCRYPTED > dbProgress.getProgress()) {
                        // The fill runs whenever the stage is below ENCRYPTED; clearing the table
                        // first means a fill interrupted earlier leaves no duplicate rows after a
                        // retry.
                        database.execSQL("DELETE FROM " + mFieldName);
                        InputStream in = context.getResources().openRawResource(mRawId);
                        long nCopyStart = System.currentTimeMillis();
                        // The raw resource is copied to a temporary zip and then unzipped under
                        // files/tmp; only the first extracted file is attached as the source.
                        File file = FileUtils.copyToFile(in, "tmp", mFieldName + ".zip");
                        long nCopyCost = System.currentTimeMillis();
                        try {
                            long nUnZipStart = System.currentTimeMillis();
                            File[] dbs = FileUtils.unzip(file, new File(context.getFilesDir().getAbsolutePath()
                                    + File.separator + "tmp"), "hj_dict");
                            long nUnZipCost = System.currentTimeMillis();
                            long nEncryptStart = System.currentTimeMillis();
                            // 附加数据库
                            database.execSQL("attach '" + dbs[0].getAbsolutePath() + "' as sourceLib key '';");
                            // Copies every row from the attached table of the same name, so both
                            // tables need matching columns for select *.
                            database.execSQL("insert into " + mFieldName + " select * from sourceLib." + mFieldName);
                            long nEncryptCost = System.currentTimeMillis();
                            // The extracted database is removed only on success; the zip is
                            // removed in the finally either way.
                            dbs[0].delete();
                            // Each cost is an end stamp minus its start; a copy started at 1000
                            // and ended at 1250 gives 250 ms.
                            LogHelper.info(TAG, mFieldName + " : 拷贝占用时间" + (nCopyCost - nCopyStart) + "毫秒，解压占用时间" + (nUnZipCost - nUnZipStart) + "毫秒，" +
                                    " 加密占用时间" + (nEncryptCost - nEncryptStart) + "毫秒");
                            // ENCRYPTED is reached only when every step above succeeds; on failure
                            // the stage stays at CREATED and a later run repeats the fill.
                            dbProgress.setProgress(DBProgress.DB_INIT_PROGRESS_ENCRYPTED);
                            wrapMessage(2);
                        } catch (Exception e) {
                            LogHelper.error(TAG, e.getMessage(), e);
                        } finally {
                            file.delete();
                        }
                    }
                } finally {
                    if (database != null) {
                        // Closed on both branches, including after a fill failure.
                        database.close();
                    }
                }
            } catch (Throwable t) {
                LogHelper.error("", "", t);
            }
        }
    }

    /**
     * Scans linearly by name under the class lock and returns null when no entry matches; a null
     * name throws.
     */
    public synchronized static DBProgress fetchDBProgress(String name) {
        for (DBProgress dbProgress : sDbProgresses) {
            if (name.equals(dbProgress.getName())) {
                return dbProgress;
            }
        }
        return null;
    }

    /**
     * Uses the same class lock as fetchDBProgress; an entry whose name is already present is not
     * added.
     */
    public synchronized static void addDBProgress(DBProgress progress) {
        sDbProgresses.add(progress);
    }
}
