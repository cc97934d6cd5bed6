package com.quavivik.dict.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.account.AccountManager;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.privacypolicy.process.LaunchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app side: the policy prompt before registering, and what agreeing leads to. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyHelperTest {

    /** A guest about to register sees the policy; agreeing opens the registration page in the browser. */
    @Test
    public void agreeingBeforeRegisterOpensRegistration() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        // AppConfig initialises once per JVM: an earlier test's application (and its stored
        // agreement) would answer for this one.
        AppConfig.getInstance().setApplication(app);
        // an earlier test may have left an account logged in: this is a guest
        AccountManager.getInstance().logout(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PrivacyPolicyHelper.showPrivacyPolicyDialog(activity, LaunchType.CALL_REGISTER);
        Dialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull("policy dialog shown", dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.alert_login_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("registration opened", next);
        assertEquals(HJWebViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
