package com.quavivik.wordbook.logic.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavivik.backend.AccountHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.backend.WordBookHosts;
import com.quavivik.dict.framework.AppApplication;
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

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A word book sync from the agent's entry runs SyncContainer's steps against the word book
 * host's stand-in: the account's local words go up, and a book the host holds from another device
 * comes down with its words.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncContainerTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final Object[] result = new Object[1];

    /** Runs the main looper, and the polling service the sync starts, until done. */
    private void await(AppApplication app, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && PollingService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(PollingService.class, service).create().startCommand(0, 1);
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void syncUploadsLocalWordsAndPullsTheHostsBooks() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        long user = 1001;
        WordBookHosts.putWord(WordBookHosts.book(user, "Travel"), "pear", "en", "cn", "n. pear", 1);
        HJKitWordBookAgent.addWordBook("Home", user, (model, code) -> result[0] = model);
        await(app, () -> result[0] != null);
        long home = ((DbBookModel) result[0]).getId();
        result[0] = null;
        HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", "apple", "ˈæpl", HJWordFromType.XIAOD), home, user,
                (t, c, code) -> result[0] = code);
        await(app, () -> result[0] != null);
        result[0] = null;

        HJKitWordBookAgent.startSyncWordWithUserId(app, user, AccountHosts.issueTokens(user)[0], code -> result[0] = code);
        await(app, () -> result[0] != null);
        assertEquals(0, result[0]);

        assertEquals(1, WordBookHosts.book(user, "Home").words.get("apple|en|cn").get("status").getAsInt());
        DbBookModel travel = null;
        for (DbBookModel book : HJKitWordBookAgent.syncGetWordBook(user)) {
            if ("Travel".equals(book.getBookName())) {
                travel = book;
            }
        }
        assertNotNull("the host's book is on the device", travel);
        List<DbWordModel> words = HJKitWordBookAgent.syncLoadAllWordWithBookId(travel.getId(), user, null, null, null, Integer.MAX_VALUE);
        assertEquals("pear", words.get(0).getWord());
    }

    @Test
    public void aQueuedSyncKeepsTheSyncingFlagUntilItEnds() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        long user = 1002;
        String token = AccountHosts.issueTokens(user)[0];
        Object[] second = new Object[1];
        HJKitWordBookAgent.startSyncWordWithUserId(app, user, token, code -> result[0] = code);
        HJKitWordBookAgent.startSyncWordWithUserId(app, user, token, code -> second[0] = code);
        await(app, () -> result[0] != null);
        assertTrue("the queued sync runs", SyncQueueManager.isSyncing());
        await(app, () -> second[0] != null);
        assertFalse(SyncQueueManager.isSyncing());
    }
}
