package com.quavivik.hsbase.api.apimodel;

import common.ApiField;

public class BooleanRequestData extends BaseRequestData
{

    @ApiField("data")
    private boolean mData;

    /**
     * Returns the data field as is. It is false unless the response set it.
     */
    public boolean isSuccess()
    {
        return mData;
    }
}
