/*
 * Gives the Sonic SDK its environment. Cookies go through the platform CookieManager, network
 * state through NetworkUtil and logging through android.util.Log, and every URL is accepted as a
 * Sonic URL. userAgent and taskExecutor are not set here; subclass constructors fill them, and
 * getUserAgent and postTaskToThread depend on that.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.quavivik.common.concurrent.WorkThreadHandler;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.framework.app.AppConfig;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 使用sonic 加载网页 需要的环境配置
 */
public class SonicRuntimeImpl extends SonicRuntime {


    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    /**
     * Set by subclass constructors from their web view; returned as is by getUserAgent.
     */
    protected String userAgent;
    protected WorkThreadHandler taskExecutor;

    @Override
    public void showToast(CharSequence text, int duration) {
    }

    @Override
    public boolean isSonicUrl(String url) {
        // Returning true for every URL makes every page eligible for Sonic handling.
        return true;
    }

    @Override
    public String getCurrentUserAccount() {
        return "sonic-quavivik";
    }

    @Override
    public boolean isNetworkValid() {
        return NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getApplication());
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // An empty URL or a null or empty list returns false without touching the cookie store.
        // Otherwise each entry is set on its own, and true is returned whatever the individual
        // calls do.
        if (!TextUtils.isEmpty(url) && null != cookies && cookies.size() > 0) {
            CookieManager instance = CookieManager.getInstance();
            for (String cookie : cookies) {
                instance.setCookie(url, cookie);
            }
            return true;
        }
        return false;
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data
            , Map<String, String> headers) {
        WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, data);
        // setResponseHeaders exists only from API 21, so older devices keep the mime type,
        // encoding and body but drop the headers.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.setResponseHeaders(headers);
        }
        return resourceResponse;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, final int errorCode) {
    }

    @Override
    public void log(String tag, int level, String message) {
        // INFO and ERROR get their own calls; DEBUG, VERBOSE, WARN and any other level all go to
        // Log.d.
        switch (level) {
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.DEBUG:
            default:
                Log.d(tag, message);
                break;
        }
    }

    /**
     * The real URL of host of this sonic source.
     */
    @Override
    public String getHostDirectAddress(String url) {
        return null;
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }



    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // Tasks run on the handler that a subclass constructor placed in taskExecutor.
        taskExecutor.postDelayed(task, delayMillis);
    }
}
