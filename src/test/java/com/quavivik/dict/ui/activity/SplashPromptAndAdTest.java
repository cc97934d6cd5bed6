package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.ad.AdConfig;
import com.quavivik.dict.ad.AdEventListener;
import com.quavivik.dict.ad.DspSplashAd;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.framework.app.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The launcher's privacy prompts and its splash ad. */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the other launcher test (SplashActivityTest)
@Config(instrumentedPackages = "com.quavivik.dict")
public class SplashPromptAndAdTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newInstall() {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication(app);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    private static Dialog awaitDialogAfter(Dialog before) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue("a new prompt", ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Declining the policy brings the second prompt, whose three agreement names each link to their page. */
    @Test
    public void decliningThePolicyShowsTheSecondPromptWithItsLinks() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog first = awaitDialogAfter(null);
        first.findViewById(R.id.alert_login_left_btn).performClick();
        Dialog second = awaitDialogAfter(first);

        Spanned message = (Spanned) ((TextView) second.findViewById(R.id.privacy_policy_message)).getText();
        for (int name : new int[] {R.string.classx_app_user_agreement_name_1, R.string.classx_app_user_agreement_name_2,
                R.string.classx_app_user_agreement_name_3}) {
            int at = message.toString().indexOf(app.getString(name));
            assertTrue(app.getString(name), at >= 0);
            assertEquals(1, message.getSpans(at, at + 1, ClickableSpan.class).length);
        }
    }

    /** After the first start, the launcher shows the DSP splash ad, and its countdown ends on the main screen. */
    @Test
    public void laterStartShowsTheSplashAdThenMain() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitDialogAfter(null).findViewById(R.id.alert_login_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup ads = splash.findViewById(R.id.ad_container_dsp);
        await(() -> ads.getChildCount() > 0 && ads.getChildAt(0).getVisibility() == View.VISIBLE);
        assertTrue(ads.getChildAt(0) instanceof DSPSplashView);
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());

        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("main started after the ad", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The DSP splash ad reports its close when it is dismissed, not as soon as it is started. */
    @Test
    public void splashAdClosesOnlyWhenDismissed() {
        app.startApp();
        FrameLayout container = new FrameLayout(app);
        int[] closes = new int[1];
        new DspSplashAd(app, AdConfig.Companion.getPositionIds()[0], container, new AdEventListener() {
            @Override public void onAdClick(View view, String eventID) {}
            @Override public void onAdShow(View view, String eventID) {}
            @Override public void onAdClose(View view, String eventID) { closes[0]++; }
            @Override public void onAdJump(View view, String eventID, String url) {}
            @Override public void onAdError(View view, String eventID) {}
        }).showAd();
        assertEquals(0, closes[0]);

        ((DSPSplashView) container.getChildAt(0)).dismissSplash();
        assertEquals(1, closes[0]);
    }
}
