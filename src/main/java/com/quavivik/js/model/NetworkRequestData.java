package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;
import java.util.HashMap;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class NetworkRequestData implements BaseJSModelData {

    private String host;
    private String path;
    private String method;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private String body;
    private String successCallback;
    private String failCallback;
    private String completeCallback;

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return method;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public String getCompleteCallback() {
        return completeCallback;
    }
}
