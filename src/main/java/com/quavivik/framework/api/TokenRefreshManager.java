/*
 * Holds requests that failed because their token was invalid and replays them once a new token
 * arrives. addTokenInvalidRequest queues a request with its client, context, response class and
 * callback, and starts a refresh through onStart if none is running; onStart forwards to the
 * delegate listener. onRefreshTokenSuccess writes the new token into each queued request as a
 * query parameter and an Access-Token header, then re-executes it through its own client.
 * onRefreshTokenFail drops the queue and calls onFinish, which notifies the delegate only once
 * until resetProcessTokenExceptionStatus clears the flag.
 */
package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.request.BaseAPIRequest;

import aop.AOPMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 管理token失效后的处理流程
 */
@Deprecated
public final class TokenRefreshManager implements ApiLifecycleListener {
	private static String TAG = "h";

	private static TokenRefreshManager INSTANCE = new TokenRefreshManager();

	/**
	 * Starts as an empty listener and setDelegate ignores null, so onStart and onFinish can call
	 * it without a null check.
	 */
	private ApiLifecycleListener delegate = new EmptyApiLifecycleListener();

	/**
	 * Keyed by request.hashCode(), so adding the same request again keeps the first stored context
	 * and does not queue a duplicate.
	 */
	private Map<Integer, ApiRequestContext> pendingRequests;

	/**
	 * Set by the first onFinish and cleared only by resetProcessTokenExceptionStatus, so repeated
	 * failures notify the delegate once.
	 */
	private boolean isProcessingTokenException;

	/** 是否正在刷新token */
	private boolean isRefreshing;

	public TokenRefreshManager() {
		this.isProcessingTokenException = false;
		this.isRefreshing = false;
		this.pendingRequests = new HashMap<Integer, ApiRequestContext>();
	}

	public static TokenRefreshManager getInstance() {
		return INSTANCE;
	}

	@Override
	public void onStart() {
		Logger.i(TAG, "onRefreshToken");
		this.delegate.onStart();
	}

	@Override
	public void onFinish() {
		// Later calls are ignored until the flag is reset, even across several failed refreshes.
		if (!isProcessingTokenException) {
			isProcessingTokenException = true;
			Logger.i(TAG, "onProcessTokenException");
			this.delegate.onFinish();
		}
	}

	void addTokenInvalidRequest(ApiClient client, Context ctx, BaseAPIRequest request, Class respClz,
			ApiCallback callback) {
		// 参数检查
		if (request == null || respClz == null || callback == null) {
			return;
		}
		int hashCode = request.hashCode();
		if (!pendingRequests.containsKey(hashCode)) {
			pendingRequests.put(hashCode, new ApiRequestContext(client, ctx, request, respClz, callback));

			Logger.i(TAG, "addTokenInvalidRequest success");
		}

		// 判断是否已经在刷新token
		if (!isRefreshing) {
			isRefreshing = true;
			onStart();
		}
	}

	@AOPMethod
	public void onRefreshTokenFail() {
		Logger.i(TAG, "onRefreshTokenFail");
		// Cleared first so the next invalid request can start a new refresh.
		isRefreshing = false;
		// 清掉等待的请求列表
		pendingRequests.clear();
		onFinish();
	}

	@AOPMethod
	public void onRefreshTokenSuccess(String tokenKey, String accessToken, long expiresIn) {
		Logger.i(TAG, "onRefreshTokenSuccess");
		// Cleared before replaying, so a replayed request that fails again can start another
		// refresh.
		isRefreshing = false;
		// 用新的token重新执行所有因为token失效而等待的request
		if (!pendingRequests.isEmpty()) {
			Iterator<Integer> iterator = pendingRequests.keySet().iterator();
			while (iterator.hasNext()) {
				Integer id = iterator.next();
				ApiRequestContext ctx = pendingRequests.get(id);
				BaseAPIRequest request = ctx.request;
				// setToken records the token and also adds it as a query parameter under the
				// request's own token key.
				request.setToken(request.getTokenKey(), accessToken);
				// 更新header
				request.addHeader("Access-Token", accessToken);
				// Each request runs again through the client and context it was queued with, and
				// its result goes to its original callback.
				ctx.client.execute(ctx.context, request, ctx.responseClass, ctx.callback);
			}
			// 清掉等待的请求列表
			pendingRequests.clear();
		}
	}

	/**
	 * 重置是否处理token过期异常状态
	 */
	public void resetProcessTokenExceptionStatus() {
		Logger.i(TAG, "resetProcessTokenExceptionStatus");
		this.isProcessingTokenException = false;
	}

	/**
	 * 设置token失效的回调处理
	 * 
	 * @param listener
	 */
	public void setDelegate(ApiLifecycleListener listener) {
		if (listener != null) {
			delegate = listener;
		}
	}
}
