package com.quavivik.dict.framework.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.PreferenceHelper2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReviewClockInTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** J21: a signed-in user's clock-in of today goes up to the server and comes back as this month's synced days and count. */
    @Test
    public void localClockInIsSyncedAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        String[] tokens = AccountHosts.issueTokens(1001);
        UserInfo user = new UserInfo();
        user.setUserId(1001);
        user.setAccessToken(tokens[0]);
        user.setRefreshToken(tokens[1]);
        AccountManager.getInstance().loginByAccount(app, user);
        String today = CalendarExtKt.formatDefaultDate(Calendar.getInstance());
        ReviewDataAgent.saveLocalClockInDates(new ArrayList<>(List.of(today)), 1001, new Date());

        ReviewDataAgent.syncClockInData();
        for (int i = 0; i < 300 && ReviewDataAgent.getSyncedClockInDates(1001, new Date()).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        List<String> synced = ReviewDataAgent.getSyncedClockInDates(1001, new Date());
        List<String> local = ReviewDataAgent.getLocalClockInDates(1001, new Date());
        AccountManager.getInstance().logout(app);

        assertEquals(List.of(today), synced);
        assertTrue(local.isEmpty());
        assertEquals(1, PreferenceHelper2.getInt(app, "REVIEW_CONFIG_1001", "CLOCK_IN_DAYS_COUNT"));
    }
}
