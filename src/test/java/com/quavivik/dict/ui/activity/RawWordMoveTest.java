package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;

import com.quavivik.dict.R;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** The word book of an older app version's database is imported into the word book, per user. */
@RunWith(RobolectricTestRunner.class)
public class RawWordMoveTest {

    @Test
    public void oldWordBookIsImported() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        File old = app.getDatabasePath("OldDictDatabase");
        old.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null)) {
            db.execSQL("CREATE TABLE hjRawWord (isDelete INTEGER, word TEXT, comment TEXT, isRemember INTEGER,"
                    + " langs INTEGER, updateTime INTEGER, Pronounce TEXT, user TEXT)");
            String insert = "INSERT INTO hjRawWord VALUES (?, ?, ?, 0, 1, 1000, ?, '4242')";
            db.execSQL(insert, new Object[]{0, "apple", "苹果", "ˈæpl"});
            db.execSQL(insert, new Object[]{0, "cat", "猫", "kæt"});
            db.execSQL(insert, new Object[]{1, "gone", "删", ""});
        }

        RawWordMoveActivity.start(app, old.getPath());
        Intent start = shadowOf(app).getNextStartedActivity();
        RawWordMoveActivity moving = Robolectric.buildActivity(RawWordMoveActivity.class, start).setup().get();

        Supplier<Optional<DbBookModel>> imported = () -> HJKitWordBookAgent.syncGetWordBook(4242).stream()
                .filter(b -> b.getBookName().startsWith("生词本")).findFirst();
        for (int i = 0; i < 300 && (!imported.get().isPresent() || HJKitWordBookAgent.syncLoadAllWordWithBookId(
                imported.get().get().getId(), 4242, null, null, null, Integer.MAX_VALUE).size() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertTrue("book imported", imported.get().isPresent());
        List<DbWordModel> words = HJKitWordBookAgent.syncLoadAllWordWithBookId(imported.get().get().getId(), 4242,
                null, null, null, Integer.MAX_VALUE);
        assertEquals(2, words.size());
        assertTrue(words.stream().anyMatch(w -> w.getWord().equals("cat") && "en".equals(w.getFromLang())));
        // the bar runs to its end: the old word book is deleted and the screen offers the login
        for (int i = 0; i < 300 && old.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertFalse(old.exists());
        assertEquals(10, ((ProgressBar) moving.findViewById(R.id.raw_word_move_progress)).getProgress());
    }

    /** A word the old word book kept without a pronunciation is imported with the others. */
    @Test
    public void wordWithoutPronunciationIsImported() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        moveOldBook(app, "INSERT INTO hjRawWord VALUES (0, 'cat', '猫', 0, 1, 1000, 'kæt', '4343')",
                "INSERT INTO hjRawWord VALUES (0, 'dog', '狗', 0, 1, 1000, NULL, '4343')");
        DbBookModel book = HJKitWordBookAgent.syncGetWordBook(4343).stream()
                .filter(b -> b.getBookName().startsWith("生词本")).findFirst().get();
        List<DbWordModel> words = HJKitWordBookAgent.syncLoadAllWordWithBookId(book.getId(), 4343,
                null, null, null, Integer.MAX_VALUE);
        assertTrue(words.stream().anyMatch(w -> w.getWord().equals("dog")));
        assertEquals(2, words.size());
    }

    /** A book whose name only begins with the imported book's name is kept beside it. */
    @Test
    public void bookWithALongerNameStays() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        AtomicReference<DbBookModel> own = new AtomicReference<>();
        HJKitWordBookAgent.addWordBook("生词本16801 old", 4242, (model, code) -> own.set(model));
        for (int i = 0; i < 300 && own.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        moveOldBook(app, "INSERT INTO hjRawWord VALUES (0, 'cat', '猫', 0, 1, 1000, 'kæt', '4242')");
        List<DbBookModel> books = HJKitWordBookAgent.syncGetWordBook(4242);
        assertTrue(books.stream().anyMatch(b -> b.getBookName().equals("生词本16801")));
        assertTrue(books.stream().anyMatch(b -> b.getId() == own.get().getId()));
    }

    /** Writes an old word book holding the given rows and lets the move screen import it. */
    private static void moveOldBook(AppApplication app, String... inserts) throws Exception {
        File old = app.getDatabasePath("OldDictDatabase");
        old.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null)) {
            db.execSQL("CREATE TABLE hjRawWord (isDelete INTEGER, word TEXT, comment TEXT, isRemember INTEGER,"
                    + " langs INTEGER, updateTime INTEGER, Pronounce TEXT, user TEXT)");
            for (String insert : inserts) {
                db.execSQL(insert);
            }
        }

        RawWordMoveActivity.start(app, old.getPath());
        Robolectric.buildActivity(RawWordMoveActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < 300 && old.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }
}
