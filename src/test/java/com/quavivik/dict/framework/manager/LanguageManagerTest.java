package com.quavivik.dict.framework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    /** Languages come from syslanguages.xml; disabling and reordering is what sync() stores. */
    @Test
    public void enableDisableAndOrderLanguagesAreSynced() {
        LanguageManager manager = LanguageManager.getInstance();
        assertEquals(6, manager.countEnabled());

        manager.disableLanguage(manager.findByName("fr"));
        manager.findByName("kr").setSortOrder(-1);
        assertEquals(5, manager.countEnabled());
        assertEquals(1, manager.countDisabled());
        assertEquals("kr", manager.getEnabledLanguages().get(0).getShortName());

        ApplicationConfiguration.getInstance().sync();
        assertEquals("kr;en;jp;de;es", ApplicationConfiguration.getInstance().getAvailableLanguage());

        manager.enableLanguage(manager.findByName("fr"));
        assertEquals(6, manager.countEnabled());
    }

    /** The lexicons name their languages by short name; the default language is matched first. */
    @Test
    public void lexiconsResolveTheirLanguages() {
        LexiconEntry enCn = LexiconLoader.getLexiconByLangPair("EN", "cn");
        assertNotNull(enCn);
        assertSame(LanguageManager.getInstance().findByName("en"), enCn.getFromLanguage());
        assertSame(LanguageManager.getInstance().defaultLanguage, enCn.getToLanguage());
        assertSame(enCn, LexiconLoader.getLexiconById(enCn.getType()));
        assertNull(LexiconLoader.getLexiconByLangPair("it", "cn"));
    }
}
