package com.quavivik.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavivik.js.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HJWebViewBridgeTest {

    /** J34: the page's HJApp.device_info call comes back to it as the JSON callback script. */
    @Test
    public void deviceInfoCallReturnsJsonCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebView webView = new HJWebView(host);
        JsBridge bridge = new JsBridge();
        bridge.registerContext(host);
        bridge.setJSCallback(webView);
        webView.handle(bridge);
        webView.loadUrl("https://m.example/page.html");

        ShadowWebView shadow = shadowOf(webView);
        JsBridge hjApp = (JsBridge) shadow.getJavascriptInterface("HJApp");
        hjApp.device_info("", "onInfo");
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadow.getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('onInfo',{"));
        assertTrue(script, script.contains("\"status\":0"));
        assertTrue(script, script.contains("\"" + host.getPackageName() + "\""));
    }

    /** An asset:// page is served under the local base address, and that address is loaded. */
    @Test
    public void assetPageLoadsUnderLocalBaseAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebViewLayout layout = new HJWebViewLayout(host, "asset_page");
        layout.loadPage("asset://web/index.html", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://com.quavivik.local/index.html", shadowOf(layout.getWebView()).getLastLoadedUrl());
    }
}
