/*
 * Keeps inner page options in a process-wide map so an activity started by intent can look them up
 * by a string key.
 */
package com.quavivik.dsp.views.innerpage;

import com.quavivik.common.util.HashUtils;

import java.util.HashMap;

public class InnerPageOptionsCache {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built cache.
     */
    private volatile static InnerPageOptionsCache instance;
    private HashMap<String, DSPInnerPageOptions> optionsByKey = new HashMap<>();

    public static String saveOptions(DSPInnerPageOptions options) {
        // The key hashes the current time in milliseconds joined with the options hash code.
        String key = HashUtils.Digest.hash(String.valueOf(System.currentTimeMillis()) + options.hashCode());
        InnerPageOptionsCache.getInstance().putOptions(key, options);
        return key;
    }

    public static InnerPageOptionsCache getInstance() {
        if (instance == null) {
            synchronized (InnerPageOptionsCache.class) {
                if (instance == null) {
                    instance = new InnerPageOptionsCache();
                }
            }
        }
        return instance;
    }

    private InnerPageOptionsCache() {
    }

    public DSPInnerPageOptions getOptions(String key) {
        // Returns null for an unknown or removed key, and the activity replaces that with default
        // options.
        return optionsByKey == null ? new DSPInnerPageOptions() : optionsByKey.get(key);
    }

    public void putOptions(String key, DSPInnerPageOptions options) {
        if (optionsByKey == null) {
            optionsByKey = new HashMap<>();
        }
        optionsByKey.put(key, options);
    }

    public void removeOptions(String key) {
        if (optionsByKey != null)
            optionsByKey.remove(key);
    }

}
