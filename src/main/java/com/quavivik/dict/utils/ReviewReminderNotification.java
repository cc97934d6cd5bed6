/*
 * Posts a daily reminder listing how many words are due for review and keeps a repeating alarm
 * that triggers the next reminder. The alarm fires a broadcast with ACTION_REVIEW_NOTIFY. Each
 * call to showReviewNotification checks the due-word count, posts a notification only when it is
 * non-zero, and then re-arms the alarm for the next configured clock time. cancelAlarm and
 * scheduleRepeatingAlarm build PendingIntents with the same action and request code so they target
 * the same alarm.
 */
package com.quavivik.dict.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;

import java.util.Calendar;

public class ReviewReminderNotification {

    public static final String ACTION_REVIEW_NOTIFY = "REVIEW_NOTIFY";

    /**
     * Shared by scheduling and cancelling; the alarm can only be cancelled if both PendingIntents
     * match on this code and the intent action.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Separate from the quick-search ID, 1001, so the two notifications do not replace each other.
     */
    private static final int NOTIFICATION_ID = 1002;
    private static final String CHANNEL_ID = "quavivik_dict_remind_review";
    private static final String CHANNEL_NAME = "单词复习提醒";

    private static ReviewReminderNotification instance = null;

    private Context context;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    private ReviewReminderNotification() {
        context = AppApplication.appContext;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance on API 26+ lets the reminder pop up with sound, unlike the silent
            // quick-search channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private NotificationCompat.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, CHANNEL_ID);
        }
        return new NotificationCompat.Builder(context);
    }

    private Notification buildReviewNotification(String msg) {
        // A VIEW intent for the app's glossary URI, so tapping the notification opens the word
        // list through whatever activity handles that URI.
        Intent queryIntent = new Intent("android.intent.action.VIEW", Uri.parse("hjdict://dict.example/glossary"));
        queryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent queryPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for the same intent before
            // making a new one; FLAG_IMMUTABLE is required from API 31.
            queryPendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(),
                    queryIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            queryPendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(),
                    queryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        Notification notification = createBuilder(context)
                .setContentIntent(queryPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(DictAppUtils.getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setColor(context.getResources().getColor(R.color.translate_mic_bg_normal))
                .setContentTitle(context.getString(R.string.notification_title)).setContentText(msg)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Returns the next trigger time in epoch milliseconds. With a stored clock time, it uses the
     * parsed time and adds one day if that time is already past, so a stored 08:00 checked at
     * 09:30 gives 08:00 the next day. Without one, it is exactly 24 hours from now.
     */
    private long getNextRemindTimeMillis() {
        Calendar now = Calendar.getInstance();
        String remindTimeStr = PreferenceHelper2.getString5(context, "statistics_config", "REVIEW_REMIND_CLOCK_TIME");
        // Both an empty and a missing preference count as unset.
        if (!TextUtils.isEmpty(remindTimeStr)) {
            Calendar remindTime = CalendarExtKt.parseTime(remindTimeStr);
            if (now.after(remindTime)) {
                remindTime.add(Calendar.DAY_OF_MONTH, 1);
            }
            return remindTime.getTimeInMillis();
        }
        now.add(Calendar.DAY_OF_MONTH, 1);
        return now.getTimeInMillis();
    }

    /**
     * Synchronized lazy singleton, so the channel is created once per process.
     */
    public static synchronized ReviewReminderNotification getInstance() {
        if (instance == null) {
            instance = new ReviewReminderNotification();
        }
        return instance;
    }

    public void cancelAlarm() {
        Intent notifyIntent = new Intent(ACTION_REVIEW_NOTIFY);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                    notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                    notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // AlarmManager cancels any alarm whose PendingIntent matches this one's action and request
        // code.
        alarmManager.cancel(pendingIntent);
    }

    public void showReviewNotification() {
        // A count of zero skips the notification but still re-arms the alarm below, so tomorrow's
        // check still happens.
        long reviewWordCount = new ReviewWordHelper().getNeedReviewWordCount();
        if (reviewWordCount != 0) {
            // The string resource receives the count as its format argument.
            Notification notification = buildReviewNotification(String.format(context.getString(R.string.notification_content_reviewNotify), reviewWordCount));
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
        // On KitKat and later every shown reminder re-arms the alarm from the newly computed next
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scheduleRepeatingAlarm();
        }
    }

    public void scheduleRepeatingAlarm() {
        Intent notifyIntent = new Intent(ACTION_REVIEW_NOTIFY);
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                    notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                    notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Setting an alarm with a matching PendingIntent replaces the earlier one, so repeated
        // calls never stack alarms; the interval is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getNextRemindTimeMillis(),
                24 * 60 * 60 * 1000, pendingIntent);
    }
}
