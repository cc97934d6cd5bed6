package com.quavivik.wordbook.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Books and words through HJKitWordBookAgent, initialised by the application's startApp. */
@RunWith(RobolectricTestRunner.class)
public class HJKitWordBookAgentTest {

    private final Object[] result = new Object[2];

    /** Runs the main looper until the agent's background task has posted its result. */
    private Object[] await() {
        long end = System.currentTimeMillis() + 10000;
        while (result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        Object[] r = result.clone();
        result[0] = null;
        result[1] = null;
        return r;
    }

    @Test
    public void addMoveAndDeleteWordsAndBooks() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        long user = 7;

        HJKitWordBookAgent.addWordBook("Home", user, (model, code) -> { result[0] = model; result[1] = code; });
        Object[] r = await();
        assertEquals(0, r[1]);
        long home = ((DbBookModel) r[0]).getId();
        HJKitWordBookAgent.addWordBook("Travel", user, (model, code) -> { result[0] = model; result[1] = code; });
        long travel = ((DbBookModel) await()[0]).getId();
        HJKitWordBookAgent.addWordBook("Home", user, (model, code) -> { result[0] = model; result[1] = code; });
        assertEquals("an existing name is not added twice", -938, await()[1]);

        HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", "apple", "ˈæpl", HJWordFromType.XIAOD), home, user,
                (t, c, code) -> { result[0] = t; result[1] = code; });
        assertEquals(0, await()[1]);
        List<DbWordModel> inHome = HJKitWordBookAgent.syncLoadAllWordWithBookId(home, user, null, null, null, Integer.MAX_VALUE);
        assertEquals("apple", inHome.get(0).getWord());

        HJKitWordBookAgent.moveWord2TheOtherBook(inHome, travel, home, user, (from, to, code) -> result[1] = code);
        assertEquals(0, await()[1]);
        List<DbWordModel> inTravel = HJKitWordBookAgent.syncLoadAllWordWithBookId(travel, user, null, null, null, Integer.MAX_VALUE);
        assertEquals("apple", inTravel.get(0).getWord());

        HJKitWordBookAgent.deleteWord(inTravel.get(0), user, (word, code) -> result[1] = code);
        assertEquals(0, await()[1]);
        List<DbWordModel> left = HJKitWordBookAgent.syncLoadAllWordWithBookId(travel, user, null, null, null, Integer.MAX_VALUE);
        assertEquals(0, left == null ? 0 : left.size());

        HJKitWordBookAgent.deleteWordBook(travel, (id, code) -> result[1] = code);
        assertEquals(0, await()[1]);
        HJKitWordBookAgent.deleteWordBook(travel + 1000, (id, code) -> result[1] = code);
        assertEquals("a missing book", -908, await()[1]);
        for (DbBookModel b : HJKitWordBookAgent.syncGetWordBook(user)) {
            assertNotNull(b.getBookName());
            org.junit.Assert.assertNotEquals(travel, b.getId());
        }
    }

    /** In the default order a limit below the book's word count gives the first words of its order. */
    @Test
    public void aLimitBelowTheWordCountGivesTheFirstWords() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        long user = 11;
        HJKitWordBookAgent.addWordBook("Fruit", user, (model, code) -> { result[0] = model; result[1] = code; });
        long fruit = ((DbBookModel) await()[0]).getId();
        for (String word : new String[] {"apple", "pear", "plum"}) {
            HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", word, "", HJWordFromType.XIAOD), fruit, user,
                    (t, c, code) -> result[1] = code);
            assertEquals(0, await()[1]);
        }

        List<DbWordModel> words = HJKitWordBookAgent.syncLoadAllWordWithBookId(fruit, user, null, null, null, 2);
        assertEquals(2, words.size());
        assertEquals("plum", words.get(0).getWord());
        assertEquals("pear", words.get(1).getWord());
    }

    /** Adding the name of a deleted book brings that book back among the user's books. */
    @Test
    public void addingADeletedBooksNameRestoresIt() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        long user = 9;
        HJKitWordBookAgent.addWordBook("Trips", user, (model, code) -> { result[0] = model; result[1] = code; });
        long trips = ((DbBookModel) await()[0]).getId();
        HJKitWordBookAgent.deleteWordBook(trips, (id, code) -> result[1] = code);
        assertEquals(0, await()[1]);

        HJKitWordBookAgent.addWordBook("Trips", user, (model, code) -> { result[0] = model; result[1] = code; });
        assertEquals(0, await()[1]);
        boolean listed = false;
        for (DbBookModel b : HJKitWordBookAgent.syncGetWordBook(user)) {
            listed |= b.getId() == trips;
        }
        org.junit.Assert.assertTrue("the restored book is listed again", listed);
    }

    /** The words a guest collected move into the account that logs in. */
    @Test
    public void guestWordsMoveIntoTheAccount() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        HJKitWordBookAgent.addWordBook("Guest", 0, (model, code) -> { result[0] = model; result[1] = code; });
        long guestBook = ((DbBookModel) await()[0]).getId();
        HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", "pear", "peə", HJWordFromType.XIAOD), guestBook, 0,
                (t, c, code) -> result[1] = code);
        assertEquals(0, await()[1]);

        HJKitWordBookAgent.accountTransferData(0, 8, (from, to, moved) -> { result[0] = moved; result[1] = to; });
        assertEquals(Boolean.TRUE, await()[0]);
        long accountBook = -1;
        for (DbBookModel b : HJKitWordBookAgent.syncGetWordBook(8)) {
            if ("Guest".equals(b.getBookName())) {
                accountBook = b.getId();
            }
        }
        List<DbWordModel> words = HJKitWordBookAgent.syncLoadAllWordWithBookId(accountBook, 8, null, null, null, Integer.MAX_VALUE);
        assertEquals("pear", words.get(0).getWord());
    }

    /** A book the guest and the account both own is merged into the account's book, a word in both kept once. */
    @Test
    public void guestBookOfTheSameNameMergesIntoTheAccountsBook() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        long[] books = new long[2];
        String[][] words = {{"pear", "plum"}, {"pear"}};
        for (int user = 0; user < 2; user++) {
            HJKitWordBookAgent.addWordBook("Shared", user * 10, (model, code) -> { result[0] = model; result[1] = code; });
            books[user] = ((DbBookModel) await()[0]).getId();
            for (String word : words[user]) {
                HJKitWordBookAgent.addWord(new DbWordModel("en", "cn", word, "", HJWordFromType.XIAOD), books[user], user * 10,
                        (t, c, code) -> result[1] = code);
                assertEquals(0, await()[1]);
            }
        }

        HJKitWordBookAgent.accountTransferData(0, 10, (from, to, moved) -> { result[0] = moved; result[1] = to; });
        assertEquals(Boolean.TRUE, await()[0]);
        assertEquals(1, HJKitWordBookAgent.syncGetWordBook(10).stream().filter(b -> "Shared".equals(b.getBookName())).count());
        List<DbWordModel> merged = HJKitWordBookAgent.syncLoadAllWordWithBookId(books[1], 10, null, null, null, Integer.MAX_VALUE);
        assertEquals(2, merged.size());
    }
}
