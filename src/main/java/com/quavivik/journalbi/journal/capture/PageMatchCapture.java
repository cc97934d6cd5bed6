/*
 * Pairs page start and end records that pass through onHandleData. Resume and page-start records
 * are stamped with the current time and held in a static queue shared by all instances. Pause and
 * page-end records look up the first held record with the same activity name, take over its start
 * time, become ACTIVITY logs and remove it from the queue. Other actions only receive a log type.
 */
package com.quavivik.journalbi.journal.capture;

import android.text.TextUtils;

import com.quavivik.basejournal.capture.CaptureHandler;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.util.BILogger;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 进行页面的匹配上报
 */
public class PageMatchCapture extends CaptureHandler<BIJournalData> {
    // 存放独立的页面log记录.
    private static ConcurrentLinkedQueue<BIJournalData> pendingPages = new ConcurrentLinkedQueue<>();

    public PageMatchCapture(BusyCounter busyCounter, CaptureListener captureListener) {
        super(busyCounter, captureListener);
        BILogger.logError("capture init.");
    }

    // 添加进入的“页面”
    private synchronized void addPageStart(BIJournalData log) {
        // The start record's own timestamp is replaced by the current time, and the matching end
        // record later copies this value.
        log.setTimeStamp(System.currentTimeMillis());
        final boolean isAdded = pendingPages.add(log);
        BILogger.logError(
                "match: add page->" + log.getActivityName() + ",add:" + isAdded + ", size:"
                        + pendingPages.size());
    }

    // 寻找activityName匹配的页面.
    private synchronized BIJournalData findMatchingPage(BIJournalData logData) {
        // Scans in insertion order, so if a page name was started twice without an end, the older
        // start is matched first; TextUtils.equals treats two null names as equal.
        for (BIJournalData biJournalData : pendingPages) {
            if (TextUtils.equals(biJournalData.getActivityName(), logData.getActivityName())) {
                return biJournalData;
            }
        }

        BILogger.logError("onMatchError:" + logData.getActivityName());
        return null;
    }

    // 使用进入页面时的时间戳, 并移除已匹配的页面
    private synchronized void matchPageEnd(BIJournalData log) {
        final BIJournalData matchingPage = findMatchingPage(log);
        if (matchingPage != null) {
            // The end record carries the start time, so a page started at 5000 and ended later is
            // reported with timestamp 5000.
            log.setTimeStamp(matchingPage.getTimeStamp());
            log.setLogType(BILogType.ACTIVITY);
            removePage(matchingPage);
        } else {
            // An unmatched end record keeps its own timestamp and log type.
            BILogger.logError("onMatchError.");
        }
    }

    private synchronized void removePage(BIJournalData log) {
        final boolean isRemovedSuccess = pendingPages.remove(log);
        BILogger.logError(
                "match: remove page->" + log.getActivityName() + ",remove:" + isRemovedSuccess
                        + ", size:" + pendingPages.size());
    }

    @Override
    protected void onHandleData(BIJournalData event) {
        BILogger.logError("onHandleCaptureEvent.");

        // Actions not listed in the cases pass through unchanged.
        switch (event.getBIAction()) {

            case ON_RESUME:
            case ON_PAGE_START:
                addPageStart(event);
                break;

            case ON_PAUSE:
            case ON_PAGE_END:
                matchPageEnd(event);
                break;

            case ON_EVENT:
                event.setLogType(BILogType.EVENT);

                break;

            case ON_ERROR:
            case ON_ERROR_CODE:
                event.setLogType(BILogType.ERROR);
                break;

            case ON_UPLOAD_FILE:
                event.setLogType(BILogType.UPLOAD_FILE);
                break;

            case ON_START_UP:
                event.setLogType(BILogType.CLIENT);
                break;

        }
    }
}
