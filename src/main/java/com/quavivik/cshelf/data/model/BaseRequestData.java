/*
 * Holds the status fields that Gson reads into and writes out of a request or response body, using
 * the JSON keys given in each SerializedName. It implements the code and message accessors that
 * AbsRequestData overrides. The string fields start empty rather than null, so getters return ""
 * when the JSON leaves a key out.
 */
package com.quavivik.cshelf.data.model;

import com.quavivik.interfaces.http.hjrequest.AbsRequestData;

import com.google.gson.annotations.SerializedName;

public class BaseRequestData extends AbsRequestData
{
    private static final long serialVersionUID = 9158665957446768147L;

    @SerializedName(value = "traceid")
    private String mTraceId = "";

    @SerializedName(value = "startTimestamp")
    private String mStartTimeStamp = "";

    @SerializedName(value = "endTimestamp")
    private String mEndTimeStamp = "";

    /**
     * Starts at -1, so -1 is read back if the JSON has no "status" key.
     */
    @SerializedName(value = "status")
    private int mCode = -1;

    @SerializedName(value = "message")
    private String mMessage = "";

    public String getTraceId()
    {
        return mTraceId;
    }

    public String getStartTimeStamp()
    {
        return mStartTimeStamp;
    }

    public String getEndTimeStamp()
    {
        return mEndTimeStamp;
    }

    @Override
    public int getCode()
    {
        return mCode;
    }

    public void setTraceId(String traceId)
    {
        mTraceId = traceId;
    }

    public void setStartTimeStamp(String startTimeStamp)
    {
        mStartTimeStamp = startTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp)
    {
        mEndTimeStamp = endTimeStamp;
    }

    @Override
    public void setCode(int code)
    {
        mCode = code;
    }

    @Override
    public String getMessage()
    {
        return mMessage;
    }

    @Override
    public void setMessage(String message)
    {
        mMessage = message;
    }
}
