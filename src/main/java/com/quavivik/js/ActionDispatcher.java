/*
 * Broadcasts navigator actions and named events to registered listeners, or delivers them to one
 * given listener. Listeners are held through weak references, so registering does not keep them
 * alive. Broadcasts skip listeners that have already been collected. addListener ignores null and
 * duplicates; removeListener drops the matching entry.
 */
package com.quavivik.js;

import com.quavivik.js.model.NavigatorActionData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionDispatcher {

    public static interface ActionListener {
        public void onEvent(String eventName);
        public void onAction(NavigatorActionData data);
    }

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ActionDispatcher instance;
    private List<WeakReference<ActionListener>> listeners = new ArrayList<WeakReference<ActionListener>>();

    private ActionDispatcher() {
    }

    public static ActionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatchAction(NavigatorActionData data) {
        // Listeners collected since registering are skipped, but their references stay in the
        // list. Dispatch runs over a copy of the list, so listeners may be added or removed
        // during it.
        for (WeakReference<ActionListener> listenerRef : new ArrayList<WeakReference<ActionListener>>(listeners)) {
            ActionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAction(data);
            }
        }
    }

    /**
     * Bypasses the registered list, so the listener need not have been added.
     */
    public void dispatchActionTo(NavigatorActionData data, ActionListener listener) {
        if (listener == null) {
            return;
        }
        listener.onAction(data);
    }

    /**
     * Iterates over a snapshot, like dispatchAction.
     */
    public void dispatchEvent(String eventName) {
        for (WeakReference<ActionListener> listenerRef : new ArrayList<WeakReference<ActionListener>>(listeners)) {
            ActionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onEvent(eventName);
            }
        }
    }

    public void dispatchEventTo(String eventName, ActionListener listener) {
        if (listener == null) {
            return;
        }
        listener.onEvent(eventName);
    }

    public void addListener(ActionListener listener) {
        if (listener == null) {
            return;
        }
        // Compares by identity, so an equal but distinct listener object is still added.
        for (WeakReference<ActionListener> listenerRef : listeners) {
            if (listenerRef != null && listenerRef.get() == listener) {
                return;
            }
        }
        // Only a weak reference is stored. The caller must keep its own strong reference, or the
        // listener silently stops receiving calls.
        WeakReference<ActionListener> reference = new WeakReference<ActionListener>(listener);
        listeners.add(reference);
    }

    public void removeListener(ActionListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<ActionListener> listenerRef : listeners) {
            if (listenerRef != null && listenerRef.get() == listener) {
                // Returning right after the removal avoids a ConcurrentModificationException from
                // continuing the iteration.
                listeners.remove(listenerRef);
                return;
            }
        }
    }
}
