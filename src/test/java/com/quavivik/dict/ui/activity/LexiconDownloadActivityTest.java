package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.OfflineLanguage;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lexicon management screen lists the packs the app ships, with the newer versions the server offers. */
@RunWith(RobolectricTestRunner.class)
public class LexiconDownloadActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void packsOfEachLanguageAreListedAtTheServersVersion() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        DiscoveryReaderTest.waitFor(() -> {
            LexiconDownload latest = LexiconDownloadCache.getInstance().getLatestDownload("es", "cn");
            return latest != null && latest.getVersion() == 2;
        });

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        LexiconDownloadActivity.start(me);
        ActivityController<LexiconDownloadActivity> shown = Robolectric.buildActivity(LexiconDownloadActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        ListView packs = shown.get().findViewById(R.id.lv_offline_lexicon);
        DiscoveryReaderTest.waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() > 0);
        // en, jp, kr, fr, de and es, each language's two directions in one row; then the list's tips
        assertEquals(6, packs.getAdapter().getCount() - packs.getFooterViewsCount());
        OfflineLanguage first = (OfflineLanguage) packs.getAdapter().getItem(0);
        assertEquals(2, first.getAllDownloads().get(0).getVersion().intValue());
        shown.pause().stop().destroy();
    }
}
