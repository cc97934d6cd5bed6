/*
 * Holds the object under a list response's "data" key: the "totalCount" value and the items under
 * its own nested "data" key. The count is stored as received and never derived from the list, so a
 * response may carry totalCount 42 alongside only 10 items.
 */
package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RequestListDataWrapper<D extends Serializable> implements Serializable
{

    @SerializedName("totalCount")
    private int mTotalCount;

    @SerializedName("data")
    private List<D> mDatas = new ArrayList<>();

    public int getTotalCount()
    {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.mTotalCount = totalCount;
    }

    public List<D> getDatas()
    {
        return mDatas;
    }

    public void setDatas(List<D> datas)
    {
        this.mDatas = datas;
    }

}
