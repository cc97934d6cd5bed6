/*
 * Downloads one URL into a local file, resuming from a byte offset through an HTTP Range request,
 * and reports progress and lifecycle events to a listener. The constructor checks its inputs,
 * creates the target file and configures a RestDownloader with proxy, timeouts, user agent and
 * range. start posts onPending and hands the downloader the shared callback. That callback checks
 * the status, then copies the body into the file in 10 KB chunks until end of stream, thread
 * interruption or cancel. Listener events are posted to the main thread through one static
 * Handler, except onProgress, which runs on the thread delivering the response.
 */
package com.quavivik.download.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.markers.MethodFlag;
import app.markers.MethodMarker;

import com.quavivik.common.util.FileUtil;
import com.quavivik.download.DownloadConfig;
import com.quavivik.download.Journal;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.restvolley.RestClient;
import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask {
    private final static String TAG = "DownloadTask";

    /**
     * Smallest gap between two onProgress calls; chunks arriving sooner still update the byte
     * counters but are not reported.
     */
    public static final long MIN_NOTIFY_INTERVAL_MS = 100;

    /**
     * Bytes requested per read in the copy loop: 10240.
     */
    public static final int BUFFER_SIZE = 1024 * 10;

    /**
     * Events a caller receives for the task id passed to the constructor. onError carries a status
     * (the HTTP code, or -1 for a failed request) and an error type. Type 2 covers a failed
     * request or a status of 300 or more; type 3 covers an exception while copying.
     */
    public interface DownloadListener2 {

        @MethodMarker void onPending(long taskId);

        @MethodMarker void onStart(long taskId, long downloadedBytes, long totalBytes);

        @MethodFlag void onProgress(long taskId, long downloadedBytes, long totalBytes);

        @MethodMarker void onStop(long taskId, long downloadedBytes, long totalBytes);

        @MethodMarker void onResume(long taskId, long downloadedBytes, long totalBytes);

        @MethodMarker void onError(long taskId, int status, int errorType, String msg);

        @MethodMarker void onRemoved(long taskId);

    }

    private long taskId;
    private String url;
    private String storePath;
    private long currentBytes;
    /**
     * Byte position the download starts from. It is clamped to at least 0, reset to 0 when the
     * server ignores the range, and advanced to the byte count after each chunk.
     */
    private long resumeOffset;
    /**
     * Total passed to onProgress and onStop: the expected total when it is known, otherwise the
     * bytes received so far.
     */
    private long reportedBytes;
    /**
     * Starts at 0 so the first chunk is always reported.
     */
    private long lastProgressTime = 0;
    /**
     * One main-thread Handler shared by every task, used to post all listener events except
     * progress.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private RestDownloader httpTask;
    private DownloadListener2 listener;
    /**
     * Set by cancel from any thread and read by the copy loop on the response thread; volatile
     * makes the write visible there. Nothing clears it.
     */
    private volatile boolean paused = false;

    /**
     * Throws IllegalArgumentException when url or storePath is null or empty, and clamps a
     * negative offset to 0. It creates the file at storePath and sets up the request, so
     * constructing a task touches the disk even if start is never called. Example: offset 5000
     * sends Range bytes=5000-, and offset -3 sends bytes=0-.
     */
    public DownloadTask(Context context, long taskId, String url, String storePath, long offset,
            DownloadListener2 listener) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }

        if (TextUtils.isEmpty(storePath)) {
            throw new IllegalArgumentException("storePath is null");
        }
        resumeOffset = offset;
        if(resumeOffset < 0){
            resumeOffset = 0;
        }
        this.taskId = taskId;
        this.url = url;
        this.storePath = storePath;
        this.listener = listener;
        FileUtil.createFile(storePath);

        httpTask = new RestDownloader(RestClient.newRequestEngine(context, "DownloadTask"));
        // The proxy is applied only when both a non-empty host and a positive port are configured.
        if (!TextUtils.isEmpty(DownloadConfig.getProxyHost()) && DownloadConfig.getProxyPort() > 0) {
            httpTask.setProxy(DownloadConfig.getProxyHost(), DownloadConfig.getProxyPort());
        }

        httpTask.setConnectTimeout(DownloadConfig.getConnectTimeout());
        httpTask.setWriteTimeout(DownloadConfig.getReadTimeout());
        httpTask.setReadTimeout(DownloadConfig.getReadTimeout());

        // The user agent comes from DownloadConfig first, then from AppConfig when that has a
        // context; the header is omitted when neither gives a non-empty value.
        String userAgent = DownloadConfig.getUserAgent();
        if (TextUtils.isEmpty(userAgent)) {
            if (AppConfig.getInstance().getContext() != null) {
                userAgent = AppConfig.getInstance().getUserAgent();
            }
        }

        if (!TextUtils.isEmpty(userAgent)) {
            httpTask.addHeader("User-Agent", userAgent);
        }

        // The Range header is fixed here from the offset at construction; later changes to
        // resumeOffset do not alter it. setAppend(true) is what lets the callback open the file
        // for appending.
        httpTask.setUrl(this.url)
                .setTag(this.taskId)
                .setAppend(true)
                .addHeader("Range", "bytes=" + this.resumeOffset + "-");
    }

    /**
     * Unlike the other notifiers, calls the listener directly on the thread delivering the
     * response, so onProgress implementations run off the main thread.
     */
    private void notifyProgress(long taskId, long downloadedBytes, long totalBytes) {
        if (listener != null) {
            listener.onProgress(taskId, downloadedBytes, totalBytes);
        }
    }

    /**
     * Copies the listener into a final local, so the posted Runnable uses the listener present at
     * post time even if setListener replaces it. The analytics event is logged whether or not a
     * listener is set.
     */
    private void notifyStart(final long taskId, final long downloadedBytes, final long totalBytes) {
        final DownloadListener2 listener = this.listener;
        if(listener != null){
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onStart(taskId,downloadedBytes,totalBytes);
                }
            });
        }
        BiManager.getInstance().logEvent("com.quavivik.download","download_start");
    }

    private void notifyResume(final long taskId, final long downloadedBytes, final long totalBytes) {
        final DownloadListener2 listener = this.listener;
        if(listener != null){
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onResume(taskId,downloadedBytes,totalBytes);
                }
            });
        }
    }

    private void notifyPending(final long taskId) {
        final DownloadListener2 listener = this.listener;
        if(listener != null){
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onPending(taskId);
                }
            });
        }
    }

    private void notifyRemoved(final long taskId) {
        final DownloadListener2 listener = this.listener;
        if(listener != null){
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onRemoved(taskId);
                }
            });
        }
    }

    /**
     * Besides posting onError, always reports the failure with the task's url through Journal,
     * even without a listener.
     */
    private void notifyError(final long taskId, final int status, final int errorType, final String msg) {
        final DownloadListener2 listener = this.listener;
        if(listener != null){
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onError(taskId, status, errorType, msg);
                }
            });
        }
        Journal.reportError(status, errorType, url, msg);
    }

    private void notifyStop(final long taskId, final long downloadedBytes, final long totalBytes) {
        final DownloadListener2 listener = this.listener;
        if(listener != null){
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onStop(taskId,downloadedBytes,totalBytes);
                }
            });
        }
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Only raises the flag. The copy loop checks it before each read, then cancels the downloader
     * and leaves the loop, and onStop is still posted afterwards. A read that is already blocking
     * finishes first.
     */
    public void cancel(){
        paused = true;
    }

    /**
     * onPending is posted before the request is issued; the outcome arrives later through
     * callback.
     */
    public void start(){
        notifyPending(taskId);
        httpTask.download(storePath, callback);
    }

    public String getStorePath() {
        return storePath;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    private Callback callback = new Callback() {
        @Override public void onResponse(Response httpResponse) {
            // A null response produces no event at all, not even onStop.
            if (null == httpResponse) {
                return;
            }

            // Any status of 300 or above is reported as error type 2 with that code. The body is
            // closed and the method returns before the copy, so no onStart or onStop follows.
            if(httpResponse.code() >= 300){
                notifyError(taskId, httpResponse.code(), 2, "network error");
                if(null != httpResponse.body()){
                    try {
                        httpResponse.body().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            // A full response to a ranged request restarts the file from the beginning.
            boolean restart = resumeOffset > 0 && httpResponse.code() != 206;
            if (restart) {
                resumeOffset = 0;
            }
            // Local count starting at the offset; the field of the same name is kept in step
            // inside the loop.
            long currentBytes = resumeOffset;
            FileOutputStream fos = null;
            try {
                // A null body makes these calls throw, which the catch turns into error type 3.
                InputStream is = httpResponse.body().byteStream();
                long bytesTotal = httpResponse.body().contentLength();
                // contentLength is -1 when unknown. Offset 5000 with length 20000 gives 25000.
                // An unknown length gives 0.
                bytesTotal = bytesTotal < 0 ? 0 : resumeOffset + bytesTotal;

                // onStart carries the starting offset, so a resumed download reports its existing
                // bytes; offset 5000 with 20000 remaining gives onStart with 5000 and 25000.
                notifyStart(taskId, currentBytes, bytesTotal);

                File saveFile = new File(storePath);
                // Recreates the file if it vanished between construction and the response.
                if (!saveFile.exists()) {
                    FileUtil.createFile(saveFile.getAbsolutePath());
                }
                // Append mode comes from setAppend(true) in the constructor, so existing bytes are
                // kept unless the server ignored the range.
                fos = new FileOutputStream(saveFile, httpTask.isAppend() && !restart);

                if (null != is) {
                    byte[] buff = new byte[BUFFER_SIZE];
                    int length = -1;
                    // Stops on thread interruption, on cancel, or when read returns -1 at end of
                    // stream.
                    while (!Thread.currentThread().isInterrupted()) {
                        if (paused) {
                            httpTask.cancel();
                            break;
                        }
                        length = is.read(buff);
                        if (length == -1) {
                            break;
                        }
                        currentBytes += length;
                        fos.write(buff, 0, length);
                        // Example with unknown length: after three full reads from offset 0,
                        // currentBytes and reportedBytes are both 30720.
                        reportedBytes = (bytesTotal <= 0 ? currentBytes : bytesTotal);
                        DownloadTask.this.currentBytes = currentBytes;
                        resumeOffset = currentBytes;
                        // With lastProgressTime at 0 the first chunk always notifies; afterwards
                        // only chunks at least 100 ms after the last report do. The final bytes
                        // may therefore reach only onStop, not onProgress.
                        if ((System.currentTimeMillis() - lastProgressTime) >= MIN_NOTIFY_INTERVAL_MS) {
                            notifyProgress(taskId, currentBytes, DownloadTask.this.reportedBytes);
                            lastProgressTime = System.currentTimeMillis();
                        }
                    }
                    fos.flush();
                }
            } catch (Exception e) {
                notifyError(taskId, httpResponse.code(), 3, e.getMessage());
                e.printStackTrace();
                return;
            } finally {
                try {
                    if(null!=httpResponse.body()){
                        httpResponse.body().close();
                    }
                    if(null != fos){
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyStop(taskId, currentBytes, reportedBytes);
            }
        }

        // A request that never produced a response is reported with status -1 and error type 2,
        // using the exception text when there is one; no onStart or onStop follows.
        @Override public void onFailure(Request request, IOException e) {
            notifyError(taskId, -1, 2, e != null ? e.toString() : "network error");
        }
    };
}
