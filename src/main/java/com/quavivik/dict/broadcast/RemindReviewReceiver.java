package com.quavivik.dict.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.utils.ReviewReminderNotification;

/**
 * Registered by MainActivity for the review alarm's broadcast (REVIEW_NOTIFY): posts the review
 * reminder, which also schedules the next day's alarm.
 */
public class RemindReviewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ReviewReminderNotification.ACTION_REVIEW_NOTIFY.equals(intent.getAction())) {
            ReviewReminderNotification.getInstance().showReviewNotification();
        }
    }
}
