/*
 * Looks up words in SQLite word tables through raw queries, always matching the word column
 * without regard to case. Input is converted to simplified Chinese before matching, with two
 * exceptions: prefix search on the Chinese–Japanese lexicon table (or when there is no table
 * name), and ja lookups in findWordInForeignLanguage. The per-language lookups get their database
 * and table from IncrementalDBManager with a true or false flag, and the other lookups use the
 * base class's own table. Rows are turned into WordParcel objects by wrapCursor, and each cursor
 * opened here is closed, except the one handed back by findWordInLanguageForCursor.
 */
package com.quavivik.dict.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.settings.language.Language;
import com.quavivik.dict.configuration.settings.lexicon.LexiconFactory;
import com.quavivik.dict.dao.IIncrementalDao;
import com.quavivik.dict.dao.IncrementalDBManager;
import com.spreada.utils.chinese.ZHConverter;

import java.util.List;
import java.util.Locale;

import common.AppContext;
import common.BaseIncrementalDaoImpl;
import common.WordParcel;

/**
 * 增量词库数据源操作实现对象
 *
 */
public class IncrementDaoImpl extends BaseIncrementalDaoImpl implements IIncrementalDao {

    /**
     * 返回主键字段名
     */
    @Override
    public String getPrimaryColumnName() {
        return "word";
    }

    @Override
    public List<WordParcel> findFirstTwenty(final String word) {
        // Blank or null input yields null rather than an empty list.
        if (word == null || word.trim().length() == 0) {
            return null;
        }

        String tn = getTableName();
        String ctnWord = null;
        // A null table name, or the table of the lexicon named by R.string.ch_ja_lexicon, keeps
        // the input unconverted; any other table gets it in simplified Chinese.
        if (null == tn || tn.equals(IncrementalDBManager.getTableName(LexiconFactory.getSysLexiconByName(AppContext.context.getResources().getString(R.string.ch_ja_lexicon))))) {
            ctnWord = word;
        } else {
            ctnWord = ZHConverter.convert(word.trim(), ZHConverter.SIMPLIFIED);
        }

        // Lowercasing with a fixed English locale keeps the bounds independent of the device
        // locale.
        ctnWord = ctnWord.trim().toLowerCase(Locale.ENGLISH);
        char endchar = ctnWord.charAt(ctnWord.length() - 1);
        String prefix = ctnWord.substring(0, ctnWord.length() - 1);

        String sql = "SELECT * FROM " + getTableName()
                + " WHERE word >= ? COLLATE NOCASE and word <= ? COLLATE NOCASE LIMIT 20";

        // Prefix search is done as an inclusive range from the lowered input to the same text with
        // its last character raised by one, capped at 20 rows; for "abc" the bounds are "abc" and
        // "abd", which take in "abc", "abcd" and "ABCzz".
        String low1 = prefix + endchar;
        String hig1 = prefix + (char)(endchar + 1);

        Cursor cursor = getDataBase().rawQuery(sql, new String[]{low1, hig1});

        List<WordParcel> dataList;

        // The finally block releases the cursor even if wrapCursor throws.
        try {
            dataList = wrapCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList;
    }

    @Override
    public WordParcel findWordInLanguage(final String text , Language language) {
        String word = ZHConverter.convert(text.trim(), ZHConverter.SIMPLIFIED);

        // The true-flagged database is tried first; if it is unavailable the method returns null
        // at once, without trying the false-flagged one.
        SQLiteDatabase db = IncrementalDBManager.getIncrementalDB(language, true);

        if (db == null) {
            return null;
        }

        String tn = IncrementalDBManager.getTableName(language, true);

        String sql = "SELECT * FROM " + tn + " WHERE word = ? COLLATE NOCASE";
        Cursor cursor = db.rawQuery(sql, new String[]{word});

        // The finally block closes this cursor both when the first row is returned here and when
        // the search falls through to the false-flagged database.
        try {
            List<WordParcel> dataList = wrapCursor(cursor);
            if (dataList != null && !dataList.isEmpty()) {

                return dataList.get(0);
            }
        } finally {
            cursor.close();
        }

        // As a fallback, the same exact, case-insensitive match runs against the false-flagged
        // database and table.
        db = IncrementalDBManager.getIncrementalDB(language, false);
        if (db == null) {
            return null;
        }
        tn = IncrementalDBManager.getTableName(language, false);

        sql = "SELECT * FROM " + tn + " WHERE word = ? COLLATE NOCASE";

        cursor = db.rawQuery(sql, new String[]{word});

        try {
            List<WordParcel> dataList = wrapCursor(cursor);
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }

            return dataList.get(0);
        } finally {
            cursor.close();
        }
    }

    @Override
    public WordParcel findWordInForeignLanguage(String word, Language language) {

        // Only ja words are left unconverted and untrimmed; other languages are trimmed and
        // converted to simplified Chinese. Unlike findWordInLanguage, only the true-flagged
        // database is searched.
        if (!"ja".equals(language.getShortName())) {
            word = ZHConverter.convert(word.trim(), ZHConverter.SIMPLIFIED);
        }

        SQLiteDatabase db = IncrementalDBManager.getIncrementalDB(language, true);

        if (db == null) {
            return null;
        }

        String tn = IncrementalDBManager.getTableName(language, true);

        String sql = "SELECT * FROM " + tn + " WHERE word = ? COLLATE NOCASE";
        Cursor cursor = db.rawQuery(sql, new String[]{word});

        try {
            List<WordParcel> dataList = wrapCursor(cursor);
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }

            return dataList.get(0);
        } finally {
            cursor.close();
        }
    }

    @Override
    public Cursor findWordInLanguageForCursor(final String text , Language language) {
        String word = ZHConverter.convert(text.trim(), ZHConverter.SIMPLIFIED);

        SQLiteDatabase db = IncrementalDBManager.getIncrementalDB(language, true);

        if (db == null) {
            return null;
        }

        String tn = IncrementalDBManager.getTableName(language, true);

        String sql = "SELECT * FROM " + tn + " WHERE word = ? COLLATE NOCASE";

        // The cursor is returned open, so the caller owns it and must close it; null comes back
        // when the database is unavailable.
        return db.rawQuery(sql, new String[]{word});
    }

    @Override
    public WordParcel findWord(final String text) {
        // Exact, case-insensitive match on the base class's table after simplified-Chinese
        // conversion; text must not be null, because trim is called on it.
        String word = ZHConverter.convert(text.trim(), ZHConverter.SIMPLIFIED);

        String sql = "SELECT * FROM " + getTableName() + " WHERE word = ? COLLATE NOCASE";
        Cursor cursor = getDataBase().rawQuery(sql, new String[]{word});

        List<WordParcel> dataList = null;
        try {
            dataList = wrapCursor(cursor);
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }
            return dataList.get(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
