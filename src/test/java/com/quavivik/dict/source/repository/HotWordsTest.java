package com.quavivik.dict.source.repository;

import static org.junit.Assert.assertEquals;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.manager.HotWordCache;
import com.quavivik.dict.utils.LANG_ENUM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import callback.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class HotWordsTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static HomeDataRepository.LoadStatus fetch() throws InterruptedException {
        AtomicReference<HomeDataRepository.LoadStatus> status = new AtomicReference<>();
        HomeDataRepository.INSTANCE.fetchHotWords((type, loaded) -> status.set(loaded));
        for (int i = 0; i < 300 && status.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        return status.get();
    }

    /** The home page's hot words come from the server, grouped by language; a refresh within ten minutes asks nothing. */
    @Test
    public void hotWordsAreFetchedAndGroupedByLanguage() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();

        assertEquals(HomeDataRepository.LoadStatus.DATA_CHANGE, fetch());
        List<HotWordRspModel.HotWordData> english = HotWordCache.INSTANCE.getHotWords(LANG_ENUM.ENGLISH);
        assertEquals(2, english.size());
        assertEquals("读", english.get(0).getExplan());
        assertEquals("本", HotWordCache.INSTANCE.getHotWords(LANG_ENUM.JAPANESE).get(0).getWord());

        assertEquals(HomeDataRepository.LoadStatus.NO_CHANGE, fetch());
    }

    /** History: the hot words of one language published in the asked month, fetched for the history screen. */
    @Test
    public void historyHoldsTheMonthsHotWordsOfTheLanguage() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 15);
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicInteger results = new AtomicInteger();
        HotWordCache.INSTANCE.loadHotWords(LANG_ENUM.ENGLISH, day.getTime(), new ResultCallback<List<HotWordRspModel.HotWordData>>() {
            @Override public void onNewResult(List<HotWordRspModel.HotWordData> list) { result.set(list); results.incrementAndGet(); }
            @Override public void onFailure(Throwable e) { result.set(String.valueOf(e)); }
        });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }

        List<?> words = (List<?>) result.get();
        assertEquals(1, results.get()); // the history screen shows each fetched month once
        assertEquals(2, words.size());
        assertEquals("read", ((HotWordRspModel.HotWordData) words.get(0)).getWord());
    }
}
