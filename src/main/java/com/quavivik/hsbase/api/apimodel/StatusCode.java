package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StatusCode implements Serializable
{
    /**
     * Shared instance holding only the defaults; having no setters, this class offers no way to
     * change it.
     */
    public static final StatusCode NULL = new StatusCode();

    public static final int STATUS_CODE_INVALIDTOKEN = -8195;
    
    /**
     * Gson-mapped fields; a key missing from the JSON leaves these initial values, so the
     * description falls back to a message meaning "failed to get data".
     */
    @SerializedName("code")
    private int mCode = -1;

    @SerializedName("name")
    private String mName = "";

    @SerializedName("des")
    private String mDes = "获取数据失败";

    public int getCode()
    {
        return mCode;
    }

    public String getName()
    {
        return mName;
    }

    public String getDes()
    {
        return mDes;
    }

}
