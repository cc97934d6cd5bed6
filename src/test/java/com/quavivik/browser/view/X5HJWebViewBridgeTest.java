package com.quavivik.browser.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quavivik.browser.WebBrowserManager;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.js.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class X5HJWebViewBridgeTest {

    /** On the X5 browser screen the page's HJApp.device_info call comes back to it. */
    @Test
    public void pageCallOnX5ScreenIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        WebBrowserManager.getInstance().openWeb(app, "https://m.example/x5.html");
        Intent started = shadowOf(app).getNextStartedActivity();
        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWebView shadow = shadowOf((WebView) activity.getWebView().getView());
        JsBridge hjApp = (JsBridge) shadow.getJavascriptInterface("HJApp");
        hjApp.device_info("", "onInfo");
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadow.getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('onInfo',{"));
        assertTrue(script, script.contains("\"status\":0"));
    }
}
