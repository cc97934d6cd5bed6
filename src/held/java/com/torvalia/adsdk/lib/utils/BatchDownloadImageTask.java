/*
 * Downloads a set of image URLs through DownloadImageTask, either all at once or one after
 * another, and reports the results once through a bitmap-map Callback, a DownloadDetailCallback,
 * or both. execute seeds mResourcePool with each URL mapped to null, then startTasks picks the
 * mode, and each successful task replaces its URL's entry. The callback mode decides whether one
 * failure ends the batch with an empty result (fast fail) or whether every URL is waited for.
 * Setters and callbacks must be applied before execute, because onCompleted reads the callbacks
 * and clears them after use.
 */
package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.x0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 批量图片下载
 */
public class BatchDownloadImageTask {
    private static final int EXECUTE_MODE_CONCURRENT = 0; // 并发模式 最长时间为单个下载时间
    private static final int EXECUTE_MODE_SERIAL = 1; // 串发模式 需要所有 串行的时间总和
    private static final int CALLBACK_MODE_FAST_FAIL = 1;   // 快速失败 有一个下载失败 就返回
    private static final int CALLBACK_MODE_ALL_COMPLETED = 2;   // 返回全体结果 需要所有下载任务 完成后 再统一返回

    /**
     * Keyed by URL in insertion order, so a repeated URL collapses to one key and is downloaded
     * once. The value is null until that URL's download succeeds. Download callbacks write the
     * pool while onCompleted copies it, so every access goes through the pool's own lock.
     */
    private final Map<String, DownloadImageTask.DownloadDetail> mResourcePool = new LinkedHashMap<>();
    private Context mContext;
    private Callback mCallback;
    private DownloadDetailCallback mDetailCallback;
    /**
     * Downloads still pending in concurrent mode. It is incremented as each task starts and
     * decremented on success, and also on error outside fast-fail mode.
     */
    private AtomicInteger mTaskCounter = new AtomicInteger();
    private int mCallbackMode = CALLBACK_MODE_ALL_COMPLETED;
    /**
     * Set by any task error. In fast-fail mode it keeps a later success from completing the batch
     * a second time.
     */
    private volatile boolean mHasTaskFail = false;
    private boolean onlyDownload = false;
    private int executeMode = EXECUTE_MODE_CONCURRENT;
    /**
     * Byte budget checked only by serialExecute; zero or any negative value means no limit.
     */
    private long mMaxDownloadSize = -1;
    /**
     * Running total of requestSize over successful downloads, compared against mMaxDownloadSize.
     */
    private long mCurRequestSize = 0L;

    public BatchDownloadImageTask(Context context) {
        this.mContext= ContextUtils.getApplication(context);
    }

    // 并发执行下载操作
    private void concurrentExecute(List<String> executeUrls) {
        // With no URLs no task would ever call back, so completion is reported at once with an
        // empty map.
        if (executeUrls.isEmpty()) {
            onCompleted();
            return;
        }
        for (final String url : executeUrls) {
            mTaskCounter.incrementAndGet();
            new DownloadImageTask(mContext, new DownloadImageTask.DownloadDetailCallback() {
                @Override
                public void onLoad(DownloadImageTask.DownloadDetail detail) {
                    mCurRequestSize += detail.requestSize;
                    synchronized (mResourcePool) {
                        mResourcePool.put(url, detail);
                    }
                    // With ALL_COMPLETED, whichever task brings the count to zero completes the
                    // batch. With FAST_FAIL, that task completes it only if no error occurred,
                    // because an error has already done so.
                    if (mTaskCounter.decrementAndGet() == 0 && (mCallbackMode == CALLBACK_MODE_ALL_COMPLETED
                            || (mCallbackMode == CALLBACK_MODE_FAST_FAIL && !mHasTaskFail))) {
                        onCompleted();
                    }
                }

                @Override
                public void onError(Exception e) {
                    mHasTaskFail = true;
                    // The first error in fast-fail mode discards everything collected so far and
                    // completes immediately with an empty result. The counter is not decremented
                    // on this path.
                    if (mCallbackMode == CALLBACK_MODE_FAST_FAIL) {
                        synchronized (mResourcePool) {
                            mResourcePool.clear();
                        }
                        onCompleted();
                        return;
                    }
                    if (mCallbackMode == CALLBACK_MODE_ALL_COMPLETED) {
                        // A failure counts toward completion like a success. Its URL keeps its
                        // null detail, so the bitmap map leaves it out while the detail map lists
                        // it with null.
                        if (mTaskCounter.decrementAndGet() == 0) {
                            onCompleted();
                        }
                    }
                }
            }).setOnlyDownload(onlyDownload).start(url);
        }
    }

    // 下载完成
    private synchronized void onCompleted() {
        Map<String, DownloadImageTask.DownloadDetail> resource = new HashMap<>();
        synchronized (mResourcePool) {
            resource.putAll(mResourcePool);
        }
        if (mCallback != null) {
            Map<String, Bitmap> map = new HashMap<>();
            DownloadImageTask.DownloadDetail detail;
            for (Map.Entry<String, DownloadImageTask.DownloadDetail> entry : resource.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    detail = entry.getValue();
                    if (detail != null) {
                        // Null details, for URLs that failed or were never started, are skipped,
                        // so this map holds only successful downloads.
                        map.put(entry.getKey(), detail.bitmap);
                    }
                }
            }
            mCallback.onLoad(map);
            mCallback = null;
        }
        if (mDetailCallback != null) {
            mDetailCallback.onLoad(resource);
            mDetailCallback = null;
        }
    }

    // 串行执行下载操作
    private void serialExecute(List<String> executeUrls) {
        if (executeUrls == null || executeUrls.isEmpty()) {
            onCompleted();
            return;
        }
        // Removes the head from the shared list, so each recursive call continues with whatever
        // URLs remain.
        final String executeUrl = executeUrls.remove(0);
        // Captured before the download starts, so the callback knows whether any URL is left to
        // start.
        final boolean isLastTask = executeUrls.isEmpty();
        new DownloadImageTask(mContext, new DownloadImageTask.DownloadDetailCallback() {
            @Override
            public void onLoad(DownloadImageTask.DownloadDetail detail) {
                mCurRequestSize += detail.requestSize;
                synchronized (mResourcePool) {
                    mResourcePool.put(executeUrl, detail);
                }
                boolean needContinue = !isLastTask && !(mCallbackMode == CALLBACK_MODE_FAST_FAIL && mHasTaskFail);
                // 是否需要继续
                needContinue = needContinue && (mMaxDownloadSize <= 0 || mCurRequestSize < mMaxDownloadSize);
                if (needContinue) {
                    serialExecute(executeUrls);
                } else {
                    onCompleted();
                }
            }

            @Override
            public void onError(Exception e) {
                mHasTaskFail = true;
                // In fast-fail mode a failed URL ends the chain: no further URLs start, and the
                // result is empty.
                if (mCallbackMode == CALLBACK_MODE_FAST_FAIL) {
                    synchronized (mResourcePool) {
                        mResourcePool.clear();
                    }
                    onCompleted();
                    return;
                }

                if (mCallbackMode == CALLBACK_MODE_ALL_COMPLETED) {
                    // In ALL_COMPLETED mode the chain continues past a failure under the same
                    // last-task and budget checks as a success. A failed download adds nothing to
                    // the running size.
                    boolean needContinue = !isLastTask && !(mCallbackMode == CALLBACK_MODE_FAST_FAIL && mHasTaskFail);
                    // 是否需要继续
                    needContinue = needContinue && (mMaxDownloadSize <= 0 || mCurRequestSize < mMaxDownloadSize);
                    if (needContinue) {
                        serialExecute(executeUrls);
                    } else {
                        onCompleted();
                    }
                }
            }
        }).setOnlyDownload(onlyDownload).start(executeUrl);
    }

    /**
     * Null URLs are dropped. A repeated URL keeps its first position in the LinkedHashMap.
     */
    private void setEmpty(String... urls) {
        for (String url : urls) {
            if (url != null) {
                mResourcePool.put(url, null);
            }
        }
    }

    private void startTasks() {
        // serialExecute removes items from the list it receives, so it must get a separate
        // ArrayList rather than the pool's live key set.
        Set<String> key = mResourcePool.keySet();
        List<String> executeUrls = new ArrayList<>();
        executeUrls.addAll(key);
        if (executeMode == EXECUTE_MODE_CONCURRENT) {
            concurrentExecute(executeUrls);
        } else if (EXECUTE_MODE_SERIAL == executeMode) {
            serialExecute(executeUrls);
        }
    }

    /**
     * 添加一个回调 获取所有下载完成的图像资源文件
     *
     * @param callback 回调
     */
    public BatchDownloadImageTask callback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public BatchDownloadImageTask detailCallback(DownloadDetailCallback callback) {
        mDetailCallback = callback;
        return this;
    }

    /**
     * 执行给定的批量资源下载
     */
    public void execute(String... urls) {
        setEmpty(urls);
        startTasks();
    }

    /**
     * 获取 Task Counter 对象
     */
    @x0_2
    public AtomicInteger getTaskCounter() {
        // Returns the live counter rather than a copy, so changes made through it shift when a
        // concurrent batch completes.
        return mTaskCounter;
    }

    /**
     * 下载失败时快速返回
     */
    public BatchDownloadImageTask setFastFail() {
        this.mCallbackMode = CALLBACK_MODE_FAST_FAIL;
        return this;
    }

    public BatchDownloadImageTask setOnlyDownload() {
        this.onlyDownload = true;
        return this;
    }

    /**
     * 串行下载
     */
    public BatchDownloadImageTask setSerialDownload() {
        this.executeMode = EXECUTE_MODE_SERIAL;
        return this;
    }

    /**
     * 串行下载
     *
     * @param maxDownloadSize 最大下载总大小 单位：byte
     */
    public BatchDownloadImageTask setSerialDownload(long maxDownloadSize) {
        // Turns on serial mode and sets the byte budget in one call. A value of 0 or less leaves
        // the size unlimited.
        this.executeMode = EXECUTE_MODE_SERIAL;
        this.mMaxDownloadSize = maxDownloadSize;
        return this;
    }

    public interface Callback {
        /**
         * Maps each successfully downloaded URL to its bitmap. The map is empty after a fast-fail
         * error or when no URLs were given.
         */
        void onLoad(Map<String, Bitmap> map);
    }

    public interface DownloadDetailCallback {
        /**
         * Maps every pooled URL to its DownloadDetail, with null for URLs that failed or were
         * never started. The map is empty after a fast-fail error.
         */
        void onLoad(Map<String, DownloadImageTask.DownloadDetail> detailMap);
    }
}
