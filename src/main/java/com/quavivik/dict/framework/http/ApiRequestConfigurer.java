/*
 * Wraps a BaseRequest and, when prepare is called, applies fixed ten-second connect and read
 * timeouts, a trace header and a user agent extended with the device id, returning the same
 * request instance.
 */
package com.quavivik.dict.framework.http;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.request.BaseRequest;

/**
 * Api request configurer.
 */
public class ApiRequestConfigurer<T extends BaseRequest> {
    /**
     * Connect time out.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Read time out.
     */
    public static final int READ_TIMEOUT_MS = 10000;

    /**
     * Request.
     */
    private T request;

    /**
     * Constructor.
     *
     * @param request Request.
     */
    public ApiRequestConfigurer(T request) {
        this.request = request;
    }

    /**
     * Get request.
     *
     * @return Request.
     */
    public T getRequest() {
        return request;
    }

    /**
     * Prepare.
     *
     * @return Request.
     */
    public T prepare() {
        // A null request is passed back as null, so callers must check the result before sending.
        if (request == null) {
            return null;
        }
        request.setConnectTimeout(CONNECT_TIMEOUT_MS);
        request.setReadTimeout(READ_TIMEOUT_MS);
        request.addHeader("TracetNo", DictAppUtils.getTraceId());
        // Appends the device id to the app's configured user agent: the base agent, then a space,
        // then deviceId/ and the id.
        request.setUserAgent(AppConfig.getInstance().getUserAgent() + " deviceId/" + DeviceUtils.getDeviceID(AppApplication.appContext));
        return request;
    }
}
