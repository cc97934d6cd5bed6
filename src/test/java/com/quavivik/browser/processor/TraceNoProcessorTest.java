package com.quavivik.browser.processor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavivik.browser.DefaultWebActivity;
import com.quavivik.browser.view.HJWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceNoProcessorTest {

    /** Only pages on the listed partner domains (or their subdomains) get the trace number. */
    @Test
    public void traceNumberOnlyForListedDomains() {
        assertTrue(traceReply("https://m.partner03.example/page.html").contains("\"status\":0"));
        String refused = traceReply("https://xpartner03.example/page.html");
        assertTrue(refused, refused.contains("\"status\":-1"));
    }

    private String traceReply(String pageUrl) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebView webView = new HJWebView(host);
        DefaultWebActivity bridge = new DefaultWebActivity();
        bridge.registerContext(host);
        bridge.setJSCallback(webView);
        webView.handle(bridge);
        webView.loadUrl(pageUrl);

        bridge.tracetNo("", "onTrace");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }
}
