/*
 * Adds the caller's headers plus device identification headers to a request as soon as it is
 * constructed.
 */
package com.quavivik.js.api;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.interfaces.http.ApiRequest;
import com.quavivik.tracetsdk.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 向网络请求的HEADER中插入自定义头及设备信息
 */
public class HeaderInjector {

    private ApiRequest request;
    private static final String DEVICE_ID_KEY = "hj_deviceId";

    /**
     * Headers are applied in the constructor, so the request returned by getRequest already
     * carries them; headers must be non-null.
     */
    public HeaderInjector(ApiRequest request, HashMap<String, String> headers) {
        this.request = request;
        applyHeaders(request, headers);
    }

    public void applyHeaders(ApiRequest request, HashMap<String, String> headers) {

        // Caller headers are added first, then the device id under two names, the user agent and
        // TracetNo, each taken from the app configuration context.
        Set<Map.Entry<String, String>> headerSet = headers.entrySet();
        for (Map.Entry<String, String> entry : headerSet) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        request.addHeader(DEVICE_ID_KEY,
                DeviceUtils.getDeviceID(AppConfig.getInstance().getContext()));
        request.addHeader("User-Agent", AppConfig.getInstance().getUserAgent());
        request.addHeader("Device-Id", DeviceUtils.getDeviceID(AppConfig.getInstance().getContext()));
        request.addHeader("TracetNo", DeviceInfo2.getEncodedTracetNoOld(AppConfig.getInstance().getContext()));

    }

    public ApiRequest getRequest() {
        return request;
    }
}
