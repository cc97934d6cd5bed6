package com.quavivik.account.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.utils.WeiboAuthUtils;
import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weibo account a Weibo login left (SinaLogin saves its token) is bound to the logged-in
 * account through AccountSdk.launchAccount, against the stand-in; one Weibo account binds to one user.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialBindTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static List<String> launch(Application app, long userId) throws InterruptedException {
        AccountHosts.ACCOUNTS.putIfAbsent(userId, new AccountHosts.Account(userId, "user" + userId, "", "", ""));
        StandInBackend.login(app, userId);
        WeiboAuthUtils.saveWeiboToken(app, "wb-uid-7", "wb-token");
        List<String> results = new ArrayList<>();
        AccountSdk.launchAccount(app, new WeiboAuthUtils.WeiboAuthCallback() {
            @Override
            public void onSuccess() {
                results.add("bound");
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                results.add("failed:" + errCode);
            }
        });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AccountManager.getInstance().logout(app);
        return results;
    }

    @Test
    public void weiboAccountBindsToOneUserOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        assertEquals(List.of("bound"), launch(app, 1001));
        assertEquals(Long.valueOf(1001), AccountHosts.BINDINGS.get("1001:wb-uid-7"));
        assertEquals(List.of("failed:-1"), launch(app, 1002));
    }
}
