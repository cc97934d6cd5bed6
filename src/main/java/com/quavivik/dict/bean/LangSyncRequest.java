/*
 * Request body that Gson serializes, carrying the source language, target language, client version
 * and database version under the JSON keys named by @SerializedName. The nested VersionInfo2 reads
 * back a single "versions" string.
 */
package com.quavivik.dict.bean;

import com.google.gson.annotations.SerializedName;

public class LangSyncRequest {

    @SerializedName("fromLang")
    private String fromLang;
    @SerializedName("toLang")
    private String toLang;
    /**
     * This is a boxed Integer, so it can stay null; with Gson's default settings, null fields are
     * left out of the JSON.
     */
    @SerializedName("clientVersion")
    private Integer clientVersion;

    @SerializedName("dbVersion")
    private int dbVersion = 5;

    public LangSyncRequest() {
    }

    /**
     * The database version is not a parameter here; it keeps the field default.
     */
    public LangSyncRequest(String fromLang, String toLang, Integer clientVersion) {
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.clientVersion = clientVersion;
    }

    public Integer getClientVersion() {
        return clientVersion;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public String getFromLang() {
        return fromLang;
    }

    public String getToLang() {
        return toLang;
    }

    public void setClientVersion(Integer clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
    }

    public void setToLang(String toLang) {
        this.toLang = toLang;
    }

    /**
     * 版本信息实体类
     */
    public static class VersionInfo2 {
        @SerializedName("versions")
        private String versions;

        public String getVersions() {
            return versions;
        }

        public void setVersions(String versions) {
            this.versions = versions;
        }
    }
}
