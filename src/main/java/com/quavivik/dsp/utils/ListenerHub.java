/*
 * Keeps one process-wide list of change listeners. getInstance lazily creates the single hub with
 * double-checked locking. addListener skips a listener already present by equals, so each is
 * called once per notification, and notifyListeners calls onChanged on each listener in the order
 * they were added.
 */
package com.quavivik.dsp.utils;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub {
    private List<Listener> listeners = new ArrayList<>();
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed hub.
     */
    private volatile static ListenerHub instance;

    private ListenerHub() {
    }

    public static ListenerHub getInstance() {
        if (instance == null) {
            synchronized (ListenerHub.class) {
                if (instance == null) {
                    instance = new ListenerHub();
                }
            }
        }
        return instance;
    }

    public void notifyListeners() {
        // A copy is walked, so a listener may add or remove listeners from onChanged.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }

    public void addListener(Listener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onChanged();
    }
}
