package com.quavivik.account.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The web login page's JS events, against the account host's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJSEventTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final List<String> scripts = new ArrayList<>();

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    private LoginJSEvent page() {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        AccountManager.getInstance().logout(app);
        LoginJSEvent event = new LoginJSEvent();
        event.registerContext(Robolectric.buildActivity(Activity.class).setup().get());
        event.setJSCallback(scripts::add);
        return event;
    }

    /** The page's login hands its cookie to the app, which turns it into the account's session. */
    @Test
    public void loginSuccessOpensTheSessionOfTheCookiesUser() throws Exception {
        LoginJSEvent event = page();
        String cookie = AccountHosts.issueCookie(1001);
        event.account_loginSuccess("{\"cookie\":\"" + cookie + "\",\"password\":\"pw\"}", "onLogin");
        await("logged in", () -> AccountManager.getInstance().isLogin());
        assertEquals(1001, AccountManager.getInstance().getUserId());
        assertEquals("reader", AccountManager.getInstance().getPreviousUserName());
        assertEquals("pw", AccountManager.getInstance().getPreviousPassword());
        assertFalse(AccountManager.getInstance().getUserInfo().isGuest());
    }

    /** A cookie the host does not know leaves the app logged out and tells the page. */
    @Test
    public void unknownCookieFailsTheLogin() throws Exception {
        LoginJSEvent event = page();
        event.account_loginSuccess("{\"cookie\":\"club-forged\"}", "onLogin");
        await("page told", () -> scripts.stream().anyMatch(s -> s.contains("onLogin")));
        assertFalse(AccountManager.getInstance().isLogin());
    }

    /** Guest trial: the host makes an anonymous account and the app logs in as that guest. */
    @Test
    public void trialLoginLogsInAGuest() throws Exception {
        LoginJSEvent event = page();
        event.account_trialLogin("{}", "onTrial");
        await("guest logged in", () -> AccountManager.getInstance().isLogin());
        assertTrue(AccountManager.getInstance().getUserInfo().isGuest());
        assertTrue(scripts.stream().anyMatch(s -> s.contains("onTrial")));
    }
}
