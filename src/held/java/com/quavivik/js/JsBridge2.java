package com.quavivik.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.LogEntry;

import java.util.HashMap;

public class JsBridge2 {

    private static volatile JsBridge2 instance = null;

    private JsBridge2() {
    }

    public static JsBridge2 getInstance() {
        if (instance == null) {
            synchronized (JsBridge2.class) {
                if (instance == null) {
                    instance = new JsBridge2();
                }
            }
        }
        return instance;
    }

    public static void initImageLoader(Context context) {
        HJImageLoader.init(context);
    }

    private HashMap<String, String> headers = new HashMap<>();
    private RequestHandler handler;
    LogCallback logger;

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public LogCallback getLogger() {
        return logger;
    }

    public interface RequestHandler {
        /**
         * 执行请求
         *
         * @param <T>     具体实现类
         * @param request 请求
         */
        <T extends JsBridge> void handle(T request);
    }

    public <T extends JsBridge> void dispatch(T request) {
        if (handler != null && request != null) {
            handler.handle(request);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public <T extends JsBridge> void bindInterface(WebView webView, T request) {
        if (request != null) {
            webView.addJavascriptInterface(request, "HJApp");
        }
    }

    public interface Callback {
        void call();
    }

    public void log(String log) {
        if (logger != null) {
            logger.onLog(new LogEntry(log, HJLogType.LOG, 1));
        }
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setDebugEnabled(boolean isDebugEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebugEnabled);
        }
    }

    public void setLogger(LogCallback logger) {
        this.logger = logger;
    }

    public interface LogCallback {
        /**
         * 日志打印
         *
         * @param entry 日志
         */
        void onLog(LogEntry entry);
    }

    public void setHandler(RequestHandler handler) {
        this.handler = handler;
    }
}
