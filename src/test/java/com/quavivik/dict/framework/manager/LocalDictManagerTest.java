package com.quavivik.dict.framework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.word.OfflineWordService;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.offlineword.WordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDictManagerTest {

    /** The start installs the bundled dictionary, and the search screen's service finds its words. */
    @Test
    public void startInstallsBundledDictionaryForOfflineSearch() throws Exception {
        LexiconEntry enCn = LexiconLoader.getLexiconByLangPair("en", "cn");
        assertNotNull(enCn);
        // Earlier tests in this JVM may have started the app: begin from a device without the dictionary.
        File installed = new File(LocalDictManager.newDictDir, "dict_en_cn_1.0.db");
        installed.delete();
        LocalDictManager.dictStatus = null;
        AppApplication.started = false;
        WordServiceCache.getInstance().reset();
        OfflineWordService before = WordServiceCache.getInstance().getService(enCn, true);
        assertTrue(before.suggestWords("app").isEmpty());

        AppApplication.getInstance().startApp();
        for (int i = 0; i < 100 && LocalDictManager.dictStatus.get(enCn.getType()) != LocalDictManager.STATUS_AVAILABLE; i++) {
            Thread.sleep(100);
        }
        assertEquals(LocalDictManager.STATUS_AVAILABLE, (int) LocalDictManager.dictStatus.get(enCn.getType()));
        assertTrue(installed.isFile());

        WordServiceCache.getInstance().reset();
        OfflineWordService service = WordServiceCache.getInstance().getService(enCn, true);
        List<WordData> suggestions = service.suggestWords("app");
        assertEquals("apple", suggestions.get(0).getWord());
        WordData apple = service.findWord("apple", suggestions.get(0).getWordExt());
        assertEquals(suggestions.get(0).getExplan(), apple.getExplan());
        assertEquals(null, service.findWord("apple", "no such reading"));
    }
}
