package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hands each connectivity change to its listeners with the active network's info (null when
 * offline).
 */
public class NetworkReceiver extends ListenerBroadcastReceiver<NetworkChangeListener> {

    public NetworkReceiver(MonitorManager manager) {
        super(manager);
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        for (NetworkChangeListener listener : mListeners) {
            listener.onNetworkChanged(info);
        }
    }
}
