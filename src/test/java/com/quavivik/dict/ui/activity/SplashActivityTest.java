package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.framework.app.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher, its privacy consent, and the main screen's five tabs. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (a configuration no other test has): the tabs fill the app's singletons
// (home and reading lists, the account's listeners) that the data tests expect empty
@Config(instrumentedPackages = "com.quavivik.dict")
public class SplashActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Starts the app as the launcher does: the splash, its privacy consent accepted, then the main screen it starts. */
    public static ActivityController<MainActivity> launch() throws Exception {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication((AppApplication) RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull("privacy policy shown", dialog);
        dialog.findViewById(R.id.alert_login_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppApplication.started);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void agreeingToThePolicyOpensMainWithItsFiveTabs() throws Exception {
        MainActivity main = launch().get();
        RadioGroup tabs = main.findViewById(R.id.tab_menu);
        String[] names = {"Home", "Translate", "Word book", "Discovery", "Me"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(main.homeFragment.isVisible());

        // each tab asked for by startMainWithTab is the one shown (the Me tab builds its rows
        // from assets/settings.xml)
        int[] order = {MainActivity.TAB_NEWWORDS, MainActivity.TAB_TRANSLATE, MainActivity.TAB_DISCOVER,
                MainActivity.TAB_SETTINGS, MainActivity.TAB_HOME};
        for (int tab : order) {
            MainActivity.startMainWithTab(main, tab);
            main.onNewIntent(shadowOf(main).getNextStartedActivity());
            main.onResume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(tab, main.currentTab);
            Fragment[] pages = {main.homeFragment, main.translateFragment, main.wordBookFragment,
                    main.discoveryFragment, main.settingsFragment};
            assertTrue(names[tab] + " shown", pages[tab].isVisible());
        }
    }
}
