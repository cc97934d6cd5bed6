/*
 * Contract of the BI analytics service that app code reaches through BIInject. It covers setup
 * (init, channel, user id, upload url, extras), session start and end, and tracking calls that
 * take a BIData built by its nested builders. The one default method, reportRequest, turns an HTTP
 * call record into a logEvent call, so an implementation receives it through logEvent alone.
 */
package com.quavivik.bisdk.api;

import android.content.Context;

import com.quavivik.bisdk.api.model.ApiResponse;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;

import java.io.File;
import callback.ResultCallback;

public interface BIApi {

    String getSdkVersion();

    void init(Context context);

    void setChannel(String channel);

    void putExtra(String key, String value);

    BICommonData getCommonData(Context context);

    BIExtraData getExtraData(Context context);

    void setUserId(String userId);

    String getUserId();

    void uploadFile(Context context, String eventID, File file, ResultCallback<ApiResponse> resultCallback);

    void trackEvent(Context context, BIData data);

    void trackPage(Context context, BIData data);

    void trackAction(Context context, BIData data);

    void trackError(Context context, BIData data);

    void startSession(Context context);

    void endSession(Context context);

    void sendEvent(String path, BIData data);

    void logEvent(Context context, String eventID, long count, long duration, String eventLabel, int journalType, String activityName, String extraData);

    void setCurrentActivity(String name);

    String getSessionId();

    /**
     * BIInject calls this on every fetch of the api, passing the key the caller asked for.
     */
    void setSessionId(String sessionId);

    void setUploadUrl(String url);

    /**
     * Records one call of the app's own HTTP API (trace id, start and end time, url, status, method
     * and the error message or raw answer) as a BI event of the api's journal.
     */
    default void reportRequest(Context context, String traceId, long startTime, long endTime, String url,
                               int statusCode, String method, String message) {
        // Example: a GET of /user from 1000 to 1250 with status 200 and message OK becomes
        // logEvent with id api_request, count 1, duration 250, label "GET /user", journal type 0,
        // the trace id in the activity name slot and extra "200 OK"; an end time before the start
        // gives a negative duration, passed on unchanged.
        logEvent(context, "api_request", 1, endTime - startTime, method + " " + url, 0, traceId,
                statusCode + " " + message);
    }

}
