/*
 * Wraps the caller's callback for the rank-list GET request. Each outcome is reported to BI with
 * the trace id, start and end times, the request URL, the status code, "GET" and the message, and
 * is then passed on with unchanged arguments to the wrapped callback.
 */
package com.quavivik.dict.network

import com.quavivik.bisdk.api.BIInject
import com.quavivik.dict.framework.http.BaseRspModel
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.GetRequest

/** Reports the request to BI on success/failure, then forwards to [callback]. */
class RankListTraceCallback<T : BaseRspModel<*>>(
    private val traceId: String,
    private val startTime: Long,
    private val request: GetRequest,
    private val callback: ResponseCallback<T>,
) : ResponseCallback<T>() {

    override fun onFail(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        // The end time comes from the moment this callback runs, which closes the span opened at
        // startTime.
        val endTime = System.currentTimeMillis()
        BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), code, "GET", message ?: "")
        // This call follows the report, so the caller's onFail waits for reportRequest to return.
        callback.onFail(code, response, headers, isCache, cacheTime, message)
    }

    override fun onSuccess(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        val endTime = System.currentTimeMillis()
        // A null message is sent to BI as ""; the forwarded message stays null.
        BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), code, "GET", message ?: "")
        callback.onSuccess(code, response, headers, isCache, cacheTime, message)
    }
}
