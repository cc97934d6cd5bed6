package com.quavivik.browser;

import java.util.Set;

/**
 * Name-keyed registry of JavaScript handlers. The names returned by getRegisteredNames are the
 * ones that can be unregistered.
 */
public interface JsHandlerRegistry {
    /**
     * Registers a handler under the given name
     *
     * @param handlerName the name to register the java handler with
     * @param eventFunction the {@link BaseWebBrowserJSEvent} to be registered
     */
    void registerHandler(String handlerName, BaseWebBrowserJSEvent eventFunction);

    /**
     * Unregisters a handler name which is registered before
     *
     * @param event The event that will be unregistered
     */
    void unregisterHandler(String event);

    /**
     * Gets all the registered handler names
     *
     * @return the registered names
     */
    Set<String> getRegisteredNames();
}
