package com.quavivik.share.model;

import java.io.Serializable;

/** What is shared: title, description, image, link and optional media; passed to the share screens as an extra. */
public class ShareModel implements Serializable {

    public String shareTitle;
    public String description;
    public String imageUrl;
    public String link;
    public BaseShareMedia shareMedia;
    public Object mTag;

    public ShareModel title(String title) {
        this.shareTitle = title;
        return this;
    }
}
