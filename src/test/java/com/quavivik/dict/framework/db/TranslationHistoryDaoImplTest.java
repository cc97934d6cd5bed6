package com.quavivik.dict.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.dict.framework.db.dao.TranslationHistoryDaoImpl;
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel;
import com.quavivik.dict.greendaolib.TranslationHistory;
import com.quavivik.dict.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationHistoryDaoImplTest {

    private static TranslationRspModel.TranslationModel answer(String content) {
        return JsonUtils.fromJson("{\"status\":0,\"data\":{\"content\":\"" + content + "\","
                        + "\"pronounce\":{\"audioStatus\":0,\"audio\":[{\"url\":\"http://audio.test/t.mp3\"}]},"
                        + "\"diglossia\":[{\"key\":\"猫\",\"value\":\"ねこ\"}]}}",
                TranslationRspModel.class).getData();
    }

    /** History: a translation is kept with its audio and annotations; the same text again only refreshes it. */
    @Test
    public void translationIsKeptOnceWithItsAudioAndAnnotations() {
        TranslationHistoryDaoImpl dao = TranslationHistoryDaoImpl.instance();
        dao.newSentenceSearched("猫が好き", "jp", "cn", answer("喜欢猫"));
        dao.newSentenceSearched("猫が好き", "jp", "cn", answer("喜欢猫"));

        TranslationHistory history = dao.findTranslationHistory("猫が好き", "jp", "cn");
        assertEquals("喜欢猫", history.getTranslation());
        assertTrue(history.getPronounce().contains("http://audio.test/t.mp3"));
        assertTrue(history.getDiglossia().contains("ねこ"));
        int copies = 0;
        for (TranslationHistory row : dao.findAll()) {
            if (row.getText().equals("猫が好き")) copies++;
        }
        assertEquals(1, copies);
        assertNull(dao.findTranslationHistory("猫が好き", "jp", "en"));
    }

    @Test
    public void historyStaysAtTwentyEntries() {
        TranslationHistoryDaoImpl dao = TranslationHistoryDaoImpl.instance();
        for (int i = 0; i < 25; i++) {
            dao.newSentenceSearched("text " + i, "en", "cn", answer("译文 " + i));
        }
        assertEquals(20, dao.findAll().size());
        assertEquals("译文 24", dao.findTranslationHistory("text 24", "en", "cn").getTranslation());
    }
}
