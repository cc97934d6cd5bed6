package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The score card of a recorded word, shared from the evaluation screen. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationShareActivityTest {

    /** A word whose dictionary lists no part of speech gets its card, with the word alone. */
    @Test
    public void wordWithoutPartsOfSpeechGetsItsCard() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        DictEntry dict = new DictEntry();
        dict.setDictType(1);
        dict.setPartOfSpeeches(new ArrayList<>());
        WordEntry entry = new WordEntry();
        entry.setHeadword("apple");
        entry.setDictEntrys(Collections.singletonList(dict));

        Activity evaluation = Robolectric.buildActivity(Activity.class).setup().get();
        EvaluationShareActivity.start(evaluation, "word", 80, 50, entry, null);
        EvaluationShareActivity card = Robolectric.buildActivity(EvaluationShareActivity.class,
                shadowOf(evaluation).getNextStartedActivity()).setup().get();
        assertTrue(shows(card.getWindow().getDecorView(), "apple"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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
