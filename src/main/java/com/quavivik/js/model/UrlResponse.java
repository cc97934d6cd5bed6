/*
 * Gson-mapped reply with a status, a message and a data object whose only field is a url string;
 * getData returns null when the reply has no "data".
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;

public class UrlResponse {
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private UrlPayload data;

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing UrlResponse.
     */
    public class UrlPayload {

        @SerializedName("url")
        private String url;

        public UrlPayload() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public UrlPayload getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(UrlPayload data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
