package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;
import java.util.HashMap;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class NetworkUploadData implements BaseJSModelData {

    private String host;
    private String path;
    private String filePath;
    private HashMap<String, String> headers;
    private String successCallback;

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getSuccessCallback() {
        return successCallback;
    }
}
