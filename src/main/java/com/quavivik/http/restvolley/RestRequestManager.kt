/*
 * Adapts the HttpClient interface onto the RestVolley library. sendRequest turns an ApiRequest
 * into a matching RestVolley request, sets its URL, tag, timeouts, retries, cache key, headers and
 * parameters, and runs it. Response events come back through an anonymous ResponseCallback. That
 * callback forwards them straight to the caller's RequestCallback2, or, when processors were
 * added, to the head of a singly linked chain of ABLinkedResultProcessor objects. The chain is
 * shared by every request this instance sends, so before each event it is rebound to the current
 * request, with the caller's callback hung at its tail.
 */
package com.quavivik.http.restvolley

import com.quavivik.framework.app.AppConfig
import com.quavivik.interfaces.http.ABLinkedResultProcessor
import com.quavivik.interfaces.http.ApiCallback
import com.quavivik.interfaces.http.ApiDeleteRequest
import com.quavivik.interfaces.http.ApiFormRequest
import com.quavivik.interfaces.http.ApiGetRequest
import com.quavivik.interfaces.http.ApiHeadRequest
import com.quavivik.interfaces.http.ApiJsonRequest
import com.quavivik.interfaces.http.ApiMultipartRequest
import com.quavivik.interfaces.http.ApiOptionsRequest
import com.quavivik.interfaces.http.ApiPatchRequest
import com.quavivik.interfaces.http.ApiPostRequest
import com.quavivik.interfaces.http.ApiPutRequest
import com.quavivik.interfaces.http.ApiRequest
import com.quavivik.interfaces.http.ApiTarget
import com.quavivik.interfaces.http.HttpClient
import com.quavivik.interfaces.http.RequestCallback2
import com.quavivik.restvolley.RestVolley
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.BaseRequest
import com.quavivik.restvolley.webapi.request.CacheableGetRequest
import com.quavivik.restvolley.webapi.request.DeleteRequest
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.JsonRequest
import com.quavivik.restvolley.webapi.request.MultipartRequest
import com.quavivik.restvolley.webapi.request.OptionsRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import com.quavivik.restvolley.webapi.request.PutRequest
import com.quavivik.restvolley.webapi.request.TargetedRequest
import java.io.File
import java.io.InputStream
import java.net.CookieManager

class RestRequestManager : HttpClient {
    /**
     * Head of the processor chain; null means events go directly to the caller's callback. Links
     * run through each processor's next field until one whose next is not an
     * ABLinkedResultProcessor.
     */
    private var resultProcessor: ABLinkedResultProcessor? = null

    /**
     * Message for the error thrown when addProcessor or removeProcessor receives a processor that
     * is not an ABLinkedResultProcessor.
     */
    private val unsupportedMessage = "目前的实现只支持 ABLinkedResultProcessor，如需支持更多的 Processor 请完善该实现库或者使用其他实现库"

    /**
     * Copies each entry into the request by the value's runtime type, and the first matching
     * branch wins. InputStream and File become stream or file parts only on a TargetedRequest and
     * fall back to object params otherwise. A null map adds nothing.
     */
    private fun addRequestParams(request: BaseRequest<*>, requestParams: HashMap<String, Any>?) {
        requestParams?.let {
            for ((key, value) in it) {
                when (value) {
                    is Int -> request.addIntParam(key, value)
                    is Long -> request.addLongParam(key, value)
                    is String -> request.addStringParam(key, value)
                    is InputStream -> if (request is TargetedRequest) {
                        request.addStream(key, value)
                    } else {
                        request.addObjectParam(key, value)
                    }
                    is File -> if (request is TargetedRequest) {
                        request.addFile(key, value)
                    } else {
                        request.addObjectParam(key, value)
                    }
                    else -> request.addObjectParam(key, value)
                }
            }
        }
    }

    /**
     * Walks the chain comparing with == and stops at the first next that is not an
     * ABLinkedResultProcessor; for A -> B -> callback, looking for B returns true and looking for
     * C returns false.
     */
    private fun containsProcessor(headProcessor: ABLinkedResultProcessor, targetProcessor: ABLinkedResultProcessor): Boolean {
        if (headProcessor == targetProcessor) {
            return true
        }
        return if (headProcessor.next is ABLinkedResultProcessor) {
            containsProcessor(headProcessor.next as ABLinkedResultProcessor, targetProcessor)
        } else {
            false
        }
    }

    /**
     * Follows next links until one is not an ABLinkedResultProcessor; for A -> B -> callback it
     * returns B, the node whose next gets the callback or a newly added processor.
     */
    private fun getTailProcessor(headProcessor: ABLinkedResultProcessor): ABLinkedResultProcessor {
        return if (headProcessor.next is ABLinkedResultProcessor) {
            getTailProcessor(headProcessor.next as ABLinkedResultProcessor)
        } else {
            headProcessor
        }
    }

    /**
     * Unlinks the first node after headProcessor that equals the target by pointing its
     * predecessor at the target's next. The head itself is never removed here, and a target not in
     * the chain leaves it unchanged.
     */
    private fun removeFromChain(headProcessor: ABLinkedResultProcessor, targetProcessor: ABLinkedResultProcessor) {
        val nextProcessor = headProcessor.next as? ABLinkedResultProcessor
        if (nextProcessor != null) {
            if (nextProcessor == targetProcessor) {
                headProcessor.next = nextProcessor.next
            } else {
                removeFromChain(nextProcessor, targetProcessor)
            }
        }
    }

    // Binds the request to every processor of the chain and hangs the callback after the last one
    private fun attachCallbackToChain(headProcessor: ABLinkedResultProcessor?, request: ApiRequest, callback: RequestCallback2) {
        // With no processors there is nothing to bind, and the handlers notify the callback
        // themselves.
        headProcessor ?: return
        headProcessor.setRequest(request)
        if (headProcessor.next is ABLinkedResultProcessor) {
            attachCallbackToChain(headProcessor.next as ABLinkedResultProcessor, request, callback)
        } else {
            // Only ABLinkedResultProcessor links are followed, so a callback left here by an
            // earlier request is overwritten with this request's callback.
            headProcessor.next = callback
        }
    }

    private fun attachCallback(request: ApiRequest, callback: RequestCallback2) {
        attachCallbackToChain(resultProcessor, request, callback)
    }

    /**
     * A null tag cancels nothing; otherwise the tag is passed to RestVolley.cancel on the app
     * context's request queue.
     */
    override fun cancelRequest(tag: Any?) {
        tag?.let {
            RestVolley.cancel(RestVolley.getRequestQueue(AppConfig.getInstance().context), it)
        }
    }

    override fun sendRequest(apiRequest: ApiRequest, callback: RequestCallback2, tag: Any?, httpConnectOptions: ApiTarget) {
        // Each handler re-attaches the shared chain to this apiRequest and callback right before
        // firing, because another request may have rebound the chain since this one was sent.
        val responseCallback = object : ResponseCallback<String>() {
            override fun onFinished(request: BaseRequest<*>?) {
                super.onFinished(request)
                resultProcessor?.let {
                    attachCallback(apiRequest, callback)
                    it.onRequestEnd()
                } ?: callback.onRequestEnd()

            }

            override fun onFail(statusCode: Int, data: String?, headers: MutableMap<String, String>?, notModified: Boolean, networkTimeMs: Long, message: String?) {
                // Stores the response details on apiRequest, so processors bound to this request
                // can read status, headers and body from it.
                apiRequest.callback = ApiCallback(statusCode, headers, data, notModified, networkTimeMs, message)
                attachCallback(apiRequest, callback)

                resultProcessor?.let {
                    attachCallback(apiRequest, callback)
                    it.onFailure(statusCode, data, null)
                } ?: callback.onFailure(statusCode, data, null)
            }

            override fun onStart(request: BaseRequest<*>?) {
                super.onStart(request)

                resultProcessor?.let {
                    attachCallback(apiRequest, callback)
                    it.onRequestStart()
                } ?: callback.onRequestStart()
            }

            override fun onSuccess(statusCode: Int, data: String?, headers: MutableMap<String, String>?, notModified: Boolean, networkTimeMs: Long, message: String?) {
                apiRequest.callback = ApiCallback(statusCode, headers, data, notModified, networkTimeMs, message)
                attachCallback(apiRequest, callback)

                resultProcessor?.let {
                    attachCallback(apiRequest, callback)
                    it.onError(statusCode, data)
                } ?: callback.onError(statusCode, data)
            }

        }

        val context = AppConfig.getInstance().context

        // Picks the RestVolley request for the ApiRequest's runtime type, and the first matching
        // branch wins. PATCH and HEAD are made by overriding getMethod on PostRequest and
        // GetRequest. Delete, options, JSON and fallback GET requests are built without
        // withTarget.
        val request = when (apiRequest) {
            is ApiPatchRequest -> object : PostRequest(context) { override fun getMethod() = com.android.volley.Request.Method.PATCH }.withTarget(apiRequest.target)
            is ApiGetRequest -> CacheableGetRequest(context, true).withTarget(apiRequest.target)
            is ApiMultipartRequest -> MultipartRequest(context).withTarget(apiRequest.target)
            is ApiDeleteRequest -> DeleteRequest(context)
            is ApiPutRequest -> PutRequest(context).withTarget(apiRequest.target)
            is ApiHeadRequest -> object : GetRequest(context) { override fun getMethod() = com.android.volley.Request.Method.HEAD }.withTarget(apiRequest.target)
            is ApiFormRequest -> PostRequest(context).withTarget(apiRequest.target)
            is ApiPostRequest -> PostRequest(context).withTarget(apiRequest.target)
            is ApiOptionsRequest -> OptionsRequest(context)
            is ApiJsonRequest -> JsonRequest(context)
            else -> GetRequest(context)
        }

        // The read timeout also serves as the socket timeout. DefaultRetryPolicy takes the connect
        // timeout as its initial timeout and retryCount as the number of retries. A backoff
        // multiplier of 1.0 keeps every retry's timeout equal to the first, so 10000 ms with 2
        // retries gives up to three attempts of 10000 ms each.
        request.setUrl(apiRequest.url)
                .setTag(tag)
                .setConnectTimeout(httpConnectOptions.connectTimeout)
                .setReadTimeout(httpConnectOptions.readTimeout)
                .setSocketTimeout(httpConnectOptions.readTimeout)
                .setRetryPolicy(com.android.volley.DefaultRetryPolicy(httpConnectOptions.connectTimeout, httpConnectOptions.retryCount, 1.0f))
                .setCacheKey(apiRequest.cacheKey)
                .addHeaders(apiRequest.headers)

        addRequestParams(request, apiRequest.requestParams)

        // A form request without a target is sent with an empty body
        if (apiRequest is ApiFormRequest && apiRequest.target == null) {
            (request as PostRequest).useEmptyBody()
        }

        // Starts the request; every later step runs inside responseCallback.
        request.execute(responseCallback)
    }

    override fun getCookieManager(): CookieManager? {
        // Reads the cookie handler of the request manager named webapi; a handler that is not a
        // java.net.CookieManager yields null.
        val handler = RestVolley.getRequestManager(AppConfig.getInstance().context, "webapi").config.cookieHandler
        return if (handler is CookieManager) {
            handler
        } else {
            null
        }
    }

    /**
     * Removing the head nulls the chain reference, which drops every processor after it as well;
     * any other match is unlinked from its predecessor. With no chain this returns unchanged, and
     * a processor that is not an ABLinkedResultProcessor throws UnsupportedClassVersionError.
     */
    override fun removeProcessor(processor: RequestCallback2) {
        if (processor is ABLinkedResultProcessor) {
            val resultProcessor = resultProcessor ?: return
            if (resultProcessor == processor) {
                this.resultProcessor = null
            } else {
                removeFromChain(resultProcessor, processor)
            }
        } else {
            throw UnsupportedClassVersionError(unsupportedMessage)
        }
    }

    /**
     * Appends the processor at the tail of the chain, or makes it the head when the chain is
     * empty. A processor already in the chain is ignored, so adding it twice leaves one link. The
     * empty case builds a lambda and invokes it at once to set the head.
     */
    override fun addProcessor(processor: RequestCallback2) {
        if (processor is ABLinkedResultProcessor) {
            resultProcessor?.let {
                if (containsProcessor(it, processor)) {
                    return
                }
                getTailProcessor(it).next = processor
            } ?: {
                resultProcessor = processor

            }()
        } else {
            throw UnsupportedClassVersionError(unsupportedMessage)
        }
    }
}
