/*
 * Holds the single process-wide BIApi and hands it out, falling back to a no-op implementation
 * that only logs a warning when nothing was registered. Callers register with registerBIApi or
 * registerBIApiWithSession, then fetch with getApi or getApiFor. Both fetches go through the
 * synchronized selectApi, which pushes a session key into the returned api. A separate static
 * session string is kept apart from the api's own session.
 */
package com.quavivik.bisdk.api;

import android.content.Context;

import com.quavivik.bisdk.api.model.ApiResponse;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;

import java.io.File;
import java.util.HashMap;
import callback.ResultCallback;

public class BIInject {

    /**
     * Null until the first registration or fetch; a fetch with nothing registered sets it to
     * noopApi, and a later registerBIApi replaces that.
     */
    private BIApi api;
    /**
     * Created eagerly when the class loads, so the static methods never see a null instance.
     */
    private static volatile BIInject instance = new BIInject();
    private HashMap<String, BIApi> apiMap = new HashMap<>();
    private BIApi noopApi = new NoOpApi();
    /**
     * Set only by registerBIApiWithSession and read by getSessionId; it stays null until then and
     * is never pushed into the api.
     */
    private volatile static String sessionId;

    private BIApi getDefaultApi() {
        // Passes an empty key, so every getApi call hands the api that empty key through
        // setSessionId.
        return selectApi("");
    }

    /**
     * Synchronized so that the fallback assignment and the setSessionId call run for one caller at
     * a time.
     */
    private synchronized BIApi selectApi(String key) {
        if (api == null) {
            api = noopApi;
        }
        api.setSessionId(key);
        return api;
    }

    public static String getSessionId() {
        return sessionId;
    }
    /**
     * Gives an empty string when nothing is stored under bi_session_save.
     */
    public static String getSavedSession(Context context){
        return PreferenceHelper.getInstance(context).getString("bi_session_save", "");
    }

    public static void registerBIApi(BIApi api) {
        instance.setApi(api);
    }

    /**
     * Registers first, then sets the static session; the api's own session only changes on the
     * next fetch.
     */
    public static void registerBIApiWithSession(BIApi api, String session) {
        registerBIApi(api);
        sessionId = session;
    }

    public static BIApi getApi() {
        return instance.getDefaultApi();
    }
    public static BIApi getApiFor(String session) {
        return instance.selectApi(session);
    }

    private BIInject() {}

    private void setApi(BIApi api) {
        this.api = api;
    }

    /**
     * Every method logs the same warning and returns null where it has a result, except two:
     * getSdkVersion silently returns an empty string, and setSessionId does nothing, so selectApi
     * can call it on each fetch without logging. reportRequest is not overridden and so warns
     * through logEvent.
     */
    private static class NoOpApi implements BIApi {
        private void warnNotInitialized() {
            Logger.log("Maybe you do not use BIInject.getInstance.registerBIApi.");
        }

        @Override
        public void init(Context context) {
            warnNotInitialized();
        }

        @Override
        public void setChannel(String channel) {
            warnNotInitialized();
        }

        @Override
        public void logEvent(Context context, String eventID, long count, long duration, String eventLabel, int journalType, String activityName, String extraData) {
            warnNotInitialized();
        }

        @Override
        public BIExtraData getExtraData(Context context) {
            warnNotInitialized();
            return null;
        }

        @Override
        public void putExtra(String key, String value) {
            warnNotInitialized();
        }

        @Override
        public String getSdkVersion() {
            return "";
        }

        @Override
        public void setUserId(String userId) {
            warnNotInitialized();
        }

        @Override
        public String getUserId() {
            warnNotInitialized();
            return null;
        }

        @Override
        public void uploadFile(Context context, String eventID, File file, ResultCallback<ApiResponse> resultCallback) {
            warnNotInitialized();
        }

        @Override
        public void trackEvent(Context context, BIData data) {
            warnNotInitialized();
        }

        @Override
        public void trackPage(Context context, BIData data) {
            warnNotInitialized();
        }

        @Override
        public void trackAction(Context context, BIData data) {
            warnNotInitialized();
        }

        @Override
        public void trackError(Context context, BIData data) {
            warnNotInitialized();

        }

        @Override
        public void startSession(Context context) {
            warnNotInitialized();

        }

        @Override
        public void endSession(Context context) {
            warnNotInitialized();
        }

        @Override
        public void sendEvent(String path, BIData data) {
            warnNotInitialized();
        }

        @Override
        public void setCurrentActivity(String name) {
            warnNotInitialized();
        }

        @Override
        public String getSessionId() {
            warnNotInitialized();
            return null;
        }

        @Override
        public void setSessionId(String sessionId) {

        }

        @Override
        public void setUploadUrl(String url) {
            warnNotInitialized();
        }

        @Override
        public BICommonData getCommonData(Context context) {
            warnNotInitialized();
            return null;
        }
    }
}
