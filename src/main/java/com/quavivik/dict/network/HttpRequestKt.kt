/*
 * Generic GET, POST and PUT helpers, plus access-token header extensions for the request builders
 * used in the network package. Each helper builds the request with the given URL and lets the
 * caller configure it through block. It then adds B3 tracing headers drawn from one random number
 * and executes the request through ApiRequestConfigurer, with the reified Model class as the
 * response type. The wrapping callback reports timing, URL, response code and method to BIInject
 * before forwarding the response to the caller. addAccessToken and addLegacyAccessToken attach the
 * current account's token under two different header names, and only when an account is logged in.
 */
package com.quavivik.dict.network

import com.quavivik.account.AccountManager
import com.quavivik.bisdk.api.BIInject
import com.quavivik.dict.framework.http.ApiRequestConfigurer
import com.quavivik.dict.framework.http.BaseRspModel
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.BaseRequest
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import com.quavivik.restvolley.webapi.request.PutRequest
import java.util.Random
import kotlin.math.abs

/**
 * 发起 GET 请求：附加链路追踪请求头，回调时上报请求耗时后再转发给 callback
 */
inline fun <reified Model : BaseRspModel<T>, T> getRequest(
        url: String,
        block: GetRequest.() -> GetRequest,
        callback: ResponseCallback<Model>,
) {
    // The request that is sent is whatever block returns, so block should return the builder it
    // was given or a call chained from it; headers that block adds are set before the tracing
    // headers below.
    val request = GetRequest(RunTimeManager.getInstance().context)
            .url(url).block()
    val startTime = System.currentTimeMillis()
    // traceId (decimal) goes only to reportRequest, and spanId (hex) goes to both B3 headers, e.g.
    // 4096 gives "4096" and "1000".
    val traceIdLong = abs(Random().nextLong())
    val traceId = traceIdLong.toString()
    val spanId = traceIdLong.toString(16)
    request.addHeader("X-B3-SpanId", spanId)
    request.addHeader("X-B3-TraceId", spanId)
    request.addHeader("X-B3-Sampled", "1")
    // Model's Class object is passed to execute as the response type, which needs a reified type
    // parameter and is why these helpers are inline.
    ApiRequestConfigurer(request).prepare()
            .execute(Model::class.java,
                    object : ResponseCallback<Model>() {
                        override fun onFail(responseCode: Int, response: Model, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                            val endTime = System.currentTimeMillis()
                            BIInject.getApi().reportRequest(
                                    RunTimeManager.getInstance().context,
                                    traceId, startTime, endTime, request.getUrl(), responseCode, "GET", savedRequest ?: "")
                            callback.onFail(responseCode,
                                    response, headers, fromCache, urlServer,
                                    savedRequest
                            )
                        }

                        override fun onSuccess(responseCode: Int, response: Model, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                            val endTime = System.currentTimeMillis()
                            BIInject.getApi().reportRequest(
                                    RunTimeManager.getInstance().context,
                                    traceId, startTime, endTime, request.getUrl(), responseCode, "GET", savedRequest ?: "")
                            callback.onSuccess(responseCode,
                                    response, headers, fromCache, urlServer,
                                    savedRequest
                            )
                        }
                    })

}

/**
 * Same flow as getRequest with the report tagged "POST"; nothing here sets a body or content type,
 * so block has to supply them.
 */
inline fun <reified Model : BaseRspModel<T>, T> postRequest(
        url: String,
        block: PostRequest.() -> PostRequest,
        callback: ResponseCallback<Model>,
) {
    val request = PostRequest(RunTimeManager.getInstance().context)
            .url(url).block()
    val startTime = System.currentTimeMillis()
    val traceIdLong = abs(Random().nextLong())
    val traceId = traceIdLong.toString()
    val spanId = traceIdLong.toString(16)
    request.addHeader("X-B3-SpanId", spanId)
    request.addHeader("X-B3-TraceId", spanId)
    request.addHeader("X-B3-Sampled", "1")
    ApiRequestConfigurer(request).prepare()
            .execute(Model::class.java,
                    object : ResponseCallback<Model>() {
                        override fun onFail(responseCode: Int, response: Model, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                            val endTime = System.currentTimeMillis()
                            BIInject.getApi().reportRequest(
                                    RunTimeManager.getInstance().context,
                                    traceId, startTime, endTime, request.getUrl(), responseCode, "POST", savedRequest ?: "")
                            callback.onFail(responseCode,
                                    response, headers, fromCache, urlServer,
                                    savedRequest
                            )
                        }

                        override fun onSuccess(responseCode: Int, response: Model, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                            val endTime = System.currentTimeMillis()
                            BIInject.getApi().reportRequest(
                                    RunTimeManager.getInstance().context,
                                    traceId, startTime, endTime, request.getUrl(), responseCode, "POST", savedRequest ?: "")
                            callback.onSuccess(responseCode,
                                    response, headers, fromCache, urlServer,
                                    savedRequest
                            )
                        }
                    })

}

/**
 * Same flow as getRequest with the report tagged "PUT".
 */
inline fun <reified Model : BaseRspModel<T>, T> putRequest(
        url: String,
        block: PutRequest.() -> PutRequest,
        callback: ResponseCallback<Model>,
) {
    // The result of url() is cast back to PutRequest so that block, which is typed on PutRequest,
    // can be applied to it.
    val request = (PutRequest(RunTimeManager.getInstance().context)
            .url(url) as PutRequest).block()
    val startTime = System.currentTimeMillis()
    val traceIdLong = abs(Random().nextLong())
    val traceId = traceIdLong.toString()
    val spanId = traceIdLong.toString(16)
    request.addHeader("X-B3-SpanId", spanId)
    request.addHeader("X-B3-TraceId", spanId)
    request.addHeader("X-B3-Sampled", "1")
    ApiRequestConfigurer(request).prepare()
            .execute(Model::class.java,
                    object : ResponseCallback<Model>() {
                        override fun onFail(responseCode: Int, response: Model, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                            val endTime = System.currentTimeMillis()
                            BIInject.getApi().reportRequest(
                                    RunTimeManager.getInstance().context,
                                    traceId, startTime, endTime, request.getUrl(), responseCode, "PUT", savedRequest ?: "")
                            callback.onFail(responseCode,
                                    response, headers, fromCache, urlServer,
                                    savedRequest
                            )
                        }

                        override fun onSuccess(responseCode: Int, response: Model, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                            val endTime = System.currentTimeMillis()
                            BIInject.getApi().reportRequest(
                                    RunTimeManager.getInstance().context,
                                    traceId, startTime, endTime, request.getUrl(), responseCode, "PUT", savedRequest ?: "")
                            callback.onSuccess(responseCode,
                                    response, headers, fromCache, urlServer,
                                    savedRequest
                            )
                        }
                    })

}

/**
 * Returns the receiver typed as T so it can stay in a builder chain; when no account is logged in,
 * the request comes back with no header added.
 */
fun <T : BaseRequest<*>> T.addAccessToken(): T =
        AccountManager.getInstance().apply {
            if (isLogin) {
                this@addAccessToken.addHeader("Access-Token", accessToken)
            }
        }.let {
            this@addAccessToken
        }

/**
 * Same as addAccessToken, but the token goes under the header name access_token.
 */
fun <T : BaseRequest<*>> T.addLegacyAccessToken(): T =
        AccountManager.getInstance().apply {
            if (isLogin) {
                this@addLegacyAccessToken.addHeader("access_token", accessToken)
            }
        }.let {
            this@addLegacyAccessToken
        }
