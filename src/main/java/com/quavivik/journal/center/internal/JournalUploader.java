package com.quavivik.journal.center.internal;

import android.content.Context;

import com.quavivik.basejournal.JournalClientProvider;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.journal.center.JournalCenter;
import com.quavivik.journal.center.WebApiCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.MultipartRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.File;
import java.util.HashMap;

/**
 * Sends JournalCenter's requests over the journal client. A url that is a path name
 * ("bi-post-event") is taken on the log host of the current mode (the host the DSP journal
 * uploads to); a full url is used as it is. Posts carry the app key in the "appKey" header.
 */
public class JournalUploader extends JournalClientProvider {
    static final String PROD_HOST = "https://log.api.example/";
    static final String QA_HOST = "http://qa.log.example/";
    static final String HEADER_APP_KEY = "appKey";

    static String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = AppConfig.getInstance().getMode() == HJEnvironment.Mode.MODE_NON_DEV ? PROD_HOST : QA_HOST;
        return host + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static <R extends BaseRequest<R>> R prepare(Context context, R request, String url,
                                                        HashMap<String, String> headers, HashMap<String, ?> params) {
        request.setClient(getJournalClient(context)).url(resolveUrl(url));
        if (headers != null) {
            request.addHeaders(headers);
        }
        if (params != null) {
            request.addParams(params);
        }
        return request;
    }

    public static <D> void sendLog(Context context, String url, Class<D> responseCls, WebApiCallback<D> callback) {
        sendLogWithHeaders(context, url, null, null, responseCls, callback);
    }

    public static <D> void sendLogWithFields(Context context, String url, HashMap<String, String> params,
                                             Class<D> responseCls, WebApiCallback<D> callback) {
        prepare(context, new GetRequest(context), url, null, params).execute(responseCls, callback);
    }

    public static <D> void sendLogWithHeaders(Context context, String url, HashMap<String, String> headers,
                                              HashMap<String, Object> params, Class<D> responseCls, WebApiCallback<D> callback) {
        prepare(context, new GetRequest(context), url, headers, params).execute(responseCls, callback);
    }

    public static <D> void postWithAppKey(Context context, String url, String content,
                                          Class<D> responseCls, WebApiCallback<D> callback) {
        postWithAppKeyAndFields(context, url, content, null, responseCls, callback);
    }

    public static <D> void postWithAppKeyAndFields(Context context, String url, String content,
                                                   HashMap<String, String> headers, Class<D> responseCls, WebApiCallback<D> callback) {
        prepare(context, new PostRequest(context), url, headers, null)
                .addHeader(HEADER_APP_KEY, String.valueOf(JournalCenter.getAppKey(context)))
                .addHeader("Content-Type", "application/json")
                .setBody(content)
                .execute(responseCls, callback);
    }

    public static <D> void postWithFields(Context context, String url, HashMap<String, Object> params,
                                          Class<D> responseCls, WebApiCallback<D> callback) {
        postMultipart(context, url, null, params, responseCls, callback);
    }

    /** Params holding a File are sent as multipart form data, others as a form. */
    public static <D> void postMultipart(Context context, String url, HashMap<String, String> headers,
                                         HashMap<String, Object> params, Class<D> responseCls, WebApiCallback<D> callback) {
        boolean hasFile = params != null && params.values().stream().anyMatch(v -> v instanceof File);
        PostRequest request = hasFile ? new MultipartRequest(context) : new PostRequest(context);
        prepare(context, request, url, headers, params)
                .addHeader(HEADER_APP_KEY, String.valueOf(JournalCenter.getAppKey(context)))
                .execute(responseCls, callback);
    }
}
