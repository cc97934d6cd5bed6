/*
 * Wraps the caller's callback for the multipart audio-upload POST. On either outcome, it reports
 * the trace id, start and end times, the request URL, the status code, "POST" and the message to
 * BI. It then forwards all arguments unchanged to the wrapped callback.
 */
package com.quavivik.dict.network

import com.quavivik.bisdk.api.BIInject
import com.quavivik.dict.framework.http.BaseRspModel
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.PostRequest

/** Reports the request to BI on success/failure, then forwards to [callback]. */
class UploadEvalTraceCallback<T : BaseRspModel<*>>(
    private val traceId: String,
    private val startTime: Long,
    private val request: PostRequest,
    private val callback: ResponseCallback<T>,
) : ResponseCallback<T>() {

    override fun onFail(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        // The end time is read when the response or failure arrives, so the span includes the
        // upload itself.
        val endTime = System.currentTimeMillis()
        BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), code, "POST", message ?: "")
        // This forward comes after the BI report, so the caller's onFail runs only once
        // reportRequest has returned.
        callback.onFail(code, response, headers, isCache, cacheTime, message)
    }

    override fun onSuccess(code: Int, response: T, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        val endTime = System.currentTimeMillis()
        // The method is fixed as "POST" here, and a null message is reported as "" while the
        // original is forwarded.
        BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), code, "POST", message ?: "")
        callback.onSuccess(code, response, headers, isCache, cacheTime, message)
    }
}
