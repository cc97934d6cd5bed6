package com.quavivik.share.model;

public class AudioShareMedia extends BaseShareMedia {

    public AudioShareMedia(String url) {
        super(url);
    }
}
