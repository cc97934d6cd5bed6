package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of a browser bridge call, parsed from its JSON. */
public class ShareInfo implements BaseJSModelData {

    private String title;
    private String description;
    private String link;
    private String imageUrl;
    private String base64Image;
    private String platform;
    private String path;
    private String userName;
    private String webViewUrl;
    private Object extraData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBase64Image() {
        return base64Image;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public Object getExtraData() {
        return extraData;
    }
}
