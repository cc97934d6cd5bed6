/*
 * Runs a started Android service that routes each incoming intent either to an uploader or to the
 * subclass, and stops itself once its task queue is empty. onCreate builds the TaskQueue first,
 * then arms a 10-second check, then calls onServiceReady, so subclasses and createUploader always
 * see a non-null queue. onStartCommand forwards to onStart. There, an intent whose action equals
 * getActionName goes to the lazily created uploader, and any other non-null intent goes to
 * handleIntent. The check reschedules itself while the queue has tasks and calls stopSelf once it
 * has none; onDestroy cancels the pending check and stops the uploader if one exists.
 */
package com.quavivik.basejournal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.io.Serializable;

import common.JournalUploader;
import common.Logger;
import common.NonNull2;
import common.TaskQueue;

/**
 * Function:日志上传的service
 */
public abstract class BaseJournalService<DATA extends Serializable> extends Service {

    private static final String TAG = "quavivik:BaseJournalService";

    public volatile TaskQueue taskQueue;
    private boolean redeliver;
    private static final int MSG_CHECK = 1;
    private static final long CHECK_DELAY_MS = 10 * 1000;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service. The
     * check polls every CHECK_DELAY_MS. For example, if 3 tasks remain at the 10 s check, another
     * check runs at 20 s, and the first check that sees size 0 stops the service.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "taskCount:" + taskQueue.size());
            if (taskQueue.size() > 0) {
                timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_DELAY_MS);
            } else {
                stopSelf();
            }
        }
    };

    public abstract void onServiceReady();

    public abstract String getActionName();

    public abstract JournalUploader<DATA> createUploader(TaskQueue taskQueue);

    public abstract String getJournalTag();

    public abstract void handleIntent(Intent intent, int startId);


    /**
     * @param redeliver If enabled, the service will be restarted if it was shutdown before all tasks finished.
     */
    public void setRedeliver(boolean redeliver) {
        this.redeliver = redeliver;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The queue must exist before the first check fires and before createUploader runs,
        // because both read it.
        taskQueue = new TaskQueue();

        timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_DELAY_MS);
        onServiceReady();
    }

    protected TaskQueue getTaskQueue() {
        return taskQueue;
    }

    private JournalUploader uploader;

    private JournalUploader getUploader() {
        ensureUploader();
        return uploader;
    }


    /**
     * createUploader runs only while uploader is null, and it receives the same queue that the
     * timeout check watches.
     */
    private void ensureUploader() {
        if (uploader == null) {
            uploader = createUploader(taskQueue);
        }
    }

    @Override
    public void onStart(@NonNull2 Intent intent, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(getActionName())) {
                getUploader().handle(startId, intent, getJournalTag());
            } else {
                handleIntent(intent, startId);
            }
            // The uploader is created even when the intent went to handleIntent, so a later
            // matching intent or onDestroy finds it ready.
            ensureUploader();
        }
    }

    /**
     * Service的起始onStartCommand，如果处理intent，子类需要调用基类的该方法。
     */
    @Override
    public int onStartCommand(@NonNull2 Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // 如果任务还没完成就关闭了，再次启动后是否重新交付任务
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    @NonNull2
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the pending check stops it from running, and possibly calling stopSelf, after
        // the service is destroyed.
        timeoutHandler.removeMessages(MSG_CHECK);
        if (uploader != null) {
            uploader.stop();
        }
    }
}
