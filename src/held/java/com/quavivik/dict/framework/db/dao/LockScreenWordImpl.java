/*
 * Stores words in a greenDAO table, each row tagged as a wordbook entry or a search-history entry,
 * and selects up to 100 of them for display. Each write runs in its own transaction on the
 * helper's writable database and ends it in a finally block, so a write that throws is not
 * committed. newWordAdded and newWordSearched upsert by word, pronunciation and language, and
 * wordbook rows take precedence over history rows. The static checks decide whether a parsed
 * lookup result or a stored row has usable explanation text, and they consult the offline lexicon
 * for history rows.
 */
package com.quavivik.dict.framework.db.dao;

import android.text.TextUtils;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.greendaolib.DaoMaster;
import com.quavivik.dict.greendaolib.DaoSession;
import com.quavivik.dict.greendaolib.LockScreenWord;
import com.quavivik.dict.greendaolib.LockScreenWordDao;
import com.quavivik.offlineword.WordData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import shared.ApplicationContext;
import org.greenrobot.greendao.database.Database;
import shared.Lex;
import shared.LexDatabaseManager;
import shared.LexManager;

public final class LockScreenWordImpl {

    /**
     * Values of the Source column; findWords lists rows with 0 before rows with 1, and a search
     * never turns a 0 row into a 1 row.
     */
    public static final int SOURCE_WORDBOOK = 0;
    public static final int SOURCE_HISTORY = 1;

    private static final String TAG = LockScreenWordImpl.class.getSimpleName();

    /**
     * Obtained once from OpenDBHelper; every DAO access builds its session on this helper's
     * writable database.
     */
    private DaoMaster.OpenHelper mHelper;

    public LockScreenWordImpl() {
        mHelper = OpenDBHelper.getInstance();
    }

    /**
     * A result is valid only when its first word entry has a headword and its first dictionary has
     * at least one definition with non-empty text in some part of speech; a null or empty value at
     * any level yields false.
     */
    public static boolean checkWordIsValid(WordEntryResultDict word) {
        if (word == null) {
            return false;
        }

        List<WordEntry> list = word.getWordEntries();

        if (list == null || list.isEmpty()) {
            return false;
        }

        WordEntry ent = list.get(0);

        if (TextUtils.isEmpty(ent.getHeadword())) {
            return false;
        }

        DictEntry dict = ent.getDict(0);

        if (dict != null) {
            List<PartOfSpeech> listpos = dict.getPartOfSpeeches();

            if (listpos != null && !listpos.isEmpty()) {
                boolean ret = false;

                // The break leaves only the inner loop, so the outer loop keeps running, but ret
                // is never reset once true; one non-empty definition anywhere is enough.
                for (PartOfSpeech partOfSpeech : listpos) {
                    List<Definition> listdef = partOfSpeech.getDefinitions();

                    if (listdef != null && !listdef.isEmpty()) {
                        for (Definition def : listdef) {
                            if (!TextUtils.isEmpty(def.getValue())) {
                                ret = true;
                                break;
                            }
                        }
                    }
                }

                return ret;
            }
        }

        return false;
    }

    /**
     * Expects a non-null row. History rows also need the offline lexicon to hold the word with a
     * non-empty explanation, and rows of either source then need their own stored explanation to
     * be non-empty.
     */
    public static boolean checkWordIsValid(LockScreenWord word) {
        if (word.getSource() == SOURCE_HISTORY) {
            WordData wordData = findWordData(word.getWord(), word.getPronounce(),
                    word.getLangs());
            if (wordData == null || TextUtils.isEmpty(wordData.getExplan())) {
                return false;
            }
        }

        return !TextUtils.isEmpty(word.getExplain());
    }

    /**
     * Returns null when no lexicon exists for langType; otherwise the lookup by word and
     * pronunciation goes to that lexicon's database, whose result may itself be null.
     */
    public static WordData findWordData(String word, String pronounce, int langType) {
        Lex lex = LexManager.getLex(langType);

        if (lex == null) {
            return null;
        }

        WordData wordData = LexDatabaseManager.getInstance().openDatabase(lex, true).findWord(word,
                pronounce);

        return wordData;
    }

    /**
     * Each call builds a new DaoMaster and session over the helper's writable database and returns
     * that session's DAO.
     */
    private LockScreenWordDao getGreenDao() {
        Database db = mHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getLockScreenWordDao();
    }

    /**
     * Null is ignored. insertOrReplace overwrites the row with the same primary key, so a row that
     * has an id is replaced in place and one without an id is inserted.
     */
    public void addWord(LockScreenWord word) {
        if (word == null) {
            return;
        }

        LockScreenWordDao dao = getGreenDao();
        Database db = dao.getDatabase();

        try {
            db.beginTransaction();
            dao.insertOrReplace(word);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void addWords(List<LockScreenWord> words) {
        if (words == null || words.isEmpty()) {
            return;
        }

        // The list is copied into an array for insertOrReplaceInTx; null or empty lists return
        // before the database is touched.
        final int size = words.size();
        LockScreenWord[] array = new LockScreenWord[size];
        words.toArray(array);

        LockScreenWordDao dao = getGreenDao();
        Database db = dao.getDatabase();

        try {
            db.beginTransaction();
            dao.insertOrReplaceInTx(array);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void newWordAdded(String word, String pronounce, String explain, String audioUrl,
            long createTime, int lang) {
        // Throws IllegalArgumentException before any database work; its message is the localized
        // no-lexicon text followed by the language number.
        if (LexManager.getLex(lang) == null) {

            throw new IllegalArgumentException(
                    ApplicationContext.application.getResources().getString(
                            R.string.search_lexicon_no_exist)
                            + lang);
        }

        LockScreenWordDao dao = getGreenDao();
        Database db = dao.getDatabase();

        try {
            db.beginTransaction();
            LockScreenWord w = findByWordAndPron(word, pronounce, lang);

            // An existing row of either source becomes a wordbook row: its create time is reset to
            // createTime, its update time to now and its audio URL replaced, while its stored
            // explanation is kept.
            if (w != null) {
                w.setCreateTime(new Date(createTime));
                w.setUpdateTime(new Date());
                w.setSource(SOURCE_WORDBOOK);
                w.setAudioUrl(audioUrl);
                dao.update(w);
                db.setTransactionSuccessful();
                return;
            }

            // A null id lets greenDAO assign the key; the row starts as a wordbook entry with
            // update time now.
            LockScreenWord newWord = new LockScreenWord(null, new Date(createTime), new Date(), lang, SOURCE_WORDBOOK,
                    word, pronounce, null, explain, audioUrl, false);
            dao.insert(newWord);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void newWordSearched(String word, String pronounce, String explain, String audioUrl,
                                long createTime, int lang) {
        if (LexManager.getLex(lang) == null) {
            // Lex not exist.
            throw new IllegalArgumentException(
                    ApplicationContext.application.getResources().getString(
                            R.string.search_lexicon_no_exist)
                            + lang);
        }

        LockScreenWordDao dao = getGreenDao();
        Database db = dao.getDatabase();

        try {
            db.beginTransaction();
            LockScreenWord w = findByWordAndPron(word, pronounce, lang);

            // A wordbook row wins over a search: the transaction commits with no change, so the
            // row keeps its source, times and audio URL.
            if (w != null) {
                if (w.getSource() == SOURCE_WORDBOOK) {
                    db.setTransactionSuccessful();
                    return;
                }

                // An existing history row only gets fresh timestamps; its explanation and audio
                // URL are not replaced.
                w.setCreateTime(new Date(createTime));
                w.setUpdateTime(new Date());
                dao.update(w);
                db.setTransactionSuccessful();
                return;
            }

            LockScreenWord newWord = new LockScreenWord(null, new Date(createTime), new Date(), lang, SOURCE_HISTORY,
                    word, pronounce, null, explain, audioUrl, false);
            dao.insert(newWord);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void updateWord(LockScreenWord word) {
        LockScreenWordDao dao = getGreenDao();
        Database db = dao.getDatabase();

        try {
            db.beginTransaction();
            // With a null word the transaction ends without being marked successful, so nothing is
            // written.
            if (word != null) {
                dao.update(word);
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void deleteWord(String word, String pronounce, int lang) {
        LockScreenWordDao dao = getGreenDao();
        Database db = dao.getDatabase();

        try {
            db.beginTransaction();
            LockScreenWord w = findByWordAndPron(word, pronounce, lang);
            // Only the first matching row is deleted; if none matches, the transaction ends
            // uncommitted and nothing changes.
            if (w != null) {
                dao.delete(w);
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void deleteAllWords() {
        LockScreenWordDao dao = getGreenDao();
        Database db = dao.getDatabase();

        try {
            db.beginTransaction();
            dao.deleteAll();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public LockScreenWord findByWordAndPron(String word, String pronounce, int lang) {
        LockScreenWordDao dao = getGreenDao();
        List<LockScreenWord> list;
        // An empty or null pronunciation drops the pronunciation condition, so any pronunciation
        // of the word in that language matches; with several matches the first row of the query is
        // returned, otherwise null.
        if (TextUtils.isEmpty(pronounce)) {
            list = dao.queryBuilder()
                    .where(LockScreenWordDao.Properties.Word.eq(word),
                            LockScreenWordDao.Properties.Langs.eq(lang))
                    .list();
        } else {
            list = dao.queryBuilder()
                    .where(LockScreenWordDao.Properties.Word.eq(word),
                            LockScreenWordDao.Properties.Langs.eq(lang),
                            LockScreenWordDao.Properties.Pronounce.eq(pronounce))
                    .list();
        }

        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Returns at most 100 rows: wordbook rows with the newest id first, then history rows with the
     * oldest create time first, filling the remaining slots. For example, 30 wordbook rows leave a
     * history limit of 70.
     */
    public List<LockScreenWord> findWords() {
        LockScreenWordDao dao = getGreenDao();
        List<LockScreenWord> workList = new ArrayList<LockScreenWord>();

        List<LockScreenWord> wordbook = dao.queryBuilder()
                .where(LockScreenWordDao.Properties.Source.eq(SOURCE_WORDBOOK))
                .orderDesc(LockScreenWordDao.Properties.Id)
                .limit(100).list();

        if (wordbook != null && !wordbook.isEmpty()) {
            for (LockScreenWord w : wordbook) {
                workList.add(w);
                // Reached only when the wordbook query returns all 100 rows, which also keeps the
                // history limit from falling to zero.
                if (workList.size() == 100) {
                    return workList;
                }
            }
        }

        List<LockScreenWord> history = dao.queryBuilder().where(LockScreenWordDao.Properties.Source.eq(SOURCE_HISTORY))
                .orderAsc(LockScreenWordDao.Properties.CreateTime).limit(100 - workList.size())
                .list();

        if (history != null) {
            workList.addAll(history);
        }

        return workList;
    }

    public List<LockScreenWord> findAllWords() {
        LockScreenWordDao dao = getGreenDao();
        // The non-null id condition selects every stored row; a null result becomes an empty list.
        List<LockScreenWord> list = dao.queryBuilder().where(LockScreenWordDao.Properties.Id.isNotNull()).list();

        if (list == null) {
            list = new ArrayList<LockScreenWord>();
        }

        return list;
    }
}
