package com.quavivik.restvolley;

import android.content.Context;

public class RestClient {
    public static RequestEngine newRequestEngine(Context context, String name) {
        return RequestEngineFactory.create(context, name);
    }
}
