package com.quavivik.journalbi.journal.helper;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.journalbi.journal.util.BILogger;

import java.util.concurrent.atomic.AtomicLong;

public class BICountHelper {

    /**
     * The counters are static and shared with the CountType constants; each constant holds a
     * reference to one of them, so load and increment act on these fields.
     */
    private static AtomicLong clientCount = new AtomicLong();
    private static AtomicLong activityCount = new AtomicLong();
    private static AtomicLong eventCount = new AtomicLong();
    private static AtomicLong errorCount = new AtomicLong();
    private static AtomicLong totalCount = new AtomicLong();

    private static final String CLIENT_COUNT_KEY = "bi_preference_key_client_count";
    private static final String ACTIVITY_COUNT_KEY = "bi_preference_key_activity_count";
    private static final String EVENT_COUNT_KEY = "bi_preference_key_event_count";
    private static final String ERROR_COUNT_KEY = "bi_preference_key_error_count";
    private static final String TOTAL_COUNT_KEY = "bi_preference_key_total_count";

    public static synchronized void init(Context context) {
        BILogger.logError("BICountHelper init.");

        // Every type is read back, so after init each counter starts after its stored value, or
        // from 0 if nothing was stored.
        for (CountType type : CountType.values()) {
            load(context, type);
        }
    }

    public static synchronized void load(Context context, CountType countType) {
        PreferenceHelper pref = PreferenceHelper.getInstance(context);

        // The stored value is the last one returned, so counting resumes after it.
        long value = pref.getLong(countType.getBIPreferenceKey(), -1) + 1;
        countType.getCountValue().set(value);
    }

    /**
     * Returns the current count of the given type, advances the counter and stores the returned value.
     *
     * @param context     Context
     * @param countType   the kind of count
     * @return the count before it was advanced
     */
    public static synchronized long increment(Context context, CountType countType) {
        PreferenceHelper pref = PreferenceHelper.getInstance(context);
        // The value stored is the one returned. For a counter at 5, this returns 5 and stores 5
        // while memory moves to 6; a later load resumes at 6.
        long count = countType.getCountValue().getAndIncrement();
        pref.putLong(countType.getBIPreferenceKey(), count);
        return count;
    }

    /**
     * Each constant pairs a preference key with its counter.
     */
    public enum CountType {

        CLIENT(CLIENT_COUNT_KEY, clientCount),

        ACTIVITY(ACTIVITY_COUNT_KEY, activityCount),

        EVENT(EVENT_COUNT_KEY, eventCount),

        ERROR(ERROR_COUNT_KEY, errorCount),

        TOTAL(TOTAL_COUNT_KEY, totalCount);

        private String mBIPreferenceKey;
        private AtomicLong mCountValue;


        CountType(String BIPreferenceKey, AtomicLong countValue) {
            mBIPreferenceKey = BIPreferenceKey;
            mCountValue = countValue;
        }

        public String getBIPreferenceKey() {
            return mBIPreferenceKey;
        }

        public AtomicLong getCountValue() {
            return mCountValue;
        }
    }
}
