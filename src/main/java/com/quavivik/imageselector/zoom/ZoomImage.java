package com.quavivik.imageselector.zoom;

import java.io.Serializable;

/**
 * One image of the zoom viewer: a web URL or a local file path.
 */
public class ZoomImage implements Serializable {

    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
