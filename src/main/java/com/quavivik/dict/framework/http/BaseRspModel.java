package com.quavivik.dict.framework.http;

import java.io.Serializable;

/** The envelope of the dictionary API's answers: a status (0 is success), a message and the data. */
public class BaseRspModel<T> implements Serializable {

    private int status = -1;

    private String message;

    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return status;
    }

    public void setCode(int code) {
        this.status = code;
    }

    public int successCode() {
        return 0;
    }

    public boolean isSuccess() {
        return status == successCode();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
