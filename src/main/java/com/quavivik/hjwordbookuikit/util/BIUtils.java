/*
 * Forwards a named action and its property map to the action agent held by the ParamsMonitor
 * singleton, and does nothing when no agent is set.
 */
package com.quavivik.hjwordbookuikit.util;

import android.app.Activity;

import com.quavivik.hjwordbookuikit.IBiActionAgent;
import com.quavivik.hjwordbookuikit.ParamsMonitor;

import java.util.HashMap;

public class BIUtils {

    public static void doBIAction(Activity activity, String action, HashMap<String, String> props) {
        IBiActionAgent agent = ParamsMonitor.getInstance().getBiActionAgent();
        if (agent != null) {
            agent.onBiAction(activity, action, props);
        }
    }
}
