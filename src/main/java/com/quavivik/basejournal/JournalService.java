/*
 * Runs a self-stopping background service around a shared BusyCounter. onCreate creates the
 * counter, schedules the first check ten seconds out and then calls onInit. Each check stops the
 * service if the count is zero or below and otherwise reschedules itself. Intents with the capture
 * action go, along with getCaptureKey(), to a lazily created CaptureHandler built on that same
 * counter.
 */
package com.quavivik.basejournal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quavivik.basejournal.capture.CaptureHandler;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.common.util.Logger;

import java.io.Serializable;

/**
 * Base service that hands intents carrying the capture action to a CaptureHandler,
 * passes other intents to handleCommand, and stops itself once no tasks are pending.
 */
public abstract class JournalService<DATA extends Serializable> extends Service {
    private static final String TAG = "quavivik:BaseJournalService";

    private static final long CHECK_INTERVAL_MS = 10000;

    private static final int MSG_CHECK_TASKS = 1;

    private CaptureHandler capture;
    private boolean redeliver;

    public volatile BusyCounter taskQueue;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        taskQueue = new BusyCounter();

        checkHandler.sendEmptyMessageDelayed(MSG_CHECK_TASKS, CHECK_INTERVAL_MS);

        onInit();
    }

    @Override
    public void onDestroy() {
        checkHandler.removeMessages(MSG_CHECK_TASKS);
        if (capture != null) {
            capture.quit();
        }
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // A null or empty action, or any other action, goes to handleCommand.
            if (!TextUtils.isEmpty(action) && action.equals(getAction())) {
                getCapture().enqueueIntent(startId, intent, getCaptureKey());
            } else {
                handleCommand(intent, startId);
            }

            // Runs after either branch, so the capture handler exists even when only plain
            // commands have arrived.
            initCapture();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);

        // Read on each start, so setRedeliver affects later starts.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    protected abstract String getAction();

    protected abstract String getCaptureKey();

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the service.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "taskCount:" + taskQueue.getCount());

            // A count above zero keeps the service alive; a count of 2 at a check, for example,
            // postpones stopping by another 10 s.
            if (taskQueue.getCount() <= 0) {
                stopSelf();
            } else {
                checkHandler.sendEmptyMessageDelayed(MSG_CHECK_TASKS, CHECK_INTERVAL_MS);
            }
        }
    };

    private CaptureHandler getCapture() {
        initCapture();
        return capture;
    }

    private void initCapture() {
        if (capture == null) {
            // The handler gets the same counter that the periodic check reads.
            capture = createCapture(taskQueue);
        }
    }

    /**
     * Create capture handler, your log implement logic here.
     */
    protected abstract CaptureHandler<DATA> createCapture(BusyCounter queue);

    /**
     * Init the log service.
     */
    protected abstract void onInit();

    protected abstract void handleCommand(Intent intent, int startId);

    /**
     * Use START_REDELIVER_INTENT instead of START_NOT_STICKY when enabled.
     */
    public void setRedeliver(boolean redeliver) {
        this.redeliver = redeliver;
    }

    protected BusyCounter getTaskQueue() {
        return taskQueue;
    }

}
