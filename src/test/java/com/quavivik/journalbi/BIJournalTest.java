package com.quavivik.journalbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.quavivik.backend.AdHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.basejournal.task.TaskHandler;
import com.quavivik.basejournal.upload.AbstractJournalUpload;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.journalbi.journal.db.BIJournalDBHelper;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import com.quavivik.journalbi.journal.upload.JournalUploader;
import com.quavivik.journalbi.journal.util.CommonDataFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The app's BI events go through the BI journal, are stored, then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BIJournalTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Hands the journal's capture intents to its one running service, as the system would. */
    private static void deliverCaptures(Application app) {
        ServiceController<BIJournalService> service = Robolectric.buildService(BIJournalService.class).create();
        Intent intent;
        for (int id = 1; (intent = shadowOf(app).getNextStartedService()) != null; id++) {
            if (BIJournalService.ACTION_BI_JOURNAL_INFO.equals(intent.getAction())) {
                service.withIntent(intent).startCommand(0, id);
            }
        }
    }

    @Test
    public void reportedEventIsStoredThenUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        BiManager.getInstance().logNamedEvent("WordDetailPage", "event-4711");
        deliverCaptures(app);
        ShadowLooper.idleMainLooper();
        BIJournalDBHelper db = BIJournalDBHelper.getInstance(app);
        for (int i = 0; i < 200 && db.getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("stored", db.getCount() > 0);

        // The uploader runs on its 30-second schedule.
        for (int i = 0; i < 200 && db.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertEquals("uploaded rows are deleted", 0, db.getCount());
        synchronized (AdHosts.BI_LOGS) {
            assertTrue(AdHosts.BI_LOGS.toString(), AdHosts.BI_LOGS.stream()
                    .anyMatch(log -> log.contains("\"parent\":\"event-4711\"") && log.contains("WordDetailPage")));
        }
    }

    /** An upload that the log host accepts reaches the uploader's listener as a success. */
    @Test
    public void acceptedUploadIsReportedAsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        BiManager.getInstance().logNamedEvent("WordDetailPage", "event-4712");
        deliverCaptures(app);
        BIJournalDBHelper db = BIJournalDBHelper.getInstance(app);
        for (int i = 0; i < 200 && db.getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        final List<String> outcomes = new ArrayList<>();
        new JournalUploader(app, new BusyCounter(), BIUploadPolicy.REAL_TIME,
                outcomeListener(outcomes::add)).upload();
        for (int i = 0; i < 200 && outcomes.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("success", outcomes.get(0));
    }

    /** The uploader's first scheduled fetch finds no rows; a row stored later is still uploaded on request. */
    @Test
    public void rowStoredAfterAnEmptyFetchIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        BIJournalDBHelper db = BIJournalDBHelper.getInstance(app);
        for (BIJournalDBData row : db.queryPending(500)) {
            db.updateStatus(row.getId(), BIJournalDBData.UploadStatus.UPLOADED);
        }
        db.deleteUploaded();
        BusyCounter counter = new BusyCounter();
        final List<String> outcomes = new ArrayList<>();
        JournalUploader uploader = new JournalUploader(app, counter, BIUploadPolicy.REAL_TIME, outcomeListener(outcomes::add));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        for (int i = 0; i < 200 && counter.getCount() > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        BiManager.getInstance().logNamedEvent("WordDetailPage", "event-4713");
        deliverCaptures(app);
        for (int i = 0; i < 200 && db.getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        uploader.upload();
        for (int i = 0; i < 200 && outcomes.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[success]", outcomes.toString());
    }

    /** The common data of a log carries the device's network operator (its MCC and MNC) as MCC/MNC. */
    @Test
    public void commonDataCarriesTheNetworkOperatorAsMccMnc() {
        Application app = RuntimeEnvironment.getApplication();
        BICommonData common = CommonDataFactory.buildCommonData(app, "key");
        assertEquals(app.getSystemService(TelephonyManager.class).getNetworkOperator(), common.getMCCMNC());
    }

    /** A page is logged once it ends, as one page record from its start; an end with no start is dropped. */
    @Test
    public void pageIsStoredOnlyWhenItsEndMatchesAStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        BiManager.getInstance().pageEndInContext(new android.content.ContextWrapper(app));
        BiManager.getInstance().pageStart("ReaderPage");
        BiManager.getInstance().pageEnd("ReaderPage");
        deliverCaptures(app);
        BIJournalDBHelper db = BIJournalDBHelper.getInstance(app);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 200 && pages.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (BIJournalDBData row : db.queryPending(50)) {
                if (row.getActionType() == BILogType.ACTIVITY.getValue()) {
                    pages.add(row.getContent());
                }
            }
        }
        assertEquals(pages.toString(), 1, pages.size());
        assertTrue(pages.get(0), pages.get(0).contains("\"activityName\":\"ReaderPage\""));
    }

    /** A runnable posted through the journal's task handler and then removed does not run, and the count is back at zero. */
    @Test
    public void removedRunnableDoesNotRunAndTheCountIsBackAtZero() {
        BusyCounter counter = new BusyCounter();
        TaskHandler handler = new TaskHandler(counter, Looper.getMainLooper());
        final boolean[] ran = {false};
        Runnable task = () -> ran[0] = true;
        handler.postDelayed(task, 1000);
        handler.removeCallback(task);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ran[0]);
        assertEquals(0, counter.getCount());
    }

    /** A message dispatched at once through the task handler is handled, and the count is back at zero. */
    @Test
    public void dispatchedMessageLeavesTheCountAtZero() {
        BusyCounter counter = new BusyCounter();
        final boolean[] handled = {false};
        TaskHandler handler = new TaskHandler(counter, Looper.getMainLooper()) {
            @Override
            protected void onHandleMessage(Message message) {
                handled[0] = true;
            }
        };
        handler.dispatchMessage(handler.obtainMessageWithWhat(1));
        assertTrue(handled[0]);
        assertEquals(0, counter.getCount());
    }

    /** A message that the task handler's callback consumes still leaves the count at zero. */
    @Test
    public void messageConsumedByTheCallbackLeavesTheCountAtZero() {
        BusyCounter counter = new BusyCounter();
        TaskHandler handler = new TaskHandler(counter, Looper.getMainLooper(), msg -> true);
        handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, counter.getCount());
    }

    /** An upload listener that hands on "success" or "failure" as each outcome comes. */
    public static AbstractJournalUpload.UploadResultListener<Serializable, Object> outcomeListener(Consumer<String> outcome) {
        return new AbstractJournalUpload.UploadResultListener<Serializable, Object>() {
            @Override
            public void onSuccess(int taskId, Serializable data, Object result) {
                outcome.accept("success");
            }

            @Override
            public void onFailure(int taskId, Serializable data, Object result) {
                outcome.accept("failure");
            }
        };
    }
}
