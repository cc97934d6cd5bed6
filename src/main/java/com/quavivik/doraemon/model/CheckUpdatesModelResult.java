/*
 * Response model whose "data" JSON array is bound by Gson to a list of remote version entries.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.hybrid.RemoteVersionInfo;

public class CheckUpdatesModelResult extends BaseDoraemonModel {

    /**
     * Starts as an empty list, so an instance built without data returns a non-null list unless
     * the setter is given null.
     */
    @SerializedName("data")
    private List<RemoteVersionInfo> mHJResourceUpdateModels = new ArrayList<>();

    public List<RemoteVersionInfo> getHJResourceUpdateModels() {
        return mHJResourceUpdateModels;
    }

    public void setHJResourceUpdateModels(List<RemoteVersionInfo> mHJResourceUpdateModels) {
        this.mHJResourceUpdateModels = mHJResourceUpdateModels;
    }
}
