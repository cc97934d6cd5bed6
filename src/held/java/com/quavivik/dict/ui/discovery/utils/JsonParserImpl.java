/*
 * Wraps one shared Gson instance to convert between JSON strings and objects, lists or typed
 * values. Every method catches the conversion failure, prints its stack trace and returns null
 * instead of throwing, so callers must treat null as a failed parse or serialization. The three
 * single-value methods catch Throwable, while the two list methods catch only Exception.
 */
package com.quavivik.dict.ui.discovery.utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import o.JsonParser;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class JsonParserImpl implements JsonParser {
    /**
     * Built with default GsonBuilder settings and reused by every conversion method.
     */
    private Gson mGson = new GsonBuilder().create();

    @Override
    @Nullable
    public <T> T fromJsonString(String json, Class<T> tClass) {
        T t = null;
        try {
            t = mGson.fromJson(json,tClass);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    @Nullable
    public <T> T fromJsonString(String json, Type type) {
        T t = null;
        try {
            t = mGson.<T>fromJson(json, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return t;
    }

    @Override
    @Nullable
    public String toJsonString(Object object) {
        String json = null;
        try {
            json = mGson.toJson(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    @Nullable
    public <T extends Serializable> List<T> jsonToList(String json) {
        // Because T is a type variable here, the token cannot carry the caller's concrete element
        // class.
        Type type = new TypeToken<List<T>>() {
        }.getType();
        List<T> events = null;
        try {
            events = mGson.fromJson(json,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    @Nullable
    public <T extends Serializable> String listToJson(List<? extends T> list) {
        String json = null;
        // The explicit type is passed to toJson below in place of the list's own runtime class.
        Type type = new TypeToken<List<T>>() {
        }.getType();
        try {
            json=mGson.toJson(list, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
