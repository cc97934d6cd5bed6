package com.quavivik.dict.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/** Gson to and from JSON for the dictionary's models; a failed parse gives null. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String encode(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtils2.logErrorWithStack("JsonUtils", "fromJson " + clazz, e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils2.logErrorWithStack("JsonUtils", "fromJson " + type, e);
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T fromJsonWithType(String json, Type type) {
        return fromJson(json, type);
    }

    /** The words of a speech recognizer's result: {"ws":[{"cw":[{"w":"..."}]}]}, first choice each. */
    public static String extractText(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray choices = words.getJSONObject(i).getJSONArray("cw");
                text.append(choices.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            LogUtils2.logErrorWithStack("JsonUtils", "extractText", e);
        }
        return text.toString();
    }
}
