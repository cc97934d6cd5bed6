package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.manager.HotWordCache;
import com.quavivik.dict.source.repository.HomeDataRepository;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.dict.ui.widget.ErrorLayout;
import com.quavivik.dict.ui.widget.pulltorefresh.PullToRefreshViewPager;
import com.quavivik.dict.utils.LANG_ENUM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

/** The hot words screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HotWordsScreenTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * A hot word of the home page opens its card among the month's hot words; the calendar
     * opens the month's history, newest first.
     */
    @Test
    public void hotWordOpensItsMonthsCardsAndHistory() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        AtomicReference<HomeDataRepository.LoadStatus> fetched = new AtomicReference<>();
        HomeDataRepository.INSTANCE.fetchHotWords((type, status) -> fetched.set(status));
        DiscoveryReaderTest.waitFor(() -> fetched.get() != null);
        HotWordRspModel.HotWordData newest = HotWordCache.INSTANCE.getHotWords(LANG_ENUM.ENGLISH).get(0);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HotWordsActivity.start(home, newest);
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<HotWordsActivity> shownCards = Robolectric.buildActivity(HotWordsActivity.class, next).setup();
        HotWordsActivity cards = shownCards.get();
        ViewPager pager = ((PullToRefreshViewPager) cards.findViewById(R.id.hot_word_ptr_pager)).getRefreshableView();
        DiscoveryReaderTest.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("read", ((TextView) pager.getChildAt(0).findViewById(R.id.hot_word_headword)).getText().toString());

        Thread.sleep(400); // the action bar drops a click within 400 ms of the last throttled one (another screen's)
        cards.findViewById(R.id.base_action_bar_right_icon).performClick();
        Intent history = shadowOf(cards).getNextStartedActivity();
        assertEquals(HotWordHistoryActivity.class.getName(), history.getComponent().getClassName());
        ActivityController<HotWordHistoryActivity> shownHistory = Robolectric.buildActivity(HotWordHistoryActivity.class, history).setup();
        RecyclerView list = shownHistory.get().findViewById(R.id.hotword_history_list);
        DiscoveryReaderTest.waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        assertEquals("read", ((TextView) list.getChildAt(0).findViewById(R.id.hotword_history_text)).getText().toString());
        // the month before has no hot words: the loading ends in the time-out layout
        Thread.sleep(400);
        shownHistory.get().findViewById(R.id.hotword_history_prev).performClick();
        ErrorLayout error = shownHistory.get().findViewById(R.id.hotword_history_error_layout);
        DiscoveryReaderTest.waitFor(() -> error.getErrorInfo() == ErrorLayout.ErrorInfo.HOTWORD_HISTORY_TIMEOUT);
        assertEquals(ErrorLayout.ErrorInfo.HOTWORD_HISTORY_TIMEOUT, error.getErrorInfo());
        shownHistory.pause().stop().destroy();
        shownCards.pause().stop().destroy();
    }
}
