/*
 * Keeps an in-memory cache of lexicon download records per language pair, read through
 * LexiconDownloadDaoImpl, and derives the newest version and its completion from them.
 * queryDownloads is the single read path: the first call for a pair hits the DAO and stores the
 * list, and later calls reuse it. Every write method clears the whole cache before touching the
 * database, so the next query re-reads rows.
 */
package com.quavivik.dict.framework.lexicon.worddb;

import com.quavivik.dict.framework.db.dao.LexiconDownloadDaoImpl;
import com.quavivik.dict.greendaolib.LexiconDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LexiconDownloadCache {
    private static volatile LexiconDownloadCache sInstance;
    /**
     * Keyed by fromLang concatenated with toLang, so "en" and "cn" give "encn". A null list from
     * the DAO is cached too, because containsKey is true after put stores null.
     */
    private HashMap<String, List<LexiconDownload>> mDownloadCache;

    private LexiconDownloadCache() {
        mDownloadCache = new HashMap<>();
    }

    public static LexiconDownloadCache getInstance() {
        if (sInstance == null) {
            synchronized (LexiconDownloadCache.class) {
                if (sInstance == null) {
                    sInstance = new LexiconDownloadCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取所有的历史下载版本记录(数据库记录),包括状态成功和失败的
     */
    public List<LexiconDownload> getDownloads(String fromLang, String toLang) {
        return queryDownloads(fromLang, toLang);
    }


    /**
     * 获取所有版本的下载记录中最新版本的词库 model
     */
    public LexiconDownload getLatestDownload(String fromLang, String toLang) {
        List<LexiconDownload> downloads = queryDownloads(fromLang, toLang);
        LexiconDownload latestDownload = null;
        if (downloads != null) {
            for (LexiconDownload download : downloads) {
                // The strict comparison keeps the first record among equal versions; for versions
                // 3, 5, 5 the first 5 wins. Null or empty input gives null.
                if (latestDownload == null || download.getVersion() > latestDownload.getVersion()) {
                    latestDownload = download;
                }
            }
        }
        return latestDownload;
    }

    /**
     * 获取最新版本的所有下载记录
     */
    public List<LexiconDownload> getLatestVersionDownloads(String fromLang, String toLang) {
        List<LexiconDownload> latestVersionDownloads = new ArrayList<>();
        List<LexiconDownload> downloads = queryDownloads(fromLang, toLang);
        if (downloads != null) {
            for (LexiconDownload download : downloads) {
                // Index 0 always holds the current maximum. For versions 2, 3, 3, 1 the list is
                // [2], is cleared to [3], grows to [3, 3], and then skips 1. The result is empty
                // rather than null when nothing is found.
                if (latestVersionDownloads.size() == 0) {
                    latestVersionDownloads.add(download);
                } else if (latestVersionDownloads.get(0).getVersion().intValue() == download.getVersion().intValue()) {
                    latestVersionDownloads.add(download);
                } else if (download.getVersion() > latestVersionDownloads.get(0).getVersion()) {
                    latestVersionDownloads.clear();
                    latestVersionDownloads.add(download);
                }
            }
        }
        return latestVersionDownloads;
    }

    /**
     * 按语言对查询下载记录,结果按语言对缓存
     */
    public List<LexiconDownload> queryDownloads(String fromLang, String toLang) {
        String key = fromLang + toLang;
        if (mDownloadCache.containsKey(key)) {
            return mDownloadCache.get(key);
        } else {
            LexiconDownloadDaoImpl lexiconDownloadDao = new LexiconDownloadDaoImpl();
            List<LexiconDownload> downloads = lexiconDownloadDao.getWordDBByLang(fromLang, toLang);
            mDownloadCache.put(key, downloads);
            return downloads;
        }
    }

    /**
     * 1.清理了缓存
     * 2.若已存在同版本的记录,不加入数据库
     */
    public boolean insertDownload(LexiconDownload download) {
        /*
         * 若数据库已含有相同版本号,直接返回
         * */
        List<LexiconDownload> latestDownloads = queryDownloads(download.getFromLang(), download.getToLang());
        // The duplicate check compares every stored version of this pair, not just the latest. It
        // uses the possibly cached list, read before the clear below.
        if (latestDownloads != null) {
            for (LexiconDownload downloadCache : latestDownloads) {
                if (downloadCache.getVersion().intValue() == download.getVersion().intValue()) {
                    return false;
                }
            }
        }
        // Cleared before the insert so the next query includes the new row. The insert counts as
        // done only when the DAO returns a value above zero.
        mDownloadCache.clear();
        LexiconDownloadDaoImpl lexiconDownloadDao = LexiconDownloadDaoImpl.instance();
        long row = lexiconDownloadDao.add(download);
        return row > 0;
    }

    /**
     * 最新版本的词库,是否已经下载完成
     */
    public boolean isAllDownloaded(String fromLang, String toLang) {
        List<LexiconDownload> downloads = getLatestVersionDownloads(fromLang, toLang);
        // A pair with no records is not reported as downloaded.
        if (downloads == null || downloads.size() == 0) {
            return false;
        }
        for (LexiconDownload download : downloads) {
            // Every record of the newest version must have status 2; a single other status makes
            // the result false.
            if (download.getStatus().intValue() != 2) {
                return false;
            }
        }
        return true;
    }

    public void resetAllDownloads() {
        // Every stored record gets status 0 and both sizes set to 0, and the records are written
        // back in one batch.
        mDownloadCache.clear();
        LexiconDownloadDaoImpl lexiconDownloadDao = new LexiconDownloadDaoImpl();
        List<LexiconDownload> wordDBDownloads = lexiconDownloadDao.getAllWordDBDownload();
        if (wordDBDownloads != null && wordDBDownloads.size() > 0) {
            for (LexiconDownload download : wordDBDownloads) {
                download.setStatus(0);
                download.setTotalSize(0L);
                download.setDownloadSize(0L);
            }
        }
        LexiconDownloadDaoImpl lexiconDownloadDao1 = LexiconDownloadDaoImpl.instance();
        lexiconDownloadDao1.updateBatch(wordDBDownloads);
    }

    public void resetDownload(LexiconDownload download) {
        // Changes the passed record in place and then persists it. The cleared cache makes later
        // queries see the reset.
        mDownloadCache.clear();
        download.setStatus(0);
        download.setTotalSize(0L);
        download.setDownloadSize(0L);
        LexiconDownloadDaoImpl lexiconDownloadDao = new LexiconDownloadDaoImpl();
        lexiconDownloadDao.update(download);
    }

    public void updateDownload(LexiconDownload download) {
        mDownloadCache.clear();
        LexiconDownloadDaoImpl lexiconDownloadDao = new LexiconDownloadDaoImpl();
        lexiconDownloadDao.update(download);
    }
}
