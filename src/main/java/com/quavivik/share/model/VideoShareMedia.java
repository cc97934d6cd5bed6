package com.quavivik.share.model;

public class VideoShareMedia extends BaseShareMedia {

    public VideoShareMedia(String url) {
        super(url);
    }
}
