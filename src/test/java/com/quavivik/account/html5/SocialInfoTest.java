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

    /** The login page asks for the Weibo account and for one-key login; neither Weibo nor a carrier
     *  gateway is here, so the page hears that each failed. */
    @Test
    public void socialSignInFailureReachesTheLoginPage() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        for (String platform : new String[] {"weibo", "onekey"}) {
            List<String> scripts = new ArrayList<>();
            LoginJSEvent event = new LoginJSEvent();
            event.registerContext(Robolectric.buildActivity(Activity.class).setup().get());
            event.setJSCallback(scripts::add);

            event.account_getSocialInfo("{\"platform\":\"" + platform + "\"}", "onSocial");
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(platform + " " + scripts, scripts.size() == 1 && scripts.get(0).contains("'onSocial'") && scripts.get(0).contains("\"status\":-1"));
        }
    }
}
