/*
 * Response envelope whose "data" key holds an object carrying "totalCount" and a nested "data"
 * array; the getters read through the wrapper, which starts non-null so they work when the key is
 * absent.
 */
package com.quavivik.hsbase.api.apimodel;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BaseRequestListData<ListItem extends Serializable> extends BaseRequestData {

    @SerializedName("data")
    private RequestListDataWrapper<ListItem> mRequestListDataWrapper = new RequestListDataWrapper<>();

    public List<ListItem> getDatas() {
        return mRequestListDataWrapper.getDatas();
    }

    public int getTotalCount() {
        return mRequestListDataWrapper.getTotalCount();
    }
}
