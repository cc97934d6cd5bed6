package com.quavivik.dict.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.backend.HomeHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.source.remote.SignInRemoteSource;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.dsp.templates.TemplateView;
import com.quavivik.framework.app.AppConfig;

import org.junit.Before;
import org.junit.Rule;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** The Home tab's cards, filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the home page fills the app's singletons (home lists, caches) that the data
// tests expect empty; a phone's screen, so that the list under the home header gets room
@Config(instrumentedPackages = "com.quavivik.dict.ui.home", qualifiers = "w393dp-h851dp")
public class HomeCardsTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private AppApplication app;

    @Before
    public void startApp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        AppApplication.started = false;
        AppConfig.getInstance().setApplication(app);
        app.startApp();
    }

    /** Lets the screen's clock run (its delayed steps) while the stand-in answers. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        await(300, done);
    }

    private static void await(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(30);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Today's hot word, articles, oral practice, sign-in days, the due review word and the shortcut tiles. */
    @Test
    public void homeTabShowsItsCardsFromTheStandIn() throws Exception {
        boolean[] signed = new boolean[1];
        new SignInRemoteSource().signIn(ok -> {
            signed[0] = ok;
            return Unit.INSTANCE;
        });
        await(() -> signed[0]);
        ReviewWord due = new ReviewWord();
        due.setWord("apple");
        due.setFrom_lan("en");
        due.setTo_lan("cn");
        due.setWord_id(1L);
        due.setServer_raw_id(1L);
        due.setBook_id(0L);
        due.setReview_times(0);
        due.setNext_review_time(new Date(System.currentTimeMillis() - 86400000L));
        due.setWord_md5(ReviewWordHelper.getReviewWordMd5(due));
        new ReviewWordHelper().insertOrReplaceReviewWords(List.of(due));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        HomeFragment home = main.get().homeFragment;
        RecyclerView shortcuts = home.requireView().findViewById(R.id.headerShortcuts);
        await(() -> home.getCurrentFragment().requireView().findViewById(R.id.item_practice_layout) != null
                && shortcuts.getAdapter() != null && text(home.requireView(), R.id.main_header_review_word).length() > 0);

        View today = home.getCurrentFragment().requireView();
        assertEquals(app.getString(R.string.sign_in_continuation, 1), text(today, R.id.homepage_sign_in));
        assertEquals("read", text(today, R.id.homepage_list_banner_item_hotword));
        assertEquals("读", text(today, R.id.homepage_list_banner_item_hotword_des));
        assertEquals("An apple a day", text(today.findViewById(R.id.item_article_layout_01), R.id.article_info_title));
        assertEquals("Reading before bed", text(today.findViewById(R.id.item_article_layout_02), R.id.article_info_title));
        // the stand-in's English sentences take turns by the day of year
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 2 == 0 ? "Good morning." : "How are you?",
                text(today, R.id.oral_practice_content));
        assertEquals("apple", text(home.requireView(), R.id.main_header_review_word));
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        assertEquals(3, shortcuts.getAdapter().getItemCount());

        // The header's ad slot renders its template, which takes the place of the header picture
        TemplateView headerAd = find(home.requireView(), TemplateView.class);
        await(() -> headerAd.getChildCount() > 0);
        assertEquals("619", headerAd.getDSPId());
        assertEquals(View.GONE, ((View) headerAd.getParent()).findViewById(R.id.main_header_bg).getVisibility());
        main.pause().stop().destroy();
    }

    /** A message pushed to the home page is shown once; its id is kept, so the next visit shows it no more. */
    @Test
    public void pushedMessageIsShownOnce() throws Exception {
        HomeHosts.MESSAGES.add(new String[]{"7", "Word of the week", "apple", ""});
        String[] shown = new String[2];
        for (int visit = 0; visit < 2; visit++) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
            View home = main.get().homeFragment.requireView();
            // the title is set as the message slides in (100 ms after it came); the second visit waits 3 s
            await(visit == 0 ? 300 : 100, () -> text(home, R.id.notificationTitle).length() > 0);
            shown[visit] = text(home, R.id.notificationTitle);
            main.pause().stop().destroy();
        }
        HomeHosts.MESSAGES.clear();
        assertEquals("Word of the week", shown[0]);
        assertEquals("", shown[1]);
    }
}
