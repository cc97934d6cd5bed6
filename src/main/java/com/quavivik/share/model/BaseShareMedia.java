package com.quavivik.share.model;

import java.io.Serializable;

/** Media attached to a share: the channels share its url. */
public class BaseShareMedia implements Serializable {

    public String url;

    public BaseShareMedia(String url) {
        this.url = url;
    }
}
