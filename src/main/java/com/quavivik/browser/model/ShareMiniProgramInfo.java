package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of a browser bridge call, parsed from its JSON. */
public class ShareMiniProgramInfo implements BaseJSModelData {

    private String title;
    private String description;
    private String link;
    private String imageUrl;
    private String path;
    private String userName;
    private Object extraData;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    public Object getExtraData() {
        return extraData;
    }
}
