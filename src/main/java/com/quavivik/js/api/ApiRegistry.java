/*
 * Maps an API key to an endpoint that holds alpha, beta and release hosts, in one static map.
 */
package com.quavivik.js.api;

import java.util.HashMap;

public class ApiRegistry {

    private static HashMap<String, ApiEndpoint> apiMap = new HashMap<>();

    /**
     * An unregistered key returns null; registering an existing key replaces its endpoint.
     */
    public static ApiEndpoint get(String host) {
        return null != apiMap ? apiMap.get(host) : null;
    }

    public static void register(String key, String alphaHost, String betaHost, String releaseHost) {
        if (null != apiMap) {
            apiMap.put(key, new ApiEndpoint(key, alphaHost, betaHost, releaseHost));
        }
    }
}
