/*
 * Routes analytics requests into one Android service. The static helpers wrap each request in an
 * Intent with an action and an extra, and startServiceSafely either starts the service or, while
 * JournalServiceBinder reports a pending bind, queues the Intent there. getAction and
 * getCaptureKey tell the base JournalService which action and extra carry BIJournalData, and
 * createCapture builds the chain of PageMatchCapture, BIJournalStore and JournalUploader.
 * handleCommand covers the user id, login type, init and session actions. Bound clients send
 * Intents through a Messenger whose handler replays them through onStart.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quavivik.basejournal.JournalService;
import com.quavivik.basejournal.capture.CaptureHandler;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.common.util.Logger;
import com.quavivik.journalbi.journal.capture.PageMatchCapture;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.journalbi.journal.helper.SessionHelper;
import com.quavivik.journalbi.journal.oaid.OaidManager;
import com.quavivik.journalbi.journal.policy.BIStorePolicy;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import com.quavivik.journalbi.journal.store.BIJournalStore;
import com.quavivik.journalbi.journal.upload.JournalUploader;
import com.quavivik.journalbi.journal.util.BILogger;
import com.quavivik.journalbi.journal.util.ContextHolder;
import com.quavivik.journalbi.journal.util.LogFileCleaner;
import com.quavivik.journalbi.journal.util.LoginPreferences;
import com.quavivik.journalbi.journal.util.ProcessUtils;

import oaid.OaidListener;

public class BIJournalService extends JournalService<BIJournalData> {
    private static final String TAG = "BIJournalService";

    /**
     * action: 初始化服务
     */
    public static final String ACTION_INIT                  = "action_init";

    /**
     * action: 更新会话id
     */
    public static final String ACTION_SESSION               = "action_session";

    /**
     * action: BI 日志
     */
    public static final String ACTION_BI_JOURNAL_INFO       = "com.quavivik.bi.journal.capture_data";

    /**
     * extra: BI 日志
     */
    public static final String EXTRA_BI_JOURNAL_INFO        = "extra_bi_journal_event_info";

    /**
     * action: 绑定用户 ID
     */
    public static final String ACTION_BIND_USER_ID          = "action_bind_user_id";

    /**
     * action: 绑定登录方式
     */
    public static final String ACTION_BIND_LOG_TYPE         = "action_bind_login_type";

    /**
     * extra: 用户 ID
     */
    public static final String EXTRA_USER_ID                = "extra_key_user_id";

    /**
     * extra: 登录方式
     */
    public static final String EXTRA_LOG_TYPE               = "extra_key_login_type";

    /**
     * Extra that carries the session id for ACTION_SESSION. updateSession drops null or empty ids
     * before sending.
     */
    public static final String EXTRA_SESSION_ID             = "extra_key_session_id";

    /**
     * 更新会话 id
     * @param context 上下文
     * @param sessionId 会话 ID
     */
    public static void updateSession(Context context, String sessionId) {
        if (context == null || TextUtils.isEmpty(sessionId)) {
            return;
        }
        startServiceSafely(context, new Intent(context, BIJournalService.class)
                .setAction(ACTION_SESSION)
                .putExtra(EXTRA_SESSION_ID, sessionId));
        BILogger.logError("updateSession:" + sessionId);
    }

    /**
     * The event travels as an Intent extra, so BIJournalData must be a type that putExtra accepts,
     * either Parcelable or Serializable. A null context or null data is ignored without any log.
     */
    public static void captureData(Context context, BIJournalData data) {
        if (context == null || data == null) {
            return;
        }

        startServiceSafely(context, new Intent(context, BIJournalService.class)
                .setAction(ACTION_BI_JOURNAL_INFO)
                .putExtra(EXTRA_BI_JOURNAL_INFO, data));
        BILogger.logError("capture:" + data.getEventID());
    }

    /**
     * 绑定用户 ID
     * @param context 上下文
     * @param userId 用户 ID
     */
    public static void bindUserId(Context context, String userId) {
        if (context == null) {
            return;
        }

        // Only a null user id is dropped; an empty one is still sent and stored, unlike
        // updateSession, which drops empty session ids.
        if (userId == null) {
            return;
        }

        startServiceSafely(context, new Intent(context, BIJournalService.class)
                .setAction(ACTION_BIND_USER_ID)
                .putExtra(EXTRA_USER_ID, userId));
    }

    /**
     * 绑定登录方式
     * @param context 上下文
     * @param loginType 登录方式
     */
    public static void bindLoginType(Context context, String loginType) {
        if (context == null) {
            return;
        }

        // As in bindUserId, only null is dropped, so an empty login type is still stored.
        if (loginType == null) {
            return;
        }

        startServiceSafely(context, new Intent(context, BIJournalService.class)
                .setAction(ACTION_BIND_LOG_TYPE)
                .putExtra(EXTRA_LOG_TYPE, loginType));
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Logger.i(TAG, "bi sdk init, context: " + context.getPackageName());
        // Switches to the application context before handing it to ContextHolder, so a passed
        // Activity is not the object that gets held.
        context = context.getApplicationContext();
        ContextHolder.getInstance().setContext(context);

        // The data process deletes old temp logs and initializes BICountHelper, while the main
        // process calls registerLifecycle on JournalServiceBinder. Every process, including any
        // other, still sends ACTION_INIT and starts the OAID lookup.
        if (ProcessUtils.isDataProcess(context)) {
            LogFileCleaner.deleteOldVersionTempLogs();
            BICountHelper.init(context.getApplicationContext());
        } else if (ProcessUtils.isMainProcess(context)) {
            BILogger.logError("init service compat. process=" + ProcessUtils.getCurrentProcessName(context));
            JournalServiceBinder.getInstance().registerLifecycle();
        }

        startServiceSafely(context, new Intent(context, BIJournalService.class).setAction(ACTION_INIT));
        // The listener is added before getDeviceIds is called, so it is in place before the lookup
        // begins.
        OaidManager.getInstance().addListener(oaidListener);
        OaidManager.getInstance().getDeviceIds(context);
    }

    /**
     * A single static listener shared by all init calls. An available OAID is passed to
     * DeviceInfoHelper.setCustomChannel, while an unavailable one is only logged.
     */
    private static OaidListener oaidListener = new OaidListener() {
        @Override
        public void onOaidUnavailable(boolean supported) {
            Logger.i(TAG, "OAID isSupport=" + supported);
        }

        @Override
        public void onOaidAvailable(String oaid) {
            DeviceInfoHelper.setCustomChannel(oaid);
        }
    };

    /**
     * Any exception from queueing or from startService, such as a refused background start, is
     * swallowed, so the request is dropped without notice.
     */
    private static void startServiceSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        try {
            if (JournalServiceBinder.getInstance().isBindPending()) {
                Logger.log("startServiceSafely compat...........");
                JournalServiceBinder.getInstance().enqueueIntent(intent);
            } else {
                Logger.log("startServiceSafely startService start........... current version : " + Build.VERSION.SDK_INT);
                context.startService(intent);
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Gives every stage the same BusyCounter. PageMatchCapture wraps a BIJournalStore using the
     * default store policy, and the store is given a JournalUploader using the 30-second upload
     * policy.
     */
    @Override
    protected CaptureHandler<BIJournalData> createCapture(BusyCounter counter) {
        JournalUploader uploader = new JournalUploader(getApplicationContext(),
                counter,
                BIUploadPolicy.PER_30_SECONDS,
                null);

        BIJournalStore store = new BIJournalStore(getApplicationContext(), counter, BIStorePolicy.DEFAULT, uploader);

        return new PageMatchCapture(counter, store);
    }

    /**
     * This action and the capture key match what captureData puts into its Intent.
     */
    @Override
    protected String getAction() {
        return ACTION_BI_JOURNAL_INFO;
    }

    @Override
    protected String getCaptureKey() {
        return EXTRA_BI_JOURNAL_INFO;
    }

    @Override
    protected void onInit() {
        Logger.i(TAG, "onCreated. obj=" + this);
    }

    /**
     * Handles the non-event actions. The user id and login type go to LoginPreferences and the
     * session id goes to SessionHelper, while ACTION_INIT needs nothing beyond the service being
     * started. Unknown actions are ignored, and getStringExtra gives null when the extra is
     * absent.
     */
    @Override
    protected void handleCommand(Intent intent, int startId) {
        String action = intent.getAction();
        Logger.i(TAG, "onHandleOtherIntent, action: " + action);

        if (ACTION_BIND_USER_ID.equals(action)) {
            String userId = intent.getStringExtra(EXTRA_USER_ID);
            LoginPreferences.setUserId(userId);
        } else if (ACTION_BIND_LOG_TYPE.equals(action)) {
            String loginType = intent.getStringExtra(EXTRA_LOG_TYPE);
            LoginPreferences.setLoginType(loginType);
        } else if (ACTION_INIT.equals(action)) {
            // 初始化无需额外处理
        } else if (ACTION_SESSION.equals(action)) {
            String sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
            SessionHelper.getInstance().setSessionId(sessionId);
        }
    }

    /**
     * Bound clients send Messages to this Messenger. Because IntentHandler is built without a
     * Looper argument, it uses the Looper of the thread constructing the service.
     */
    private Messenger messenger = new Messenger(new IntentHandler());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(TAG, "onBind. obj=" + this);
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "service destroy.");
    }

    public class IntentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only Messages whose obj is an Intent are replayed through onStart, with startId -1;
            // all other Messages are ignored.
            if (msg.obj instanceof Intent) {
                onStart((Intent) msg.obj, -1);
            }
        }
    }
}
