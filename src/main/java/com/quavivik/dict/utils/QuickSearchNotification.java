/*
 * Keeps a single, prebuilt ongoing-style notification that opens the quick word search screen.
 * getInstance creates it on first use from the application context, registers a low-importance
 * channel on Android 8.0+, and builds the Notification once. Later calls to showNotification and
 * cancelNotification reuse that same object and ID, so showing again replaces it rather than
 * adding a second one.
 */
package com.quavivik.dict.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.activity.QuickWordSearchActivity;

public class QuickSearchNotification {
    public static final String ACTION_QUERY_QUICK = "QUERY_QUICK";

    /**
     * A fixed ID means notify replaces and cancel removes the same entry; it must differ from the
     * review reminder's ID, 1002.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "quavivik_dict_quick_search";
    /**
     * User-visible channel label shown in the system notification settings.
     */
    private static final String CHANNEL_NAME = "快速查词";

    private static QuickSearchNotification instance = null;

    private Context context;
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * The application context lets the singleton outlive any single activity; the channel must
     * exist before notifying on API 26+, and creating it again with the same ID is harmless.
     */
    private QuickSearchNotification() {
        context = AppApplication.appContext;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
        }
        // Built only once, so the tap intent, timestamp and texts are fixed for the singleton's
        // lifetime.
        notification = buildNotification();
    }

    private NotificationCompat.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, CHANNEL_ID);
        }
        // Before API 26 there are no channels, so the builder is created without one.
        return new NotificationCompat.Builder(context);
    }

    private Notification buildNotification() {
        Intent intent = new Intent(context, QuickWordSearchActivity.class);
        intent.setAction(ACTION_QUERY_QUICK);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task so the search screen opens fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("start_from", "Notification");
        int flag;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_UPDATE_CURRENT keeps the extras current if a matching intent already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, flag);

        return createBuilder(context)
                .setSmallIcon(DictAppUtils.getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setColor(context.getResources().getColor(R.color.translate_mic_bg_normal))
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(2)
                .setTicker(context.getText(R.string.notification_ticker_quickSearch))
                .setContentTitle(context.getText(R.string.notification_title))
                .setContentText(context.getText(R.string.notification_content_quickSearch))
                .setSound(null)
                .setVibrate(null)
                .setLights(0, 0, 0)
                .build();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce only one instance.
     */
    public static synchronized QuickSearchNotification getInstance() {
        if (instance == null) {
            instance = new QuickSearchNotification();
        }
        return instance;
    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public void showNotification() {
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
