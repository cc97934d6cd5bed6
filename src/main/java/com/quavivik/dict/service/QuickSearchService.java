/*
 * Keeps an ongoing, non-clearable notification that opens QuickWordSearchActivity, and shows or
 * hides it by app and lock-screen state. onCreate builds the notification once and starts a
 * KeyguardWatcher thread; onDestroy interrupts that thread. The thread polls every second. While
 * the application reports isForeground, it shows the notification if AppUtils says the app is not
 * in background or the keyguard restricts input, and cancels it otherwise. The state field stops
 * it from posting or cancelling again on every tick.
 */
package com.quavivik.dict.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.activity.QuickWordSearchActivity;

import com.quavivik.common.util.AppUtils;

import common.ErrorLogger;

public class QuickSearchService extends Service {

    /**
     * state starts at 0, which is neither shown nor cancelled, so the first poll that qualifies
     * always posts or cancels.
     */
    private static final int STATE_SHOWN = 1;
    private static final int STATE_CANCELLED = 2;
    /**
     * Show and cancel use the same id, so a cancel removes exactly the notification that show
     * posted.
     */
    private static final int NOTIFICATION_ID = 0;
    private NotificationManager notificationManager;
    private KeyguardManager keyguardManager;
    private Notification notification;
    private int state = 0;
    private final KeyguardWatcher watcher = new KeyguardWatcher();
    private int reserved = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupNotification();
        watcher.start();
    }

    @Override
    public void onDestroy() {
        watcher.interrupt();
        super.onDestroy();
    }

    private void setupNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        Intent it = new Intent(this, QuickWordSearchActivity.class);
        it.setAction("QUERY_QUICK");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        it.putExtra("start_from", this.getClass().getSimpleName());
        final int requestCode = (int) SystemClock.uptimeMillis();// 以当前时间作为requestCode
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, and
        // FLAG_IMMUTABLE stops other holders from changing them.
        PendingIntent pit = PendingIntent.getActivity(getApplicationContext(), requestCode, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification = new NotificationCompat.Builder(this)
                .setContentIntent(pit)
                .setWhen(System.currentTimeMillis())
                .setPriority(2)
                .setTicker(getText(R.string.notification_ticker))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getText(R.string.notification_title))
                .setContentText(getText(R.string.notification_content))
                .build();
        // Together these flags keep the user from dismissing the notification, so only
        // cancelNotification removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
    }

    private void showNotification() {
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * state is read and written only on this thread, so the show/cancel transitions need no
     * locking.
     */
    public final class KeyguardWatcher extends Thread {

        @Override
        public void run() {
            while (true) {
                try {
                    AppApplication app = (AppApplication) getApplication();
                    // When the application is not in the foreground, nothing changes and the
                    // notification keeps its last state.
                    if (app.isForeground()) {
                        final boolean kl = keyguardManager.inKeyguardRestrictedInputMode();
                        // For example, in background with the screen locked, kl is true and the
                        // notification shows; in background and unlocked, it is cancelled.
                        if (!AppUtils.isAppInBackground(getBaseContext()) || kl) {
                            if (state != STATE_SHOWN) {
                                state = STATE_SHOWN;
                                showNotification();
                            }
                        } else {
                            if (state != STATE_CANCELLED) {
                                state = STATE_CANCELLED;
                                cancelNotification();
                            }
                        }
                    }
                    // If onDestroy interrupts the thread while it is elsewhere in the loop, this
                    // sleep throws at once, and the loop ends.
                    sleep(1000);
                } catch (InterruptedException e) {
                    ErrorLogger.log("", "", e);
                    break;
                } catch (Throwable ex) {
                    ErrorLogger.log("", "", ex);
                    break;
                }
            }
        }
    }


}
