/*
 * Keeps one shared list of message listeners and passes each string to them in the order they were
 * added. Callers get the single instance from getInstance, register with addListener, and detach
 * with removeListener. notifyListeners delivers on the caller's thread.
 */
package com.quavivik.studytool.utils;

import java.util.ArrayList;
import java.util.List;

public class BroadcastDispatcher {

    private List<MessageListener> listeners = new ArrayList<>();

    public static BroadcastDispatcher getInstance() {
        // Double-checked locking: the first null test skips the lock once the instance exists, and
        // the volatile field lets other threads see a fully built object.
        if (instance == null) {
            synchronized (BroadcastDispatcher.class) {
                if (instance == null) {
                    instance = new BroadcastDispatcher();
                }
            }
        }
        return instance;
    }

    private static volatile BroadcastDispatcher instance;

    private BroadcastDispatcher() {
    }

    public void notifyListeners(String message) {
        // Loops over a copy, so a listener may add or remove listeners inside onMessage without a
        // ConcurrentModificationException.
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessage(message);
        }
    }

    public void addListener(MessageListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    public interface MessageListener {
        void onMessage(String message);
    }

}
