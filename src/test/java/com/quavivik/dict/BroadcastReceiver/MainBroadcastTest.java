package com.quavivik.dict.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.ui.activity.SplashActivity;
import com.quavivik.pushsdk.model.QuavivikPushMessageConvertor;
import com.quavivik.pushsdk.service.PushSdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A message the push service receives reaches MainBroadcast, which shows it as a notification opening the app. */
@RunWith(RobolectricTestRunner.class)
public class MainBroadcastTest {

    @Test
    public void pushMessageIsNotifiedAndOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent("com.quavivik.pushsdk.server.MESSAGE_RECEIVE")
                .putExtra("data", new QuavivikPushMessageConvertor().convert("t", "{\"content\":\"Review now\",\"mode\":0}", ""))
                .putExtra("msg_id", "mid-50");
        Robolectric.buildService(PushSdkService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        // a tap goes through the push service, which sends on MainBroadcast's intent
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildService(PushSdkService.class, tap).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }
}
