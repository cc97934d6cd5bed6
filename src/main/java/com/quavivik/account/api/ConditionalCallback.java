/*
 * Wraps another APICallbackWithRequest and forwards each event first to the superclass, then to
 * the wrapped delegate. Failures are the exception: while LegacyAccountApi.legacyHostMode is set,
 * onRequestFail runs skipAction instead and skips both the superclass and the delegate.
 */
package com.quavivik.account.api;

import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.interfaces.http.ApiRequest;

/**
 * 条件变异器
 * <Data> 数据类型
 */
@Deprecated
class ConditionalCallback<Data extends BaseAccountModel> extends APICallbackWithRequest<Data> {
    APICallbackWithRequest<Data> delegate;

    Runnable skipAction;//条件不满足是执行; 行为即响应的onRequestFail方法

    ConditionalCallback(APICallbackWithRequest<Data> d, Runnable skipAction) {
        delegate = d;
        this.skipAction = skipAction;
    }

    @Override
    public boolean onRequestFail(Data model, int tag) {
        // The flag is read when the failure happens, not when the callback is built; in that mode
        // the method returns true without consulting the delegate.
        if (LegacyAccountApi.legacyHostMode) {
            skipAction.run();
            return true;
        } else {
            super.onRequestFail(model, tag);
            // Outside that mode the superclass's return value is ignored and the delegate's is
            // returned.
            return delegate.onRequestFail(model, tag);
        }
    }

    @Override
    public void onRequestSuccess(Data model, int tag) {
        super.onRequestSuccess(model, tag);
        delegate.onRequestSuccess(model, tag);
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        delegate.onRequestFinish();
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        delegate.onRequestStart();
    }

    @Override
    public void setRequest(ApiRequest request) {
        super.setRequest(request);
        delegate.setRequest(request);
    }
}
