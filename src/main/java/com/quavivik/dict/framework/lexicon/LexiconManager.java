/*
 * Coordinates offline dictionary and pronunciation packages: it builds per-language package
 * summaries from cached download records, starts and cancels downloads, and deletes installed
 * packages. Status queries run the summary build on a pool thread and hand the sorted list back
 * through a callback on the foreground. Downloads and their status listeners are delegated to one
 * shared LexiconDownloadManager, while deletion removes queued download tasks, resets the cached
 * records and removes the matching files on disk. Callers reach everything through the single
 * shared instance, so the downloader and the version-listener list are shared by all of them.
 */
package com.quavivik.dict.framework.lexicon;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.db.ConditionBuilder;
import com.quavivik.common.db.QueryBuilder;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.pron.PronDownloadCache;
import com.quavivik.dict.framework.lexicon.pron.PronLexiconCache;
import com.quavivik.dict.framework.lexicon.worddb.LexiconAssetCache;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.offlineword.OfflinewordAPI;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LexiconManager {
    private final String tag = LexiconManager.class.getName();
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * entering its locked branch.
     */
    private static LexiconManager instance = new LexiconManager();
    private List<OfflineVersionListener> listeners = new ArrayList<>();
    /**
     * Every download, cancel and status-listener call on this manager is forwarded to this one
     * downloader.
     */
    private LexiconDownloadManager downloader = new LexiconDownloadManager();

    public interface OfflineVersionListener {
        void onOfflineVersionChanged();
    }

    public interface DeleteCallback {
        void onDeleteFinished(OfflineLanguage version, boolean success);
    }

    /**
     * 根据数据和语言资源包计算离线语言资源包信息
     */
    private List<OfflineLanguage> buildDictLanguages(final List<LexiconModel> modelList) {
        Map<String, OfflineLanguage> map = new HashMap<>();
        for (LexiconModel model : modelList) {
            List<LexiconDownload> downloadList = LexiconDownloadCache.getInstance().getLatestVersionDownloads(model.fromLang, model.toLang);
            // Models with no cached download records produce no entry at all.
            if (null == downloadList || 0 == downloadList.size()) {
                continue;
            }
            String judgeLang = LexiconHelper.resolveLang(model.fromLang, model.toLang);
            if (TextUtils.isEmpty(judgeLang)) {
                Log.e("getOfflineLanguage", "getOfflineLanguage, judgeLang is null");
                continue;
            }

            // The newest version is taken only from entries whose dict type is "TotalAmount";
            // other entries count only if they carry that same version number.
            int maxVersion = 0;
            int size = downloadList.size();
            for (int i = 0; i < size; i++) {
                if (downloadList.get(i).getDictType().equals("TotalAmount")) {
                    if (downloadList.get(i).getVersion() > maxVersion) {
                        maxVersion = downloadList.get(i).getVersion();
                    }
                }
            }
            boolean isDownloadFinish = false;
            boolean isDownloadNotFinish = false;

            // Status 2 counts as finished; any other status counts as not finished. Both flags can
            // end up true when the newest version is partly done.
            for (int i = 0; i < size; i++) {
                if (downloadList.get(i).getVersion() == maxVersion) {
                    if (downloadList.get(i).getStatus().equals(2)) {
                        isDownloadFinish = true;
                    } else {
                        isDownloadNotFinish = true;
                    }
                }
            }

            List<LexiconDownload> resultList = new ArrayList<>();
            // Example: newest version 3 with a TotalAmount entry at status 2 and another v3 entry
            // at status 1 gives a mixed state, so only the status 1 entry is kept and the language
            // is reported as not finished. If both were status 2, both are kept and the language
            // is finished.
            for (int i = 0; i < size; i++) {
                if (downloadList.get(i).getVersion() == maxVersion) {
                    // 最新版本部分已完成时，只保留未完成的条目
                    if (isDownloadFinish && isDownloadNotFinish) {
                        if (downloadList.get(i).getStatus().equals(2)) {
                            continue;
                        }
                    }
                    resultList.add(downloadList.get(i));
                }
            }


            OfflineLanguage offlineLanguage = map.get(judgeLang);
            if (null == offlineLanguage) {
                offlineLanguage = new OfflineLanguage(judgeLang, model.name,
                        !isDownloadNotFinish && isDownloadFinish, model.order, model.dictName);
                map.put(judgeLang, offlineLanguage);
            }

            for (LexiconDownload download : resultList) {
                if (download != null) {
                    offlineLanguage.addDownload(download);
                }
            }
        }
        List<OfflineLanguage> list = new ArrayList<>();
        Set<Map.Entry<String, OfflineLanguage>> entries = map.entrySet();
        for (Map.Entry<String, OfflineLanguage> entry : entries) {
            list.add(entry.getValue());
        }
        // Order comes from OfflineLanguage's own comparison, not from the order of the model list.
        Collections.sort(list);
        return list;
    }

    /**
     * Works like buildDictLanguages, but groups by the model's dictName instead of a resolved
     * language pair, takes the newest version across all entries regardless of dict type, and
     * stores fromLang as the entry's language.
     */
    private List<OfflineLanguage> buildPronLanguages(final List<LexiconModel> modelList) {
        Map<String, OfflineLanguage> map = new HashMap<>();
        for (LexiconModel model : modelList) {
            List<LexiconDownload> downloadList = PronDownloadCache.getInstance().listPronDownloads(model.fromLang, model.toLang, model.dictName);
            if (downloadList == null || downloadList.size() == 0) {
                continue;
            }
            String judgeLang = model.dictName;
            // A model without a dictName has no grouping key, so it is skipped.
            if (TextUtils.isEmpty(judgeLang)) {
                Log.e("getOfflineLanguage", "getOfflineLanguage, judgeLang is null");
                continue;
            }

            int size = downloadList.size();
            int maxVersion = 0;
            for (int i = 0; i < size; i++) {
                if (downloadList.get(i).getVersion() > maxVersion) {
                    maxVersion = downloadList.get(i).getVersion();
                }
            }
            boolean isDownloadFinish = false;
            boolean isDownloadNotFinish = false;

            for (int i = 0; i < size; i++) {
                if (downloadList.get(i).getVersion() == maxVersion) {
                    if (downloadList.get(i).getStatus().equals(2)) {
                        isDownloadFinish = true;
                    } else {
                        isDownloadNotFinish = true;
                    }
                }
            }

            List<LexiconDownload> resultList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (downloadList.get(i).getVersion() == maxVersion) {
                    // 最新版本部分已完成时，只保留未完成的条目
                    if (isDownloadFinish && isDownloadNotFinish) {
                        if (downloadList.get(i).getStatus().equals(2)) {
                            continue;
                        }
                    }
                    resultList.add(downloadList.get(i));
                }
            }

            OfflineLanguage offlineLanguage = map.get(model.dictName);
            if (null == offlineLanguage) {
                offlineLanguage = new OfflineLanguage(model.fromLang, model.name,
                        !isDownloadNotFinish && isDownloadFinish, model.order, model.dictName);
                map.put(model.dictName, offlineLanguage);
            }

            for (LexiconDownload download : resultList) {
                if (download != null) {
                    offlineLanguage.addDownload(download);
                }
            }
        }
        List<OfflineLanguage> list = new ArrayList<>();
        Set<Map.Entry<String, OfflineLanguage>> entries = map.entrySet();
        for (Map.Entry<String, OfflineLanguage> entry : entries) {
            list.add(entry.getValue());
        }
        Collections.sort(list);
        return list;
    }

    public static LexiconManager getInstance() {
        if (null == instance) {
            synchronized (LexiconManager.class) {
                if (null == instance) {
                    instance = new LexiconManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发起下载
     *
     * @param language 要下载的语言包
     */
    public void startDownload(OfflineLanguage language) {
        if (language == null) {
            return;
        }

        // Requires twice the unpacked size to be free before queueing. Example: an unpacked size
        // of 314572800 gives 629145600, which the toast shows as 600 after dividing by 1024
        // squared.
        long updateSize = language.getUnzipSize() * 2L;
        if (updateSize > DictAppUtils.getAvailableDataSize()) {
            ToastUtils.show(AppApplication.appContext, String.format(AppApplication.appContext.getString(R.string.download_available_memory_not_enough), (long) ((long) updateSize / Math.pow(1024, 2))));
            return;
        }

        downloader.addDownload(language);
    }

    /**
     * 删除语言包
     *
     * @param version 要删除的语言包
     */
    public void deleteLanguage(final OfflineLanguage version, final DeleteCallback callback) {
        if (null == version) {
            return;
        }
        boolean ret = false;
        final List<LexiconDownload> downloadList = version.getAllDownloads();
        if (downloadList.size() > 0) {
            QueryBuilder deleteParams = new QueryBuilder();
            ConditionBuilder inParams = new ConditionBuilder();
            List<String> inList = new ArrayList<>();
            for (LexiconDownload download : downloadList) {
                inList.add(download.getDownloadUrl());
            }
            // One placeholder per download URL, so the task query matches every URL of this
            // package in a single IN clause.
            inParams.whereList("task_url", new sql.SqlOperator.Placeholders(inList.size()), inList);
            deleteParams.setWhere(inParams);
            // Queued or running download tasks are removed before any files go, and this step sits
            // outside the try, so a failure here is not caught or reported through the callback.
            com.quavivik.download.DownloadManager.getInstance().removeTasksByQuery(false, deleteParams, null);
            try {
                if (!version.isPronOffline()) {
                    for (LexiconDownload download : downloadList) {
                        LexiconDownloadCache.getInstance().resetDownload(download);
                        // The local file name is the last path segment of the download URL, placed
                        // in the dictionary directory.
                        String fileName = LocalDictManager.newDictDir + download.getDownloadUrl().substring(download.getDownloadUrl().lastIndexOf("/") + 1);
                        File file = new File(fileName);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                    File dictDir = new File(LocalDictManager.newDictDir);
                    // Also removes leftover files for this language whose names start with "dict_"
                    // and contain the language code, while keeping every file that ends in ".db".
                    File[] files = dictDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.contains(version.getLang()) && filename.startsWith("dict_") && !filename.endsWith(".db")) {
                                return true;
                            }
                            return false;
                        }
                    });

                    for (File f : files) {
                        if (f.exists() && f.isFile()) {
                            f.delete();
                        }
                    }
                    // Runs for both directions between Chinese and this language, so each pair
                    // either passes the correction check or gets its dictionary file copied again.
                    requestDictCorrection("cn", version.mLang);
                    requestDictCorrection(version.mLang, "cn");
                } else {
                    // Pronunciation packages live in a folder named after the dict name; only
                    // files inside it whose names start with that dict name are deleted, and the
                    // folder itself stays.
                    for (LexiconDownload download : downloadList) {
                        LexiconDownloadCache.getInstance().resetDownload(download);
                        String dictStr = LocalDictManager.pronDir + download.getDictName();
                        File dictDir = new File(dictStr);
                        if (dictDir.isDirectory()) {
                            File[] files = dictDir.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File file, String s) {
                                    return s.startsWith(download.getDictName());
                                }
                            });
                            for (File f : files) {
                                f.delete();
                            }
                        }
                    }
                }
                // Status -1 marks the package as no longer installed. It is set only after every
                // file step has finished without throwing.
                version.setStatus(-1);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils2.reportMessage("DeleteDictException");
            }

            if (callback != null) {
                callback.onDeleteFinished(version, ret);
            }
        }

    }


    /**
     * If the correction proxy accepts the installed file for this language pair, nothing more is
     * done. Otherwise the pair's dictionary file name is built from dictFileFormat and copied
     * through LocalDictManager.
     */
    private void requestDictCorrection(String lang1, String lang2) {
        String dictFile = LexiconHelper.findInstalledDbFile(lang1, lang2);
        if (OfflinewordAPI.getDictCorrectionProxy(dictFile)) {
            return;
        } else {
            String dictFileName = String.format(LocalDictManager.dictFileFormat, lang1, lang2);
            LocalDictManager.copyDict(dictFileName);
        }
    }

    /**
     * 获取下载状态
     */
    public int getDownloadState(OfflineLanguage language) {
        return downloader.getDownloadStatus(language);
    }

    public interface OfflineStatusCallback {
        void onOfflineVerStatusCallback(List<OfflineLanguage> languageList);
    }

    /**
     * 获取离线状态，通过异步回调
     */
    public void getOfflineVerStatus(final OfflineStatusCallback callback) {
        if (null == callback) {
            return;
        }

        BackgroundTask<Object, List<OfflineLanguage>> backgroundTask = new BackgroundTask<Object, List<OfflineLanguage>>(null) {

            @Override
            protected List<OfflineLanguage> onDoInBackground(Object parameter) {
                List<LexiconModel> modelList = LexiconAssetCache.getInstance().getLexicons();
                return buildDictLanguages(modelList);
            }

            @Override
            protected void onPostExecuteForeground(List<OfflineLanguage> result) {
                callback.onOfflineVerStatusCallback(result);
            }
        };
        PoolTaskRunner.execute(backgroundTask);
    }

    /**
     * 获取指定语言与中文双向的语言包信息
     * e.g. cn-jp/jp-cn
     */
    public void getOfflineVerStatusByLang(final String lang, final OfflineStatusCallback callback) {
        if (null == callback) {
            return;
        }

        BackgroundTask<Object, List<OfflineLanguage>> backgroundTask = new BackgroundTask<Object, List<OfflineLanguage>>(null) {

            @Override
            protected List<OfflineLanguage> onDoInBackground(Object parameter) {
                List<LexiconModel> modelList = new ArrayList<>();
                LexiconModel model = LexiconAssetCache.getInstance().findByLangPair(lang, "cn");
                modelList.add(model);
                model = LexiconAssetCache.getInstance().findByLangPair("cn", lang);
                modelList.add(model);
                return buildDictLanguages(modelList);
            }

            @Override
            protected void onPostExecuteForeground(List<OfflineLanguage> result) {
                callback.onOfflineVerStatusCallback(result);
            }
        };
        PoolTaskRunner.execute(backgroundTask);
    }

    /**
     * Same flow as getOfflineVerStatus, but the models come from the pronunciation lexicon cache
     * and are grouped by dict name.
     */
    public void getPronOfflineVerStatus(final OfflineStatusCallback callback) {
        if (null == callback) {
            return;
        }

        BackgroundTask<Object, List<OfflineLanguage>> backgroundTask = new BackgroundTask<Object, List<OfflineLanguage>>(null) {

            @Override
            protected List<OfflineLanguage> onDoInBackground(Object parameter) {
                List<LexiconModel> modelList = PronLexiconCache.getInstance().getLexicons();
                return buildPronLanguages(modelList);
            }

            @Override
            protected void onPostExecuteForeground(List<OfflineLanguage> result) {
                callback.onOfflineVerStatusCallback(result);
            }
        };
        PoolTaskRunner.execute(backgroundTask);
    }

    public void cancelAll() {
        downloader.cancelAll();
    }


    /**
     * 取消下载; 包括取消 等待中的下载 和 取消正在下载的任务
     */
    public boolean removeLanguage(OfflineLanguage version) {
        if (null == version) {
            return false;
        }
        if (downloader.isDownloading(version)) {
            downloader.cancelDownload(version);
        }
        return true;
    }

    public void addDownloadListener(LexiconDownloadManager.DownloadStatusListener listener) {
        downloader.addListener(listener);
    }

    /**
     * Null listeners and listeners already in the list are ignored, so each listener is stored at
     * most once.
     */
    public void addVersionListener(OfflineVersionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(LexiconDownloadManager.DownloadStatusListener listener) {
        downloader.removeListener(listener);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeVersionListener(OfflineVersionListener listener) {
        listeners.remove(listener);
    }
}
