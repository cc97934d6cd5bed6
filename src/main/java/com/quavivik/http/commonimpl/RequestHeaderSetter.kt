/*
 * Request interceptor that sets each request's cacheKey to the app's user agent and adds a
 * device-ID header and an access-token header. It reads all three values from the AppConfig
 * singleton each time it runs.
 */
package com.quavivik.http.commonimpl

import com.quavivik.common.util.DeviceUtils
import com.quavivik.common.util.Logger
import com.quavivik.framework.app.AppConfig
import com.quavivik.interfaces.http.ApiRequest
import com.quavivik.interfaces.http.hjrequest.RequestInterceptor

class RequestHeaderSetter : RequestInterceptor {

    private val PARAM_UUID = "pragma-uuid"
    private val PARAM_TOKEN = "access_token"

    override fun intercept(apiRequest: ApiRequest) {
        val userAgent = AppConfig.getInstance().userAgent

        Logger.info("userAgent = "+userAgent)
        apiRequest.cacheKey = userAgent
        apiRequest.addHeader(PARAM_UUID, DeviceUtils.getDeviceID(AppConfig.getInstance().context))
        apiRequest.addHeader(PARAM_TOKEN, AppConfig.getInstance().getAccessToken())
    }

}
