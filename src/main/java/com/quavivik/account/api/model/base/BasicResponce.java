package com.quavivik.account.api.model.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of an account API response: a status (0 is success), a message and the data.
 */
public class BasicResponce<D> implements Serializable {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private D data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The status under the name some callers use.
     */
    public int getCode() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", message='" + message + "', data=" + data + "}";
    }
}
