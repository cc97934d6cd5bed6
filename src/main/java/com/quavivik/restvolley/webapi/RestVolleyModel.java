package com.quavivik.restvolley.webapi;

import java.io.Serializable;

/** Base of the JSON bodies the app's APIs answer with: a code, the success code and a message. */
public abstract class RestVolleyModel implements Serializable {

    public abstract int successCode();

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);

    public boolean isSuccess() {
        return getCode() == successCode();
    }
}
