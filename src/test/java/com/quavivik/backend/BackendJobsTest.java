package com.quavivik.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quavivik.pushsdk.model.QuavivikPushMessageConvertor;
import com.quavivik.pushsdk.service.PushSdkService;
import com.quavivik.silence.SilenceModeManager;
import com.quavivik.silence.SilenceScope;
import com.quavivik.silence.SilenceSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The jobs that call the app's backend, run from their entry points against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The silence config fetched at start is stored, and the next start grays the whole app. */
    @Test
    public void silenceConfigFetchStoresGlobalScope() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("SilenceMode", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SilenceSettings.SILENCE_FLAG_KEY, false).commit();
        StandInServer.SILENCED.add("all");
        try {
            // The config URL the code holds (a static that an earlier test in this sandbox may have changed).
            SilenceModeManager.INSTANCE.init(app, "https://silence-config.example/config");
            // The flag and the scope are written one after the other: wait for both.
            await("config stored", () -> prefs.getBoolean(SilenceSettings.SILENCE_FLAG_KEY, false)
                    && prefs.getInt(SilenceSettings.SILENCE_SCOPE_KEY, 0) == 1);
            assertEquals(1, prefs.getInt(SilenceSettings.SILENCE_SCOPE_KEY, 0));
            SilenceSettings.init(app, null);
            assertEquals(SilenceScope.GLOBE, SilenceSettings.getSilenceScope());
        } finally {
            StandInServer.SILENCED.clear();
        }
    }

    /** A push message that arrives is reported to the push tracking host as "arrived". */
    @Test
    public void arrivedPushMessageIsReported() throws Exception {
        Intent start = new Intent("com.quavivik.pushsdk.server.MESSAGE_RECEIVE")
                .putExtra("data", new QuavivikPushMessageConvertor().convert("t", "{\"content\":\"c\",\"mode\":0}", ""))
                .putExtra("msg_id", "mid-4711");
        Robolectric.buildService(PushSdkService.class, start).create().startCommand(0, 1);
        await("report received", () -> {
            synchronized (StandInServer.EVENTS) {
                return StandInServer.EVENTS.stream().anyMatch(event -> event.contains("mid-4711"));
            }
        });
    }

    /** A push message whose icon can't be fetched is still shown, without the icon. */
    @Test
    public void pushMessageWithUnfetchableIconIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent("com.quavivik.pushsdk.server.MESSAGE_RECEIVE")
                .putExtra("data", new QuavivikPushMessageConvertor().convert("t",
                        "{\"content\":\"c-4712\",\"mode\":1,\"icon\":\"http://static.example/push/missing.png\"}", ""))
                .putExtra("msg_id", "mid-4712");
        Robolectric.buildService(PushSdkService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification shown", () -> {
            ShadowLooper.idleMainLooper();
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if ("c-4712".equals(String.valueOf(shadowOf(notification).getContentText()))) {
                    return true;
                }
            }
            return false;
        });
    }
}
