package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;
import java.util.HashMap;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class BISession implements BaseJSModelData {

    private String sessionId;
    private HashMap<String, String> extData;

    public String getSessionId() {
        return sessionId;
    }

    public HashMap<String, String> getExtData() {
        return extData;
    }
}
