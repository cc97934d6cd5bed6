package o;

import android.content.Context;

import com.quavivik.dict.framework.bi.BuriedPointErrorType;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.bi.BuriedPointTypeInt;

import java.util.HashMap;

/**
 * The event and error reports that the word-detail and translate screens make under the name
 * BuriedPointManager (lost package root): each hands on to {@link BuriedPointReporter}.
 */
public final class BuriedPointManager {

    private BuriedPointManager() {
    }

    public static void track(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        BuriedPointReporter.reportEvent(context, eventId, params);
    }

    public static void track(Context context, BuriedPointTypeInt eventId, HashMap<String, String> params) {
        BuriedPointReporter.reportIntEvent(context, eventId, params);
    }

    public static void track(Context context, BuriedPointErrorType module, String errorId, String errorInfo) {
        BuriedPointReporter.reportError(context, module, errorId, errorInfo);
    }

    public static void trackEvent(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        BuriedPointReporter.reportEvent(context, eventId, params);
    }

    public static void onEvent(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        BuriedPointReporter.reportEvent(context, eventId, params);
    }

    public static void record(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        BuriedPointReporter.reportEvent(context, eventId, params);
    }

    public static void record(Context context, BuriedPointErrorType module, String errorId, String errorInfo) {
        BuriedPointReporter.reportError(context, module, errorId, errorInfo);
    }

    public static void trackError(Context context, BuriedPointErrorType module, String errorId, String errorInfo) {
        BuriedPointReporter.reportError(context, module, errorId, errorInfo);
    }
}
