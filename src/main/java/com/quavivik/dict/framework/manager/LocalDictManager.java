/*
 * Keeps the bundled offline dictionary databases in the app's new_dicts folder in step with the
 * ones packaged under the assets "dict" folder, and records for each lexicon type whether its
 * dictionary can be used. syncLocalDicts is the entry point. It fills dictStatus with every known
 * lexicon set to 0, removes stray files, may reset downloads once, then marks bundled dictionaries
 * already on disk as available and passes missing ones to copyDict. copyDict copies, unzips and
 * possibly merges each one on a pool thread. dictStatus is shared static state, written through
 * the synchronized setDictStatus by both the calling thread and those background tasks.
 */
package com.quavivik.dict.framework.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.exception.DictCopyException;
import com.quavivik.dict.framework.lexicon.LexiconHelper;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadRepository;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.offlineword.OfflinewordAPI;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 词典状态管理器
 */

public class LocalDictManager {
    private static final String DICT_ASSET_DIR = "dict";
    /**
     * Maps a lexicon type to STATUS_AVAILABLE or STATUS_UNAVAILABLE and stays null until
     * syncLocalDicts first runs; setDictStatus writes to it with no null check, so syncLocalDicts
     * must run before any status is set.
     */
    public static SparseArray<Integer> dictStatus;
    /**
     * Computed when the class is first loaded, so AppApplication.appContext must already be set by
     * then.
     */
    public static String newDictDir = AppApplication.appContext.getFilesDir().getAbsolutePath()
            + File.separator + "files" + File.separator + "new_dicts" + File.separator;
    public static String pronDir = AppApplication.appContext.getFilesDir().getAbsolutePath()
            + File.separator + "files" + File.separator + "pron" + File.separator;
    public static String dictFileFormat = "dict_%s_%s_1.0.db";
    /**
     * Matches base dictionaries such as dict_jp_cn_1.0.db; the dots in the version are unescaped,
     * so they match any character.
     */
    public static String dictFileRegex = "^dict_\\w\\w_\\w\\w_\\d.\\d.db$";
    /**
     * Matches extension dictionaries such as dict_jp_cn_ext_1.0.db; because "_ext" sits before the
     * version, such a name never matches dictFileRegex.
     */
    public static String extDictFileRegex = "^dict_\\w\\w_\\w\\w_ext_\\d.\\d.db$";
    /**
     * A comma-joined list built by collectExtDictNames; nothing in this class resets it, so each
     * scan appends to what is already there.
     */
    private static String extDictFileNames;

    public static final int STATUS_AVAILABLE = 1;
    public static final int STATUS_UNAVAILABLE = 0;

    private static final int ENABLED_STATUS = 1;
    private static final int DISABLED_STATUS = 0;

    /**
     * 拼接所有拓展词库名
     */
    private static void collectExtDictNames(File folder) {
        // listFiles returns null for a missing or unreadable folder, which skips it; subfolders
        // are walked depth first.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    collectExtDictNames(f);
                } else if (f.getName().matches(LocalDictManager.extDictFileRegex)) {
                    // For example, a first match gives "dict_jp_cn_ext_1.0.db", and a second gives
                    // "dict_jp_cn_ext_1.0.db,dict_cn_jp_ext_1.0.db".
                    extDictFileNames = TextUtils.isEmpty(extDictFileNames) ? f.getName() : (extDictFileNames + "," + f.getName());
                }
            }
        }
    }

    /**
     * 上报离线词库使用情况
     */
    private static void reportOfflineDictUsage() {
        // 判断是否需要统计，每天统计一次
        long lastTime = PreferenceHelper2.getLong5(AppApplication.appContext, "statistics_config", "l_t_c_o_d");
        // The day of the year for now and for the stored timestamp are compared; a stored value of
        // 0 is treated as never reported.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());
        final int currentDayOfYear = currentCalendar.get(Calendar.DAY_OF_YEAR);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(new Date(lastTime));
        final int lastDayOfYear = lastCalendar.get(Calendar.DAY_OF_YEAR);

        final File newDictFolder = new File(LocalDictManager.newDictDir);
        // && binds tighter than ||, so this reads lastTime == 0 || (day changed && folder exists);
        // on the first run it reports even without the folder, and the scan then adds nothing.
        if (lastTime == 0 || currentDayOfYear != lastDayOfYear && newDictFolder.exists()) {
            collectExtDictNames(newDictFolder);
            if (!TextUtils.isEmpty(extDictFileNames)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("filename", extDictFileNames);
                BuriedPointReporter.reportEvent(AppApplication.appContext, BuriedPointType.DICT_OFFLINE, params);
            }
        }
        // The timestamp is written on every call, whether or not an event was sent, so the next
        // report needs a different day.
        PreferenceHelper2.putLong(AppApplication.appContext, "statistics_config", "l_t_c_o_d", System.currentTimeMillis());
    }

    /**
     * 复制流到文件
     */
    private static boolean copyStreamToFile(InputStream is, File f) {
        // A null stream or file returns false without opening or closing anything.
        if (is != null && f != null) {
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(f);
                // copy the file
                byte[] buff = new byte[8192];
                int iRead = -1;
                while ((iRead = is.read(buff)) != -1) {
                    os.write(buff, 0, iRead);
                }
                // The finally block still runs after this return, so the output is flushed and
                // both streams are closed before the caller sees true.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The input stream is closed here whatever the outcome, so callers must not
                    // use it afterwards.
                    is.close();
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns at once; the outcome is visible only through dictStatus once the pool task finishes.
     */
    public static void copyDict(final String strDictName) {

        PoolTaskRunner.execute(new BackgroundTask<String, Boolean>(strDictName) {

            @Override
            protected Boolean onDoInBackground(String strDictName) {
                boolean bSuccess = true;
                final String strDbFilePath = newDictDir + strDictName;
                final File fileDbOut = new File(strDbFilePath);
                try {
                    LogUtils2.logInfo("LocalDictManager", " copy " + strDictName + " dict start");
                    // Takes characters 5 to 9 as the language pair: "dict_jp_cn_ext_1.0.db" gives
                    // "jp_cn", so the pattern finds a base file such as dict_jp_cn_2.0.db for the
                    // same pair. Names shorter than ten characters make substring throw.
                    final String strJpDictName = "^dict_" + strDictName.substring(5, 10) + "_\\d.\\d.db$";
                    // The folder is listed before the copy, so the file about to be written is not
                    // among the matches.
                    final File[] files = new File(newDictDir).listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getName().matches(strJpDictName);
                        }
                    });
                    final String fileNameFrom = DICT_ASSET_DIR + File.separator + strDictName;
                    LogUtils2.logInfo("LocalDictManager", " copy " + strDictName + " from " + fileNameFrom + " to " + strDbFilePath);
                    // AssetManager.open throws IOException for a missing asset, which the outer
                    // catch turns into false with no log and no status change.
                    bSuccess = LocalDictManager.copyStreamToFile(AppApplication.appContext.getAssets().open(fileNameFrom), fileDbOut);
                    if (bSuccess) {
                        LogUtils2.logInfo("LocalDictManager", " decodeUnzip " + fileDbOut.getPath());
                        try {
                            // ////////////unzip/////////////////
                            final String dictName = strDictName.replace(".db", ".zip");
                            final File zip = new File(newDictDir + dictName);
                            // The copied asset is renamed to .zip and extracted into newDictDir,
                            // and the archive is then deleted, so only the extracted contents
                            // remain.
                            fileDbOut.renameTo(zip);
                            CostLogUtil.recordStart("unzip" + strDictName);
                            FileUtils2.unzip(zip.getPath(), newDictDir, "");
                            if (zip.exists()) {
                                zip.delete();
                            }
                            CostLogUtil.stopTiming("unzip" + strDictName);
                        } catch (Exception e) {
                            bSuccess = false;
                            e.printStackTrace();
                        }
                        LogUtils2.logInfo("LocalDictManager", bSuccess ? " unzip " + fileDbOut.getPath() + " success " : " unzip " + fileDbOut.getPath() + " fail ");
                        if (files != null && files.length > 0) {// 当前已存在同语言对的旧词库
                            // Only the first match is used, and listFiles does not define an order
                            // among several matches.
                            final String path = files[0].getAbsolutePath();
                            // These two 1.0 base files are deleted instead of merged.
                            if (files[0].getName().equals("dict_cn_jp_1.0.db")
                                    || files[0].getName().equals("dict_jp_cn_1.0.db")) {
                                if (files[0].delete()) {
                                    LogUtils2.logInfo("LocalDictManager", " delete " + path + "success");
                                }
                            } else {
                                LogUtils2.logInfo("LocalDictManager", " mergeDict " + strDbFilePath + " to " + path);
                                // The merge writes into path; on success the copied file at
                                // strDbFilePath is deleted and path is renamed to it, so the
                                // merged database takes the asset's name.
                                bSuccess = OfflinewordAPI.mergeDict(path, strDbFilePath);
                                // If the merge or the correction check on the merged file fails,
                                // both files are deleted and a new copyDict starts; the old base
                                // is gone by then, so the retry finds no match and copies plainly.
                                if (!bSuccess || !OfflinewordAPI.getDictCorrectionProxy(path)) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    file = new File(strDbFilePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    LocalDictManager.copyDict(strDictName);
                                    LogUtils2.logInfo("LocalDictManager", " mergeDict " + path + " to " + strDbFilePath + "fail " + OfflinewordAPI.getLastError());
                                    throw new DictCopyException("  local" + strDictName + " merge dict fail!!!");
                                } else {
                                    LogUtils2.logInfo("LocalDictManager", " mergeDict " + strDbFilePath + " to " + path + "success");
                                    if (new File(strDbFilePath).delete()) {
                                        LogUtils2.logInfo("LocalDictManager", " delete " + strDbFilePath + "success");
                                    }
                                    if (new File(path).renameTo(new File(strDbFilePath))) {
                                        LogUtils2.logInfo("LocalDictManager", path + " renameTo " + strDbFilePath + "success");
                                    }

                                }
                            }
                        }
                        // Reached after an unzip success or failure; a merge failure throws first
                        // and leaves the status unchanged.
                        setDictStatus(strDictName, bSuccess ? STATUS_AVAILABLE : STATUS_UNAVAILABLE);
                        if (!bSuccess) {
                            throw new DictCopyException("decodeUnzip dict fail!!!");
                        } else {
                            LogUtils2.logInfo("LocalDictManager", " copy " + strDictName + " dict success");
                        }
                    } else {
                        throw new DictCopyException("copy dict fail!!!");
                    }
                } catch (IOException e) {
                    bSuccess = false;
                } catch (DictCopyException e) {
                    bSuccess = false;
                    LogUtils2.logInfo("LocalDictManager", e.getMessage());
                    LogUtils2.reportMessage("NewDictException");
                }
                // The result goes nowhere, since onPostExecuteForeground does nothing with it.
                return bSuccess;
            }

            @Override
            protected void onPostExecuteForeground(Boolean result) {
            }
        });
    }

    private static void resetDownloadTasks(boolean force) {
        // Runs only when force is true and the flag is unset, so passing false skips the reset.
        // Setting the flag afterwards limits it to one run.
        if (force && !PreferenceHelper2.getBoolean6(AppApplication.appContext, "offline_lexicon", "t_h_r_d_d")) {
            LexiconDownloadCache.getInstance().resetAllDownloads();
            // After the lexicon download cache is reset, every stored download record is loaded
            // again by its id.
            DownloadManager.getInstance().queryAll(new DownloadRepository.QueryCallback<DownloadInfo>() {
                @Override
                public boolean onQuery(int i, DownloadInfo[] downloadInfos) {
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        DownloadManager.getInstance().loadById(downloadInfo.getId(), null);
                    }
                    return false;
                }
            });
            PreferenceHelper2.putBoolean(AppApplication.appContext, "offline_lexicon", "t_h_r_d_d", true);
        }
    }

    public static void syncLocalDicts() {
        // Built only once; later calls keep the statuses already recorded.
        if (LocalDictManager.dictStatus == null) {
            LocalDictManager.dictStatus = new SparseArray<Integer>();
            final List<LexiconEntry> lcLexiconEntries = LexiconLoader.getAllLexicons();
            for (LexiconEntry lcLexiconEntry : lcLexiconEntries) {
                // Every known lexicon starts at 0, so language pairs with no bundled dictionary
                // stay unavailable.
                LocalDictManager.dictStatus.put(lcLexiconEntry.getType(), DISABLED_STATUS);
            }
        }
        final File dictFolder = new File(LocalDictManager.newDictDir);
        if (!dictFolder.exists()) {
            // 目录不存在则创建
            if (!dictFolder.mkdirs()) {
                LogUtils2.logInfo("LocalDictManager", "mkdirs fail !!!");
            }
        }
        try {
            boolean isNeedReset = false;// 是否存在不在 assets 中的拓展词库
            final String[] arrDicts = AppApplication.appContext.getAssets().list(LocalDictManager.DICT_ASSET_DIR);
            final List<String> lcList = Arrays.asList(arrDicts);

            // Files here that are not bundled assets: extension names are kept and trigger the
            // preference migration and a download reset; other names are deleted if they do not
            // fit the base pattern or fail OfflinewordAPI's correction check.
            final String[] unknownDicts = new File(newDictDir).list();
            for (String dictName : unknownDicts) {
                if (!lcList.contains(dictName)) {
                    final File f = new File(newDictDir + dictName);

                    // 移除失效的词库
                    if (dictName.matches(extDictFileRegex)) {
                        LocalDictManager.migrateExtDictPrefs(dictName);
                        isNeedReset = true;
                    } else if ((!dictName.matches(LocalDictManager.dictFileRegex) || !OfflinewordAPI.getDictCorrectionProxy(newDictDir + dictName)) && f.exists()) {
                        f.delete();
                    }
                }
            }

            // 重置所有下载任务
            LocalDictManager.resetDownloadTasks(isNeedReset);

            LogUtils2.logInfo("LocalDictManager", "dict copy start!!!");

            // Only asset names matching either pattern are handled; files already on disk are
            // marked available without a check, and missing ones are copied in the background, so
            // their status changes after this method returns.
            for (String dictName : lcList) {
                if (dictName.matches(LocalDictManager.dictFileRegex)
                        || dictName.matches(extDictFileRegex)) {
                    final File f = new File(LocalDictManager.newDictDir + dictName);
                    // 已存在则标记为可用，否则从 assets 复制
                    if (f.exists()) {
                        LocalDictManager.setDictStatus(dictName, STATUS_AVAILABLE);
                    } else {
                        LocalDictManager.copyDict(dictName);
                    }
                }
            }
        } catch (IOException e) {
            // A failed asset listing skips cleanup and copying, but usage reporting and the
            // version refresh below still run.
            LogUtils2.logInfo("LocalDictManager", " copy  local dict fail!!!");
            LogUtils2.reportMessage("NewDictException");
        }
        LocalDictManager.reportOfflineDictUsage();
        // the packs that can be downloaded, and their newer versions on the server
        LexiconHelper.refreshVersions();
    }

    /**
     * Synchronized because copyDict tasks on pool threads and syncLocalDicts both write to the
     * SparseArray, which is not thread-safe.
     */
    private static synchronized void setDictStatus(String dictName, int status) {
        // "dict_jp_cn_1.0.db" splits into dict, jp, cn, 1.0.db, giving the pair (jp, cn); fewer
        // than four parts or an unknown pair leaves the map unchanged.
        final String[] dictNameArr = dictName.split("_");
        if (dictNameArr.length > 3) {
            final LexiconEntry lcLexiconEntry = LexiconLoader.getLexiconByLangPair(dictNameArr[1], dictNameArr[2]);
            if (lcLexiconEntry != null) {
                LocalDictManager.dictStatus.put(lcLexiconEntry.getType(), status);
            }
        }
    }

    private static void migrateExtDictPrefs(String dictName) {
        // Only this exact file name triggers the migration.
        if (dictName.equals("dict_jp_cn_ext_1.0.db")) {
            // The h_d_f_j_u flag makes the migration one-time.
            if (!PreferenceHelper2.getBoolean6(AppApplication.appContext, "offline_lexicon", "h_d_f_j_u")) {
                // The whole offline_lexicon preference file is cleared and committed before the
                // flag is written, so the flag survives the clear.
                AppApplication.appContext.getSharedPreferences("offline_lexicon", Context.MODE_PRIVATE).edit().clear().commit();
                PreferenceHelper2.putBoolean(AppApplication.appContext, "offline_lexicon", "h_d_f_j_u", true);
                PreferenceHelper2.putBoolean(AppApplication.appContext, "s_p_n", "i_d_g_c", false);
                PreferenceHelper2.putBoolean(AppApplication.appContext, "statistics_config", "is_guide_download_has_shown", false);
            }
        }
    }
}
