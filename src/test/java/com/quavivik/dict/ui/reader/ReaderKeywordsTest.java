package com.quavivik.dict.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.source.model.ArticleRspModel;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;
import java.util.TreeSet;

/** The reader's keyword cards, from the article's keywords. */
@RunWith(RobolectricTestRunner.class)
public class ReaderKeywordsTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** An article's keywords show as cards with their meaning, and a card's star collects its word. */
    @Test
    public void keywordCardsShowAndCollect() throws Exception {
        ActivityController<ReaderActivity> shown = openArticle();
        ReaderActivity reader = shown.get();
        DiscoveryReaderTest.waitFor(() -> reader.getCurrentPage() != null
                && reader.getCurrentPage().getKeywordHolders().get(0).getLayout().getVisibility() == View.VISIBLE);

        ReaderPage page = reader.getCurrentPage();
        Set<String> cards = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, page.getKeywordHolders().get(i).getLayout().getVisibility());
            cards.add(page.getKeywordHolders().get(i).getVWord().getText() + " " + page.getKeywordHolders().get(i).getVExplan().getText());
        }
        assertEquals(Set.of("book 书", "read 读"), cards);
        assertEquals(View.GONE, page.getKeywordHolders().get(2).getLayout().getVisibility());
        // each card draws its own shadow, sized to its own bounds
        assertNotSame(page.getKeywordHolders().get(0).getLayout().getBackground(), page.getKeywordHolders().get(1).getLayout().getBackground());

        ReaderPage.KeywordViewHolder card = page.getKeywordHolders().get(0);
        card.getVCollect().performClick();
        DiscoveryReaderTest.waitFor(() -> shadowOf(card.getVCollect().getDrawable()).getCreatedFromResId() == R.drawable.vd_reading_collected);
        assertEquals(R.drawable.vd_reading_collected, shadowOf(card.getVCollect().getDrawable()).getCreatedFromResId());
        shown.pause().stop().destroy();
    }

    /** A wrong option, once picked, is reported as a wrong answer. */
    @Test
    public void pickedWrongOptionIsReportedAsWrong() throws Exception {
        ActivityController<ReaderActivity> shown = openArticle();
        ReaderActivity reader = shown.get();
        DiscoveryReaderTest.waitFor(() -> reader.getCurrentPage() != null);

        ReaderPage page = reader.getCurrentPage();
        page.addOption(new ArticleRspModel.Option("a film", 1, false));
        ViewGroup options = page.getScrollView().findViewById(R.id.reader_page_options_layout);
        ShadowLog.clear();
        options.getChildAt(options.getChildCount() - 1).performClick();

        assertTrue(ShadowLog.getLogsForTag("buried params").stream().anyMatch(log -> log.msg.equals("wrong : 错误答案")));
        assertTrue(ShadowLog.getLogsForTag("buried params").stream().noneMatch(log -> log.msg.startsWith("right")));
        shown.pause().stop().destroy();
    }

    /** Opens the reader on "Read a book before bed.", which holds two listed words. */
    private static ActivityController<ReaderActivity> openArticle() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderActivity.startWithIds(list, "en", new long[] {102}, 0, 0);
        return Robolectric.buildActivity(ReaderActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }
}
