/*
 * Models a reply whose "data" carries an app key, a request id, an int id and a list of cListBean
 * entries, each with three int ids and a URL. The status number doubles as the RestVolleyModel
 * code, with 0 as success. Unlike DSPEntity, data and cList have no initial values, so both are
 * null when the reply leaves them out.
 */
package com.quavivik.dsp.api.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;
import java.util.List;

@Keep
public class DSPSplashDownloadEntity extends RestVolleyModel implements Serializable {

    private static final int STATUS_OK = 0;

    @SerializedName("data")
    private DataBean data;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private int status;

    @Override
    public int getCode() {
        return status;
    }

    /**
     * Empty, so getCode() only follows the status set by parsing or setStatus().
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

    /**
     * Keys b2 and b3 match AD.sid and AD.reqID in DSPEntity, so both replies carry these ids under
     * the same names.
     */
    public static class DataBean {

        @SerializedName("bf")
        private String appKey;
        /**
         * Stays null when "d7" is absent, so callers must null-check getCList() before iterating.
         * In DSPEntity.AD the same key holds the image list.
         */
        @SerializedName("d7")
        private List<cListBean> cList;
        @SerializedName("b3")
        private String reqID;
        @SerializedName("b2")
        private int sID;

        public String getAppKey() {
            return appKey;
        }

        public List<cListBean> getCList() {
            return cList;
        }

        public String getReqID() {
            return reqID;
        }

        public int getSID() {
            return sID;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setCList(List<cListBean> cList) {
            this.cList = cList;
        }

        public void setReqID(String reqID) {
            this.reqID = reqID;
        }

        public void setSID(int sID) {
            this.sID = sID;
        }

        /**
         * Keys d0, d1 and d2 are the ones DSPActivityElement reads as int and ADInfo reads as
         * long. Here they are int, so an id beyond 2147483647 fails the parse.
         */
        public static class cListBean {
            @SerializedName("d2")
            private int cID;
            @SerializedName("d0")
            private int caID;
            @SerializedName("d1")
            private int stID;
            @SerializedName("d9")
            private String url;

            public int getCID() {
                return cID;
            }

            public int getCaID() {
                return caID;
            }

            public int getStID() {
                return stID;
            }

            public String getUrl() {
                return url;
            }

            public  void setCID(int cID) {
                this.cID = cID;
            }

            public void setCaID(int caID) {
                this.caID = caID;
            }

            public void setStID(int stID) {
                this.stID = stID;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
