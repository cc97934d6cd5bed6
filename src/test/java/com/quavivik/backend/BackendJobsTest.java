package com.quavivik.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

    /** J46: the silence config fetched at start is stored, and the next start grays the whole app. */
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

    /** J50: a push message that arrives is reported to the push tracking host as "arrived". */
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
}
