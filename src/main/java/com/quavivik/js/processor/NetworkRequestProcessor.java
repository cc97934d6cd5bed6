/*
 * Runs an HTTP request described by JS data and reports the outcome through the success, fail and
 * complete callbacks named inside that data, not the call's own callback. process checks the host
 * and then connectivity, answering either failure with status -1 on the fail callback; otherwise
 * sendRequest hands the request to ApiRequester. Its callback mirrors each stage to
 * NetworkRequestDispatcher: notifyStart on start, notifySuccess or notifyFail with the status
 * code, and notifyFinish at the end, so other listeners see the same lifecycle as JS.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.interfaces.http.ApiCallback;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.R;
import com.quavivik.js.api.ApiRequester;
import com.quavivik.js.api.BaseApiCallback;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.util.NetworkRequestDispatcher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求
 */
public class NetworkRequestProcessor implements JSModelProcessor {

    public static final String EVENT_REQUEST_ERROR = "js_sdk_network_request_error";

    public static final String KEY_HOST = "host";
    public static final String KEY_REQUEST_URL = "url";
    public static final String KEY_PATH = "path";
    public static final String KEY_METHOD = "method";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MESSAGE = "error_message";
    public static final String KEY_NETWORK_STATUS = "network_status";
    public static final String KEY_BODY = "body";

    public static final String ACTION_REQUEST_START = "com.quavivik.js.on_request_start";
    public static final String ACTION_REQUEST_SUCCESS = "com.quavivik.js.on_request_success";
    public static final String ACTION_REQUEST_ERROR = "com.quavivik.js.on_request_error";

    public static final String KEY_URL = "url";
    public static final String KEY_HTTP_MESSAGE = "http_message";
    public static final String KEY_HTTP_CODE = "http_code";

    public static final String ACCOUNT_PACKAGE = "com.quavivik.account.h5";

    private static final int ACCOUNT_REQUEST_CODE = 109;

    private static final String KEY_ACTION = "action";
    private static final String ACTION_LOGIN = "login";

    /**
     * The callback object captures requestData and the three callback names, so each handler can
     * still reach them after process has returned.
     */
    private void sendRequest(final Context context, final JSEventCallback callbackToJs,
                             final NetworkRequestData requestData, final String successCallback,
                             final String failCallback, final String completeCallback) {

        ApiRequester.request(requestData, new BaseApiCallback() {
            @Override
            public void onRequestEnd() {
                // Runs once the request ends, telling the dispatcher this request is finished.
                NetworkRequestDispatcher.getInstance().notifyFinish(requestData);
            }

            @Override
            public void onError(int statusCode, final String message) {
                Logger.info(message + ",code:" + statusCode);
                JsBridge.callJSMethod(callbackToJs, successCallback, message);
                JsBridge.callJSMethod(callbackToJs, completeCallback, message);

                ApiCallback<String> apiCallback = this.getRequest().getCallback();
                NetworkRequestDispatcher.getInstance().notifySuccess(requestData, message, statusCode, apiCallback);
                Logger.info("request url: " + requestData.getHost() + requestData.getPath() + ".success time:" + System.currentTimeMillis());
            }

            @Override
            public void onFailure(int statusCode, final String message, Throwable e) {
                Logger.info(message + ",code:" + statusCode);
                // Takes the "message" field when the body is JSON; a non-JSON body or a missing
                // field leaves resultMessage empty and is only logged.
                String resultMessage = "";
                try {
                    JSONObject jsonRes = new JSONObject(message);
                    resultMessage = jsonRes.getString("message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Logger.error("parsing message from failure request:" + e1.getMessage());
                }

                // An empty result becomes the localized request-failed text; with a null context
                // it stays empty.
                if (TextUtils.isEmpty(resultMessage) && context != null) {
                    resultMessage = context.getString(R.string.js_sdk_request_fail);
                }

                // The fail callback gets a built JSON reply whose status is the HTTP status, e.g.
                // 401 with body {"message":"expired"} gives status 401 and message "expired",
                // while the complete callback gets the raw body.
                String jsBackMessage = JsonResponseBuilder.create()
                        .setStatus(statusCode).setMessage(resultMessage)
                        .toJson();


                JsBridge.callJSMethod(callbackToJs, failCallback, jsBackMessage);
                JsBridge.callJSMethod(callbackToJs, completeCallback, message);

                ApiCallback<String> apiCallback = this.getRequest().getCallback();
                NetworkRequestDispatcher.getInstance().notifyFail(requestData, message, statusCode, apiCallback);
                Logger.info("request url: " + requestData.getHost() + requestData.getPath() + ".fail time:" + System.currentTimeMillis());
            }

            @Override
            public void onRequestStart() {
                // 标记请求开始
                NetworkRequestDispatcher.getInstance().notifyStart(requestData);
                // Start, success and fail each log a timestamp with host and path, so one
                // request's timing can be followed through the log.
                Logger.info("request url: " + requestData.getHost() + requestData.getPath() + ".start time:" + System.currentTimeMillis());
            }
        });
    }

    private void reportRequestError(String errorMessage, int errorCode, NetworkRequestData requestData, Context context) {
        if (requestData == null) return;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_HOST, requestData.getHost());
            params.put(KEY_PATH, requestData.getPath());
            params.put(KEY_METHOD, requestData.getMethod());
            params.put(KEY_ERROR_CODE, String.valueOf(errorCode));
            params.put(KEY_ERROR_MESSAGE, errorMessage);
            if (requestData.getParams() != null) {
                params.putAll(requestData.getParams());
            }
            if (requestData.getHeaders() != null) {
                params.putAll(requestData.getHeaders());
            }
            params.put("body", requestData.getBody());
            BiManager.getInstance().logPageViewWithExtrasInContext(context, EVENT_REQUEST_ERROR, params);

            if (ACTION_LOGIN.equalsIgnoreCase(requestData.getParams().get(KEY_ACTION))) {
                BiManager.getInstance().logErrorEvent(context.getClass().getName(), ACCOUNT_REQUEST_CODE, ACCOUNT_PACKAGE, params);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void process(final Context context, BaseJSModelData data, final String callback, final JSEventCallback callbackToJs) {
        // The call's own callback argument is not used; every reply goes to the callbacks named
        // inside the request data.
        final NetworkRequestData requestData = (NetworkRequestData) data;
        final String successCallback = requestData.getSuccessCallback();
        final String failCallback = requestData.getFailCallback();
        final String completeCallback = requestData.getCompleteCallback();
        // A null or empty host ends the call here with status -1 and "host cannot be null." before
        // any connectivity check.
        if (TextUtils.isEmpty(requestData.getHost())) {
            JsBridge.callJSMethod(callbackToJs, failCallback,
                    JsonResponseBuilder.create().setStatus(-1).setMessage("host cannot be null.").toJson());
            return;
        }

        // 判断网络
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Without a network the fail callback gets status -1 and the localized no-network
            // text; no request is made and no dispatcher event fires.
            String error = context.getString(R.string.js_sdk_no_network);
            JsBridge.callJSMethod(callbackToJs, failCallback,
                    JsonResponseBuilder.create().setStatus(-1).setMessage(error).toJson());
            return;
        }


        Logger.info(requestData.toString());

        // Both checks passed; the request runs asynchronously and process returns at once.
        sendRequest(context, callbackToJs, requestData, successCallback, failCallback, completeCallback);
    }

}
