package com.quavivik.dict.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.framework.app.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The dictionary link opens the main screen on the dictionary tab. */
@RunWith(RobolectricTestRunner.class)
// the main screen's sandbox (DiscoveryReaderTest): it fills the home lists that the data tests expect empty
@Config(instrumentedPackages = "com.quavivik.dict")
public class DictionaryLinkTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** The tab's new home page replaces the first one; the answers the first one asked for find it without a view. */
    @Test
    public void dictionaryLinkShowsTheHomeTab() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setApplication(app);
        app.startApp();
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hjdict://dict.quavivik.com/dictionary"))).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, next).setup();
        int[] rounds = {0};
        DiscoveryReaderTest.waitFor(() -> ++rounds[0] > 80);
        assertTrue(shown.get().homeFragment.isVisible());
        shown.pause().stop().destroy();
    }
}
