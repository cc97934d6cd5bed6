package com.quavivik.dict.network;

import com.quavivik.dict.framework.http.BaseRspModel;

import nullability.Nullable2;

public class DataResultCallback<MODEL extends BaseRspModel<DATA>, DATA> extends BaseResultCallback<MODEL, DATA> {
    @Override
    @Nullable2
    public DATA extractData(@Nullable2 MODEL response) {
        return response == null ? null : response.getData();
    }
}
