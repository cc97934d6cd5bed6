package com.quavivik.hjwordbookuikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.hjwordbookuikit.app.activity.ManageRawWordActivity;
import com.quavivik.hjwordbookuikit.app.activity.MoveToBookActivity;
import com.quavivik.hjwordbookuikit.app.activity.RawWordActivity;
import com.quavivik.hjwordbookuikit.util.RwbPreference;
import com.quavivik.hjwordbookuikit.view.pulltorefresh.SwipeRefreshDSListView;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJWordFromType;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Through the word book UI kit's own screens: word list, book management, move to book. */
@RunWith(RobolectricTestRunner.class)
public class WordBookKitScreensTest {

    private static final long USER = 25;
    private final Object[] result = new Object[1];
    private long home;

    /** Runs the main looper until the condition holds or ten seconds pass. */
    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Before
    public void setUp() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        // The host program hands the signed-in account to the kit.
        RawWordBookAgent.init(new IAccountCallback() {
            public long getAccountUserId() {
                return USER;
            }

            public String getAccountToken() {
                return "t";
            }

            public boolean isSync() {
                return false;
            }
        }, null);
        // A returning user: the first-run guide (an endless hint animation) was already shown.
        RwbPreference.getInstance(RuntimeEnvironment.getApplication()).sethasShowGuide(true);
        HJKitWordBookAgent.addWordBook("Home", USER, (model, code) -> result[0] = model);
        waitFor(() -> result[0] != null);
        home = ((DbBookModel) result[0]).getId();
        HJKitWordBookAgent.addWordBook("Travel", USER, (model, code) -> { });
        HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", "apple", "ˈæpl", HJWordFromType.XIAOD), home, USER,
                (word, count, code) -> { });
        HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", "pear", "peə", HJWordFromType.XIAOD), home, USER,
                (word, count, code) -> { });
        waitFor(() -> HJKitWordBookAgent.syncGetWordBook(USER).size() >= 2
                && HJKitWordBookAgent.syncLoadAllWordWithBookId(home, USER, null, null, null, 10).size() == 2);
    }

    private static List<String> texts(ListView list, int viewId) {
        shadowOf(list).populateItems();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(viewId);
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void wordListShowsTheBooksWords() {
        RawWordActivity screen = Robolectric.buildActivity(RawWordActivity.class).setup().get();
        SwipeRefreshDSListView refresh = (SwipeRefreshDSListView) screen.findViewById(R.id.swiperefreshlist);
        ListView list = refresh.getListView();
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        List<String> words = texts(list, R.id.flip_front_word);
        assertEquals(2, words.size());
        assertTrue(words.toString(), words.contains("apple") && words.contains("pear"));

        // Dragging the first word by its handle onto the second row moves it there, in the list and
        // in the book's stored order.
        View first = list.getChildAt(list.getHeaderViewsCount());
        View second = list.getChildAt(list.getHeaderViewsCount() + 1);
        View handle = first.findViewById(R.id.flip_front_drag);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationOnScreen(listAt);
        handle.getLocationOnScreen(handleAt);
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        float toY = second.getTop() + second.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, toY, 0));
        List<String> moved = texts(list, R.id.flip_front_word);
        assertEquals(words.get(0), moved.get(1));
        waitFor(() -> HJKitWordBookAgent.syncLoadAllWordWithBookId(home, USER, null, null, null, 10).get(1)
                .getWord().equals(words.get(0)));
        assertEquals(words.get(0), HJKitWordBookAgent.syncLoadAllWordWithBookId(home, USER, null, null, null, 10)
                .get(1).getWord());
    }

    @Test
    public void aRecycledRowDropsTheTranslationOfItsFormerWord() {
        DbWordModel plum = new DbWordModel("en", "cn", "plum", "plʌm", HJWordFromType.XIAOD);
        plum.setTrans("a small fruit");
        HJKitWordBookAgent.addWord(plum, home, USER, (word, count, code) -> { });
        waitFor(() -> HJKitWordBookAgent.syncLoadAllWordWithBookId(home, USER, null, null, null, 10).size() == 3);
        RawWordActivity screen = Robolectric.buildActivity(RawWordActivity.class).setup().get();
        ListView list = ((SwipeRefreshDSListView) screen.findViewById(R.id.swiperefreshlist)).getListView();
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);
        shadowOf(list).populateItems();

        // The list hands the row that showed plum back to the adapter for a word without translation.
        View plumRow = null;
        int other = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView word = (TextView) list.getChildAt(i).findViewById(R.id.flip_front_word);
            if (word != null && word.getText().toString().equals("plum")) {
                plumRow = list.getChildAt(i);
            } else if (word != null) {
                other = list.getFirstVisiblePosition() + i;
            }
        }
        assertEquals("a small fruit",
                ((TextView) plumRow.findViewById(R.id.flip_back_translation)).getText().toString());
        View rebound = list.getAdapter().getView(other, plumRow, list);
        assertEquals("", ((TextView) rebound.findViewById(R.id.flip_back_translation)).getText().toString());
    }

    @Test
    public void manageScreenListsTheAccountsBooks() {
        ManageRawWordActivity screen = Robolectric.buildActivity(ManageRawWordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.manage_book_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        assertEquals(screen.getString(R.string.rwb_manage_raw_word_books),
                ((TextView) screen.findViewById(R.id.base_action_bar_title)).getText().toString());
        List<String> books = texts(list, R.id.manage_book_name);
        assertTrue(books.toString(), books.contains("Home") && books.contains("Travel"));
    }

    @Test
    public void moveScreenOffersTheOtherBooks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveToBookActivity.class)
                .putExtra(MoveToBookActivity.CURRENT_BOOK_KEY, home);
        MoveToBookActivity screen = Robolectric.buildActivity(MoveToBookActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.move_to_book_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        List<String> books = texts(list, R.id.manage_book_name);
        assertTrue(books.toString(), books.contains("Travel") && !books.contains("Home"));
    }
}
