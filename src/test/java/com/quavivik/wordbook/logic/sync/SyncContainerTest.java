package com.quavivik.wordbook.logic.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J18: a word book sync runs SyncContainer's steps, each sending its request through ApiClient's
 * HTTP client. With no word book server to answer, the status step fails and the sync reports -799.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncContainerTest {

    @Test
    public void syncSendsItsRequestsAndReportsTheServerFailure() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        final int[] code = {Integer.MIN_VALUE};
        HJKitWordBookAgent.startSyncWordWithUserId(app, 7, "token", c -> code[0] = c);
        long end = System.currentTimeMillis() + 30000;
        while (code[0] == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(-799, code[0]);
    }
}
