/*
 * Finds, caches, names and deletes per-lexicon SQLite databases stored at
 * filesDir/db/<name>/<name>.db. The name is the foreign language short name, with "ja" turned into
 * "jp", then an underscore, the source and target db short names, and "_format". Opened handles
 * live in the static sCache, keyed by that name, and are reused while they stay open.
 * deleteDataBase runs a looping progress updater through MainThreadRunner that posts to a handler
 * driving the dialog. If a download task exists, its listeners close streams and delete files and
 * then call deleteDB; otherwise deleteDB runs at once. deleteDB removes the files, resets the
 * LexiconUpdate record and posts finish or fail, which ends the loop.
 */
package com.quavivik.dict.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.settings.language.Language;
import com.quavivik.dict.configuration.settings.language.LanguageFactory;
import com.quavivik.dict.configuration.settings.lexicon.Lexicon;
import com.quavivik.dict.configuration.settings.lexicon.LexiconFactory;
import com.quavivik.dict.daoService.IIncrementalService;
import com.quavivik.dict.daoService.ILexiconUpdateService;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.AppContext;
import o.ArchiveReader;
import o.ArchiveUtil;
import o.DownloadHelper;
import o.FileUtil;
import o.IncrementalDBHelper;
import o.LexiconManager;
import o.LogUtil;
import o.MainThreadRunner;
import o.NetworkUtil;
import o.ProgressDialog;
import o.ServiceManager;

/**
 * 新数据库的tableName的命名格式：{语言}_{源语言}{目标语言}_format
 */
public class IncrementalDBManager
{
    /**
     * Message codes sent to ChangeDeletingStatusHandler and handled in setDBStatus.
     */
    private static final int DB_DELETE_START = 0;

    private static final int DB_DELETE_DURING = 1;

    private static final int DB_DELETE_FINISH = 2;

    private static final int DB_DELETE_FAIL = 3;

    /**
     * Keyed by the name from getTableName; an entry may hold a closed handle, which
     * getIncrementalDB then reopens and replaces.
     */
    public static Map<String, SQLiteDatabase> sCache = new HashMap<String, SQLiteDatabase>();

    /**
     * isForeignFrom fixes the order of the two db short names: with language "fr"/"fr" and locale
     * "zh", true gives "fr_frzh_format" and false gives "fr_zhfr_format".
     */
    public static SQLiteDatabase getIncrementalDB(Language language,
            boolean isForeignFrom)
    {
        // The global locale is read on every call, so the same arguments can give another database
        // after the locale changes.
        Language locale = LanguageFactory.sLocale;
        if (isForeignFrom == true)
        {
            return getIncrementalDB(language.getShortName(), language.getDbShortName(), locale.getDbShortName());
        }
        else
        {
            return getIncrementalDB(language.getShortName(), locale.getDbShortName(), language.getDbShortName());
        }
    }

    public static SQLiteDatabase getIncrementalDB(Lexicon lexicon)
    {

        return getIncrementalDB(lexicon.getForeignLan(), lexicon.isForeignFrom());
    }

    public static SQLiteDatabase getIncrementalDB(String foreignLang, String locale, String path_lan)
    {
        String shortLan = foreignLang;
        // Only the prefix is mapped from "ja" to "jp"; the db short names that follow are used
        // unchanged.
        if ("ja".equals(shortLan)) {
            shortLan = "jp";
        }
        // Must stay identical to getTableName(Language, boolean), since deleteDB uses that method
        // to find the cache entry and folder this method creates.
        locale = shortLan + "_" + locale + path_lan + "_format";
        Context context = AppContext.context;
        File dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "db" + File.separator + locale);
        File file = new File(dir.getAbsolutePath() + File.separator + locale + ".db");
        // Returns null when the lexicon file is absent, so CREATE_IF_NECESSARY never creates a new
        // file here and callers must handle null.
        if(!file.exists()) {
            return null;
        }
        SQLiteDatabase sqLiteDatabase = sCache.get(locale);
        // Reopens when there is no entry or the cached handle was closed, for example by deleteDB.
        if(sqLiteDatabase == null || !sqLiteDatabase.isOpen())
        {
            // NO_LOCALIZED_COLLATORS opens the file without setting up the localized collator.
            sqLiteDatabase = SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            sCache.put(locale, sqLiteDatabase);
        }
        return sqLiteDatabase;
    }

    /**
     * Drops the cache entry without closing it, so the next getIncrementalDB opens a new handle.
     */
    public static void refreshDB(Lexicon lexicon){
        String locale = getTableName(lexicon);
        sCache.remove(locale);
    }
    /**
     * <pre>
     * 创建表，包括word, meanings, pronounce三个字段，meanings表示的是加密后的文本。
     * </pre>
     * @param db
     * @param tableName
     */
    public static void createDataBase(SQLiteDatabase db, String tableName){
        // Plain CREATE TABLE, so calling this on a database that already has the table throws
        // SQLException.
        db.execSQL("CREATE TABLE " + tableName + " (word varchar(50) PRIMARY KEY, meanings text, pronounce varchar(400))");
        db.execSQL("CREATE INDEX index_"+tableName+" ON "+tableName+"(word COLLATE NOCASE);");
    }
    /**
     * 根据词库语言和互译语言计算表的名字。
     * @param lexicon
     * @return
     */
    public static String getTableName(Lexicon lexicon){
        return getTableName(lexicon.getForeignLan(), lexicon.isForeignFrom());
    }

    /**
     * Gives the same name that getIncrementalDB builds for the file path, which lets deleteDB find
     * the folder and cache key of a lexicon.
     */
    public static String getTableName(Language language, boolean isForeignFrom){
        String pre = language.getShortName();
        if("ja".equals(pre))
            pre = "jp";
        String locale = LanguageFactory.sLocale.getDbShortName();
        String suffix = "_format";
        if(isForeignFrom == true){
            return pre + "_" + language.getDbShortName() + locale + suffix;
        }
        return pre + "_" + locale + language.getDbShortName() + suffix;

    }

    public static String getTableName(SQLiteDatabase db) {
        String name = null;
        // Lists tables sorted by name and returns the first one ending in "_format".
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        try
        {
            while (cursor.moveToNext()) {
                name = cursor.getString(0);
                if(name.endsWith("_format"))
                    return name;
            }
        }catch (Exception ex)
        {
            LogUtil.e(IncrementalDBHelper.class.getName(), ex.getMessage(), ex);
            // Any failure is logged and rethrown unchecked, and the finally block still closes the
            // cursor.
            throw new RuntimeException(ex);
        }finally {
            cursor.close();
        }
        // With no "_format" table this is the last table name seen, or null if the database has no
        // tables.
        return name;
    }

    /**
     * Runs on the handler's thread for each message posted by the progress loop or by deleteDB.
     */
    private static void setDBStatus(Message msg, final ProgressDialog dialog, DialogRunner dr, Context context){
        switch (msg.what)
        {
            case DB_DELETE_START:
                // 起始进度设置成0
                dialog.setProgress(0);
                break;
            case DB_DELETE_DURING:
                // 处理进度,如果delete done已经起来就不处理这个标识了
                int progressInt = msg.getData().getInt("progress");
                // Once a finish or fail message has cleared mRunning, any late progress message is
                // ignored, so it cannot overwrite the result.
                if (dr.mRunning)
                {
                    dialog.setProgress(progressInt);
                }
                break;
            case DB_DELETE_FINISH:
                // 处理完毕，结果成功
                dialog.edit().setMessage(context.getResources().getString(R.string.settings_lexicon_deleting_success)).success()
                        .apply();
                // Clearing the shared flag ends the progress loop started in deleteDataBase.
                dr.mRunning = false;
                // Dismisses after one second so the result text stays visible briefly; a failing
                // dismiss is only logged.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try{
                            dialog.dismiss();
                        } catch (Throwable e){
                            LogUtil.e("", "", e);
                        }
                    }
                }, 1000);
                break;
            case DB_DELETE_FAIL:
                // 处理完毕，结果失败
                dialog.edit().setMessage(context.getResources().getString(R.string.settings_lexicon_deleting_fail)).failure()
                        .apply();
                dr.mRunning = false;
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try{
                            dialog.dismiss();
                        } catch (Throwable e){
                            LogUtil.e("", "", e);
                        }
                    }
                }, 1000);
                break;
        }
    }

    /**
     * 删除新的数据库。
     * @param lexicon
     */
    public static void deleteDataBase(final Lexicon lexicon, final ProgressDialog deleteProgressDialog,
            final Context context){
        // Shared between the progress loop, which reads the flag, and the handler, which clears it
        // on finish or fail.
        final DialogRunner dr = new DialogRunner(true);
        final Handler handler = new ChangeDeletingStatusHandler(deleteProgressDialog,
                dr,context);
        // Posts a progress value every 250 ms in steps of 5, wrapping at 100: it sends 0, 5, …, 95
        // and then 0 again, one cycle per 5 seconds.
        MainThreadRunner.execute(new Runnable()
        {
            int mProgress = 0;

            @Override
            public void run()
            {
                try
                {
                    while (dr.mRunning)
                    {
                        Message msg = handler.obtainMessage(DB_DELETE_DURING);
                        Bundle data = new Bundle();
                        if (mProgress >= 100)
                        {
                            mProgress = 0;
                        }
                        data.putInt("progress", mProgress);
                        msg.setData(data);
                        handler.sendMessage(msg);

                        // 四分之一秒调整一次进度显示
                        try
                        {
                            Thread.sleep(5 * 50);
                        }
                        catch (InterruptedException e)
                        {
                            LogUtil.e("", "", e);
                        }
                        mProgress += 5;
                    }
                }
                catch (Throwable e)
                {
                    LogUtil.e("", "", e);
                }
            }
        });

        // When no task is returned, deleteDB runs at once, in the else branch below.
        LexiconManager.Downloader.DownloadTask tmp = LexiconManager.Downloader.createTask(lexicon);
        if (tmp != null)
        {
            // Each of the three listeners cleans up what its stage left behind and then calls
            // deleteDB; which one fires depends on the task.
            tmp.start(new DownloadHelper.Listener()
            {
                @Override
                public void callback(InputStream in, int tid, List<NetworkUtil.Item> urls,
                        RandomAccessFile raf, int contentLength, long timeGap, float speed,
                        long fileSize)
                {
                    try
                    {
                        // 关闭输入流，删除已下载的文件
                        if (in != null)
                            in.close();
                        if (raf != null)
                            raf.close();
                        for (NetworkUtil.Item url : urls)
                        {
                            File file = url.getFile();
                            if (file != null)
                                file.delete();
                        }
                    }
                    catch (IOException e)
                    {
                       LogUtil.e("", "", e);
                    }
                    // Runs even if closing threw IOException, because the catch above only logs.
                    deleteDB(lexicon, handler);
                }
            }, new LexiconManager.Downloader.DownloadTask.UnzipListener()
            {
                @Override
                public void beforeUnzip()
                {

                }
                @Override
                public void callback(List<ArchiveUtil.Entry> files)
                {
                    // 移除裸文件
                    for (ArchiveUtil.Entry file : files)
                    {
                        File tmp = file.getFile();
                        if (tmp == null)
                        {
                            continue;
                        }
                        tmp.delete();
                    }
                    deleteDB(lexicon,handler);
                }
            }, new LexiconManager.Downloader.DownloadTask.StreamListener()
            {
                @Override
                public void callback(ArchiveReader dis, int tid, long timeGap, int buffSize,
                        List<ArchiveUtil.Entry> files, int wantVer)
                {
                    try
                    {
                        // The reader is closed before its extracted files are deleted.
                        dis.close();
                    }
                    catch (IOException e)
                    {
                        LogUtil.e("", "", e);
                    }
                    // 移除裸文件
                    for (ArchiveUtil.Entry file : files)
                    {
                        File tmp = file.getFile();
                        if (tmp == null)
                        {
                            continue;
                        }
                        tmp.delete();
                    }
                    deleteDB(lexicon, handler);
                }
            });
        }
        else
        {
            deleteDB(lexicon, handler);
        }
    }

    /**
     * Closes the cached handle before the files go, so no open handle points at deleted files. The
     * cache entry stays, but getIncrementalDB checks for the file first and returns null.
     */
    private static void deleteDB(Lexicon lexicon,Handler handler){
        try{
            String tableName = getTableName(lexicon);
            SQLiteDatabase database = sCache.get(tableName);
            if(database != null && database.isOpen()) database.close();
            Context context = AppContext.context;
            // Deletes the whole folder filesDir/db/<name>, which holds <name>.db.
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + "db" + File.separator + getTableName(lexicon));
            if(file.exists()){
                FileUtil.deleteRecursively(file);
            }
            ILexiconUpdateService lus = (ILexiconUpdateService) ServiceManager
                    .getInstance().getService("lexiconUpdateService");
            // Resets the record to version 0, size "0KB" and no state or URL, then saves it. Any
            // exception in these steps, such as a null record, sends DB_DELETE_FAIL instead of
            // FINISH.
            LexiconUpdate lexiconUpdte = lexicon.getLexiconUpdate();
            lexiconUpdte.setLexiconCurrentVer(0);
            lexiconUpdte.setLexiconSize("0KB");
            lexiconUpdte.setLexiconUpdateState(null);
            lexiconUpdte.setLexiconUrl(null);
            lus.saveOrUpdate(lexiconUpdte);
            LexiconManager.setState(lexicon, LexiconManager.State.EMPTY);
            LexiconManager.refresh(lexicon);
            handler.sendEmptyMessage(DB_DELETE_FINISH);
        }catch (Exception e){
            LogUtil.e("", "", e);
            handler.sendEmptyMessage(DB_DELETE_FAIL);
        }
    }

    /**
     * The result depends only on whether ServiceManager returns a service for the lexicon of that
     * type; no database file is checked.
     */
    public static boolean isLexiconDownloaded(int lexiconType) {
        IIncrementalService incrementalService = (IIncrementalService) ServiceManager.
                getInstance().getService(LexiconFactory.getLexiconByType(lexiconType));
        if(incrementalService == null) {
            return false;
        }
        return true;
    }

    /**
     * Built in deleteDataBase with the default constructor, so it runs on the calling thread's
     * Looper. It holds the context weakly and the dialog strongly.
     */
    static class ChangeDeletingStatusHandler extends Handler
    {
        private ProgressDialog deleteProgressDialog;

        private DialogRunner dr;

        private WeakReference<Context> context;

        public ChangeDeletingStatusHandler(ProgressDialog deleteProgressDialog,
                DialogRunner dr, Context c)
        {
            this.deleteProgressDialog = deleteProgressDialog;
            this.dr = dr;
            this.context = new WeakReference<Context>(c);

        }

        @Override
        public void handleMessage(Message msg)
        {
            Context ct = context.get();
            setDBStatus(msg, deleteProgressDialog, dr, ct);
        }
    }

    /**
     * mRunning is volatile so that when the handler thread clears it, the progress loop sees the
     * change and stops.
     */
    static class DialogRunner
    {
        public DialogRunner(boolean running)
        {
            mRunning = running;
        }

        public volatile boolean mRunning = false;
    }
}
