/*
 * Ties the account web container's lifecycle to JS-emitted events, JS-issued network requests and
 * social login. onWebCreate registers two observers on the EventDispatcher and
 * NetworkRequestDispatcher singletons and onWebDestroy removes them, so each create needs a
 * matching destroy. Requests whose action is Login, MobileMsgLogin or AppOauthUserToCache are
 * reported to AccountBIReporter at start and on response, and failures also to
 * LoginErrorBIReporter. A flag set on state save and cleared on resume decides whether destroy
 * clears SocialBindService.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.bi.AccountBIReporter;
import com.quavivik.account.bi.LoginErrorBIReporter;
import com.quavivik.account.bi.ServerResponse;
import com.quavivik.account.constant.AccountCommonConstants;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialBindManager;
import com.quavivik.account.view.LoadingDialogHelper;
import com.quavivik.browser.WebLifecycleListener;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.interfaces.http.ApiCallback;
import com.quavivik.js.EventDispatcher;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.util.NetworkRequestDispatcher;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.social.sdk.SocialSdkConfig;

import java.util.HashMap;

/**
 * <p>
 * 账号Web容器生命周期事件监听器
 * </P>
 */
public class AccountWebBrowserLifeCycleCallback extends WebLifecycleListener.WebLifecycleAdapter {

    /**
     * Set by onSaveInstanceState and reset by onWebResume. While true, onWebDestroy keeps the
     * SocialBindService state.
     */
    private boolean mIsNeedSaveState;

    /**
     * Forwards only the event name to the SDK's string callback when one is set; eventId and the
     * JS callback are ignored and a null result is dropped.
     */
    EventDispatcher.JsEventListener jsEventEmitObserver = new EventDispatcher.JsEventListener() {
        @Override
        public void onJSEmitEvent(EventEmitResult result, String eventId, JSEventCallback callback) {
            if (result == null) {
                return;
            }
            String eventName = result.getEventName();
            if (null != AccountSdk.getInstance().getStringCallback()) {
                AccountSdk.getInstance().getStringCallback().onResult(eventName);
            }
        }
    };


    /***************************通用事件监听开始***************************/

    NetworkRequestDispatcher.NetworkRequestListener jsNetworkRequestObserver = new NetworkRequestDispatcher.NetworkRequestListener() {
        // Only login requests are handled. A body that parses to a successful ServerResponse is
        // logged as a responseFromJSSDK node with the raw body and host plus path as URL; a body
        // that parses to null or reports failure goes to onFail, so a server-level failure gets
        // the same report as a transport failure.
        @Override
        public void onSuccess(NetworkRequestData data, String response, int statusCode, ApiCallback<String> baseCallback) {
            if (isLoginRequest(data)) {
                ServerResponse resp = JsonUtils.fromJson(response, ServerResponse.class);
                if (resp != null && resp.isSuccess()) {
                    // 登录成功
                    AccountBIErrorCodeModel errorModel = new AccountBIErrorCodeModel();
                    errorModel.setNodeName("responseFromJSSDK");
                    errorModel.setNetworkTransferData(response);
                    errorModel.setURL(data.getHost() + data.getPath());
                    AccountBIReporter.getInstance().addModel(errorModel, baseCallback);
                } else {
                    onFail(data, response, statusCode, baseCallback);
                }
            }
        }

        // Records the outgoing login request, serialized to JSON, as a usernameFromJSSDK node
        // before any response exists, passing a null callback.
        @Override
        public void onStart(NetworkRequestData data) {
            super.onStart(data);
            // 登录请求
            if (isLoginRequest(data)) {
                AccountBIErrorCodeModel errorModel = new AccountBIErrorCodeModel();
                errorModel.setNodeName("usernameFromJSSDK");
                errorModel.setNetworkTransferData(JsonUtils.toJson(data));
                AccountBIReporter.getInstance().addModel(errorModel, null);
            }
        }

        /**
         * 检测是否为登录请求
         *
         * @param data 请求参数
         * @return 是否为登录请求
         */
        private boolean isLoginRequest(NetworkRequestData data) {
            // A null data, null params or absent action yields false. The cast requires the action
            // value, when present, to be a String; any other type throws ClassCastException.
            if (data != null && data.getParams() != null) {
                String action = (String) data.getParams().get(AccountCommonConstants.ACTION_KEY);
                if (TextUtils.equals(AccountCommonConstants.LOGIN_ACTION, action)
                        || TextUtils.equals(AccountCommonConstants.MOBILE_MSG_LOGIN_ACTION, action)
                        || TextUtils.equals(AccountCommonConstants.APP_OAUTH_USER_TO_CACHE_ACTION, action)
                        ) {
                    return true;
                }
            }
            return false;
        }

        // The body is parsed up front; when that gives null, the report falls back to server code
        // -1 and an empty message. Example: HTTP 500 with a body parsing to null reports httpCode
        // 500, serverCode -1, serverMessage empty. errorMessage is always empty here.
        @Override
        public void onFail(NetworkRequestData data, String response, int statusCode, ApiCallback<String> baseCallback) {
            ServerResponse resp = JsonUtils.fromJson(response, ServerResponse.class);
            // 登录请求
            if (isLoginRequest(data)) {
                AccountBIErrorCodeModel errorModel = new AccountBIErrorCodeModel();
                errorModel.setNodeName("responseFromJSSDK");
                errorModel.setNetworkTransferData(response);
                errorModel.setURL(data.getHost() + data.getPath());
                HashMap<String, Object> infoMap = new HashMap<String, Object>();
                infoMap.put(AccountCommonConstants.HTTP_CODE_KEY, statusCode);
                infoMap.put(AccountCommonConstants.ERROR_MESSAGE_KEY, "");
                infoMap.put(AccountCommonConstants.SERVER_CODE_KEY, resp != null ? resp.getCode() : -1);
                infoMap.put(AccountCommonConstants.SERVER_MESSAGE_KEY, resp != null ? resp.getMessage() : "");
                errorModel.setErrorInfoMap(infoMap);
                AccountBIReporter.getInstance().addModel(errorModel, baseCallback);
                // The same code and message are uploaded separately through LoginErrorBIReporter,
                // beside the BI model.
                LoginErrorBIReporter.uploadRequestError(resp != null ? resp.getCode() : -1, resp != null ? resp.getMessage() : "");
            }
        }

    };

    /**
     * 保存实例状态
     *
     * @param context  Activity或Fragment对象
     * @param hjWebView WebView容器对象
     * @param savedInstanceState 以Bundle方式保存的Activity对象或Fragment对象
     */
    @Override
    public void onSaveInstanceState(Context context, HJWebView hjWebView, Bundle savedInstanceState) {
        // Marks a pending state save, so a destroy that arrives before the next resume leaves
        // SocialBindService intact.
        super.onSaveInstanceState(context, hjWebView, savedInstanceState);

        // 标记需要保存状态
        mIsNeedSaveState = true;
    }



    /**
     * 接收Activity返回结果
     * <p>
     * 接收带Callback的Activity返回值
     * </P>
     *
     * @param context Activity或Fragment中的Context对象
     * @param hjWebView WebView容器对象
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onWebActivityResult(Context context,HJWebView hjWebView, int requestCode, int resultCode, Intent data) {
        // The Weibo API, when present and the context is an Activity, receives every result
        // unfiltered by request code.
        SocialBindManager socialLoginManager = SocialBindService.getInstance().getSocialLoginManager();
        if (socialLoginManager != null && socialLoginManager.getWeiboApi() != null && context != null && context instanceof Activity) {
            socialLoginManager.getWeiboApi().authorizeCallback((Activity) context, requestCode, resultCode, data);
        }

        // QQ 登录返回结果
        if (requestCode == 11101 && resultCode == Activity.RESULT_OK && socialLoginManager != null) {
            // Reached only for request code 11101 with RESULT_OK and a live manager; the QQ SDK
            // parses the data and reports through a QQLoginListener wrapping the manager's login
            // listener.
            SocialSdkConfig.createTencent(context).handleLoginData(data, new QQLoginListener(context, socialLoginManager.getLoginListener()));
        }
    }


    /**
     * Web容器Create时事件
     * <p>
     * Web容器Create时需要处理的事件
     * </P>
     *
     * @param context Activity或Fragment中的Context对象
     * @param hjWebView WebView容器对象
     */
    @Override
    public void onWebCreate(Context context, HJWebView hjWebView) {
        // Both observers sit on process-wide singletons, so they keep receiving events until
        // onWebDestroy removes them.
        super.onWebCreate(context, hjWebView);

        // 注册事件监听
        EventDispatcher.getInstance().addListener(jsEventEmitObserver);
        NetworkRequestDispatcher.getInstance().addListener(jsNetworkRequestObserver);
    }

    /**
     * Web容器Destroy前事件
     * <p>
     * Web容器Destroy前需要处理的事件
     * </P>
     *
     * @param context Activity或Fragment中的Context对象
     * @param hjWebView WebView容器对象
     */
    @Override
    public void onWebDestroy(Context context,HJWebView hjWebView) {

        // 如果不保存状态，则需要清空第三方登录管理
        if (!mIsNeedSaveState) {
            // When a manager was registered, clear also nulls the singleton, so the next
            // getInstance returns a fresh instance that has no manager until registerContext runs.
            SocialBindService.getInstance().clear();
        }
        // The finish listener is notified before the observers are removed.
        if (AccountManager.getInstance().getFinishListener() != null) {
            AccountManager.getInstance().getFinishListener().onFinish();
        }
        // 取消事件监听
        EventDispatcher.getInstance().removeListener(jsEventEmitObserver);
        NetworkRequestDispatcher.getInstance().removeListener(jsNetworkRequestObserver);

        // Releases the SDK's references to the login handler and login window listener once the
        // container is gone.
        AccountSdk.getInstance().setLoginHandler(null);
        AccountSdk.getInstance().setLoginWindowListener(null);
    }

    /**
     * Web容器Resume事件
     * <p>
     * Web容器Resume时需要处理的事件
     * </P>
     *
     * @param context Activity或Fragment中的Context对象
     * @param hjWebView WebView容器对象
     */
    @Override
    public void onWebResume(Context context, HJWebView hjWebView) {
        super.onWebResume(context, hjWebView);
        // Clearing the flag here means only a save not followed by a resume keeps state through
        // destroy.
        mIsNeedSaveState = false;
        LoadingDialogHelper.getInstance().dismissDialogSafely();
    }

}
