package com.quavivik.dict.ui.worddetail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.MnemonicRspModel;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.adapter.MnemonicWordAdapter;
import com.quavivik.dict.ui.worddetail.model.WordModel;
import com.quavivik.dict.ui.worddetail.model.WordModelFactoryKt;
import com.quavivik.dict.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The detail screen's sections as its presenter builds them from a looked-up entry. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailSectionsTest {

    private static final String ENTRY = "{\"fromLang\":\"en\",\"toLang\":\"cn\",\"wordEntries\":[{\"headword\":\"apple\","
            + "\"dictEntrys\":[{\"dictType\":1,\"fromLang\":\"en\",\"toLang\":\"cn\",\"inflections\":[{\"value\":\"apples\"}],"
            + "\"partOfSpeeches\":[{\"typeString\":\"n.\",\"definitions\":[{\"value\":\"苹果\","
            + "\"sentences\":[{\"origin\":\"An apple a day.\",\"translate\":\"一天一个苹果。\"}]}]}],"
            + "\"analyzes\":[{\"title\":\"apple, apple pie\",\"detail\":\"apple pie 苹果派\\napple 苹果\"}]}]}]}";

    private static View sections() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WordEntryResultDict result = JsonUtils.fromJson(ENTRY, WordEntryResultDict.class);
        FrameLayout root = new FrameLayout(activity);
        for (WordModel<?> model : WordModelFactoryKt.parseModelList(result, result.getWordEntries().get(0),
                LexiconLoader.getLexiconByLangPair("en", "cn"))) {
            root.addView(WordModelFactoryKt.buildDelegateWithModel(activity, model).getView());
        }
        return root;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Only the headword and its forms are highlighted in an example, not a short word one of them starts with. */
    @Test
    public void exampleHighlightsOnlyTheWordsForms() {
        List<View> origins = new ArrayList<>();
        collect(sections(), R.id.word_detail_sentence_origin, origins);
        Spanned origin = (Spanned) ((TextView) origins.get(0)).getText();
        StringBuilder highlighted = new StringBuilder();
        for (ForegroundColorSpan span : origin.getSpans(0, origin.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == WordDetailConstantsKt.getHIGHLIGHT_WORD_COLOR()) {
                highlighted.append(origin.subSequence(origin.getSpanStart(span), origin.getSpanEnd(span)));
            }
        }
        assertEquals("apple", highlighted.toString());
    }

    /** Each word of an analysis title, the ones after ", " too, heads the line it begins. */
    @Test
    public void analysisLinesGetTheirTitleWords() {
        View root = sections();
        List<View> phrases = new ArrayList<>();
        List<View> comments = new ArrayList<>();
        collect(root, R.id.word_online_phrase_desc_layout, phrases);
        collect(root, R.id.word_online_phrase_comment, comments);
        assertEquals("apple pie", ((TextView) ((ViewGroup) phrases.get(0)).getChildAt(0)).getText().toString());
        assertEquals("苹果派", ((TextView) comments.get(0)).getText().toString().trim());
    }

    /** A mnemonic word row reused for a word without tags shows none of the previous word's tags. */
    @Test
    public void mnemonicRowReusedForAWordWithoutTagsShowsNoTags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MnemonicWordAdapter adapter = new MnemonicWordAdapter(activity, Arrays.asList(
                JsonUtils.fromJson("{\"wordText\":\"apple\",\"tags\":[{\"value\":\"CET4\"}]}", MnemonicRspModel.MnemonicModel.Words.class),
                JsonUtils.fromJson("{\"wordText\":\"applet\"}", MnemonicRspModel.MnemonicModel.Words.class)), "apple");
        ListView list = new ListView(activity);

        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.mnemonic_word_tagLayout)).getChildCount());
    }
}
