/*
 * Base for receivers that pass one system event on to a list of listeners. The receiver registers
 * itself through MonitorManager when the first listener arrives and unregisters when the last one
 * is removed. Subclasses supply the IntentFilter and override onReceive to notify mListeners.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavivik.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerBroadcastReceiver<LISTENER> extends BroadcastReceiver {

    protected MonitorManager mManager;
    protected List<LISTENER> mListeners = new ArrayList<LISTENER>();

    public ListenerBroadcastReceiver(MonitorManager manager) {
        mManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 子类重写这个方法处理广播监听
    }

    public abstract IntentFilter getIntentFilter();

    public void addListener(LISTENER listener) {
        // The check runs before the add, so calling with null on an empty list still registers the
        // receiver without storing a listener.
        if (CollectionUtils.isEmpty(mListeners)) {
            mManager.registerReceiver(getIntentFilter(), this);
        }
        if (null != listener) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LISTENER listener) {
        // Unregisters only if this call actually removed an entry and left the list empty;
        // removing an unknown listener changes nothing.
        boolean removed = mListeners.remove(listener);
        if (removed && CollectionUtils.isEmpty(mListeners)) {
            mManager.unregisterReceiver(this);
        }
    }

}
