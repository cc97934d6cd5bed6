package analytics;

import android.content.Context;

import com.quavivik.bisdk.model.ModelParams;
import com.quavivik.framework.bi.BiTracker;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The BI agent's static calls that BiHandlerImpl makes. Each hands on to the BI SDK through the
 * built-in tracker ({@link BiTracker#DEFAULT}): scenes are page views and named events, activity
 * resume and pause are page start and end, the login type and the user id are the SDK's user id.
 */
public final class BiFacade {

    private static final BiTracker SDK = BiTracker.DEFAULT;

    private BiFacade() {
    }

    public static void start(Context context) {
        SDK.deprecatedNoOp(context);
    }

    public static void bindLoginType(String loginType) {
        SDK.setUserId(loginType);
    }

    public static void bindUserId(String userId) {
        SDK.setUserId(userId);
    }

    public static void onEvent(String contextName, String eventId) {
        SDK.logEvent(contextName, eventId);
    }

    public static void onEventWithExtras(String contextName, String eventId, HashMap<String, String> params) {
        SDK.logEventWithExtras(contextName, eventId, params);
    }

    public static void onEventWithJson(String contextName, String eventId, JSONObject json) {
        SDK.logEventWithJson(contextName, eventId, json);
    }

    public static void onRangedEvent(String contextName, String eventId, long startTime, long endTime) {
        SDK.logRangedEvent(contextName, eventId, startTime, endTime);
    }

    public static void onRangedEventWithExtras(String contextName, String eventId, Long startTime, Long endTime,
                                               HashMap<String, String> params) {
        SDK.logRangedEventWithExtras(contextName, eventId, startTime, endTime, params);
    }

    public static void onTimedEvent(String contextName, String eventId, long duration) {
        SDK.logTimedEvent(contextName, eventId, duration);
    }

    public static void onError(String className, int module, String message, HashMap<String, String> params) {
        SDK.logErrorEvent(className, module, message, params);
    }

    public static void onDetailedEvent(String contextName, String module, String errorInfo, String eventName,
                                       String errorId, String className, ModelParams params) {
        SDK.logDetailedEvent(contextName, module, errorInfo, eventName, errorId, className, params.getParams());
    }

    public static void onSceneStart(String contextName, String pageId) {
        SDK.logPageView(contextName, pageId);
    }

    public static void onSceneEnd(String contextName, String category) {
        SDK.logNamedEvent(contextName, category);
    }

    public static void onSceneEndWithExtras(String contextName, String category, HashMap<String, String> params) {
        SDK.logNamedEventWithExtras(contextName, category, params);
    }

    public static void onResumeActivity(String name) {
        SDK.pageStart(name);
    }

    public static void onPauseActivity(String name) {
        SDK.pageEnd(name);
    }

    public static void onPauseActivityWithExtras(String name, HashMap<String, String> params) {
        SDK.pageEndWithExtras(name, params);
    }

    public static void onSharePlatform(String contextName, String platform) {
        SDK.logSharePlatform(contextName, platform);
    }

    public static void onShare(String contextName, String platform, String shareId) {
        SDK.logShareEvent(contextName, platform, shareId);
    }

    public static void onShareDetailed(String contextName, String eventType, String eventId,
                                       HashMap<String, String> params) {
        SDK.logShareEventDetailed(contextName, eventType, eventId, params);
    }

    public static void sendLogFile(Context context, String file) {
        SDK.sendLogFile(context, file);
    }
}
