/*
 * Builds one ContentValues for insert or update through chained put methods. Each forwards to the
 * matching ContentValues.put overload and returns the same builder. Instances come only from
 * create(), since the constructor is private.
 */
package com.quavivik.common.db;

import android.content.ContentValues;

/**
 * 插入/更新数据构造器
 */
public class ContentValuesBuilder {
    private ContentValues values = new ContentValues();

    private ContentValuesBuilder() {

    }

    public static ContentValuesBuilder create() {
        return new ContentValuesBuilder();
    }

    public ContentValues build() {
        // Returns the internal map, not a copy, so later puts on this builder change a map already
        // handed out, and each call returns the same object.
        return values;
    }

    public ContentValuesBuilder putBoolean(String pKey, Boolean pValue) {
        // Boxed parameter types allow null, which ContentValues stores as a null value under the
        // key.
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putByte(String pKey, Byte pValue) {
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putDouble(String pKey, Double pValue) {
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putFloat(String pKey, Float pValue) {
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putInteger(String pKey, Integer pValue) {
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putLong(String pKey, Long pValue) {
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putShort(String pKey, Short pValue) {
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putString(String pKey, String pValue) {
        values.put(pKey, pValue);
        return this;
    }

    public ContentValuesBuilder putBlob(String pKey, byte[] pValue) {
        values.put(pKey, pValue);
        return this;
    }

    /**
     * Keys already present are overwritten by those in pValues.
     */
    public ContentValuesBuilder putAll(ContentValues pValues) {
        values.putAll(pValues);
        return this;
    }

    public ContentValuesBuilder putNull(String pKey) {
        values.putNull(pKey);
        return this;
    }
}
