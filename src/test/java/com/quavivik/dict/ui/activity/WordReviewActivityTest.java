package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.review.ReviewDataAgent;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJWordFromType;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Reviewing words on WordReviewActivity, started from the Word book tab. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of their own: the main screen fills the home lists, the search history and the account
// listeners that the data tests of the default sandbox expect empty
@Config(instrumentedPackages = "com.quavivik.wordbook.logic.sync")
public class WordReviewActivityTest {

    private final Object[] result = new Object[1];
    private ActivityController<MainActivity> shownMain;
    private ActivityController<WordReviewActivity> shown;

    @After
    public void close() {
        for (ActivityController<?> screen : new ActivityController<?>[] {shown, shownMain}) {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** Lets the main looper run, its clock moving, until what is awaited holds, at most some seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Puts a word into a book of the user who is not signed in, due for review as the detail screen's collect leaves it. */
    private DbWordModel collect(String word) throws InterruptedException {
        long user = AccountManager.getInstance().getUserId();
        HJKitWordBookAgent.addWordBook("Fruit", user, (model, code) -> result[0] = model);
        waitFor(() -> result[0] != null);
        long book = ((DbBookModel) result[0]).getId();
        result[0] = null;
        HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", word, "ˈæpl", HJWordFromType.XIAOD), book, user,
                (t, c, code) -> result[0] = code);
        waitFor(() -> result[0] != null);
        DbWordModel added = HJKitWordBookAgent.syncLoadAllWordWithBookId(book, user, null, null, null, Integer.MAX_VALUE).get(0);
        new ReviewWordHelper().insertOrReplaceDBRawword2ReviewWord(added, true);
        return added;
    }

    /** Starts the app, then the review from the Word book tab's start button, as a guest. */
    private WordReviewActivity reviewFromTab() throws InterruptedException {
        shownMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shownMain.get();
        main.findViewById(R.id.rbGlossary).performClick();
        waitFor(() -> main.wordBookFragment.getView() != null
                && main.wordBookFragment.getView().findViewById(R.id.word_book_start_review).isEnabled());
        Thread.sleep(650);
        main.wordBookFragment.getView().findViewById(R.id.word_book_start_review).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WordReviewActivity.class.getName(), next.getComponent().getClassName());
        shown = Robolectric.buildActivity(WordReviewActivity.class, next).setup();
        assertTrue(shows(shown.get().findViewById(R.id.word_review_content), "apple"));
        return shown.get();
    }

    @Before
    public void startApp() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        AppApplication.started = false;
        AppConfig.getInstance().setApplication(app);
        app.startApp();
    }

    /** A word not remembered stays in the session unreviewed: the next button turns to its card again, nothing is stored or clocked in. */
    @Test
    public void forgottenWordComesBackUnreviewed() throws Exception {
        DbWordModel apple = collect("apple");
        WordReviewActivity review = reviewFromTab();
        View forgotten = review.findViewById(R.id.word_review_action_right);
        View next = review.findViewById(R.id.word_review_action_next);
        Thread.sleep(650);
        forgotten.performClick();
        waitFor(() -> next.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgotten.getVisibility());
        Thread.sleep(650);
        next.performClick();
        waitFor(() -> forgotten.getVisibility() == View.VISIBLE && forgotten.isEnabled());

        assertEquals(View.GONE, next.getVisibility());
        assertTrue(shows(review.findViewById(R.id.word_review_content), "apple"));
        Integer times = new ReviewWordHelper().getReviewWordWithOutMd5(apple).getReview_times();
        assertTrue(times == null || times == 0);
        assertTrue(ReviewDataAgent.getLocalClockInDates(0, new Date()).isEmpty());
    }

    /**
     * A word due for review, remembered twice on the review screen, is stored as reviewed
     * (due again only later); the day is clocked in for the guest and counted, and leaving opens
     * the clock-in page.
     */
    @Test
    public void rememberedWordIsStoredAndTheDayClockedIn() throws Exception {
        DbWordModel apple = collect("apple");
        String today = CalendarExtKt.formatDate(Calendar.getInstance());
        WordReviewActivity review = reviewFromTab();
        View remembered = review.findViewById(R.id.word_review_action_left);
        // a word is done after it is remembered twice: the first answer puts it back in the queue
        Thread.sleep(650);
        remembered.performClick();
        waitFor(() -> remembered.isEnabled());
        assertTrue(new ReviewWordHelper().getReviewWordWithOutMd5(apple).getReview_times() == null
                || new ReviewWordHelper().getReviewWordWithOutMd5(apple).getReview_times() == 0);
        Thread.sleep(650);
        remembered.performClick();
        View complete = review.findViewById(R.id.word_review_action_next);
        waitFor(() -> complete.getVisibility() == View.VISIBLE && complete.isEnabled());

        ReviewWord stored = new ReviewWordHelper().getReviewWordWithOutMd5(apple);
        assertEquals(Integer.valueOf(1), stored.getReview_times());
        assertTrue(stored.getNext_review_time().after(new Date()));
        assertEquals(0, new ReviewWordHelper().getNeedReviewWordCount());
        assertTrue(ReviewDataAgent.getLocalClockInDates(0, new Date()).contains(today));
        assertEquals(1, PreferenceHelper2.getInt(review, "REVIEW_CONFIG_0", "CLOCK_IN_DAYS_COUNT"));
        assertEquals(review.getString(R.string.word_review_complete), ((TextView) complete).getText().toString());

        Thread.sleep(650);
        complete.performClick();
        assertTrue(review.isFinishing());
        assertEquals(ClockInActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
