/*
 * Wraps the REST client's GET, POST, PUT and DELETE requests for subclasses that supply a base
 * URL. Each helper builds the matching request object, copies every entry of the params map onto
 * it, logs it and executes it through ExtendRestVolleyRequest with a relay callback that passes
 * results to the caller's callback. request is the single public entry, choosing a helper by an
 * integer method code and always asking for a String response. The helpers share no fields; get,
 * post, put and delete read getBaseUrl each time a request is built.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.common.util.Logger;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.MultipartRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.Serializable;
import java.util.Map;
import java.util.Random;

public abstract class BaseApiRequest{

    /**
     * Read on every request rather than cached, so the returned root may differ between calls; it
     * is passed together with the subUrl to setUrl.
     */
    protected abstract String getBaseUrl();

    /**
     * Uses getBaseUrl as the root and hands everything else unchanged to getWithUrl.
     */
    protected <T extends Serializable> void get(Context context, String subUrl, Class<T> clazz,
                                               final ResponseCallback<T> callback,
                                               Map<String, Object> params) {
        getWithUrl(context, getBaseUrl(), subUrl, clazz, callback, params);
    }

    /**
     * Same as get but with an explicit root, so a caller can reach a host other than getBaseUrl's.
     * Its log line prints getUrlParams only, while the other three helpers also print getParams.
     */
    protected <T extends Serializable> void getWithUrl(Context context,String baseUrl, String subUrl, Class<T> clazz,
                                                      final ResponseCallback<T> callback,
                                                      Map<String, Object> params) {
        final long t1 = System.currentTimeMillis();
        String user = String.valueOf(Math.abs(new Random().nextLong()));
        // Anonymous subclass only to override toString for the log line; GetRequest's behaviour is
        // otherwise unchanged.
        BaseRequest request = new GetRequest(context) {

            @Override
            public String toString() {
                return "{" + "url : " + getUrl() + ", " + "paramslist : " + getUrlParams().toString() + "}";
            }
        };
        request.setUrl(baseUrl, subUrl);
        // A null params map adds nothing; otherwise each key's value, null or not, is passed as-is
        // to addParam.
        if (params != null) {
            for (String key : params.keySet()) {
                request.addParam(key, params.get(key));
            }
        }
        // Logged at info level through the overridden toString, before the request is executed.
        Logger.info("GetRequest -- " + request.toString());
        // The relay overrides only onFail and onSuccess and forwards every argument unchanged;
        // onStart is not relayed, so the caller's onStart is not called for GET.
        ExtendRestVolleyRequest extendRequest = new ExtendRestVolleyRequest(request);
        extendRequest.build().execute(clazz, new ResponseCallback<T>() {
            @Override
            public void onFail(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onFail(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onSuccess(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }

        });
    }

    /**
     * Builds a MultipartRequest and fills it the same way as the other helpers; as with GET, the
     * relay does not forward onStart.
     */
    protected <T extends Serializable> void put(Context context, String subUrl, Class<T> clazz,
                                               final ResponseCallback<T> callback,
                                               Map<String, Object> params) {
        final long t1 = System.currentTimeMillis();
        String user = String.valueOf(Math.abs(new Random().nextLong()));
        // toString is overridden so the log line shows the URL, the body parameters and the URL
        // parameters.
        BaseRequest request = new MultipartRequest(context) {

            @Override
            public String toString() {
                return "{" + "url : " + getUrl() + ", " + "paramslist : " + getParams().toString() + ", " + "url_param : " + getUrlParams().toString() + "}";
            }
        };
        request.setUrl(getBaseUrl(), subUrl);
        if (params != null) {
            for (String key : params.keySet()) {
                request.addParam(key, params.get(key));
            }
        }
        Logger.info("PutRequest -- " + request.toString());

        ExtendRestVolleyRequest extendRequest = new ExtendRestVolleyRequest(request);
        extendRequest.build().execute(clazz, new ResponseCallback<T>() {
            @Override
            public void onFail(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onFail(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onSuccess(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }

        });
    }

    /**
     * The only helper whose relay also forwards onStart, so a caller that shows progress in
     * onStart gets that call only for POST.
     */
    protected <T extends Serializable> void post(Context context, String subUrl, Class<T> clazz,
                                                final ResponseCallback<T> callback,
                                                Map<String, Object> params) {
        final long t1 = System.currentTimeMillis();
        String user = String.valueOf(Math.abs(new Random().nextLong()));
        BaseRequest request = new PostRequest(context) {

            @Override
            public String toString() {
                return "{" + "url : " + getUrl() + ", " + "paramslist : " + getParams().toString() + ", " + "url_param : " + getUrlParams().toString() + "}";
            }
        };
        request.setUrl(getBaseUrl(), subUrl);
        if (params != null) {
            for (String key : params.keySet()) {
                request.addParam(key, params.get(key));
            }
        }
        Logger.info("PostRequest -- " + request.toString());

        ExtendRestVolleyRequest extendRequest = new ExtendRestVolleyRequest(request);
        extendRequest.build().execute(clazz, new ResponseCallback<T>() {
            @Override
            public void onFail(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onFail(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onSuccess(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }

            // The default handling runs first via super, then the caller's onStart receives the
            // same request object.
            @Override
            public void onStart(BaseRequest _baseRun) {
                super.onStart(_baseRun);
                callback.onStart(_baseRun);
            }
        });
    }

    /**
     * Filled like POST; its log line prints both getParams and getUrlParams, showing where the
     * client placed each parameter. onStart is not relayed.
     */
    protected <T extends Serializable> void delete(Context context, String subUrl, Class<T> clazz,
                                                  final ResponseCallback<T> callback,
                                                  Map<String, Object> params) {
        final long t1 = System.currentTimeMillis();
        String user = String.valueOf(Math.abs(new Random().nextLong()));
        BaseRequest request = new DeleteRequest(context) {

            @Override
            public String toString() {
                return "{" + "url : " + getUrl() + ", " + "paramslist : " + getParams().toString() + ", " + "url_param : " + getUrlParams().toString() + "}";
            }
        };
        request.setUrl(getBaseUrl(), subUrl);
        if (params != null) {
            for (String key : params.keySet()) {
                request.addParam(key, params.get(key));
            }
        }
        Logger.info("DeleteRequest -- " + request.toString());

        ExtendRestVolleyRequest extendRequest = new ExtendRestVolleyRequest(request);
        extendRequest.build().execute(clazz, new ResponseCallback<T>() {
            @Override
            public void onFail(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onFail(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, T responseObj, Map<String, String> headers, boolean isCacheDate, long timestamp, String errorMessage) {
                final long t2 = System.currentTimeMillis();
                callback.onSuccess(statusCode, responseObj, headers, isCacheDate, timestamp, errorMessage);
            }
        });
    }

    /**
     * Maps the method code to a helper: 0 GET, 1 POST, 2 PUT, 3 DELETE, each asking for a String
     * response. For example, method 1 goes to post, which also relays onStart.
     */
    public void request(Context context,
                        int method,
                        String subUrl,
                        final ResponseCallback<String> callback,
                        Map<String, Object> params) {
        switch (method) {
            case 0:
                get(context, subUrl, String.class, callback, params);
                break;
            case 1:
                post(context, subUrl, String.class, callback, params);
                break;
            case 2:
                put(context, subUrl, String.class, callback, params);
                break;
            case 3:
                delete(context, subUrl, String.class, callback, params);
                break;
            // Any other code only logs an error; no request is sent and the callback is never
            // called, so the caller gets neither onSuccess nor onFail.
            default:
                Logger.error("Not Supported!!!");
                break;
        }
    }

}
