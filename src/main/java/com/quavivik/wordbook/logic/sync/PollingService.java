/*
 * Started service, in the foreground on Android O and later, that keeps asking the server for the
 * sync status and reports the outcome to every listener registered in the process. startService
 * and stopServeiceOperation both send intents to onStartCommand, which keeps the PollingBuilder,
 * sets its interrupt flag and schedules the first tick after 1 ms. Each tick checks for an
 * interrupt and the 60-request cap, then calls getStatus. A still-syncing answer schedules the
 * next tick 5 s later; every other answer ends the run with a notification. Listeners live in a
 * static list.
 */
package com.quavivik.wordbook.logic.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.api.word.WordAPI;
import com.quavivik.wordbook.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.preference.PreferenceStore;

/**
 * 定时器，周期性的获取服务器的状态
 */
public class PollingService extends Service
{
    /**
     * Notification kinds passed to notifyChanged, which checks the range 1..5, so any new kind
     * must stay inside it.
     */
    public static final int NOTIFY_START = 1;
    public static final int NOTIFY_ERROR = 2;
    public static final int NOTIFY_INTERRUPT = 3;
    public static final int NOTIFY_SUCCESS = 4;
    public static final int NOTIFY_TIMEOUT = 5;

    private static final String INTERRUPT_KEY = "polling_interrupt";
    private static final String PARAMS_KEY = "polling_builder";

    /**
     * Serializable so it can travel as an Intent extra under PARAMS_KEY. The service keeps the
     * last one received and changes its interrupt field in place.
     */
    public static class PollingBuilder implements Serializable
    {
        public long userId;
        public String token;
        public String flag;
        public boolean interrupt = false;

        public PollingBuilder(long uid, String token)
        {
            userId = uid;
            this.token = token;
        }
    }

    public static interface IPollingMonitor
    {
        void start(PollingBuilder builder);

        void success(PollingBuilder builder);

        void error(PollingBuilder builder);

        void interrupt(PollingBuilder builder);

        void timeout(PollingBuilder builder);
    }

    /**
     * Number of status requests made in the current run; every onStartCommand that holds a builder
     * resets it to 0.
     */
    private int mCount;
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    /**
     * Created while the service is constructed, which Android does on the main thread. Timer
     * callbacks are posted through it, so every tick, request and notification starts on that
     * thread rather than on the Timer thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    private PollingBuilder mPollingBuilder;
    // 同一个进程里的监听类
    private static List<IPollingMonitor> sIPollingMonitor = new ArrayList<>();

    /**
     * Both fields are set to null after cancelling because a cancelled Timer cannot schedule
     * again; runTimerTask creates a fresh Timer when it finds null.
     */
    private void cancelOperation()
    {
        if (null != mTimerTask)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (null != mTimer)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public static void clear()
    {
        sIPollingMonitor.clear();
    }

    private void getStatus()
    {
        // Every outcome except syncing ends the run with a notification; syncing schedules the
        // next tick without notifying.
        WordAPI.getSyncStatus(this, mPollingBuilder.token, new WordAPI.ISyncStatusCallback()
        {
            @Override
            public void error()
            {
                notifyChanged(NOTIFY_ERROR, mPollingBuilder);
            }

            @Override
            public void syncFailed()
            {
                notifyChanged(NOTIFY_ERROR, mPollingBuilder);
            }

            @Override
            public void syncOther()
            {
                notifyChanged(NOTIFY_ERROR, mPollingBuilder);
            }

            @Override
            public void syncSuccess()
            {
                notifyChanged(NOTIFY_SUCCESS, mPollingBuilder);
            }

            @Override
            public void syncTimeout()
            {
                // On timeout, the per-user upload bounds kept by SyncUtils are set to -1 before
                // listeners hear of it.
                PreferenceStore.putLong(SyncUtils.longUploadMin(mPollingBuilder.userId), -1l);
                PreferenceStore.putLong(SyncUtils.longUploadMax(mPollingBuilder.userId), -1l);
                notifyChanged(NOTIFY_TIMEOUT, mPollingBuilder);
            }

            @Override
            public void syncing()
            {
                runTimerTask();
            }

        });
    }

    private static void notifyChanged(int type, PollingBuilder builder)
    {
        // Unknown types and an empty listener list are ignored without any report.
        if (type < NOTIFY_START || type > NOTIFY_TIMEOUT)
            return;

        if (sIPollingMonitor == null || sIPollingMonitor.size() == 0)
            return;

        // 监听者在回调里会注销自己，所以遍历副本
        for (IPollingMonitor monitor : new ArrayList<>(sIPollingMonitor))
        {
            if (monitor == null)
                continue;

            switch (type)
            {
                case NOTIFY_START:
                    monitor.start(builder);
                    break;
                case NOTIFY_SUCCESS:
                    monitor.success(builder);
                    break;
                case NOTIFY_ERROR:
                    monitor.error(builder);
                    break;
                case NOTIFY_INTERRUPT:
                    monitor.interrupt(builder);
                    break;
                case NOTIFY_TIMEOUT:
                    monitor.timeout(builder);
                    break;
            }
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener receives each event once.
     */
    public static void register(IPollingMonitor monitor)
    {
        if (monitor == null)
            return;
        if (!sIPollingMonitor.contains(monitor))
        {
            sIPollingMonitor.add(monitor);
        }
    }

    private void runTimerTask()
    {
        runTimerTask(5000);
    }

    /**
     * Cancels any pending task so only one tick is queued at a time; timeout is the delay in
     * milliseconds.
     */
    private void runTimerTask(int timeout)
    {
        if (mTimer == null)
            mTimer = new Timer();
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mPollingBuilder != null && mPollingBuilder.interrupt)
                        {
                            notifyChanged(NOTIFY_INTERRUPT, mPollingBuilder);
                            return;
                        }

                        // At most sixty requests: ticks 1 through 60 each send one request, and
                        // the 61st tick reports timeout instead. Sixty five-second delays separate
                        // the first request from that tick, so the timeout comes at least 300 s
                        // after it.
                        if (mCount >= 60)
                        {
                            LogUtils.e2("mCount >= 60 throw timeout");
                            notifyChanged(NOTIFY_TIMEOUT, mPollingBuilder);
                            return;
                        }

                        // START is sent once per run, on the first tick, before the first request.
                        if (mCount == 0)
                        {
                            LogUtils.e2("run timertask first");
                            notifyChanged(NOTIFY_START, mPollingBuilder);
                        }
                        mCount++;
                        getStatus();
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, timeout);
    }

    /**
     * Creates a notification channel with no importance and posts a notification with id 1. This
     * meets the foreground requirement that startForegroundService places on the service on
     * Android O and later.
     */
    private void startForegroundService()
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String CHANNEL_ONE_ID = "hj_wordbook";
            String CHANNEL_ONE_NAME = "WordBook";
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            if (null != nm)
            {
                nm.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
        }
        else
        {
            builder = new NotificationCompat.Builder(this);
        }

        startForeground(1, builder.build());
    }

    /**
     * Returns false only for a null builder. Otherwise the intent carries the builder and a false
     * interrupt flag, which clears any earlier interrupt.
     */
    public static boolean startService(PollingBuilder builder)
    {
        if (builder == null)
        {
            LogUtils.e2("startService builder is null");
            return false;
        }
        Context context = AppConfig.getInstance().getContext();
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra(PARAMS_KEY, builder);
        intent.putExtra(INTERRUPT_KEY, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(intent);
        }
        else
        {
            context.startService(intent);
        }

        return true;
    }

    /**
     * Sends no builder, so the service reuses the one from the current run and sets its interrupt
     * flag. The next tick, due after 1 ms, then reports INTERRUPT. If the service holds no builder
     * yet, no tick is scheduled.
     */
    public static void stopServeiceOperation()
    {
        Context context = AppConfig.getInstance().getContext();
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra(INTERRUPT_KEY, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(intent);
        }
        else
        {
            context.startService(intent);
        }
    }

    public static void unregister(IPollingMonitor monitor)
    {
        if (monitor == null)
            return;
        sIPollingMonitor.remove(monitor);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Below Android O the service runs as an ordinary started service with no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            startForegroundService();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.e2("onDestroy..");
        cancelOperation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            // A missing builder extra keeps the previous builder, which is how an interrupt
            // request reaches the current run.
            PollingBuilder builder = (PollingBuilder) intent.getSerializableExtra(PARAMS_KEY);
            if(builder != null)
            {
                LogUtils.e2("onStartCommand builder:" + builder.userId);
                mPollingBuilder = builder;
            }

            boolean extra = intent.getBooleanExtra(INTERRUPT_KEY, false);
            if(mPollingBuilder != null)
            {
                LogUtils.e2("onStartCommand builder interrupt:" + extra);
                mPollingBuilder.interrupt = extra;
            }

            if (mPollingBuilder != null)
            {
                mCount = 0;
                runTimerTask(1);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
