/*
 * Reads and writes vocabulary rows in the raw_word2 SQLite table through DBOperationController,
 * and keeps the per-book sort order held by SortImpl in step with inserts, moves and deletes.
 * Write paths wrap their steps in ITransaction callbacks that return false to report failure.
 * Composite writers such as moveWords, replaceWord and replaceWords look up an existing duplicate
 * with getAddWithNewAndOldRulesModel, then either overwrite that row or insert a new one. Read
 * paths assemble SQL in a StringBuffer, usually adding level, language and STATUS clauses built by
 * ImplUtils, and turn each cursor row into a DbWordModel with RawWordTable.onCreateModel. Many
 * list readers return null instead of an empty list, while the loadWords family returns lists. A
 * modify, sync or add time of -1 on a model means unset: the writers substitute a current time or
 * leave the column out.
 */
package com.quavivik.wordbook.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.db.DBOperationController;
import com.quavivik.wordbook.db.DBOperationController.ICursorHandle;
import com.quavivik.wordbook.db.DBOperationController.ICursorHandleCallback;
import com.quavivik.wordbook.db.DBOperationController.ITransaction;
import com.quavivik.wordbook.db.impl.ImplUtils.DeleteArgs;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.preference.PreferenceStore;

import static com.quavivik.wordbook.db.DBOperationController.cur;
import static com.quavivik.wordbook.db.DBOperationController.instance;
import static com.quavivik.wordbook.db.impl.ImplUtils.DeleteArgs.WHEREARGS_UNDELETE;
import static com.quavivik.wordbook.db.impl.ImplUtils.hasDeleteWhereArgs;
import static com.quavivik.wordbook.db.impl.ImplUtils.hasLangArgs;
import static com.quavivik.wordbook.db.impl.ImplUtils.hasLevelArgs;
import static com.quavivik.wordbook.db.impl.ImplUtils.hasWordIdsArgs;
import static com.quavivik.wordbook.db.impl.ImplUtils.notHasWordIdsArgs;

/**
 * Holds no fields, and every method is static. Each method reaches the database through
 * DBOperationController.instance() or through the db handed to a transaction callback.
 */
public class WordImpl {
    /**
     * Inserts one row for uid and bookId and places it at the top of the book's sort order, both
     * inside a single transaction callback. Returns the new rowid, which is also written into word
     * through setId, or 0 when the insert or the sort entry fails. If addTopSort is the step that
     * fails, the model already carries the rowid even though 0 is returned.
     */
    public static long addWord(final DbWordModel word, final long uid, final long bookId) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {

            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("USER_ID", uid);
                values.put("BOOK_ID", bookId);

                values.put("RELATED_ID", word.getRelatedId());
                values.put("WORD_ID", word.getWordServerId());
                values.put("WORD", word.getWord());
                values.put("FROMLANG", word.getFromLang());
                values.put("TOLANG", word.getToLang());
                values.put("TRANS", word.getTrans());
                // getHJRawWordLevel returns null for an unrecognised level, and that case is
                // stored as the MDEFAULT server id, so this insert never writes an unknown LEVEL
                // value.
                values.put("LEVEL", HJRawWordLevel.getHJRawWordLevel(word.getLevel()) == null ? HJRawWordLevel.MDEFAULT.getServerId() : word.getLevel());
                values.put("PHONETIC", word.getSymbol());
                values.put("PHONETIC2", word.getSymbol2());
                values.put("PHONETIC3", word.getSymbol3());
                values.put("AUDIO", word.getAudio());
                values.put("PIC", word.getPic());

                values.put("STATUS", word.getStatus());
                // A modify time of -1 is replaced with TimeUtil.getCorrectedLocal applied to the
                // diff_time preference, which defaults to 0 when the preference is absent.
                values.put("LAST_MODIFY_TIME", word.getModifyTime() != -1L ? word.getModifyTime() : TimeUtil.getCorrectedLocal(PreferenceStore.getLong("diff_time", 0L)));
                // An unset sync time leaves LAST_SYNC_TIME out of the insert, so the column gets
                // its schema default. getUploadWords(bookId) treats a NULL sync time as a row that
                // still needs uploading.
                if (word.getSyncTime() != -1L) {
                    values.put("LAST_SYNC_TIME", word.getSyncTime());
                }

                // The sentence objects are serialized to bytes by RawWordTable.object2byte,
                // because a column can hold bytes but not a Java object.
                values.put("SENTENCE", RawWordTable.object2byte(word.getSentences()));

                values.put("ADD_WORD_TYPE", word.getType());
                values.put("IS_OLD_WORD", word.getIsOldWord());

                values.put("MNEMONIC_DESC", word.getMnemonicDesc());
                values.put("MNEMONIC_ETYMA", word.getMnemonicEtyma());
                values.put("MNEMONIC_PREFIX", word.getMnemonicPrefix());
                values.put("MNEMONIC_SUFFIX", word.getMnemonicSuffix());

                // An unset add time falls back to the raw device clock. The modify time above uses
                // the corrected clock instead.
                values.put("ADD_TIME_LOCAL", word.getAddTime() != -1L ? word.getAddTime() : System.currentTimeMillis());
                values.put("SERVER_RAW_ID", word.getServerRawID());
                // The returned rowid also serves as the word id in the sort table. A result of
                // zero or less is treated as a failed insert.
                long result = DBOperationController.instance().insert("raw_word2", null, values);
                if (result <= 0) {
                    return false;
                }
                word.setId(result);
                // The sort entry is created in the same callback, so a failure here makes addWord
                // report 0 just as a failed insert would.
                if (SortImpl.addTopSort(result, uid, bookId) <= 0) {
                    return false;
                }
                return true;
            }
        });
        if (result) {
            return word.getId();
        }
        return 0;
    }

    /**
     * Resets LAST_SYNC_TIME of the user's words without a server id and marks the user's books as syncing.
     */
    public static void clearLastModifyTimeifServerRawWordisNull(final long uid) {
        // The uid is concatenated into both statements as a number rather than bound as an
        // argument, and both statements run inside one transaction callback.
        DBOperationController.instance().transaction(new ITransaction() {

            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                StringBuffer repair = new StringBuffer();
                repair.append("UPDATE ")
                        .append(" ").append("raw_word2").append(" ")
                        .append(" SET ").append("LAST_SYNC_TIME = 0 ")
                        .append(" AND ").append("LAST_MODIFY_TIME = 0 ")
                        .append(" WHERE ").append("( SERVER_RAW_ID IS NULL  ").append(" OR ").append("SERVER_RAW_ID = 0 ) ")
                        .append(" AND ").append("USER_ID = " + uid);

                StringBuffer updateBook = new StringBuffer();
                updateBook.append("UPDATE ")
                        .append(" ").append("raw_word_book").append(" ")
                        .append(" SET ").append("SYNCING = 1 ")
                        .append(" WHERE ").append("USER_ID = " + uid);

                // The word rows are updated before the book rows. The callback returns true
                // whenever execSQL does not throw, because execSQL reports errors only by raising
                // SQLException.
                db.execSQL(repair.toString());
                db.execSQL(updateBook.toString());
                return true;
            }
        });
    }

    /**
     * Collects the distinct BOOK_ID values across all users and keeps only the positive ones. A
     * NULL column is read as 0 by getLong and is therefore dropped. Returns null when no id
     * qualifies.
     */
    public static List<Long> distinctBookRowId() {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT DISTINCT ").append("BOOK_ID").append(" FROM ").append("raw_word2");
        Cursor rows = instance().rawQuery(sql.toString(), null);
        final List<Long> result = new ArrayList<Long>();
        cur(rows, new ICursorHandle() {

            @Override
            public void handle(Cursor row) {
                long rowId = row.getLong(row.getColumnIndex("BOOK_ID"));
                if (rowId > 0) {
                    result.add(rowId);
                }
            }
        });
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    /**
     * Picks the single existing row that a word would duplicate. The search passes relatedId 0, so
     * isAddWithLogic keeps every candidate. When there is more than one candidate, the one whose
     * relatedId equals the given relatedId is preferred; otherwise the first candidate wins.
     * Example: candidates with relatedIds 5 and 9, with 9 passed in, return the second candidate.
     * Returns null when there is no candidate.
     */
    public static DbWordModel getAddWithNewAndOldRulesModel(DbWordModel word, long uid, long bookRowId, long relatedId) {
        List<DbWordModel> hasResults = hasWithNewAndOldRules(word, uid, bookRowId, 0L);
        DbWordModel hasResult = null;
        if (hasResults != null && hasResults.size() > 0) {
            hasResult = hasResults.get(0);
            if (hasResults.size() > 1) {
                for (DbWordModel model : hasResults) {
                    if (model.getRelatedId() == relatedId) {
                        hasResult = model;
                        break;
                    }
                }
            }
        }
        return hasResult;
    }

    /**
     * Returns the user's rows across every book, filtered by the STATUS clause that
     * hasDeleteWhereArgs builds for WHEREARGS_UNDELETE and sorted by WORD descending. Rows that
     * onCreateModel cannot map are skipped. Returns null when nothing remains.
     */
    public static List<DbWordModel> getAllWords(long uId) {
        String deleteSql = hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE);
        Cursor rows = instance().rawQuery(new StringBuffer()
                .append("SELECT rowid,* FROM ")
                .append("raw_word2").append(" WHERE ")
                .append("USER_ID=? ")
                .append(!TextUtils.isEmpty(deleteSql) ? (" AND " + deleteSql) : "")
                .append(" ORDER BY ")
                .append("WORD DESC").toString(), new String[]{String.valueOf(uId)});
        final List<DbWordModel> words = new ArrayList<DbWordModel>();
        cur(rows, new ICursorHandle() {

            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    words.add(model);
                }
            }
        });
        if (words.size() == 0) {
            return null;
        }
        return words;
    }

    /**
     * Counts the user's rows that match optional language, level, STATUS and book filters. Each
     * filter is added only when its helper produces a non-empty clause. Language values are bound
     * as arguments, but book ids are written into the SQL as numbers. Example: bookIds {3, 7}
     * append ' AND BOOK_ID in (3,7)'. With no bookIds, rows in all books are counted. Returns 0 if
     * the cursor yields no row.
     */
    public static int getCountWord(long uId, List<String> langs, List<HJRawWordLevel> levels, DeleteArgs deleteArgs, long... bookIds) {
        LinkedList<String> args = new LinkedList<String>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(*) as c FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID=?");
        args.add(String.valueOf(uId));

        // hasLangArgs returns the clause and its bound values together, or null. The clause and
        // the values are appended as a pair so that the placeholders and args stay aligned.
        Object[] langArgs = hasLangArgs("FROMLANG", langs);
        if (langArgs != null) {
            String language = (String) langArgs[0];
            LinkedList<String> langArg = (LinkedList<String>) langArgs[1];
            if (!TextUtils.isEmpty(language)) {
                sql.append(" AND " + language);
                args.addAll(langArg);
            }
        }

        // The level clause carries no bound values, so nothing is added to args for it.
        String search = hasLevelArgs("LEVEL", levels);
        if (!TextUtils.isEmpty(search)) {
            sql.append(" AND " + search);
        }

        search = hasDeleteWhereArgs("STATUS", deleteArgs);
        if (!TextUtils.isEmpty(search)) {
            sql.append(" AND " + search);
        }
        if (bookIds.length > 0) {
            sql.append(" AND BOOK_ID in (");
            for (int i = 0; i < bookIds.length; i++) {
                sql.append(bookIds[i]);
                if (i != bookIds.length - 1) {
                    sql.append(",");
                }
            }
            sql.append(")");
        }

        Cursor rows = instance().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        // A one-element array lets the anonymous handler, which can capture only final locals,
        // write the count back to this method.
        final int[] count = {0};
        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                count[0] = row.getInt(row.getColumnIndex("c"));
            }
        });
        return count[0];
    }

    /**
     * Counts the user's rows across all books, whatever their STATUS, that were added before
     * selectTime and whose level is not REMEMBER. The REMEMBER server id is written into the SQL
     * text, while uid and selectTime are bound as arguments.
     */
    public static int getCountWordAddBeforeTime(long uId, long selectTime) {
        DBOperationController instance = instance();
        StringBuffer sql = new StringBuffer()
                .append("SELECT COUNT(*) ")
                .append(" as c FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID= ? ")
                .append(" AND ADD_TIME_LOCAL<?")
                .append(" AND LEVEL !=  " + HJRawWordLevel.REMEMBER.getServerId());
        Cursor rows = instance().rawQuery(sql.toString(), new String[]{String.valueOf(uId), String.valueOf(selectTime)});
        final int[] count = {0};
        cur(rows, new ICursorHandle() {

            @Override
            public void handle(Cursor row) {
                count[0] = row.getInt(row.getColumnIndex("c"));
            }
        });
        return count[0];
    }

    /**
     * Counts the user's rows whose SERVER_RAW_ID is not among serverRawIds, with an optional
     * STATUS filter. The id filter is dropped entirely when notHasWordIdsArgs returns null or an
     * empty clause.
     */
    public static int getCountWordExceptServerRawIDs(long uId, List<Integer> serverRawIds, DeleteArgs deleteArgs) {
        LinkedList<String> args = new LinkedList<String>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(*) as c FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID=?");
        args.add(String.valueOf(uId));

        Object[] bookArgs = notHasWordIdsArgs("SERVER_RAW_ID", serverRawIds);
        if (bookArgs != null) {
            String book = (String) bookArgs[0];
            LinkedList<String> bookArg = (LinkedList<String>) bookArgs[1];
            if (!TextUtils.isEmpty(book)) {
                sql.append(" AND " + book);
                args.addAll(bookArg);
            }
        }

        String search = hasDeleteWhereArgs("STATUS", deleteArgs);
        if (!TextUtils.isEmpty(search)) {
            sql.append(" AND " + search);
        }

        Cursor rows = instance().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        final int[] count = {0};
        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                count[0] = row.getInt(row.getColumnIndex("c"));
            }
        });
        return count[0];
    }

    /**
     * Draws up to count random rows from one book, optionally restricted by language and level,
     * and excludes any row whose WORD equals a word in exceptWords. There is no USER_ID or STATUS
     * filter. ORDER BY RANDOM() shuffles the filtered rows before LIMIT caps them. Returns null
     * when nothing qualifies.
     */
    public static List<DbWordModel> getRandomWords(List<String> langs, List<HJRawWordLevel> levels, List<DbWordModel> exceptWords, int count, long rawBookId) {
        final List<DbWordModel> words = new ArrayList<DbWordModel>();
        StringBuffer sql = new StringBuffer();
        LinkedList<String> args = new LinkedList<String>();
        sql.append("SELECT *,rowid FROM ").append("raw_word2")
                .append(" WHERE 1=1 ");

        sql.append("AND ").append("BOOK_ID =? ");
        args.add(String.valueOf(rawBookId));

        if (langs != null && langs.size() > 0) {
            Object[] langArgs = hasLangArgs("FROMLANG", langs);
            String language = (String) langArgs[0];
            LinkedList<String> langArg = (LinkedList<String>) langArgs[1];
            if (!TextUtils.isEmpty(language)) {
                sql.append(" AND " + language + " ");
                args.addAll(langArg);
            }
        }

        if (levels != null && levels.size() > 0) {
            String search = hasLevelArgs("LEVEL", levels);
            if (!TextUtils.isEmpty(search)) {
                sql.append(" AND " + search + " ");
            }
        }

        // Example: two excluded words add 'AND NOT (WORD=? OR WORD=?) ', and both words are bound
        // after the book value and any language values.
        if (exceptWords != null && exceptWords.size() > 0) {
            sql.append("AND NOT (");
            for (int i = 0; i < exceptWords.size(); i++) {
                DbWordModel except = exceptWords.get(i);
                sql.append("WORD=?");
                args.add(except.getWord());
                if (i != exceptWords.size() - 1) {
                    sql.append(" OR ");
                }
            }
            sql.append(") ");
        }
        // count is bound as the final argument, matching the last placeholder in the statement.
        sql.append("ORDER BY RANDOM() LIMIT ?");
        args.add(String.valueOf(count));

        Cursor rows = instance().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        instance().cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel word = RawWordTable.onCreateModel(row);
                if (word != null) {
                    words.add(word);
                }
            }
        });
        if (words.size() <= 0) {
            return null;
        }
        return words;
    }

    /**
     * Returns a book's rows, whatever their STATUS, whose modify time differs from their sync time
     * or that have never been synced. The IS NULL test is needed because a comparison against NULL
     * is never true in SQL. Returns null when no row matches.
     */
    public static List<DbWordModel> getUploadWords(long bookId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("BOOK_ID=? ")
                .append("AND (")
                .append("LAST_MODIFY_TIME!=LAST_SYNC_TIME OR ")
                .append("LAST_SYNC_TIME IS NULL)");
        Cursor rows = instance().rawQuery(sql.toString(), new String[]{String.valueOf(bookId)});
        final List<DbWordModel> words = new ArrayList<DbWordModel>();
        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel word = RawWordTable.onCreateModel(row);
                if (word != null) {
                    words.add(word);
                }
            }
        });
        if (words.size() == 0) {
            return null;
        }
        return words;
    }

    /**
     * Selects the user's rows modified after lastSyncTime whose source language is in the literal
     * list and whose target language is 'cn'. Book and STATUS are ignored, and the newest
     * additions come first. Returns null when no row matches.
     */
    public static List<DbWordModel> getUploadWords(long uid, long lastSyncTime) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID=? ")
                .append(" AND ").append("LAST_MODIFY_TIME>?")
                .append(" AND FROMLANG in ('en','jp','fr','kr','de','es') ")
                .append(" AND TOLANG = 'cn' ")
                .append(" ORDER BY ").append("ADD_TIME_LOCAL DESC");

        Cursor rows = instance().rawQuery(sql.toString(), new String[]{String.valueOf(uid), String.valueOf(lastSyncTime)});
        final List<DbWordModel> words = new ArrayList<DbWordModel>();
        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel word = RawWordTable.onCreateModel(row);
                if (word != null) {
                    words.add(word);
                }
            }
        });
        if (words.size() == 0) {
            return null;
        }
        return words;
    }

    /**
     * Returns an open cursor over a book's rows that pass the WHEREARGS_UNDELETE STATUS clause,
     * newest ADD_TIME_LOCAL first. Callers hand the cursor to cur. The clause is appended without
     * a check, so hasDeleteWhereArgs must return text here for the SQL to be valid.
     */
    private static Cursor getWordInfoOrderByAdd(long bookId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("BOOK_ID=? ")
                .append("AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE) + " ")
                .append("ORDER BY ")
                .append("ADD_TIME_LOCAL DESC");
        Cursor rows = instance().rawQuery(sql.toString(), new String[]{String.valueOf(bookId)});
        return rows;
    }

    /**
     * Uses the same filter as getWordInfoOrderByAdd. LAST_MODIFY_TIME descending breaks ties
     * between rows with equal add times.
     */
    private static Cursor getWordInfoOrderByAddTime(long bookId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("BOOK_ID=? ")
                .append("AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE) + " ")
                .append("ORDER BY ")
                .append("ADD_TIME_LOCAL  DESC , ").append("LAST_MODIFY_TIME DESC");
        Cursor rows = instance().rawQuery(sql.toString(), new String[]{String.valueOf(bookId)});
        return rows;
    }

    /**
     * Sorts case-insensitively with lower(WORD), then by WORD itself so that case variants keep a
     * fixed order. Example: 'banana', 'apple', 'Apple' come out as 'Apple', 'apple', 'banana',
     * because uppercase sorts first under SQLite's default binary collation.
     */
    private static Cursor getWordInfoOrderByAlphabet(long bookId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("BOOK_ID=? ")
                .append("AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE) + " ")
                .append("ORDER BY lower(").append("WORD) ASC, WORD ASC");
        Cursor rows = instance().rawQuery(sql.toString(), new String[]{String.valueOf(bookId)});
        return rows;
    }

    /**
     * Puts the most recently modified rows first. resetWordSort rebuilds the sort table from this
     * order.
     */
    private static Cursor getWordInfoOrderByModify(long bookId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("BOOK_ID=? ")
                .append("AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE) + " ")
                .append("ORDER BY ")
                .append("LAST_MODIFY_TIME DESC");
        Cursor rows = instance().rawQuery(sql.toString(), new String[]{String.valueOf(bookId)});
        return rows;
    }

    /**
     * Lists the distinct source languages among the user's rows that pass the STATUS clause, an
     * optional level clause and optional book ids. uid and the book ids are inlined as numbers, so
     * no arguments are bound. Empty or NULL languages are skipped, and null is returned when none
     * remain.
     */
    public static List<String> getWordLang(long uId, List<HJRawWordLevel> levels, long... bookIds) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT DISTINCT ").append("FROMLANG").append(" FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID=" + uId);
        sql.append(" AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE));

        String level = hasLevelArgs("LEVEL", levels);
        if (!TextUtils.isEmpty(level)) {
            sql.append(" AND " + level);
        }
        if (bookIds.length > 0) {
            sql.append(" AND BOOK_ID in (");
            for (int i = 0; i < bookIds.length; i++) {
                sql.append(bookIds[i]);
                if (i != bookIds.length - 1) {
                    sql.append(",");
                }
            }
            sql.append(")");
        }
        Cursor rows = instance().rawQuery(sql.toString(), null);
        final List<String> langs = new ArrayList<String>();
        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                String lang = row.getString(row.getColumnIndex("FROMLANG"));
                if (!TextUtils.isEmpty(lang)) {
                    langs.add(lang);
                }
            }
        });
        if (langs.size() > 0) {
            return langs;
        }
        return null;
    }

    /**
     * Filters the book's rows in Java rather than in SQL. A row is dropped when langs is non-empty
     * and does not contain its FROMLANG, and a row is kept only when its level id is in lvid. With
     * null or empty levels, lvid stays empty, so no row is kept and the method returns null.
     */
    public static List<DbWordModel> getWordOrderByAdd(long bookId, final List<String> langs, List<HJRawWordLevel> levels) {
        LogUtils.e2("getWordOrderByAdd and bookid is " + bookId);
        Cursor cur = getWordInfoOrderByAdd(bookId);
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        // The level enums are reduced to server ids so they can be compared with model.getLevel().
        final List<Integer> lvid = new ArrayList<Integer>();
        if (levels != null && levels.size() > 0) {
            for (HJRawWordLevel level : levels) {
                lvid.add(level.getServerId());
            }
        }
        cur(cur, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (langs != null && langs.size() > 0) {
                    if (!langs.contains(model.getFromLang())) {
                        //missing some words because not in lang
                        return;
                    }
                }
                if (lvid.contains(model.getLevel())) {
                    models.add(model);
                }
            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Filters the same way as getWordOrderByAdd, ordered by add time and then by modify time. Rows
     * that onCreateModel returns as null are skipped. Null or empty levels keep no row.
     */
    public static List<DbWordModel> getWordOrderByAddTime(long bookId, final List<String> langs, List<HJRawWordLevel> levels) {
        LogUtils.e2("getWordOrderByAddTime and bookid is " + bookId);
        Cursor cur = getWordInfoOrderByAddTime(bookId);
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        final List<Integer> lvid = new ArrayList<Integer>();
        if (levels != null && levels.size() > 0) {
            for (HJRawWordLevel level : levels) {
                lvid.add(level.getServerId());
            }
        }
        cur(cur, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model == null) {
                    return;
                }
                if (langs != null && langs.size() > 0) {
                    if (!langs.contains(model.getFromLang())) {
                        //missing some words because not in lang
                        return;
                    }
                }
                if (lvid.contains(model.getLevel())) {
                    models.add(model);
                }
            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Bounded variant. The callback reports to cur, together with the limit count, whether each
     * row was accepted. Unlike the unbounded overload, an empty lvid means no level filter, so
     * null levels let every level through.
     */
    public static List<DbWordModel> getWordOrderByAddTime(long bookId, final List<String> langs, List<HJRawWordLevel> levels, int count) {
        LogUtils.e2("getWordOrderByAddTime and bookid is " + bookId);
        Cursor cur = getWordInfoOrderByAddTime(bookId);
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        final List<Integer> lvid = new ArrayList<Integer>();
        if (levels != null && levels.size() > 0) {
            for (HJRawWordLevel level : levels) {
                lvid.add(level.getServerId());
            }
        }
        cur(cur, count, new ICursorHandleCallback() {
            @Override
            public boolean onHandle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model == null) {
                    return false;
                }
                if (langs != null && langs.size() > 0) {
                    if (!langs.contains(model.getFromLang())) {
                        //missing some words because not in lang
                        return false;
                    }
                }
                // This check is skipped when the level list is empty.
                if (lvid.size() > 0) {
                    if (!lvid.contains(model.getLevel())) {
                        return false;
                    }
                }
                models.add(model);
                // true marks the row as taken. Every path that skips a row returns false.
                return true;
            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Alphabetical counterpart of the unbounded getWordOrderByAddTime. A row must have its level
     * id in lvid, so null or empty levels return null.
     */
    public static List<DbWordModel> getWordOrderByAlphabet(long bookId, final List<String> langs, List<HJRawWordLevel> levels) {
        LogUtils.e2("getWordOrderByAlphabet and bookid is " + bookId);
        Cursor cur = getWordInfoOrderByAlphabet(bookId);
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        final List<Integer> lvid = new ArrayList<Integer>();
        if (levels != null && levels.size() > 0) {
            for (HJRawWordLevel level : levels) {
                lvid.add(level.getServerId());
            }
        }

        cur(cur, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model == null) {
                    return;
                }
                if (langs != null && langs.size() > 0) {
                    if (!langs.contains(model.getFromLang())) {
                        //missing some words because not in lang
                        return;
                    }
                }
                if (lvid.contains(model.getLevel())) {
                    models.add(model);
                }
            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Bounded alphabetical variant. As in the other bounded readers, an empty level list does not
     * exclude any row.
     */
    public static List<DbWordModel> getWordOrderByAlphabet(long bookId, final List<String> langs, List<HJRawWordLevel> levels, int count) {
        LogUtils.e2("getWordOrderByAlphabet and bookid is " + bookId);
        Cursor cur = getWordInfoOrderByAlphabet(bookId);
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        final List<Integer> lvid = new ArrayList<Integer>();
        if (levels != null && levels.size() > 0) {
            for (HJRawWordLevel level : levels) {
                lvid.add(level.getServerId());
            }
        }

        cur(cur, count, new ICursorHandleCallback() {
            @Override
            public boolean onHandle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model == null) {
                    return false;
                }
                if (langs != null && langs.size() > 0) {
                    if (!langs.contains(model.getFromLang())) {
                        //remove the model don't be added
                        return false;
                    }
                }
                if (lvid.size() > 0) {
                    if (!lvid.contains(model.getLevel())) {
                        return false;
                    }
                }
                models.add(model);
                return true;
            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Orders by most recent modification. A row is kept only when its level id is in lvid, so null
     * or empty levels yield null.
     */
    public static List<DbWordModel> getWordOrderByModify(long bookId, final List<String> langs, List<HJRawWordLevel> levels) {
        LogUtils.e2("getWordOrderByModify and bookid is " + bookId);
        Cursor cur = getWordInfoOrderByModify(bookId);
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        final List<Integer> lvid = new ArrayList<Integer>();
        if (levels != null && levels.size() > 0) {
            for (HJRawWordLevel level : levels) {
                lvid.add(level.getServerId());
            }
        }

        cur(cur, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model == null) {
                    return;
                }
                if (langs != null && langs.size() > 0) {
                    if (!langs.contains(model.getFromLang())) {
                        //missing some words because not in lang
                        return;
                    }
                }
                if (lvid.contains(model.getLevel())) {
                    models.add(model);
                }
            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Bounded variant ordered by modify time. An empty level list lets every level through, and
     * the callback returns true only for rows it adds.
     */
    public static List<DbWordModel> getWordOrderByModify(long bookId, final List<String> langs, List<HJRawWordLevel> levels, int count) {
        LogUtils.e2("getWordOrderByModify and bookid is " + bookId);
        Cursor cur = getWordInfoOrderByModify(bookId);
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        final List<Integer> lvid = new ArrayList<Integer>();
        if (levels != null && levels.size() > 0) {
            for (HJRawWordLevel level : levels) {
                lvid.add(level.getServerId());
            }
        }

        cur(cur, count, new ICursorHandleCallback() {
            @Override
            public boolean onHandle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model == null) {
                    return false;
                }
                if (langs != null && langs.size() > 0) {
                    if (!langs.contains(model.getFromLang())) {
                        //missing some words because not in lang
                        return false;
                    }
                }
                if (lvid.size() > 0) {
                    if (!lvid.contains(model.getLevel())) {
                        return false;
                    }
                }
                models.add(model);
                return true;
            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Returns only the rowids of the book's rows that pass the STATUS clause, most recently
     * modified first, or null when there are none. resetWordSort relies on this order.
     */
    public static List<Long> getWordRowIdOrderByModify(long bookId) {
        Cursor cur = getWordInfoOrderByModify(bookId);
        final List<Long> ids = new ArrayList<Long>();
        cur(cur, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                ids.add(row.getLong(row.getColumnIndex("rowid")));
            }
        });
        if (ids.size() == 0) {
            return null;
        }
        return ids;
    }

    /**
     * Returns every row of the book that passes the STATUS clause built from deleteArgs; the
     * clause is left out when it comes back empty. No ORDER BY is given, so the order is whatever
     * SQLite yields. Returns null when no row matches.
     */
    public static List<DbWordModel> getWordWithBookRowId(long bookId, DeleteArgs deleteArgs) {
        DBOperationController instance = instance();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("BOOK_ID=? ");
        String deleteSql = hasDeleteWhereArgs("STATUS", deleteArgs);
        if (!TextUtils.isEmpty(deleteSql)) {
            sql.append("AND " + deleteSql + " ");
        }
        Cursor rows = instance.rawQuery(sql.toString(), new String[]{String.valueOf(bookId)});
        final List<DbWordModel> models = new ArrayList<DbWordModel>();
        cur(rows, new ICursorHandle() {

            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    models.add(model);
                }

            }
        });
        if (models.size() == 0) {
            return null;
        }
        return models;
    }

    /**
     * Tries the newer rule first through isAddWithLogic, which matches on word id, or on word,
     * languages and phonetic. Only when that finds nothing does it fall back to isOldAdded,
     * limited to IS_OLD_WORD=1 rows with the same word, translation and source language. Returns
     * null when both searches are empty.
     */
    public static List<DbWordModel> hasWithNewAndOldRules(DbWordModel model, long uid, long bookRowId, long relatedId) {
        List<DbWordModel> hasModels = isAddWithLogic(uid, relatedId, model.getFromLang(), model.getToLang(), model.getSymbol(), bookRowId, model.getWord(), model.getWordServerId());
        if (hasModels != null && hasModels.size() > 0) {
            return hasModels;
        }
        hasModels = isOldAdded(uid, bookRowId, model.getWord(), model.getTrans(), model.getFromLang(), true);
        if (hasModels != null && hasModels.size() > 0) {
            return hasModels;
        }
        return null;
    }

    /***
     * 查询单词本中是否已经有相同的单词
     * <p/>
     * relatedId > 0 时，只保留老数据、迁移之前修改的单词或 relatedId 相同的单词
     */
    public static List<DbWordModel> isAddWithLogic(long uId, long relatedId, String fromLang, String toLang, String symbol, long bookRowId, String word, long webId) {
        // relatedId 0 is passed so that isAddWords ignores RELATED_ID. The relatedId argument is
        // applied only by the loop below.
        List<DbWordModel> results = isAddWords(uId, 0L, fromLang, toLang, symbol, bookRowId, word, webId);
        List<DbWordModel> result = new ArrayList<DbWordModel>();
        if (results != null) {
            for (DbWordModel model : results) {
                // Example: with relatedId 12, a candidate that is not old, was modified after the
                // migration time and has relatedId 4 is dropped. A candidate with relatedId 12 is
                // kept.
                if (relatedId > 0) {
                    if (model.getIsOldWord() == 1) {
                        //uniq 唯一 这里不用判断relatedId和find relatedId
                        //relatedId是外部的相关词id,find relatedId，是相关词的id
                        result.add(model);
                    } else if (isBeforeMigration(uId, model.getModifyTime()) || relatedId == model.getRelatedId()) {
                        //非老数据: 迁移之前修改的 || relatedId(内部) = find.relatedId(外部)
                        result.add(model);
                    }
                } else {
                    result.add(model);
                }
            }
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    /**
     * 查询单词本中是否已经有相同的单词，已删除的不算
     * <p/>
     * 规则1 UID + WORD_ID
     * <p/>
     * 规则2 UID + WORD + FROMLANG+TOLANG+PHONETIC[firstsymbol]
     */
    public static List<DbWordModel> isAddWithNewAndOldRules(DbWordModel model, long uid, long bookId, long relatedId) {
        // Null elements are skipped along with rows whose STATUS is 0, the value updateWordStatus
        // writes. The result is null rather than an empty list when nothing survives.
        List<DbWordModel> list = hasWithNewAndOldRules(model, uid, bookId, relatedId);
        List<DbWordModel> results = null;
        if (list != null && list.size() > 0) {
            List<DbWordModel> dbfilterStatuss = new ArrayList<DbWordModel>();
            for (DbWordModel dbWordModel : list) {
                if (dbWordModel != null && dbWordModel.getStatus() != 0) {
                    dbfilterStatuss.add(dbWordModel);
                }
            }
            if (dbfilterStatuss.size() > 0) {
                results = dbfilterStatuss;
            }
        }
        return results;
    }

    /**
     * Finds the user's words matching WORD_ID, or word and languages (plus phonetic for cn and jp).
     */
    public static List<DbWordModel> isAddWords(long uid, long relatedId, String fromLang, String toLang, String firstSymbol, long bookId, String word, long webId) {
        // Empty languages are searched as 'other', the same substitute that updateWord stores for
        // empty languages.
        if (TextUtils.isEmpty(fromLang)) {
            fromLang = "other";
        }
        if (TextUtils.isEmpty(toLang)) {
            toLang = "other";
        }
        LinkedList<String> args = new LinkedList<String>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID=? ");
        args.add(String.valueOf(uid));

        // A bookId of zero or less searches all of the user's books.
        if (bookId > 0) {
            sql.append("AND ").append("BOOK_ID=? ");
            args.add(String.valueOf(bookId));
        }
        sql.append("AND ").append("FROMLANG=? ");
        args.add(fromLang);
        sql.append("AND ").append("TOLANG=? ");
        args.add(toLang);
        if (relatedId > 0) {
            sql.append("AND ").append("RELATED_ID=? ");
            args.add(String.valueOf(relatedId));
        }
        String argORIN = "(WORD=? ";
        args.add(word);

        // For 'cn' and 'jp' sources the first phonetic must also match. A null symbol is bound as
        // '', so it matches only an empty PHONETIC.
        if (fromLang.equals("cn") || fromLang.equals("jp")) {
            argORIN += "AND PHONETIC=?";
            args.add(firstSymbol == null ? "" : firstSymbol);
        }

        argORIN += ")";

        String webIdOR = "";

        // Example: word 'run', fromLang 'en' and webId 42 produce 'AND ((WORD=? ) OR WORD_ID=?)',
        // so either rule can match. With webId 0, only the word clause applies.
        if (webId > 0) {
            webIdOR += "WORD_ID=?";
            args.add(String.valueOf(webId));
        }
        if (TextUtils.isEmpty(webIdOR)) {
            sql.append("AND " + argORIN);
        } else {
            sql.append("AND (" + argORIN + " OR " + webIdOR + ")");
        }
        LogUtils.e("WordImpl isAdded:" + sql.toString());
        Cursor rows = DBOperationController.instance().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        final List<DbWordModel> results = new ArrayList<DbWordModel>();

        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    results.add(model);
                }
            }
        });

        if (results.size() == 0) {
            return null;
        }
        return results;
    }

    /**
     * Batch form of the word rule. It adds one OR'd group per model covering FROMLANG, TOLANG and
     * WORD, plus PHONETIC for 'cn' or 'jp', across all of the user's books and whatever the
     * STATUS. Example: two 'en' models produce '(( FROMLANG=? AND TOLANG=? AND WORD=?  ) OR ( ...
     * ))'. Unlike the single form, empty languages are not replaced with 'other'.
     */
    public static List<DbWordModel> isAddWords(long uid, List<DbWordModel> filterWords) {
        LinkedList<String> args = new LinkedList<String>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID=? ");
        args.add(String.valueOf(uid));
        sql.append("AND ");
        int i = 0;
        for (DbWordModel model : filterWords) {

            sql.append(i == 0 ? "(( " : " OR ( ");

            sql.append("FROMLANG=? ");
            args.add(model.getFromLang());
            sql.append("AND ").append("TOLANG=? ");
            args.add(model.getToLang());

            sql.append("AND ").append("WORD=? ");
            args.add(model.getWord());

            if (model.getFromLang().equals("cn") || model.getFromLang().equals("jp")) {
                sql.append("AND ").append("PHONETIC=? ");
                args.add(model.getSymbol() == null ? "" : model.getSymbol());
            }

            sql.append(i == filterWords.size() - 1 ? " ))" : " )");
            i++;
        }
        final List<DbWordModel> results = new ArrayList<DbWordModel>();
        Cursor rows = DBOperationController.instance().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    results.add(model);
                }
            }
        });

        if (results.size() == 0) {
            return null;
        }
        return results;
    }

    /**
     * 判断修改时间是否在uid下的迁移时间（离线转在线的迁移时间）之前，没有迁移时间时也返回 true
     */
    public static boolean isBeforeMigration(long uid, long modifyTime) {
        // Reads the per-user 'migration_time_<uid>' preference. Example: with a migration time of
        // 1000, a modifyTime of 1000 gives true and 1001 gives false. A negative stored time fails
        // both tests and gives false.
        long oldMigration = PreferenceStore.getLong("migration_time_" + uid, 0L);
        if (oldMigration == 0 || (oldMigration > 0 && modifyTime <= oldMigration)) {
            return true;
        }
        return false;
    }

    /**
     * Matches the user's rows on exact WORD, FROMLANG and TRANS, optionally within one book when
     * bookRowId is positive, and optionally only IS_OLD_WORD=1 rows. A null fromLang is searched
     * as 'other' and a null trans as ''. Values are added to args in the same order as the
     * placeholders: uid, word, book, fromLang, trans.
     */
    public static List<DbWordModel> isOldAdded(long uid, long bookRowId, String word, String trans, String fromLang,
                                               boolean getOld) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rowid,* FROM ").append("raw_word2").append(" WHERE ")
                .append("USER_ID=? ").append("AND ").append("WORD=? ");
        if (bookRowId > 0) {
            sql.append("AND BOOK_ID=? ");
        }
        sql.append("AND ").append("FROMLANG=? ").append("AND ").append("TRANS=?");
        if (getOld) {
            sql.append(" AND IS_OLD_WORD=1");
        }
        LinkedList<String> args = new LinkedList<String>();
        args.add(String.valueOf(uid));
        args.add(word);
        if (bookRowId > 0) {
            args.add(String.valueOf(bookRowId));
        }
        args.add(fromLang == null ? "other" : fromLang);
        args.add(trans == null ? "" : trans);

        Cursor rows = instance().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        final List<DbWordModel> results = new ArrayList<DbWordModel>();

        cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    results.add(model);
                }
            }
        });

        if (results.size() == 0) {
            return null;
        }
        return results;
    }

    /**
     * Fetches one batch of rows by rowid and returns them in sortIds order. A CASE expression maps
     * each rowid to its index. Example: ids [40, 12] build 'CASE rowid WHEN 40 THEN 0 WHEN 12 THEN
     * 1 END AS NEWID', and ORDER BY NEWID restores that order. Ids that are missing or fail the
     * level, language, user or STATUS filters drop out. Returns a possibly empty list, never null.
     */
    private static List<DbWordModel> loadWordWithSortIds(List<HJRawWordLevel> levels, List<String> langs, long bookid, LinkedList<Long> sortIds, long uid) {
        final LinkedList<DbWordModel> modelsar = new LinkedList<DbWordModel>();
        LinkedList<String> tags = new LinkedList<String>();
        int size = sortIds.size();
        StringBuffer conditions = new StringBuffer();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < size; i++) {
            long id = sortIds.get(i);
            conditions.append(" WHEN " + id + " THEN " + i);
            ids.append("" + id);
            if (i != size - 1) {
                ids.append(",");
            }
        }
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT *,rowid, ");
        sql.append("CASE rowid ");
        sql.append(conditions.toString());
        sql.append(" END AS NEWID FROM raw_word2 WHERE 1=1");
        sql.append(" AND BOOK_ID=" + bookid);

        String search = hasLevelArgs("LEVEL", levels);
        if (!TextUtils.isEmpty(search)) {
            sql.append(" AND " + search);
        }

        Object[] langArgs = hasLangArgs("FROMLANG", langs);
        if (langArgs != null) {
            String language = (String) langArgs[0];
            LinkedList<String> langArg = (LinkedList<String>) langArgs[1];
            if (!TextUtils.isEmpty(language)) {
                sql.append(" AND " + language);
                tags.addAll(langArg);
            }
        }

        sql.append(" AND USER_ID=" + uid);
        sql.append(" AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE));
        sql.append(" AND rowid in(" + ids.toString() + ")");
        sql.append(" ORDER BY NEWID ");

        // Passes null instead of an empty array when no language values were collected.
        String[] whereArgs = tags.size() > 0 ? tags.toArray(new String[tags.size()]) : null;
        cur(instance().rawQuery(sql.toString(), whereArgs), new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    modelsar.add(model);
                }
            }
        });
        return modelsar;
    }

    /**
     * Loads the user's rows from every book, filtered by level, language and the undelete STATUS
     * clause. They are ordered by add time for 'time', modify time for 'default' and lowercase
     * word for 'alphabet'. Any other type adds no ORDER BY. Returns a possibly empty list, never
     * null.
     */
    public static List<DbWordModel> loadWords(long uid, List<HJRawWordLevel> levels, List<String> langs, String type) {
        final LinkedList<String> tags = new LinkedList<String>();
        final List<DbWordModel> models = new LinkedList<DbWordModel>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT *,rowid FROM ").append("raw_word2").append(" WHERE ");
        sql.append("USER_ID=" + uid);

        String search = hasLevelArgs("LEVEL", levels);
        if (!TextUtils.isEmpty(search)) {
            sql.append(" AND " + search);
        }

        Object[] langArgs = hasLangArgs("FROMLANG", langs);
        if (langArgs != null) {
            String language = (String) langArgs[0];
            LinkedList<String> langArg = (LinkedList<String>) langArgs[1];
            if (!TextUtils.isEmpty(language)) {
                sql.append(" AND " + language);
                tags.addAll(langArg);
            }
        }
        sql.append(" AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE));

        if ("time".equals(type)) {
            sql.append(" ORDER BY ADD_TIME_LOCAL DESC");
        } else if ("default".equals(type)) {
            sql.append(" ORDER BY LAST_MODIFY_TIME DESC");
        } else if ("alphabet".equals(type)) {
            sql.append("ORDER BY lower(WORD) ASC, WORD ASC");
        }

        String[] whereArgs = tags.size() > 0 ? tags.toArray(new String[tags.size()]) : null;
        cur(instance().rawQuery(sql.toString(), whereArgs), new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    models.add(model);
                }
            }
        });
        return models;
    }

    /**
     * Loads up to maxWord words. 'time' and 'alphabet' go straight to the bounded ordered readers.
     * Any other type consults the sort table. If the sort count differs from the word count, the
     * sort may be rebuilt once and, when the rebuild is not done or fails, rows are read by modify
     * time. If the counts agree, sorted ids are fetched and loaded in batches. Returns a list,
     * never null.
     */
    public static List<DbWordModel> loadWords(List<HJRawWordLevel> levels, List<String> langs, long uid, long bookid, String type, int maxWord, boolean isReset) {
        int count = getCountWord(bookid, null, null, WHEREARGS_UNDELETE, uid);
        int sortCount = SortImpl.getSortCount(uid);
        // maxWord is clamped to the counted words so the batch loop never asks for more ids than
        // were counted. Example: maxWord 500 with 320 words becomes 320.
        maxWord = Math.min(maxWord, count);
        LogUtils.e("all sort size:" + sortCount + "|wordCount:" + count);
        if ("time".equals(type)) {
            List<DbWordModel> models = getWordOrderByAddTime(uid, langs, levels, maxWord);
            if (models == null) {
                return new ArrayList<DbWordModel>();
            } else {
                return models;
            }
        } else if ("alphabet".equals(type)) {
            List<DbWordModel> models = getWordOrderByAlphabet(uid, langs, levels, maxWord);
            if (models == null) {
                return new ArrayList<DbWordModel>();
            } else {
                return models;
            }
        }
        // The counts differ, so the sort table cannot order every word, and the method either
        // rebuilds it or falls back to modify order.
        if (sortCount != count) {
            if (isReset && count > 0) {
                LogUtils.e("load start reset sort");
                boolean isSuccess = resetWordSort(uid, bookid);
                if (isSuccess) {
                    // The retry passes isReset false, so a call rebuilds at most once. It also
                    // passes the already clamped maxWord.
                    return loadWords(levels, langs, uid, bookid, type, maxWord, false);
                }
            }
            LogUtils.e("load word data orderby local time");
            List<DbWordModel> models = getWordOrderByModify(uid, langs, levels, maxWord);
            if (models == null) {
                return new ArrayList<DbWordModel>();
            } else {
                return models;
            }
        } else {
            LinkedList<DbWordModel> models = new LinkedList<DbWordModel>();
            // An empty book returns the empty list before the sort table is read.
            if (count == 0) {
                return models;
            }
            LinkedList<Long> allIds = SortImpl.getAllSortByBookId(uid, maxWord);
            // When there are fewer sort ids than the clamped maxWord, an empty list is returned
            // rather than a partial one.
            if (allIds == null || allIds.size() < maxWord) {
                return models;
            }
            int max = 0;
            int current = 0;

            // Reads in batches of at most 100 ids so each query's CASE and IN lists stay bounded.
            // For example, maxWord 250 gives batches of 100, 100 and 50. allIds holds at least
            // maxWord ids here, so get(current) never runs past the end.
            while (true) {
                if (maxWord > current) {
                    max = maxWord - current;
                    if (max > 100) {
                        max = 100;
                    }
                } else {
                    break;
                }
                LinkedList<Long> sortIds = new LinkedList<Long>();
                for (int i = 0; i < max; i++) {
                    sortIds.add(allIds.get(current));
                    current++;
                }
                if (sortIds.size() > 0) {
                    // Each batch keeps its own ids in order, and batches are appended in sequence,
                    // so the whole list follows the sort table apart from rows that the filters
                    // drop.
                    List<DbWordModel> wordModels = loadWordWithSortIds(levels, langs, uid, sortIds, bookid);
                    models.addAll(wordModels);
                }
                LogUtils.e("max:" + max + "|current:" + current + "|allIds.size():" + allIds.size());
            }
            return models;
        }
    }


    /**
     * Unbounded counterpart with the same branching. The sorted path requires exactly one sort id
     * per counted word and returns null otherwise, while every other path returns a list. Batches
     * work as in the bounded version. Example: 230 words are read as 100, 100 and 30.
     */
    public static List<DbWordModel> loadWords(List<HJRawWordLevel> levels, List<String> langs, long uid, long bookid, String type, boolean isReset) {
        int count = getCountWord(bookid, null, null, WHEREARGS_UNDELETE, uid);
        int sortCount = SortImpl.getSortCount(uid);
        LogUtils.e("all sort size:" + sortCount + "|wordCount:" + count);
        if ("time".equals(type)) {
            List<DbWordModel> models = getWordOrderByAddTime(uid, langs, levels);
            if (models == null) {
                return new ArrayList<DbWordModel>();
            } else {
                return models;
            }
        } else if ("alphabet".equals(type)) {
            List<DbWordModel> models = getWordOrderByAlphabet(uid, langs, levels);
            if (models == null) {
                return new ArrayList<DbWordModel>();
            } else {
                return models;
            }
        }
        if (sortCount != count) {
            if (isReset && count > 0) {
                LogUtils.e("load start reset sort");
                boolean isSuccess = resetWordSort(uid, bookid);
                if (isSuccess) {
                    return loadWords(levels, langs, uid, bookid, type, false);
                }
            }
            LogUtils.e("load word data orderby local time");
            List<DbWordModel> models = getWordOrderByModify(uid, langs, levels);
            if (models == null) {
                return new ArrayList<DbWordModel>();
            } else {
                return models;
            }
        } else {
            LinkedList<DbWordModel> models = new LinkedList<DbWordModel>();
            if (count == 0) {
                return models;
            }
            LinkedList<Long> allIds = SortImpl.getAllSortByBookId(uid);
            // A size mismatch here is the only case that returns null instead of a list.
            if (allIds == null || allIds.size() != count) {
                return null;
            }
            int max = 0;
            int current = 0;

            while (true) {
                if (count > current) {
                    max = count - current;
                    if (max > 100) {
                        max = 100;
                    }
                } else {
                    break;
                }
                LinkedList<Long> sortIds = new LinkedList<Long>();
                for (int i = 0; i < max; i++) {
                    sortIds.add(allIds.get(current));
                    current++;
                }
                if (sortIds.size() > 0) {
                    List<DbWordModel> wordModels = loadWordWithSortIds(levels, langs, uid, sortIds, bookid);
                    models.addAll(wordModels);
                }
                LogUtils.e("max:" + max + "|current:" + current + "|allIds.size():" + allIds.size());
            }
            return models;
        }
    }

    /**
     * Loads the user's rows that pass the undelete STATUS clause and whose SERVER_RAW_ID is in
     * serverRawIDs, ordered by type as in loadWords. If hasWordIdsArgs returns null or an empty
     * clause, the id filter is dropped and all of the user's rows qualify.
     */
    public static List<DbWordModel> loadWordsByServerRawIds(long uid, List<Long> serverRawIDs, String type) {
        final LinkedList<String> tags = new LinkedList<String>();
        final List<DbWordModel> models = new LinkedList<DbWordModel>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT *,rowid FROM ").append("raw_word2").append(" WHERE ");
        sql.append("USER_ID=" + uid);

        Object[] webArgs = hasWordIdsArgs("SERVER_RAW_ID", serverRawIDs);
        if (webArgs != null) {
            String web = (String) webArgs[0];
            if (!TextUtils.isEmpty(web)) {
                sql.append(" AND " + web);
                LinkedList<String> webArg = (LinkedList<String>) webArgs[1];
                tags.addAll(webArg);
            }
        }

        sql.append(" AND " + hasDeleteWhereArgs("STATUS", WHEREARGS_UNDELETE));
        if ("time".equals(type)) {
            sql.append(" ORDER BY ADD_TIME_LOCAL DESC");
        } else if ("default".equals(type)) {
            sql.append(" ORDER BY LAST_MODIFY_TIME DESC");
        } else if ("alphabet".equals(type)) {
            sql.append("ORDER BY lower(WORD) ASC, WORD ASC");
        }

        String[] whereArgs = tags.size() > 0 ? tags.toArray(new String[tags.size()]) : null;
        cur(instance().rawQuery(sql.toString(), whereArgs), new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                DbWordModel model = RawWordTable.onCreateModel(row);
                if (model != null) {
                    models.add(model);
                }
            }
        });
        return models;
    }

    /**
     * Moves one word to newBookId. It hard-deletes the current row and its sort entry, then either
     * inserts the word into the target book or overwrites a duplicate already there and puts that
     * duplicate at the top of the sort order. Any failed step makes the callback return false.
     */
    public static boolean moveWords(final DbWordModel word, final long newBookId, final long oldBookId, final long uId, final boolean resetModifyTime) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                // Setting -1 makes addWord or updateWord stamp a fresh corrected modify time.
                word.setModifyTime(-1L);
                // The word's own row is deleted before the duplicate search, so the search cannot
                // return that row.
                if (!removeWordById(word.getId(), uId)) {
                    return false;
                }
                DbWordModel mw = getAddWithNewAndOldRulesModel(word, uId, newBookId, word.getRelatedId());
                if (mw == null) {
                    // On the insert path the sync time is set to -1, so the new row gets no
                    // LAST_SYNC_TIME and getUploadWords(bookId) picks it up.
                    word.setSyncTime(-1L);
                    long rid = addWord(word, uId, newBookId);
                    if (rid <= 0) {
                        return false;
                    }
                } else {
                    mw.setModifyTime(-1L);
                    // The duplicate row takes the moved word's data under the duplicate's rowid,
                    // so that row survives while the word's old rowid is gone.
                    int uid = updateWord(word, uId, newBookId, mw.getId());
                    if (uid <= 0) {
                        return false;
                    }
                    SortImpl.removeSortByWordId(uId, mw.getId());
                    SortImpl.addTopSort(mw.getId(), uId, newBookId);
                }
                return true;
            }
        });
        return result;
    }

    /**
     * Moves several words in one transaction. Each source row is not deleted but set to STATUS 0
     * through updateWordStatus, which also drops its sort entry. Then the same insert-or-overwrite
     * step as the single-word move runs. Null entries are skipped. The first failure returns false
     * and leaves the later words unprocessed.
     */
    public static boolean moveWords(final List<DbWordModel> words, final long newBookId, final long oldBookId, final long uId) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                for (DbWordModel word : words) {
                    if (word == null) {
                        continue;
                    }
                    word.setModifyTime(-1L);

                    List<Long> ids = new ArrayList<Long>();
                    ids.add(word.getId());
                    // updateWordStatus fails when the row has no sort entry, and that failure
                    // aborts the whole move.
                    if (!updateWordStatus(ids, uId)) {
                        return false;
                    }
                    DbWordModel mw = getAddWithNewAndOldRulesModel(word, uId, newBookId, word.getRelatedId());
                    if (mw == null) {
                        word.setSyncTime(-1L);
                        long rid = addWord(word, uId, newBookId);
                        if (rid <= 0) {
                            return false;
                        }
                    } else {
                        mw.setModifyTime(-1L);
                        int uid = updateWord(word, uId, newBookId, mw.getId());
                        if (uid <= 0) {
                            return false;
                        }
                        SortImpl.removeSortByWordId(uId, mw.getId());
                        SortImpl.addTopSort(mw.getId(), uId, newBookId);
                    }
                }
                return true;
            }
        });
        return result;
    }


    /**
     * Works like the previous list move, with two differences. Modify times are reset only when
     * resetModifyTime is true; otherwise updateWord keeps the word's own modify time. An
     * overwritten duplicate goes to the bottom of the target book's sort order instead of the top.
     */
    public static boolean moveWords(final List<DbWordModel> words, final long newBookId, final long uId, final boolean resetModifyTime) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                for (DbWordModel word : words) {
                    if (word == null) {
                        continue;
                    }
                    if (resetModifyTime) {
                        word.setModifyTime(-1L);
                    }
                    List<Long> ids = new ArrayList<Long>();
                    ids.add(word.getId());
                    if (!updateWordStatus(ids, uId)) {
                        return false;
                    }
                    DbWordModel mw = getAddWithNewAndOldRulesModel(word, uId, newBookId, word.getRelatedId());
                    if (mw == null) {
                        word.setSyncTime(-1L);
                        long rid = addWord(word, uId, newBookId);
                        if (rid <= 0) {
                            return false;
                        }
                    } else {
                        if (resetModifyTime) {
                            mw.setModifyTime(-1L);
                        }
                        int uid = updateWord(word, uId, newBookId, mw.getId());
                        if (uid <= 0) {
                            return false;
                        }
                        SortImpl.removeSortByWordId(uId, mw.getId());
                        SortImpl.addBottomSort(mw.getId(), uId, newBookId);
                    }
                }
                return true;
            }
        });
        return result;
    }

    /**
     * 根据词书id来删除单词
     */
    public static int removeWordByBookId(final long bookId, final long uId) {
        // Hard-deletes the user's rows in the book and returns how many were removed. The book's
        // sort entries are removed only when at least one row was deleted. With no rows the
        // callback returns false and the count stays 0.
        final int count[] = {0};
        DBOperationController.instance().transaction(new ITransaction() {

            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                DBOperationController instance = DBOperationController.instance();
                int delete = instance.delete("raw_word2", "BOOK_ID=? AND USER_ID=?", new String[]{String.valueOf(bookId), String.valueOf(uId)});
                if (delete > 0) {
                    count[0] = delete;
                    SortImpl.removeSortByBookId(uId, bookId);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return count[0];
    }

    /**
     * Hard-deletes one row by rowid, scoped to the user, together with its sort entry. Both ids
     * are inlined as numbers. Returns false when no row of that user has the rowid.
     */
    public static boolean removeWordById(final long rowId, final long uId) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {

            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                String where = "rowid=" + rowId + " AND USER_ID=" + uId;
                int delete = db.delete("raw_word2", where, null);
                LogUtils.e("removeWordById result:" + delete + "| sql:" + where);
                if (delete > 0) {
                    SortImpl.removeSortByWordId(uId, rowId);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return result;
    }

    /**
     * Deletes rows one at a time inside one transaction callback and stops with false at the first
     * rowid that matches no row of the user.
     */
    public static boolean removeWordsById(final List<Long> rowIds, final long uId) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                for (Long rowId : rowIds) {
                    if (!removeWordById(rowId.longValue(), uId)) {
                        return false;
                    }
                }
                return true;
            }
        });
        return result;
    }

    /**
     * Finds the user's rows whose WORD is NULL or empty and deletes them through removeWordsById,
     * which opens its own transaction calls inside this one. The callback returns false when
     * nothing is found.
     */
    public static void removeWordsIfEmpty(final long uid) {
        DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                Cursor cursor = db.rawQuery("SELECT rowid FROM raw_word2 WHERE USER_ID=? AND (WORD is null OR WORD='')", new String[]{String.valueOf(uid)});
                final List<Long> rowsIds = new ArrayList<Long>();
                cur(cursor, new ICursorHandle() {
                    @Override
                    public void handle(Cursor row) {
                        long rId = row.getLong(row.getColumnIndex("rowid"));
                        if (rId > 0) {
                            rowsIds.add(rId);
                        }
                    }
                });
                if (rowsIds.size() > 0) {
                    return removeWordsById(rowsIds, uid);
                }
                return false;
            }
        });
    }

    /**
     * Upserts one word. If getAddWithNewAndOldRulesModel finds a duplicate in the book, that row
     * is overwritten and moved to the top of the sort order. Otherwise addWord inserts a new row
     * with its own top sort entry. Either way the model's id becomes the resulting rowid. The
     * outcome leaves the callback in a one-element array. An exception thrown before the outcome
     * is recorded is printed and leaves it false.
     */
    public static boolean replaceWord(final DbWordModel model, final long uid, final long bookid) {

        final boolean replaceResult[] = new boolean[1];
        DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                try {
                    DbWordModel dbMd = getAddWithNewAndOldRulesModel(model, uid, bookid, model.getRelatedId());
                    if (dbMd != null) {
                        int result = updateWord(model, uid, bookid, dbMd.getId());
                        if (result > 0) {
                            // The old sort entry is removed first, so the row's earlier position
                            // is dropped before addTopSort places it on top.
                            SortImpl.removeSortByWordId(uid, dbMd.getId());
                            SortImpl.addTopSort(dbMd.getId(), uid, bookid);
                            model.setId(dbMd.getId());
                            replaceResult[0] = true;
                        } else {
                            replaceResult[0] = false;
                        }
                    } else {
                        long wordId = addWord(model, uid, bookid);
                        if (wordId > 0) {
                            model.setId(wordId);
                            replaceResult[0] = true;
                        } else {
                            replaceResult[0] = false;
                        }
                    }
                    return replaceResult[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return replaceResult[0];
    }

    /**
     * Upserts each model the same way as replaceWord and sorts the models into successes and
     * failes, returned as a two-element array in that order. A model that throws lands in neither
     * list, and the callback returns true regardless. On the overwrite path the model's id is not
     * updated, while addWord sets the id on inserts.
     */
    public static Object[] replaceWords(final List<DbWordModel> models, final long uid, final long bookid) {
        final List<DbWordModel> successes = new ArrayList<DbWordModel>();
        final List<DbWordModel> failes = new ArrayList<DbWordModel>();
        // datas holds references to both lists, which the callback fills before datas is returned.
        Object[] datas = {successes, failes};
        DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                for (DbWordModel model : models) {
                    try {
                        DbWordModel dbMd = getAddWithNewAndOldRulesModel(model, uid, bookid, model.getRelatedId());
                        if (dbMd != null) {

                            int result = updateWord(model, uid, bookid, dbMd.getId());

                            if (result > 0) {
                                SortImpl.removeSortByWordId(uid, dbMd.getId());
                                SortImpl.addTopSort(dbMd.getId(), uid, bookid);
                                successes.add(model);
                            } else {
                                failes.add(model);
                            }
                        } else {
                            long wordId = addWord(model, uid, bookid);
                            if (wordId > 0) {
                                successes.add(model);
                            } else {

                                failes.add(model);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        return datas;
    }

    /**
     * Rebuilds a book's sort order from scratch. It deletes the book's sort entries, reads its
     * rowids newest-modified first, and then calls addTopSort from the oldest to the newest so the
     * most recently modified word ends on top. Example: ids [A, B, C] are added in the order C, B,
     * A, which leaves A first. Returns false when any addTopSort fails.
     */
    public static boolean resetWordSort(final long bookid, final long uid) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                LogUtils.e2("bookId:" + bookid + "(" + uid + ") reset");
                SortImpl.removeSortByBookId(uid, bookid);
                List<Long> ids = getWordRowIdOrderByModify(bookid);
                LogUtils.e2("resetWordSort ids size:" + (ids == null ? 0 : ids.size()));
                // an empty book yields null
                if (ids == null || ids.size() == 0) {
                    return false;
                }

                for (int i = ids.size() - 1; i >= 0; i--) {
                    long rowid = ids.get(i);
                    long id = SortImpl.addTopSort(rowid, uid, bookid);
                    if (id <= 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        return result;
    }

    /**
     * Overwrites every column of the row with rowId owned by uId, including its book, and returns
     * the number of rows changed. That number is 0 when the rowid is missing or belongs to another
     * user. Most null text becomes '' and empty languages become 'other', whereas addWord stores
     * model values as given. An unset add time or sync time keeps the row's existing value.
     */
    public static int updateWord(DbWordModel model, long uId, long newBookId, long rowId) {
        ContentValues newValues = new ContentValues();
        newValues.put("USER_ID", uId);
        newValues.put("BOOK_ID", newBookId);

        newValues.put("RELATED_ID", model.getRelatedId());
        newValues.put("WORD_ID", model.getWordServerId());
        newValues.put("WORD", model.getWord() == null ? "" : model.getWord());
        newValues.put("FROMLANG", TextUtils.isEmpty(model.getFromLang()) ? "other" : model.getFromLang());
        newValues.put("TOLANG", TextUtils.isEmpty(model.getToLang()) ? "other" : model.getToLang());
        newValues.put("TRANS", model.getTrans() == null ? "" : model.getTrans());
        newValues.put("LEVEL", HJRawWordLevel.getHJRawWordLevel(model.getLevel()) == null ? HJRawWordLevel.MDEFAULT.getServerId() : model.getLevel());
        newValues.put("PHONETIC", model.getSymbol() == null ? "" : model.getSymbol());
        newValues.put("PHONETIC2", model.getSymbol2() == null ? "" : model.getSymbol2());
        newValues.put("PHONETIC3", model.getSymbol3() == null ? "" : model.getSymbol3());
        newValues.put("AUDIO", model.getAudio() == null ? "" : model.getAudio());
        newValues.put("PIC", model.getPic() == null ? "" : model.getPic());

        newValues.put("STATUS", model.getStatus());
        // The -1 rule for the modify time is the same as in addWord.
        newValues.put("LAST_MODIFY_TIME", model.getModifyTime() != -1L ? model.getModifyTime() : TimeUtil.getCorrectedLocal(PreferenceStore.getLong("diff_time", 0L)));
        if (model.getSyncTime() != -1L) {
            newValues.put("LAST_SYNC_TIME", model.getSyncTime());
        }

        newValues.put("SENTENCE", RawWordTable.object2byte(model.getSentences()));

        newValues.put("ADD_WORD_TYPE", model.getType());
        newValues.put("IS_OLD_WORD", model.getIsOldWord());

        newValues.put("MNEMONIC_DESC", model.getMnemonicDesc());
        newValues.put("MNEMONIC_ETYMA", model.getMnemonicEtyma());
        newValues.put("MNEMONIC_PREFIX", model.getMnemonicPrefix());
        newValues.put("MNEMONIC_SUFFIX", model.getMnemonicSuffix());

        if (model.getAddTime() != -1L) {
            newValues.put("ADD_TIME_LOCAL", model.getAddTime());
        }
        newValues.put("SERVER_RAW_ID", model.getServerRawID());
        // rowId and uId are inlined as numbers, so no where arguments are bound.
        return DBOperationController.instance().update("raw_word2", newValues, "rowid=" + rowId + " AND USER_ID=" + uId, null);
    }

    /**
     * Sets a row's level and stamps a fresh corrected modify time. That time normally differs from
     * the row's sync time, which makes getUploadWords(bookId) report the row. Returns the number
     * of rows changed.
     */
    public static int updateWordLevel(long rowId, HJRawWordLevel level) {
        ContentValues newValues = new ContentValues();
        newValues.put("LEVEL", level.getServerId());
        newValues.put("LAST_MODIFY_TIME", TimeUtil.getCorrectedLocal(PreferenceStore.getLong("diff_time", 0L)));
        return DBOperationController.instance().update("raw_word2", newValues, "rowid=" + rowId, null);
    }

    /**
     * Soft-deletes rows by setting STATUS to 0 with a fresh modify time, then removes each row's
     * sort entry. If either step affects no row, the loop stops with false, so a row without a
     * sort entry counts as a failure. An empty list returns true without touching the database.
     */
    public static boolean updateWordStatus(final List<Long> rrowIds, final long uid) {
        boolean result = DBOperationController.instance().transaction(new ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                if (rrowIds.size() > 0) {
                    for (Long rowId : rrowIds) {
                        long id = rowId.longValue();

                        ContentValues newValues = new ContentValues();
                        newValues.put("STATUS", 0);
                        newValues.put("LAST_MODIFY_TIME", TimeUtil.getCorrectedLocal(PreferenceStore.getLong("diff_time", 0L)));
                        int u = DBOperationController.instance().update("raw_word2", newValues, "USER_ID=" + uid + " AND rowid=" + id, null);
                        if (u > 0) {
                            long sortRowId = id;
                            int s = SortImpl.removeSortByWordId(uid, sortRowId);
                            if (s > 0) {
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        return result;
    }


    /**
     * Returns each source language that has at least maxWord rows in the book after the optional
     * language and level filters, or null when none does. STATUS is not checked, so status-0 rows
     * count too. Example: with maxWord 20 and a book holding 25 'en' rows and 8 'jp' rows, only
     * 'en' is returned.
     */
    public static List<String> wordHavingCount(List<String> langs, List<HJRawWordLevel> levels, int maxWord, long bookid) {
        final LinkedList<String> tags = new LinkedList<String>();
        final List<String> modelLangs = new LinkedList<String>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT FROMLANG FROM raw_word2 WHERE ").append("1=1 ");
        sql.append("AND ").append("BOOK_ID =? ");
        tags.add(String.valueOf(bookid));
        if (langs != null && langs.size() > 0) {
            Object[] langArgs = hasLangArgs("FROMLANG", langs);
            String language = (String) langArgs[0];
            LinkedList<String> langArg = (LinkedList<String>) langArgs[1];
            if (!TextUtils.isEmpty(language)) {
                sql.append(" AND " + language + " ");
                tags.addAll(langArg);
            }
        }

        if (levels != null && levels.size() > 0) {
            String search = hasLevelArgs("LEVEL", levels);
            if (!TextUtils.isEmpty(search)) {
                sql.append(" AND " + search + " ");
            }
        }
        // GROUP BY gives one row per language, and HAVING keeps only the groups that reach
        // maxWord, which is inlined as an int.
        sql.append("GROUP BY FROMLANG HAVING COUNT(FROMLANG) >= " + maxWord);

        Cursor rows = DBOperationController.instance().rawQuery(sql.toString(), tags.toArray(new String[tags.size()]));

        DBOperationController.instance().cur(rows, new ICursorHandle() {
            @Override
            public void handle(Cursor row) {
                String f = row.getString(row.getColumnIndex("FROMLANG"));
                modelLangs.add(f);
            }
        });
        if (modelLangs.size() > 0) {
            return modelLangs;
        }
        return null;
    }
}
