package com.quavivik.restvolley;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

/** Entry point: the shared engines, by name ("webapi" is the default one). */
public class RestVolley {
    public static final String DEFAULT_ENGINE = "webapi";
    private static final Map<String, RequestEngine> ENGINES = new HashMap<>();

    public static synchronized RequestEngine getRequestManager(Context context, String name) {
        RequestEngine engine = ENGINES.get(name);
        if (engine == null) {
            engine = new RequestEngine(context, name);
            ENGINES.put(name, engine);
        }
        return engine;
    }

    public static RequestEngine getDefaultEngine(Context context) {
        return getRequestManager(context, DEFAULT_ENGINE);
    }

    public static RequestQueue getRequestQueue(Context context) {
        return getDefaultEngine(context).getRequestQueue();
    }

    public static void cancel(RequestQueue queue, Object tag) {
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }
}
