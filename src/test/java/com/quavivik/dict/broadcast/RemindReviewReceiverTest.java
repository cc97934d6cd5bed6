package com.quavivik.dict.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.ReviewReminderNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The review alarm's broadcast posts the reminder and schedules the next day's alarm. */
@RunWith(RobolectricTestRunner.class)
public class RemindReviewReceiverTest {

    /** ReviewReminderNotification keeps the AlarmManager of the application that made it: start from a new one. */
    @Before
    public void newReminder() throws Exception {
        java.lang.reflect.Field instance = ReviewReminderNotification.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void reviewNotifySchedulesNextAlarmOtherActionsDoNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        RemindReviewReceiver receiver = new RemindReviewReceiver();

        receiver.onReceive(app, new Intent("OTHER"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        long before = System.currentTimeMillis();
        receiver.onReceive(app, new Intent(ReviewReminderNotification.ACTION_REVIEW_NOTIFY));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long trigger = alarm.getTriggerAtMs();
        assertEquals(1, Math.round((trigger - before) / 86400000.0));
    }
}
