package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.framework.app.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The onboarding guide that the main screen opens on its first start. */
@RunWith(RobolectricTestRunner.class)
public class GuideLoginActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private AppApplication app;

    @Before
    public void startApp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        AppApplication.started = false;
        AppConfig.getInstance().setApplication(app);
        app.startApp();
    }

    /** The first main screen opens the guide; a guest tries the app from it, back to the main screen, which opens no guide again. */
    @Test
    // SplashActivityTest's sandbox: the main screen fills app-wide singletons the data tests expect empty
    @Config(instrumentedPackages = "com.quavivik.dict")
    public void firstStartShowsGuideOnceAndTrialGoesToMain() {
        ActivityController<GuideLoginActivity> shown = guideFromMain();
        GuideLoginActivity guide = shown.get();
        assertEquals(guide.getString(R.string.guide_login_title1), text(guide, R.id.guide_title1));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_startpage_register).getVisibility());
        guide.findViewById(R.id.tv_experience).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        shown.pause().stop().destroy();

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(again.get(), GuideLoginActivity.class));
        again.pause().stop().destroy();
    }

    /** A signed-in account sees no register or trial button; its one button, "have a try", goes to the main screen. */
    @Test
    public void signedInAccountOnlyContinues() {
        StandInBackend.login(app, 4101);
        try {
            ActivityController<GuideLoginActivity> shown = Robolectric.buildActivity(GuideLoginActivity.class,
                    new Intent(app, GuideLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
            GuideLoginActivity guide = shown.get();
            assertEquals(View.GONE, guide.findViewById(R.id.btn_startpage_register).getVisibility());
            assertEquals(View.GONE, guide.findViewById(R.id.tv_experience).getVisibility());
            assertEquals(guide.getString(R.string.guide_login_have_a_try_button), text(guide, R.id.btn_startpage_login_or_try));
            guide.findViewById(R.id.btn_startpage_login_or_try).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.isFinishing());
            shown.pause().stop().destroy();
        } finally {
            AccountManager.getInstance().logout(app);
        }
    }

    private ActivityController<GuideLoginActivity> guideFromMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = started(main.get(), GuideLoginActivity.class);
        main.pause().stop().destroy();
        ActivityController<GuideLoginActivity> shown = Robolectric.buildActivity(GuideLoginActivity.class, guide).setup();
        assertTrue(app.getSharedPreferences("statistics_config", 0).getBoolean("jp_new_dictionary_guide", false));
        return shown;
    }

    private static Intent started(MainActivity main, Class<?> screen) {
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    private static String text(GuideLoginActivity guide, int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }
}
