package com.quavivik.dict.ui.discovery.utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import o.JsonParser;
import o.u1daeu971;
import o.u2cdu640;
import o.u2ceua4f9;
import o.u37au1d62;

/**
 * Every method catches parse or serialization errors, prints them and returns null instead of
 * throwing, so callers must handle a null result.
 */
public class JsonParserImpl implements JsonParser {
    private u2cdu640 mGson = new u2ceua4f9().ॱॱ();

    @Override
    @u1daeu971
    public <T> T fromJsonString(String json, Class<T> tClass) {
        T t = null;
        try {
            t = mGson.ˏ(json,tClass);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    @u1daeu971
    public <T> T fromJsonString(String json, Type type) {
        T t = null;
        try {
            t = mGson.<T>ˊ(json, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return t;
    }

    @Override
    @u1daeu971
    public String toJsonString(Object object) {
        String json = null;
        try {
            json = mGson.ˎ(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    @u1daeu971
    public <T extends Serializable> List<T> jsonToList(String json) {
        // T is a method type variable, so the type built here cannot name a concrete element
        // class.
        Type type = new u37au1d62<List<T>>() {
        }.getType();
        List<T> events = null;
        try {
            events = mGson.ˊ(json,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    @u1daeu971
    public <T extends Serializable> String listToJson(List<? extends T> list) {
        String json = null;
        // The list is written against List<T>, whatever the runtime classes of its elements.
        Type type = new u37au1d62<List<T>>() {
        }.getType();
        try {
            json=mGson.ॱ(list, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
