package com.quavivik.wordbook.api;

import com.quavivik.common.net.HttpClientFactory;
import com.quavivik.framework.api.ApiClient;
import com.loopj.android.http.a_2;

public class WordBookAPIExecutor extends ApiClient {

    /**
     * Applied three times to each new client. Every wordbook request creates its own executor and
     * therefore its own client.
     */
    public static final int TIMEOUT = 60000;

    @Override
    protected a_2 onCreateHttpClient() {
        a_2 client = HttpClientFactory.getDefaultClient();
        client.F0(TIMEOUT);
        client.r0(TIMEOUT);
        client.C0(TIMEOUT);
        return client;
    }
}
