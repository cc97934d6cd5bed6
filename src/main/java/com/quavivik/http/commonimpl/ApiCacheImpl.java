/*
 * Keeps API response text as files in an ApiCache folder and tracks each file in an ApiCache table
 * by URL and file name, with its write time and expiry in epoch seconds. saveCache hashes the URL
 * plus the request parameters into a file name, writes the file, upserts the table row, then
 * starts a background trim. buildCacheKey derives the same name and returns the file text only
 * while its row is unexpired. All instances share one static database helper, which each
 * constructor call replaces.
 */
package com.quavivik.http.commonimpl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.storage.StoragePaths;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.interfaces.http.ApiPostRequest;
import com.quavivik.interfaces.http.hjrequest.HJCacheManager;
import com.quavivik.interfaces.http.hjrequest.HjRequestFacade;

import com.quavivik.http.cache.cleanup.CacheCleaner;
import com.quavivik.http.cache.database.CacheDbHelper;

import java.io.File;

public class ApiCacheImpl implements HJCacheManager {

    private static final String TAG = "ApiCacheImpl";
    /**
     * One year in seconds: 365 × 24 × 3600 = 31,536,000. It is the expiry given to every saved
     * entry and the age cutoff when trimming.
     */
    private static final long EXPIRE_SECONDS = 365L * 24 * 3600;
    /**
     * 500 × 1024 × 1024 = 524,288,000 bytes, which fits in an int before widening to long.
     */
    private static final long MAX_CACHE_BYTES = 500 * 1024 * 1024;
    /**
     * Static, so the background trim task and every instance use whichever helper the latest
     * constructor created.
     */
    private static CacheDbHelper dbHelper;

    public ApiCacheImpl() {
        dbHelper = new CacheDbHelper();
    }

    /**
     * Runs on a pool thread so the folder-size walk does not block the writer. getCacheTime
     * returns the folder size, so the limit check is in bytes, and below the limit nothing is
     * removed.
     */
    private void trimCacheIfFull() {
        PoolTaskRunner.executeRunnable(new Runnable()
        {
            @Override
            public void run() {
                long time = getCacheTime();
                if (time < MAX_CACHE_BYTES) {
                    return;
                }
                CacheCleaner.clean(new File(HjRequestFacade.instance.getCachePath()), EXPIRE_SECONDS);
                // Cutoff in epoch seconds, e.g. now = 40,000,000 gives 8,464,000, and rows with an
                // older lastmodify are deleted.
                String[] selectionArgs = new String[] {
                        String.valueOf(System.currentTimeMillis() / 1000 - EXPIRE_SECONDS)
                };
                dbHelper.delete("ApiCache", "lastmodify < ? ", selectionArgs);
            }
        });
    }

    /**
     * Returns null when the cursor is null, when no row has expires greater than the current epoch
     * second, or when the file read fails or yields null. An entry saved with the one-year expiry
     * stops being served one year after its last save.
     */
    private String readCacheContent(String url, String filePath) {
        String[] selectionArgs = new String[] {
                url, filePath, String.valueOf(System.currentTimeMillis() / 1000)
        };
        Cursor cursor = dbHelper.query("ApiCache", null, "url = ? AND filepath = ? AND expires > ? ", selectionArgs,
                (String)null);
        if (cursor == null) {
            return null;
        }
        String result = null;
        if (cursor.getCount() > 0) {
            try {
                StringBuilder fileText = FileUtil.readFile(new StringBuilder(getCachePath())
                        .append(File.separator).append(filePath).toString(), "UTF-8");
                if (fileText != null) {
                    result = fileText.toString();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path past the null check, because read errors are caught above.
        cursor.close();
        return result;
    }

    /**
     * The file is written before its row is recorded. Any exception, including one from the record
     * step, is only logged, so callers get no failure signal.
     */
    private void writeCache(String cacheUrl, String filePath, long expireSeconds, String content) {
        try {
            String cachePath = getCachePath();
            if (TextUtils.isEmpty(cachePath)) {
                Logger.d(TAG, "cachePath is null unexcept !!! ");
                return;
            }
            FileUtil.writeFile(new StringBuilder(cachePath)
                    .append(File.separator).append(filePath).toString(), content);
            saveCacheRecord(cacheUrl, filePath, expireSeconds, content);
            trimCacheIfFull();
        }
        catch (Exception e) {
            Logger.d(TAG, "write cache failed ...");
        }
    }

    @Override
    public long getCacheTime() {
        long result = 0;
        String cachePath = getCachePath();
        if (!TextUtils.isEmpty(cachePath)) {
            result = 0L + FileUtil.getFolderSize(new File(cachePath));
        }
        return result;
    }

    @Override
    public void clearCache() {
        dbHelper.delete("ApiCache", null, null);
        FileUtil.deleteFile(getCachePath());
    }

    @Override
    public String buildCacheKey(ApiPostRequest request) {
        // Returns cached response text, not a key. The file name hashes the URL concatenated with
        // the parameters' toString, the same derivation saveCache uses, so the two must change
        // together.
        String filePath = HashUtils.Digest.hash(request.getUrl() + request.getRequestParams().toString());
        return readCacheContent(request.getUrl(), filePath);
    }

    @Override
    public String getCachePath() {
        // Rebuilt on each call from the app context's external cache root.
        return StoragePaths.getExternalCacheRootPath(AppConfig.getInstance().getContext()) +
                File.separator + "ApiCache";
    }

    @Override
    public void saveCache(ApiPostRequest req, String content) {
        if (req == null) {
            return;
        }
        String filePath = HashUtils.Digest.hash(req.getUrl() + req.getRequestParams().toString());
        writeCache(req.getUrl(), filePath, EXPIRE_SECONDS, content);
        return;
    }

    /**
     * A lookup picks insert or update, and either way lastmodify becomes now and expires becomes
     * now plus expireSeconds. If the lookup cursor is null, nothing is written and the file is
     * left without a row.
     */
    public void saveCacheRecord(String url, String filePath, long expireSeconds, String content) {

        String[] selectionArgs = new String[2];
        selectionArgs[0] = url;
        selectionArgs[1] = filePath;
        Cursor cursor = dbHelper.query("ApiCache", null,
                "url = ? AND filepath = ?", selectionArgs, null);
        if (cursor == null) {
            return;
        }
        boolean isNeedInsert = false;
        if (cursor.getCount() <= 0) {
            isNeedInsert = true;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("filepath", filePath);
        values.put("lastmodify", Long.valueOf(System.currentTimeMillis() / 1000));
        // The expiry is now plus expireSeconds, all in epoch seconds.
        values.put("expires", Long.valueOf(expireSeconds + System.currentTimeMillis() / 1000));
        // Counts chars as String.length() does, not bytes.
        values.put("contentlength", Integer.valueOf(content.length()));
        CacheDbHelper helper = dbHelper;
        if (isNeedInsert) {
            helper.insert("ApiCache", values);
        } else {
            helper.update("ApiCache", values,
                    "url = ? AND filepath = ?", selectionArgs);
        }
    }
}
