package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavivik.browser.WebViewRegistry;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/** The club page opens in the X5 browser screen, and the page's title event reaches its header. */
@RunWith(RobolectricTestRunner.class)
public class LeagueActivityTest {

    @Test
    public void clubPageLoadsAndTakesThePageTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        // the scheme screen opens it
        android.app.Activity scheme = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LeagueActivity.start(scheme);
        Intent started = shadowOf(scheme).getNextStartedActivity();
        ActivityController<LeagueActivity> controller = Robolectric.buildActivity(LeagueActivity.class, started).setup();
        LeagueActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerUrls.getCihuiUrl(), activity.getWebView().getUrl());

        // the page calls its bridge (registered under the key the screen was opened with)
        Object bridge = WebViewRegistry.getInstance().getJsEvent(started.getStringExtra("web_view_js_event_key_of_time"));
        Method titleCallback = bridge.getClass().getMethod("getPageTitleCallback", String.class);
        titleCallback.setAccessible(true);
        titleCallback.invoke(bridge, "{\"title\":\" Words club\\n\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Words club", ((TextView) activity.findViewById(R.id.bbs_title)).getText().toString());

        controller.destroy();
        assertEquals(null, WebViewRegistry.getInstance().getJsEvent("dict_club_js_event"));
    }
}
