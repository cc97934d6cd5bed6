package com.quavivik.common.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the system lets this app post notifications (the notification settings screen shows it).
 */
public class NotificationUtils {

    public static boolean getNotificationStatus(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
