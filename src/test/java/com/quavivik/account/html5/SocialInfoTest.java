package com.quavivik.account.html5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavivik.dict.framework.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialInfoTest {

    /** J31: the login page asks for the Weibo account; Weibo is not here, so the page hears that it failed. */
    @Test
    public void weiboSignInFailureReachesTheLoginPage() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        List<String> scripts = new ArrayList<>();
        LoginJSEvent event = new LoginJSEvent();
        event.registerContext(Robolectric.buildActivity(Activity.class).setup().get());
        event.setJSCallback(scripts::add);

        event.account_getSocialInfo("{\"platform\":\"weibo\"}", "onSocial");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scripts.toString(), scripts.size() == 1 && scripts.get(0).contains("'onSocial'") && scripts.get(0).contains("\"status\":-1"));
    }

    /** J31: one-key login through the login page; there is no carrier gateway, so the page hears that it failed. */
    @Test
    public void oneKeySignInFailureReachesTheLoginPage() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        List<String> scripts = new ArrayList<>();
        LoginJSEvent event = new LoginJSEvent();
        event.registerContext(Robolectric.buildActivity(Activity.class).setup().get());
        event.setJSCallback(scripts::add);

        event.account_getSocialInfo("{\"platform\":\"onekey\"}", "onSocial");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scripts.toString(), scripts.size() == 1 && scripts.get(0).contains("'onSocial'") && scripts.get(0).contains("\"status\":-1"));
    }
}
