package com.quavivik.dict.framework.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.userdb.ReviewConfigHelper;
import com.quavivik.dict.framework.db.userdb.ReviewLogHelper;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dictuserdblib.ReviewLog;
import com.quavivik.dictuserdblib.ReviewWord;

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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReviewClockInTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static Application login(long userId) {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        StandInBackend.login(app, userId);
        return app;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** A signed-in user's clock-in of today goes up to the server and comes back as this month's synced days and count. */
    @Test
    public void localClockInIsSyncedAndReadBack() throws Exception {
        Application app = login(1001);
        String today = CalendarExtKt.formatDefaultDate(Calendar.getInstance());
        ReviewDataAgent.saveLocalClockInDates(new ArrayList<>(List.of(today)), 1001, new Date());

        ReviewDataAgent.syncClockInData();
        await(() -> !ReviewDataAgent.getSyncedClockInDates(1001, new Date()).isEmpty());
        List<String> synced = ReviewDataAgent.getSyncedClockInDates(1001, new Date());
        List<String> local = ReviewDataAgent.getLocalClockInDates(1001, new Date());
        AccountManager.getInstance().logout(app);

        assertEquals(List.of(today), synced);
        assertTrue(local.isEmpty());
        assertEquals(1, PreferenceHelper2.getInt(app, "REVIEW_CONFIG_1001", "CLOCK_IN_DAYS_COUNT"));
    }

    /** Review words: a signed-in user's review goes up, is marked synced, and comes back on the next pull. */
    @Test
    public void reviewLogIsUploadedAndPulledBack() throws Exception {
        Application app = login(1003);
        ReviewLogHelper logs = new ReviewLogHelper();
        logs.insertLog(new ReviewLog(null, 7L, "", new Date(), 3, null, null));

        ReviewDataAgent.uploadReviewLogs();
        await(() -> logs.getAllUnSyncLogs().isEmpty());
        boolean synced = logs.getAllUnSyncLogs().isEmpty();
        ReviewDataAgent.pullReviewData();
        await(() -> new ReviewConfigHelper().getUploadLogTime() != -1);
        long pulled = new ReviewConfigHelper().getUploadLogTime();
        AccountManager.getInstance().logout(app);

        assertTrue(synced);
        assertNotEquals(-1, pulled);
    }

    /** Review words: past the log cap only the oldest fifth of the logs is trimmed. */
    @Test
    public void logsPastTheCapLoseOnlyTheOldest() {
        RuntimeEnvironment.getApplication();
        List<ReviewLog> many = new ArrayList<>();
        for (int i = 0; i <= 100000; i++) {
            many.add(new ReviewLog(null, 7L, "", new Date(), 3, null, null));
        }
        ReviewLogHelper logs = new ReviewLogHelper();
        logs.insertLogs(many);
        long kept = logs.getAllLogsCount();
        logs.deleteAllLogBy();

        assertEquals(80001, kept);
    }

    /** Review words: a pull listing more than 800 books drops the words of unlisted books only. */
    @Test
    public void aPullOfManyBooksKeepsTheWordsOfListedBooks() {
        RuntimeEnvironment.getApplication();
        List<ReviewWord> words = new ArrayList<>();
        for (long book : new long[] {1, 900}) {
            ReviewWord word = new ReviewWord();
            word.setWord("apple" + book);
            word.setFrom_lan("en");
            word.setTo_lan("cn");
            word.setBook_id(book);
            word.setNext_review_time(new Date(System.currentTimeMillis() - 86400000L));
            word.setWord_md5(ReviewWordHelper.getReviewWordMd5(word));
            words.add(word);
        }
        ReviewWordHelper helper = new ReviewWordHelper();
        helper.insertOrReplaceReviewWords(words);
        List<Long> bookIds = new ArrayList<>();
        for (long book = 1; book <= 801; book++) {
            bookIds.add(book);
        }
        helper.deleteReviewWordsByNotInBookids(bookIds);
        int listed = helper.getReviewWordListByBookId(1, 10).size();
        int unlisted = helper.getReviewWordListByBookId(900, 10).size();
        helper.deleteAllReviewWords(false);

        assertEquals(1, listed);
        assertEquals(0, unlisted);
    }
}
