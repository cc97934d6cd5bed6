package com.quavivik.browser;

import java.util.HashMap;
import java.util.Set;

/**
 * The process-wide registry of named JS handlers behind BaseBrowser's JsHandlerRegistry methods.
 */
public final class JsHandlers {

    public static final JsHandlerRegistry registry = new JsHandlerRegistry() {
        private final HashMap<String, BaseWebBrowserJSEvent> handlers = new HashMap<>();

        @Override
        public void registerHandler(String handlerName, BaseWebBrowserJSEvent eventFunction) {
            handlers.put(handlerName, eventFunction);
        }

        @Override
        public void unregisterHandler(String event) {
            handlers.remove(event);
        }

        @Override
        public Set<String> getRegisteredNames() {
            return handlers.keySet();
        }
    };

    private JsHandlers() {
    }
}
