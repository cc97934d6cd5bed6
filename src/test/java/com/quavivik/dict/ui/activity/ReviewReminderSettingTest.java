package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.ReviewReminderNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Review reminders: switched on and off in the word book settings, the time set in the reminder dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReviewReminderSettingTest {

    /** ReviewReminderNotification keeps the AlarmManager of the application that made it: start and leave without one. */
    @Before
    @After
    public void newReminder() throws Exception {
        java.lang.reflect.Field instance = ReviewReminderNotification.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void reminderIsScheduledTimedAndCancelled() {
        GlossarySettingsActivity activity = Robolectric.buildActivity(GlossarySettingsActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        activity.findViewById(R.id.settings_glossary_remindReview).performClick();
        assertTrue(PreferenceHelper2.getBoolean(activity, "statistics_config", "REVIEW_REMIND_IS_SETUP"));
        assertEquals(ReviewReminderNotification.ACTION_REVIEW_NOTIFY,
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());

        activity.findViewById(R.id.settings_glossary_remindLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.remind_review_confirm).performClick();
        assertFalse(dialog.isShowing());
        String time = PreferenceHelper2.getString(activity, "statistics_config", "REVIEW_REMIND_CLOCK_TIME");
        assertTrue(time, time.matches("\\d+:\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.settings_glossary_remindTime)).getText().toString().contains(time));

        activity.findViewById(R.id.settings_glossary_remindReview).performClick();
        assertFalse(PreferenceHelper2.getBoolean(activity, "statistics_config", "REVIEW_REMIND_IS_SETUP"));
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
