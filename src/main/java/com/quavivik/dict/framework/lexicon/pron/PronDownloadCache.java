/*
 * Caches pronunciation download records per language pair and dictionary name in a HashMap held by
 * a singleton, loading each key from LexiconDownloadDaoImpl on first use. The lookups go through
 * queryPronDownloads. Each method that writes to the database first clears the whole map, so the
 * next read reloads fresh rows.
 */
package com.quavivik.dict.framework.lexicon.pron;

import com.quavivik.dict.framework.db.dao.LexiconDownloadDaoImpl;
import com.quavivik.dict.greendaolib.LexiconDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此缓存类将所有下载信息缓存起来
 */
public class PronDownloadCache {

    private HashMap<String, List<LexiconDownload>> pronCache;
    private static PronDownloadCache instance;

    private PronDownloadCache(){
        pronCache  = new HashMap<String, List<LexiconDownload>>();
    }

    public static PronDownloadCache getInstance(){
        if(null== instance){
            synchronized (PronDownloadCache.class){
                if(null== instance){
                    instance= new PronDownloadCache();
                }
            }
        }
        return instance;
    }

    public List<LexiconDownload> queryPronDownloads(String fromLang, String toLang, String dictName){
        // The key is plain concatenation with no separator, so en, cn, uk gives encnuk, and a null
        // dictName becomes the text null. A null database result is cached too, so it is returned
        // again without a query until the map is cleared.
        String key = fromLang + toLang + dictName;
        if (pronCache.containsKey(key)) {
            return pronCache.get(key);
        }

        List<LexiconDownload> downloads = new LexiconDownloadDaoImpl().getPronByLang(fromLang, toLang, dictName);
        pronCache.put(key, downloads);

        return downloads;
    }

    public List<LexiconDownload> listPronDownloads(String fromLang, String toLang, String dictName){
        return queryPronDownloads(fromLang, toLang, dictName);
    }

    public LexiconDownload findLatestPronDownload(String fromLang, String toLang, String dictName){
        List<LexiconDownload> downloadList = queryPronDownloads(fromLang, toLang, dictName);
        if (downloadList != null) {
            LexiconDownload latestDownload = null;

            for (LexiconDownload dw : downloadList) {
                // Strict greater-than keeps the first record among equal top versions. An empty
                // list gives null.
                if (null == latestDownload || dw.getVersion() > latestDownload.getVersion()) {
                    latestDownload = dw;
                }
            }

            return latestDownload;
        }

        return null;
    }

    public List<LexiconDownload> findLatestPronDownloads(String fromLang, String toLang, String dictName){
        List<LexiconDownload> downloadList = queryPronDownloads(fromLang, toLang, dictName);
        List<LexiconDownload> latestDownloadList = new ArrayList<LexiconDownload>();
        if (downloadList != null) {
            for (LexiconDownload download : downloadList) {
                // Collects every record that shares the highest version. Versions 3, 5, 5, 4 give
                // [3], then [5], then [5, 5], and 4 is ignored. The result is never null.
                if (latestDownloadList.size() == 0
                        || latestDownloadList.get(0).getVersion().intValue() == download.getVersion().intValue()) {
                    latestDownloadList.add(download);
                } else if (download.getVersion() > latestDownloadList.get(0).getVersion()) {
                    latestDownloadList.clear();
                    latestDownloadList.add(download);
                }
            }
        }

        return latestDownloadList;
    }

    public boolean saveDownload(LexiconDownload download) {
        List<LexiconDownload> downloadList = queryPronDownloads(download.getFromLang(), download.getToLang(), download.getDictName());
        if (downloadList != null) {
            for (LexiconDownload dw : downloadList) {
                // A version already stored under the same key is rejected with false, leaving both
                // the database and the cache untouched.
                if (dw.getVersion().intValue() == download.getVersion().intValue()) {
                    return false;
                }
            }
        }
        //清空缓存
        pronCache.clear();
        //插入数据库
        return LexiconDownloadDaoImpl.instance().add(download) > 0;
    }

    /**
     * True only when top-version records exist and every one has status 2. A missing or empty list
     * counts as not downloaded.
     */
    public boolean isPronDownloaded(String fromLang, String toLang, String dictName) {
        List<LexiconDownload> downloadList = findLatestPronDownloads(fromLang, toLang, dictName);

        if (null == downloadList || downloadList.size() == 0) {
            return false;
        }

        for (LexiconDownload dw : downloadList) {
            if (dw.getStatus() != 2) {
                return false;
            }
        }

        return true;
    }

    /**
     * Puts every pronunciation record back to status 0, zeroes both sizes, and writes them in one
     * batch.
     */
    public void resetPronStatuses() {
        pronCache.clear();

        List<LexiconDownload> downloadList = new LexiconDownloadDaoImpl().getAllPronDownload();

        if (downloadList != null && downloadList.size() > 0) {
            for (LexiconDownload download : downloadList) {
                download.setStatus(0);
                download.setTotalSize(0L);
                download.setDownloadSize(0L);
            }
        }

        new LexiconDownloadDaoImpl().updateBatch(downloadList);
    }

    public void resetDownloadProgress(LexiconDownload download) {
        pronCache.clear();

        download.setStatus(0);
        download.setTotalSize(0L);
        download.setDownloadSize(0L);

        new LexiconDownloadDaoImpl().update(download);
    }

    public void updateDownload(LexiconDownload download) {
        pronCache.clear();

        new LexiconDownloadDaoImpl().update(download);
    }
}
