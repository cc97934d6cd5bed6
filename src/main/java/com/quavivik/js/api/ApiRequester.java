/*
 * Turns request data from the page into an HTTP request and sends it. The host may be swapped for
 * the registered host of the current environment, the method and body choose the request type, and
 * headers are added before sending through the shared HTTP delegate.
 */
package com.quavivik.js.api;

import android.text.TextUtils;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.interfaces.http.ApiDeleteRequest;
import com.quavivik.interfaces.http.ApiEntityRequest;
import com.quavivik.interfaces.http.ApiGetRequest;
import com.quavivik.interfaces.http.ApiHeadRequest;
import com.quavivik.interfaces.http.ApiPostRequest;
import com.quavivik.interfaces.http.ApiPutRequest;
import com.quavivik.interfaces.http.ApiRequest;
import com.quavivik.interfaces.http.ApiTarget;
import com.quavivik.interfaces.http.HttpRequestDelegate;
import com.quavivik.js.model.NetworkRequestData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class ApiRequester {


    /**
     * ALPHA and BETA pick their own hosts, and any other environment value falls back to the
     * release host; a null endpoint yields an empty string.
     */
    public static String resolveHost(ApiEndpoint e) {
        if (null == e) {
            return "";
        }
        switch (AppConfig.getInstance().getEnvironment()) {
            case ENV_ALPHA:
                return e.getAlphaHost();
            case ENV_BETA:
                return e.getBetaHost();
            default:
                return e.getReleaseHost();
        }
    }

    public static void request(NetworkRequestData requestData, BaseApiCallback callback) {
        String host = requestData.getHost();
        // The incoming host is treated as a registry key. For example, a host registered through
        // ApiRegistry becomes the host for the current environment, while an unregistered one
        // gives null, then an empty string, so the original host is kept.
        String resolved = resolveHost(ApiRegistry.get(host));
        if (!TextUtils.isEmpty(resolved)) {
            host = resolved;
        }
        String path = requestData.getPath();
        String body = requestData.getBody();
        HashMap<String, String> headers = requestData.getHeaders();
        HashMap<String, String> params = requestData.getParams();

        ApiRequest request;
        // With no body, the method is compared case-insensitively, so "post" builds a POST. An
        // unknown method, such as "PATCH", falls back to GET. A null method throws when
        // toUpperCase is called.
        if (TextUtils.isEmpty(body)) {
            if (TextUtils.equals(requestData.getMethod().toUpperCase(), "GET")) {
                request = new ApiGetRequest(host, path);
            } else if (TextUtils.equals(requestData.getMethod().toUpperCase(), "POST")) {
                request = new ApiPostRequest(host, path);
            } else if (TextUtils.equals(requestData.getMethod().toUpperCase(), "PUT")) {
                request = new ApiPutRequest(host, path);
            } else if (TextUtils.equals(requestData.getMethod().toUpperCase(), "DELETE")) {
                request = new ApiDeleteRequest(host, path);
            } else if (TextUtils.equals(requestData.getMethod().toUpperCase(), "HEAD")) {
                request = new ApiHeadRequest(host, path);
            } else {
                request = new ApiGetRequest(host, path);
            }
            // Query parameters are only added on this path; when a body is present, params are not
            // used.
            Set<Map.Entry<String, String>> paramSet = params.entrySet();
            for (Map.Entry<String, String> entry : paramSet) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        } else {
            // A non-empty body always becomes a JSON entity request, whatever method was
            // requested, using the platform default charset for the bytes.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(body.getBytes());
            BasicHeader contentType = new BasicHeader("Content-Type", "application/json");
            byteArrayEntity.setContentEncoding(contentType);
            request = new ApiEntityRequest(host, path, byteArrayEntity, "application/json");
        }

        // The request is stored on the callback before sending, so response handlers can read it
        // back through getRequest.
        callback.setRequest(request);

        HeaderInjector headerInjector = new HeaderInjector(request, headers);
        request = headerInjector.getRequest();

        HttpRequestDelegate.INSTANCE.sendRequest(request, callback, "", ApiTarget.createDefault());
    }

}
