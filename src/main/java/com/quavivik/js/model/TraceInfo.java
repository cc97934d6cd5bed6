/*
 * Gson-mapped record of one trace: an id, start and end timestamps kept as strings, a numeric
 * status and a message.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TraceInfo {

    private static final long serialVersionUID = 9158665957446768147L;

    /**
     * String fields start as empty strings, so an object built with the no-argument constructor
     * serializes them as "" instead of leaving them out, and JSON without the key leaves "" in
     * place.
     */
    @SerializedName("traceid")
    private String traceId = "";

    @SerializedName("startTimestamp")
    private String startTimestamp = "";

    @SerializedName("endTimestamp")
    private String endTimestamp = "";

    /**
     * Defaults to 0 when never set or absent from the JSON.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message = "";

    public TraceInfo() {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getStatus() {
        return status;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getTraceId() {
        return traceId;
    }
}
