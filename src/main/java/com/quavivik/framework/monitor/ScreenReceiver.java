package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listeners when the screen turns on or off.
 */
public class ScreenReceiver extends ListenerBroadcastReceiver<ScreenStateListener> {

    public ScreenReceiver(MonitorManager manager) {
        super(manager);
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        if (!on && !Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            return;
        }
        for (ScreenStateListener listener : mListeners) {
            if (on) {
                listener.onScreenOn();
            } else {
                listener.onScreenOff();
            }
        }
    }
}
