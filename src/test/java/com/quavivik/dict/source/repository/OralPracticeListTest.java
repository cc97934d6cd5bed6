package com.quavivik.dict.source.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.source.model.OralPracticeInfo;
import com.quavivik.dict.utils.LANG_ENUM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OralPracticeListTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Data: the home page's daily oral practice comes from the study host; today's sentence is kept for the card. */
    @Test
    public void todaysPracticeIsFetchedAndKept() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        AtomicReference<HomeDataRepository.LoadStatus> status = new AtomicReference<>();
        HomeDataRepository.INSTANCE.fetchOralPracticeList(LANG_ENUM.ENGLISH, (type, loaded) -> status.set(loaded));
        for (int i = 0; i < 300 && status.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }

        assertEquals(HomeDataRepository.LoadStatus.DATA_CHANGE, status.get());
        OralPracticeInfo today = HomeDataRepository.INSTANCE.getOralPracticeInfo(LANG_ENUM.ENGLISH, new Date());
        assertNotNull(today);
        assertEquals(today.getTid(), HomeDataRepository.INSTANCE.getTodayTid(LANG_ENUM.ENGLISH));
        assertEquals("en", today.getLangs());
    }
}
