package com.quavivik.dict.framework.lexicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.greendaolib.LexiconDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LexiconDownloadCacheTest {

    private static LexiconDownload pack(int version, String url) {
        LexiconDownload download = new LexiconDownload();
        download.setFromLang("en");
        download.setToLang("jp");
        download.setDownloadUrl(url);
        download.setVersion(version);
        download.setDictType("TotalAmount");
        download.setStatus(0);
        return download;
    }

    /** For a pair the app ships no pack for (so that the app's own packs stay out): offered packs are listed per language pair, a version once; installing and deleting set their state. */
    @Test
    public void packsAreListedInstalledAndReset() {
        LexiconDownloadCache cache = LexiconDownloadCache.getInstance();
        assertTrue(cache.insertDownload(pack(1, "http://packs.test/dict_en_cn_1.zip")));
        assertTrue(cache.insertDownload(pack(2, "http://packs.test/dict_en_cn_2.zip")));
        assertFalse(cache.insertDownload(pack(2, "http://packs.test/dict_en_cn_2.zip")));

        assertEquals(2, cache.getDownloads("en", "jp").size());
        LexiconDownload latest = cache.getLatestDownload("en", "jp");
        assertEquals(2, latest.getVersion().intValue());
        assertFalse(cache.isAllDownloaded("en", "jp"));

        latest.setStatus(2);
        cache.updateDownload(latest);
        assertTrue(cache.isAllDownloaded("en", "jp"));

        cache.resetDownload(cache.getLatestDownload("en", "jp"));
        assertFalse(cache.isAllDownloaded("en", "jp"));
        assertEquals(0, cache.getDownloads("jp", "en").size());
    }
}
