/*
 * Gson-mapped model of a version-check response: a status, a message, and a nested content object.
 * The content object carries the offered version number, the texts for the prompt, and a download
 * URL.
 */
package com.quavivik.framework.automaticupdate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 版本信息实体<br>
 *
 */
public class VersionInfo implements Serializable {

    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Content data;

    /**
     * 版本具体内容
     */
    public static class Content implements Serializable {

        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("ver")
        public int ver;
        /**
         * Mapped from force_upgrade. It stays false when the key is absent, because Gson leaves an
         * unmapped primitive at its default value.
         */
        @SerializedName("force_upgrade")
        public boolean isForceUpgrade;
        @SerializedName("txtcancel")
        public String txtCancel;
        @SerializedName("txtconfirm")
        public String txtConfirm;
        /**
         * Kept as the raw string from dateadded; no date parsing happens here.
         */
        @SerializedName("dateadded")
        public String dateAdded;
        @SerializedName("url")
        public String url;
    }

}
