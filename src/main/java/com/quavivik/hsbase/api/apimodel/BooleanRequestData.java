/*
 * Response envelope whose "data" key is a single boolean, returned by isSuccess and false when the
 * key is absent.
 */
package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;

public class BooleanRequestData extends BaseRequestData
{

    @SerializedName("data")
    private boolean mData;

    public boolean isSuccess()
    {
        return mData;
    }
}
