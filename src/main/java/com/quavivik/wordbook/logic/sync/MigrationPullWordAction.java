/*
 * Keeps a per-user flag that MigrationStatusTask raises when it detects a migrated account, and
 * lets the word pull remove a book's local words and clear the flag afterwards. init must be
 * called first, because every other instance method reads the user id from the stored SyncInfo.
 */
package com.quavivik.wordbook.logic.sync;

import com.quavivik.wordbook.api.word.PullWordRspModel;
import com.quavivik.wordbook.db.impl.WordImpl;
import com.quavivik.wordbook.utils.LogUtils;

import java.util.List;

import app.preference.PreferenceStore;

public class MigrationPullWordAction
{
    private static final String SP_DELETEALLWORD_ACTION_BOOLEAN = "migration_first_delete_allword_";

    private SyncInfo mInfo;

    /**
     * For user 42 the key is migration_first_delete_allword_42.
     */
    public static String booleanDeleteAllWords(long uid)
    {
        return SP_DELETEALLWORD_ACTION_BOOLEAN + String.valueOf(uid);
    }

    public void init(SyncInfo info)
    {
        mInfo = info;
    }

    public boolean isNeedDeleteSort()
    {
        return PreferenceStore.getBooleanOrDefault(booleanDeleteAllWords(mInfo.userId), false);
    }

    public void removeAllWordSort(List<PullWordRspModel.Word> wordlist, long bookId)
    {
        LogUtils.e2("dbWordReplace delete all words");
        WordImpl.removeWordByBookId(bookId, mInfo.userId);
    }

    public void setActionFinish()
    {
        if (isNeedDeleteSort())
        {
            LogUtils.e2("setActionFinish set " + booleanDeleteAllWords(mInfo.userId) + " -> false");
            PreferenceStore.putBoolean(booleanDeleteAllWords(mInfo.userId), false);
        }
    }
}
