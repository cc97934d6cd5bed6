package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;
import java.util.HashMap;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class BIEvent implements BaseJSModelData {

    private String eventID;
    private String typeID;
    private Object data;
    private HashMap<String, String> extData;

    public String getEventID() {
        return eventID;
    }

    public String getTypeID() {
        return typeID;
    }

    public Object getData() {
        return data;
    }

    public HashMap<String, String> getExtData() {
        return extData;
    }
}
