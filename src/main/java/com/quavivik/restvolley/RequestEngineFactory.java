package com.quavivik.restvolley;

import android.content.Context;

/** Makes a new engine of its own for a client such as the journal uploader. */
public class RequestEngineFactory {
    public static RequestEngine create(Context context, String name) {
        return new RequestEngine(context, name);
    }
}
