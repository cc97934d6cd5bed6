/*
 * Applies book and word data pulled from the server to the local SQLite tables and records which
 * local rows count as synced. replaceServerBooks matches each incoming book to a local one by new
 * server id, then old server id, then name. It sorts the books into update, insert and remove
 * lists and applies each list in that order. updateBookByServer and replaceServerWords apply their
 * changes inside DBOperationController transactions. The remaining methods stamp or null
 * LAST_SYNC_TIME, clear the SYNCING flag, or look up candidate word rows, all through the same
 * shared database.
 */
package com.quavivik.wordbook.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.quavivik.wordbook.api.word.PullBookRspModel;
import com.quavivik.wordbook.api.word.PullWordRspModel;
import com.quavivik.wordbook.db.DBOperationController;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.logic.sync.SyncUtils;
import com.quavivik.wordbook.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.preference.PreferenceStore;

public class AsyncImpl {

    /**
     * Copies LAST_MODIFY_TIME into LAST_SYNC_TIME for one user's words in one book whose modify
     * time lies in the inclusive BETWEEN range. The ids and bounds are concatenated into the SQL
     * as long values rather than bound. Example: with min=100 and max=200, a row with modify time
     * 150 and a null sync time gets sync time 150. A row with modify time 150 that already has
     * sync time 150 is not counted.
     */
    public static void removeWordWithSyncWordSuccess(long userid, long bookid, long min, long max) {
        StringBuffer strSql = new StringBuffer();
        strSql.append("UPDATE ");
        strSql.append("raw_word2");
        strSql.append(" SET ");
        strSql.append("LAST_SYNC_TIME");
        strSql.append("=");
        strSql.append("LAST_MODIFY_TIME");
        strSql.append(" WHERE (");
        strSql.append("LAST_MODIFY_TIME");
        strSql.append(" != ");
        strSql.append("LAST_SYNC_TIME");
        strSql.append(" OR ");
        strSql.append("LAST_SYNC_TIME");
        // The IS NULL test is needed because in SQL a comparison with NULL is never true, so
        // never-synced rows would otherwise be left out.
        strSql.append(" IS NULL) AND ");
        strSql.append("LAST_MODIFY_TIME");
        strSql.append(" ");
        strSql.append("BETWEEN ");
        strSql.append(min).append(" AND ").append(max);
        strSql.append(" AND ");
        strSql.append("USER_ID");
        strSql.append("=");
        strSql.append(userid);
        strSql.append(" AND ");
        strSql.append("BOOK_ID");
        strSql.append("=");
        strSql.append(bookid);
        SQLiteStatement st = DBOperationController.instance().getSQLiteDatabase().compileStatement(strSql.toString());
        try {
            // executeUpdateDelete returns the number of rows changed; it is only logged.
            int result = st.executeUpdateDelete();
            LogUtils.e2("removeWordWithSyncWordSuccess min:" + min + "|max:" + max + "|bookid:" + bookid + "|userid:" + userid + "|result:" + result);
        } finally {
            if (st != null) st.close();
        }
    }

    /**
     * Returns false at once for a null or empty list. An update or insert failure returns false
     * immediately, and any earlier writes stay applied because each update runs in its own
     * transaction. Otherwise it returns false if any lookup or column sync failed along the way.
     */
    public static boolean replaceServerBooks(List<PullBookRspModel.Note> notes, final long userId) {
        if (notes == null || notes.size() == 0) return false;
        // The migration time defaults to 0 when none is stored, so a sync mode of 0 then matches
        // both tests below.
        long migrationTime = PreferenceStore.getLong("migration_time_" + userId, 0L);
        long syncMode = SyncUtils.getSync(userId);
        boolean result = true;

        List<RawBookTable.DbBookModel> insertModels = new ArrayList<RawBookTable.DbBookModel>();
        List<RawBookTable.DbBookModel> updateModels = new ArrayList<RawBookTable.DbBookModel>();
        List<RawBookTable.DbBookModel> removeModels = new ArrayList<RawBookTable.DbBookModel>();
        for (PullBookRspModel.Note book : notes) {
            try {
                LogUtils.e("note name:" + book.getNbookName());
                RawBookTable.DbBookModel oldBookModel = null;
                if (book.getNbookId() > 0) {
                    oldBookModel = BookImpl.getBookWithNewServerId(book.getNbookId(), userId);
                }
                if (oldBookModel == null && book.getOldnbookId() > 0) {
                    oldBookModel = BookImpl.getBookWithOldServerId(book.getOldnbookId(), userId);
                }

                RawBookTable.DbBookModel model = SyncUtils.modelChange(book, true);
                if (oldBookModel != null) {
                    model.setId(oldBookModel.getId());
                    // The server copy wins when the local time is not newer than the server modify
                    // time. Otherwise the book goes to the remove list only when the sync mode is
                    // 0 or equals the migration time. Example: local time 500, server time 400,
                    // sync mode 7 and migration time 0 puts the book in neither list.
                    if (oldBookModel.getLocalTime() <= model.getModifyTime()) {
                        updateModels.add(model);
                    } else if (syncMode == 0 || syncMode == migrationTime) {
                        removeModels.add(model);
                    }
                } else {
                    insertModels.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        // A second pass over books that no server id matched: a local book with the same name is
        // merged into them instead of being inserted as a duplicate.
        List<RawBookTable.DbBookModel> beRemovedModels = new ArrayList<RawBookTable.DbBookModel>();
        for (RawBookTable.DbBookModel model : insertModels) {
            try {
                RawBookTable.DbBookModel oldModel = BookImpl.getBookWithName(model.getBookName(), userId);
                if (oldModel != null) {
                    beRemovedModels.add(model);
                    model.setId(oldModel.getId());
                    if (oldModel.getLocalTime() <= model.getModifyTime()) {
                        updateModels.add(model);
                    } else if (syncMode == 0 || syncMode == migrationTime) {
                        removeModels.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When the name lookup throws, the book is taken off the insert list unless it is
                // already queued, so an unresolved book is never inserted.
                if (!updateModels.contains(model) && !beRemovedModels.contains(model)) {
                    beRemovedModels.add(model);
                }
                result = false;
            }
        }
        if (beRemovedModels.size() > 0) {
            insertModels.removeAll(beRemovedModels);
            beRemovedModels.clear();
        }
        if (updateModels.size() > 0) {
            for (RawBookTable.DbBookModel model : updateModels) {
                // Each update runs in its own transaction, so updates before a failure are kept.
                boolean success = updateBookByServer(model, userId, model.getId());
                LogUtils.e("updateModel name:" + model.getBookName() + "|success:" + success);
                if (!success) return false;
            }
        }
        if (insertModels.size() > 0) {
            for (RawBookTable.DbBookModel model : insertModels) {
                // A delete value of 0 takes the removal path in updateBookByServer, so such books
                // are never inserted as new rows.
                if (model.getDelete() == 0) continue;
                long insertResult = BookImpl.addBook(model, userId);
                LogUtils.e("insertModel name:" + model.getBookName() + "|success:" + insertResult);
                if (insertResult <= 0) {
                    return false;
                }
            }
        }
        if (removeModels.size() > 0) {
            for (RawBookTable.DbBookModel model : removeModels) {
                if (model.getDelete() == 0) continue;
                // Once result is false it stays false, and the short-circuit skips
                // setBookCloumnSync for every book that follows.
                if (!result || !BookImpl.setBookCloumnSync(userId, model)) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean replaceServerWords(final List<PullWordRspModel.Word> words, final long userId, final long bookId) {
        // An empty list returns false without opening a transaction.
        if (words.size() == 0) return false;
        return DBOperationController.instance().transaction(new DBOperationController.ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                // Words are walked from last to first. Any failed write returns false from the
                // transaction callback and stops the walk.
                for (int i = words.size() - 1; i >= 0; i--) {
                    PullWordRspModel.Word word = words.get(i);
                    // A word with empty text is skipped rather than treated as a failure.
                    if (TextUtils.isEmpty(word.getWord())) {
                        LogUtils.e2("word is null by server");
                        continue;
                    }

                    try {
                        RawWordTable.DbWordModel model = SyncUtils.modelChange(word, bookId);
                        RawWordTable.DbWordModel oldWordModel = null;
                        // Old-style words are first looked up by word, definition and source
                        // language. If that finds nothing, a looser lookup with a server id of 0
                        // is used. When it returns several rows, the one with the same related id
                        // is preferred, otherwise the first row.
                        if (model.getIsOldWord() == 1) {
                            List<RawWordTable.DbWordModel> oldWordModels = WordImpl.isOldAdded(userId, bookId, word.getWord(), word.getDefinition(), word.getFromLang(), false);
                            if (oldWordModels != null && oldWordModels.size() > 0) {
                                oldWordModel = oldWordModels.get(0);
                            }
                            if (oldWordModel == null) {
                                List<RawWordTable.DbWordModel> models = WordImpl.isAddWithLogic(userId, 0L, word.getFromLang(), word.getToLang(), word.getSymbol1(), bookId, word.getWord(), word.getWordId());

                                if (models != null && models.size() > 0) {
                                    oldWordModel = models.get(0);
                                    if (models.size() > 1) {
                                        // prefer the match with the same related id
                                        for (RawWordTable.DbWordModel wordModel : models) {
                                            if (wordModel.getRelatedId() == word.getRelatedId()) {
                                                oldWordModel = wordModel;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            oldWordModel = WordImpl.getAddWithNewAndOldRulesModel(model, userId, bookId, model.getRelatedId());
                        }
                        // A matched row is removed when the status is 0 and updated otherwise.
                        // With no match, only status 1 adds a row, so any other status writes
                        // nothing.
                        if (oldWordModel != null) {
                            model.setId(oldWordModel.getId());
                            if (model.getStatus() == 0) {
                                if (!WordImpl.removeWordById(oldWordModel.getId(), userId)) {
                                    return false;
                                }
                            } else {
                                if (WordImpl.updateWord(model, userId, bookId, oldWordModel.getId()) <= 0) {
                                    return false;
                                }
                            }
                        } else {
                            if (model.getStatus() == 1) {
                                if (WordImpl.addWord(model, userId, bookId) <= 0) {
                                    return false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * A delete value of 0 removes the book, and only when that removes at least one row are its
     * words removed too. The outcome depends only on the book removal count, or on the update
     * count being positive.
     */
    private static boolean updateBookByServer(final RawBookTable.DbBookModel model, final long userId, final long bookId) {
        return DBOperationController.instance().transaction(new DBOperationController.ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                if (model.getDelete() == 0) {
                    int result = BookImpl.removeBookById(bookId, userId);
                    LogUtils.e("delete bookid:" + bookId + "|result:" + result);
                    if (result <= 0) {
                        return false;
                    } else {
                        WordImpl.removeWordByBookId(bookId, userId);
                    }
                } else {
                    if (BookImpl.updateBook(model, userId, bookId) <= 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Converts the note and applies it through updateBookByServer inside an outer transaction. Any
     * exception is turned into a false result.
     */
    public static boolean updateBookInTransaction(final PullBookRspModel.Note note, final long userId, final long bookId, final boolean syncing) {
        try {
            return DBOperationController.instance().transaction(new DBOperationController.ITransaction() {

                @Override
                public boolean doTransaction(SQLiteDatabase db) {
                    return updateBookByServer(SyncUtils.modelChange(note, syncing), userId, bookId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears SYNCING on the user's book row matched by rowid and returns the number of rows
     * updated.
     */
    public static int updateBookSynced(long userId, long bookId) {
        ContentValues values = new ContentValues();
        values.put("SYNCING", 0);
        String where = "rowid" + "=? and " + "USER_ID" + "=?";
        return DBOperationController.instance().update("raw_word_book", values, where, new String[]{String.valueOf(bookId), String.valueOf(userId)});
    }

    /**
     * Optional filters add both a placeholder and an argument, so both must be appended in the
     * same order: user, word, book, from, to, related id. Example: bookId 0 and serverId 5 give
     * the args user, word, from, to, "5". Null languages are looked up as "other".
     */
    public static List<RawWordTable.DbWordModel> isAddWords(long userId, long serverId, String fromLang, String toLang, long bookId, String word) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT rowid,* FROM raw_word2 WHERE ");
        sb.append("USER_ID=? ");
        sb.append("AND WORD=? ");
        if (bookId > 0) {
            sb.append("AND BOOK_ID=? ");
        }
        sb.append("AND FROMLANG=? ");
        sb.append("AND TOLANG=? ");
        if (serverId > 0) {
            sb.append("AND RELATED_ID=? ");
        }
        List<String> selectionArgs = new LinkedList<String>();
        selectionArgs.add(String.valueOf(userId));
        selectionArgs.add(word);
        if (bookId > 0) {
            selectionArgs.add(String.valueOf(bookId));
        }
        selectionArgs.add(fromLang == null ? "other" : fromLang);
        selectionArgs.add(toLang == null ? "other" : toLang);
        if (serverId > 0) {
            selectionArgs.add(String.valueOf(serverId));
        }
        Cursor c = DBOperationController.instance().rawQuery(sb.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));
        final List<RawWordTable.DbWordModel> models = new ArrayList<RawWordTable.DbWordModel>();
        DBOperationController.cur(c, new DBOperationController.ICursorHandle() {
            @Override
            public void handle(Cursor c) {
                RawWordTable.DbWordModel model = RawWordTable.onCreateModel(c);
                if (model != null)
                    models.add(model);
            }
        });
        // No match returns null, not an empty list, so callers must check for null.
        return models.size() == 0 ? null : models;
    }

    /**
     * Nulls LAST_SYNC_TIME on the user's books and words modified after the migration time. Those
     * rows then match the IS NULL branch in removeWordWithSyncWordSuccess. The update counts are
     * ignored, and the callback always returns true.
     */
    public static boolean updateTimeIfMigration(final long userId, final long migrationTime) {
        return DBOperationController.instance().transaction(new DBOperationController.ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.putNull("LAST_SYNC_TIME");
                db.update("raw_word_book", values, "LAST_MODIFY_TIME" + ">" + migrationTime + " AND " + "USER_ID" + "=?", new String[]{String.valueOf(userId)});
                values = new ContentValues();
                values.putNull("LAST_SYNC_TIME");
                db.update("raw_word2", values, "LAST_MODIFY_TIME" + ">" + migrationTime + " AND " + "USER_ID" + "=?", new String[]{String.valueOf(userId)});
                return true;
            }
        });
    }

}
