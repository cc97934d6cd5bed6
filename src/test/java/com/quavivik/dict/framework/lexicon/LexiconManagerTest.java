package com.quavivik.dict.framework.lexicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.greendaolib.LexiconDownload;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LexiconManagerTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** A pack started through LexiconManager is fetched, unzipped and marked installed; delete removes it. */
    @Test
    public void packIsDownloadedInstalledAndDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        LexiconDownloadCache cache = LexiconDownloadCache.getInstance();
        LexiconDownload pack = new LexiconDownload();
        pack.setFromLang("jp");
        pack.setToLang("cn");
        pack.setDownloadUrl("http://dict.learnapi.example/offline/dict_jp_cn_2.zip");
        pack.setVersion(2);
        pack.setDictType("TotalAmount");
        pack.setStatus(0);
        pack.setUnzipSize(1000L);
        cache.insertDownload(pack);
        OfflineLanguage japanese = new OfflineLanguage("jp", "jp", false, 1, null);
        for (LexiconDownload download : cache.getLatestVersionDownloads("jp", "cn")) {
            japanese.addDownload(download);
        }
        List<Integer> states = new ArrayList<>();
        LexiconManager manager = LexiconManager.getInstance();
        manager.addDownloadListener(languages -> states.add(languages.get(0).getStatus()));

        manager.startDownload(japanese);
        for (int i = 0; i < 500 && !states.contains(16) && !states.contains(11) && !states.contains(17); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(16, states.get(states.size() - 1).intValue());
        assertTrue(states.contains(14) && states.contains(10));
        assertTrue(cache.isAllDownloaded("jp", "cn"));
        assertEquals(16, manager.getDownloadState(japanese));
        File unpacked = new File(LocalDictManager.newDictDir + "dict_jp_cn_2.dat");
        assertTrue(unpacked.exists());

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        manager.deleteLanguage(japanese, (language, success) -> deleted.set(success));
        assertTrue(deleted.get());
        assertFalse(unpacked.exists());
        assertFalse(new File(LocalDictManager.newDictDir + "dict_jp_cn_2.zip").exists());
        assertFalse(cache.isAllDownloaded("jp", "cn"));
        assertEquals(-1, japanese.getStatus());
    }
}
