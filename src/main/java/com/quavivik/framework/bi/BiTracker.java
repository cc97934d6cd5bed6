/*
 * Defines the set of analytics calls, plus a built-in implementation, DEFAULT, that turns each
 * call into a BIData record and hands it to the API returned by BIInject.getApi(). In DEFAULT,
 * most methods taking a Context return silently on null and otherwise pass the context's runtime
 * class name as the first argument of the matching name-based method. Several name-based methods
 * funnel into one builder method: logShareEvent and logSharePlatform into logShareEventDetailed,
 * logNamedEvent into logNamedEventWithExtras, pageEnd into pageEndWithExtras, and logException
 * into logErrorEvent. String maps are copied entry by entry into a fresh BIExtraData before
 * building. DEFAULT keeps no fields of its own; any state lives behind BIInject.getApi().
 */
package com.quavivik.framework.bi;

import android.content.Context;

import com.quavivik.bisdk.api.BIInject;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.common.util.Logger;
import com.quavivik.restvolley.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public interface BiTracker {
    void logPageViewInContext(Context context, String pageName);

    void logPageViewWithExtrasInContext(Context context, String pageName, HashMap<String, String> extras);

    void logPageDurationInContext(Context context, String pageName, long duration, long time);

    void logErrorEvent(String pageName, int errorCode, String msg, HashMap<String, String> extras);

    void logShareEventInContext(Context context, String actionData, String platform);

    void logException(String pageName, int errorCode, Throwable throwable, HashMap<String, String> extras);

    /**
     * DEFAULT ignores pageId and tracks the page under pageName, the second argument.
     */
    void logPageView(String pageId, String pageName);

    void sendLogFile(Context context, String uploadToken);

    void logEvent(String eventId, String label);

    void logEventWithExtras(String eventId, String labelId, HashMap<String, String> extras);

    void logRangedEvent(String eventId, String label, long eventCount, long eventDuration);

    void setUserId(String userId);

    void pageStartInContext(Context context);

    void pageEndInContext(Context context);

    void pageStart(String pageName);

    void logNamedEventWithExtrasInContext(Context context, String eventId, HashMap<String, String> extras);

    /**
     * In DEFAULT, actionData is stored under "platform" and pageId under "link".
     */
    void logShareEventDetailed(String pageName, String actionData, String pageId, HashMap<String, String> extras);

    void logShareEvent(String pageName, String pageId, String actionData);

    void logDetailedEvent(String pageName, String eventType, String pageId, String dataType, String eventName, String eventData, HashMap<String, String> extras);

    void logNamedEventInContext(Context context, String eventId);

    void deprecatedNoOp(Context context);

    void clearUserId(String userDesc);

    void logNamedEventWithExtras(String pageName, String eventId, HashMap<String, String> extras);

    void logShareEventDetailedInContext(Context context, String actionData, String platform, HashMap<String, String> extras);

    void logSharePlatform(String pageName, String platform);

    void logTimedEventWithExtrasInContext(Context context, String eventId, Long eventCount, Long eventDuration, HashMap<String, String> extras);

    void logEventWithJson(String eventId, String label, JSONObject extras);

    void logNamedEvent(String pageName, String eventId);

    void logTimedEventInContext(Context context, String eventId, long eventDuration);

    void logSharePlatformInContext(Context context, String platform);

    void logRangedEventWithExtras(String eventId, String label, Long eventCount, Long eventDuration, HashMap<String, String> extras);

    void pageEndWithExtrasInContext(Context context, HashMap<String, String> extras);

    void logEventInContext(Context context, String eventId);

    void pageEnd(String pageName);

    void logTimedEvent(String eventId, String label, long eventDuration);

    void pageEndWithExtras(String pageName, HashMap<String, String> extras);

    void logEventWithJsonInContext(Context context, String eventId, JSONObject extras);

    /**
     * Stateless implementation used as BiManager's starting tracker. Each method builds a fresh
     * BIData and looks up BIInject.getApi() on every call.
     */
    BiTracker DEFAULT = new BiTracker() {
        @Override
        public void logPageViewInContext(Context context, String pageName) {
            // The class name fills logPageView's first slot, which is discarded, so
            // logPageViewInContext(activity, "Home") tracks "Home".
            if (context != null){
                logPageView(context.getClass().getName(), pageName);
            }
        }

        @Override
        public void logPageViewWithExtrasInContext(Context context, String pageName, HashMap<String, String> extras) {
            if (context != null){
                // Sent as an event rather than a page record: the class name is the builder's
                // first argument and pageName its second.
                logEventWithExtras(context.getClass().getName(), pageName, extras);
            }
        }

        @Override
        public void logPageDurationInContext(Context context, String pageName, long duration, long time) {
            if (context != null){
                // Only duration reaches the record; time is not passed on.
                logTimedEvent(context.getClass().getName(), pageName, duration);
            }
        }

        @Override
        public void logErrorEvent(String pageName, int errorCode, String msg, HashMap<String, String> extras) {
            // A null map yields empty extra data rather than an error.
            BIExtraData data = new BIExtraData();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.get(key));
                }
            }
            // msg is stored as the stacktrace text and errorCode as its decimal string, so 100
            // becomes "100".
            BIData biData = new BIData.ErrorBuilder(pageName)
                    .withStacktrace(msg)
                    .withExtraData(data)
                    .withErrorProjectType(String.valueOf(errorCode))
                    .getBiData();
            BIInject.getApi().trackError(null, biData);
        }

        @Override
        public void logShareEventInContext(Context context, String actionData, String platform) {
            if (context != null){
                logShareEvent(context.getClass().getName(), actionData, platform);
            }
        }

        @Override
        public void logException(String pageName, int errorCode, Throwable throwable, HashMap<String, String> extras) {
            // Only the throwable's message is recorded, as stacktrace text; the stack frames
            // themselves are not passed.
            logErrorEvent(pageName, errorCode, throwable.getMessage(), extras);
        }

        @Override
        public void logPageView(String pageId, String pageName) {
            // pageId is not used; the record is keyed by pageName alone.
            BIInject.getApi().trackPage(null, new BIData.SimpleBuilder(pageName).getBiData());
        }

        @Override
        public void sendLogFile(Context context, String uploadToken) {
            // uploadToken is treated as a file path. This is the only call here that hands the
            // Context itself to the API.
            BIData biData = new BIData.FileBuilder(context, new File(uploadToken)).getBiData();
            BIInject.getApi().trackEvent(context, biData);
        }

        @Override
        public void logEvent(String eventId, String label) {
            // eventId and label become the builder's two constructor arguments, with no extra
            // data.
            BIData biData = new BIData.EventBuilder(eventId, label).getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void logEventWithExtras(String pageName, String eventId, HashMap<String, String> extras) {
            BIExtraData data = new BIExtraData();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.get(key));
                }
            }
            // The page name is the builder's first argument and eventId its second, with the
            // copied map as event data.
            BIData biData = new BIData.EventBuilder(pageName, eventId)
                    .withEventData(data)
                    .getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void logRangedEvent(String eventId, String label, long eventCount, long eventDuration) {
            // Count and duration are primitives here, so they always have a value, unlike
            // logRangedEventWithExtras.
            BIData biData = new BIData.EventBuilder(eventId, label)
                    .withCount(eventCount)
                    .withDuration(eventDuration)
                    .getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void setUserId(String userId) {
            BIInject.getApi().setUserId(userId);
        }

        @Override
        public void pageStartInContext(Context context) {
            if (context != null){
                // The runtime class name of the context, such as an activity class, serves as the
                // page name.
                pageStart(context.getClass().getName());
            }
        }

        @Override
        public void pageEndInContext(Context context) {
            if (context != null){
                // Ends the page under the same class-name key that pageStartInContext uses.
                pageEnd(context.getClass().getName());
            }
        }

        @Override
        public void pageStart(String pageName) {
            // Only sets the API's current activity name; no record is built. A page record is sent
            // at pageEnd, through pageEndWithExtras.
            BIInject.getApi().setCurrentActivity(pageName);
        }

        @Override
        public void logNamedEventWithExtrasInContext(Context context, String eventId, HashMap<String, String> extras) {
            if (context != null){
                logNamedEventWithExtras(context.getClass().getName(), eventId, extras);
            }
        }

        @Override
        public void logShareEventDetailed(String pageName, String actionData, String pageId, HashMap<String, String> extras) {
            // The two fixed keys are written first and extras are added after them.
            BIExtraData data = new BIExtraData();
            data.put("platform", actionData);
            data.put("link", pageId);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.get(key));
                }
            }
            // The event id "300001" and type "3000" are fixed values used for every share event.
            BIData biData = new BIData.EventBuilder(pageName, "300001")
                    .withEventData(data)
                    .withEventType("3000")
                    .getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void logShareEvent(String pageName, String pageId, String actionData) {
            // Values keep their positions, so pageId lands in "platform" and actionData in "link".
            logShareEventDetailed(pageName, pageId, actionData, null);
        }

        @Override
        public void logDetailedEvent(String pageName, String eventType, String pageId, String dataType, String eventName, String eventData, HashMap<String, String> extras) {
            // The map goes into extra data, while eventData is parsed from JSON text into
            // BIExtraData for the event data.
            BIExtraData data = new BIExtraData();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.get(key));
                }
            }
            // pageId is the event builder's second argument, dataType becomes the trigger count
            // and eventName the label.
            BIData biData = new BIData.EventBuilder(pageName, pageId)
                    .withEventType(eventType)
                    .withEventTriggerCount(dataType)
                    .withEventLabel(eventName)
                    .withEventData(JsonUtils.fromJson(eventData, BIExtraData.class))
                    .withExtraData(data)
                    .getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void logNamedEventInContext(Context context, String eventId) {
            if (context != null){
                logNamedEvent(context.getClass().getName(), eventId);
            }
        }

        @Override
        public void deprecatedNoOp(Context context) {
            // Nothing is tracked.
            Logger.log("Deprecated, empty implementation.");
        }

        @Override
        public void clearUserId(String userDesc) {
            // userDesc is ignored; the user id is cleared by setting it to null.
            BIInject.getApi().setUserId(null);
        }

        @Override
        public void logNamedEventWithExtras(String pageName, String eventId, HashMap<String, String> extras) {
            BIExtraData data = new BIExtraData();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.get(key));
                }
            }
            // Uses ParentBuilder keyed by eventId, with the extras merged in.
            BIData biData = new BIData.ParentBuilder(eventId)
                    .mergeExtraData(data)
                    .getBiData();
            // Unlike the other sends here, pageName goes as the first argument of sendEvent
            // instead of null.
            BIInject.getApi().sendEvent(pageName, biData);
        }

        @Override
        public void logShareEventDetailedInContext(Context context, String actionData, String platform, HashMap<String, String> extras) {
            if (context != null){
                // The class name becomes the share's page name, and the remaining values keep
                // their positions.
                logShareEventDetailed(context.getClass().getName(), actionData, platform, extras);
            }
        }

        @Override
        public void logSharePlatform(String pageName, String platform) {
            // Only "platform" carries a value; "link" is null and there are no extras.
            logShareEventDetailed(pageName, platform, null, null);
        }

        @Override
        public void logTimedEventWithExtrasInContext(Context context, String eventId, Long eventCount, Long eventDuration, HashMap<String, String> extras) {
            // The class name becomes the ranged event's eventId, and this method's eventId becomes
            // its label.
            if (context != null){
                // Count, duration and extras are all passed on to the ranged event.
                logRangedEventWithExtras(context.getClass().getName(), eventId, eventCount, eventDuration, extras);
            }
        }

        @Override
        public void logEventWithJson(String eventId, String label, JSONObject extras) {
            // Keys come from the JSONObject's iterator, and each value is read with getString.
            BIExtraData data = new BIExtraData();
            if (extras != null) {
                Iterator<String> keys = extras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        data.put(key, extras.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            BIData biData = new BIData.EventBuilder(eventId, label)
                    .withEventData(data)
                    .getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void logNamedEvent(String pageName, String eventId) {
            // Same as the extras variant with a null map, which leaves the extra data empty.
            logNamedEventWithExtras(pageName, eventId, null);
        }

        @Override
        public void logTimedEventInContext(Context context, String eventId, long eventDuration) {
            if (context != null){
                // The class name becomes the timed event's eventId and eventId its label.
                logTimedEvent(context.getClass().getName(), eventId, eventDuration);
            }
        }

        @Override
        public void logSharePlatformInContext(Context context, String platform) {
            if (context != null){
                // The class name becomes the page name of a share event that carries only
                // "platform".
                logSharePlatform(context.getClass().getName(), platform);
            }
        }

        @Override
        public void logRangedEventWithExtras(String eventId, String label, Long eventCount, Long eventDuration, HashMap<String, String> extras) {
            BIExtraData data = new BIExtraData();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.get(key));
                }
            }
            // The boxed count and duration go to the builder as given, including null.
            BIData biData = new BIData.EventBuilder(eventId, label)
                    .withEventData(data)
                    .withCount(eventCount)
                    .withDuration(eventDuration)
                    .getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void pageEndWithExtrasInContext(Context context, HashMap<String, String> extras) {
            if (context != null){
                // The class name is the page name of the page record, and extras are attached.
                pageEndWithExtras(context.getClass().getName(), extras);
            }
        }

        @Override
        public void logEventInContext(Context context, String eventId) {
            if (context != null){
                // The class name is used as the eventId and the given eventId as the label.
                logEvent(context.getClass().getName(), eventId);
            }
        }

        @Override
        public void pageEnd(String pageName) {
            // Ends the page with empty extra data.
            pageEndWithExtras(pageName, null);
        }

        @Override
        public void logTimedEvent(String eventId, String label, long eventDuration) {
            // Only duration is set; there is no count or extra data.
            BIData biData = new BIData.EventBuilder(eventId, label)
                    .withDuration(eventDuration)
                    .getBiData();
            BIInject.getApi().sendEvent(null, biData);
        }

        @Override
        public void pageEndWithExtras(String pageName, HashMap<String, String> extras) {
            // Sends the page record through trackPage, the same call logPageView uses, but with
            // extras attached.
            BIExtraData data = new BIExtraData();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.get(key));
                }
            }
            BIData biData = new BIData.SimpleBuilder(pageName)
                    .withExtraData(data)
                    .getBiData();
            BIInject.getApi().trackPage(null, biData);
        }

        @Override
        public void logEventWithJsonInContext(Context context, String eventId, JSONObject extras) {
            if (context != null) {
                // The class name becomes eventId and eventId becomes label before the JSON values
                // are copied.
                logEventWithJson(context.getClass().getName(), eventId, extras);
            }
        }
    };
}
