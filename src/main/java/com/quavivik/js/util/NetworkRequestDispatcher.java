/*
 * Keeps a process-wide list of listeners for JavaScript network requests and passes each request
 * event on to them. Request code calls notifyStart, notifySuccess or notifyFail, and notifyFinish
 * on the singleton. Each registered listener receives every call in the order it was registered.
 * Listeners extend NetworkRequestListener and override only the events they need.
 */
package com.quavivik.js.util;

import com.quavivik.interfaces.http.ApiCallback;
import com.quavivik.js.model.NetworkRequestData;

import java.util.ArrayList;
import java.util.List;

public class NetworkRequestDispatcher {
    private static volatile NetworkRequestDispatcher instance;

    private List<NetworkRequestListener> listeners = new ArrayList<NetworkRequestListener>();

    private NetworkRequestDispatcher() {
    }

    /**
     * Double-checked locking. The volatile field lets other threads see the finished instance once
     * it is assigned.
     */
    public static NetworkRequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (NetworkRequestDispatcher.class) {
                if (instance == null) {
                    instance = new NetworkRequestDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * errorCode reaches the listener as its statusCode argument.
     */
    public void notifyFail(NetworkRequestData data, String response, int errorCode, ApiCallback<String> callback) {
        // Each event runs over a copy of the list, so a listener may add or remove listeners from
        // inside a callback.
        for (NetworkRequestListener listener : new ArrayList<NetworkRequestListener>(listeners)) {
            listener.onFail(data, response, errorCode, callback);
        }
    }

    public void notifyFinish(NetworkRequestData data) {
        for (NetworkRequestListener listener : new ArrayList<NetworkRequestListener>(listeners)) {
            listener.onFinish(data);
        }
    }

    public void notifyStart(NetworkRequestData data) {
        for (NetworkRequestListener listener : new ArrayList<NetworkRequestListener>(listeners)) {
            listener.onStart(data);
        }
    }

    public void notifySuccess(NetworkRequestData data, String response, int statusCode, ApiCallback<String> callback) {
        for (NetworkRequestListener listener : new ArrayList<NetworkRequestListener>(listeners)) {
            listener.onSuccess(data, response, statusCode, callback);
        }
    }
    
    /**
     * Duplicates are found with equals, so a listener registered twice still gets one callback per
     * event.
     */
    public void addListener(NetworkRequestListener listener) {
        if (null != listeners && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(NetworkRequestListener listener) {
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Every hook does nothing by default. The dispatcher calls only the four-argument onSuccess
     * and onFail, which forward to the three-argument forms without the callback. A subclass may
     * therefore override either form, but if it overrides the four-argument form without calling
     * super, the three-argument form is never reached.
     */
    public static abstract class NetworkRequestListener {
        public void onFinish(NetworkRequestData data) {
        }

        public void onStart(NetworkRequestData data) {
        }

        public void onSuccess(NetworkRequestData data, String response, int statusCode) {
        }

        public void onFail(NetworkRequestData data, String response, int statusCode) {
        }
        
        public void onSuccess(NetworkRequestData data, String response, int statusCode, ApiCallback<String> callback) {
            onSuccess(data, response, statusCode);
        }
        
        public void onFail(NetworkRequestData data, String response, int statusCode, ApiCallback<String> callback) {
            onFail(data, response, statusCode);
        }
    }
}
