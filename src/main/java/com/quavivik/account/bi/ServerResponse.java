/*
 * Gson model of a server reply, read from the JSON names Code, Message, Status and Data.
 */
package com.quavivik.account.bi;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Status")
    private int status;
    /**
     * Declared as Object, so Gson fills it with generic values such as maps, lists, strings or
     * doubles.
     */
    @SerializedName("Data")
    private Object data;

    public ServerResponse() {
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only Code is checked and Status is ignored. An absent Code leaves the int at 0, so a reply
     * without it counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
