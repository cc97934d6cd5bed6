package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quavivik.account.AccountManager;
import com.quavivik.account.LoginOptions;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.register.SecurityStatus;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.activity.MyAccountInfoActivity;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.framework.bi.BiTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The account screen the Me tab opens, against the account host's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountScreenTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static Application login(long userId) {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        StandInBackend.login(app, userId);
        return app;
    }

    /** The position of the row of that type (MyAccountActivity's row ids). */
    private static int position(ListView list, long type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == type) {
                return i;
            }
        }
        throw new AssertionError("no row " + type);
    }

    private static View row(ListView list, long type) {
        return list.getAdapter().getView(position(list, type), null, list);
    }

    private static String description(ListView list, long type) {
        return ((TextView) row(list, type).findViewById(R.id.my_account_list_item_des)).getText().toString();
    }

    /**
     * The screen shows the host's nickname; after the nickname screen's update and an avatar upload
     * it shows the new nickname and holds the avatar's address; the logout row signs out and closes it.
     */
    @Test
    public void accountScreenShowsRefreshedInfoAndLogsOut() throws Exception {
        Application app = login(1002);
        // what the Me tab shows before it opens the screen
        boolean[] fetched = new boolean[1];
        AccountManager.getInstance().fetchUserInfo(new AccountManager.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                fetched[0] = true;
            }

            @Override
            public void onFailed(boolean stateNormal) {
            }
        });
        await("info fetched", () -> fetched[0]);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MyAccountInfoActivity.start(settings, new LoginOptions.LoginOptionsBuilder().setPackageAllowed(true).setDialogVisible(true)
                .setPhoneLogin(true).setPrivacyChecked(true).setCancelable(false).setSharedPackage(false).build());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<MyAccountInfoActivity> controller = Robolectric.buildActivity(MyAccountInfoActivity.class, intent).setup();
        MyAccountInfoActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.my_account_listview);
        String nickname = AccountHosts.ACCOUNTS.get(1002L).nickName;
        await("nickname shown", () -> nickname.equals(description(list, 9)));

        list.performItemClick(row(list, 9), position(list, 9), 9);
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        AccountHosts.Account account = AccountHosts.ACCOUNTS.get(1002L);
        AccountHosts.ACCOUNTS.put(1002L, new AccountHosts.Account(1002L, account.userName, "QuietOwl", account.email, account.mobile));
        AccountHosts.AVATAR_URLS.put(1002L, "https://i2.files.example/avatar/1002.png");
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        await("nickname refreshed", () -> "QuietOwl".equals(description(list, 9)));
        assertEquals("https://i2.files.example/avatar/1002.png", AccountManager.getInstance().getUserInfo().getAvatar());

        row(list, 8).findViewById(R.id.logout_bt).performClick();
        ((CommonAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.right_button).performClick();
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(screen.isFinishing());
        controller.destroy();
    }

    /** A wrong old password is refused with the host's own message. */
    @Test
    public void wrongOldPasswordShowsTheHostsMessage() throws Exception {
        login(1001);
        AccountHosts.PASSWORDS.put(1001L, "set-before");
        SecurityStatus.INSTANCE.setPasswordSet(true);
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((NewPasswordEditText) screen.findViewById(R.id.modify_password_new_password)).getEditText().setText("CalmRiver58");
        ((PasswordEditText) screen.findViewById(R.id.modify_password_password)).getEditText().setText("WrongLamp42");
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.button_confirm).performClick();
        await("refusal shown", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("the old password is wrong", ShadowToast.getTextOfLatestToast());
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /** An account screen's BI page starts when it resumes and ends when it pauses. */
    @Test
    public void accountScreenPageStartsOnResumeAndEndsOnPause() throws Exception {
        Application app = login(1001);
        List<String> pages = new ArrayList<>();
        BiTracker before = swapTracker((BiTracker) Proxy.newProxyInstance(BiTracker.class.getClassLoader(),
                new Class<?>[]{BiTracker.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("page")) {
                        pages.add(method.getName());
                    }
                    return null;
                }));
        try {
            ActivityController<ModifyPasswordActivity> controller = Robolectric.buildActivity(ModifyPasswordActivity.class).setup();
            assertEquals(List.of("pageStartInContext"), pages);
            controller.pause();
            assertEquals(List.of("pageStartInContext", "pageEndInContext"), pages);
            controller.stop().destroy();
        } finally {
            BiManager.getInstance().setTracker(before);
            AccountManager.getInstance().logout(app);
        }
    }

    /** Puts tracker in BiManager's place and gives back the one it replaced, for the test to put back. */
    public static BiTracker swapTracker(BiTracker tracker) throws Exception {
        Field trackerField = BiManager.class.getDeclaredField("tracker");
        trackerField.setAccessible(true);
        BiTracker before = (BiTracker) trackerField.get(BiManager.getInstance());
        BiManager.getInstance().setTracker(tracker);
        return before;
    }

    /**
     * FileProvider keeps the roots it read for an authority in a static cache, and each test's
     * folders differ: the picture file's address is worked out from this test's.
     */
    public static void forgetFileRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** With the camera permission already held, "take photo" opens the camera at once. */
    @Test
    public void heldCameraPermissionOpensTheCamera() throws Exception {
        forgetFileRoots();
        Application app = login(1001);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        SelectAvatarActivity screen = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        screen.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        AccountManager.getInstance().logout(app);
        forgetFileRoots();
    }

    /** A gallery pick whose path can't be resolved is told at once, not handed to the crop screen. */
    @Test
    public void unresolvableGalleryPickShowsTheToast() {
        SelectAvatarActivity screen = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        screen.onActivityResult(SelectAvatarActivity.REQUEST_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker.example/image/7")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.can_not_find_crop_image_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
