/*
 * Process-wide static map from string keys to resource items; putResource replaces any item under
 * the same key, and getResource returns null for keys never put.
 */
package com.quavivik.doraemon.logic;

import java.util.HashMap;

import app.hybrid.ResourceItem;

/**
 * 配置管理
 */
public class ResourceRegistry {
    public final static HashMap<String, ResourceItem> resources = new HashMap<>();

    public static ResourceItem getResource(String resourceKey)
    {
        return resources.get(resourceKey);
    }

    public static void putResource(String resourceKey, ResourceItem resourceItem) {
        resources.put(resourceKey, resourceItem);
    }
}
