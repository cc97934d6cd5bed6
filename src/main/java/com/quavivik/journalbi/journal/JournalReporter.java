/*
 * Builds BIJournalData records for app start-up, page start and end, session pause and resume,
 * errors, error codes, plain and custom events, file uploads and HTTP traces, and hands each one
 * to the inherited enqueue method. Each public sender tags its record with a BIAction and an app
 * key. The shorter variants only look up a default key through DeviceInfoHelper and delegate to a
 * WithKey or Full method. Pause and resume also update SessionHelper before enqueueing, and
 * onCapture forwards records to BIJournalService.captureData, using the ContextHolder context when
 * none is given. One shared instance is reached through getInstance.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.basejournal.capture.CaptureReporter;
import com.quavivik.bisdk.analytics.constant.EVENT_TYPE;
import com.quavivik.bisdk.api.model.BIAction;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.journalbi.journal.helper.SessionHelper;
import com.quavivik.journalbi.journal.util.ContextHolder;
import com.quavivik.journalbi.journal.util.JournalLogBuilder;

/**
 * 上报BI数据的
 * 匹配页面上报的.
 * 会话统计上报
 */
public class JournalReporter extends CaptureReporter<BIJournalData, String> {

    /**
     * Private so that the only instance is the one created by getInstance.
     */
    private JournalReporter() {
    }

    /**
     * volatile so a thread that reads the reference outside the lock also sees a fully constructed
     * object.
     */
    private static volatile JournalReporter instance;

    /**
     * 获取单例
     * 
     * @return JournalReporter
     */
    public static JournalReporter getInstance() {
        // Double-checked locking: the unlocked test skips synchronization once the instance
        // exists, and the second test inside the lock stops two racing threads from each creating
        // one.
        if (null == instance) {
            synchronized (JournalReporter.class) {
                if (null == instance) {
                    instance = new JournalReporter();
                }
            }
        }

        return instance;
    }

    public void sendCustomEvent(String name, String bizKey) {
        BIData data = new BIData.SimpleBuilder(name).getBiData();
        // Goes through sendResumeFull with no view, so the event is recorded as ON_RESUME with no
        // activity name, and the session for bizKey is restored as a side effect.
        this.getInstance().sendResumeFull(null, bizKey, data);
    }

    public void sendStartUpDefault() {
        Context context = ContextHolder.getInstance().getContext();
        sendStartUp(DeviceInfoHelper.getAppKey(context));
    }

    /**
     * 上报应用启动
     */
    public void sendStartUp(String bizKey) {
        BIJournalData data = new BIJournalData();
        data.setBIAction(BIAction.ON_START_UP);
        // An empty or null key is replaced by the key DeviceInfoHelper reports for the
        // ContextHolder context.
        if (TextUtils.isEmpty(bizKey)) {
            Context context = ContextHolder.getInstance().getContext();
            bizKey = DeviceInfoHelper.getAppKey(context);
        }
        data.setAppKey(bizKey);

        // No context is passed here; onCapture substitutes the ContextHolder context when it
        // receives null.
        enqueue(null, data);
    }

    /**
     * UpLoad 日志上报
     * 
     * @param context context
     * @param data BIData
     */
    public void sendUploadFileDefault(Context context, BIData data) {
        sendUploadFile(context, DeviceInfoHelper.getAppKey(context), data);
    }

    /**
     * UpLoad 日志上报
     *
     * @param context context
     * @param appKey 业务标识符
     * @param data BIData
     */
    public void sendUploadFile(Context context, String appKey, BIData data) {
        // JournalLogBuilder converts the caller's BIData, and the action and key set afterwards
        // replace any values the conversion produced.
        BIJournalData biJournalData = JournalLogBuilder.toJournalData(context, data);
        biJournalData.setBIAction(BIAction.ON_UPLOAD_FILE);
        // An empty appKey falls back to the default key of the given context; sendErrorWithKey and
        // sendEventWithKey have no such fallback.
        biJournalData.setAppKey(TextUtils.isEmpty(appKey) ? DeviceInfoHelper.getAppKey(context) : appKey);
        enqueue(context, biJournalData);
    }

    /**
     * 注册业务Key.
     * 
     * @param bizKey 标识业务的唯一key
     */
    public void registerAppKey(String bizKey) {
        // Passes the key to BIJournalService.bindLoginType together with the ContextHolder
        // context.
        BIJournalService.bindLoginType(ContextHolder.getInstance().getContext(), bizKey);
    }

    /**
     * 注销业务Key
     * 
     * @param bizKey 标识业务的唯一key
     */
    public void unregisterAppKey(String bizKey) {
        // Passes the key to BIJournalService.bindUserId together with the ContextHolder context.
        BIJournalService.bindUserId(ContextHolder.getInstance().getContext(), bizKey);
    }

    @Override
    protected void onCapture(Context context, BIJournalData data, String... extras) {
        // Replacing a null context with the ContextHolder one is what lets the start-up and page
        // senders enqueue with null.
        BIJournalService.captureData(context == null ? ContextHolder.getInstance().getContext() : context, data);
    }

    /**
     * 异常信息的统计上报
     * 
     * @param view 上下文
     * @param data 具体信息介绍
     */
    public void sendError(Context view, BIData data) {
        // The default key is looked up from the ContextHolder context, not from view.
        sendErrorWithKey(view, DeviceInfoHelper.getAppKey(ContextHolder.getInstance().getContext()), data);
    }

    /**
     * 异常信息的统计上报
     * 
     * @param view 上下文
     * @param bizKey 标识业务的唯一key
     * @param data 具体信息介绍
     */
    public void sendErrorWithKey(Context view, String bizKey, BIData data) {
        BIJournalData biJournalData = JournalLogBuilder.toJournalData(view, data);
        biJournalData.setBIAction(BIAction.ON_ERROR);
        // The key is stored as given, so an empty bizKey is not replaced by a default here.
        biJournalData.setAppKey(bizKey);
        enqueue(view, biJournalData);

    }

    /**
     * 异常信息上报 errCode上报
     *
     * @param view 自定义事件来源
     * @param data BIData
     */
    public void sendErrorCode(Context view, BIData data) {
        // The default key is looked up from view itself, so view has to be a context
        // DeviceInfoHelper can read.
        sendErrorCodeWithKey(view, DeviceInfoHelper.getAppKey(view), data);
    }

    /**
     * 异常信息上报 errCode上报
     *
     * @param view 自定义事件来源
     * @param appKey 业务标识符
     * @param data BIData
     */
    public void sendErrorCodeWithKey(Context view, String appKey, BIData data) {
        BIJournalData biJournalData = JournalLogBuilder.toJournalData(view, data);
        biJournalData.setBIAction(BIAction.ON_ERROR_CODE);
        // Same empty-key fallback as sendUploadFile, again resolved from view.
        biJournalData.setAppKey(TextUtils.isEmpty(appKey) ? DeviceInfoHelper.getAppKey(view) : appKey);
        enqueue(view, biJournalData);

    }

    /**
     * 事件上报
     *
     * @param view 自定义事件来源
     * @param data BIData
     */
    public void sendEvent(Context view, BIData data) {
        sendEventWithKey(view, DeviceInfoHelper.getAppKey(view), data);
    }

    /**
     * 事件上报
     *
     * @param view 自定义事件来源
     * @param appKey 业务标识符
     * @param data BIData
     */
    public void sendEventWithKey(Context view, String appKey, BIData data) {
        BIJournalData biJournalData = JournalLogBuilder.toJournalData(view, data);
        biJournalData.setBIAction(BIAction.ON_EVENT);
        // appKey is stored as given, with no fallback for an empty value.
        biJournalData.setAppKey(appKey);
        enqueue(view, biJournalData);
    }

    /**
     * 仍然提供直接传入Activity的名称.
     *
     * @param activity activity name
     * @param data BIData
     */
    public void sendPageEnd(String activity, BIData data) {
        // activity is a name string rather than a Context, so the default key has to come from the
        // ContextHolder context.
        sendPageEndWithKey(activity, DeviceInfoHelper.getAppKey(ContextHolder.getInstance().getContext()), data);
    }

    /**
     * 仍然提供直接传入Activity的名称.
     *
     * @param activity activity name
     * @param bizKey 标识业务的唯一key
     * @param data BIData
     */
    public void sendPageEndWithKey(String activity, String bizKey, BIData data) {
        BIJournalData biLogData;
        // Without data an empty BIJournalData is used; with data, the conversion uses the
        // ContextHolder context because no context is passed in.
        if (null != data) {
            biLogData = JournalLogBuilder.toJournalData(ContextHolder.getInstance().getContext(), data);
        } else {
            biLogData = new BIJournalData();
        }

        biLogData.setBIAction(BIAction.ON_PAGE_END);
        // PageMatchCapture pairs this end record with a pending start record by this name, so it
        // must equal the name given to sendPageStart.
        biLogData.setActivityName(activity);
        biLogData.setAppKey(bizKey);
        // Enqueued with a null context, which onCapture resolves to the ContextHolder context.
        enqueue(null, biLogData);
    }

    /**
     * 对外提供的方法
     *
     * @param activity activity name
     * @param data BIData
     */
    public void sendPageStart(String activity, BIData data) {
        // Same default-key lookup as sendPageEnd; the activity name passed here is what a later
        // sendPageEnd must repeat to be matched.
        sendPageStartWithKey(activity, DeviceInfoHelper.getAppKey(ContextHolder.getInstance().getContext()), data);
    }

    /**
     * 对外提供的方法
     *
     * @param activity activity name
     * @param bizKey 标识业务的唯一key
     * @param data BIData
     */
    public void sendPageStartWithKey(String activity, String bizKey, BIData data) {
        BIJournalData biLogData;
        if (null != data) {
            biLogData = JournalLogBuilder.toJournalData(ContextHolder.getInstance().getContext(), data);
        } else {
            biLogData = new BIJournalData();
        }
        biLogData.setAppKey(bizKey);
        biLogData.setBIAction(BIAction.ON_PAGE_START);
        biLogData.setActivityName(activity);
        enqueue(null, biLogData);
    }

    /**
     * 结束会话
     * 
     * @param view 视图
     */
    public void sendPauseDefault(Context view) {
        // No BIData is passed, so sendPauseFull builds an empty record.
        sendPauseWithKey(view, DeviceInfoHelper.getAppKey(ContextHolder.getInstance().getContext()));
    }

    /**
     * 结束会话
     * 
     * @param view 视图
     * @param data BIData
     */
    public void sendPause(Context view, BIData data) {
        sendPauseFull(view, DeviceInfoHelper.getAppKey(ContextHolder.getInstance().getContext()), data);
    }

    /**
     * 结束会话
     * 
     * @param view 视图
     * @param bizKey 标识业务的唯一key
     */
    public void sendPauseWithKey(Context view, String bizKey) {
        sendPauseFull(view, bizKey, null);
    }

    /**
     * 结束会话
     * 
     * @param view 视图
     * @param bizKey 标识业务的唯一key
     * @param data BIData
     */
    public void sendPauseFull(Context view, String bizKey, BIData data) {
        // The session time is saved before the record is built, using the ContextHolder context
        // whatever view is.
        SessionHelper.getInstance().saveSessionTime(ContextHolder.getInstance().getContext());
        BIJournalData biLogData;
        if (null != data) {
            biLogData = JournalLogBuilder.toJournalData(view, data);
        } else {
            biLogData = new BIJournalData();
        }
        biLogData.setBIAction(BIAction.ON_PAUSE);
        biLogData.setAppKey(bizKey);
        // The activity name is the runtime class name of view; with a null view no name is set,
        // and PageMatchCapture can then only pair this record with a start record that also has no
        // name.
        if (null != view) {
            biLogData.setActivityName(view.getClass().getName());
        }
        enqueue(view, biLogData);
    }

    /*
     *  链路追踪采集
     *  @param context 上下文, 包名作为serviceName
     *  @param traceId 链路ID
     *  @param begin spans开启时间
     *  @param end spans结束时间
     *  @url http.url
     *  @statusCode http.status_code
     *  @method http.method
     *  @error span错误
     */
    public void sendTrace(Context context, String traceId, long begin, long end, String url,
            int statusCode, String method, String error) {
        BIExtraData extraData = new BIExtraData();
        String appName = context.getPackageName();
        // uri supplies http.path and http.host: for a URL whose path is /v1/items, http.path
        // becomes /v1/items.
        Uri uri = Uri.parse(url);
        // Writes one span as JSON text: url is the span name, traceId fills both traceId and
        // spanId without quotes, begin and end are logged as the cs and cr events, and
        // durationMicros is end minus begin, so begin 1000 and end 1250 give 250 in whatever unit
        // the caller used.
        extraData.put("trace",
                String.format("{\"host\":{\"serviceName\":\"%s\"}, \"spans\": [{\"begin\":%d,\"end\":%d,\"name\":\"%s\",\"traceId\":%s,\"spanId\":%s,\"exportable\":true,\"tags\":{\"http.path\":\"%s\",\"http.status_code\":%d,\"http.url\":\"%s\",\"http.method\":\"%s\",\"http.host\":\"%s\",\"error\":\"%s\"},\"logs\":[{\"timestamp\":%d,\"event\":\"cs\"},{\"timestamp\":%d,\"event\":\"cr\"}],\"durationMicros\":%d}]}",
                        appName, begin, end, url, traceId, traceId, uri.getPath(),
                        statusCode, url, method, uri.getHost(), error, begin, end, end - begin));
        // The JSON goes under the extra key "trace" of an event typed T_TRACE.
        BIData data = new BIData.EventBuilder(context, "trace")
                .withEventType(EVENT_TYPE.T_TRACE.toString()).withExtraData(extraData).getBiData();

        // Sent through sendEvent, so it is recorded as ON_EVENT with the default key of context.
        sendEvent(context, data);
    }

    /**
     * 恢复会话
     * 
     * @param view 视图
     */
    public void sendResumeDefault(Context view) {
        // Passes no BIData, so the resume record is empty apart from key, action and activity
        // name.
        sendResumeFull(view, DeviceInfoHelper.getAppKey(ContextHolder.getInstance().getContext()), null);
    }

    /**
     * 恢复会话
     * 
     * @param view 视图
     * @param data BIData
     */
    public void sendResume(Context view, BIData data) {
        sendResumeFull(view, DeviceInfoHelper.getAppKey(ContextHolder.getInstance().getContext()), data);
    }

    /**
     * 恢复会话
     * 
     * @param view 视图
     * @param bizKey 标识业务的唯一key
     */
    public void sendResumeWithKey(Context view, String bizKey) {
        sendResumeFull(view, bizKey, null);
    }

    /**
     * 恢复会话
     * 
     * @param view 视图
     * @param bizKey 标识业务的唯一key
     * @param data BIData
     */
    public void sendResumeFull(Context view, String bizKey, BIData data) {
        // The session is restored for bizKey before the record is built, using the ContextHolder
        // context rather than view.
        SessionHelper.getInstance().restoreSession((ContextHolder.getInstance().getContext()), bizKey);
        BIJournalData biLogData;
        if (null != data) {
            biLogData = JournalLogBuilder.toJournalData(view, data);
        } else {
            biLogData = new BIJournalData();
        }
        biLogData.setAppKey(bizKey);

        biLogData.setBIAction(BIAction.ON_RESUME);
        // PageMatchCapture uses this class name to hold the record as a pending page, which a
        // later pause from the same class will match.
        if (null != view) {
            biLogData.setActivityName(view.getClass().getName());
        }
        enqueue(view, biLogData);
    }

    /**
     * Looks up the default key from the ContextHolder context and delegates to sendCustomEvent, so
     * this event also goes out as ON_RESUME.
     */
    public void sendCustomEventDefault(String eventName) {
        Context context = ContextHolder.getInstance().getContext();
        this.sendCustomEvent(eventName, DeviceInfoHelper.getAppKey(context));
    }
}
