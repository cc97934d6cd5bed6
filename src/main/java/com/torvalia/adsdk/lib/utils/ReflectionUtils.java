/*
 * Reads fields by reflection, including private ones. Each lookup finds the field on a class,
 * makes it accessible and can store the Field in a caller-supplied map under the key
 * "className_fieldName". Lookups can be chained so that each value read becomes the object for the
 * next step, stopping at the first null. Failures are swallowed and give null. The cache is
 * guarded by synchronizing on the map itself, so other code sharing the map should lock it the
 * same way.
 */
package com.torvalia.adsdk.lib.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.Map;

public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Returns null for a null object, an empty name or a field not declared directly on the
     * runtime class, because getDeclaredField does not search superclasses. Example: an object of
     * class com.a.B with field "x" uses the key "com.a.B_x".
     */
    public static Field getAccessibleField(Map<String, Field> cache, Object object, String fieldName) {
        Field field = null;
        if (object != null && !TextUtils.isEmpty(fieldName)) {
            String key = object.getClass().getName() + "_" + fieldName;
            if (cache != null) {
                // Reading and writing the cache take the lock separately, so two threads may both
                // resolve the same field; the later put simply stores an equivalent Field.
                synchronized (cache) {
                    field = cache.get(key);
                }
            }
            if (field == null) {
                try {
                    field = object.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    if (cache != null) {
                        synchronized (cache) {
                            cache.put(key, field);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        return field;
    }

    /**
     * Same lookup as getAccessibleField, but returns the field's value, with primitives boxed. A
     * read error is printed and gives null, which looks the same as a field holding null.
     */
    public static Object getAccessibleObject(Map<String, Field> cache, Object object, String fieldName) {
        try {
            if (object != null && !TextUtils.isEmpty(fieldName)) {
                Field field = null;
                String key = object.getClass().getName() + "_" + fieldName;
                if (cache != null) {
                    synchronized (cache) {
                        field = cache.get(key);
                    }
                }
                if (field == null) {
                    try {
                        field = object.getClass().getDeclaredField(fieldName);
                        field.setAccessible(true);
                        if (cache != null) {
                            synchronized (cache) {
                                cache.put(key, field);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (field != null) {
                    try {
                        return field.get(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Walks a path: for ("a", "b") it reads object.a, then b on that value. It stops with null at
     * the first null step; an empty name list returns the object unchanged.
     */
    public static Object getAccessibleObject(Map<String, Field> cache, Object object, String... fieldNames) {
        for (String fieldName : fieldNames) {
            if (object == null) {
                break;
            }
            object = getAccessibleObject(cache, object, fieldName);
        }
        return object;
    }

    public static Object getAccessibleObject(Map<String, Field> cache, Object object, Pair<String,String>... classAndFields) {
        for (Pair<String, String> classAndField : classAndFields) {
            if (object == null) {
                break;
            }
            object = getAccessibleObject(cache, object, classAndField);
        }
        return object;
    }

    /**
     * first names the class that declares the field, loaded through the object's class loader; an
     * empty first means the object's runtime class. This lets a step reach a field declared on a
     * superclass, and the key uses the named class, so subclasses share one cached Field.
     */
    public static Object getAccessibleObject(Map<String, Field> cache, Object object, Pair<String,String> classAndField ) {
        try {
            if (object == null || classAndField == null || TextUtils.isEmpty(classAndField.second)) {
                return null;
            }
            Field field = null;
            String key = (TextUtils.isEmpty(classAndField.first) ? object.getClass().getName() : classAndField.first) + "_" + classAndField.second;
            if (cache != null) {
                synchronized (cache) {
                    field = cache.get(key);
                }
            }
            if (field == null) {
                try {

                    // getClassLoader can return null for bootstrap classes; the resulting
                    // NullPointerException is caught here and the method returns null.
                    field = (TextUtils.isEmpty(classAndField.first) ? object.getClass() : object.getClass().getClassLoader().loadClass(classAndField.first)).getDeclaredField(classAndField.second);
                    field.setAccessible(true);
                    if (cache != null) {
                        synchronized (cache) {
                            cache.put(key, field);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (field != null) {
                try {
                    // If the object is not an instance of the named class, get throws
                    // IllegalArgumentException, which is printed, and null is returned.
                    return field.get(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

}
