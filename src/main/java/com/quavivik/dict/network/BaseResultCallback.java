/*
 * Adapts a RestVolley callback to a simpler ResultCallback. onStart marks the request as loading,
 * and onSuccess or onFail clear that flag, log the outcome and hand off to notifySuccess or
 * notifyFailure. Subclasses supply extractData to pick the OUT payload out of the IN response
 * model. notifySuccess delivers that payload only when the model's status is 0 and the payload is
 * non-null. The listener is optional and can be replaced or cleared at any time, and each
 * notification checks it for null first, so a cleared listener means outcomes are only logged.
 */
package com.quavivik.dict.network;

import androidx.annotation.MainThread;

import callback.ResultCallback;
import com.quavivik.dict.framework.http.BaseRspModel;
import com.quavivik.dict.utils.GlobalExtKt;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class BaseResultCallback<IN extends BaseRspModel<?>, OUT> extends RestVolleyCallback<IN> {
    /**
     * Receives outcomes; while null, results and failures are logged but reach no one.
     */
    @Nullable
    private ResultCallback<OUT> listener = null;

    /**
     * True from onStart until the next onSuccess or onFail; written only through setLoading.
     */
    private boolean loading = false;

    public final boolean isLoading() {
        return loading;
    }

    // Pulls the payload that is handed to the listener out of the response model.
    @Nullable
    public abstract OUT extractData(@Nullable IN in);

    @Override
    @MainThread
    public final void onFail(int statusCode, @Nullable IN errorResponse, @Nullable Map<String, String> headers, boolean isFormLocalCache, long cacheTime, @Nullable String tag) {
        setLoading(false);

        LogUtils2.logErrorWithStack(GlobalExtKt.simpleNameOf(this), "onFail ... statusCode " + statusCode + " , " + errorResponse, getException());
        // The exception comes from the parent's getException(), not from errorResponse, so the
        // listener gets whatever that returns.
        notifyFailure(statusCode, getException());
    }

    /**
     * statusCode is not used here; only the exception reaches the listener.
     */
    public void notifyFailure(int statusCode, @Nullable Exception exception) {
        if (listener != null) {
            listener.onFailure(exception);
        }
    }

    @Override
    @MainThread
    public final void onSuccess(int statusCode, @Nullable IN response, @Nullable Map<String, String> headers, boolean isFormLocalCache, long cacheTime, @Nullable String tag) {
        setLoading(false);

        LogUtils2.logInfo(GlobalExtKt.simpleNameOf(this), "onSuccess ... statusCode " + statusCode + " , " + response);
        notifySuccess(statusCode, response);
    }

    // Only a status of 0 with extracted data counts as a result; everything else is reported as a failure.
    public void notifySuccess(int statusCode, @Nullable IN response) {
        // extractData runs before the null check on response, so every implementation must accept
        // a null model.
        OUT data = extractData(response);
        if (response != null && response.getStatus() == 0 && data != null) {
            if (listener != null) {
                listener.onNewResult(data);
            }
        } else {
            if (listener != null) {
                // A response with a non-zero status or no extracted data reaches the listener as a
                // failure carrying getException().
                listener.onFailure(getException());
            }
        }
    }

    @Override
    public void onStart(@Nullable BaseRequest request) {
        setLoading(true);
    }

    public final void clearListener() {
        listener = null;
    }

    /**
     * onStart, onSuccess and onFail all change the flag through this synchronized setter.
     */
    public final synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Nullable
    public final ResultCallback<OUT> getListener() {
        return listener;
    }

    public final void setListener(@Nullable ResultCallback<OUT> listener) {
        this.listener = listener;
    }
}
