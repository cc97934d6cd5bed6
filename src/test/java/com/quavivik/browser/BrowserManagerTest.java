package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserManagerTest {

    /** A page opened through BrowserManager starts the web screen, which loads the url. */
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

    /** The X5 browser (WebBrowserManager.openWeb) starts its screen, whose X5 view loads the url. */
    @Test
    public void openWebStartsX5ScreenThatLoadsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        String url = "https://m.example/x5.html";
        WebBrowserManager.getInstance().openWeb(app, url);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(X5HJWebViewActivity.class.getName(), started.getComponent().getClassName());

        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, activity.getWebView().getUrl());
    }

    /** Back from a page with a forward entry also skips the earlier entries of the same url. */
    @Test
    public void backSkipsSameUrlEntriesBeforeCurrentPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(host);
        shadowOf(view).pushEntryToHistory("https://m.example/a.html");
        shadowOf(view).pushEntryToHistory("https://m.example/b.html");
        shadowOf(view).pushEntryToHistory("https://m.example/b.html");
        shadowOf(view).pushEntryToHistory("https://m.example/c.html");
        view.goBack();

        BrowserManager.getInstance().getBackPressListener().onBackPressed(view, host);

        assertEquals("https://m.example/a.html", view.getUrl());
    }
}
