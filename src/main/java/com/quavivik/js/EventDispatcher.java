/*
 * Fans out events raised from JavaScript to every registered listener through one lazily created
 * process-wide instance. Callers register with addListener, and dispatchEvent then hands the same
 * result, environment mode and callback to each listener in registration order.
 */
package com.quavivik.js;

import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    private JsEventListener listener;
    private List<JsEventListener> listeners = new ArrayList<>();

    /**
     * 单例实现 懒汉模式
     */
    private static volatile EventDispatcher instance = null;

    private EventDispatcher() {
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock mean
     * concurrent first callers still end up sharing one instance.
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 事件监听器
     */
    public interface JsEventListener {
        /**
         * JS触发的事件
         *
         * @param result   事件对象
         * @param callback 回调
         */
        void onJSEmitEvent(EventEmitResult result, String envMode, JSEventCallback callback);
    }

    public void dispatchEvent(EventEmitResult result, String envMode, JSEventCallback callback) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException; such changes take effect from the next
        // dispatch.
        for(JsEventListener listener : new ArrayList<>(listeners)){
            listener.onJSEmitEvent(result, envMode, callback);
        }
    }

    public void addListener(JsEventListener listener) {
        // Duplicates are judged by equals, so registering the same listener twice still delivers
        // each event to it only once.
        if(listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(JsEventListener listener) {
        listeners.remove(listener);
    }

}
