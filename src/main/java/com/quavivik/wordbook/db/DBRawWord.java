/*
 * Stores and queries words in the raw_word SQLite table, one row per word of a book, keyed by
 * book, word, translation and language and addressed by SQLite's implicit rowid. Every method
 * takes an open SQLiteDatabase from its caller, and the class keeps no state besides its lazily
 * built single instance. Row-returning queries build SQL text, run it and turn each row into an
 * HJWord through createHJWord, so they select *,rowid; list queries give null rather than an empty
 * list when nothing matches. Writes either flip IS_DELETE (1 live, 0 soft-deleted) and stamp
 * LAST_MODIFY_TIME, or insert, overwrite and hard-delete rows. qryPushWord compares
 * LAST_MODIFY_TIME with LAST_SYNC_TIME to pick rows to sync, and in most methods a user id of -1
 * stands for a NULL USER_ID.
 */
package com.quavivik.wordbook.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.db.module.AddWordModel;
import com.quavivik.wordbook.db.module.HJWord;
import com.quavivik.wordbook.db.module.HJWordSentence;
import com.quavivik.wordbook.db.module.HJWordSort;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SentenceUtil;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The table helper contract supplies onCreate and onUpgrade; every other method works on the
 * database handed in by its caller.
 */
public class DBRawWord implements DBHelper.ISQLiteTableHelper {
    public static final String TABLE_NAME = "raw_word";

    public final static String COLUMN_WORD_SERVER_ID = "SERVER_ID";//服务器端id
    public final static String COLUMN_BOOK_ID = "BOOK_ID";//单词表 id，对应book表中的id
    public final static String COLUMN_USER_ID = "USER_ID";//创建人id
    public final static String COLUMN_WORD = "WORD";//单词
    public final static String COLUMN_TRANS = "TRANS";//翻译
    public final static String COLUMN_LANG = "LANG";//语言
    public final static String COLUMN_WORD_SENTENCE = "SENTENCE";//句子
    public final static String COLUMN_LEVEL = "LEVEL";//掌握程度
    public final static String COLUMN_WORD_PHONETIC = "PHONETIC";//音标
    public final static String COLUMN_WORD_AUDIO = "AUDIO";//发音
    public final static String COLUMN_WORD_PIC = "PIC";//图片
    public final static String COLUMN_LAST_UPDATED_LOCAL = "LAST_MODIFY_TIME";//最后修改时间
    public final static String COLUMN_LAST_UPDATED_SERVER = "LAST_SYNC_TIME";//上次同步服务器时间
    public final static String COLUMN_IS_DELETE = "IS_DELETE";//单词状态 0 删除 1 添加

    /**
     * Lazily created single instance returned by getInstance; since the class holds no other
     * fields, the instance only groups the table's operations.
     */
    private static DBRawWord sDBRawWord;

    public static DBRawWord getInstance() {
        if (sDBRawWord == null) {
            synchronized (DBRawWord.class) {
                // The null check is repeated under the class lock so two threads that both saw
                // null on the unlocked check still create only one instance.
                if (sDBRawWord == null) {
                    sDBRawWord = new DBRawWord();
                }
            }
        }
        return sDBRawWord;
    }

    /**
     * Builds and runs CREATE TABLE; IF NOT EXISTS lets a repeat call pass without error, and a
     * null database is ignored. The composite primary key allows a given word, translation and
     * language only once per book whatever the user, so a second insert of that combination fails
     * with a constraint error. The table keeps SQLite's implicit rowid, separate from that key,
     * which the other methods use as a word's id. IS_DELETE defaults to 1, so a row inserted
     * without it starts live.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        if (db == null) {
            return;
        }

        StringBuffer sql = new StringBuffer();

        sql.append("CREATE TABLE IF NOT EXISTS").append(" ").append(TABLE_NAME)
                .append(" ")
                .append("(")
                .append(COLUMN_USER_ID).append(" ")
                .append("INTEGER,")
                .append(COLUMN_BOOK_ID).append(" ")
                .append("INTEGER NOT NULL,")
                .append(COLUMN_WORD_SERVER_ID).append(" ")
                .append("INTEGER,")
                .append(COLUMN_WORD).append(" ")
                .append("VARCHAR(255) NOT NULL,")
                .append(COLUMN_TRANS).append(" ")
                .append("VARCHAR(1000) NOT NULL,")
                .append(COLUMN_LANG).append(" ")
                .append("VARCHAR(100) NOT NULL,")
                .append(COLUMN_WORD_SENTENCE).append(" ")
                .append("BLOB,")
                .append(COLUMN_LEVEL).append(" ")
                .append("INTEGER NOT NULL,")
                .append(COLUMN_WORD_PHONETIC).append(" ")
                .append("VARCHAR(255),")
                .append(COLUMN_WORD_AUDIO).append(" ")
                .append("VARCHAR(400),")
                .append(COLUMN_WORD_PIC).append(" ")
                .append("VARCHAR(1000),")
                .append(COLUMN_LAST_UPDATED_LOCAL).append(" ")
                .append("DATE,")
                .append(COLUMN_LAST_UPDATED_SERVER).append(" ")
                .append("DATE,")
                .append(COLUMN_IS_DELETE).append(" ")
                .append("INTEGER(1)")
                .append(" ")
                .append("DEFAULT 1 NOT NULL")
                .append(",PRIMARY KEY (BOOK_ID, WORD, TRANS, LANG)")
                .append(");");
        db.execSQL(sql.toString());
    }

    /**
     * No migration is done: on a version change the table is left as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    /**
     * Reads only the SENTENCE blob of the row with this rowid and turns it into a list with
     * SentenceUtil.byte2object, as createHJWord does for whole rows. Returns null when no row has
     * that rowid.
     */
    public List<HJWordSentence> qrySentence(SQLiteDatabase db, long id) {
        String rawSql = "SELECT " + COLUMN_WORD_SENTENCE + " FROM " + TABLE_NAME + " WHERE rowid=" + id;

        Cursor cur = db.rawQuery(rawSql, null);

        try {
            if (cur.getCount() == 0) {
                return null;
            }

            // A fresh cursor sits before the first row, so it must be moved there before getBlob
            // can read.
            cur.moveToFirst();
            byte[] sentence = cur.getBlob(cur.getColumnIndex(COLUMN_WORD_SENTENCE));

            return SentenceUtil.byte2object(sentence);
        } finally {
            cur.close();
        }
    }

    /**
     * Returns every row of the book as HJWord objects, soft-deleted rows and every user's rows
     * included; qryWord is the filtered variant. Null when the book has no rows.
     */
    public List<HJWord> qryAllWord(SQLiteDatabase db, long bookId) {

        List<HJWord> wordList = null;
        StringBuffer rawSql = new StringBuffer("");

        // WHERE 1=1 gives every later filter a condition to follow, so each filter can simply
        // begin with AND whether or not another came before it.
        rawSql.append("SELECT *,rowid").append(" FROM ")
                .append(TABLE_NAME)
                .append(" WHERE 1=1");

        rawSql.append(" AND " + COLUMN_BOOK_ID + "=" + bookId);

        Cursor cur = db.rawQuery(rawSql.toString(), null);
        try {

            if (cur.getCount() == 0) {
                return null;
            }

            wordList = new ArrayList<HJWord>();
            while (cur.moveToNext()) {
                HJWord word = createHJWord(cur);

                if (word != null) {
                    wordList.add(word);
                }
            }
        } finally {
            cur.close();
        }
        return wordList;
    }

    /**
     * Returns the live words of one book for one user: a userId of -1 selects rows whose USER_ID
     * is NULL, and any other value must match exactly. Null instead of an empty list when nothing
     * matches.
     */
    public List<HJWord> qryWord(SQLiteDatabase db, long bookId, long userId) {

        List<HJWord> wordList = null;
        StringBuffer rawSql = new StringBuffer("");

        rawSql.append("SELECT *,rowid").append(" FROM ")
                .append(TABLE_NAME)
                .append(" WHERE 1=1");

        rawSql.append(" AND " + COLUMN_BOOK_ID + "=" + bookId);

        // SQL equality never matches NULL, so the -1 case needs IS NULL rather than USER_ID=-1.
        if (userId != -1) {
            rawSql.append(" AND " + COLUMN_USER_ID + "=" + userId);
        } else {
            rawSql.append(" AND " + COLUMN_USER_ID + " IS NULL");
        }

        rawSql.append(" AND " + COLUMN_IS_DELETE + "=1");

        Cursor cur = db.rawQuery(rawSql.toString(), null);
        try {

            if (cur.getCount() == 0) {
                return null;
            }

            wordList = new ArrayList<HJWord>();
            while (cur.moveToNext()) {
                HJWord word = createHJWord(cur);

                if (word != null) {
                    wordList.add(word);
                }
            }
        } finally {
            cur.close();
        }
        return wordList;
    }

    /**
     * Fetches one word by rowid; moveToFirst returning false means no such row and gives null.
     * IS_DELETE is not tested, so a soft-deleted row is returned too.
     */
    public HJWord qryWordByRowId(SQLiteDatabase db, long rowId) {

        StringBuffer rawSql = new StringBuffer("");
        rawSql.append("SELECT *,rowid").append(" FROM ").append(TABLE_NAME)
                .append(" WHERE rowid=" + rowId);

        Cursor cur = db.rawQuery(rawSql.toString(), null);
        HJWord word = null;
        try {
            if (!cur.moveToFirst()) {
                return null;
            }

            word = createHJWord(cur);
        } finally {
            cur.close();
        }

        return word;
    }

    /**
     * Returns live words at the REMEMBER level for one user whose rowid is above minRowId. A
     * negative minRowId returns null at once, a null or empty langs list drops the language
     * filter, and a limit of 0 or less reads all matching rows. Example: minRowId 120, limit 20
     * and langs [en] read at most 20 live REMEMBER rows with rowid above 120 and LANG 'en'.
     */
    public List<HJWord> qryRememberWord(SQLiteDatabase db, List<String> langs, long userId,int minRowId, int limit) {
        if (minRowId < 0){
            return null;
        }

        List<HJWord> wordList = null;
        StringBuffer rawSql = new StringBuffer("");
        List<String> args = new ArrayList<String>();

        rawSql.append("SELECT *,rowid").append(" FROM ").append(TABLE_NAME).append(" WHERE 1=1 ");

        rawSql.append("AND " + COLUMN_IS_DELETE + "=1");
        rawSql.append(" AND rowid>" + minRowId);
        // LEVEL is compared with the number HJRawWordLevel.REMEMBER reports as its server id, the
        // same form wordHavingCount and getRandomWords bind for their level filters.
        rawSql.append(" AND " + COLUMN_LEVEL + "=" + HJRawWordLevel.REMEMBER.getServerId() );

        if (userId == -1){
            rawSql.append(" AND " + COLUMN_USER_ID + " IS NULL");
        }else {
            rawSql.append(" AND " + COLUMN_USER_ID + "=" + userId);
        }

        // Each language adds one ? mark, comma separated, and its value goes into args in the same
        // order, so language text is bound rather than written into the SQL; [en, ja] gives LANG
        // in (?,?) with args [en, ja].
        if (langs != null && langs.size() != 0){
            rawSql.append(" AND " + COLUMN_LANG + " in (");
            for (int i=0;i<langs.size();i++){
                rawSql.append("?");
                args.add(String.valueOf(langs.get(i)));
                if (i != langs.size() - 1){
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }
        if (limit > 0){
            rawSql.append(" LIMIT " + limit);
        }
        Cursor cur = db.rawQuery(rawSql.toString(), args.toArray(new String[args.size()]));
        try {
            if (cur.getCount() == 0){
                return null;
            }

            wordList = new ArrayList<HJWord>();
            while (cur.moveToNext()){
                HJWord word = createHJWord(cur);

                if (word != null){
                    wordList.add(word);
                }
            }
        }finally {
            cur.close();
        }

        return wordList;
    }

    /**
     * Returns the live words of one book whose rowids appear in sortList, ordered as sortList
     * lists them, then cut to the positions from start (inclusive) to limit (exclusive) among the
     * matching rows. Null for an empty sortList, when limit is not above start, or when start is
     * at or beyond sortList's size. Non-empty level and language lists narrow the rows further;
     * levels are written in as numbers, languages bound as parameters. Example: start 20 and limit
     * 40 return the 21st to 40th matching rows in sortList order.
     */
    public List<HJWord> qryWordOrderBySort(SQLiteDatabase db, long bookId, long userId, List<String> langs, List<Integer> levels, List<HJWordSort> sortList, int start, int limit) {


        if (sortList == null || sortList.size() == 0) {
            return null;
        }

        if (limit <= start) {
            return null;
        }

        if (sortList.size() <= start) {
            return null;
        }

        List<HJWord> wordList = null;
        StringBuffer rawSql = new StringBuffer("");
        List<String> args = new ArrayList<String>();

        StringBuffer wordSort = new StringBuffer();
        StringBuffer wordSortID = new StringBuffer();
        // Each sort entry becomes a CASE branch mapping its rowid to its 1-based position, and its
        // id joins the IN list. Example: ids 42, 7, 19 give CASE rowid WHEN 42 THEN 1 WHEN 7 THEN
        // 2 WHEN 19 THEN 3 END and rowid in(42,7,19), so ORDER BY NEWID yields rows 42, 7, 19.
        int cnt = 1;
        final int size = sortList.size();
        for (HJWordSort sort : sortList) {
            wordSort.append(" WHEN " + sort.getId() + " THEN " + cnt);
            wordSortID.append("" + sort.getId());

            // cnt runs from 1 to size, so a comma follows every id except the last.
            if (size != cnt) {
                wordSortID.append(",");
            }

            cnt++;
        }

        rawSql.append("SELECT *,rowid, ")
                .append("CASE rowid ")
                .append(wordSort.toString()).append(" END AS ").append("NEWID")
                .append(" FROM ")
                .append(TABLE_NAME)
                .append(" WHERE 1=1");


        rawSql.append(" AND " + COLUMN_BOOK_ID + "=" + bookId);


        if (levels != null && levels.size() != 0) {

            rawSql.append(" AND " + COLUMN_LEVEL + " in (");

            for (int i = 0; i < levels.size(); i++) {

                int level = levels.get(i);
                rawSql.append(String.valueOf(level));
                if (i != levels.size() - 1) {
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }
        if (langs != null && langs.size() != 0) {

            rawSql.append(" AND " + COLUMN_LANG + " in (");

            for (int i = 0; i < langs.size(); i++) {

                String lang = langs.get(i);
                rawSql.append("?");
                args.add(String.valueOf(lang));
                if (i != langs.size() - 1) {
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }

        if (userId != -1) {
            rawSql.append(" AND " + COLUMN_USER_ID + "=" + userId);
        } else {
            rawSql.append(" AND " + COLUMN_USER_ID + " IS NULL");
        }

        rawSql.append(" AND " + COLUMN_IS_DELETE + "=1");


        // Rows whose rowid is not in sortList would get a NULL NEWID, which SQLite sorts first in
        // ascending order, so the IN test keeps them out of the result.
        rawSql.append(" AND rowid in(" + wordSortID.toString() + ")");
        rawSql.append(" ORDER BY ").append("NEWID ");
        // SQLite reads "LIMIT start,n" as an offset of start followed by at most n rows, and limit
        // is an end position, so n is limit - start.
        rawSql.append(" LIMIT " + start + "," + (limit - start));

        Cursor cur = db.rawQuery(rawSql.toString(), args.toArray(new String[args.size()]));
        try {

            if (cur.getCount() == 0) {
                return null;
            }

            wordList = new ArrayList<HJWord>();
            while (cur.moveToNext()) {
                HJWord word = createHJWord(cur);

                if (word != null) {
                    wordList.add(word);
                }
            }
        } finally {
            cur.close();
        }
        return wordList;
    }

    /**
     * Counts the live words of one book for one user, with -1 meaning a NULL USER_ID; userId comes
     * before bookId in this overload. COUNT(*) always yields one row, so the result is the count
     * itself, 0 when nothing matches.
     */
    public int getWordCount(SQLiteDatabase db, long userId, long bookId) {
        StringBuffer rawSql = new StringBuffer();

        rawSql.append("SELECT COUNT(*) AS CURRENT_COUNT FROM ").append(TABLE_NAME).append(" WHERE 1=1");
        rawSql.append(" AND " + COLUMN_IS_DELETE + "=1");
        rawSql.append(" AND " + COLUMN_BOOK_ID + "=" + bookId);

        if (userId == -1) {
            rawSql.append(" AND " + COLUMN_USER_ID + " IS NULL");
        } else {
            rawSql.append(" AND " + COLUMN_USER_ID + "=" + userId);
        }

        LogUtils.e("getWordCount", "getWordCount:" + rawSql.toString());
        Cursor cur = db.rawQuery(rawSql.toString(), null);
        try {
            if (cur.getCount() == 0) {
                return 0;
            }

            cur.moveToFirst();

            return cur.getInt(cur.getColumnIndex("CURRENT_COUNT"));
        } finally {
            cur.close();
        }
    }

    /**
     * Counts one user's live words across all books, narrowed by the level and language lists when
     * they are non-empty. Levels are written in as integers and languages bound as parameters, so
     * args holds only language values.
     */
    public int getWordCountWithUserId(SQLiteDatabase db, long userId, List<Integer> levels, List<String> langs) {
        StringBuffer rawSql = new StringBuffer();
        List<String> args = new ArrayList<String>();

        rawSql.append("SELECT COUNT(*) AS CURRENT_COUNT FROM ").append(TABLE_NAME).append(" WHERE ");

        if (userId == -1) {
            rawSql.append(COLUMN_USER_ID + " IS NULL");
        } else {
            rawSql.append(COLUMN_USER_ID + "=" + userId);
        }
        rawSql.append(" AND " + COLUMN_IS_DELETE + "=1");

        if (levels != null && levels.size() != 0) {

            rawSql.append(" AND " + COLUMN_LEVEL + " in (");

            for (int i = 0; i < levels.size(); i++) {

                int level = levels.get(i);
                rawSql.append(String.valueOf(level));
                if (i != levels.size() - 1) {
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }
        if (langs != null && langs.size() != 0) {

            rawSql.append(" AND " + COLUMN_LANG + " in (");

            for (int i = 0; i < langs.size(); i++) {

                String lang = langs.get(i);
                rawSql.append("?");
                args.add(String.valueOf(lang));
                if (i != langs.size() - 1) {
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }

        Cursor cur = db.rawQuery(rawSql.toString(), args.toArray(new String[args.size()]));
        try {
            if (cur.getCount() == 0) {
                return 0;
            }

            cur.moveToFirst();

            return cur.getInt(cur.getColumnIndex("CURRENT_COUNT"));
        } finally {
            cur.close();
        }
    }

    /**
     * Counts the live words in one book across all users, with the same optional level and
     * language filters as getWordCountWithUserId. Example: bookId 5, levels [1,2] and langs [en]
     * give BOOK_ID=5 AND IS_DELETE=1 AND LEVEL in (1,2) AND LANG in (?) with args [en].
     */
    public int getWordCount(SQLiteDatabase db, long bookId, List<Integer> levels, List<String> langs) {
        StringBuffer rawSql = new StringBuffer();
        List<String> args = new ArrayList<String>();

        rawSql.append("SELECT COUNT(*) AS CURRENT_COUNT FROM ").append(TABLE_NAME).append(" WHERE ");

        rawSql.append(COLUMN_BOOK_ID + "=" + bookId);


        rawSql.append(" AND " + COLUMN_IS_DELETE + "=1");

        if (levels != null && levels.size() != 0) {

            rawSql.append(" AND " + COLUMN_LEVEL + " in (");

            for (int i = 0; i < levels.size(); i++) {

                int level = levels.get(i);
                rawSql.append(String.valueOf(level));
                if (i != levels.size() - 1) {
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }
        if (langs != null && langs.size() != 0) {

            rawSql.append(" AND " + COLUMN_LANG + " in (");

            for (int i = 0; i < langs.size(); i++) {

                String lang = langs.get(i);
                rawSql.append("?");
                args.add(String.valueOf(lang));
                if (i != langs.size() - 1) {
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }

        Cursor cur = db.rawQuery(rawSql.toString(), args.toArray(new String[args.size()]));
        try {
            if (cur.getCount() == 0) {
                return 0;
            }

            cur.moveToFirst();

            return cur.getInt(cur.getColumnIndex("CURRENT_COUNT"));
        } finally {
            cur.close();
        }
    }

    /**
     * Lists the distinct LEVEL values among the live words of a book, over all users; GROUP BY
     * collapses repeats so each level appears once. Null when the book has no live words.
     */
    public List<Integer> getLevels(SQLiteDatabase db, long bookId) {
        List<Integer> levels = null;
        StringBuffer rawSql = new StringBuffer("");


        rawSql.append("SELECT ").append(COLUMN_LEVEL).append(" FROM ")
                .append(TABLE_NAME)
                .append(" WHERE 1=1");
        rawSql.append(" AND " + COLUMN_IS_DELETE + "=1");
        rawSql.append(" AND " + COLUMN_BOOK_ID + "=" + bookId);

        rawSql.append(" GROUP BY " + COLUMN_LEVEL);
        Cursor cur = db.rawQuery(rawSql.toString(), null);
        try {

            if (cur.getCount() == 0) {
                return null;
            }

            levels = new ArrayList<Integer>();
            while (cur.moveToNext()) {
                int level = cur.getInt(cur.getColumnIndex(COLUMN_LEVEL));

                levels.add(level);
            }
        } finally {
            cur.close();
        }
        return levels;
    }

    /**
     * Lists the distinct languages among one user's live words, in one book or, with bookId -1, in
     * every book, optionally limited to the given levels. Every value is written into the SQL
     * text, so the query is run with no arguments.
     */
    public List<String> getLangs(SQLiteDatabase db, long userId, long bookId, List<Integer> levels) {
        List<String> langs = null;
        StringBuffer rawSql = new StringBuffer("");

        rawSql.append("SELECT ").append(COLUMN_LANG).append(" FROM ")
                .append(TABLE_NAME)
                .append(" WHERE 1=1");
        rawSql.append(" AND " + COLUMN_IS_DELETE + "=1");
        if (userId == -1) {
            rawSql.append(" AND " + COLUMN_USER_ID + " IS NULL");
        } else {
            rawSql.append(" AND " + COLUMN_USER_ID + "=" + userId);
        }
        if (bookId != -1) {
            rawSql.append(" AND " + COLUMN_BOOK_ID + "=" + bookId);
        }

        if (levels != null && levels.size() != 0) {

            rawSql.append(" AND " + COLUMN_LEVEL + " in (");

            for (int i = 0; i < levels.size(); i++) {

                int level = levels.get(i);
                rawSql.append(String.valueOf(level));
                if (i != levels.size() - 1) {
                    rawSql.append(",");
                }
            }
            rawSql.append(")");
        }

        rawSql.append(" GROUP BY " + COLUMN_LANG);
        Cursor cur = db.rawQuery(rawSql.toString(), null);
        try {
            if (cur.getCount() == 0) {
                return null;
            }

            langs = new ArrayList<String>();
            while (cur.moveToNext()) {
                String lang = cur.getString(cur.getColumnIndex(COLUMN_LANG));

                langs.add(lang);
            }
        } finally {
            cur.close();
        }
        return langs;
    }

    /**
     * True when any book holds a live row for this word's user, text, translation and language;
     * automatically assigned rowids are positive, so a found row gives an id above 0 and -1 means
     * none.
     */
    public boolean isAdded(SQLiteDatabase db, HJWord word) {
        long id = hasWord(db, word);

        return id > 0;
    }

    /**
     * Searches every book (bookId -1) and only live rows.
     */
    public long hasWord(SQLiteDatabase db, HJWord word) {

        return hasWord(db, word, -1, true);
    }

    /**
     * Returns every row, over all books, matching the word text, translation and language for the
     * given user, with soft-deleted rows kept unless isCheckDelete is set. Since BOOK_ID is part
     * of the primary key, several books can hold the same combination, hence a list. lang goes
     * through String.valueOf, so a null language is bound as the text null.
     */
    public List<HJWord> findWord(SQLiteDatabase db, HJWord word, boolean isCheckDelete, long userId) {

        StringBuffer rawSql = new StringBuffer();

        rawSql.append("SELECT *,rowid").append(" FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ");

        if (userId == -1) {
            rawSql.append(COLUMN_USER_ID + " IS NULL AND ");
        } else {
            rawSql.append(COLUMN_USER_ID + "=" + userId + " AND ");
        }

        if (isCheckDelete) {
            rawSql.append(COLUMN_IS_DELETE + "=1 AND ");
        }

        rawSql.append(COLUMN_WORD + "=? AND ");
        rawSql.append(COLUMN_TRANS + "=? AND ");
        rawSql.append(COLUMN_LANG + "=?");

        Cursor cur = db.rawQuery(rawSql.toString(), new String[]{
                word.getWord(), word.getTrans(), String.valueOf(word.getLang())});

        List<HJWord> list = null;
        try {

            if (cur.getCount() == 0) {
                return null;
            }
            list = new ArrayList<HJWord>();

            while (cur.moveToNext()) {
                list.add(createHJWord(cur));
            }
        } finally {
            cur.close();
        }
        return list;
    }

    /**
     * Returns the rowid of the first row matching the word's own user id, text, translation and
     * language, or -1 when none matches. bookId -1 searches all books, and isCheckExist true keeps
     * only live rows; with several matches the cursor's first row decides.
     */
    public long hasWord(SQLiteDatabase db, HJWord word, long bookId, boolean isCheckExist) {
        StringBuffer rawSql = new StringBuffer();

        rawSql.append("SELECT *,rowid").append(" FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ");

        if (word.getUserId() == -1) {
            rawSql.append(COLUMN_USER_ID + " IS NULL AND ");
        } else {
            rawSql.append(COLUMN_USER_ID + "=" + word.getUserId() + " AND ");
        }
        if (bookId != -1) {
            rawSql.append(COLUMN_BOOK_ID + "=" + bookId + " AND ");
        }
        if (isCheckExist) {
            rawSql.append(COLUMN_IS_DELETE + "=1 AND ");
        }

        rawSql.append(COLUMN_WORD + "=? AND ");
        rawSql.append(COLUMN_TRANS + "=? AND ");
        rawSql.append(COLUMN_LANG + "=?");

        LogUtils.e("hasWord", "hasWord:" + rawSql.toString());
        Cursor cur = db.rawQuery(rawSql.toString(), new String[]{
                word.getWord(), word.getTrans(), String.valueOf(word.getLang())});
        LogUtils.e("hasWord", "cur.getCount():" + cur.getCount());
        try {
            if (cur.getCount() == 0) {
                return -1;
            }

            cur.moveToFirst();

            return cur.getLong(cur.getColumnIndex("rowid"));
        } finally {
            cur.close();
        }
    }

    /**
     * Inserts every word into the given book through one compiled statement and returns one
     * AddWordModel per input word, in input order, holding the word and a status: 0 once its row
     * is stored, -979 otherwise. A word that throws, such as a duplicate of the book, word,
     * translation and language key, is logged and skipped while the loop goes on. Each stored word
     * gets its new rowid written back onto the object.
     */
    public List<AddWordModel> insertWordBySQLiteStatement(SQLiteDatabase db, List<HJWord> wordList, long bookId) {


        StringBuffer sql = new StringBuffer().append("INSERT INTO")
                .append(" ")
                .append(TABLE_NAME)
                .append(" ")
                .append("(")
                .append(COLUMN_USER_ID).append(",")
                .append(COLUMN_BOOK_ID).append(",")
                .append(COLUMN_WORD).append(",")
                .append(COLUMN_LANG).append(",")
                .append(COLUMN_TRANS).append(",")
                .append(COLUMN_LEVEL).append(",")
                .append(COLUMN_WORD_PHONETIC).append(",")
                .append(COLUMN_WORD_AUDIO).append(",")
                .append(COLUMN_WORD_SENTENCE).append(",")
                .append(COLUMN_WORD_PIC).append(",")
                .append(COLUMN_WORD_SERVER_ID).append(",")
                .append(COLUMN_LAST_UPDATED_SERVER).append(",")
                .append(COLUMN_LAST_UPDATED_LOCAL).append(",")
                .append(COLUMN_IS_DELETE)
                .append(" ")
                .append(")")
                .append(" ")
                .append("values")
                .append("(")
                .append("?,?,?,?,?,")
                .append("?,?,?,?,?,")
                .append("?,?,?,?")
                .append(")");


        List<AddWordModel> addWordModels = new ArrayList<>();
        // Compiling once and rebinding per word avoids parsing the INSERT for every row; finally
        // closes the statement even if something outside the inner catch throws.
        SQLiteStatement stat = db.compileStatement(sql.toString());

        try {
            for (int i = 0; i < wordList.size(); i++) {

                HJWord word = wordList.get(i);
                AddWordModel model = new AddWordModel();
                model.setWord(word);

                // The failure status is set before any binding, so a word whose binding or insert
                // throws keeps it.
                model.setStatus(-979);
                addWordModels.add(model);

                try {
                    // Placeholder numbers follow the column list above, not the table's column
                    // order: 1 USER_ID, 2 BOOK_ID, 3 WORD, 4 LANG, 5 TRANS, 6 LEVEL, 7 PHONETIC, 8
                    // AUDIO, 9 SENTENCE, 10 PIC, 11 SERVER_ID, 12 LAST_SYNC_TIME, 13
                    // LAST_MODIFY_TIME, 14 IS_DELETE.
                    if (word.getUserId() == -1) {
                        stat.bindNull(1);
                    } else {
                        stat.bindLong(1, word.getUserId());
                    }
                    stat.bindLong(2, bookId);
                    // The book id is also set on the word object, so the caller's words and the
                    // returned models carry the book they were inserted into.
                    word.setBookId(bookId);
                    // WORD, LANG and TRANS are bound without a null check; bindString throws on
                    // null, which the catch below turns into a failed model.
                    stat.bindString(3, word.getWord());
                    stat.bindString(4, word.getLang());
                    stat.bindString(5, word.getTrans());
                    stat.bindLong(6, word.getLevel());
                    // bindString rejects null, so a missing phonetic, audio or picture is stored
                    // as an empty string rather than NULL.
                    stat.bindString(7, word.getPhoneTip() == null ? "" : word.getPhoneTip());
                    stat.bindString(8, word.getAudio() == null ? "" : word.getAudio());
                    // A sentence list that serializes to null is stored as a NULL blob.
                    byte[] sentenceStr = SentenceUtil.object2byte(word.getSentenceList());
                    if (sentenceStr == null) {
                        stat.bindNull(9);
                    } else {
                        stat.bindBlob(9, sentenceStr);
                    }
                    stat.bindString(10, word.getPic() == null ? "" : word.getPic());

                    // A server id of -1 is stored as NULL.
                    if (word.getServerId() == -1) {
                        stat.bindNull(11);
                    } else {
                        stat.bindLong(11, word.getServerId());
                    }

                    // the statement is reused, so a missing sync time must clear the previous binding
                    if (word.getLastModifyTime() != -1) {
                        stat.bindLong(12, word.getLastModifyTime());
                    } else {
                        stat.bindNull(12);
                    }
                    // A missing local time is replaced by
                    // TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()), the value the update
                    // methods below write as LAST_MODIFY_TIME; with LAST_SYNC_TIME NULL, such a
                    // row is one qryPushWord returns.
                    if (word.getLastLocalTime() != -1) {
                        stat.bindLong(13, word.getLastLocalTime());
                    } else {
                        stat.bindLong(13, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));
                    }
                    stat.bindLong(14, word.getIsDelete());

                    // executeInsert returns the new rowid, or -1 when no row went in; only a
                    // positive id marks success and becomes the word's id.
                    long newInsertRowId = stat.executeInsert();
                    if (newInsertRowId > 0) {
                        word.setId(newInsertRowId);
                        model.setStatus(0);

                    } else {
                        model.setStatus(-979);
                    }
                } catch (Exception e) {
                    Log.e("insertWord", "insertWordBySQLiteStatement:" + word.getWord() + "|" + word.getBookId() + "|");
                    e.printStackTrace();
                }
            }
        } finally {
            stat.close();
        }

        return addWordModels;
    }


    /**
     * Removes every row of the book outright, for all users and both IS_DELETE states. Returns
     * false only if the delete throws, so true also covers a book with no rows.
     */
    public boolean deleteWordByBookId(SQLiteDatabase db, long bookId) {
        try {
            String whereClause = COLUMN_BOOK_ID + "=?";
            String[] whereArgs = new String[]{
                    String.valueOf(bookId)
            };

            db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Removes the single row with this rowid and returns how many rows went, 0 or 1 since rowids
     * are unique.
     */
    public int deleteWordById(SQLiteDatabase db, long wordId) {
        String whereClause = "rowid=?";
        String[] whereArgs = new String[]{
                String.valueOf(wordId)
        };

        return db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Soft-deletes all live words of one book for one user, -1 meaning a NULL USER_ID, and stamps
     * LAST_MODIFY_TIME, which qryPushWord compares with LAST_SYNC_TIME. True when at least one row
     * changed, false for a book without live rows.
     */
    public boolean updateDeleteStatusAllWordByBook(SQLiteDatabase db, long bookId, long userId) {

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_IS_DELETE, 0);
        cv.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

        // The user test is left open after USER_ID so the branch can add either IS NULL or =id;
        // bookId 3 with userId -1 gives BOOK_ID=3 AND USER_ID IS NULL AND IS_DELETE=1.
        String whereClause = COLUMN_BOOK_ID + "=" + bookId + " AND " + COLUMN_USER_ID;
        if (userId == -1) {
            whereClause += " IS NULL";
        } else {
            whereClause += ("=" + userId);
        }
        whereClause += " AND " + COLUMN_IS_DELETE + "=1";
        long affectRowId = db.update(TABLE_NAME, cv, whereClause, null);

        return affectRowId > 0;
    }

    /**
     * Overwrites the row at wordId with the word's fields. Time columns are written only when they
     * are not -1, so a missing time keeps the stored value. A null sentence list clears the blob,
     * and a user id of -1 becomes NULL. PIC is not written: server words carry no picture, so the
     * stored one stays.
     */
    public boolean updateWordByServer(SQLiteDatabase db, HJWord word, long wordId) {

        List<HJWordSentence> wordSentenceList = word.getSentenceList();

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_BOOK_ID, word.getBookId());
        cv.put(COLUMN_IS_DELETE, word.getIsDelete());

        cv.put(COLUMN_LANG, word.getLang());
        cv.put(COLUMN_LEVEL, word.getLevel());
        if(word.getLastLocalTime() != -1){
            cv.put(COLUMN_LAST_UPDATED_LOCAL, word.getLastLocalTime());
        }
        if(word.getLastModifyTime() != -1){
            cv.put(COLUMN_LAST_UPDATED_SERVER, word.getLastModifyTime());
        }
        cv.put(COLUMN_TRANS, word.getTrans());
        cv.put(COLUMN_USER_ID, word.getUserId() == -1 ? null : word.getUserId());
        cv.put(COLUMN_WORD, word.getWord());
        cv.put(COLUMN_WORD_AUDIO, word.getAudio());
        cv.put(COLUMN_WORD_PHONETIC, word.getPhoneTip());
        cv.put(COLUMN_WORD_SENTENCE, wordSentenceList == null ? null : SentenceUtil.object2byte(wordSentenceList));

        // The row is picked by wordId alone, so the word's own id is not used; true when a row
        // with that rowid exists.
        int affectRowId = db.update(TABLE_NAME, cv, "rowid=" + wordId, null);

        return affectRowId > 0;
    }


    /**
     * Sets IS_DELETE to 0 when isDelete is true and to 1 when false, whatever the current value,
     * and stamps LAST_MODIFY_TIME, which qryPushWord compares with LAST_SYNC_TIME. Returns false
     * when no row has this rowid.
     */
    public boolean updateWordStatusByWordId(SQLiteDatabase db, long wordId, boolean isDelete) {

        int delStatus = !isDelete ? 1 : 0;

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_IS_DELETE, delStatus);
        cv.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

        long affectRowId = db.update(TABLE_NAME, cv, "rowid=" + wordId, null);

        return affectRowId > 0;
    }

    /**
     * Soft-delete form of updateWordStatusByWordId with isDelete true.
     */
    public boolean updateWordStatus2DeleteByWordId(SQLiteDatabase db, long wordId) {
        return updateWordStatusByWordId(db,wordId,true);
    }

    /**
     * Soft-deletes every row with this word text, language and translation, across all books and
     * users and whether or not already deleted, stamping LAST_MODIFY_TIME on each. True when any
     * row matched.
     */
    public boolean updateWordStatusByWord(SQLiteDatabase db, HJWord word) {


        ContentValues cv = new ContentValues();

        cv.put(COLUMN_IS_DELETE, 0);
        cv.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

        long affectRowId = db.update(TABLE_NAME, cv, COLUMN_WORD + "=? AND " + COLUMN_LANG + "=? AND " + COLUMN_TRANS + "=?",
                new String[]{
                        word.getWord(), word.getLang(), word.getTrans()
                });

        return affectRowId > 0;
    }

    /**
     * Changes the level of one live word and stamps LAST_MODIFY_TIME; a soft-deleted or missing
     * row is left as it is and gives false.
     */
    public boolean updateWordLevel(SQLiteDatabase db, long wordId, int level) {

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_LEVEL, level);
        cv.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

        long affectRowId = db.update(TABLE_NAME, cv, "rowid=" + wordId + " AND "+COLUMN_IS_DELETE+"=1", null);

        return affectRowId > 0;
    }

    /**
     * Gives every live row with a NULL USER_ID to userId and stamps LAST_MODIFY_TIME; soft-deleted
     * rows with a NULL USER_ID keep it. USER_ID is not part of the primary key, so the
     * reassignment cannot clash with another row. Returns false only when the update throws, so
     * true also covers no matching rows.
     */
    public boolean updateWordUnLoginToUser(SQLiteDatabase db, long userId) {

        try {
            ContentValues cv = new ContentValues();

            cv.put(COLUMN_USER_ID, userId);
            cv.put(COLUMN_LAST_UPDATED_LOCAL, TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

            StringBuilder whereClause = new StringBuilder();

            whereClause.append(COLUMN_USER_ID + " IS NULL").append(" AND ").append(COLUMN_IS_DELETE).append("=").append(1);

            db.update(TABLE_NAME, cv, whereClause.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns the rows of a book whose LAST_MODIFY_TIME differs from LAST_SYNC_TIME or that have
     * no sync time, across all users and with soft-deleted rows included.
     */
    public List<HJWord> qryPushWord(SQLiteDatabase db, long bookId) {

        List<HJWord> wordList = null;
        StringBuffer rawSql = new StringBuffer("");

        rawSql.append("SELECT *,rowid").append(" FROM ")
                .append(TABLE_NAME)
                .append(" WHERE 1=1");
        rawSql.append(" AND " + COLUMN_BOOK_ID + "=" + bookId);
        // A != comparison with NULL yields NULL rather than true, so never-synced rows need the
        // separate IS NULL test to be picked up.
        rawSql.append(" AND (" + COLUMN_LAST_UPDATED_LOCAL + "!=" + COLUMN_LAST_UPDATED_SERVER + " OR "+COLUMN_LAST_UPDATED_SERVER+" IS NULL)");

        Cursor cur = db.rawQuery(rawSql.toString(), null);
        try {
            if (cur.getCount() == 0) {
                return null;
            }

            wordList = new ArrayList<HJWord>();
            while (cur.moveToNext()) {
                HJWord word = createHJWord(cur);

                if (word != null) {
                    wordList.add(word);
                }
            }
        } finally {
            cur.close();
        }
        return wordList;
    }

    /**
     * Hard-deletes one user's soft-deleted rows that have no LAST_SYNC_TIME. USER_ID is compared
     * with =, so rows with a NULL USER_ID never match; the bound text values still compare as
     * numbers because both columns have INTEGER affinity.
     */
    public void deleteNotSyncAndDeleteStatusWord(SQLiteDatabase db,long userId){
        StringBuffer rawSql = new StringBuffer();

        rawSql.append(COLUMN_USER_ID+"=?").append(" AND ").append(COLUMN_IS_DELETE+"=?")
                .append(" AND ").append(COLUMN_LAST_UPDATED_SERVER+" IS NULL");

        db.delete(TABLE_NAME,rawSql.toString(),new String[]{
                String.valueOf(userId),String.valueOf(0)});
    }

    /**
     * Returns the languages that have at least count rows in the book, optionally limited to the
     * given languages and levels; IS_DELETE is not tested, so soft-deleted rows count too.
     * Example: count 4 with 5 'en' rows and 3 'ja' rows returns [en]. Null rather than an empty
     * list when no language qualifies.
     */
    public List<String> wordHavingCount(SQLiteDatabase db,List<String> langs,List<HJRawWordLevel> levels,int count,long bookId){
        List<String> result = new ArrayList<>();
        LinkedList<String> para = new LinkedList<String>();

        StringBuffer rawSql = new StringBuffer();
        rawSql.append("SELECT LANG FROM raw_word WHERE 1=1 ");
        rawSql.append("AND BOOK_ID =? ");
        para.add(String.valueOf(bookId));

        if (langs != null && langs.size() > 0){
            rawSql.append("AND LANG IN (");
            for (int i=0;i<langs.size();i++){
                rawSql.append("?");
                if (i != langs.size() - 1){
                    rawSql.append(",");
                }
                para.add(langs.get(i));
            }
            rawSql.append(") ");
        }

        if (levels != null && levels.size() > 0){
            rawSql.append("AND LEVEL IN (");
            for (int i=0;i<levels.size();i++){
                rawSql.append("?");
                if (i != levels.size() - 1){
                    rawSql.append(",");
                }
                // Levels are bound as text of their server ids, but LEVEL's INTEGER affinity is
                // applied to the IN values, so '2' still matches a stored 2.
                para.add(String.valueOf(levels.get(i).getServerId()));
            }
            rawSql.append(") ");
        }
        // count is written into the SQL; any group holds at least one row, so a count of 1 or less
        // returns every language that has rows.
        rawSql.append("GROUP BY LANG HAVING COUNT(LANG) >= "+count);

        Cursor cursor = db.rawQuery(rawSql.toString(),para.toArray(new String[para.size()]));
        if (cursor.getCount() != 0){
            while (cursor.moveToNext()){
                String lang = cursor.getString(cursor.getColumnIndex(COLUMN_LANG));
                result.add(lang);
            }
        }
        cursor.close();

        return result.size() > 0 ? result : null;
    }

    /**
     * Picks up to limit random rows of a book, filtered like wordHavingCount by languages and
     * levels, skipping any row whose word, language and translation equal an entry of ignores.
     * Soft-deleted rows and every user's rows are eligible. Null when nothing is picked.
     */
    public List<HJWord> getRandomWords(SQLiteDatabase db, List<String> langs, List<HJRawWordLevel> levels,List<HJWord> ignores,int limit,long bookId){
        List<HJWord> result = new ArrayList<>();

        StringBuffer rawSql = new StringBuffer();
        LinkedList<String> para = new LinkedList<String>();

        rawSql.append("SELECT *,rowid FROM raw_word WHERE 1=1 ");
        rawSql.append("AND BOOK_ID =? ");
        para.add(String.valueOf(bookId));

        if (langs != null && langs.size() > 0){
            rawSql.append("AND LANG IN (");
            for (int i=0;i<langs.size();i++){
                rawSql.append("?");
                if (i != langs.size() - 1){
                    rawSql.append(",");
                }
                para.add(langs.get(i));
            }
            rawSql.append(") ");
        }

        if (levels != null && levels.size() > 0){
            rawSql.append("AND LEVEL IN (");
            for (int i=0;i<levels.size();i++){
                rawSql.append("?");
                if (i != levels.size() - 1){
                    rawSql.append(",");
                }
                para.add(String.valueOf(levels.get(i).getServerId()));
            }
            rawSql.append(") ");
        }

        // Each ignored word adds one (WORD=? AND LANG=? AND TRANS=?) group with three values,
        // joined by OR inside a single NOT; two ignores give NOT ((...) OR (...)) with six values
        // in para.
        if (ignores != null && ignores.size() > 0){
            rawSql.append("AND NOT (");
            for (int i=0;i<ignores.size();i++){
                HJWord word = ignores.get(i);
                rawSql.append("(WORD=? AND LANG=? AND TRANS=?)");
                para.add(word.getWord());
                para.add(word.getLang());
                para.add(word.getTrans());
                if (i != ignores.size() - 1){
                    rawSql.append(" OR ");
                }
            }
            rawSql.append(") ");
        }

        // Values are added to para in the same order as their ? marks appear, book, languages,
        // levels, ignores and then the limit, since rawQuery binds by position. ORDER BY RANDOM()
        // shuffles the matches before LIMIT cuts them.
        rawSql.append("ORDER BY RANDOM() LIMIT ?");
        para.add(String.valueOf(limit));

        Cursor cursor = db.rawQuery(rawSql.toString(),para.toArray(new String[para.size()]));
        if (cursor.getCount() != 0){
            while (cursor.moveToNext()){
                result.add(createHJWord(cursor));
            }

        }
        cursor.close();
        return result.size() > 0 ? result : null;
    }

    /**
     * Finds rows whose WORD is empty or NULL for one user; any userId of 0 or below selects rows
     * with a NULL USER_ID. All books and both IS_DELETE states are searched.
     */
    public List<HJWord> getWordsWithEmpty(SQLiteDatabase db, long userId){
        List<HJWord> result = new ArrayList<>();

        StringBuffer rawSql = new StringBuffer();
        LinkedList<String> para = new LinkedList<String>();

        rawSql.append("SELECT *,rowid FROM raw_word WHERE 1=1 ");
        if (userId <= 0){
            rawSql.append("AND USER_ID IS NULL ");
        }else {
            rawSql.append("AND USER_ID =? ");
            para.add(String.valueOf(userId));
        }

        rawSql.append("AND (WORD='' OR WORD IS NULL)");

        Cursor cursor = db.rawQuery(rawSql.toString(),para.toArray(new String[para.size()]));
        if (cursor.getCount() != 0){
            while (cursor.moveToNext()){
                result.add(createHJWord(cursor));
            }
        }
        cursor.close();
        return result.size() > 0 ? result : null;
    }

    /**
     * Builds an HJWord from the cursor's current row, reading columns by name, so the cursor must
     * include rowid and every column read here, which is why callers select *,rowid. SERVER_ID and
     * LAST_SYNC_TIME are not read. Returns null only for a null cursor.
     */
    public HJWord createHJWord(Cursor cur) {

        if (cur == null) {
            return null;
        }

        long rowId = cur.getInt(cur.getColumnIndex("rowid"));
        long bookId = cur.getInt(cur.getColumnIndex(DBRawWord.COLUMN_BOOK_ID));
        String word = cur.getString(cur.getColumnIndex(DBRawWord.COLUMN_WORD));
        String lang = cur.getString(cur.getColumnIndex(DBRawWord.COLUMN_LANG));
        String tran = cur.getString(cur.getColumnIndex(DBRawWord.COLUMN_TRANS));
        int level = cur.getInt(cur.getColumnIndex(DBRawWord.COLUMN_LEVEL));
        int isDelete = cur.getInt(cur.getColumnIndex(DBRawWord.COLUMN_IS_DELETE));
        // USER_ID is read as a string because getInt would give 0 for NULL; a NULL becomes -1, the
        // value the queries turn back into IS NULL.
        String userIdStr = cur.getString(cur.getColumnIndex(DBRawWord.COLUMN_USER_ID));

        HJWord hjWord = new HJWord(bookId,word,lang,tran,level,isDelete);
        hjWord.setId(rowId);
        hjWord.setUserId(userIdStr == null ? -1 : Long.valueOf(userIdStr));
        hjWord.setPhoneTip(cur.getString(cur.getColumnIndex(DBRawWord.COLUMN_WORD_PHONETIC)));
        hjWord.setAudio(cur.getString(cur.getColumnIndex(DBRawWord.COLUMN_WORD_AUDIO)));
        hjWord.setPic(cur.getString(cur.getColumnIndex(DBRawWord.COLUMN_WORD_PIC)));
        hjWord.setLastLocalTime(cur.getLong(cur.getColumnIndex(DBRawWord.COLUMN_LAST_UPDATED_LOCAL)));

        byte[] sentencesByte = cur.getBlob(cur.getColumnIndex(DBRawWord.COLUMN_WORD_SENTENCE));

        hjWord.setSentenceList(SentenceUtil.byte2object(sentencesByte));

        return hjWord;
    }
}
