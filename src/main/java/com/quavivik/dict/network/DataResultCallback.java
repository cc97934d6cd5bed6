/*
 * Hands the model's own data field to the listener, so a null response or null data ends as a
 * failure.
 */
package com.quavivik.dict.network;

import com.quavivik.dict.framework.http.BaseRspModel;

import androidx.annotation.Nullable;

public class DataResultCallback<MODEL extends BaseRspModel<DATA>, DATA> extends BaseResultCallback<MODEL, DATA> {
    @Override
    @Nullable
    public DATA extractData(@Nullable MODEL response) {
        return response == null ? null : response.getData();
    }
}
