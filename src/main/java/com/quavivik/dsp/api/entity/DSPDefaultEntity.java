/*
 * Holds a parsed JSON reply whose "data", "message" and "status" keys Gson maps onto the fields
 * below, with DataBean as a flat payload of ids, a click value and URLs. The status number doubles
 * as the RestVolleyModel result code: getCode() reads it and successCode() names 0 as the success
 * value.
 */
package com.quavivik.dsp.api.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;

@Keep
public class DSPDefaultEntity extends RestVolleyModel implements Serializable {

    private static final int STATUS_OK = 0;

    @SerializedName("data")
    private DataBean data;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private int status;

    /**
     * Returns status instead of a separate code field, so a caller comparing getCode() with
     * successCode() sees success only when status is 0.
     */
    @Override
    public int getCode() {
        return status;
    }

    /**
     * Does nothing, so the code changes only through setStatus(): after setCode(5), getCode()
     * still returns the old status.
     */
    @Override
    public void setCode(int code) {

    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int successCode() {
        return STATUS_OK;
    }

    public static class DataBean {
        @SerializedName("cId")
        private int cId;
        @SerializedName("click")
        private int click;
        @SerializedName("resolution")
        private String resolution;
        @SerializedName("sId")
        private int sId;
        @SerializedName("targetUrl")
        private String targetUrl;
        @SerializedName("url")
        private String url;
        private String requestID;

        public int getCId() {
            return cId;
        }

        public int getClick() {
            return click;
        }

        public String getRequestID() {
            return requestID;
        }

        public String getResolution() {
            return resolution;
        }

        public int getSId() {
            return sId;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setCId(int cId) {
            this.cId = cId;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setSId(int sId) {
            this.sId = sId;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
