/*
 * Response envelope whose "data" key holds a JSON array mapped straight to a list; the list starts
 * empty, so getDatas returns a non-null list when the key is absent.
 */
package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BaseRequestDirectListData<D extends Serializable> extends BaseRequestData
{
    @SerializedName("data")
    private List<D> mDatas = new ArrayList<>();

    public List<D> getDatas()
    {
        return mDatas;
    }

    public void setDatas(List<D> datas)
    {
        this.mDatas = datas;
    }
}
