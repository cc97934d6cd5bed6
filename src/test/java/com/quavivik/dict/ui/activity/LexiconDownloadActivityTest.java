package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.OfflineLanguage;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.ui.dialog.WordFieldDialog;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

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

    /** A dialog that a button of the screen's shared dialog opens shows after the first one closes. */
    @Test
    public void followUpDialogFromAButtonShows() throws Exception {
        // a shared dialog an earlier test left open stays on that test's window manager
        Field shared = WordFieldDialog.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        WordFieldDialog.getInstance().build(screen).setSubtitleText("first").setConfirmButton("", v ->
                WordFieldDialog.getInstance().build(screen).setSubtitleText("second").setConfirmButton("", null).show()).show();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wf_dialog_ok).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("second", ((TextView) shown.findViewById(R.id.tv_wf_dialog_title_text)).getText().toString());
        shown.dismiss();
    }
}
