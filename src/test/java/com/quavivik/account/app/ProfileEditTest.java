package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.register.SecurityStatus;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** J33: the profile screens, against the account host's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static EditTextUpdateActivity nicknameScreen(String nickname) {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        String[] tokens = AccountHosts.issueTokens(1001);
        UserInfo user = new UserInfo();
        user.setUserId(1001);
        user.setAccessToken(tokens[0]);
        user.setRefreshToken(tokens[1]);
        AccountManager.getInstance().loginByAccount(app, user);

        Intent intent = new Intent(app, EditTextUpdateActivity.class)
                .putExtra(EditTextUpdateActivity.EXTRA_TITLE, "Nickname")
                .putExtra(EditTextUpdateActivity.EXTRA_EDIT_TEXT, "Reader")
                .putExtra(EditTextUpdateActivity.EXTRA_EDIT_TYPE, EditTextUpdateActivity.EditTextUpdateType.NICKNAME.name());
        ActivityController<EditTextUpdateActivity> controller = Robolectric.buildActivity(EditTextUpdateActivity.class, intent).setup();
        EditTextUpdateActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.user_name_edit)).setText(nickname);
        screen.findViewById(R.id.button_ok).performClick();
        return screen;
    }

    /** A nickname with characters the validator refuses is not sent and the screen stays. */
    @Test
    public void invalidNicknameIsNotSent() throws Exception {
        String before = AccountHosts.ACCOUNTS.get(1001L).nickName;
        EditTextUpdateActivity screen = nicknameScreen("Night Reader");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(before, AccountHosts.ACCOUNTS.get(1001L).nickName);
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /** The nickname screen sends the new name; the account's info then carries it. */
    @Test
    public void nicknameChangeReachesTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditTextUpdateActivity screen = nicknameScreen("NightReader");
        await("screen closed", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("NightReader", AccountHosts.ACCOUNTS.get(1001L).nickName);

        UserInfo[] fetched = new UserInfo[1];
        AccountManager.getInstance().fetchUserInfo(new AccountManager.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                fetched[0] = userInfo;
            }

            @Override
            public void onFailed(boolean needRelogin) {
            }
        });
        await("info read", () -> fetched[0] != null);
        assertEquals("NightReader", fetched[0].getNickName());
        AccountManager.getInstance().logout(app);
    }

    /** A first password is set through the password screen; the host's new token pair replaces the session's. */
    @Test
    public void firstPasswordRenewsTheTokens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        String[] tokens = AccountHosts.issueTokens(1001);
        UserInfo user = new UserInfo();
        user.setUserId(1001);
        user.setAccessToken(tokens[0]);
        user.setRefreshToken(tokens[1]);
        AccountManager.getInstance().loginByAccount(app, user);
        assertFalse(SecurityStatus.INSTANCE.isPasswordSet());

        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((NewPasswordEditText) screen.findViewById(R.id.modify_password_new_password)).getEditText().setText("QuietLamp42");
        screen.findViewById(R.id.button_confirm).performClick();
        await("screen closed", screen::isFinishing);
        String token = AccountManager.getInstance().getAccessToken2();
        assertTrue(token, !token.equals(tokens[0]) && AccountHosts.ACCESS_TOKENS.get(token) == 1001L);
        assertTrue(AccountHosts.PASSWORDS.containsKey(1001L));
        assertTrue(SecurityStatus.INSTANCE.isPasswordSet());
        AccountManager.getInstance().logout(app);
    }
}
