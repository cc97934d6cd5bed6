package common;

import android.content.Context;
import android.os.SystemClock;

import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics of the module's screens: the time between a page's start and end is logged as
 * that page's duration.
 */
public final class PageStatistics {
    private static final PageStatistics INSTANCE = new PageStatistics();

    private final Map<String, Long> startTimes = new HashMap<>();

    public static PageStatistics getInstance() {
        return INSTANCE;
    }

    public void onPageStart(Context context, String pageName) {
        startTimes.put(pageName, SystemClock.elapsedRealtime());
    }

    /**
     * A page that was not started logs nothing.
     */
    public void onPageEnd(Context context, String pageName) {
        Long start = startTimes.remove(pageName);
        if (start != null) {
            BiManager.getInstance().logPageDurationInContext(context, pageName,
                    SystemClock.elapsedRealtime() - start, System.currentTimeMillis());
        }
    }
}
