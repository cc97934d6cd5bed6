package com.quavivik.dict.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WordPronounceTest {

    /** A word's readings are labelled US / UK, and the British audio plays first even when the American comes first. */
    @Test
    public void britishAudioIsPrimaryAndReadingsAreLabelled() {
        LexiconEntry enCn = LexiconLoader.getLexiconByLangPair("en", "cn");
        WordPronounce tts = new WordPronounce("apple", "", enCn, Arrays.asList(
                new Pronounce("ˈæpl", 1, "http://audio.test/us/apple.mp3", 0),
                new Pronounce("ˈæpəl", 2, "http://audio.test/uk/apple.mp3", 0)));

        assertTrue(tts.hasValidPronounce());
        assertEquals("http://audio.test/uk/apple.mp3", tts.getPrimaryAudio());
        assertEquals("http://audio.test/us/apple.mp3", tts.getSecondaryPron().getAudioUrl());
        assertEquals(AppApplication.appContext.getString(R.string.word_info_pronounce_us),
                tts.getLocalPronounces().get(0).getType());
        assertEquals(AppApplication.appContext.getString(R.string.word_info_pronounce_uk),
                tts.getLocalPronounces().get(1).getType());

        WordPronounce none = new WordPronounce("apple", "", enCn, Collections.<Pronounce>emptyList());
        assertFalse(none.hasValidPronounce());
        assertEquals("", none.getPrimaryAudio());
    }
}
