/*
 * Moves journal records from the local DSPJournalDBHelper store to the log service in rounds.
 * doUpload picks a schedule from the upload policy and the network type, then posts a message to a
 * TaskHandler. Every message, whatever its code, runs uploadPending: it reads up to 100 unuploaded
 * rows off the task queue, drops rows already in flight, and sends one row through the single
 * endpoint or several through the batch endpoint. When a response arrives, listeners are notified,
 * uploaded rows are marked and deleted, the ids leave pendingIds, and onUploadFinished may start
 * the next round. Values given to setAppKey and setUserAgent are read as each payload is built, so
 * they apply only to later uploads.
 */
package com.quavivik.dsp.journal.upload;

import android.content.Context;
import android.os.Message;

import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.basejournal.task.TaskHandler;
import com.quavivik.basejournal.task.TaskUtils;
import com.quavivik.basejournal.upload.AbstractJournalUpload;
import com.quavivik.basejournal.upload.UploadTarget;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.dsp.DeviceInfoProvider;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.journal.models.BaseDSPJournalResponseData;
import com.quavivik.dsp.journal.models.DSPBatchUploadData;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.DSPSingleUploadData;
import com.quavivik.dsp.journal.store.DSPJournalDBData;
import com.quavivik.dsp.journal.store.DSPJournalDBHelper;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.framework.Assert;

public class DSPJournalUploadHandler extends AbstractJournalUpload<DSPJournalInfo> {
    private static final String TAG = "journal:DSPJournalUploadHandler";
    /**
     * Number of consecutive failed responses after which onUploadFinished stops chaining further
     * rounds; a success resets the count.
     */
    private static final int MAX_FAILURES = 6;

    private static final int BATCH_SIZE = 100;
    private static final int MSG_UPLOAD_NOW = 0;
    private static final int MSG_UPLOAD_PER_30_SECONDS = 1;
    private static final int MSG_RETRY = 2;
    private static final long DELAY_30_SECONDS = 30 * 1000;
    private static final long DELAY_6_SECONDS = 6 * 1000;
    private DSPJournalDBHelper journalStore;
    private Context appContext;
    /**
     * Row id to record for each row handed to an upload whose result has not yet been processed.
     * removePending uses it so that a row read again from the store while its request is in flight
     * is not sent twice.
     */
    private ConcurrentHashMap<Long, DSPJournalDBData> pendingIds = new ConcurrentHashMap<>();
    /**
     * Consecutive failed responses, reset to 0 by a success.
     */
    private volatile int failureCount = 0;
    private String appKey;
    private String userAgent;

    /**
     * onHandleMessage ignores msg.what, so MSG_UPLOAD_NOW, MSG_UPLOAD_PER_30_SECONDS and MSG_RETRY
     * all run the same uploadPending. The codes only let the scheduling methods check for an
     * already queued message of each kind.
     */
    private TaskHandler handler = new TaskHandler(getTaskQueue()) {
        @Override
        protected void onHandleMessage(Message msg) {
            uploadPending();
        }
    };

    public DSPJournalUploadHandler(Context context,
                                   BusyCounter queue,
                                   UploadTarget defaultUploadPolicy,
                                   UploadResultListener resultListener) {
        super(queue, defaultUploadPolicy, resultListener);

        DspLogger.logInfoTagged(TAG, "DSPJournalUploadHandler->init");

        appContext = context.getApplicationContext();
        journalStore = DSPJournalDBHelper.getInstance(context);

        // Starts a first round 6 seconds after construction even if doUpload is never called, so
        // rows already in the store get sent.
        handler.sendEmptyMessageDelayed(MSG_RETRY, DELAY_6_SECONDS);
    }

    private void uploadBatch(final CopyOnWriteArrayList<DSPJournalDBData> list) {
        // junit Assert throws on a null or empty list; uploadPending only calls this with two or
        // more rows.
        Assert.assertNotNull(list);
        Assert.assertTrue(!list.isEmpty());

        // Marks the task queue busy for this request; onFinished below releases it, pairing each
        // acquire with one release.
        getTaskQueue().acquire();

        // The payload carries the app and device fields once, plus one log per row.
        final DSPBatchUploadData uploadBatchData = new DSPBatchUploadData();
        uploadBatchData.setAppKey(appKey)
                .setUserAgent(userAgent)
                .setDID(DeviceInfoProvider.getDeviceId(appContext))
                .setIMEI(DeviceInfoProvider.getIpAddress(appContext))
                .setMac(DeviceInfoProvider.getImei(appContext))
                .setModel(DeviceInfoProvider.getModel())
                .setBrand(DeviceInfoProvider.getBrand())
                .setSDKVersion(DeviceInfoProvider.getSdkVersion())
                .setResolution(DeviceInfoProvider.getScreenSize());

        // Each stored row holds its journal as JSON text, parsed back into DSPJournalInfo here.
        for (DSPJournalDBData data : list) {
            uploadBatchData.addLog(JsonUtils.fromJson(data.getContent(), DSPJournalInfo.class));
        }

        DSPJournalUploadApi.uploadBatch(appContext, uploadBatchData,
                new ResponseCallback<BaseDSPJournalResponseData>() {
                    @Override
                    public void onFail(int errorNo,
                                       BaseDSPJournalResponseData errorType,
                                       Map<String, String> headers,
                                       boolean isVolleyError,
                                       long xhrStatus,
                                       String rawData) {
                        onBatchUploaded(false, errorNo, list, errorType);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          BaseDSPJournalResponseData data,
                                          Map<String, String> headers,
                                          boolean isFileCache,
                                          long xhrStatus,
                                          String rawData) {
                        onBatchUploaded(true, statusCode, list, data);
                    }

                    @Override
                    public void onFinished(BaseRequest request) {
                        getTaskQueue().release();
                    }
                });
    }

    /**
     * Shared end step for a batch. Listeners hear the result first; then the store work and the
     * bookkeeping run through TaskUtils.runWithCallbacks on the task queue.
     */
    private void onBatchUploaded(final boolean success,
                                 int statusCode, final CopyOnWriteArrayList<DSPJournalDBData> list,
                                 BaseDSPJournalResponseData data) {
        if (success) {
            notifySuccess(statusCode, list, data);
        } else {
            notifyFailure(statusCode, list, data);
        }

        TaskUtils.runWithCallbacks(getTaskQueue(), new Runnable() {

            @Override
            public void run() {
                DspLogger.logInfoTagged(TAG, "uploadBatchDataSuccessful:" + success);
                final int size = list.size();
                if (success) {
                    // Collects the row ids so the whole batch is marked UPLOADED in one store
                    // call, before deleteUploaded removes rows in that state. On failure the store
                    // is left unchanged, so the rows stay unuploaded and a later getUnuploadedList
                    // can return them again.
                    long[] ids = new long[size];
                    for (int i = 0; i < size; i++) {
                        ids[i] = list.get(i).getId();
                    }

                    journalStore.updateStatusByIds(DSPJournalDBData.UploadStatus.UPLOADED,
                            ids);
                    journalStore.deleteUploaded();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // Frees the ids for later rounds; a failed row can be read and sent again once
                    // it has left pendingIds.
                    pendingIds.remove(list.get(i).getId());
                }

                onUploadFinished(success);
            }
        });
    }

    private void uploadSingle(final DSPJournalDBData journal) {
        Assert.assertNotNull(journal);

        getTaskQueue().acquire();

        // A single upload wraps the one parsed journal in DSPSingleUploadData instead of adding it
        // to a list.
        DSPSingleUploadData uploadSingleData = new DSPSingleUploadData(JsonUtils.fromJson(journal
                .getContent
                        (), DSPJournalInfo.class));
        uploadSingleData.setAppKey(appKey)
                .setUserAgent(userAgent)
                .setDID(DeviceInfoProvider.getDeviceId(appContext))
                .setIMEI(DeviceInfoProvider.getIpAddress(appContext))
                .setMac(DeviceInfoProvider.getImei(appContext))
                .setModel(DeviceInfoProvider.getModel())
                .setBrand(DeviceInfoProvider.getBrand())
                .setResolution(DeviceInfoProvider.getScreenSize());

        DSPJournalUploadApi.uploadSingle(appContext,
                uploadSingleData, new ResponseCallback<BaseDSPJournalResponseData>() {
                    @Override
                    public void onFail(int errorNo, BaseDSPJournalResponseData errorType,
                                       Map<String, String> headers, boolean isVolleyError, long
                                               xhrStatus, String rawData) {
                        onSingleUploaded(false, errorNo, journal, errorType);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseDSPJournalResponseData data,
                                          Map<String, String> headers, boolean isFileCache, long
                                                  xhrStatus, String rawData) {
                        onSingleUploaded(true, statusCode, journal, data);
                    }

                    @Override
                    public void onFinished(BaseRequest request) {
                        getTaskQueue().release();
                    }
                });
    }

    private void onSingleUploaded(final boolean success, int statusCode, final DSPJournalDBData data,
                                  BaseDSPJournalResponseData
                                          response) {
        if (success) {
            notifySuccess(statusCode, data, response);
        } else {
            notifyFailure(statusCode, data, response);
        }

        // Same order as the batch result: mark and delete the row on success, then free its id and
        // continue.
        TaskUtils.runWithCallbacks(getTaskQueue(), new Runnable() {

            @Override
            public void run() {
                if (success) {
                    journalStore.updateStatus(data.getId(), DSPJournalDBData.UploadStatus
                            .UPLOADED);
                    journalStore.deleteUploaded();
                }
            }
        }, new Runnable() {

            @Override
            public void run() {
                pendingIds.remove(data.getId());

                onUploadFinished(success);
            }
        });
    }

    private void onUploadFinished(boolean success) {
        // Chains the next round while rows remain and there have been fewer than six consecutive
        // failures. The check reads failureCount before this result is counted. At 5, a failure
        // still chains a round and then raises the count to 6; after that no round is chained here
        // until a success brings it back to 0.
        if (failureCount < MAX_FAILURES && journalStore.count() > 0) {
            doUpload(getTarget());
        }

        if (!success) {
            failureCount++;
        } else {
            failureCount = 0;
        }
    }

    private CopyOnWriteArrayList<DSPJournalDBData> removePending(
            CopyOnWriteArrayList<DSPJournalDBData> list) {
        if (list != null) {
            // Walks backwards so that remove(i) only shifts entries already visited. Rows already
            // in pendingIds are dropped and the rest are registered, so they are reserved before
            // the request starts. Example: ids [5, 6, 7] with 6 pending leave [5, 7], and
            // pendingIds then holds 5, 6 and 7.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (pendingIds.containsKey(list.get(i).getId())) {
                    list.remove(i);
                } else {
                    DSPJournalDBData data = list.get(i);
                    pendingIds.put(data.getId(), data);
                }
            }
        }
        // Returns the same list object changed in place, or null when given null.
        return list;
    }

    private void uploadPending() {
        // The store read runs in onDoInBackground, while filtering and starting the request run in
        // onPostExecuteForeground. A null or empty result after filtering ends the round without a
        // request, so onUploadFinished is not reached and nothing is chained.
        BackgroundTask<Object, CopyOnWriteArrayList<DSPJournalDBData>> task =
                new BackgroundTask<Object, CopyOnWriteArrayList<DSPJournalDBData>>(null) {
                    @Override
                    protected CopyOnWriteArrayList<DSPJournalDBData> onDoInBackground(Object o) {
                        return journalStore.getUnuploadedList(BATCH_SIZE);
                    }

                    @Override
                    protected void onPostExecuteForeground(CopyOnWriteArrayList<DSPJournalDBData>
                                                                   result) {
                        result = removePending(result);
                        if (result != null && !result.isEmpty()) {
                            // Exactly one row uses the single endpoint; more rows, up to
                            // BATCH_SIZE, go in one batch.
                            if (result.size() == 1) {
                                uploadSingle(result.get(0));
                            } else {
                                uploadBatch(result);
                            }
                        }
                    }
                };

        TaskUtils.runWithResult(getTaskQueue(), task);

    }

    private void scheduleDelayedUpload() {
        // Skips when a 30-second message is already queued, so repeated calls within the window
        // neither push the upload back nor queue a second one.
        if (!handler.hasMessage(MSG_UPLOAD_PER_30_SECONDS)) {
            handler.sendEmptyMessageDelayed(MSG_UPLOAD_PER_30_SECONDS, DELAY_30_SECONDS);
        }
    }

    private void scheduleImmediateUpload() {
        // Likewise keeps at most one immediate message queued.
        if (!handler.hasMessage(MSG_UPLOAD_NOW)) {
            handler.sendEmptyMessage(MSG_UPLOAD_NOW);
        }
    }

    @Override
    protected void doUpload(UploadTarget uploadTarget) {
        // Without a target or a network connection nothing is queued, and the rows stay in the
        // store for a later call.
        if (uploadTarget == null || !NetworkUtil.isNetworkAvailable(appContext)) {
            return;
        }

        // uploadTarget must be a DSPUploadPolicy, since any other UploadTarget makes this cast
        // throw ClassCastException. DEFAULT shares its branch with the default label.
        switch ((DSPUploadPolicy) uploadTarget) {
            case DEFAULT:
            default: {
                // 网络类型为 10 或 3 时立即上传，其余延迟上传
                if (10 == NetworkUtil.getNetworkType(appContext)
                        || 3 == NetworkUtil.getNetworkType(appContext)) {
                    scheduleImmediateUpload();
                } else {
                    scheduleDelayedUpload();
                }

                break;
            }


            case PER_30_SECONDS: {
                scheduleDelayedUpload();
                break;
            }

            case REAL_TIME: {
                scheduleImmediateUpload();
                break;
            }
        }
    }

    public DSPJournalUploadHandler setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public DSPJournalUploadHandler setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
