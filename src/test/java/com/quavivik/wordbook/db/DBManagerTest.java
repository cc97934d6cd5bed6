package com.quavivik.wordbook.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.wordbook.db.module.HJWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The word order of the word book's books, on the database the application opens. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /** Two books hold the same word ids; moving and then unlinking a word in one keeps the other's order. */
    @Test
    public void aChangeInOneBookKeepsTheOtherBooksOrder() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        SQLiteDatabase db = DBManager.getInstance().getSQLiteDatabase();
        DBWordSort sort = DBWordSort.getInstance();
        sort.addSort(db, Arrays.asList(4L, 5L), 901, 7);
        sort.addSort(db, Arrays.asList(4L, 5L), 902, 7);
        HJWord pear = new HJWord(901, "pear", "en", "梨", 0);
        pear.setId(5);

        assertTrue(DBManager.getInstance().moveWord(pear, null, DBManager.MOVE_SORT_TOP));
        assertEquals(4, sort.qryHeadSort(db, 902).getId());
        assertTrue(sort.deleteSort(db, sort.qryCurrentSort(db, 5, 901)));
        assertEquals(4, sort.qryHeadSort(db, 901).getId());
        assertEquals(4, sort.qryCurrentSort(db, 5, 902).getPreId());
    }
}
