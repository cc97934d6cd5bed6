package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.manager.ActivityStackManager;
import com.quavivik.dict.ui.worddetail.QuickWordDetailActivity;
import com.quavivik.dict.utils.QuickSearchNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** With quick search on, leaving the app posts the quick search notification; it opens quick word search, whose word opens the quick detail. */
@RunWith(RobolectricTestRunner.class)
public class QuickWordSearchTest {

    @Test
    public void leavingTheAppPostsTheQuickSearchNotification() throws Exception {
        // Both keep state of the application that first used them; this test's application starts afresh.
        Field instance = QuickSearchNotification.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field started = ActivityStackManager.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        ((AtomicInteger) started.get(null)).set(0);
        AppApplication.started = false;
        AppApplication app = AppApplication.getInstance();
        app.startApp();
        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.QUICK_FUNCTION_STATUS_ID, "open");

        ActivityController<ReviewIntroActivity> shown = Robolectric.buildActivity(ReviewIntroActivity.class).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        shown.pause().stop();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QuickWordSearchActivity.class.getName(), open.getComponent().getClassName());
        QuickWordSearchActivity quick = Robolectric.buildActivity(QuickWordSearchActivity.class, open).setup().get();
        ((EditText) quick.findViewById(R.id.word_search_search_text)).setText("apple");
        Thread.sleep(300); // the app drops a click that comes within 300 ms of the last one (another test's)
        quick.findViewById(R.id.word_search_search).performClick();
        assertEquals(QuickWordDetailActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quick.isFinishing());
    }
}
