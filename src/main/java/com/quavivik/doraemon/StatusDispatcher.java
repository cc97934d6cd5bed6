/*
 * Broadcasts resource status changes to registered listeners through one lazily created shared
 * instance. Listeners are called synchronously, in registration order, on the notifying thread.
 * notifyStatus sends an empty extras map, while notifyListeners passes the caller's map, such as
 * the force-update URL.
 */
package com.quavivik.doraemon;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.StatusListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.hybrid.ResourceItem;

public class StatusDispatcher {
    private volatile static StatusDispatcher instance;

    private List<StatusListener> listeners = new LinkedList<>();

    private StatusDispatcher() {
    }

    /**
     * 获取实例
     */
    public static StatusDispatcher getInstance() {
        if (instance == null) {
            synchronized (StatusDispatcher.class) {
                if (instance == null) {
                    instance = new StatusDispatcher();
                }
            }
        }

        return instance;
    }

    public void notifyStatus(ResourceItem resourceItem, DoraemonStatus status) {
        HashMap<String, Object> extra = new HashMap<>();
        notifyListeners(resourceItem, status, extra);
    }

    /**
     * 通知状态变化
     */
    public void notifyListeners(ResourceItem item, DoraemonStatus newStatus, HashMap<String, Object> extras) {
        for (StatusListener listener : listeners) {
            listener.onStatusChanged(item, newStatus, extras);
        }
    }

    public void addListener(StatusListener listener) {
        if (listeners != null) {
            // Duplicate adds, judged by equals, are ignored, so one listener is never called twice
            // per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(StatusListener listener) {
        if (listeners != null) {
            // Removing a listener that was never added does nothing.
            listeners.remove(listener);
        }
    }
}
