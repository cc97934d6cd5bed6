package com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.app.ModifyHJUserNameActivity;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.browser.fragment.DebugWebFragment;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.browser.BaseWebBrowserJSEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Screens of the embedded modules' older generation, opened with their own arguments. */
@RunWith(RobolectricTestRunner.class)
public class HeldModuleScreensTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The name screen shows the given name, and a new one reaches the account after the confirmation. */
    @Test
    public void modifyUserNameScreenChangesTheName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        StandInBackend.login(app, 1001L);
        Intent intent = new Intent(app, ModifyHJUserNameActivity.class).putExtra("extra_user_name", "reader");
        ModifyHJUserNameActivity screen = Robolectric.buildActivity(ModifyHJUserNameActivity.class, intent).setup().get();
        EditText field = screen.findViewById(R.id.user_name_edit);
        assertEquals("reader", field.getText().toString());
        assertFalse(screen.findViewById(R.id.button_ok).isEnabled());

        field.setText("earlybird");
        screen.findViewById(R.id.button_ok).performClick();
        await("confirmation asked", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        await("screen closed", screen::isFinishing);
        assertEquals("earlybird", AccountHosts.ACCOUNTS.get(1001L).userName);
        AccountManager.getInstance().logout(app);
    }

    /** The debug web fragment builds its web view and loads the page it was given. */
    @Test
    public void debugWebFragmentLoadsItsPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = "https://page.example/debug.html";
        DebugWebFragment fragment = DebugWebFragment.newInstanceWithSettings(url, new BaseWebBrowserJSEvent(), null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getCurrentWebView());
        assertTrue(fragment.getCurrentWebView().isAttachedToWindow());
        assertEquals(url, shadowOf(fragment.getCurrentWebView()).getLastLoadedUrl());
    }
}
