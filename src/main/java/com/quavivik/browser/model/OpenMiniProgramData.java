package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of a browser bridge call, parsed from its JSON. */
public class OpenMiniProgramData implements BaseJSModelData {

    private String name;
    private String path;
    private Integer type;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Integer getType() {
        return type;
    }
}
