/*
 * Wraps the caller's callback for the PUT bind-user request. Whether the request succeeds or
 * fails, it first reports the timing and result to BI through trace, then passes every argument
 * unchanged to the wrapped callback.
 */
package com.quavivik.dict.network

import com.quavivik.bisdk.api.BIInject
import com.quavivik.dict.framework.http.BaseRspModel
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.PutRequest

/** Reports the bind_user PUT request to BI, then forwards to [callback]. */
class BindUserTraceCallback<T : BaseRspModel<*>>(
    private val traceId: String,
    private val startTime: Long,
    private val request: PutRequest,
    private val callback: ResponseCallback<T>,
) : ResponseCallback<T>() {

    override fun onFail(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        // The end time is read when the callback fires, so the reported span runs from the
        // caller's startTime until the response or failure arrives.
        trace(System.currentTimeMillis(), code, message)
        callback.onFail(code, response, headers, isCache, cacheTime, message)
    }

    override fun onSuccess(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        trace(System.currentTimeMillis(), code, message)
        callback.onSuccess(code, response, headers, isCache, cacheTime, message)
    }

    /**
     * Both outcomes go through this helper, which always reports the method as "PUT" and sends a
     * null message as an empty string; the wrapped callback still gets the original null.
     */
    private fun trace(end: Long, code: Int, message: String?) {
        BIInject.getApi().reportRequest(
            RunTimeManager.getInstance().context, traceId, startTime, end,
            request.getUrl(), code, "PUT", message ?: "",
        )
    }
}
