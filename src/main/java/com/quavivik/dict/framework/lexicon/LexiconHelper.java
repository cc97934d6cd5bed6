/*
 * Static helpers that find installed dictionary database files, build download paths and
 * LexiconDownload records, and sync offline lexicon versions with the server. refreshVersions is
 * the main flow. Inside a pool task it seeds the word and pronunciation download caches from the
 * bundled lexicon lists, then posts each word pair's stored version. Usable entries in the server
 * reply become new download records through newDownloadFromVersion. Both record builders set the
 * local path through getDownloadPath, so records built here point into
 * LocalDictManager.newDictDir, or carry a null path when that setting is empty.
 */
package com.quavivik.dict.framework.lexicon;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.dict.bean.LangSyncRequest;
import com.quavivik.dict.framework.http.RspModel.VersionRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.lexicon.pron.PronDownloadCache;
import com.quavivik.dict.framework.lexicon.pron.PronLexiconCache;
import com.quavivik.dict.framework.lexicon.worddb.LexiconAssetCache;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.offlineword.OfflinewordAPI;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LexiconHelper {

    /**
     * Delegates to findInstalledDbFile with the entry's short language names, so it returns null
     * in the same cases.
     */
    public static String getInstalledFile(LexiconEntry entry) {
        return findInstalledDbFile(entry.getFromShortName(), entry.getToShortName());
    }

    /**
     * Returns the path of the highest-versioned installed database for a language pair. It returns
     * null when the directory is missing, no name matches, or no candidate passes
     * OfflinewordAPI.getDictCorrectionProxy. Returned paths join newDictDir and the file name with
     * no separator added, unlike getDownloadPath.
     */
    public static String findInstalledDbFile(final String fromLang, final String toLang) {
        File dir = new File(LocalDictManager.newDictDir);
        if(!dir.exists()) {
            return null;
        }

        // The trailing underscore keeps a pair such as en_cn from also matching names like
        // dict_en_cnx_1.db.
        final String prefix = "dict_" + fromLang + "_" + toLang + "_";
        Log.e("Offlineword", "getInstalledFile => " + prefix);

        String[] fileList = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(prefix) && filename.endsWith(".db");
            }
        });

        if(null == fileList || fileList.length == 0) {
            return null;
        }

        //排序
        Arrays.sort(fileList, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Strips the prefix and the three-character .db suffix, then splits on dots, so
                // dict_en_cn_2.1.5.db gives [2, 1, 5].
                String[] va = a.substring(prefix.length(), a.length() - 3).split("\\.");
                String[] vb = b.substring(prefix.length(), b.length() - 3).split("\\.");
                for (int i = 0; i < va.length && i < vb.length; i++) {
                    // Parts of one to eighteen digits are compared as longs, which cannot overflow
                    // at that length. Any other part falls back to string order, so 2a against 10
                    // compares as text and 2a sorts after 10.
                    int c = va[i].matches("\\d{1,18}") && vb[i].matches("\\d{1,18}")
                            ? Long.compare(Long.parseLong(va[i]), Long.parseLong(vb[i])) : va[i].compareTo(vb[i]);
                    if (c != 0) {
                        return c;
                    }
                }
                // When all shared parts are equal the longer version wins, so 1.2.1 sorts after
                // 1.2. Ties of equal length fall back to comparing the whole names.
                return va.length != vb.length ? va.length - vb.length : a.compareTo(b);
            }
        });
        // Version parts are compared as numbers, so for example "dict_en_cn_10.0.db" sorts after "dict_en_cn_9.0.db".
        // Walking backwards tries the greatest name first and returns the first one that
        // getDictCorrectionProxy accepts.
        for(int i = fileList.length - 1; i >= 0; i--) {
            String path = LocalDictManager.newDictDir + fileList[i];
            if(OfflinewordAPI.getDictCorrectionProxy(path)) {
                return path;
            }
        }
        return null;
    }

    /**
     * 获取词库对应的下载路径
     *
     * @param downloadUrl 词库的下载地址
     * @return 本地保存路径,目录为空时返回 null
     */
    public static String getDownloadPath(String downloadUrl) {
        String path = LocalDictManager.newDictDir;
        if (!TextUtils.isEmpty(path)) {
            final File downloadPath = new File(path);
            if (!downloadPath.exists() || !downloadPath.isDirectory()) {
                downloadPath.mkdirs();
            }

            LogUtils2.logError("getDownloadSDCardPath", "downloadUrl :" + downloadUrl);
            // The file name is whatever follows the last slash of the URL, so a/b/en_cn.zip gives
            // <newDictDir>/en_cn.zip. A URL with no slash gives lastIndexOf -1, and the whole
            // string becomes the name.
            return downloadPath.getAbsolutePath() + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }

        return null;
    }

    /**
     * Uses secondary when primary is null or the literal cn, then maps an empty result to null.
     * For example, (cn, en) gives en, (fr, en) gives fr, and (null, empty) gives null.
     */
    public static String resolveLang(String primary, String secondary) {
        if (primary == null || primary.equals("cn"))
            primary = secondary;

        return TextUtils.isEmpty(primary) ? null : primary;
    }

    /**
     * Copies a bundled LexiconModel into a new record with status 0. The numeric size is stored as
     * text, and the path is derived from the address through getDownloadPath.
     */
    public static LexiconDownload toLexiconDownload(LexiconModel lexicon) {
        LexiconDownload download = new LexiconDownload();
        download.setFromLang(lexicon.fromLang);
        download.setToLang(lexicon.toLang);
        download.setDownloadUrl(lexicon.address);
        download.setPath(LexiconHelper.getDownloadPath(lexicon.address));
        download.setWordCount(lexicon.wordCount);
        download.setFileSize(String.valueOf(lexicon.size));
        download.setName(lexicon.name);
        download.setStatus(0);
        download.setVersion(lexicon.version);
        download.setDictType(lexicon.dictType);
        download.setUnzipSize(lexicon.decompressionSize);
        download.setDictId(lexicon.dictId);
        download.setDictName(lexicon.dictName);
        return download;
    }

    public static void refreshVersions() {
        LogUtils2.logError("Offline", "refreshVersions start");
        // All cache work and the version request run inside this runnable and its callback, not on
        // the caller's thread of control.
        PoolTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                List<LexiconModel> lexicons = LexiconAssetCache.getInstance().getLexicons();
                List<LangSyncRequest> langList = new ArrayList<LangSyncRequest>();

                for (LexiconModel lexicon : lexicons) {
                    LexiconDownload dw = LexiconHelper.toLexiconDownload(lexicon);
                    // The record gets status 2 when LexiconDownloadCache reports the whole pair
                    // downloaded, otherwise 0.
                    dw.setStatus(LexiconDownloadCache.getInstance().isAllDownloaded(lexicon.fromLang, lexicon.toLang)
                            ? 2 : 0);

                    // When insertDownload refuses the record, the latest stored record for the
                    // pair takes its place, so the version sent to the server is the stored one. A
                    // pair with no stored record is left out of the request.
                    if (!LexiconDownloadCache.getInstance().insertDownload(dw)) {
                        dw = LexiconDownloadCache.getInstance().getLatestDownload(lexicon.fromLang, lexicon.toLang);
                    }

                    if (dw != null) {
                        langList.add(new LangSyncRequest(lexicon.fromLang, lexicon.toLang, dw.getVersion()));
                    }
                }

                // Pronunciation lexicons are seeded into PronDownloadCache, which rejects a
                // version it already holds. They are not added to the version request.
                List<LexiconModel> pronLexicons = PronLexiconCache.getInstance().getLexicons();
                for (LexiconModel lexicon : pronLexicons) {
                    LexiconDownload dw = LexiconHelper.toLexiconDownload(lexicon);
                    dw.setStatus(PronDownloadCache.getInstance().isPronDownloaded(
                            lexicon.fromLang, lexicon.toLang, lexicon.dictName) ? 2 : 0);
                    PronDownloadCache.getInstance().saveDownload(dw);
                }

                DictApiRequests.postOfflineVersion(JsonUtils.toJson(langList), new ResponseCallback<VersionRspModel>() {
                    @Override
                    public void onSuccess(int statusCode, VersionRspModel response
                            , Map<String, String> headers, boolean isCacheData
                            , long requestTime, String originalJson) {

                        LogUtils2.logError("Offline", "postOfflineVersion onSuccss data :" + response.getStatus());

                        // Only status 0 is processed. Any other status, and onFail, just log and
                        // leave the caches as seeded above.
                        if (response.getStatus() == 0) {
                            List<VersionRspModel.VersionModel> data = response.getData();
                            boolean hasChanged = false;
                            if (data != null) {
                                for (VersionRspModel.VersionModel versionModel : data) {
                                    String fromLang = versionModel.getFromLang();
                                    String toLang = versionModel.getToLang();
                                    int dictId = versionModel.getDictId();
                                    List<VersionRspModel.NewVersionModel> newVersionModels = versionModel.getData();
                                    if (newVersionModels != null) {
                                        for (VersionRspModel.NewVersionModel newModel : newVersionModels) {
                                            // An entry without a positive size and word count, an
                                            // address and a dictType is skipped and does not count
                                            // toward hasChanged, which is only logged.
                                            if (newModel.getSize() <= 0 ||
                                                    newModel.getWordCount() <= 0 ||
                                                    TextUtils.isEmpty(newModel.getAddress()) ||
                                                    TextUtils.isEmpty(newModel.getDictType())) {
                                                continue;
                                            }

                                            hasChanged = true;
                                            LogUtils2.logError("Offline", fromLang + "|" +
                                                    toLang + "|" + newModel.getVersion());
                                            // An AudioResource type or any non-empty dictName
                                            // sends the entry to the pronunciation cache with its
                                            // type forced to AudioResource, so an Increment entry
                                            // that carries a dictName is stored as audio.
                                            // TotalAmount and Increment entries without a dictName
                                            // go to LexiconDownloadCache. Any other type is
                                            // dropped.
                                            if (newModel.getDictType().equals("AudioResource") ||
                                                    !TextUtils.isEmpty(newModel.getDictName())) {
                                                LexiconModel pronEntry = PronLexiconCache.getInstance().findByDictName(newModel.getDictName());
                                                // The name comes from the matching bundled entry, or
                                                // falls back to from_to, such as en_cn.
                                                String name = fromLang + "_" + toLang;
                                                if (pronEntry != null) {
                                                    name = pronEntry.name;
                                                }

                                                newModel.setDictType("AudioResource");
                                                LexiconDownload download = newDownloadFromVersion(newModel, fromLang, toLang, name, dictId);
                                                PronDownloadCache.getInstance().saveDownload(download);
                                            } else if (newModel.getDictType().equals("TotalAmount") || newModel.getDictType().equals("Increment")) {
                                                LexiconModel detail = LexiconAssetCache.getInstance().findByLangPair(fromLang, toLang);
                                                String name = fromLang + "_" + toLang;
                                                if (detail != null) {
                                                    name = detail.name;
                                                }

                                                LexiconDownload download = newDownloadFromVersion(newModel, fromLang, toLang, name, dictId);
                                                LexiconDownloadCache.getInstance().insertDownload(download);
                                            }
                                        }
                                    }
                                }
                            }

                            LogUtils2.logError("Offline", "refreshVersions hasChanged:" + hasChanged);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, VersionRspModel response
                            , Map<String, String> headers, boolean isCacheData
                            , long requestTime, String originalJson) {
                        LogUtils2.logError("Offline", "postOfflineVersion onFail");


                    }
                });
            }
        });
        LogUtils2.logError("Offline", "refreshVersions end");
    }

    /**
     * Mirrors toLexiconDownload for a server version entry, taking name and dictId from the caller
     * instead of the entry.
     */
    public static LexiconDownload newDownloadFromVersion(VersionRspModel.NewVersionModel newVersionModel
            , String fromLang, String toLang, String name, int dictId) {
        LexiconDownload download = new LexiconDownload();
        download.setFromLang(fromLang);
        download.setToLang(toLang);
        download.setDownloadUrl(newVersionModel.getAddress());
        download.setPath(LexiconHelper.getDownloadPath(newVersionModel.getAddress()));
        download.setWordCount(newVersionModel.getWordCount());
        download.setFileSize(String.valueOf(newVersionModel.getSize()));
        download.setName(name);
        download.setStatus(0);
        download.setVersion(newVersionModel.getVersion());
        download.setDictType(newVersionModel.getDictType());
        download.setUnzipSize(newVersionModel.getDecompressionSize());
        download.setDictId(dictId);
        download.setDictName(newVersionModel.getDictName());

        return download;
    }

}
