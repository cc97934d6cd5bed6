package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.RestVolley;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.RestVolleyResult;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPOutputStream;

/**
 * A request built with chained setters and sent through a volley queue. Parameters of GET-like
 * requests go into the query string; those of requests with a body are form-encoded unless a body
 * is set. The typed execute parses the body with Gson; a String class gets the text as it is.
 */
public abstract class BaseRequest<T extends BaseRequest<T>> {
    public static final String CHARSET = "UTF-8";

    protected final Context context;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, Object> urlParams = new LinkedHashMap<>();
    private Object tag;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int socketTimeout = 10000;
    private RetryPolicy retryPolicy;
    private String cacheKey;
    private boolean shouldCache;
    private Cache.Entry cacheEntry;
    private byte[] body;
    private String contentType;
    private RequestEngine client;
    private String charset = CHARSET;
    private Request.Priority priority = Request.Priority.NORMAL;

    public BaseRequest(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** The volley method constant. */
    protected abstract int getMethod();

    /** True when the parameters travel in the query string. */
    protected boolean hasParamsInUrl() {
        return true;
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public T setUrl(String baseUrl, String subUrl) {
        return setUrl(joinUrl(baseUrl, subUrl));
    }

    public T url(String url) {
        return setUrl(url);
    }

    public T url(String baseUrl, String subUrl) {
        return setUrl(baseUrl, subUrl);
    }

    static String joinUrl(String baseUrl, String subUrl) {
        if (TextUtils.isEmpty(subUrl)) {
            return baseUrl;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return subUrl;
        }
        if (baseUrl.endsWith("/") && subUrl.startsWith("/")) {
            return baseUrl + subUrl.substring(1);
        }
        if (!baseUrl.endsWith("/") && !subUrl.startsWith("/")) {
            return baseUrl + "/" + subUrl;
        }
        return baseUrl + subUrl;
    }

    public T setTag(Object tag) {
        this.tag = tag;
        return self();
    }

    public Object getTag() {
        return tag;
    }

    public T setClient(RequestEngine client) {
        this.client = client;
        return self();
    }

    public T addHeader(String key, String value) {
        // A header line needs a name: one without is left out rather than sent malformed.
        if (key != null && !key.isEmpty() && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    public T addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public T setUserAgent(String userAgent) {
        return addHeader("User-Agent", userAgent);
    }

    public T addParam(String key, Object value) {
        if (key != null && value != null) {
            (hasParamsInUrl() ? urlParams : params).put(key, value);
        }
        return self();
    }

    public T addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public T addIntParam(String key, int value) {
        return addParam(key, value);
    }

    public T addLongParam(String key, long value) {
        return addParam(key, value);
    }

    public T addStringParam(String key, String value) {
        return addParam(key, value);
    }

    public T addObjectParam(String key, Object value) {
        return addParam(key, value);
    }

    public T addDecimalParam(String key, double value) {
        return addParam(key, value);
    }

    public T addUrlParam(String key, Object value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
        return self();
    }

    public T setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return self();
    }

    public T setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return self();
    }

    public T setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return self();
    }

    public T setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return self();
    }

    public T setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    /** The cache entry volley revalidates this request against (its ETag and Last-Modified). */
    public T setCacheEntry(Cache.Entry cacheEntry) {
        this.cacheEntry = cacheEntry;
        return self();
    }

    public T setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return self();
    }

    public T setContentType(String contentType) {
        this.contentType = contentType;
        return self();
    }

    public T setBody(String body) {
        try {
            this.body = body == null ? null : body.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return self();
    }

    public T setBody(byte[] body) {
        this.body = body;
        return self();
    }

    public T setStringBody(String body) {
        return setBody(body);
    }

    public T setByteBody(byte[] body) {
        return setBody(body);
    }

    /** Reads the entity into the body; its content type is used unless one is set. */
    public T setEntity(HttpEntity entity) {
        try {
            setBody(EntityUtils.toByteArray(entity));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        if (contentType == null && entity.getContentType() != null) {
            contentType = entity.getContentType().getValue();
        }
        return self();
    }

    public T setHttpEntity(HttpEntity entity) {
        return setEntity(entity);
    }

    public T setPriority(Request.Priority priority) {
        this.priority = priority;
        return self();
    }

    public T setCharset(String charset) {
        this.charset = charset;
        return self();
    }

    /** The URL with the query parameters appended. */
    public String getUrl() {
        if (url == null || urlParams.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getUrlParams() {
        return urlParams;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public Context getContext() {
        return context;
    }

    /** The body set by setBody, if any. */
    protected byte[] getBodyBytes() {
        return body;
    }

    /** The body bytes; null for a request without one. */
    protected byte[] buildBody() throws IOException {
        if (body != null) {
            return body;
        }
        if (params.isEmpty()) {
            return null;
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return form.toString().getBytes(charset);
    }

    protected String getBodyContentType() {
        if (contentType != null) {
            return contentType;
        }
        if (headers.containsKey("Content-Type")) {
            return headers.get("Content-Type");
        }
        return body != null ? "text/plain; charset=" + charset : "application/x-www-form-urlencoded; charset=" + charset;
    }

    private RequestEngine engine() {
        return client != null ? client : RestVolley.getDefaultEngine(context);
    }

    private RetryPolicy retryPolicy() {
        if (retryPolicy != null) {
            return retryPolicy;
        }
        return new DefaultRetryPolicy(Math.max(connectTimeout, Math.max(readTimeout, socketTimeout)), 0, 1f);
    }

    public void execute(ResponseCallback<String> callback) {
        execute(String.class, callback);
    }

    public <R> void send(Class<R> clazz, ResponseCallback<R> callback) {
        execute(clazz, callback);
    }

    public <R> void executeTyped(Class<R> clazz, ResponseCallback<R> callback) {
        execute(clazz, callback);
    }

    public <R> void execute(final Class<R> clazz, final ResponseCallback<R> callback) {
        if (callback != null) {
            callback.onStart(this);
        }
        VolleyRequest request = new VolleyRequest(new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (callback != null) {
                    callback.onSuccess(response.statusCode, convert(response, clazz), response.headers,
                            response.notModified, response.networkTimeMs, null);
                    callback.onFinished(BaseRequest.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (callback instanceof RestVolleyCallback) {
                        ((RestVolleyCallback<R>) callback).exception = error;
                    }
                    NetworkResponse response = error.networkResponse;
                    R data = response != null ? convert(response, clazz) : null;
                    if (data == null) {
                        data = newEmptyInstance(clazz);
                    }
                    callback.onFail(response != null ? response.statusCode : 0, data,
                            response != null ? response.headers : Collections.<String, String>emptyMap(),
                            response != null && response.notModified, error.getNetworkTimeMs(),
                            error.getMessage() != null ? error.getMessage() : error.toString());
                    callback.onFinished(BaseRequest.this);
                }
            }
        });
        engine().getRequestQueue().add(request);
    }

    /** Same as executeSync. */
    public RestVolleyResult<String> execute() {
        return executeSync();
    }

    /** Sends the request and waits for it; not for the main thread. The data is the body text. */
    public RestVolleyResult<String> executeSync() {
        final RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
        // the waiting thread takes the answer on volley's thread as it is read: a delivery through the
        // main thread that never runs would hold this thread, and the executor it runs on, for good
        VolleyRequest request = new VolleyRequest(future, future) {
            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                future.onResponse(response);
                return super.parseNetworkResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                future.onErrorResponse(error);
                return error;
            }
        };
        future.setRequest(request);
        engine().getRequestQueue().add(request);
        RestVolleyResult<String> result = new RestVolleyResult<>();
        try {
            NetworkResponse response = future.get();
            result.statusCode = response.statusCode;
            result.data = convert(response, String.class);
            result.headers = response.headers;
            result.notModified = response.notModified;
            result.networkTimeMs = response.networkTimeMs;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            result.message = e.toString();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof VolleyError && ((VolleyError) cause).networkResponse != null) {
                NetworkResponse response = ((VolleyError) cause).networkResponse;
                result.statusCode = response.statusCode;
                result.data = convert(response, String.class);
                result.headers = response.headers;
            }
            result.message = String.valueOf(cause);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <R> R convert(NetworkResponse response, Class<R> clazz) {
        if (response.data == null) {
            return null;
        }
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        if (clazz == null || clazz == String.class || clazz == Object.class) {
            return (R) text;
        }
        return JsonUtils.fromJson(text, clazz);
    }

    private static <R> R newEmptyInstance(Class<R> clazz) {
        if (clazz == null || clazz == String.class || clazz == Object.class) {
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private class VolleyRequest extends Request<NetworkResponse> {
        private final Response.Listener<NetworkResponse> listener;

        VolleyRequest(Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
            super(BaseRequest.this.getMethod(), BaseRequest.this.getUrl(), errorListener);
            this.listener = listener;
            setTag(tag);
            setShouldCache(shouldCache);
            setCacheEntry(cacheEntry);
            setRetryPolicy(retryPolicy());
        }

        @Override
        public String getCacheKey() {
            return cacheKey != null ? cacheKey + "|" + super.getCacheKey() : super.getCacheKey();
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> all = new LinkedHashMap<>(headers);
            all.remove("Content-Type");
            return all;
        }

        @Override
        public Priority getPriority() {
            return priority;
        }

        @Override
        public String getBodyContentType() {
            return BaseRequest.this.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                byte[] bytes = buildBody();
                if (bytes != null && "gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = new GZIPOutputStream(out);
                    gzip.write(bytes);
                    gzip.close();
                    bytes = out.toByteArray();
                }
                return bytes;
            } catch (IOException e) {
                throw new AuthFailureError("body: " + e.getMessage());
            }
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            listener.onResponse(response);
        }
    }
}
