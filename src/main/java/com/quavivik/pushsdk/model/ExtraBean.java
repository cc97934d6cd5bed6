/*
 * Plain holder for ten push extra values. Each value is a private field with a getter and a setter
 * that store and return it unchanged, with no validation and no defaults beyond null for the
 * strings and 0 for mode.
 */
package com.quavivik.pushsdk.model;

public class ExtraBean {

    private String action;
    private String audio;
    /**
     * The snake_case field names are repeated in the accessor names, e.g. getBuilder_id and
     * setWeb_url, so renaming a field means renaming its accessors as well.
     */
    private String builder_id;
    private String extras;
    private String flags;
    private String icon;
    /**
     * mode is the only int field and reads 0 until setMode is called.
     */
    private int mode;
    private String track;
    private String web_url;
    private String app_version;

    public String getAction() {
        return action;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getAudio() {
        return audio;
    }

    public String getBuilder_id() {
        return builder_id;
    }

    public String getExtras() {
        return extras;
    }

    public String getFlags() {
        return flags;
    }

    public String getIcon() {
        return icon;
    }

    public int getMode() {
        return mode;
    }

    public String getTrack() {
        return track;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setBuilder_id(String builder_id) {
        this.builder_id = builder_id;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
