/*
 * Builds one BI page-view event at a time through a shared singleton and sends it. init or
 * initWithParams starts a fresh event, addParam adds entries, and send forwards the event to
 * BiManager and clears it. The remaining methods pass activity and fragment lifecycle calls on to
 * BiManager.
 */
package com.quavivik.account.bi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;

/**
 * 上报bi的工具助手类
 */
public final class BiTracker {
    private final String tag = "BIUtils";
    private static BiTracker instance = null;
    private EventParams params;

    private BiTracker() {

    }

    /**
     * Creation is lazy and unsynchronised. All callers share the one pending event, so an init
     * from elsewhere before send replaces it.
     */
    public static BiTracker getInstance() {
        if (instance == null) {
            instance = new BiTracker();
        }
        return instance;
    }

    /**
     * This is ignored when no event is pending, e.g. after send() or before any init.
     */
    public BiTracker addParam(String key, String value) {
        if (params != null) {
            params.addParam(key, value);
        }
        return this;
    }

    public BiTracker init(Context context, String eventKey) {
        return initWithParams(context, eventKey, null, null);
    }

    /**
     * Replaces any unsent event. If k or v is null or empty, nothing is added, which is how init
     * passes null, null.
     */
    public BiTracker initWithParams(Context context, String eventKey, String k, String v) {
        params = new EventParams(context, eventKey);
        params.addParam(k, v);
        return this;
    }

    public void send() {
        if (params == null) {
            return;
        }

        Log.i(tag, params.toString());
        BiManager.getInstance().logPageViewWithExtrasInContext(params.getContext(), params.getEventKey(), params.getParams());
        // Clearing makes a second send() a no-op and releases the held Context.
        params = null;
    }

    private class EventParams {
        private Context context;
        private String eventKey;
        private HashMap<String, String> params;

        EventParams(Context context, String eventKey) {
            this.context = context;
            this.eventKey = eventKey;
            this.params = new HashMap<>();
        }

        void addParam(String k, String v) {
            // TextUtils.isEmpty treats null and "" alike, so addParam("result", "") is dropped. A
            // repeated key overwrites the earlier value.
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                this.params.put(k, v);
            }
        }

        public Context getContext() {
            return context;
        }

        public String getEventKey() {
            return eventKey;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        @Override
        public String toString() {
            return "mEventKey = "
                    + eventKey
                    + "  mEventParams = "
                    + (params != null ? params.toString() : "");
        }
    }

    /**
     * Both fragment hooks use the fragment's simple class name as the page or event name.
     */
    public void onFragmentPause(Activity activity, Fragment fragment) {
        BiManager.getInstance().logPageViewInContext(activity, fragment.getClass().getSimpleName());
    }

    public void onFragmentResume(Activity activity, Fragment fragment) {
        BiManager.getInstance().logNamedEventInContext(activity, fragment.getClass().getSimpleName());
    }

    public void onActivityPause(Activity activity) {
        BiManager.getInstance().pageEndInContext(activity);
    }

    public void onActivityResume(Activity activity) {
        BiManager.getInstance().pageStartInContext(activity);
    }
}
