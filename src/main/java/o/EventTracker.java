package o;

import android.content.Context;

import com.quavivik.dict.framework.bi.BuriedPointReporter;

import java.util.HashMap;

/** Reports the league page's events (lost package root) through {@link BuriedPointReporter}. */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(Context context, EventType type, HashMap<String, String> args) {
        BuriedPointReporter.onEvent(context, type.type, args);
    }
}
