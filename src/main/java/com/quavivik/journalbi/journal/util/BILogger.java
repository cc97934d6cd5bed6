package com.quavivik.journalbi.journal.util;

import com.quavivik.common.util.Logger;

/** The BI journal's log, under one tag. */
public class BILogger {

    private static final String TAG = "BIJournal";

    public static void logError(String message) {
        Logger.e(TAG, message);
    }

    public static void logWarn(String message) {
        Logger.warn(TAG, message);
    }
}
