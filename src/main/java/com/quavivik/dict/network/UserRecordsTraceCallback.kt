/*
 * Wraps the caller's callback for the learn-log GET request. On success and on failure alike, it
 * sends the trace id, start and end times, the request URL, the code, "GET" and the message to BI,
 * then forwards the same arguments unchanged to the wrapped callback.
 */
package com.quavivik.dict.network

import com.quavivik.bisdk.api.BIInject
import com.quavivik.dict.framework.http.BaseRspModel
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.GetRequest

/** Reports the request to BI on success/failure, then forwards to [callback]. */
class UserRecordsTraceCallback<T : BaseRspModel<*>>(
    private val traceId: String,
    private val startTime: Long,
    private val request: GetRequest,
    private val callback: ResponseCallback<T>,
) : ResponseCallback<T>() {

    override fun onFail(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        // The end time is taken when the callback fires, ending the span that began at the
        // caller's startTime.
        val endTime = System.currentTimeMillis()
        BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), code, "GET", message ?: "")
        // Forwarding follows the report, so the wrapped onFail waits for reportRequest to return.
        callback.onFail(code, response, headers, isCache, cacheTime, message)
    }

    override fun onSuccess(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        val endTime = System.currentTimeMillis()
        // BI receives "" for a null message, but the caller's onSuccess still gets null.
        BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), code, "GET", message ?: "")
        callback.onSuccess(code, response, headers, isCache, cacheTime, message)
    }
}
