package com.quavivik.dict.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl;
import com.quavivik.dict.framework.db.dao.TranslationHistoryDaoImpl;
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.greendaolib.TranslationHistory;
import com.quavivik.dict.ui.widget.DelSlideListView;
import com.quavivik.dict.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A quick second tap on a history row's delete button deletes nothing more than the first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRowDeleteTest {

    private static History word(String text) {
        History history = new History(null, new Date(), 1, null, new Date(), "", text, 1, null,
                "NULL", null, Boolean.FALSE, 0, 0);
        HistoryDaoImpl.instance().saveOrUpdate(history);
        return history;
    }

    @Test
    public void wordHistoryKeepsTheNextWord() {
        History cat = word("cat");
        History dog = word("dog");
        List<History> shown = new ArrayList<>(Arrays.asList(cat, dog));
        DelSlideListView list = new DelSlideListView(RuntimeEnvironment.getApplication());
        WordHistoryAdapter adapter = new WordHistoryAdapter(RuntimeEnvironment.getApplication(), shown,
                Arrays.asList(1), false);

        View delete = adapter.getView(0, null, list).findViewById(R.id.word_history_action_delete);
        delete.performClick();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(dog), shown);
        assertNull(HistoryDaoImpl.instance().findById(cat.getId()));
        assertNotNull(HistoryDaoImpl.instance().findById(dog.getId()));
    }

    @Test
    public void translationHistoryKeepsTheNextText() {
        TranslationHistoryDaoImpl dao = TranslationHistoryDaoImpl.instance();
        TranslationRspModel.TranslationModel answer = JsonUtils.fromJson(
                "{\"status\":0,\"data\":{\"content\":\"猫\"}}", TranslationRspModel.class).getData();
        dao.newSentenceSearched("cat", "en", "cn", answer);
        dao.newSentenceSearched("dog", "en", "cn", answer);
        TranslationHistory cat = dao.findTranslationHistory("cat", "en", "cn");
        TranslationHistory dog = dao.findTranslationHistory("dog", "en", "cn");
        List<TranslationHistory> shown = new ArrayList<>(Arrays.asList(cat, dog));
        TranslationHistoryAdapter adapter = new TranslationHistoryAdapter(shown);

        View delete = adapter.getView(0, null, new DelSlideListView(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.translation_history_element_delete_action);
        delete.performClick();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(dog), shown);
        assertNull(dao.findTranslationHistory("cat", "en", "cn"));
        assertNotNull(dao.findTranslationHistory("dog", "en", "cn"));
    }
}
