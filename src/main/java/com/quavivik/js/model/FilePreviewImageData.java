package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;
import java.util.ArrayList;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class FilePreviewImageData implements BaseJSModelData {

    private String currentUrl;
    private ArrayList<String> urls;

    public String getCurrentUrl() {
        return currentUrl;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }
}
