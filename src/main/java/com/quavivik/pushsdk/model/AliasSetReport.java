/*
 * Collects the fields of an alias report (app id, device id, alias, tags, token, registration id,
 * OS type and report type) through setters, and renders them by hand as a JSON-style string in
 * toString. Tags can be replaced as a whole set or merged in from a delimited string. The private
 * toString(HashSet) writes the tags as a bracketed, comma-separated list with no quotes around
 * each value.
 */
package com.quavivik.pushsdk.model;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.HashSet;

public class AliasSetReport {

    private String appId;
    private String deviceId;
    private String alias;
    private String token;
    private String registerId;
    private HashSet<String> tags;
    private OsType osType;
    private String reportType;

    /**
     * toString writes the lowercased constant name, e.g. MIUI becomes "miui".
     */
    public enum OsType
    {
        IOS, MIUI, ANDROID
    }

    /**
     * Returns "[]" for null. Otherwise it joins entries with commas inside brackets, using i to
     * skip the comma before the first entry, e.g. a set holding a and b gives [a,b]; the order is
     * whatever the HashSet yields.
     */
    private String toString(HashSet<String> values)
    {
        if(values == null){
            return "[]";
        }

        StringBuilder builder = new StringBuilder();
        int i = 0;
        builder.append("[");

        for(String value : tags){
            if(i != 0){
                builder.append(",");
            }

            builder.append(value);
            i ++;
        }
        builder.append("]");

        return builder.toString();
    }

    public String getAlias() {
        return alias;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public OsType getOsType() {
        return osType;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getReportType() {
        return reportType;
    }

    public HashSet<String> getTags() {
        return tags;
    }

    public String getToken() {
        return token;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsType(OsType osType) {
        this.osType = osType;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Does nothing when str is null. Otherwise it creates the set on first use and adds every
     * piece of str split by spilt, which String.split treats as a regular expression. Existing
     * tags are kept and duplicates collapse, e.g. "a,b,a" with "," adds only a and b.
     */
    public void setTags(String str, String spilt) {

        if(str == null){
            return;
        }

        if (tags == null) {
            tags = new HashSet<String>(8);
        }

        String[] values = str.split(spilt);
        Collections.addAll(tags, values);
    }

    /**
     * Stores the caller's reference, so later changes to that set show up in getTags and toString.
     */
    public void setTags(HashSet<String> tags) {
        this.tags = tags;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each string value is written between quotes exactly as held, and a null value is written as
     * "", so its key still appears. Tags are written unquoted through the private helper.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("{")
                .append("\"appid\":")
                .append("\"").append(getAppId() == null ? "" : getAppId()).append("\"")
                .append(",\"deviceid\":")
                .append("\"").append(getDeviceId() == null ? "" : getDeviceId()).append("\"")
                .append(",\"alias\":")
                .append("\"").append(getAlias() == null ? "" : getAlias()).append("\"")
                .append(",\"ostype\":")
                .append("\"").append(getOsType().name().toLowerCase()).append("\"")
                .append(",\"tags\":")
                .append(toString(getTags()))
                .append(",\"token\":")
                .append("\"").append(getToken() == null ? "" : getToken()).append("\"")
                .append(",\"registration_id\":")
                .append("\"").append(getRegisterId() == null ? "" : getRegisterId()).append("\"")
                .append(",\"report_type\":")
                .append("\"").append(getReportType() == null ? "" : getReportType()).append("\"")
                .append("}");
        return buffer.toString();
    }

}
