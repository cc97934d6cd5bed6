/*
 * Lazily creates one shared SingletonCache through double-checked locking; the volatile field lets
 * other threads see the fully constructed instance.
 */
package com.quavivik.browser.util;

import java.util.HashMap;

public class SingletonCache<D> {

    private HashMap<String, D> cache;
    private static volatile SingletonCache instance;

    private SingletonCache() {
        cache = new HashMap<>();
    }

    /**
     * Returns the raw type, so every caller shares one instance whatever D it uses.
     */
    public static SingletonCache getInstance() {
        if (null == instance) {
            synchronized (SingletonCache.class) {
                if (null == instance) {
                    instance = new SingletonCache();
                }
            }
        }
        return instance;
    }

    public void addItem(D item) {

    }
}
