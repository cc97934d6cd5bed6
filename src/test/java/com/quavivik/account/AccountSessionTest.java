package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.resp.RefreshTokenResponse;
import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.framework.app.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The session kept by AccountManager, against the account host's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final List<String> events = new ArrayList<>();

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    private AccountManager loggedIn(Application app, String[] tokens) {
        ((AppApplication) app).startApp();
        AccountManager manager = AccountManager.getInstance();
        manager.clearListeners();
        manager.addListener(new AccountManager.AccountListener() {
            @Override
            public void onLogin(UserInfo user) {
                events.add("login:" + user.getUserId());
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }

            @Override
            public void onModifyAccount(UserInfo user) {
                events.add("modify:" + user.getAccessToken());
            }
        });
        UserInfo user = new UserInfo();
        user.setUserId(1001);
        user.setUserName("reader");
        user.setAccessToken(tokens[0]);
        user.setRefreshToken(tokens[1]);
        manager.loginByAccount(app, user);
        return manager;
    }

    private static UserInfo saved(Application app) {
        return JsonUtils.fromJson(PreferenceHelper.getInstance(app).getString("userinfo", ""), UserInfo.class);
    }

    /** Log in, refresh the token, read the user's info with the new token, log out. */
    @Test
    public void loginRefreshUserInfoLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] tokens = AccountHosts.issueTokens(1001);
        AccountManager manager = loggedIn(app, tokens);
        assertTrue(manager.isLogin());
        assertEquals(tokens[1], saved(app).getRefreshToken());
        assertEquals(tokens[0], AppConfig.getInstance().getAccessToken());

        boolean[] refreshed = new boolean[1];
        manager.requestRefreshToken(manager.getRefreshToken(), new AccountManager.RefreshTokenCallback() {
            @Override
            public void onRefreshSuccess() {
                refreshed[0] = true;
            }

            @Override
            public void onRefreshFailed(int errorCode, RefreshTokenResponse response) {
            }

            @Override
            public void onRefreshCancelled() {
            }
        });
        await("token refreshed", () -> refreshed[0]);
        String newToken = manager.getAccessToken();
        assertNotEquals(tokens[0], newToken);
        assertEquals(newToken, saved(app).getAccessToken());
        assertEquals(newToken, AppConfig.getInstance().getAccessToken());
        assertTrue(events.contains("modify:" + newToken));

        UserInfo[] fetched = new UserInfo[1];
        manager.fetchUserInfo(new AccountManager.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                fetched[0] = userInfo;
            }

            @Override
            public void onFailed(boolean needRelogin) {
            }
        });
        await("user info read", () -> fetched[0] != null);
        assertEquals("Reader", manager.getUserInfo().getNickName());
        assertEquals("13800000001", manager.getUserInfo().getMobile());

        manager.logout(app);
        assertFalse(manager.isLogin());
        assertEquals(0, saved(app).getUserId());
        assertEquals(0, AppConfig.getInstance().getUserId());
        assertEquals(List.of("login:1001", "modify:" + newToken, "modify:" + newToken, "logout"), events);
    }

    /** A refresh token the host no longer knows fails the refresh and keeps the session as it was. */
    @Test
    public void usedRefreshTokenFailsAndKeepsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] tokens = AccountHosts.issueTokens(1001);
        AccountHosts.REFRESH_TOKENS.remove(tokens[1]);
        AccountManager manager = loggedIn(app, tokens);
        int[] failure = {0};
        manager.requestRefreshToken(tokens[1], new AccountManager.RefreshTokenCallback() {
            @Override
            public void onRefreshSuccess() {
            }

            @Override
            public void onRefreshFailed(int errorCode, RefreshTokenResponse response) {
                failure[0] = response.getCode();
            }

            @Override
            public void onRefreshCancelled() {
            }
        });
        await("refresh failed", () -> failure[0] != 0);
        assertEquals(50001, failure[0]);
        assertEquals(tokens[0], manager.getAccessToken());
        assertTrue(manager.isLogin());
        manager.logout(app);
    }
}
