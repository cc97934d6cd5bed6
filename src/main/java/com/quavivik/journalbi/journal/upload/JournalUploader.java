/*
 * Uploads analytics journal rows kept in a local database to the server, either one record at a
 * time or as a batch of up to 200 rows that share an app key. When the network is up and no round
 * is pending, doUpload posts a message to uploadHandler, and the constructor posts one delayed
 * message itself. The handler sets uploadScheduled and runs fetchAndUpload on the task queue,
 * which reads pending rows, drops those already uploaded or in flight, and sends the rest. Each
 * response marks the rows uploaded, asks the database to delete uploaded rows, and calls
 * continueNextTask, which clears the flag and starts another round while rows remain and the
 * failure limit has not been reached.
 */
package com.quavivik.journalbi.journal.upload;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.basejournal.task.TaskHandler;
import com.quavivik.basejournal.task.TaskUtils;
import com.quavivik.basejournal.upload.AbstractJournalUpload;
import com.quavivik.basejournal.upload.UploadTarget;
import com.quavivik.bisdk.api.model.ApiResponse;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.journalbi.journal.db.BIJournalDBHelper;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.journalbi.journal.model.upload.BIBatchUploadData;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import com.quavivik.journalbi.journal.util.BILogger;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class JournalUploader extends AbstractJournalUpload<BIJournalData> {

    /**
     * continueNextTask checks retryCount before updating it, so a failure that arrives when the
     * count already equals 6 (the seventh failure in a row) starts no new round.
     */
    private static final int MAX_RETRY_COUNT = 6;

    /**
     * These codes only let hasMessage tell queued immediate and delayed posts apart;
     * onHandleMessage treats every code the same, and MSG_REAL_TIME is posted only by the
     * constructor.
     */
    private static final int MSG_IMMEDIATE = 0;
    private static final int MSG_PER_30_SECONDS = 1;
    private static final int MSG_REAL_TIME = 2;

    /**
     * In milliseconds: 30,000 for the delayed schedule and 6,000 for the first round after
     * construction.
     */
    private static final long DELAY_30_SECONDS = 30 * 1000;
    private static final long DELAY_6_SECONDS = 6 * 1000;

    /**
     * Upper bound on the rows fetched per round; a single row goes through uploadSingle, and two
     * to 200 rows go through uploadBatch.
     */
    private static final int BATCH_SIZE = 200;

    final BIJournalDBHelper database;
    private final Context context;
    /**
     * Count of consecutive failed rounds; any success resets it to 0.
     */
    private volatile int retryCount = 0;

    /**
     * 定时调度上传flag，false：没有调度，可以启动调度；true：已经开始调度，延迟调度不要重新启动
     */
    private AtomicBoolean uploadScheduled = new AtomicBoolean(false);
    /**
     * 数据库中的埋点，有可能一份数据会被上传多次，需要在提交前进行去重
     */
    ConcurrentLinkedQueue<Long> inFlightIds = new ConcurrentLinkedQueue<>();
    /**
     * Holds ids whose status update to UPLOADED returned -1; filterAlreadyUploaded skips them, and
     * drainUploadedIds retries the update at the start of the next fetch.
     */
    private ConcurrentLinkedQueue<Long> uploadedIds = new ConcurrentLinkedQueue<>();
    /**
     * 根据使用环境，设置定时或实时
     */
    private TaskHandler uploadHandler = new TaskHandler(getTaskQueue()) {
        @Override
        protected void onHandleMessage(Message msg) {
            super.onHandleMessage(msg);
            // Blocks further scheduling until continueNextTask, or a fetch that finds no rows,
            // clears it. Once retries are used up it is not cleared, so schedule requests post
            // nothing.
            uploadScheduled.set(true);
            fetchAndUpload();
        }
    };

    /**
     * The first round is posted six seconds after construction whatever the upload policy; later
     * rounds come from doUpload or continueNextTask.
     */
    public JournalUploader(Context context, BusyCounter busyCounter,
                           UploadTarget target,
                           UploadResultListener uploadResultListener) {
        super(busyCounter, target, uploadResultListener);
        BILogger.logError("uploadSingleData init.");
        this.context = context;
        this.database = BIJournalDBHelper.getInstance(context);

        //This will be triggered once during SDK initialization
        uploadHandler.sendEmptyMessageDelayed(MSG_REAL_TIME, DELAY_6_SECONDS);
    }

    /**
     * Called from every upload response. While failures are under the limit, it clears the flag so
     * doUpload can post again and starts a round only if rows remain. The counter is updated last,
     * so the limit is judged by the count from before this result. Example: with retryCount 5 and
     * a failure, another round is scheduled and the count becomes 6; the next failure then starts
     * nothing.
     */
    final void continueNextTask(boolean success) {
        BILogger.logError("continuousNextTask: isLastTaskSuccessful=>" + success);
        if (retryCount < MAX_RETRY_COUNT) {
            uploadScheduled.set(false);
            long dbCount = database.getCount();
            BILogger.logError("db count: " + dbCount);
            if (dbCount > 0) {
                doUpload(getTarget());
            }
        }

        retryCount = success ? 0 : retryCount + 1;
    }

    /**
     * 过滤掉正在提交网络的id列表
     */
    private synchronized CopyOnWriteArrayList<BIJournalDBData> filterInFlight(CopyOnWriteArrayList<BIJournalDBData> values) {
        // Walks backwards so that removing index i does not shift the rows still to visit. A row
        // whose id is already in inFlightIds is dropped and its id is taken out of the set; any
        // other row is kept and its id recorded. A null list is returned as null.
        if (values != null) {
            for (int i = values.size() - 1; i >= 0; i--) {
                if (inFlightIds.remove(values.get(i).getId())) {
                    values.remove(i);
                } else {
                        /* 若不存在，先插入到列表中*/
                    BIJournalDBData item = values.get(i);
                    inFlightIds.add(item.getId());
                }
            }
        }
        return values;
    }

    /**
     * 过滤掉已经上传的id列表
     */
    private CopyOnWriteArrayList<BIJournalDBData> filterAlreadyUploaded(CopyOnWriteArrayList<BIJournalDBData> values) {
        // Uses the same backward walk, dropping rows that were sent but whose status update
        // failed, so they are not sent again; null is returned as null.
        if (values != null) {
            for (int i = values.size() - 1; i >= 0; i--) {
                if (uploadedIds.contains(values.get(i).getId())) {
                    values.remove(i);
                }
            }
        }
        return values;
    }

    /**
     * Parses the row's JSON content as BICommonData; a null parse result gives an empty key, which
     * makes fetchAndUpload fall back to the device's app key.
     */
    private String getAppKeyOf(BIJournalDBData value) {
        BICommonData commonData = JsonUtils.fromJson(value.getContent(), BICommonData.class);
        return commonData != null ? commonData.getAppKey() : "";
    }

    /**
     * 读数据库，上传日志文件
     */
    private void fetchAndUpload() {
        // A one-element array lets the background step hand the chosen app key to the foreground
        // callback, which needs it for the batch header.
        final String[] appKeys = new String[]{""};
        TaskUtils.runWithResult(getTaskQueue(), new BackgroundTask<Void, CopyOnWriteArrayList<BIJournalDBData>>(null) {
            @Override
            protected CopyOnWriteArrayList<BIJournalDBData> onDoInBackground(Void input) {
                // Status updates that failed earlier are retried before the cleanup and the
                // queries below, so those rows count as uploaded there.
                drainUploadedIds(uploadedIds);
                database.deleteUploaded();
                // Reads one pending row only to learn which app key to batch by; rows with other
                // keys wait for later rounds.
                CopyOnWriteArrayList<BIJournalDBData> results = database.queryPending(1);
                if (results != null && results.size() > 0) {
                    appKeys[0] = getAppKeyOf(results.get(0));
                }
                if (TextUtils.isEmpty(appKeys[0])) {
                    appKeys[0] = DeviceInfoHelper.getAppKey(context);
                }
                results = database.queryPendingByAppKey(appKeys[0], BATCH_SIZE);
                results = filterAlreadyUploaded(results);
                // 上传前过滤
                return filterInFlight(results);
            }

            @Override
            protected void onPostExecuteForeground(CopyOnWriteArrayList<BIJournalDBData> datas) {
                if (datas != null && !datas.isEmpty()) {
                    BILogger.logError("pre uploadSingleData size: " + datas.size());
                    if (datas.size() == 1) {
                        uploadSingle(datas);
                    } else {
                        uploadBatch(datas, appKeys[0]);
                    }
                } else {
                    // Nothing to send, so no result will come to clear the flag.
                    uploadScheduled.set(false);
                }
            }
        });
    }

    private void scheduleDelayedUpload() {
        // Posts a round 30 seconds out unless one is already queued or running, so further calls
        // in that window add nothing and the first call fixes when it fires.
        if (!uploadHandler.hasMessage(MSG_PER_30_SECONDS) && !uploadScheduled.get()) {
            uploadHandler.sendEmptyMessageDelayed(MSG_PER_30_SECONDS, DELAY_30_SECONDS);
        }
    }

    private void scheduleImmediateUpload() {
        // Posts a round at once unless one is already queued or running.
        if (!uploadHandler.hasMessage(MSG_IMMEDIATE) && !uploadScheduled.get()) {
            uploadHandler.sendEmptyMessage(MSG_IMMEDIATE);
        }
    }

    /**
     * Copies the queue into an array for markUploaded, which takes ids out of the queue once their
     * update succeeds; an empty queue makes no database call.
     */
    private void drainUploadedIds(ConcurrentLinkedQueue<Long> value) {
        if (value.isEmpty()) {
            return;
        }
        long[] ids = new long[value.size()];
        int i = 0;
        for (long id : value) {
            ids[i++] = id;
        }
        markUploaded(ids);
    }


    /**
     * A result of -1 from updateStatuses is taken as failure, and the ids are kept in uploadedIds
     * for a later retry; any other result removes them.
     */
    final void markUploaded(long[] ids) {
        int ret = database.updateStatuses(BIJournalDBData.UploadStatus.UPLOADED, ids);
        if (ret == -1) {
            for (long id : ids) {
                uploadedIds.add(id);
            }
        } else {
            for (long id : ids) {
                if (!uploadedIds.isEmpty()) {
                    uploadedIds.remove(id);
                }
            }
        }
    }

    /**
     * Acquires the task queue for the whole request, and onFinished releases it, so each acquire
     * here pairs with one release.
     */
    private void uploadBatch(final CopyOnWriteArrayList<BIJournalDBData> records, final String appKey) {
        BILogger.logError("upload batch data begin");
        getTaskQueue().acquire();

        BIBatchUploadData data = new BIBatchUploadData();
        data.setAppKey(appKey);
        data.setDeviceID(DeviceInfoHelper.getDeviceId(context));
        data.setDeviceName(DeviceUtils.getDeviceModel());
        data.setResolution(DeviceInfoHelper.getScreenSize().toString());
        for (BIJournalDBData record : records) {
            data.addLog(record);
        }

        BILogger.logError("get batch size:" + records.size());
        String content = JsonUtils.toJson(data);
        BILogUploader.uploadLog(context,  content,
                new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onFail(int statusCode, ApiResponse response, Map<String, String> headerMap, boolean isCached, long receiveTime, String exception) {
                        BILogger.logError("uploadBatchData fail, code: " + statusCode + "message: " + exception);
                        // The rows stay pending in the database; clearing their in-flight marks
                        // lets a later fetch send them again.
                        notifyFailure(statusCode, records, response);
                        for (int i = 0, size = records.size(); i < size; i++) {
                            inFlightIds.remove(records.get(i).getId());
                        }
                        continueNextTask(false);
                    }

                    @Override
                    public void onSuccess(final int statusCode, final ApiResponse response, Map<String, String> map, boolean isCached, long receiveTime, String exception) {
                        BILogger.logError("uploadBatchData success, code: " + statusCode + "message: " + exception + ",data: " + response);
                        notifySuccess(statusCode, records, response);
                        // The first runnable marks the rows uploaded and purges them on the task
                        // queue; the second then clears their in-flight marks and chains the next
                        // round.
                        TaskUtils.runWithCallbacks(getTaskQueue(), new Runnable() {
                            @Override
                            public void run() {
                                long[] ids = new long[records.size()];
                                for (int i = 0, size = records.size(); i < size; i++) {
                                    ids[i] = records.get(i).getId();
                                }
                                markUploaded(ids);
                                database.deleteUploaded();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0, size = records.size(); i < size; i++) {
                                    inFlightIds.remove(records.get(i).getId());
                                }
                                continueNextTask(true);
                            }
                        });
                    }

                    @Override
                    public void onFinished(BaseRequest request) {
                        super.onFinished(request);
                        getTaskQueue().release();
                    }
                });
    }

    /**
     * Sends only the first row, converted by toData and tagged with the log type mapped from its
     * action type. A null or empty list returns before acquire, so no release is owed.
     */
    private void uploadSingle(final CopyOnWriteArrayList<BIJournalDBData> values) {
        if (values == null || values.isEmpty()) {
            return;
        }

        getTaskQueue().acquire();
        final BIJournalDBData data = values.get(0);
        BILogUploader.uploadLogByType(context,
                data.toData(context), BILogType.to(data.getActionType()),
                new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onFail(int statusCode, ApiResponse response, Map<String, String> headerMap, boolean isCached, long receiveTime, String exception) {
                        BILogger.logWarn("uploadSingleData fail, code: " + statusCode + "message: " + exception);
                        notifyFailure(statusCode, data, response);
                        inFlightIds.remove(data.getId());
                        continueNextTask(false);
                    }

                    @Override
                    public void onSuccess(int statusCode, final ApiResponse response, Map<String, String> map, boolean isCached, long receiveTime, String exception) {
                        BILogger.logError("uploadSingleData success, code: " + statusCode + "message: " + exception + ",data: " + response.toString());
                        notifySuccess(statusCode, data, response);
                        TaskUtils.runWithCallbacks(getTaskQueue(), new Runnable() {
                            @Override
                            public void run() {
                                markUploaded(new long[]{data.getId()});
                                database.deleteUploaded();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                inFlightIds.remove(data.getId());
                                continueNextTask(true);
                            }
                        });
                    }

                    @Override
                    public void onFinished(BaseRequest request) {
                        super.onFinished(request);
                        getTaskQueue().release();
                    }
                });
    }

    /**
     * Chooses when the next round runs from the target, cast to BIUploadPolicy. REAL_TIME posts at
     * once and PER_30_SECONDS posts after 30 s. Any other policy posts at once when getNetworkType
     * returns 10 and after 30 s otherwise. A null target or no connection schedules nothing.
     */
    @Override
    protected void doUpload(UploadTarget target) {
        BILogger.logError("onHandleUploadEvent.");

        if (target == null) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected(context)) {
            return;
        }

        BIUploadPolicy actualTarget = (BIUploadPolicy) target;
        if (actualTarget == BIUploadPolicy.REAL_TIME) {
            scheduleImmediateUpload();
        } else if (actualTarget == BIUploadPolicy.PER_30_SECONDS) {
            scheduleDelayedUpload();
        } else {
            if (10 == NetworkUtil.getNetworkType(context)) {
                scheduleImmediateUpload();
            } else {
                scheduleDelayedUpload();
            }
        }
    }
}
