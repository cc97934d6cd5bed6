/*
 * Measures how long named operations take and writes the elapsed milliseconds to the error log,
 * but only while AppConstants.debugEnabled is true. startTiming or recordStart stores a start time
 * under a name. stopTiming or logResult later reads it, logs the difference and removes the entry.
 * startTiming also posts a delayed main-thread message, and if the name is still pending when that
 * message arrives ten seconds later, an over-time line is logged instead. Every method returns
 * early when debugging is off, so the map stays empty in that case.
 */
package com.quavivik.dict.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class CostLogUtil {
    /**
     * 10 * 1000 = 10,000 ms, the delay before an unfinished startTiming is reported as over time.
     */
    public static final int TIMEOUT_MS = 10 * 1000;
    public static final int TIMEOUT_MSG = 10 * 1000;
    private static final int WHAT_LOG_TIMEOUT = 1;
    private static final String TAG = "CostLogUtil";

    /**
     * Runs on the main looper, so timeout reports are printed on the main thread no matter which
     * thread called startTiming.
     */
    private static Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_LOG_TIMEOUT) {
                String name = (String) msg.obj;
                // If the name was already stopped, printCost finds no entry and prints nothing, so
                // a late message after a normal stop is harmless.
                printCost(name, false, true);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Keyed by operation name: starting the same name again before it stops overwrites the earlier
     * start time.
     */
    private static Map<String, Long> startTimes = new HashMap<>();


    public static void logResult(String name, boolean success) {
        printCost(name, success, false);
    }

    // isOverTime logs only the timeout marker instead of the elapsed time
    private static void printCost(String name, boolean success, boolean isOverTime) {

        if (!AppConstants.debugEnabled) {
            return;
        }

        // Unknown names are ignored, which keeps a second stop or a late timeout from logging a
        // bogus duration.
        if (startTimes.size() == 0 || !startTimes.containsKey(name)) {
            return;
        }
        if (isOverTime) {
            LogUtils2.logError(TAG, name + " cost : " + "OverTime!!!");
        } else {
            LogUtils2.logError(TAG, name + " success :" + success);
            // Elapsed time is the current wall clock minus the stored start; for example, a start
            // at 1,000 and a call at 1,350 logs "cost : 350".
            LogUtils2.logError(TAG, name + " cost : " + (String.valueOf(System.currentTimeMillis() - startTimes.get(name).longValue())));
        }

        // Removing the entry ends the timing, so any later call with the same name does nothing
        // until it is started again.
        startTimes.remove(name);
    }

    public static void startTiming(String name) {

        if (!AppConstants.debugEnabled) {
            return;
        }

        startTimes.put(name, System.currentTimeMillis());
        Message msg = new Message();
        msg.what = WHAT_LOG_TIMEOUT;
        msg.obj = name;
        // The message carries the name in obj so the handler knows which timing to check; it is
        // not removed when the timing stops.
        timeoutHandler.sendMessageDelayed(msg, TIMEOUT_MS);
    }

    public static void stopTiming(String name) {

        if (!AppConstants.debugEnabled) {
            return;
        }

        if (startTimes.size() == 0 || !startTimes.containsKey(name)) {
            return;
        }
        try {
            LogUtils2.logError(TAG, name + " cost : " + (String.valueOf(System.currentTimeMillis() - startTimes.get(name).longValue())));
        } catch (
                Exception e
        ) {

        }
        // Runs even if logging threw, so the entry is always cleared.
        startTimes.remove(name);
    }

    /**
     * Unlike startTiming, this logs the name immediately and posts no timeout message, so an
     * unstopped recordStart is never reported as over time.
     */
    public static void recordStart(String name) {

        if (!AppConstants.debugEnabled) {
            return;
        }

        LogUtils2.logError(TAG, name);
        startTimes.put(name, System.currentTimeMillis());
    }
}
