/*
 * Keeps the list of words shown on the lock screen, fed from two sources: words saved to the
 * wordbook and words the user looked up. Both newWordAdded and newWordSearched reject unknown
 * lexicon ids, then call findByWordAndPron to choose between refreshing a matching row and
 * inserting a new one. Wordbook entries take precedence: a lookup never changes a wordbook row,
 * while adding to the wordbook turns a history row into a wordbook one. findWords reads the list
 * back, with wordbook words first.
 */
package com.quavivik.dict.framework.db.dao;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.greendaolib.LockScreenWord;
import com.quavivik.dict.greendaolib.LockScreenWordDao;
import com.quavivik.dict.greendaolib.LockScreenWordDao.Properties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public final class LockScreenWordDaoImpl extends BasicGreenDao<LockScreenWord, Long>
{
    private static final String TAG = "LockScreenWordDaoImpl";
    
    public static final Property ID_FIELD = LockScreenWordDao.Properties.Id;
    
    /**
     * Values stored in the Source column; newWordSearched and findWords branch on them.
     */
    public static final int SOURCE_WORDBOOK = 0;
    public static final int SOURCE_HISTORY = 1;
    
    public static LockScreenWordDaoImpl sInstance = null;
    
    public static LockScreenWordDaoImpl instance()
    {
        if (sInstance == null)
        {
            synchronized (LockScreenWordDaoImpl.class)
            {
                if (sInstance == null)
                {
                    sInstance = new LockScreenWordDaoImpl();
                }
            }
        }
        return sInstance;
    }
    
    @Override
    protected LockScreenWordDao getGreenDao()
    {
        return DBRunTime.getInstance().getSession().getLockScreenWordDao();
    }
    
    /**
     * 获取主键字段
     */
    @Override
    public Property getKeyProperty()
    {
        return ID_FIELD;
    }
    
    /**
     * Records a wordbook addition. A matching row keeps its explain text but gets the new creation
     * time, a fresh update time, the new audio URL and the wordbook source. With an empty pron,
     * the first row for the word in that lexicon is refreshed, whatever its pronunciation.
     */
    public void newWordAdded(String word, String pron, String explain,
            String auidoUrl, long createTime, int lexiconId)
    {
        // An unknown lexicon id fails at once with the localized message followed by the id,
        // before any lookup or write.
        if (LexiconLoader.getLexiconById(lexiconId) == null)
        {
            throw new IllegalArgumentException(
                    AppApplication.appContext.getResources().getString(
                            R.string.search_lexicon_no_exist)
                            + lexiconId);
        }
        LockScreenWord lockWord = findByWordAndPron(word, pron, lexiconId);
        if (lockWord != null)
        {
            lockWord.setCreateTime(new Date(createTime));
            lockWord.setUpdateTime(new Date());
            lockWord.setSource(SOURCE_WORDBOOK);
            lockWord.setAudioUrl(auidoUrl);
            update(lockWord);
        }
        else
        {
            // The key is left null for the insert to fill in, and the row starts as a wordbook
            // entry dated createTime.
            LockScreenWord lockScreenWord = new LockScreenWord(null, new Date(
                    createTime), new Date(), lexiconId, SOURCE_WORDBOOK, word,
                    pron, null, explain, auidoUrl, false);
            add(lockScreenWord);
        }
    }
    
    /**
     * Records a lookup. A history match only gets its times refreshed and keeps its source,
     * explain text and audio URL.
     */
    public void newWordSearched(String word, String pron, String explain,
            String auidoUrl, long createTime, int lexiconId)
    {
        if (LexiconLoader.getLexiconById(lexiconId) == null)
        {
            throw new IllegalArgumentException(
                    AppApplication.appContext.getResources().getString(
                            R.string.search_lexicon_no_exist)
                            + lexiconId);
        }
        LockScreenWord lockWord = findByWordAndPron(word, pron, lexiconId);
        if (lockWord != null)
        {
            // 能找到单词并且是从生词本添加的，也就是说生词本包含该词，就不再存储了
            if (lockWord.getSource() == SOURCE_WORDBOOK)
            {
                return;
            }
            lockWord.setCreateTime(new Date(createTime));
            lockWord.setUpdateTime(new Date());
            update(lockWord);
        }
        else
        {
            // New lookups are stored with the history source, so a later newWordAdded for the same
            // word can promote them.
            LockScreenWord lockScreenWord = new LockScreenWord(null, new Date(
                    createTime), new Date(), lexiconId, SOURCE_HISTORY, word,
                    pron, null, explain, auidoUrl, false);
            add(lockScreenWord);
        }
    }
    
    public void addWords(List<LockScreenWord> words)
    {
        if (words != null && !words.isEmpty())
        {
            saveOrUpdateBatch(words);
        }
    }
    
    /**
     * Only the first row that findByWordAndPron returns is deleted; with an empty pron that may be
     * any row for the word in the lexicon.
     */
    public void deleteWord(String word, String pron, int lexiconId)
    {
        LockScreenWord lockScreenWord = findByWordAndPron(word, pron,
                lexiconId);
        if (lockScreenWord != null)
        {
            delete(lockScreenWord);
        }
    }
    
    /**
     * Returns up to count words: wordbook rows in ascending id order, then history rows with the
     * newest creation time first to fill the gap. For count 10 with 4 wordbook rows, the second
     * query asks for at most 6 history rows. If either query throws, the result is null.
     */
    public List<LockScreenWord> findWords(int count)
    {
        try
        {
            QueryBuilder<LockScreenWord> builder = getGreenDao()
                    .queryBuilder();
            List<LockScreenWord> words = builder
                    .where(Properties.Source.eq(SOURCE_WORDBOOK))
                    .orderAsc(Properties.Id).limit(count).list();
            if ((words == null) || (words.size() < count))
            {
                if (words == null)
                {
                    words = new ArrayList<LockScreenWord>();
                }
                // A fresh builder is used because the first one already carries the wordbook
                // condition.
                builder = getGreenDao().queryBuilder();
                List<LockScreenWord> historyList = builder
                        .where(Properties.Source.eq(SOURCE_HISTORY))
                        .orderDesc(Properties.CreateTime)
                        .limit(count - words.size()).list();
                if (historyList != null)
                {
                    words.addAll(historyList);
                }
            }
            
            return words;
        }
        catch (SQLiteException e)
        {
            logSQLException(e);
        }
        return null;
    }
    
    /**
     * A null or empty pron drops the pronunciation condition, so any pronunciation matches. The
     * first row of the result is returned. No match and a query error both give null, so callers
     * treat a failed lookup as a new word.
     */
    public LockScreenWord findByWordAndPron(String word, String pron,
            int lexiconId)
    {
        List<LockScreenWord> lockWords = null;
        try
        {
            if (TextUtils.isEmpty(pron))
            {
                lockWords = getGreenDao()
                        .queryBuilder()
                        .where(Properties.Word.eq(word),
                                Properties.Langs.eq(lexiconId)).list();
            }
            else
            {
                lockWords = getGreenDao()
                        .queryBuilder()
                        .where(Properties.Word.eq(word),
                                Properties.Langs.eq(lexiconId),
                                Properties.Pronounce.eq(pron)).list();
            }
        }
        catch (SQLiteException e)
        {
            logSQLException(e);
        }
        
        if (lockWords != null && !lockWords.isEmpty())
        {
            return lockWords.get(0);
        }
        return null;
    }
}
