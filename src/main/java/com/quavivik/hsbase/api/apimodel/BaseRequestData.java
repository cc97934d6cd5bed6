/*
 * Base response envelope mapped by Gson from a JSON object: a trace id and start and end
 * timestamps kept as strings, plus the status code and message whose accessors override
 * AbsRequestData's. Keys missing from the JSON leave the field initializers in place, so an absent
 * status reads as -1 and absent strings as empty.
 */
package com.quavivik.hsbase.api.apimodel;

import com.quavivik.interfaces.http.hjrequest.AbsRequestData;

import com.google.gson.annotations.SerializedName;
import common.RequestDefaults;

public class BaseRequestData extends AbsRequestData
{
    /**
     * Fixed so Java-serialized instances stay compatible as long as the field layout does.
     */
    private static final long serialVersionUID = 9158665957446768147L;

    @SerializedName("traceid")
    private String mTraceId = "";

    @SerializedName("startTimestamp")
    private String mStartTimeStamp = "";

    @SerializedName("endTimestamp")
    private String mEndTimeStamp = "";

    @SerializedName("status")
    private int mCode = -1;

    @SerializedName("message")
    private String mMessage = "";

    /**
     * Gson can use this no-argument constructor, which is what lets the field initializers act as
     * defaults.
     */
    public BaseRequestData()
    {
        // Reads the shared RequestDefaults instance; the value itself is not used.
        RequestDefaults.Companion defaults = RequestDefaults.DEFAULT;
    }

    public String getTraceId()
    {
        return mTraceId;
    }

    public void setTraceId(String traceId)
    {
        this.mTraceId = traceId;
    }

    public String getStartTimeStamp()
    {
        return mStartTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp)
    {
        this.mStartTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp()
    {
        return mEndTimeStamp;
    }

    public void setEndTimeStamp(String endTimestamp)
    {
        this.mEndTimeStamp = endTimestamp;
    }

    @Override
    public int getCode()
    {
        return mCode;
    }

    @Override
    public void setCode(int code)
    {
        this.mCode = code;
    }

    @Override
    public String getMessage()
    {
        return mMessage;
    }

    @Override
    public void setMessage(String message)
    {
        this.mMessage = message;
    }
}
