package com.quavivik.dict.ui.worddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.ui.activity.WordSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A word searched on the search screen opens the detail screen with its entry from the shipped dictionary. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {

    /** Starts the app, waits until it has installed the shipped en-cn dictionary, and gives that lexicon's id. */
    public static int startWithShippedDictionary() throws InterruptedException {
        int enCn = LexiconLoader.getLexiconByLangPair("en", "cn").getType();
        AppApplication.started = false;
        AppApplication.getInstance().startApp();
        for (int i = 0; i < 100 && !Integer.valueOf(LocalDictManager.STATUS_AVAILABLE).equals(LocalDictManager.dictStatus.get(enCn)); i++) {
            Thread.sleep(100);
        }
        WordServiceCache.getInstance().reset();
        return enCn;
    }

    @Test
    public void searchedWordOpensDetailWithOfflineEntry() throws Exception {
        int enCn = startWithShippedDictionary();
        // A word another test's detail screen left here makes a start within a second a repeat, which is dropped.
        WordDetailRenameActivity.sWordJustSearched = null;

        WordSearchActivity search = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.word_search_search_text)).setText("apple");
        Thread.sleep(300); // the app drops a click that comes within 300 ms of the last one (another test's)
        search.findViewById(R.id.word_search_search).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(WordDetailRenameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(enCn, next.getIntExtra("lexType", -1));

        ActivityController<WordDetailRenameActivity> shown = Robolectric.buildActivity(WordDetailRenameActivity.class, next).setup();
        WordDetailRenameActivity detail = shown.get();
        ShadowLooper.idleMainLooper();
        assertEquals("apple", ((TextView) detail.findViewById(R.id.word_detail_text)).getText().toString());
        assertTrue(shows(detail.getWindow().getDecorView(), "苹果"));
        // Leaving the screen drops its share listener from the shared ShareHelper.
        shown.pause().stop().destroy();
    }

    public static boolean shows(View view, String text) {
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
