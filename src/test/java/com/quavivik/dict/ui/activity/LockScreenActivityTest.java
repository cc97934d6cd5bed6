package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJWordFromType;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The word lock screen the screen-off broadcast starts. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own, as the other tests that start the main screen have: its tabs fill the app's
// singletons (lists, account listeners) that the data tests expect empty
@Config(shadows = LockScreenActivityTest.NoWallpaper.class, instrumentedPackages = "com.quavivik.dict.ui.activity.LockScreenActivity")
public class LockScreenActivityTest {
    /** Robolectric 4.18.1's own wallpaper shadow names an SDK 36 class, which SDK 35 lacks: this device has no wallpaper service. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            return null;
        }
    }

    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * Started from the launcher, with five words in the user's book, the screen going off
     * shows the lock screen's guide; once opened it shows a card per word, the next card on a
     * swipe and a card's meaning on a tap, and the next lock screen goes on after the last card seen.
     */
    @Test
    public void screenOffShowsTheUsersWordCardsAndGoesOnFromTheLastSeen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivityTest.launch();
        long user = AccountManager.getInstance().getUserId();
        Map<String, String> meanings = new LinkedHashMap<>();
        meanings.put("apple", "苹果");
        meanings.put("apply", "申请；应用");
        meanings.put("book", "书");
        meanings.put("cat", "猫");
        meanings.put("like", "喜欢");
        AtomicReference<DbBookModel> book = new AtomicReference<>();
        HJKitWordBookAgent.addWordBook("Lock", user, (model, code) -> book.set(model));
        DiscoveryReaderTest.waitFor(() -> book.get() != null);
        for (Map.Entry<String, String> e : meanings.entrySet()) {
            AtomicReference<Integer> added = new AtomicReference<>();
            DbWordModel word = new DbWordModel("en", "cn", e.getKey(), "", HJWordFromType.XIAOD);
            word.setTrans(e.getValue());
            HJKitWordBookAgent.addWord(word, book.get().getId(), user, (t, c, code) -> added.set(code));
            DiscoveryReaderTest.waitFor(() -> added.get() != null);
            assertEquals(Integer.valueOf(0), added.get());
        }

        ActivityController<LockScreenActivity> first = lockScreen(app);
        LockScreenActivity screen = first.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_screen_guide).getVisibility());
        screen.findViewById(R.id.lock_screen_guide_open).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.lock_screen_layer).getVisibility());
        ViewPager pager = screen.findViewById(R.id.lock_screen_view_pager);
        DiscoveryReaderTest.waitFor(() -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());
        String firstWord = word(pager.getChildAt(0));
        pager.setCurrentItem(1, false);
        View card = pager.getChildAt(1);
        String secondWord = word(card);
        assertTrue(meanings.containsKey(firstWord) && meanings.containsKey(secondWord));
        assertNotEquals(firstWord, secondWord);
        DiscoveryReaderTest.waitFor(card::hasOnClickListeners); // the card takes taps once its online entry (or its wait) is over
        card.performClick();
        View definition = card.findViewById(R.id.lock_screen_word_def);
        assertEquals(View.VISIBLE, definition.getVisibility());
        DiscoveryReaderTest.waitFor(() -> shows(definition, meanings.get(secondWord)));
        assertTrue(shows(definition, meanings.get(secondWord)));
        first.pause().stop().destroy();

        ActivityController<LockScreenActivity> second = lockScreen(app);
        ViewPager nextPager = second.get().findViewById(R.id.lock_screen_view_pager);
        DiscoveryReaderTest.waitFor(() -> nextPager.getAdapter() != null);
        String resumed = word(nextPager.getChildAt(0));
        assertTrue(meanings.containsKey(resumed));
        assertNotEquals(firstWord, resumed);
        assertNotEquals(secondWord, resumed);
        second.pause().stop().destroy();
    }

    private static ActivityController<LockScreenActivity> lockScreen(Application app) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent[] started = new Intent[1];
        // past the screens the main screen starts itself (the stand-in's newer release, the first-start guide)
        DiscoveryReaderTest.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && "android.intent.lockScreen".equals(started[0].getAction()));
        assertEquals("android.intent.lockScreen", started[0].getAction());
        return Robolectric.buildActivity(LockScreenActivity.class, started[0]).setup();
    }

    private static String word(View card) {
        return ((TextView) card.findViewById(R.id.lock_screen_word_text)).getText().toString();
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
