/*
 * Persists each journal to the SQLite table after first trimming the table by the storage policy
 * passed with it. Because trimming runs before the insert, the count limit is checked before the
 * new row exists: at 10000 rows nothing is deleted and the table grows to 10001, and the next
 * store then removes the oldest row.
 */
package com.quavivik.dsp.journal.store;

import android.content.Context;

import com.quavivik.basejournal.store.AbstractJournalStore;
import com.quavivik.basejournal.store.JournalStorage;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

/**
 * DSP存储器，需要对日志进行持久化
 */
public class DSPJournalStore extends AbstractJournalStore<DSPJournalInfo>
{

    /**
     * 每日含有的毫秒数
     */
    public static final long MILLIS_PER_DAY = 86400000;

    /**
     * 数据库操作对象
     */
    private DSPJournalDBHelper dbHelper;

    public DSPJournalStore(Context context, BusyCounter busyCounter, JournalStorage storage, StoreResultListener<DSPJournalInfo> listener)
    {
        super(busyCounter, storage, listener);
        this.dbHelper = DSPJournalDBHelper.getInstance(context);
    }

    private void enforcePolicy(JournalStorage store)
    {
        if (null == store)
        {
            return;
        }

        // The storage must be a DSPStorePolicy; any other JournalStorage makes this cast throw
        // ClassCastException.
        DSPStorePolicy policy = (DSPStorePolicy) store;
        switch (policy)
        {
        case COUNT_UPPER_LIMIT_10000:
            int upper = DSPStorePolicy.COUNT_UPPER_LIMIT_10000.getLimitValue();
            int overflow = (int) (dbHelper.count() - upper);
            if (overflow > 0)
            {
                dbHelper.deleteOldestRecords(overflow);
            }
            break;
        case TIME_EXPIRE_LIMIT_3D:
            long now = System.currentTimeMillis();
            // With a limit of 3 days the cut-off is now minus 259200000 ms; multiplying by the
            // long constant widens the int limit to long.
            long limitTime = now - DSPStorePolicy.TIME_EXPIRE_LIMIT_3D.getLimitValue() * MILLIS_PER_DAY;
            long diff = now - limitTime;
            if (diff > 0)
            {
                dbHelper.deleteCreatedBefore(limitTime);
            }
            break;
        default:
        }
    }

    @Override
    protected boolean doStore(DSPJournalInfo journal, JournalStorage store)
    {
        enforcePolicy(store);
        if (null != journal)
        {
            dbHelper.insert(journal);
        }
        // Returns true whether or not a journal was given or inserted.
        return true;
    }

}
