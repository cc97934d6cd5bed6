/*
 * Static helpers for null-safe emptiness checks and for applying a Consumer to each element of a
 * collection or each entry of a map. The copy variants iterate over a snapshot, so the action may
 * change the source without disturbing the loop.
 */
package com.torvalia.adsdk.lib.utils;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionsUtils {
    private CollectionsUtils() {
        // Throwing here stops even reflective instantiation from producing an instance.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static <T> void copyAndList(Collection<T> src, Consumer<T> action) {
        // A null action returns before src is touched. A null src with a non-null action throws
        // from addAll.
        if (action == null) {
            return;
        }
        // 复制
        List<T> copy = new ArrayList<T>();
        copy.addAll(src);
        list(copy, action);
    }

    public static <Key, Value> void copyAndMap(Map<Key, Value> src, Consumer<Map.Entry<Key, Value>> action) {
        if (action == null) {
            return;
        }
        // 复制
        Map<Key, Value> copy = new LinkedHashMap<Key, Value>();
        // The LinkedHashMap copy keeps the source's iteration order. The entries passed to the
        // action belong to the copy, so setValue on them changes only the copy.
        copy.putAll(src);
        for (Map.Entry<Key, Value> entry : copy.entrySet()) {
            action.accept(entry);
        }
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static <T> void list(Collection<T> src, Consumer<T> action) {
        if (action == null) {
            return;
        }
        // 遍历集合
        for (T t : src) {
            action.accept(t);
        }
    }

    public static <T> void listForNotNull(Collection<T> src, Consumer<T> action) {
        if (action == null) {
            return;
        }
        // 遍历集合
        for (T t : src) {
            // Null elements are skipped rather than passed to the action.
            if (t != null) {
                action.accept(t);
            }
        }
    }
}
