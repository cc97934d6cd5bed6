/*
 * Gson response model for splash content: a status, a message and a list of entries. Each entry
 * holds a numeric id, a request id and a nested content record. Through RestVolleyModel it reports
 * status as its result code and 0 as its success code. Entries sort by the nested record's eDate
 * in ascending order. @Keep keeps the class and its members from being removed or renamed by code
 * shrinking.
 */
package com.quavivik.dsp.api.entity;

import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * 闪屏页实体类
 */
@Keep
public class DSPSplashEntity extends RestVolleyModel implements Serializable {

    /**
     * Returned by successCode and compared with getCode; a response whose JSON status is 0 gives
     * equal values.
     */
    private static final int STATUS_OK = 0; // 成功

    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "data")
    private List<DataBean> data;

    @Override
    public int successCode() {
        return STATUS_OK;
    }

    /**
     * The result code seen through the base class is the parsed "status" value; setCode leaves it
     * as it is, so after parsing only setStatus changes it.
     */
    @Override
    public int getCode() {
        return this.status;
    }

    @Override
    public void setCode(int code) {

    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One splash entry; implementing Comparable lets a list of entries be ordered with
     * Collections.sort.
     */
    public static class DataBean implements Comparable<DataBean> {

        @SerializedName(value = "d7")
        private CListBean cList;
        @SerializedName(value = "b2")
        private int sId;
        @SerializedName(value = "b3")
        private String reqID;

        public CListBean getCList() {
            return cList;
        }

        public void setCList(CListBean cList) {
            this.cList = cList;
        }

        public int getSId() {
            return sId;
        }

        public void setSId(int sId) {
            this.sId = sId;
        }

        public String getReqID() {
            return reqID;
        }

        public void setReqID(String reqID) {
            this.reqID = reqID;
        }

        // 按结束时间升序排序
        @Override
        public int compareTo(@NonNull DataBean another) {
            // Subtracts the end values, so an entry that ends earlier gets a negative result; for
            // example, eDate 100 against 250 gives -150, and this entry sorts first. A null cList
            // on either side throws NullPointerException.
            return getCList().getEDate() - another.getCList().getEDate();
        }

        /**
         * Nested content record: every field is an int except the two URL strings, and each field
         * maps from a short JSON key.
         */
        public static class CListBean {

            @SerializedName(value = "d2")
            private int cId;
            @SerializedName(value = "dn")
            private int cType;
            @SerializedName(value = "d0")
            private int caId;
            @SerializedName(value = "dg")
            private int click;
            @SerializedName(value = "dp")
            private int color;
            /**
             * The value compared in DataBean.compareTo to order entries.
             */
            @SerializedName(value = "dr")
            private int eDate;
            @SerializedName(value = "ds")
            private int priority;
            @SerializedName(value = "d1")
            private int stId;
            @SerializedName(value = "dh")
            private String targetUrl;
            @SerializedName(value = "do")
            private int time;
            @SerializedName(value = "d9")
            private String url;

            public int getCId() {
                return cId;
            }

            public void setCId(int cId) {
                this.cId = cId;
            }

            public int getCType() {
                return cType;
            }

            public void setCType(int cType) {
                this.cType = cType;
            }

            public int getCaId() {
                return caId;
            }

            public void setCaId(int caId) {
                this.caId = caId;
            }

            public int getClick() {
                return click;
            }

            public void setClick(int click) {
                this.click = click;
            }

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public int getEDate() {
                return eDate;
            }

            public void setEDate(int eDate) {
                this.eDate = eDate;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public int getStId() {
                return stId;
            }

            public void setStId(int stId) {
                this.stId = stId;
            }

            public String getTargetUrl() {
                return targetUrl;
            }

            public void setTargetUrl(String targetUrl) {
                this.targetUrl = targetUrl;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
