package common;

import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;

/** Launch statistics of the welcome screen: each launch is logged to BI with its launch type. */
public final class StatisticsReporter {

    private StatisticsReporter() {
    }

    public static void report(int launchType) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("launch_type", String.valueOf(launchType));
        BiManager.getInstance().logNamedEventWithExtras("WelcomeActivity", "app_launch", extras);
    }
}
