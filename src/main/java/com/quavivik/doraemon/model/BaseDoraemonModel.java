package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import app.hybrid.BaseModel;

/**
 * Envelope of the Doraemon server's answers: the server's message beside the data of the
 * subclass.
 */
public class BaseDoraemonModel extends BaseModel {

    @SerializedName("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }
}
