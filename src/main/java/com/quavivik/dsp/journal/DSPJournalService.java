/*
 * Android service that receives journal events and settings through Intents. Each static helper
 * starts the service with one action. init sets the app key, channel and user agent, updateConfig
 * changes channel and user agent, updateUserId sets the user id, and startCapture delivers a
 * DSPJournalInfo under EXTRA_EVENT_INFO. handleCommand stores the settings in static fields.
 * createCapture wires a capture, a store built with COUNT_UPPER_LIMIT_10000, and an uploader given
 * the app key and user agent. getAction and getCaptureKey tell the base class which action and
 * extra carry captured events.
 */
package com.quavivik.dsp.journal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.basejournal.JournalService;
import com.quavivik.basejournal.capture.CaptureHandler;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.journal.capture.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.store.DSPJournalStore;
import com.quavivik.dsp.journal.store.DSPStorePolicy;
import com.quavivik.dsp.journal.upload.DSPJournalUploadHandler;
import com.quavivik.dsp.journal.upload.DSPUploadPolicy;

public final class DSPJournalService extends JournalService {

    private static final String TAG = "quavivik:" + DSPJournalService.class.getSimpleName();

    public static final String ACTION_INIT = "com.quavivik.dsp.journal.init";
    public static final String ACTION_CAPTURE_DATA = "com.quavivik.dsp.journal.capture_data";
    public static final String ACTION_UPDATE_CONFIG = "com.quavivik.dsp.journal.update_config";
    public static final String ACTION_UPDATE_USERID = "com.quavivik.dsp.journal.update_userid";

    public static final String EXTRA_APPKEY = "extra_appkey";
    public static final String EXTRA_CHANNEL = "extra_channel";
    public static final String EXTRA_USER_AGENT = "extra_user_agent";
    public static final String EXTRA_USERID = "extra_userid";
    public static final String EXTRA_EVENT_INFO = "extra_dsp_journal_event_info";

    /**
     * These settings are static, so they outlive a single service instance but not the process,
     * and createCapture and the log lines read them.
     */
    private static String appKey;
    private static String channel;
    private static String userAgent;
    private static long userId;

    private DSPJournalStore store;
    private DSPJournalUploadHandler uploader;
    private DSPJournalCapture capture;

    /**
     * A null context or null event sends nothing. Any Throwable from startService is printed and
     * swallowed, so callers never see a failure.
     */
    public static void startCapture(Context context, DSPJournalInfo event) {
        if (context != null && event != null) {
            try {
                context.startService(new Intent(context, DSPJournalService.class)
                        .setAction(ACTION_CAPTURE_DATA)
                        .putExtra(EXTRA_EVENT_INFO, event));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void init(Context context, String appKey, String channel, String userAgent) {
        // An empty app key skips the start entirely, which leaves any earlier key in place.
        if (context != null && !TextUtils.isEmpty(appKey)) {
            try {
                context.startService(new Intent(context, DSPJournalService.class)
                        .setAction(ACTION_INIT)
                        .putExtra(EXTRA_APPKEY, appKey)
                        .putExtra(EXTRA_CHANNEL, channel)
                        .putExtra(EXTRA_USER_AGENT, userAgent));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void updateConfig(Context context, String channel, String userAgent) {
        if (context != null) {
            try {
                context.startService(new Intent(context, DSPJournalService.class)
                        .setAction(ACTION_UPDATE_CONFIG)
                        .putExtra(EXTRA_CHANNEL, channel)
                        .putExtra(EXTRA_USER_AGENT, userAgent));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other helpers, this one catches Exception rather than Throwable, so an Error
     * still propagates.
     */
    public static void updateUserId(Context context, long userId) {
        if (context != null) {
            try {
                context.startService(new Intent(context, DSPJournalService.class)
                        .setAction(DSPJournalService.ACTION_UPDATE_USERID)
                        .putExtra(EXTRA_USERID, userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public DSPJournalService() {
    }

    @Override
    protected String getAction() {
        return ACTION_CAPTURE_DATA;
    }

    @Override
    protected String getCaptureKey() {
        return EXTRA_EVENT_INFO;
    }

    @Override
    protected CaptureHandler createCapture(BusyCounter busyCounter) {
        // Uploader配置上传策略
        uploader = new DSPJournalUploadHandler(getApplicationContext(), busyCounter, DSPUploadPolicy.DEFAULT, null);
        // appKey and userAgent are copied at construction, and handleCommand updates only the
        // static fields, not this uploader. If createCapture runs before an init intent is
        // handled, the uploader gets null here.
        uploader.setAppKey(appKey).setUserAgent(userAgent);

        // Store配置存储策略
        store = new DSPJournalStore(getApplicationContext(), busyCounter, DSPStorePolicy.COUNT_UPPER_LIMIT_10000, uploader);
        capture = new DSPJournalCapture(busyCounter, store);
        return capture;
    }

    @Override
    protected void onInit() {
        DspLogger.logInfoTagged(TAG, "onCreated:::" + appKey + ":" + channel + ":" + userId
                + ":" + channel);
    }

    @Override
    protected void handleCommand(Intent intent, int startArgs) {
        String action = intent.getAction();
        if (ACTION_INIT.equals(action)) {
            // A missing extra replaces the field with null. For example, an update sent with a
            // null user agent clears userAgent.
            appKey = intent.getStringExtra(EXTRA_APPKEY);
            channel = intent.getStringExtra(EXTRA_CHANNEL);
            userAgent = intent.getStringExtra(EXTRA_USER_AGENT);
        } else if (ACTION_UPDATE_CONFIG.equals(action)) {
            channel = intent.getStringExtra(EXTRA_CHANNEL);
            userAgent = intent.getStringExtra(EXTRA_USER_AGENT);
        } else if (ACTION_UPDATE_USERID.equals(action)) {
            // A missing extra sets userId to 0.
            userId = intent.getLongExtra(EXTRA_USERID, 0);
        }
        DspLogger.logInfoTagged(TAG, "onHandlerIntent:::" + appKey + ":" + channel + ":" + userId
                + ":" + channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
