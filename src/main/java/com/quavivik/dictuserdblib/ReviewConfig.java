package com.quavivik.dictuserdblib;

/**
 * Entity mapped to table "REVIEW_CONFIG".
 */
public class ReviewConfig {

    private String config_key;
    private String config_value;

    public ReviewConfig() {
    }

    public ReviewConfig(String config_key, String config_value) {
        this.config_key = config_key;
        this.config_value = config_value;
    }

    public String getConfig_key() {
        return config_key;
    }

    public void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public String getConfig_value() {
        return config_value;
    }

    public void setConfig_value(String config_value) {
        this.config_value = config_value;
    }

}
