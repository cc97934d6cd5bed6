package com.quavivik.dict.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.backend.WordBookHosts;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.activity.RawWordActivity;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.dict.ui.activity.ManageBookActivity;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.logic.sync.PollingService;
import com.quavivik.wordbook.logic.sync.SyncQueueManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The word book from its screens, signed in to the stand-in's word book host. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of their own: the main screen fills the home lists, the search history and the account
// listeners that the data tests of the default sandbox expect empty
@Config(instrumentedPackages = "com.quavivik.wordbook.logic.sync")
public class WordBookScreenTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private AppApplication app;
    private ActivityController<MainActivity> shownMain;
    /** Word book syncs finished, as the agent tells its sync listeners. */
    private int syncs;
    private final ISyncWordCallback counter = code -> syncs++;

    @Before
    public void startApp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        AppApplication.started = false;
        AppConfig.getInstance().setApplication(app);
        app.startApp();
        HJKitWordBookAgent.rigisterSyncCallback(counter);
    }

    @After
    public void leave() throws InterruptedException {
        if (shownMain != null) {
            shownMain.pause().stop().destroy();
        }
        // leaving the tab syncs the account once more: let it end before the next test signs in
        waitFor(WordBookScreenTest::syncIdle);
        AccountManager.getInstance().logout(app);
        HJKitWordBookAgent.mSyncWordCallBacks.remove(counter);
    }

    /** Waits for the host to hold what is awaited, then for the sync that brought it there to finish. */
    private void waitForSynced(BooleanSupplier held) throws InterruptedException {
        waitFor(held);
        int done = syncs;
        waitFor(() -> syncs > done);
    }

    /**
     * Lets the main looper run until the screen shows what is awaited, at most some seconds,
     * running the polling service that a word book sync starts (Robolectric starts no service).
     */
    private void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 600 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && PollingService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(PollingService.class, service).create().startCommand(0, 1);
            }
            Thread.sleep(30);
        }
    }

    /** Opens the Word book tab of the main screen and waits for its books. */
    private WordBookFragment wordBookTab() throws InterruptedException {
        shownMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shownMain.get();
        main.findViewById(R.id.rbGlossary).performClick();
        waitFor(() -> main.wordBookFragment.getView() != null
                && ((RecyclerView) main.wordBookFragment.getView().findViewById(R.id.word_book_list)).getAdapter() != null);
        return main.wordBookFragment;
    }

    /** Lays a list out and finds its row that shows the text in the view of that id. */
    private static View row(ViewGroup list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(id);
            if (name instanceof TextView && ((TextView) name).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static WordBookHosts.Book held(long userId, String name) {
        return WordBookHosts.BOOKS.getOrDefault(userId, java.util.List.of()).stream()
                .filter(b -> b.name.equals(name)).findFirst().orElse(null);
    }

    /** Whether no word book sync runs (SyncQueueManager keeps its running sync private). */
    private static boolean syncIdle() {
        try {
            Field current = SyncQueueManager.class.getDeclaredField("sCurrentAbstractSync");
            current.setAccessible(true);
            return current.get(null) == null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the host holds the account's book of that name, and the device knows it by the host's id. */
    private static boolean synced(long userId, String name) {
        WordBookHosts.Book held = held(userId, name);
        return held != null && syncIdle() && HJKitWordBookAgent.syncGetWordBook(userId).stream()
                .anyMatch(b -> b.getBookName().equals(name) && b.getNewServerId() == held.id);
    }

    /** Opens a book's word list as the start intent asks and waits for the word to show. */
    private ActivityController<RawWordActivity> wordList(Intent open, String word) throws InterruptedException {
        ActivityController<RawWordActivity> shown = Robolectric.buildActivity(RawWordActivity.class, open).setup();
        waitFor(() -> shows(shown.get().getWindow().getDecorView(), word));
        assertTrue(shows(shown.get().getWindow().getDecorView(), word));
        return shown;
    }

    /** Turns the word list's batch mode on, checks all its words and taps the batch action. */
    private static void batch(RawWordActivity words, int action) {
        words.findViewById(R.id.rwb_raw_header_manage).performClick();
        words.findViewById(R.id.head_check_all).performClick();
        words.findViewById(action).performClick();
    }

    /** Signs in an account with a bound phone (naming a book asks for one) and opens the manage screen from its Word book tab. */
    private ActivityController<ManageBookActivity> manageScreen(long userId) throws InterruptedException {
        StandInBackend.login(app, userId);
        AccountManager.getInstance().getUserInfo().setMobile("+86 139000" + userId);
        WordBookFragment tab = wordBookTab();
        Thread.sleep(400);
        tab.requireView().findViewById(R.id.word_book_manage).performClick();
        Intent next = shadowOf(shownMain.get()).getNextStartedActivity();
        assertEquals(ManageBookActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ManageBookActivity.class, next).setup();
    }

    /** Types a name into the open book-name dialog and confirms it. */
    private static void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rwb_dialog_et_name)).setText(name);
        dialog.findViewById(R.id.rwb_dialog_confirm).performClick();
    }

    /** From the Word book tab, the manage screen creates, renames and deletes a book; each change is synced up. */
    @Test
    public void manageScreenCreatesRenamesAndDeletesABook() throws Exception {
        ActivityController<ManageBookActivity> shown = manageScreen(2101);
        ManageBookActivity manage = shown.get();
        ViewGroup books = manage.findViewById(R.id.manage_book_list);

        Thread.sleep(400);
        manage.findViewById(R.id.base_action_bar_action_text).performClick();
        name("Travel");
        waitFor(() -> row(books, R.id.manage_book_name, "Travel") != null && synced(2101, "Travel"));
        assertNotNull(held(2101, "Travel"));

        row(books, R.id.manage_book_name, "Travel").findViewById(R.id.manage_rename).performClick();
        name("Trips");
        waitFor(() -> row(books, R.id.manage_book_name, "Trips") != null && synced(2101, "Trips"));
        assertNotNull(row(books, R.id.manage_book_name, "Trips"));
        assertNull(held(2101, "Travel"));

        row(books, R.id.manage_book_name, "Trips").findViewById(R.id.manage_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rwb_dialog_confirm).performClick();
        waitForSynced(() -> row(books, R.id.manage_book_name, "Trips") == null && held(2101, "Trips").status != 1);
        assertNull(row(books, R.id.manage_book_name, "Trips"));
        assertTrue(held(2101, "Trips").status != 1);
        shown.pause().stop().destroy();
    }

    /** A name the account's books already hold is refused: the name dialog stays open with its warning, no book is added. */
    @Test
    public void aNameAlreadyHeldIsRefused() throws Exception {
        ActivityController<ManageBookActivity> shown = manageScreen(2103);
        ViewGroup books = shown.get().findViewById(R.id.manage_book_list);
        Thread.sleep(400);
        shown.get().findViewById(R.id.base_action_bar_action_text).performClick();
        name("Travel");
        waitFor(() -> row(books, R.id.manage_book_name, "Travel") != null && synced(2103, "Travel"));
        shown.get().findViewById(R.id.base_action_bar_action_text).performClick();
        name(" Travel ");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(shown.get().getString(R.string.rwb_word_book_exit),
                ((TextView) dialog.findViewById(R.id.rwb_dialog_warning)).getText().toString());
        assertEquals(1, HJKitWordBookAgent.syncGetWordBook(2103).stream().filter(b -> b.getBookName().equals("Travel")).count());
        dialog.dismiss();
        shown.pause().stop().destroy();
    }

    /**
     * A word collected on the word-detail screen shows in its book's word list (RawWordActivity,
     * opened from the tab), moves from there to the account's book the host holds, and is deleted
     * from that book's list.
     */
    @Test
    public void collectedWordShowsInItsBookThenMovesAndIsDeleted() throws Exception {
        StandInBackend.login(app, 2102);
        WordBookHosts.book(2102, "Travel");
        int enCn = LexiconLoader.getLexiconByLangPair("en", "cn").getType();
        waitFor(() -> Integer.valueOf(LocalDictManager.STATUS_AVAILABLE).equals(LocalDictManager.dictStatus.get(enCn)));
        WordServiceCache.getInstance().reset();
        WordDetailRenameActivity.sWordJustSearched = null;
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        WordDetailRenameActivity.start(search, "apple", enCn);
        ActivityController<WordDetailRenameActivity> shownDetail =
                Robolectric.buildActivity(WordDetailRenameActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        waitFor(() -> shownDetail.get().findViewById(R.id.word_detail_action_collect).getVisibility() == View.VISIBLE
                && syncIdle());
        Thread.sleep(400);
        shownDetail.get().findViewById(R.id.word_detail_action_collect).performClick();
        waitFor(() -> HJKitWordBookAgent.getWordCountByUserId(2102, null, null) == 1);
        shownDetail.pause().stop().destroy();

        WordBookFragment tab = wordBookTab();
        RecyclerView books = tab.requireView().findViewById(R.id.word_book_list);
        waitFor(() -> row(books, R.id.rwb_item_book_name, "Travel") != null && syncIdle());
        View home = null;
        for (int i = 0; home == null && i < books.getChildCount(); i++) {
            TextView count = books.getChildAt(i).findViewById(R.id.rwb_item_book_wordcount);
            home = count != null && count.getText().toString().equals("1") ? books.getChildAt(i) : null;
        }
        Thread.sleep(400);
        home.performClick();
        ActivityController<RawWordActivity> shownWords = wordList(shadowOf(shownMain.get()).getNextStartedActivity(), "apple");
        RawWordActivity words = shownWords.get();
        batch(words, R.id.raw_word_batch_move);
        Intent pick = shadowOf(words).getNextStartedActivity();
        ActivityController<ManageBookActivity> shownPick = Robolectric.buildActivity(ManageBookActivity.class, pick).setup();
        ViewGroup targets = shownPick.get().findViewById(R.id.manage_book_list);
        waitFor(() -> row(targets, R.id.manage_book_name, "Travel") != null);
        row(targets, R.id.manage_book_name, "Travel").performClick();
        Thread.sleep(400);
        shownPick.get().findViewById(R.id.base_action_bar_action_text).performClick();
        shadowOf(words).receiveResult(pick, Activity.RESULT_OK, shadowOf(shownPick.get()).getResultIntent());
        shownPick.pause().stop().destroy();
        waitFor(() -> !shows(words.getWindow().getDecorView(), "apple"));
        assertTrue(!shows(words.getWindow().getDecorView(), "apple"));
        shownWords.pause().stop().destroy();

        long travel = HJKitWordBookAgent.syncGetWordBook(2102).stream().filter(b -> b.getBookName().equals("Travel")).findFirst().get().getId();
        RawWordActivity.start(shownMain.get(), travel);
        shownWords = wordList(shadowOf(shownMain.get()).getNextStartedActivity(), "apple");
        RawWordActivity moved = shownWords.get();
        batch(moved, R.id.raw_word_batch_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.rwb_dialog_confirm).performClick();
        waitFor(() -> !shows(moved.getWindow().getDecorView(), "apple"));
        assertTrue(!shows(moved.getWindow().getDecorView(), "apple"));
        assertEquals(0, HJKitWordBookAgent.getWordCountByUserId(2102, null, null));
        shownWords.pause().stop().destroy();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            group.layout(0, 0, 1080, 1920);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
