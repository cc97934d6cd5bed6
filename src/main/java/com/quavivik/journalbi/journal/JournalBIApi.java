package com.quavivik.journalbi.journal;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.api.BIApi;
import com.quavivik.bisdk.api.BuildConfig;
import com.quavivik.bisdk.api.model.ApiResponse;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.journalbi.journal.helper.SessionHelper;
import com.quavivik.journalbi.journal.upload.BILogUploader;
import com.quavivik.journalbi.journal.util.CommonDataFactory;
import com.quavivik.journalbi.journal.util.ContextHolder;
import com.quavivik.journalbi.journal.util.LoginPreferences;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.io.File;
import java.util.Map;

import callback.ResultCallback;

/**
 * The BI api the app registers with BIInject: each call becomes a record of the BI journal
 * (JournalReporter), which BIJournalService stores and uploads. The page named by
 * setCurrentActivity is started, and a tracked page ends it.
 */
public class JournalBIApi implements BIApi {
    private final BIExtraData extras = new BIExtraData();

    private static Context holderContext() {
        return ContextHolder.getInstance().getContext();
    }

    private static String appKey() {
        return DeviceInfoHelper.getAppKey(holderContext());
    }

    @Override
    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void init(Context context) {
        BIJournalService.init(context);
    }

    @Override
    public void setChannel(String channel) {
        DeviceInfoHelper.setCustomChannel(channel);
    }

    @Override
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    @Override
    public BICommonData getCommonData(Context context) {
        return CommonDataFactory.buildCommonData(context, DeviceInfoHelper.getAppKey(context));
    }

    @Override
    public BIExtraData getExtraData(Context context) {
        return extras;
    }

    @Override
    public void setUserId(String userId) {
        BIJournalService.bindUserId(holderContext(), userId == null ? "" : userId);
    }

    @Override
    public String getUserId() {
        return LoginPreferences.getUserId();
    }

    @Override
    public void uploadFile(Context context, String eventID, File file, final ResultCallback<ApiResponse> resultCallback) {
        BILogUploader.uploadCommonFile(context, eventID, file, new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse data, Map<String, String> headers, boolean cached, long time, String raw) {
                if (resultCallback != null) {
                    resultCallback.onNewResult(data);
                }
            }

            @Override
            public void onFail(int statusCode, ApiResponse data, Map<String, String> headers, boolean cached, long time, String error) {
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception(statusCode + ": " + error));
                }
            }
        });
    }

    @Override
    public void trackEvent(Context context, BIData data) {
        if (data.getUploadFile() != null) {
            JournalReporter.getInstance().sendUploadFile(context, appKey(), data);
        } else {
            JournalReporter.getInstance().sendEventWithKey(context, appKey(), data);
        }
    }

    @Override
    public void trackPage(Context context, BIData data) {
        JournalReporter.getInstance().sendPageEndWithKey(data.getActivityName(), appKey(), data);
    }

    @Override
    public void trackAction(Context context, BIData data) {
        JournalReporter.getInstance().sendEventWithKey(context, appKey(), data);
    }

    @Override
    public void trackError(Context context, BIData data) {
        JournalReporter.getInstance().sendErrorWithKey(context, appKey(), data);
    }

    @Override
    public void startSession(Context context) {
        JournalReporter.getInstance().sendResumeWithKey(context, appKey());
    }

    @Override
    public void endSession(Context context) {
        JournalReporter.getInstance().sendPauseWithKey(context, appKey());
    }

    /** path names the page the event belongs to, when the data does not. */
    @Override
    public void sendEvent(String path, BIData data) {
        if (data.getActivityName() == null) {
            data.setActivityName(path);
        }
        JournalReporter.getInstance().sendEventWithKey(null, appKey(), data);
    }

    @Override
    public void logEvent(Context context, String eventID, long count, long duration, String eventLabel,
                         int journalType, String activityName, String extraData) {
        BIData data = new BIData.EventBuilder(activityName, eventID)
                .withCount(count)
                .withDuration(duration)
                .withEventLabel(eventLabel)
                .withExtraData(TextUtils.isEmpty(extraData) ? null : JsonUtils.fromJson(extraData, BIExtraData.class))
                .getBiData();
        JournalReporter.getInstance().sendEventWithKey(context, appKey(), data);
    }

    @Override
    public void setCurrentActivity(String name) {
        JournalReporter.getInstance().sendPageStartWithKey(name, appKey(), null);
    }

    @Override
    public String getSessionId() {
        return SessionHelper.getInstance().getSessionId(holderContext());
    }

    /** BIInject passes "" on each plain lookup; the service keeps only a real id. */
    @Override
    public void setSessionId(String sessionId) {
        BIJournalService.updateSession(holderContext(), sessionId);
    }

    /** Logs go to the journal's own log host (journal.center.internal.JournalUploader). */
    @Override
    public void setUploadUrl(String url) {
    }
}
