/*
 * Delivers Intents to BIJournalService over a bound Messenger, one at a time on the main thread.
 * enqueueIntent adds to intentQueue and binds the service when there is neither a Messenger nor a
 * bind in progress. onServiceConnected wraps the binder in a Messenger and posts to handler, whose
 * handleMessage calls drainQueue. drainQueue sends one Intent and posts again, and once the queue
 * is empty or the Messenger is gone it unbinds. registerLifecycle must run first, because
 * enqueueIntent and isBindPending do nothing while application is null.
 */
package com.quavivik.journalbi.journal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.journalbi.journal.util.BILogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class JournalServiceBinder {

    private Handler handler;
    private final int msgWhat = 1;

    public JournalServiceBinder() {
        // The handler runs on the main looper and ignores msg.what, so every posted message
        // triggers one drainQueue step.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BILogger.logError("init service compat handleMessage.");
                drainQueue();
            }
        };
    }

    // 逐条发送队列中的Intent, 队列为空时解绑服务
    private synchronized void drainQueue() {
        boolean shouldHalt = false;
        // A null messenger also lands in the else branch and unbinds, which clears
        // serviceConnection so the next enqueueIntent binds again.
        if (messenger != null && !intentQueue.isEmpty()) {
            try {
                final Intent intent = intentQueue.poll();
                Message message = Message.obtain(null, 0, intent);
                messenger.send(message);
                // Posting again instead of looping lets other main-thread work run between sends.
                // If poll, obtain or send throws, the polled Intent is not put back and no further
                // message is posted, so draining stops until the next enqueueIntent.
                handler.sendEmptyMessage(msgWhat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shouldHalt = true;
        }

        if (shouldHalt) {
            unbindService();
        }

    }

    private Application application;
    private volatile Messenger messenger;
    /**
     * Starts true and becomes false only after the last started activity stops.
     */
    private volatile boolean inForeground = true;
    private volatile boolean bindPending = false;

    /**
     * Holds Intents until a Messenger exists; enqueueIntent and drainQueue both touch it while
     * holding this object's lock.
     */
    private ConcurrentLinkedQueue<Intent> intentQueue = new ConcurrentLinkedQueue<>();

    private static volatile JournalServiceBinder instance;

    public static JournalServiceBinder getInstance() {
        if (instance == null) {
            synchronized (JournalServiceBinder.class) {
                if (instance == null) {
                    instance = new JournalServiceBinder();
                }
            }
        }

        return instance;
    }

    private ServiceConnection serviceConnection;

    private synchronized void unbindService() {
        try {
            if (serviceConnection != null) {
                application.unbindService(serviceConnection);
                // Clearing both fields lets enqueueIntent tell "not bound" (both null) from "bind
                // in progress" (connection set, messenger null).
                serviceConnection = null;
                messenger = null;

                BILogger.logError("setServiceCompat unbindService. mMessenger=" + messenger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void registerLifecycle() {
        application = AppConfig.getInstance().getApplication();
        if (application == null) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The counter is started minus stopped activities: going from 0 to 1 marks the app
                // as foreground and clears bindPending.
                if (startedCount++ == 0) {
                    inForeground = true;
                    bindPending = false;
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Going from 1 to 0 marks the app as background, leaving bindPending as it was.
                if (--startedCount == 0) {
                    inForeground = false;
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public boolean isBindPending() {
        if (application == null) {
            return false;
        }
        // True only when bindPending was set and no activity is started; returning to the
        // foreground clears it.
        return bindPending && !inForeground;
    }

    public synchronized void enqueueIntent(Intent intent) {
        if (application == null) {
            return;
        }
        intentQueue.add(intent);

        if (messenger == null) {
            // A connection without a Messenger means a bind is still pending, so the Intent just
            // waits in the queue until onServiceConnected starts draining.
            if (serviceConnection != null) {
                return;
            }

            BILogger.logError("setServiceCompat mMessenger=" + messenger);
            final Intent bindIntent = new Intent(application, BIJournalService.class);
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    BILogger.logError("setServiceCompat onServiceConnected=" + iBinder);
                    // A null binder leaves messenger null and starts no drain.
                    if (iBinder != null) {
                        messenger = new Messenger(iBinder);
                        handler.sendEmptyMessage(msgWhat);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {

                }
            };
            application.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            BILogger.logError("setServiceCompat mMessenger=" + messenger);
            // Already bound, so one posted message starts a drain that keeps posting itself until
            // the queue is empty.
            handler.sendEmptyMessage(msgWhat);
        }
    }

    public void setBindPending(boolean bindPending) {
        this.bindPending = bindPending;
    }
}
