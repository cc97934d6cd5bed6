/*
 * Response model that Gson fills from the "status" and "message" JSON keys. successCode() reports
 * STATUS_OK, which is 0, as the value that means success, and getMessage and setMessage read and
 * write the same field as the "message" key.
 */
package com.quavivik.dsp.journal.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

@Keep
public class BaseDSPJournalResponseData extends RestVolleyModel {
    @Override
    public int successCode() {
        return STATUS_OK;
    }

    public static final int STATUS_OK = 0;
    @SerializedName("status")
    private int mStatus;

    @Override
    public int getCode() {
        return 0;
    }

    @SerializedName("message")
    private String mMessage;

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setCode(int code) {

    }

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * Holds the parsed "status" key. It equals STATUS_OK in the success case that successCode()
     * reports.
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}
