/*
 * Hooks account-login handling into the lifecycle of an X5 web page. On create it registers two
 * observers with the global EventDispatcher and NetworkRequestDispatcher singletons. On destroy it
 * removes them, clears the shared X5SocialBindService unless state was saved, fires the
 * AccountManager finish listener and nulls the SDK login handler and window listener. The JS-event
 * observer forwards each event name to the SDK string callback, while the network observer turns
 * login-type JS requests into BI models for AccountBIReporter. Activity results go to the bind
 * manager's Weibo API and, for one request code, to the Tencent login handler.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.AccountSdk;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.bi.AccountBIReporter;
import com.quavivik.account.bi.LoginErrorBIReporter;
import com.quavivik.account.bi.ServerResponse;
import com.quavivik.account.AccountManager;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialBindManager;
import com.quavivik.account.view.LoadingDialogHelper;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.X5WebLifecycleListener;
import com.quavivik.interfaces.http.ApiCallback;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.EventDispatcher;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.util.NetworkRequestDispatcher;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.social.sdk.SocialSdkConfig;

import java.util.HashMap;

public class X5AccountWebBrowserLifeCycleCallback extends X5WebLifecycleListener.X5WebLifecycleAdapter {

	/** JS 事件监听器*/
	EventDispatcher.JsEventListener jsEventEmitObserver = new EventDispatcher.JsEventListener() {
		@Override
		public void onJSEmitEvent(EventEmitResult result, String id, JSEventCallback callback) {
			if (result == null) return;
			String eventName = result.getEventName();
			if (AccountSdk.getInstance().getStringCallback() != null)
				AccountSdk.getInstance().getStringCallback().onResult(eventName);
		}
	};

	/**
	 * 标记是否保存过状态，保存过则销毁时不清理社交绑定服务
	 */
	private boolean mIsNeedSaveState;

	/** 监听 JS 发起的网络请求，上报登录相关的信息 */
	NetworkRequestDispatcher.NetworkRequestListener jsNetworkRequestObserver = new NetworkRequestDispatcher.NetworkRequestListener() {

		// A request counts as login only when its params map has an "action" of Login,
		// MobileMsgLogin or AppOauthUserToCache. Null data or null params give false, and a
		// non-String action value makes the cast throw ClassCastException.
		private boolean isLoginRequest(NetworkRequestData data) {
			if (data != null && data.getParams() != null) {
				String action = (String) data.getParams().get("action");
				return TextUtils.equals("Login", action) || TextUtils.equals("MobileMsgLogin", action)
					|| TextUtils.equals("AppOauthUserToCache", action);
			}
			return false;
		}

		@Override
		public void onStart(NetworkRequestData data) {
			super.onStart(data);
			// The whole outgoing request is serialized to JSON and reported before any response
			// arrives, with no callback attached.
			if (isLoginRequest(data)) {
				AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
				model.setNodeName("usernameFromJSSDK");
				model.setNetworkTransferData(JsonUtils.toJson(data));
				AccountBIReporter.getInstance().addModel(model, null);
			}
		}

		@Override
		public void onSuccess(NetworkRequestData data, String response, int code, ApiCallback<String> loginCallback) {
			if (isLoginRequest(data)) {
				ServerResponse serverResponse = JsonUtils.fromJson(response, ServerResponse.class);
				// A body that doesn't parse, or parses without success, is handed to onFail so it
				// is reported with error details instead of here. loginCallback goes to the
				// reporter in both branches.
				if (serverResponse != null && serverResponse.isSuccess()) {
					AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
					model.setNodeName("responseFromJSSDK");
					model.setNetworkTransferData(response);
					model.setURL(data.getHost() + data.getPath());
					AccountBIReporter.getInstance().addModel(model, loginCallback);
				} else {
					onFail(data, response, code, loginCallback);
				}
			}
		}

		@Override
		public void onFail(NetworkRequestData data, String response, int code, ApiCallback<String> loginCallback) {
			ServerResponse serverResponse = JsonUtils.fromJson(response, ServerResponse.class);
			if (isLoginRequest(data)) {
				AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
				model.setNodeName("responseFromJSSDK");
				model.setNetworkTransferData(response);
				model.setURL(data.getHost()+data.getPath());

				// serverCode falls back to -1 and serverMessage to an empty string when the body
				// can't be parsed into ServerResponse. The same fallbacks are passed to
				// LoginErrorBIReporter below.
				HashMap<String, Object> errorMessageMap = new HashMap<>();
				errorMessageMap.put("httpCode", code);
				errorMessageMap.put("errorMessage", "");
				errorMessageMap.put("serverCode", serverResponse != null ? serverResponse.getCode() : -1);
				errorMessageMap.put("serverMessage", serverResponse != null ? serverResponse.getMessage() : "");
				model.setErrorInfoMap(errorMessageMap);
				AccountBIReporter.getInstance().addModel(model, loginCallback);
				LoginErrorBIReporter.uploadRequestError(serverResponse != null ? serverResponse.getCode() : -1, serverResponse != null ? serverResponse.getMessage() : "");
			}
		}
	};

	@Override
	public void onSaveInstanceState(Context context, X5HJWebView x5WebView, Bundle outState) {
		super.onSaveInstanceState(context, x5WebView, outState);
		// Once set, onWebDestroy leaves the shared bind service untouched, and nothing in this
		// class sets it back to false.
		mIsNeedSaveState = true;
	}

	@Override
	public void onWebActivityResult(Context context, X5HJWebView x5WebView, int requestCode, int resultCode, Intent data) {
		SocialBindManager socialLoginManager = X5SocialBindService.getInstance().getSocialLoginManager();
		// Every result is offered to the Weibo API, whatever its request code, provided a bind
		// manager with that API exists and the context is an Activity.
		if (socialLoginManager != null && socialLoginManager.getWeiboApi() != null && context != null && context instanceof Activity) {
			socialLoginManager.getWeiboApi().authorizeCallback((Activity) context, requestCode, resultCode, data);
		}
		// Only request code 11101 with RESULT_OK is passed on, wrapped in a QQLoginListener built
		// around the manager's login listener.
		if (requestCode == 11101 && resultCode == Activity.RESULT_OK && socialLoginManager != null) {
			SocialSdkConfig.createTencent(context).handleLoginData(data, new QQLoginListener(context, socialLoginManager.getLoginListener()));
		}
	}

	@Override
	public void onWebCreate(Context context, X5HJWebView x5WebView) {
		super.onWebCreate(context, x5WebView);
		EventDispatcher.getInstance().addListener(jsEventEmitObserver);
		NetworkRequestDispatcher.getInstance().addListener(jsNetworkRequestObserver);
	}

	@Override
	public void onWebDestroy(Context context, X5HJWebView x5WebView) {
		// clear() can also null the singleton, so a later getInstance builds a fresh service that
		// needs registerContext again.
		if (!mIsNeedSaveState) {
			X5SocialBindService.getInstance().clear();
		}
		if (AccountManager.getInstance().getFinishListener() != null) {
			AccountManager.getInstance().getFinishListener().onFinish();
		}

		// Removing the exact instances added in onWebCreate stops the global dispatchers from
		// calling into a destroyed page.
		EventDispatcher.getInstance().removeListener(jsEventEmitObserver);
		NetworkRequestDispatcher.getInstance().removeListener(jsNetworkRequestObserver);

		AccountSdk.getInstance().setLoginHandler(null);
		AccountSdk.getInstance().setLoginWindowListener(null);
	}

	@Override
	public void onWebResume(Context context, X5HJWebView x5WebView) {
		super.onWebResume(context, x5WebView);
		// Any loading dialog from LoadingDialogHelper is closed on every resume.
		LoadingDialogHelper.getInstance().dismissDialogSafely();
	}
}
