package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.register.SecurityStatus;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The profile screens, against the account host's stand-in. */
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

    /** Logs an account of the host in with a token pair it issued; returns the access token. */
    private static String login(Application app, long userId) {
        ((AppApplication) app).startApp();
        return StandInBackend.login(app, userId);
    }

    private static EditTextUpdateActivity editScreen(EditTextUpdateActivity.EditTextUpdateType type, String text, long userId) {
        Application app = RuntimeEnvironment.getApplication();
        login(app, userId);
        Intent intent = new Intent(app, EditTextUpdateActivity.class)
                .putExtra(EditTextUpdateActivity.EXTRA_TITLE, type.name())
                .putExtra(EditTextUpdateActivity.EXTRA_EDIT_TEXT, "Reader")
                .putExtra(EditTextUpdateActivity.EXTRA_EDIT_TYPE, type.name());
        ActivityController<EditTextUpdateActivity> controller = Robolectric.buildActivity(EditTextUpdateActivity.class, intent).setup();
        EditTextUpdateActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.user_name_edit)).setText(text);
        screen.findViewById(R.id.button_ok).performClick();
        return screen;
    }

    private static EditTextUpdateActivity nicknameScreen(String nickname) {
        return editScreen(EditTextUpdateActivity.EditTextUpdateType.NICKNAME, nickname, 1001);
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

    /**
     * A first password is set through the password screen; the host's new token pair replaces the
     * session's. The screen then changes it, only with the right old password.
     */
    @Test
    public void firstPasswordRenewsTheTokensAndIsChangedWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String loggedIn = login(app, 1001);
        assertFalse(SecurityStatus.INSTANCE.isPasswordSet());

        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((NewPasswordEditText) screen.findViewById(R.id.modify_password_new_password)).getEditText().setText("QuietLamp42");
        screen.findViewById(R.id.button_confirm).performClick();
        await("screen closed", screen::isFinishing);
        String token = AccountManager.getInstance().getAccessToken();
        assertTrue(token, !token.equals(loggedIn) && AccountHosts.ACCESS_TOKENS.get(token) == 1001L);
        assertTrue(AccountHosts.PASSWORDS.containsKey(1001L));
        assertTrue(SecurityStatus.INSTANCE.isPasswordSet());

        String first = AccountHosts.PASSWORDS.get(1001L);
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((NewPasswordEditText) screen.findViewById(R.id.modify_password_new_password)).getEditText().setText("CalmRiver58");
        EditText old = ((PasswordEditText) screen.findViewById(R.id.modify_password_password)).getEditText();
        old.setText("WrongLamp42");
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.button_confirm).performClick();
        await("refusal shown", () -> ShadowToast.shownToastCount() > toasts);
        assertFalse(screen.isFinishing());
        assertEquals(first, AccountHosts.PASSWORDS.get(1001L));
        old.setText("QuietLamp42");
        screen.findViewById(R.id.button_confirm).performClick();
        await("screen closed", screen::isFinishing);
        assertTrue(!first.equals(AccountHosts.PASSWORDS.get(1001L)) && !token.equals(AccountManager.getInstance().getAccessToken()));
        AccountManager.getInstance().logout(app);
    }

    /** A phone number is bound with the code the host texted to it. */
    @Test
    public void phoneIsBoundWithTheTextedCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(app, 1002);
        Intent intent = new Intent(app, SMSValidActivity.class)
                .putExtra(SMSValidActivity.EXTRA_SMS_VALID_PHONE_NUM, "13900000002")
                .putExtra(SMSValidActivity.EXTRA_SMS_VALID_BIND_COUNTRY_NUM, "86");
        SMSValidActivity screen = Robolectric.buildActivity(SMSValidActivity.class, intent).setup().get();
        screen.findViewById(R.id.check_sign_bt).performClick();
        await("code texted", () -> AccountHosts.SMS_CODES.containsKey("+86 13900000002"));
        ((CheckSignEdittext) screen.findViewById(R.id.bind_phone_check_sign)).getEditText()
                .setText(AccountHosts.SMS_CODES.get("+86 13900000002"));
        screen.findViewById(R.id.bind_phone_bt).performClick();
        await("screen closed", screen::isFinishing);
        assertEquals("13900000002", AccountHosts.ACCOUNTS.get(1002L).mobile);
        AccountManager.getInstance().logout(app);
    }

    /** A picture is cropped to its centred square and uploaded as the account's avatar. */
    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(app, 1002);
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CropImageActivity.class).putExtra(CropImageActivity.INTENT_EXTRA_CROP_IMAGE_PATH, picture.getPath());
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        ImageView shown = screen.findViewById(R.id.crop_image_view);
        await("picture shown", () -> shown.getDrawable() != null);
        screen.getActionBarViews().getActionText().performClick();
        await("avatar uploaded", () -> AccountHosts.AVATARS.containsKey(1002L));
        assertTrue(screen.isFinishing());
        AccountManager.getInstance().logout(app);
    }

    /** A user name no account has is checked, confirmed in the dialog and set. */
    @Test
    public void freeUserNameIsConfirmedAndSet() throws Exception {
        EditTextUpdateActivity screen = editScreen(EditTextUpdateActivity.EditTextUpdateType.USERNAME, "nightowl", 1002);
        await("confirmation asked", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        await("screen closed", screen::isFinishing);
        assertEquals("nightowl", AccountHosts.ACCOUNTS.get(1002L).userName);
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }
}
