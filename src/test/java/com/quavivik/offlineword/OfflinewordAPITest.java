package com.quavivik.offlineword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

/** Suggestions and details from the bundled English-Chinese dictionary. */
@RunWith(RobolectricTestRunner.class)
public class OfflinewordAPITest {

    private String dictPath;

    @Before
    public void unpackBundledDict() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dict_en_cn_1.0.db");
        InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("dict/dict_en_cn_1.0.db");
        ZipInputStream zip = new ZipInputStream(asset);
        zip.getNextEntry();
        FileOutputStream fos = new FileOutputStream(out);
        byte[] buf = new byte[4096];
        for (int n; (n = zip.read(buf)) > 0; ) {
            fos.write(buf, 0, n);
        }
        fos.close();
        zip.close();
        dictPath = out.getPath();
    }

    @Test
    public void suggestsByPrefixThenByMeaningAndFindsDetails() {
        List<WordData> suggest = OfflinewordAPI.searchSuggestList(dictPath, "Wor", 10);
        assertEquals("word", suggest.get(0).getWord());
        assertEquals("world", suggest.get(1).getWord());
        assertEquals(0, OfflinewordAPI.getLastSearchMethod());

        assertTrue(OfflinewordAPI.isStartWithChinese("学校"));
        List<WordData> byMeaning = OfflinewordAPI.searchSuggestList(dictPath, "学校", 10);
        assertEquals("school", byMeaning.get(0).getWord());
        assertEquals(1, OfflinewordAPI.getLastSearchMethod());

        List<WordData> detail = OfflinewordAPI.searchWordDetail(dictPath, "apple", "");
        assertEquals(1, detail.size());
        assertEquals("n. 苹果", detail.get(0).getExplan());
        assertEquals("ˈæpl", detail.get(0).getWordExt());
    }

    @Test
    public void insertedWordWithTabsSurvivesAndBrokenFileFailsCheck() throws Exception {
        WordData w = new WordData(0, "zebra", "n. 斑马", "{\"a\":\"x\ty\"}", "ˈzebrə", "", "", 0, 0, 0, 1, 0, 0, "", "", "", "", "");
        assertTrue(OfflinewordAPI.insertWord(dictPath, w, true));
        assertEquals("{\"a\":\"x\ty\"}", OfflinewordAPI.searchWordDetail(dictPath, "zebra", "").get(0).getContent());
        assertTrue(OfflinewordAPI.getDictCorrectionProxy(dictPath));

        File broken = new File(dictPath + ".bad");
        FileOutputStream fos = new FileOutputStream(broken);
        fos.write("only\tthree\tfields\n".getBytes("UTF-8"));
        fos.close();
        assertFalse(OfflinewordAPI.getDictCorrectionProxy(broken.getPath()));
        assertFalse(OfflinewordAPI.mergeDict(dictPath, broken.getPath()));
    }

    @Test
    public void decodeAndUnzipInflatesGzipPayload() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bytes);
        gz.write("{\"word\":\"hello\"}".getBytes("UTF-8"));
        gz.close();
        assertArrayEquals("{\"word\":\"hello\"}".getBytes("UTF-8"), OfflinewordAPI.decodeAndUnzip(1, bytes.toByteArray(), true));
    }
}
