package o;

import android.content.Context;

import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;

import java.util.HashMap;

/**
 * The event reports that the dictionary and discovery tabs make under the name BuriedPointTracker
 * (lost package root): each hands on to {@link BuriedPointReporter}.
 */
public final class BuriedPointTracker {

    private BuriedPointTracker() {
    }

    public static void track(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        BuriedPointReporter.reportEvent(context, eventId, params);
    }

    public static void trackEvent(Context context, BuriedPointType eventId, HashMap<String, String> params) {
        BuriedPointReporter.reportEvent(context, eventId, params);
    }
}
