/*
 * Contract for sending requests with a callback and optional tag, cancelling by tag, and
 * registering processors. Cookie access defaults to null.
 */
package com.quavivik.interfaces.http

import java.net.CookieManager

interface HttpClient {

    fun sendRequest(apiRequest: ApiRequest, callback: RequestCallback2,
                tag: Any? = null,
                httpConnectOptions: ApiTarget = ApiTarget.createDefault())

    fun cancelRequest(tag: Any?)

    fun getCookieManager(): CookieManager? = null

    fun addProcessor(processor: RequestCallback2)

    fun removeProcessor(processor: RequestCallback2)
}
