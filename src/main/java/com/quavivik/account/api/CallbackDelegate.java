/*
 * Wraps a RequestCallback and, in legacy host mode, turns any non-200 failure into a call to
 * retryAction. In all other cases it forwards each event to the wrapped callback.
 */
package com.quavivik.account.api;

import com.quavivik.interfaces.http.hjrequest.RequestCallback;

@Deprecated
class CallbackDelegate<Data extends BaseAccountModel> extends RequestCallback<Data> {
    RequestCallback<Data> delegate;
    Runnable retryAction;

    CallbackDelegate(RequestCallback<Data> delegate, Runnable retryAction) {
        this.delegate = delegate;
        this.retryAction = retryAction;
    }

    @Override
    public boolean onRequestFail(Data data, int httpCode) {
        // When retrying, the delegate is not told about the failure and true is returned.
        if (LegacyAccountApi.legacyHostMode && httpCode != 200) {
            retryAction.run();
            return true;
        }
        delegate.onRequestFail(data, httpCode);
        // The delegate's own return value is ignored; the base class result is returned instead.
        return super.onRequestFail(data, httpCode);
    }

    @Override
    public void onRequestSuccess(Data data, int httpCode) {
         delegate.onRequestSuccess(data, httpCode);
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        // Start and finish events reach the delegate only when it is an AccountRequestCallback,
        // and only after the base handling has run.
        if(delegate instanceof AccountRequestCallback) {
            ((AccountRequestCallback) delegate).onRequestFinish();
        }
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        if(delegate instanceof AccountRequestCallback) {
            ((AccountRequestCallback) delegate).onRequestStart();
        }
    }
}
