/*
 * Forwards analytics calls from anywhere in the app to one replaceable BiTracker, which starts as
 * BiTracker.DEFAULT. Callers reach the shared instance through getInstance(). setTracker swaps the
 * delegate, and each method reads the current tracker at call time, so a swap applies from the
 * next call on. Methods taking a Context return silently on a null context before the tracker sees
 * anything. Most other methods pass their arguments through unchanged; logModuleError packs its
 * strings into a map first, and the deprecated logDetailedEventInContext unpacks positional
 * varargs first.
 */
package com.quavivik.framework.bi;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BiManager {
    /**
     * Created eagerly at class load. The constructor is public, so other instances can exist, and
     * each holds its own tracker.
     */
    private static BiManager INSTANCE = new BiManager();

    public static BiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts as DEFAULT so calls work before any setTracker. It never becomes null, because
     * setTracker ignores null.
     */
    private BiTracker tracker = BiTracker.DEFAULT;

    public BiManager() {

    }

    /**
     * A null argument keeps the previous tracker instead of clearing it, so there is no way to
     * detach a tracker once set.
     */
    public void setTracker(BiTracker tracker) {
        if (tracker != null) {
            this.tracker = tracker;
        }
    }

    /**
     * Same guard as every *InContext method here: a null context drops the call without reaching
     * the tracker.
     */
    public void pageStartInContext(Context context) {
        if (context != null){
            this.tracker.pageStartInContext(context);
        }
    }

    public void pageStart(String pageName) {
        this.tracker.pageStart(pageName);
    }

    public void setUserId(String userId){
        this.tracker.setUserId(userId);
    }

    /**
     * The Context is not used, so this behaves exactly like clearUserId(userDesc).
     */
    @Deprecated
    public void clearUserIdDeprecated(Context context, String userDesc) {
        tracker.clearUserId(userDesc);
    }

    public void clearUserId(String userDesc) {
        tracker.clearUserId(userDesc);
    }

    /**
     * With DEFAULT this only writes a log message.
     */
    public void deprecatedNoOp(Context context) {
        this.tracker.deprecatedNoOp(context);
    }

    public void logNamedEventInContext(Context context, String eventId) {
        if (context != null){
            this.tracker.logNamedEventInContext(context, eventId);
        }
    }

    public void logNamedEventWithExtrasInContext(Context context, String eventId, HashMap<String, String> extras) {
        if (context != null){
            this.tracker.logNamedEventWithExtrasInContext(context, eventId, extras);
        }
    }

    public void logNamedEvent(String pageName, String eventId) {
        this.tracker.logNamedEvent(pageName, eventId);
    }

    public void logNamedEventWithExtras(String pageName, String eventId, HashMap<String, String> extras) {
        this.tracker.logNamedEventWithExtras(pageName, eventId, extras);
    }

    public void logPageViewInContext(Context context, String pageName){
        if (context != null){
            this.tracker.logPageViewInContext(context, pageName);
        }
    }

    /**
     * Arguments go on in this order. DEFAULT.logPageView discards its first argument and tracks
     * the second, so logPageView("Home", "p1") records "p1".
     */
    public void logPageView(String pageName, String pageId) {
        this.tracker.logPageView(pageName, pageId);
    }

    /**
     * Both values go to the tracker as given, without the null-context guard used elsewhere.
     * DEFAULT reads uploadToken as a file path.
     */
    public void sendLogFile(Context context, String uploadToken) {
        this.tracker.sendLogFile(context, uploadToken);
    }

    public void logErrorEvent(String pageName, int errorCode, String msg, HashMap<String, String> extras) {
        this.tracker.logErrorEvent(pageName, errorCode, msg, extras);
    }

    public void logException(String pageName, int errorCode, Throwable throwable, HashMap<String, String> extras) {
        this.tracker.logException(pageName, errorCode, throwable, extras);
    }

    public void logModuleError(
            String pageName,
            String prefix,
            String errorCode,
            String extras) {
        // Builds a three-entry map under fixed keys "module", "error_code" and "error_info" from
        // prefix, errorCode and extras.
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("module", prefix);
        eventData.put("error_code", errorCode);
        eventData.put("error_info", extras);
        // An empty or null pageName becomes "null_context", and the code is always 100 with an
        // empty message. For example, ("", "net", "E1", "timeout") becomes
        // logErrorEvent("null_context", 100, "", {module=net, error_code=E1, error_info=timeout}).
        logErrorEvent(
                TextUtils.isEmpty(pageName) ? "null_context" : pageName,
                100,
                "",
                eventData
        );
    }

    public void logEventInContext(Context context, String eventId){
        if (context != null){
            this.tracker.logEventInContext(context, eventId);
        }
    }

    public void logTimedEventInContext(Context context, String eventId, long eventDuration) {
        if (context != null){
            this.tracker.logTimedEventInContext(context, eventId, eventDuration);
        }
    }

    public void logPageDurationInContext(Context context, String pageName, long duration, long time) {
        if (context != null){
            this.tracker.logPageDurationInContext(context, pageName, duration, time);
        }
    }

    /**
     * Count and duration are boxed Longs and may be null; they are forwarded unchanged.
     */
    public void logTimedEventWithExtrasInContext(Context context, String eventId, Long eventCount, Long eventDuration, HashMap<String, String> extras) {
        if (context != null){
            this.tracker.logTimedEventWithExtrasInContext(context, eventId, eventCount, eventDuration, extras);
        }
    }

    public void logPageViewWithExtrasInContext(Context context, String pageName, HashMap<String, String> extras) {
        if (context != null){
            this.tracker.logPageViewWithExtrasInContext(context, pageName, extras);
        }
    }

    public void logEventWithJsonInContext(Context context, String eventId, JSONObject extras) {
        if (context != null){
            this.tracker.logEventWithJsonInContext(context, eventId, extras);
        }
    }

    @Deprecated
    public void logDetailedEventInContext(Context context, HashMap<String, String> extras, String... args) {
        if (context != null){
            // Positions map as [0] eventType, [1] subEvent, [2] eventId, [3] label, [4] eventArgs.
            // Missing positions stay null and entries past index 4 are ignored.
            String eventId = null, label = null, eventType = null, subEvent = null, eventArgs = null;
            if (args != null){
                eventType = args.length > 0 ? args[0] : null;
                subEvent = args.length > 1 ? args[1] : null;
                eventId = args.length > 2 ? args[2] : null;
                label = args.length > 3 ? args[3] : null;
                eventArgs = args.length > 4 ? args[4] : null;
            }
            // The context's class name is the page name. subEvent, eventId, label and eventArgs
            // fill the pageId, dataType, eventName and eventData slots, so args ("click", "btn")
            // give eventType "click", pageId "btn", and nulls for the rest.
            this.tracker.logDetailedEvent(context.getClass().getName(), eventType, subEvent, eventId, label, eventArgs, extras);
        }
    }

    public void logEvent(String pageName, String eventId) {
        this.tracker.logEvent(pageName, eventId);
    }

    public void logTimedEvent(String pageName, String eventId, long eventDuration) {
        this.tracker.logTimedEvent(pageName, eventId, eventDuration);
    }

    public void logRangedEvent(String pageName, String eventId, long eventCount, long eventDuration) {
        this.tracker.logRangedEvent(pageName, eventId, eventCount, eventDuration);
    }

    /**
     * eventId and subEvent fill the tracker's eventId and label parameters.
     */
    public void logRangedEventWithExtras(String eventId, String subEvent, Long eventCount, Long eventDuration, HashMap<String, String> extras) {
        this.tracker.logRangedEventWithExtras(eventId, subEvent, eventCount, eventDuration, extras);
    }

    public void logDetailedEvent(String pageName, String eventType, String pageId, String dataType, String eventName, String eventData, HashMap<String, String> extras) {
        this.tracker.logDetailedEvent(pageName, eventType, pageId, dataType, eventName, eventData, extras);
    }

    public void logEventWithExtras(String pageName, String eventId, HashMap<String, String> extras) {
        this.tracker.logEventWithExtras(pageName, eventId, extras);
    }

    public void logEventWithJson(String eventId, String label, JSONObject extras) {
        this.tracker.logEventWithJson(eventId, label, extras);
    }

    public void pageEndInContext(Context context) {
        if (context != null){
            this.tracker.pageEndInContext(context);
        }
    }

    public void pageEndWithExtrasInContext(Context context, HashMap<String, String> extras) {
        if (context != null){
            this.tracker.pageEndWithExtrasInContext(context, extras);
        }
    }

    public void pageEnd(String pageName) {
        this.tracker.pageEnd(pageName);
    }

    public void pageEndWithExtras(String pageName, HashMap<String, String> extras) {
        this.tracker.pageEndWithExtras(pageName, extras);
    }

    public void logSharePlatformInContext(Context context, String platform) {
        if (context != null){
            this.tracker.logSharePlatformInContext(context, platform);
        }
    }

    /**
     * With DEFAULT, actionData ends up under the "platform" key and platform under "link", because
     * the values keep their positions through logShareEvent into logShareEventDetailed.
     */
    public void logShareEventInContext(Context context, String actionData, String platform) {
        if (context != null) {
            this.tracker.logShareEventInContext(context, actionData, platform);
        }
    }

    public void logShareEventDetailedInContext(Context context, String actionData, String platform, HashMap<String, String> extras) {
        if (context != null) {
            this.tracker.logShareEventDetailedInContext(context, actionData, platform, extras);
        }
    }

    /**
     * With DEFAULT this becomes a share event with "platform" set, "link" null and no extras.
     */
    public void logSharePlatform(String pageName, String platform) {
        this.tracker.logSharePlatform(pageName, platform);
    }

    /**
     * With DEFAULT, pageId is stored under "platform" and actionId under "link"; for example
     * ("Main", "wx", "L1") gives platform=wx and link=L1.
     */
    public void logShareEvent(String pageName, String pageId, String actionId) {
        this.tracker.logShareEvent(pageName, pageId, actionId);
    }

    public void logShareEventDetailed(String pageName, String pageId, String actionId, HashMap<String, String> extras) {
        this.tracker.logShareEventDetailed(pageName, pageId, actionId, extras);
    }
}
