/*
 * Relays page events to at most one listener, held by a lazily created singleton, and setListener
 * replaces any earlier listener.
 */
package com.quavivik.browser;

public class WebEventDispatcher {
    private static WebEventDispatcher instance;

    private EventCallback listener;

    private WebEventDispatcher() {

    }

    public static WebEventDispatcher getInstance() {
        if (instance == null) {
            instance = new WebEventDispatcher();
        }
        return instance;
    }


    public void notifyListener() {
        if (listener != null) {
            listener.onEvent();
        }
    }

    public void setListener(EventCallback listener) {
        this.listener = listener;
    }

    public interface ExtendedEventCallback extends EventCallback{
        void setTransparent(boolean transparent);
        void setFullscreen(boolean fullscreen);
    }

    /**
     * Does nothing when no listener is set or when the listener implements only EventCallback,
     * because only ExtendedEventCallback has the mode setters. setFullscreenMode follows the same
     * rule.
     */
    public void setTransparentMode(boolean transparentMode){
        if (listener instanceof ExtendedEventCallback) {
            ((ExtendedEventCallback) listener).setTransparent(transparentMode);
        }
    }

    public void setFullscreenMode(boolean fullscreenMode){
        if (listener instanceof ExtendedEventCallback) {
            ((ExtendedEventCallback) listener).setFullscreen(fullscreenMode);
        }
    }


    /**
     * Clears the listener only when the one passed in is the one currently held, so a caller
     * removing its own stale listener cannot drop a newer one that replaced it.
     */
    public void clearListener(EventCallback listener){
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public interface EventCallback {
        void onEvent();
    }
}
