package com.quavivik.dict.source.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import callback.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class ShareUnlockTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Share to unlock: once the signed-in user's share is recorded, the server reports the section unlocked and the app keeps it so. */
    @Test
    public void shareUnlocksTheSection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        StandInBackend.login(app, 1004);
        AccountRemoteSource source = new AccountRemoteSource();
        AtomicReference<String> unlocked = new AtomicReference<>();

        source.cancelAccount();
        for (int i = 0; i < 300 && unlocked.get() == null; i++) {
            source.loadAccount(new ResultCallback<String>() {
                @Override public void onNewResult(String data) { unlocked.set(data); }
                @Override public void onFailure(Throwable e) { }
            });
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        AccountManager.getInstance().logout(app);

        assertEquals("", unlocked.get());
        assertTrue(PreferenceUtils.getUnscopedBoolean(app, "IS_PUPRESS_UNLOCK", false, "statistics_config"));
    }
}
