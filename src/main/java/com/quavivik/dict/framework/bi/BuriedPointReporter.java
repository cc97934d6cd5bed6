/*
 * Static helpers that turn app-level enum or string ids into calls on BiManager's tracker, logging
 * ids and parameters first. Most entry points return silently when context is null and catch
 * exceptions from the tracker. The context's class name serves as the context name. The trailing
 * methods are aliases that funnel into reportEvent or reportIntEvent.
 */
package com.quavivik.dict.framework.bi;

import android.content.Context;

import com.quavivik.bisdk.analytics.constant.EVENT_ID;
import com.quavivik.bisdk.analytics.constant.EVENT_TYPE;
import com.quavivik.bisdk.model.builder.ErrorInfo;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;
import java.util.Map;

public class BuriedPointReporter {

    private static final String TAG = "BuriedPointOnEvent";

    /**
     * 
     * 错误信息上报 ( 非数字型 )
     * 
     * @param context
     * @param module   错误类型
     * @param errorId   错误对应id
     * @param errorInfo  错误信息
     */
    public static void reportError(Context context, BuriedPointErrorType module, String errorId,
            String errorInfo) {

        // Returns before logging anything when there is no context to take a class name from.
        if (context == null) {
            return;
        }
        LogUtils2.logError("buried","errorCode : " + module.getErrorCode());
        try {
            // Module and code are turned into decimal strings; for WORD_NO_DATA these are "1" and
            // "-10004", packed with errorInfo into the error map.
            HashMap<String, String> map = ErrorInfo.buildErrorMap(module.getModule() + "", module.getErrorCode() + "",
                    errorInfo);
            // The module argument is always 100 here; errorId takes the error-message slot and the
            // enum's own module travels only inside the map.
            BiManager.getInstance().logErrorEvent(context.getClass().getName(), 100, errorId, map);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, e.getMessage(), e);
            LogUtils2.reportMessage("BIException");
        }
    }

    /**
     * 上报信息(非数字型)来存在自定义事件
     * 
     * @param context
     * @param eventId  上传事件id
     * @param params  事件参数
     */
    public static void reportEvent(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        if (context == null) {
            return;
        }
        LogUtils2.logInfo("buried", eventId.getStringId());

        // 判断参数是否为空,为空直接上传,不为空根据参数自定义
        try {
            // A null map sends a logNamedEvent with only the string id, while any non-null map,
            // even an empty one, sends an event with extras.
            if (params == null) {
                BiManager.getInstance().logNamedEvent(context.getClass().getName(), eventId.getStringId());
            } else {
                if (!params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        LogUtils2.logInfo("buried params", entry.getKey() + " : " + entry.getValue());
                    }
                }

                BiManager.getInstance().logEventWithExtras(context.getClass().getName(), eventId.getStringId(), params);
            }
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, e.getMessage(), e);
        }
    }

    /**
     * 数字型id上报数据
     * 
     * @param context
     * @param eventId 事件id:上传的参数
     * @param params  事件参数
     */
    public static void reportIntEvent(Context context, BuriedPointTypeInt eventId, HashMap<String, String> params) {
        // Unlike reportEvent, params must not be null, because isEmpty is called on it directly
        // and outside any try.
        if (context == null) {
            return;
        }
        LogUtils2.logInfo("buried", "int  bi : " + eventId);
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogUtils2.logInfo("buried params", entry.getKey() + " : " + entry.getValue());
            }
        }
        // Share success and failure take dedicated tracker calls outside any try, so their
        // exceptions reach the caller; every other id, SOCIAL_SHARE_CANCEL included, takes the
        // default branch.
        switch (eventId) {

        case SOCIAL_SHARE_SUCCESS:
            BiManager.getInstance().logShareEventDetailedInContext(context, null, null, params);
            break;
        case SOCIAL_SHARE_FAIL:
            // The failure is sent as a detailed event typed with the social event type and the
            // share-fail event id.
            BiManager.getInstance().logDetailedEventInContext(context, params, EVENT_TYPE.T_SOCIAL.toString(),
                    EVENT_ID.ID_SHARE_FAIL.toString());
            break;
        default:
            try {
                // eventId.toString() yields the numeric id as text, so SCHEME_BOOT_UP is sent as
                // "6000".
                BiManager.getInstance().logEventWithExtras(context.getClass().getName(), eventId.toString(), params);
            } catch (Exception e) {
                LogUtils2.logErrorWithStack(TAG, e.getMessage(), e);
            }
        }

    }

    /**
     * 根据事件id直接上报事件
     * 
     * @param context
     * @param eventId
     * @param params
     */
    public static void reportEventById(Context context, String eventId, HashMap<String, String> params) {

        if (context == null) {
            return;
        }
        LogUtils2.logInfo("buried", eventId);
        try {
            // The raw string id is forwarded as given, so the caller supplies the exact event
            // name.
            BiManager.getInstance().logEventWithExtras(context.getClass().getName(), eventId, params);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, e.getMessage(), e);
        }
    }
    /**
     * report, onEvent, buryPoint and cdpReportEvent all call reportEvent with the same arguments
     * and add no behaviour of their own.
     */
    public static void report(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        reportEvent(context, eventId, params);
    }

    public static void onEvent(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        reportEvent(context, eventId, params);
    }

    public static void buryPoint(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        reportEvent(context, eventId, params);
    }

    public static void cdpReportEvent(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        reportEvent(context, eventId, params);
    }

    /**
     * Alias for reportIntEvent with the same non-null params rule.
     */
    public static void onIntEvent(Context context, BuriedPointTypeInt eventId, HashMap<String, String> params) {
        reportIntEvent(context, eventId, params);
    }
}
