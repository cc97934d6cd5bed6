/*
 * Process-wide singleton that keeps, per string key, a list of refresh listeners and a done flag.
 * Callers add or remove listeners, mark a key done and query it, and remove(key) clears both kinds
 * of state for that key. Only instance creation is synchronized; the maps themselves are plain
 * HashMaps.
 */
package com.quavivik.dsp.templates.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewStateRegistry {

    private static volatile ViewStateRegistry instance = null;
    private HashMap<String, List<RefreshListener>> listeners = new HashMap<String, List<RefreshListener>>();
    private HashMap<String, Boolean> doneFlags = new HashMap<String, Boolean>();

    private ViewStateRegistry() {
        super();
    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static ViewStateRegistry getInstance() {
        if (instance == null) {
            synchronized (ViewStateRegistry.class) {
                if (instance == null) {
                    instance = new ViewStateRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are not checked, so adding the same listener twice stores it twice.
     */
    public void addListener(String key, RefreshListener listener) {
        if (listeners == null) {
            listeners = new HashMap<String, List<RefreshListener>>();
        }

        List<RefreshListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<RefreshListener>();
            list.add(listener);
            listeners.put(key, list);
        } else {
            list.add(listener);
        }
    }

    public void markDone(String key) {
        doneFlags.put(key, true);
    }

    /**
     * Clears both the flag and the listener list for the key, and always returns false.
     */
    public boolean remove(String key) {
        doneFlags.remove(key);
        listeners.remove(key);
        return false;
    }

    /**
     * List.remove(Object) drops only the first matching entry, and an unknown key does nothing.
     */
    public void removeListener(String key, RefreshListener listener) {
        if (listeners == null) {
            listeners = new HashMap<String, List<RefreshListener>>();
        }

        List<RefreshListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Returns 0 for a key that has no list.
     */
    public int countListeners(String key) {
        if (listeners.get(key) != null) {
            return listeners.get(key).size();
        }
        return 0;
    }

    /**
     * Returns false unless markDone was called for the key after its last removal.
     */
    public boolean isDone(String key) {
        if (doneFlags.get(key) != null) {
            return doneFlags.get(key);
        }
        return false;
    }

    public void dispose(String key) {
    }

    public interface RefreshListener {
        public void onRefresh();
    }


}
