/*
 * Keeps a template node's attributes as strings in a sorted map keyed by name. The typed getters
 * and putters convert through EncodeUtils, so every stored value is text.
 */
package com.quavivik.dsp.templates;

import android.text.TextUtils;

import com.quavivik.common.util.EncodeUtils;

import java.util.TreeMap;

public class AttributeMap {
    /**
     * TreeMap keeps keys in string order. putString never stores a null or empty key.
     */
    private TreeMap<String, String> values = new TreeMap<String, String>();

    /**
     * A null or empty key returns null without touching the map, and so does an absent key. The
     * typed getters pass that null straight to EncodeUtils.
     */
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return values.get(key);
    }

    public boolean getBoolean(String key)  {
        return EncodeUtils.toBoolean(getValue(key));
    }

    public float getFloat(String key)  {
        return EncodeUtils.toFloat(getValue(key));
    }

    public int getInt(String key)  {
        return EncodeUtils.toInt(getValue(key));
    }

    public long getLong(String key)  {
        return EncodeUtils.toLong(getValue(key));
    }

    public void putFloat(String key, float value) {
        this.putString(key, EncodeUtils.fromFloat(value));
    }

    public void putInt(String key, int value) {
        this.putString(key, EncodeUtils.fromInt(value));
    }

    public void putLong(String key, long value) {
        this.putString(key, EncodeUtils.fromLong(value));
    }

    /**
     * Null or empty keys are silently dropped. A null value is stored as is, and a repeated key
     * replaces the earlier value.
     */
    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.putString(key, EncodeUtils.fromBoolean(value));
    }



}
