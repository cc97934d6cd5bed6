package com.quavivik.dict.ui.worddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.ui.activity.WordSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Online: a word the shipped dictionary lacks is looked up on the dictionary host from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class OnlineWordDetailTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private int enCn;

    @Before
    public void startApp() throws Exception {
        enCn = LexiconLoader.getLexiconByLangPair("en", "cn").getType();
        AppApplication.started = false;
        AppApplication.getInstance().startApp();
        for (int i = 0; i < 100 && !Integer.valueOf(LocalDictManager.STATUS_AVAILABLE).equals(LocalDictManager.dictStatus.get(enCn)); i++) {
            Thread.sleep(100);
        }
        WordServiceCache.getInstance().reset();
        WordDetailRenameActivity.sWordJustSearched = null;
    }

    /** Opens the detail screen for a word as the search screen starts it. */
    private ActivityController<WordDetailRenameActivity> search(String word) throws Exception {
        WordSearchActivity search = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.word_search_search_text)).setText(word);
        Thread.sleep(300); // the app drops a click within 300 ms of the last one
        search.findViewById(R.id.word_search_search).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(WordDetailRenameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(enCn, next.getIntExtra("lexType", -1));
        return Robolectric.buildActivity(WordDetailRenameActivity.class, next).setup();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** "apply" is not in the shipped dictionary; its entry comes from the stand-in and is shown. */
    @Test
    public void wordMissingOfflineIsShownFromTheHost() throws Exception {
        ActivityController<WordDetailRenameActivity> shown = search("apply");
        View root = shown.get().getWindow().getDecorView();
        await(() -> shows(root, "申请；应用"));
        assertEquals("apply", ((TextView) shown.get().findViewById(R.id.word_detail_text)).getText().toString());
        assertTrue(shows(root, "申请；应用"));
        // the reading's spinner shows only while it plays
        assertEquals(View.GONE, shown.get().findViewById(R.id.word_voice_pbar).getVisibility());
        shown.pause().stop().destroy();
    }

    /** An entry of the copyrighted dictionary is locked; its unlock button opens the share that unlocks it. */
    @Test
    public void lockedEntryOffersTheShareThatUnlocksIt() throws Exception {
        ActivityController<WordDetailRenameActivity> shown = search("novel");
        View[] unlock = new View[1];
        await(() -> (unlock[0] = shown.get().findViewById(R.id.word_detail_share_unlock)) != null);
        assertEquals(View.VISIBLE, shown.get().findViewById(R.id.word_detail_lock).getVisibility());
        unlock[0].performClick();
        assertEquals(WordDetailShareUnlockActivity.class.getName(),
                shadowOf(shown.get()).getNextStartedActivity().getComponent().getClassName());
        shown.pause().stop().destroy();
    }

    /** A misspelling the host answers with near words only: they are listed, and a tap opens the first. */
    @Test
    public void misspelledWordListsTheNearWords() throws Exception {
        ActivityController<WordDetailRenameActivity> shown = search("appel");
        ListView[] near = new ListView[1];
        await(() -> (near[0] = shown.get().findViewById(R.id.word_detail_suggestion_list)) != null && near[0].getAdapter() != null);
        assertEquals(2, near[0].getAdapter().getCount());
        near[0].performItemClick(null, 0, 0);
        Intent next = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals("apple", next.getStringExtra("word"));
        shown.pause().stop().destroy();
    }

    /** A word neither the shipped dictionary nor the host knows, nor any like it, is shown as not included. */
    @Test
    public void wordUnknownEverywhereIsShownAsNotIncluded() throws Exception {
        ActivityController<WordDetailRenameActivity> shown = search("qqq");
        View root = shown.get().getWindow().getDecorView();
        String notIncluded = shown.get().getString(R.string.word_empty_not_include);
        await(() -> shows(root, notIncluded));
        assertEquals(View.VISIBLE, shown.get().findViewById(R.id.word_online_error_layout).getVisibility());
        assertTrue(shows(root, notIncluded));
        shown.pause().stop().destroy();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
