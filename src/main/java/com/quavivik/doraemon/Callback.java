/*
 * Receives a typed result through separate success and failure methods, each carrying the status
 * code, data and headers.
 */
package com.quavivik.doraemon;

import java.util.Map;

public abstract class Callback<D> {

    public abstract void onSuccess(int statusCode, D data, Map<String, String> headers);

    public abstract void onFail(int statusCode, D data, Map<String, String> headers);
}
