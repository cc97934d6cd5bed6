/*
 * Builds a download progress notification from the fields of a NotificationBuilder. On Android O
 * and later it first registers a low-importance channel inside a channel group, and it ties the
 * compat builder to that channel. Title and text come from the builder's title and text. When text
 * is empty they fall back to a whole-percent string of progress over maxProgress. When
 * AndroidVersionUtils.shouldMergeTitle() is true, both are joined into the title alone. Channel
 * ids and names come from app.notification.NotificationHelper, a class in another package with the
 * same simple name, so it is always written fully qualified.
 */
package com.quavivik.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.quavivik.common.util.AndroidVersionUtils;

import java.text.DecimalFormat;

import app.notification.NotificationBuilder;

public class NotificationHelper {

    @TargetApi(26)
    public static Notification buildNotification(Context context, NotificationBuilder notificationBuilder) {

        // A null argument is replaced by the defaults from NotificationBuilder.create(), so the
        // field reads below can't dereference null.
        if (null == notificationBuilder) {
            notificationBuilder = NotificationBuilder.create();
        }

        NotificationCompat.Builder builder;

        if (AndroidVersionUtils.isHigherAndroidO()) {
            // 创建 NotificationChannel
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(app.notification.NotificationHelper.getChannelGroupId(context), app.notification.NotificationHelper.getChannelGroupName());
            // The group is registered before the channel because the channel joins it by the same
            // group id further down.
            app.notification.NotificationHelper.getNotificationManager(context).createNotificationChannelGroup(notificationChannelGroup);
            // IMPORTANCE_LOW shows the notification without a sound, which suits frequent progress
            // updates.
            NotificationChannel notificationChannel = new NotificationChannel(app.notification.NotificationHelper.getDownloadChannelId(context), app.notification.NotificationHelper.getDownloadChannelName(), NotificationManager.IMPORTANCE_LOW);

            notificationChannel.enableLights(false); // 是否开启指示灯
            notificationChannel.setLightColor(Color.RED); // 指示灯颜色
            notificationChannel.setShowBadge(false); // 是否在久按桌面图标时显示此渠道的通知
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setDescription(app.notification.NotificationHelper.getDownloadChannelDescription());
            notificationChannel.setBypassDnd(true); //设置绕过免打扰模式
            notificationChannel.setGroup(app.notification.NotificationHelper.getChannelGroupId(context));
            notificationChannel.setVibrationPattern(null);
            notificationChannel.enableVibration(false);
            app.notification.NotificationHelper.getNotificationManager(context).createNotificationChannel(notificationChannel);
            // From O on, a notification must name a channel, so the builder is bound to the
            // download channel id created just above.
            builder = new NotificationCompat.Builder(context, app.notification.NotificationHelper.getDownloadChannelId(context));
        } else {
            // Before O there are no channels, so the builder is made without a channel id.
            builder = new NotificationCompat.Builder(context);
        }

        if (AndroidVersionUtils.shouldMergeTitle()) {
            // The float cast avoids integer division, which would give 0 for any progress below
            // the maximum. For example, progress 50 of 200 gives 0.25, formatted as "25%", so the
            // title "File" becomes "File 25%".
            builder.setContentTitle(notificationBuilder.title + " " + (TextUtils.isEmpty(notificationBuilder.text) ? new DecimalFormat("##%").format((float) notificationBuilder.progress / notificationBuilder.maxProgress) : notificationBuilder.text));
        } else {
            builder.setContentTitle(notificationBuilder.title)
                    .setContentText(TextUtils.isEmpty(notificationBuilder.text) ? new DecimalFormat("##%").format((float) notificationBuilder.progress / notificationBuilder.maxProgress) : notificationBuilder.text);
        }
        // Auto-cancel removes the notification when its content intent is tapped. Only-alert-once
        // keeps repeated progress updates from alerting again.
        builder.setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(notificationBuilder.contentIntent)
                .setDeleteIntent(notificationBuilder.deleteIntent)
                .setSmallIcon(notificationBuilder.smallIcon > 0 ? notificationBuilder.smallIcon : R.drawable.notification_download_icon)
                .setLargeIcon(notificationBuilder.largeIcon)
                .setTicker(notificationBuilder.ticker)
                .setProgress(notificationBuilder.maxProgress, notificationBuilder.progress, false);
        // The value 1 equals Notification.DEFAULT_SOUND. On O and later, sound is decided by the
        // channel rather than by these defaults.
        if (notificationBuilder.sound)
            builder.setDefaults(1);
        return builder.build();
    }

}
