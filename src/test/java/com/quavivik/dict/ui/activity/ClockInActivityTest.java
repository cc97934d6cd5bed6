package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.review.ReviewDataAgent;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.PreferenceHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/** Clock-in calendar: a guest who reviewed today opens the calendar, sees the day count and today is stored as the last clock-in. */
@RunWith(RobolectricTestRunner.class)
public class ClockInActivityTest {

    @Test
    public void guestClockInShowsCountAndStoresLastDate() {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Context context = RuntimeEnvironment.getApplication();
        String today = CalendarExtKt.formatDate(Calendar.getInstance());
        ReviewDataAgent.saveLocalClockInDates(new ArrayList<>(Collections.singletonList(today)), 0, new Date());
        PreferenceHelper2.putInt(context, "REVIEW_CONFIG_0", "CLOCK_IN_DAYS_COUNT", 3);

        ActivityController<ClockInActivity> controller = Robolectric.buildActivity(ClockInActivity.class).setup();
        ClockInActivity activity = controller.get();

        assertTrue(((TextView) activity.findViewById(R.id.clock_in_text_info)).getText().toString().contains("3"));
        assertEquals(today, PreferenceHelper2.getString(activity, "REVIEW_CONFIG_0", "CLOCK_IN_LAST_CLOCKIN"));
        controller.destroy(); // lets go of the share listener it set on the shared ShareHelper
    }
}
