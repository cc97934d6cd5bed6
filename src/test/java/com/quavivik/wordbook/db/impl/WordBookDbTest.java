package com.quavivik.wordbook.db.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.agent.HJWordFromType;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J17: books and words in the word book's SQLite tables, through the impls HJKitWordBookAgent calls. */
@RunWith(RobolectricTestRunner.class)
public class WordBookDbTest {

    @Test
    public void addMoveAndDeleteWordsAndBooks() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        long user = 7;
        long home = BookImpl.addBook(new RawBookTable.DbBookModel("Home"), user);
        long travel = BookImpl.addBook(new RawBookTable.DbBookModel("Travel"), user);

        WordImpl.addWord(new RawWordTable.DbWordModel("en", "cn", "apple", "ˈæpl", HJWordFromType.XIAOD), user, home);
        List<RawWordTable.DbWordModel> inHome = WordImpl.getWordWithBookRowId(home, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE);
        assertEquals("apple", inHome.get(0).getWord());

        assertTrue(WordImpl.moveWords(inHome, travel, home, user));
        assertNull(WordImpl.getWordWithBookRowId(home, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE));
        List<RawWordTable.DbWordModel> inTravel = WordImpl.getWordWithBookRowId(travel, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE);
        assertEquals("apple", inTravel.get(0).getWord());

        assertTrue(WordImpl.removeWordsById(Collections.singletonList(inTravel.get(0).getId()), user));
        assertNull(WordImpl.getWordWithBookRowId(travel, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE));

        BookImpl.removeBookById(travel, user);
        List<Long> left = new ArrayList<Long>();
        for (RawBookTable.DbBookModel b : BookImpl.getBookWithDelete(user, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE)) {
            left.add(b.getId());
        }
        assertFalse(left.contains(travel));
        assertTrue(left.contains(home));
    }
}
