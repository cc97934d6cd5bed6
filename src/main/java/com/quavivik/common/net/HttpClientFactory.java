/*
 * Hands out shared or fresh AsyncHttpClient instances for HTTP port 80 and HTTPS port 443, with
 * fixNoHttpResponseException off; the shared ones are created once when the class loads.
 */
package com.quavivik.common.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

/**
 * 简单的HttpClient工厂
 * 该类被标记为废弃
 */
@Deprecated
public class HttpClientFactory {

    private static AsyncHttpClient defaultClient = new AsyncHttpClient(false, 80, 443);

    private static AsyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);

    @Deprecated
    public static AsyncHttpClient getDefaultClient() {
        return defaultClient;
    }

    @Deprecated
    public static AsyncHttpClient getClient(boolean sync) {
        return sync ? syncClient : defaultClient;
    }

    @Deprecated
    public static AsyncHttpClient createClient() {
        // Each call builds a new client, so settings on it leave the shared clients untouched.
        return new AsyncHttpClient(false, 80, 443);
    }

    @Deprecated
    public static AsyncHttpClient createClient(boolean sync) {
        return sync ? new SyncHttpClient(false, 80, 443) : new AsyncHttpClient(false, 80, 443);
    }


}
