package com.quavivik.account.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hjrequest.AbsRequestData;

/**
 * Reply envelope of the legacy account calls sent through HjRequestFacade: a status code (0 is
 * success) and a message.
 */
public class BaseAccountModel extends AbsRequestData {

    @SerializedName("status")
    private int code;

    @SerializedName("message")
    private String message;

    public boolean isSuccessCode(int code) {
        return code == 0;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
