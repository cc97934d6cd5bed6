package com.quavivik.wordbook.api;

import java.io.Serializable;

/**
 * The word book server's reply envelope: status 0 is success, message explains a failure, data
 * carries the payload.
 */
public class BaseApiRspModel<T> implements Serializable {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
