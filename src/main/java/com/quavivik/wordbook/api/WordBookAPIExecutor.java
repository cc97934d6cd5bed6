/*
 * Supplies the HTTP client for word book API calls: it takes the shared default client and sets
 * its general, connect and response timeouts to 60 seconds.
 */
package com.quavivik.wordbook.api;

import com.quavivik.common.net.HttpClientFactory;
import com.quavivik.framework.api.ApiClient;
import com.loopj.android.http.AsyncHttpClient;

public class WordBookAPIExecutor extends ApiClient {

    public static final int TIMEOUT = 60000;

    @Override
    protected AsyncHttpClient onCreateHttpClient() {
        AsyncHttpClient client = HttpClientFactory.getDefaultClient();
        client.setTimeout(TIMEOUT);
        client.setConnectTimeout(TIMEOUT);
        client.setResponseTimeout(TIMEOUT);
        return client;
    }
}
