/*
 * Stand-in for Tencent VasSonic's SonicRuntime (com.tencent.sonic:sdk is not served): the host
 * hooks a session uses. Written from the app's callers; no caching engine behind it.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void showToast(CharSequence text, int duration);

    public abstract boolean isSonicUrl(String url);

    public abstract String getCurrentUserAccount();

    public abstract boolean isNetworkValid();

    public abstract String getCookie(String url);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers);

    public abstract String getUserAgent();

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public abstract void log(String tag, int level, String message);

    public abstract String getHostDirectAddress(String url);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public File getSonicCacheDir() {
        File dir = new File(context.getCacheDir(), "sonic");
        dir.mkdirs();
        return dir;
    }
}
