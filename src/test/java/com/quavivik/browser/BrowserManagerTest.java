package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserManagerTest {

    /** J34: a page opened through BrowserManager starts the web screen, which loads the url. */
    @Test
    public void openWithDefaultsStartsScreenThatLoadsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        String url = "https://m.example/page.html";
        BrowserManager.getInstance().openWithDefaults(app, url);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(HJWebViewActivity.class.getName(), started.getComponent().getClassName());

        HJWebViewActivity activity = Robolectric.buildActivity(HJWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(activity.getWebView()).getLastLoadedUrl());
    }
}
