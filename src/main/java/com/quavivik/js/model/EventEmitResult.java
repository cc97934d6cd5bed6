package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class EventEmitResult implements BaseJSModelData {

    private String eventName;
    private Object data;

    public String getEventName() {
        return eventName;
    }

    public Object getData() {
        return data;
    }
}
