/*
 * Static string key-value store shared across the process.
 */
package com.quavivik.js.api;

import java.util.HashMap;

public class ValueRegistry {

    private static HashMap<String, String> valueMap = new HashMap<>();

    /**
     * A missing key returns null; put recreates the map if it is null.
     */
    public static String get(String key) {
        return null != valueMap ? valueMap.get(key) : "";
    }

    public static void put(String key, String value) {
        if (null == valueMap) {
            valueMap = new HashMap<>();
        }
        valueMap.put(key, value);
    }

}
