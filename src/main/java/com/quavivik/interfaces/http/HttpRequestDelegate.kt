/*
 * Singleton that forwards every HttpClient call to an implementation installed with
 * setHttpRequest. Callers can depend on this object while the concrete client is chosen elsewhere.
 * Any call before setHttpRequest throws UninitializedPropertyAccessException.
 */
package com.quavivik.interfaces.http

import java.net.CookieManager

object HttpRequestDelegate : HttpClient {

    private lateinit var mHttpRequest: HttpClient

    fun setHttpRequest(httpRequest: HttpClient) {
        // Replacing the client sends all later calls to the new one.
        mHttpRequest = httpRequest
    }

    override fun cancelRequest(tag: Any?) {
        mHttpRequest.cancelRequest(tag)
    }

    override fun sendRequest(apiRequest: ApiRequest, callback: RequestCallback2, tag: Any?, httpConnectOptions: ApiTarget) {
        mHttpRequest.sendRequest(apiRequest, callback, tag, httpConnectOptions)
    }

    /**
     * Returns whatever the installed client gives, which may be null under the interface default.
     */
    override fun getCookieManager(): CookieManager? {
        return mHttpRequest.getCookieManager()
    }

    override fun addProcessor(processor: RequestCallback2) {
        mHttpRequest.addProcessor(processor)
    }

    override fun removeProcessor(processor: RequestCallback2) {
        mHttpRequest.removeProcessor(processor)
    }
}
