package com.quavivik.dict.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.framework.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dictionary link opens the app on the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Test
    public void wordDetailLinkOpensTheWordInItsDictionary() {
        AppConfig.getInstance().setApplication((AppApplication) RuntimeEnvironment.getApplication());
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hjdict://dict.quavivik.com/word_detail?word=ocean&type=en"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();

        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(WordDetailRenameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ocean", next.getStringExtra("word"));
        assertEquals(LexiconLoader.getLexiconByLangPair("en", "cn").getType(), next.getIntExtra("lexType", -1));
        assertTrue(scheme.isFinishing());
    }
}
