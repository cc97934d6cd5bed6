/*
 * Routes request, cache, type-lookup and interception calls through one object to delegates handed
 * in by configure. configure must run first, because sending or cancelling reads a lateinit
 * service that throws until set. The three optional delegates may be absent, and their calls then
 * return 0 or null or do nothing.
 */
package com.quavivik.interfaces.http.hjrequest

import com.quavivik.interfaces.http.ApiPostRequest
import com.quavivik.interfaces.http.ApiRequest
import com.quavivik.interfaces.http.ApiTarget
import com.quavivik.interfaces.http.HttpClient
import com.quavivik.interfaces.http.HttpRequestDelegate

object HjRequestFacade : HJService, HJCacheManager,
    TypeResolver, RequestInterceptor {

    /** The same object, for callers that name it as a singleton's instance. */
    @JvmField
    val instance: HjRequestFacade = this

    /**
     * Assigned only in configure and read without a check, so sendRequest or cancelRequest before
     * configure throws UninitializedPropertyAccessException.
     */
    private lateinit var mHJHttpRequest: HJService

    private var apiCache: HJCacheManager? = null
    private var lifeProcessor: RequestInterceptor? = null
    private var apiUrlProvider: TypeResolver? = null

    /**
     * With no cache manager configured the cache time is 0.
     */
    override fun getCacheTime(): Long = apiCache?.cacheTime ?: 0

    override fun cancelRequest(tag: Any?) {
        mHJHttpRequest.cancelRequest(tag)
    }

    override fun clearCache() {
        apiCache?.clearCache()
    }

    override fun buildCacheKey(getRequest: ApiPostRequest?): String? {
        return apiCache?.buildCacheKey(getRequest)
    }

    override fun resolveType(type: String): String? {
        return apiUrlProvider?.resolveType(type)
    }

    override fun getCachePath(): String? = apiCache?.cachePath

    override fun saveCache(getRequest: ApiPostRequest?, contentString: String?) {
        apiCache?.saveCache(getRequest, contentString)
    }

    override fun <D : AbsRequestData> sendRequest(
        apiRequest: ApiRequest,
        responseDataType: Class<D>,
        callback: RequestCallback<D>?,
        tag: Any?,
        httpConnectOptions: ApiTarget
    ) {
        mHJHttpRequest.sendRequest(apiRequest, responseDataType, callback, tag, httpConnectOptions)
    }

    override fun intercept(apiRequest: ApiRequest) {
        lifeProcessor?.intercept(apiRequest)
    }

    @JvmOverloads
    fun configure(
        httpRequest: HttpClient,
        hjHttpRequest: HJService,
        lifeProcessor: RequestInterceptor? = null,
        apiCache: HJCacheManager? = null,
        apiUrl: TypeResolver? = null
    ) {
        // The HttpClient goes to HttpRequestDelegate and is not kept here.
        HttpRequestDelegate.setHttpRequest(httpRequest)
        this.mHJHttpRequest = hjHttpRequest
        // A later configure call that omits apiCache, lifeProcessor or apiUrl resets that delegate
        // to null, since each default is null.
        this.apiCache = apiCache
        this.lifeProcessor = lifeProcessor
        this.apiUrlProvider = apiUrl
    }
}
