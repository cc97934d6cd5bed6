/*
 * Implements HJService by running each request through the facade interceptor, an optional cache
 * read and a network call, then turning the raw text into a typed AbsRequestData for a
 * RequestCallback. sendRequest chooses between cache and network from the GET request type.
 * performRequest checks connectivity and sends through HttpRequestDelegate with a RequestCallback2
 * adapter. Both the cache path and the delegate's onError path feed parseAndDeliver, which parses
 * JSON into the requested class, and a fresh successful GET response is saved to the cache on a
 * new thread.
 */
package com.quavivik.http.commonimpl

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.quavivik.common.util.JsonUtils
import com.quavivik.common.util.Logger
import com.quavivik.common.util.NetworkUtil
import com.quavivik.framework.app.AppConfig
import com.quavivik.interfaces.http.ApiPostRequest
import com.quavivik.interfaces.http.ApiRequest
import com.quavivik.interfaces.http.ApiTarget
import com.quavivik.interfaces.http.HttpRequestDelegate
import com.quavivik.interfaces.http.RequestCallback2
import com.quavivik.interfaces.http.hjrequest.AbsRequestData
import com.quavivik.interfaces.http.hjrequest.HJAPIGetRequest
import com.quavivik.interfaces.http.hjrequest.HJService
import com.quavivik.interfaces.http.hjrequest.HjRequestFacade
import com.quavivik.interfaces.http.hjrequest.RequestCallback

class HttpRequestImpl: HJService {

    val TAG = "HJHttpRequestImpl"

    private fun <D : AbsRequestData> performRequest(apiRequest: ApiRequest,
                                                    responseDataType: Class<D>,
                                                    callback: RequestCallback<D>?,
                                                    tag: Any?,
                                                    httpConnectOptions: ApiTarget?) {
        // Adapts the delegate's RequestCallback2 to the typed callback. Content from onError is
        // parsed like a normal response, while onFailure becomes a failure carrying an empty data
        // instance.
        val httpRequestCallback = object : RequestCallback2 {

            override fun onRequestEnd() {
                callback?.onRequestFinish()
            }

            override fun onError(httpStatus: Int, content: String?) {
                // Logs at most the first 5000 characters of the content, and null content is
                // logged as "null".
                log("url = ${apiRequest.url} ," +
                        "params = ${apiRequest.params} , " +
                        "headers = ${apiRequest.headers} ${'\n'} onRequestSuccess response = ${content?.subSequence(0, Math.min(5000, content.length))}")
                parseAndDeliver(apiRequest, httpStatus, content, responseDataType, callback)

            }

            override fun onFailure(httpStatus: Int, content: String?, throwable: Throwable?) {
                log("url = ${apiRequest.url} ," +
                        "params = ${apiRequest.params} , " +
                        "headers = ${apiRequest.headers} ${'\n'} onFailure response = ${content}")
                reportFailure(httpStatus, content, throwable, responseDataType, callback)
            }

            override fun onRequestStart() {
                callback?.onRequestStart()
            }
        }


        // Without a connection the callback still gets start, then fail with -3 set on both the
        // data code and the error argument, then finish, and nothing is sent.
        if (!NetworkUtil.isNetworkConnected(AppConfig.getInstance().context)) {
            callback?.onRequestStart()

            newDataInstance(responseDataType).let {
                it.code = -3
                callback?.onRequestFail(it, -3)
            }

            callback?.onRequestFinish()
            return
        }

        // A null target falls back to ApiTarget.createDefault().
        val apiTarget = (httpConnectOptions ?: ApiTarget.createDefault())
        HttpRequestDelegate.sendRequest(apiRequest, httpRequestCallback, tag, apiTarget)
    }

    /**
     * 请求失败时回调，状态码为 0 时按 -2 处理
     */
    private fun <D : AbsRequestData> reportFailure(errorCode: Int, jsonStr: String?, throwable: Throwable?,
                                                   responseDataType: Class<D>, callback: RequestCallback<D>?) {

        // For example, status 0 is delivered as -2 while 500 stays 500. The body and throwable are
        // not passed to the callback.
        val errCode = if (errorCode == 0) -2 else errorCode
        val data = newDataInstance(responseDataType)
        callback?.onRequestFail(data, errCode)
    }

    /**
     * Builds an empty result through the class's no-argument constructor, and any exception from
     * creating it is caught and printed.
     */
    private fun <D : AbsRequestData> newDataInstance(responseDataType: Class<D>): D {
        var newData: D?
        try {
            newData = responseDataType.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            newData = null
        }

        return newData as D
    }


    /**
     * saveCache receives the request cast to ApiPostRequest, the same cast sendRequest uses for
     * its cache-key lookup.
     */
    private class CacheSaveTask(private val apiRequest: ApiRequest, private val content: String) : Runnable {
        override fun run() {
            HjRequestFacade.instance.saveCache(apiRequest as ApiPostRequest, content)
        }
    }

    private fun log(msg: String) {
        val TAG = this.TAG
        Logger.debug(TAG, msg)
    }

    private fun <D : AbsRequestData> parseAndDeliver(apiRequest: ApiRequest,
                                                     httpStatus: Int,
                                                     jsonStr: String?,
                                                     responseDataType: Class<D>,
                                                     callback: RequestCallback<D>?,
                                                     fromCache: Boolean = false) {
        // A null or empty body, a JSON syntax error and a null parse result each deliver a fresh
        // empty instance with the HTTP status as the error code.
        if (jsonStr.isNullOrEmpty()) {
            //数据为空，返回服务端出错
            Log.e(TAG, "返回内容为空")
            deliverFailure(null, responseDataType, callback, httpStatus)
            return
        }

        val data: D?

        try {
            data = JsonUtils.fromJson(jsonStr, responseDataType)
        } catch (e: JsonSyntaxException) {
            deliverFailure(null, responseDataType, callback, httpStatus)
            return
        }

        if (null == data) {
            Log.e(TAG, "数据解析出错")
            deliverFailure(data, responseDataType, callback, httpStatus)
            return
        }

        // Only code 0 counts as success. For example, a body parsed with code 1001 goes to
        // onRequestFail together with the parsed data and the HTTP status.
        if (data.code != 0) {
            // 服务端返回错误
            callback?.onRequestFail(data, httpStatus)
            return
        }

        callback?.onRequestSuccess(data, httpStatus, fromCache)

        if (fromCache) {
            log("from api cache ... ")
        }

        //将该次请求结果放入缓存
        if (!fromCache && apiRequest is HJAPIGetRequest) {
            val cacheSaveTask = CacheSaveTask(apiRequest, jsonStr)
            Thread(cacheSaveTask).start()
        }
    }

    /**
     * Delivers a newly created empty instance with the HTTP status as the error code.
     */
    private fun <D : AbsRequestData> deliverFailure(data: D?, responseDataType: Class<D>, callback: RequestCallback<D>?, httpStatus: Int) {
        val failData = newDataInstance(responseDataType)
        callback?.onRequestFail(failData, httpStatus)
    }

    /**
     * Cancels through the delegate using the same tag that was passed to sendRequest.
     */
    override fun cancelRequest(tag: Any?) {
        HttpRequestDelegate.cancelRequest(tag)
    }

    override fun <D : AbsRequestData> sendRequest(apiRequest: ApiRequest,
                                                  responseDataType: Class<D>,
                                                  callback: RequestCallback<D>?,
                                                  tag: Any?,
                                                  httpConnectOptions: ApiTarget) {
        // The interceptor runs first, so anything it sets on the request applies to both the cache
        // lookup and the network call.
        HjRequestFacade.instance.intercept(apiRequest)

        val isGetRequest = apiRequest is HJAPIGetRequest
        // For GET requests other than NET_ONLY, a non-empty value from buildCacheKey is parsed and
        // delivered first, with status 200 and fromCache true.
        if (isGetRequest && (apiRequest as HJAPIGetRequest).getRequestType() != HJAPIGetRequest.RequestType.NET_ONLY) {

            val cacheKey = HjRequestFacade.instance.buildCacheKey(apiRequest as ApiPostRequest)
            if (!TextUtils.isEmpty(cacheKey)) {

                parseAndDeliver(apiRequest, 200, cacheKey!!, responseDataType, callback, true)
            }
        }

        // CACHE_ONLY GET requests stop after the cache step, so without a cached value the
        // callback gets no calls at all. Every other request also goes to the network, so a cached
        // GET can see a cached result followed by the network one.
        if (isGetRequest && (apiRequest as HJAPIGetRequest).getRequestType() == HJAPIGetRequest.RequestType.CACHE_ONLY) {
            //仅读取缓存，不发起网络请求
        } else {
            performRequest(apiRequest, responseDataType, callback, tag, httpConnectOptions)
        }

    }

}
