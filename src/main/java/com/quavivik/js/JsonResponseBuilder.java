/*
 * Builds the JSON text returned to callers from values collected through chained calls. toJson
 * picks one of three shapes, serializes it with Gson, logs it and then clears all state, so a
 * single builder can be reused.
 */
package com.quavivik.js;

import com.google.gson.Gson;
import com.quavivik.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class JsonResponseBuilder {

    public static final String STATUS_KEY = "status";
    public static final String MESSAGE_KEY = "message";
    public static final String DATA_KEY = "data";

    List<ConcurrentHashMap<String, Object>> mapList = new ArrayList<>();
    ConcurrentHashMap<String, Object> resultMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
    List<Object> dataList = new ArrayList<>();
    Object data = null;

    private JsonResponseBuilder() {
    }

    public static JsonResponseBuilder create() {
        return new JsonResponseBuilder();
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so null keys are skipped and null values are
     * stored as an empty string.
     */
    private void putValue(ConcurrentHashMap<String, Object> map, String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (map != null) {
            map.put(key, value);
        }
    }

    public JsonResponseBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public JsonResponseBuilder put(String key, Object value) {
        putValue(dataMap, key, value);
        return this;
    }

    public JsonResponseBuilder addItem(Object value) {
        dataList.add(value);
        return this;
    }

    public JsonResponseBuilder setMessage(String message) {
        putValue(resultMap, MESSAGE_KEY, message);
        return this;
    }

    public JsonResponseBuilder setStatus(int status) {
        putValue(resultMap, STATUS_KEY, status);
        return this;
    }

    /**
     * With a status set, the result is an envelope: setStatus(0).put("a", 1) gives status 0 and
     * data {"a":1}, with setData taking the place of the map if called. With no status, a
     * non-empty map is serialized alone. Otherwise the addItem list is serialized, giving [] when
     * nothing was added.
     */
    public String toJson() {
        String json;
        if (resultMap.containsKey(STATUS_KEY)) {
            if (data == null) {
                putValue(resultMap, DATA_KEY, dataMap);
            } else {
                putValue(resultMap, DATA_KEY, data);
            }
            json = new Gson().toJson(resultMap);
        } else if (dataMap.size() > 0) {
            json = new Gson().toJson(dataMap);
        } else {
            json = new Gson().toJson(dataList);
        }
        Logger.log(json);
        // Resetting every field here keeps values from one response out of the next one.
        resultMap.clear();
        dataMap.clear();
        dataList.clear();
        data = null;
        return json;
    }
}
