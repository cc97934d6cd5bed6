/*
 * Looks up fields by reflection, makes them accessible, and caches them in a static map under the
 * class name, "_" and the field name, so repeated lookups skip getDeclaredField. Every access to
 * that map goes through its lock. A miss returns null instead of throwing.
 * getDeclaredFieldByParent also walks up the superclasses, and the object-based getters pair these
 * lookups with Field.get to read values, including a chain of nested fields.
 */
package com.torvalia.adsdk.lib.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdvertParserHelper {
    /**
     * All lookup methods share this cache. getDeclaredFieldByParent stores superclass fields under
     * the subclass's key, so once it has cached one, the object-based getters return that
     * inherited field for the same key.
     */
    public static final Map<String, Field> sFieldPool = new HashMap<>();

    /**
     * 反射获取访问权限开启后的属性Field
     */
    public static Field getAccessibleField(ClassLoader classLoader, String className, String fieldName) {
        // A null loader or an empty class or field name returns null before any lookup.
        if (classLoader == null || TextUtils.isEmpty(className) || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            String key = className + "_" + fieldName;
            Field field;
            synchronized (sFieldPool) {
                field = sFieldPool.get(key);
            }
            if (field == null) {
                // Errors from class loading or the field lookup are swallowed and leave field
                // null. Nothing is cached on failure, so the next call tries again.
                try {
                    field = classLoader.loadClass(className)
                            .getDeclaredField(fieldName);
                    field.setAccessible(true);
                    synchronized (sFieldPool) {
                        sFieldPool.put(key, field);
                    }
                } catch (Exception exception) {
                }
            }
            return field;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射获取访问权限开启后的属性Field
     */
    public static Field getAccessibleField(Object obj, String fieldName) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        // Only fields declared on the runtime class itself are found here, unless the cache
        // already holds a field under this key.
        String key = obj.getClass().getName() + "_" + fieldName;
        Field field;
        synchronized (sFieldPool) {
            field = sFieldPool.get(key);
        }
        if (field == null) {
            try {
                field = obj.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                synchronized (sFieldPool) {
                    sFieldPool.put(key, field);
                }
            } catch (Exception exception) {
            }
        }
        return field;
    }

    /**
     * 获取字符串属性
     */
    public static String getAccessibleFieldString(Object obj, String fieldName) throws IllegalAccessException {
        Field field = getAccessibleField(obj, fieldName);
        if (field != null) {
            // IllegalAccessException reaches the caller. A missing field, a null value or a
            // non-String value all give an empty string.
            Object o = field.get(obj);
            if (o instanceof String) {
                return (String) o;
            }
        }
        return "";
    }

    public static Object getAccessibleObject(Object useObj, String filedName) {
        Object object = null;
        try {
            Field field = null;
            // A null object, an empty name or a missing field leaves field null, so the method
            // returns null. Errors while reading are printed and swallowed.
            if (useObj != null && !TextUtils.isEmpty(filedName)) {
                String key = useObj.getClass().getName() + "_" + filedName;
                synchronized (sFieldPool) {
                    field = sFieldPool.get(key);
                }
                if (field == null) {
                    try {
                        field = useObj.getClass().getDeclaredField(filedName);
                        field.setAccessible(true);
                        synchronized (sFieldPool) {
                            sFieldPool.put(key, field);
                        }
                    } catch (Exception exception) {
                    }
                }
            }
            if (field != null) {
                object = field.get(useObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads fields in sequence, each from the previous result. For example, names "a" and "b" read
     * obj.a and then obj.a.b. After a step yields null the remaining names are skipped, and with
     * no names the original object is returned. A single name resolves to the two-argument
     * overload, not to this one.
     */
    public static Object getAccessibleObject(Object useObj, String... filedNames) {
        Object object = useObj;
        for (String filedName : filedNames) {
            if (object != null) {
                object = getAccessibleObject(object, filedName);
            }
        }
        return object;
    }

    /**
     * 从指定类获取属性
     */
    public static Field getDeclaredField(Class cls, String fieldName) {
        if (cls == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        Field field = null;
        try {
            field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * 从父类获取属性
     */
    public static Field getDeclaredFieldByParent(Object parentObj, String fieldName) {
        if (parentObj == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        String key = parentObj.getClass().getName() + "_" + fieldName;
        Field field;
        synchronized (sFieldPool) {
            field = sFieldPool.get(key);
        }
        if (field == null) {
            // Tries the runtime class first, then each superclass up to Object, and caches the
            // first match under the runtime class's key. A field found nowhere is not cached, so
            // every later call repeats the walk.
            field = getDeclaredField(parentObj.getClass(), fieldName);
            if (field == null) {
                Class cls = parentObj.getClass();
                while ((cls = cls.getSuperclass()) != null) {
                    field = getDeclaredField(cls, fieldName);
                    if (field != null) {
                        synchronized (sFieldPool) {
                            sFieldPool.put(key, field);
                        }
                        break;
                    }
                }
            } else {
                synchronized (sFieldPool) {
                    sFieldPool.put(key, field);
                }
            }
        }
        return field;
    }
}
