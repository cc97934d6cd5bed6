package com.quavivik.dict.ui.worddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.db.daoService.ITranslationHistoryService;
import com.quavivik.dict.framework.db.daoService.base.DaoServiceInterfaceFactory;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.greendaolib.TranslationHistory;
import com.quavivik.dict.source.model.ArticleReadRspModel;
import com.quavivik.dict.ui.reader.ReadingRecordDialog;
import com.quavivik.dict.ui.widget.HotWordBannerView;
import com.quavivik.dict.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older reader and word detail pieces: reading record dialog, hot word banner, translation history service. */
@RunWith(RobolectricTestRunner.class)
public class OlderWordDetailScreensTest {

    /**
     * The reading record dialog shows the record's word count, friendly time and article count,
     * and asks a signed-out reader to log in.
     */
    @Test
    public void readingRecordDialogShowsTheRecord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleReadRspModel.ReadRecord record =
                new ArticleReadRspModel.ReadRecord(false, 150, 1200, new ArrayList<>(Arrays.asList(1L, 2L, 3L)));
        ReadingRecordDialog dialog = new ReadingRecordDialog(activity, record);
        dialog.show();
        assertEquals("1200", ((TextView) dialog.findViewById(R.id.reading_record_word_count)).getText().toString());
        assertEquals("3分钟", ((TextView) dialog.findViewById(R.id.reading_record_time)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.reading_record_number)).getText().toString().endsWith("3"));
        TextView login = dialog.findViewById(R.id.reading_record_alert_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertTrue(login.getText().toString().startsWith("登录"));
        dialog.dismiss();
    }

    /** The hot word banner pages its words, one dot a page, and a tap hands on the word. */
    @Test
    public void hotWordBannerPagesItsWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotWordBannerView banner = new HotWordBannerView(activity);
        activity.setContentView(banner);
        List<HotWordRspModel.HotWordData> tapped = new ArrayList<>();
        banner.setOnHotWordClickListener(tapped::add);
        HotWordRspModel.HotWordData apple = new HotWordRspModel.HotWordData();
        apple.setWord("apple");
        apple.setExplan("n. a fruit");
        HotWordRspModel.HotWordData read = new HotWordRspModel.HotWordData();
        read.setWord("read");
        read.setExplan("v. to read");
        banner.setHotWord(Arrays.asList(apple, read));
        ShadowLooper.idleMainLooper();

        ViewPager pager = banner.findViewById(R.id.homepage_list_banner_hot_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) banner.findViewById(R.id.homepage_list_banner_hot_dot)).getChildCount());
        TextView word = pager.getChildAt(0).findViewById(R.id.homepage_list_banner_item_hotword);
        assertEquals("apple", word.getText().toString());
        pager.getChildAt(0).performClick();
        assertEquals(Arrays.asList(apple), tapped);

        // A shorter list drops the pages and dots of the longer one.
        banner.setHotWord(Arrays.asList(read));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
        assertEquals(0, ((LinearLayout) banner.findViewById(R.id.homepage_list_banner_hot_dot)).getChildCount());
    }

    /**
     * The older translation history service, built from assets/daoServiceConfiguration.xml: a
     * repeated sentence only moves up, a new one comes first.
     */
    @Test
    public void translationHistoryServiceKeepsOneEntryASentence() throws Exception {
        ITranslationHistoryService service = (ITranslationHistoryService)
                DaoServiceInterfaceFactory.getInstance().getService(DaoServiceInterfaceFactory.TRANSLATION_HISTORY_SERVICE_ID);
        int before = service.findTranslationHistory().size();
        service.newSentenceSearched("good morning", "en", "cn", "早上好");
        Thread.sleep(5);
        service.newSentenceSearched("thank you", "en", "cn", "谢谢", "[\"pron\"]");
        Thread.sleep(5);
        service.newSentenceSearched("good morning", "en", "cn", "早上好");

        List<TranslationHistory> history = service.findTranslationHistory();
        assertEquals(before + 2, history.size());
        assertEquals("good morning", history.get(0).getText());
        assertEquals("谢谢", history.get(1).getTranslation());
        assertEquals("[\"pron\"]", history.get(1).getPronounce());
        assertEquals("thank you", service.findTranslationHistory("thank you", "en", "cn").getText());
    }

    /** The older graduate exam entry hides the frequency badge of an empty frequency and still lists the definitions. */
    @Test
    public void graduateEntryWithoutFrequencyListsItsDefinitions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DictEntry entry = JsonUtils.fromJson("{\"dictType\":15,\"tags\":[{\"type\":\"exam-freq\",\"value\":\"\"}],"
                + "\"partOfSpeeches\":[{\"typeString\":\"n.\",\"definitions\":[{\"value\":\"苹果\"}]}]}", DictEntry.class);
        LinearLayout layout = new LinearLayout(activity);
        new WordEntryDetailGraduate(activity, LexiconLoader.getLexiconByLangPair("en", "cn"),
                JsonUtils.fromJson("{\"headword\":\"apple\"}", WordEntry.class), entry).getInfo(layout);
        assertTrue(WordDetailTest.shows(layout, "苹果"));
    }

    /** The older CET-4 entry lists its definitions beside a tag of another kind whose value is no number, and a tag of no kind. */
    @Test
    public void cet4EntryWithATextTagListsItsDefinitions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DictEntry entry = JsonUtils.fromJson("{\"dictType\":12,\"tags\":[{\"type\":\"exam-freq\",\"value\":\"3\"},"
                + "{\"type\":\"level\",\"value\":\"CET4\"},{\"value\":\"1\"}],"
                + "\"partOfSpeeches\":[{\"typeString\":\"n.\",\"definitions\":[{\"value\":\"苹果\"}]}]}", DictEntry.class);
        LinearLayout layout = new LinearLayout(activity);
        new WordEntryDetailCET4(activity, LexiconLoader.getLexiconByLangPair("en", "cn"),
                JsonUtils.fromJson("{\"headword\":\"apple\"}", WordEntry.class), entry).getInfo(layout);
        assertTrue(WordDetailTest.shows(layout, "苹果"));
    }

    /** The older simple explanation shows the parts of speech that have definitions and passes over one without. */
    @Test
    public void simpleExplainPassesOverAPartOfSpeechWithoutDefinitions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DictEntry entry = JsonUtils.fromJson("{\"dictType\":0,\"partOfSpeeches\":[{\"typeString\":\"名\"},"
                + "{\"typeString\":\"动\",\"definitions\":[{\"value\":\"走\"}]}]}", DictEntry.class);
        LinearLayout layout = new LinearLayout(activity);
        new WordEntrySimpleExplain(activity, LexiconLoader.getLexiconByLangPair("jp", "cn"), entry).getInfo(layout);
        assertTrue(WordDetailTest.shows(layout, "走"));
    }
}
