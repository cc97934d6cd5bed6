/*
 * Implements BiTracker by forwarding each call to the static BiFacade, and for page start and end
 * calls also to MobclickAgent, so one tracker interface feeds both analytics back ends. Every call
 * runs inside a try/catch, so a failing back end never reaches the caller. Most failures are
 * printed and then passed to logBiException. The Context-taking variants use
 * context.getClass().getName() as the context name and otherwise behave like their String-based
 * counterparts. A few methods have empty bodies and record nothing.
 */
package com.quavivik.dict.framework.bi;

import android.content.Context;

import com.quavivik.bisdk.model.ModelParams;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.framework.bi.BiTracker;
import com.quavivik.pushsdk.PushSdkProvider;
import com.umeng.analytics.MobclickAgent;
import analytics.BiFacade;

import java.util.HashMap;

import org.json.JSONObject;

public class BiHandlerImpl implements BiTracker {

    /**
     * Tag for the debug lines written by the page, scene and user-binding calls; logBiException
     * uses its own "BI" tag instead.
     */
    private final static String TAG = "BIHandlerImpl";

    /**
     * Empty and not part of BiTracker, so calling it has no effect.
     */
    @Deprecated
    public void onContextInit(Context context) {

    }

    @Override
    public void logEvent(String contextName, String eventId) {

        try {
            // Both strings go to BiFacade unchanged; any exception stops here and is printed and
            // reported instead of thrown.
            BiFacade.onEvent(contextName, eventId);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void logEventInContext(Context context, String eventId) {
        try {
            // The context name is the context's fully qualified class name, so every instance of
            // one Activity class reports under the same name.
            BiFacade.onEvent(context.getClass().getName(), eventId);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logEventWithExtras(String contextName, String eventId, HashMap<String, String> params) {
        try {
            BiFacade.onEventWithExtras(contextName, eventId, params);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logRangedEvent(String contextName, String eventId, long startTime, long endTime) {
        try {
            // Start and end times pass through untouched; this method does no ordering or unit
            // check.
            BiFacade.onRangedEvent(contextName, eventId, startTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void logPageDurationInContext(Context context, String category, long startTime, long endTime) {
        try {
            // category takes the event-id slot of the ranged call, so a page duration is recorded
            // as a ranged event named after the category.
            BiFacade.onRangedEvent(context.getClass().getName(), category, startTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logRangedEventWithExtras(String contextName, String eventId, Long startTime, Long endTime,
            HashMap<String, String> params) {
        try {
            // The boxed Long times are passed through as they are, so a null start or end reaches
            // BiFacade unchanged.
            BiFacade.onRangedEventWithExtras(contextName, eventId, startTime, endTime, params);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }

    }

    @Override
    @Deprecated
    public void logTimedEventInContext(Context context, String eventId, long duration) {
        try {
            BiFacade.onTimedEvent(context.getClass().getName(), eventId, duration);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logTimedEvent(String contextName, String eventId, long duration) {
        try {
            BiFacade.onTimedEvent(contextName, eventId, duration);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void logTimedEventWithExtrasInContext(Context context, String eventId, Long duration, Long duration2,
            HashMap<String, String> params) {
        try {
            // duration and duration2 are sent as the start and end of a ranged event with extras,
            // not as one timed duration.
            BiFacade.onRangedEventWithExtras(context.getClass().getName(), eventId, duration, duration2, params);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logErrorEvent(String classname, int module, String errorMassge, HashMap<String, String> params) {

        try {
            // module is passed as an int here; BuriedPointReporter.reportError sends 100 through
            // this path, with its error id in the message slot.
            BiFacade.onError(classname, module, errorMassge, params);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logDetailedEvent(String contextName, String module, String errorInfo, String eventName, String errorId,
            String className, HashMap<String, String> map) {
        try {
            // The raw map is wrapped in a ModelParams built with the builder, because
            // onDetailedEvent takes that type and not a HashMap.
            BiFacade.onDetailedEvent(contextName, module, errorInfo, eventName, errorId, className,
                    ModelParams.builder().setParams(map).build());
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logException(String contextName, int module, Throwable t, HashMap<String, String> params) {
        // t must not be null, because getMessage runs outside any try; a null message is forwarded
        // as the error text.
        logErrorEvent(contextName, module, t.getMessage(), params);

    }

    @Override
    @Deprecated
    public void logPageViewInContext(Context context, String pageId) {
        try {
            LogUtils2.logDebug(TAG, "onSceneStart activity = " + context.getClass().getName());
            // Order matters: if BiFacade throws, the MobclickAgent page start below is skipped for
            // this call.
            BiFacade.onSceneStart(context.getClass().getName(), pageId);
            MobclickAgent.onPageStart(pageId);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logPageView(String contextName, String pageId) {
        try {
            LogUtils2.logDebug(TAG, "onSceneStart activity = " + contextName);
            BiFacade.onSceneStart(contextName, pageId);
            // pageId is the page name used by MobclickAgent, so the matching logNamedEvent or
            // pageEnd should pass the same string for the start and end to pair up.
            MobclickAgent.onPageStart(pageId);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void logPageViewWithExtrasInContext(Context context, String pageId, HashMap<String, String> params) {
        try {
            // With null params nothing is sent at all; otherwise a copy of params is passed, so
            // later changes the caller makes to its map do not affect what was handed over.
            if (null != params) {
                BiFacade.onEventWithExtras(context.getClass().getName(), pageId, new HashMap<String, String>(params));
            }

        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logSharePlatform(String contextName, String platform) {

        try {
            // Only the platform string is sent, with no share id or extras.
            BiFacade.onSharePlatform(contextName, platform);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void logSharePlatformInContext(Context context, String platform) {
        try {
            BiFacade.onSharePlatform(context.getClass().getName(), platform);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logShareEvent(String contextName, String platform, String shareID) {
        try {
            BiFacade.onShare(contextName, platform, shareID);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void logShareEventInContext(Context context, String platform, String shareID) {
        try {
            BiFacade.onShare(context.getClass().getName(), platform, shareID);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void logShareEventDetailed(String contextName, String eventType, String eventId, HashMap<String, String> params) {
        try {
            // eventType and eventId are forwarded as the first two values after the context name,
            // alongside params.
            BiFacade.onShareDetailed(contextName, eventType, eventId, params);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void logShareEventDetailedInContext(Context context, String platform, String shareID,
            HashMap<String, String> params) {
        try {
            BiFacade.onShareDetailed(context.getClass().getName(), platform, shareID, params);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    // 逻辑没有实现
    @Deprecated
    public void reportEventWithArgs(Context context, HashMap<String, String> params, String... key) {

    }

    /**
     * Calls BiFacade.start with the given context; a failure is only printed and is not passed to
     * logBiException.
     */
    @Override
    public void deprecatedNoOp(Context context) {

        try {
            BiFacade.start(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId to BiFacade.bindLoginType; exceptions are only printed, not reported.
     */
    @Override
    public void setUserId(String userId) {
        try {
            LogUtils2.logDebug(TAG, "bindLoginType");
            BiFacade.bindLoginType(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the string parameter as the user id in BiFacade and then in the push SDK using the
     * application-wide context; if BiFacade throws, the push binding is skipped.
     */
    @Override
    public void clearUserId(String context) {
        try {
            LogUtils2.logDebug(TAG, "bindUserId");
            BiFacade.bindUserId(context);
            PushSdkProvider.bindUserId(AppApplication.appContext, context);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    /**
     * The context parameter is not used; the push SDK always gets AppApplication.appContext.
     */
    @Deprecated
    public void bindUserIdWithContext(Context context, String userId) {
        try {
            LogUtils2.logDebug(TAG, "bindUserId");
            BiFacade.bindUserId(userId);
            PushSdkProvider.bindUserId(AppApplication.appContext, userId);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    /**
     * date is forwarded as given; failures are printed only.
     */
    @Override
    public void sendLogFile(Context context, String date) {
        try {
            BiFacade.sendLogFile(context, date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a scene in BiFacade and the MobclickAgent page named by category, the counterpart of
     * logPageView.
     */
    @Override
    public void logNamedEvent(String contextName, String category) {
        try {
            LogUtils2.logDebug(TAG, "onSceneEnd activity = " + contextName);
            BiFacade.onSceneEnd(contextName, category);
            MobclickAgent.onPageEnd(category);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }

    }

    @Override
    public void logNamedEventWithExtras(String contextName, String category, HashMap<String, String> params) {
        try {
            LogUtils2.logDebug(TAG, "onSceneEnd activity = " + contextName + ", extra = " + params);

            // params appear in the debug line through HashMap.toString, so a null map logs as
            // "null" and is still forwarded.
            BiFacade.onSceneEndWithExtras(contextName, category, params);
            MobclickAgent.onPageEnd(category);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }

    }

    /**
     * Empty body: neither back end records anything.
     */
    @Override
    @Deprecated
    public void logNamedEventWithExtrasInContext(Context context, String category, HashMap<String, String> params) {
    }

    @Override
    @Deprecated
    public void logNamedEventInContext(Context context, String category) {
        try {
            LogUtils2.logDebug(TAG, "onSceneEnd activity = " + context.getClass().getName());
            BiFacade.onSceneEnd(context.getClass().getName(), category);
            MobclickAgent.onPageEnd(category);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }

    }

    /**
     * category serves as both the BiFacade activity name and the MobclickAgent page name, pairing
     * with pageEnd or pageEndWithExtras given the same string.
     */
    @Override
    public void pageStart(String category) {
        try {
            LogUtils2.logDebug(TAG, "onResumeActivity activity = " + category);
            BiFacade.onResumeActivity(category);
            MobclickAgent.onPageStart(category);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void pageStartInContext(Context context) {
        // Besides the page start, this also calls MobclickAgent.onResume for the context; BiFacade
        // gets the fully qualified class name while MobclickAgent gets the simple name, so
        // pageEndInContext must see the same class for both to match.
        try {
            LogUtils2.logDebug(TAG, "onResumeActivity activity = " + context.getClass().getName());
            BiFacade.onResumeActivity(context.getClass().getName());
            MobclickAgent.onResume(context);
            MobclickAgent.onPageStart(context.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }

    }

    @Override
    public void pageEnd(String category) {
        try {
            LogUtils2.logDebug(TAG, "onPauseActivity activity = " + category);
            // Mirror of pageStart: the same category string must be used for MobclickAgent to
            // close the page it opened.
            BiFacade.onPauseActivity(category);
            MobclickAgent.onPageEnd(category);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    public void pageEndWithExtras(String category, HashMap<String, String> params) {
        try {
            LogUtils2.logDebug(TAG, "onPauseActivity activity = " + category + ", extra = " + params);
            // Only BiFacade receives params; MobclickAgent just ends the page by category.
            BiFacade.onPauseActivityWithExtras(category, params);
            MobclickAgent.onPageEnd(category);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void pageEndInContext(Context context) {
        try {
            LogUtils2.logDebug(TAG, "onPauseActivity activity = " + context.getClass().getName());
            // Mirrors pageStartInContext: onPause pairs with its onResume, and the page name is
            // again the simple class name.
            BiFacade.onPauseActivity(context.getClass().getName());
            MobclickAgent.onPause(context);
            MobclickAgent.onPageEnd(context.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    /**
     * Empty body; neither back end is called.
     */
    @Override
    @Deprecated
    public void pageEndWithExtrasInContext(Context context, HashMap<String, String> params) {
    }

    @Override
    public void logEventWithJson(String contextName, String eventId, JSONObject jsonObj) {

        try {
            // The JSONObject reaches BiFacade as the same reference, with no copy made.
            BiFacade.onEventWithJson(contextName, eventId, jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }

    }

    @Override
    @Deprecated
    public void logEventWithJsonInContext(Context context, String eventId, JSONObject jsonObj) {
        try {
            BiFacade.onEventWithJson(context.getClass().getName(), eventId, jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
            logBiException(e.getMessage());
        }
    }

    /**
     * 打印bi异常同时上送异常
     * 
     * @param msg
     */
    private void logBiException(String msg) {
        // The message goes only to the local error log; the report sends the fixed text
        // "BIException", so what failed is visible only in the local log, and msg may be null when
        // the exception had no message.
        LogUtils2.logError("BI", msg);
        LogUtils2.reportMessage("BIException");
    }
}
