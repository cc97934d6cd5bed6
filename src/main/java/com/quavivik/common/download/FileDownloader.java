/*
 * Offers two ways to download a URL into a file. downloadWithContext hands the work to a
 * RestDownloader built from the context. The older downloadFile issues a GET on the shared client
 * from HttpClientFactory and streams the body into savePath. That handler's events are passed on
 * to an optional DownloadCallback, and each step is skipped when no callback is given.
 */
package com.quavivik.common.download;

import android.content.Context;

import com.quavivik.common.net.HttpClientFactory;
import com.quavivik.restvolley.download.RestDownloader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 文件下载工具类
 * 该类已废弃
 */
@Deprecated
public class FileDownloader {
    /**
     * Callback for downloadFile; onSuccess and onFailure receive the HTTP status and the file
     * handed over by the response handler.
     */
    public interface DownloadCallback {
        void onStart();

        void onSuccess(int statusCode, File file);

        void onFailure(int statusCode, File file);
    }

    /**
     * 带Context参数的下载方法
     * @param context 上下文
     * @param uri 下载地址
     * @param savePath 下载文件保存地址
     * @param callback 回调
     */
    public static void downloadWithContext(Context context, String uri, String savePath, RestDownloader.FileDownloadListener callback) {
        new RestDownloader(context).url(uri).download(savePath, callback);
    }

    @Deprecated
    public static void download(String uri, String savePath) {
        // Passes no callback, so start, success and failure are never reported to the caller.
        downloadFile(uri, savePath, null);
    }

    @Deprecated
    public static void downloadFile(String uri, String savePath,
                                    final DownloadCallback callback) {
        AsyncHttpClient client = HttpClientFactory.getDefaultClient();
        // All such downloads share one client, and the handler writes the response into the file
        // at savePath.
        client.get(uri, null, new FileAsyncHttpResponseHandler(new File(
                savePath)) {

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  File response) {
                if (callback != null) {
                    callback.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File errorResponse) {
                if (callback != null) {
                    callback.onFailure(statusCode, errorResponse);
                }
            }
        });
    }
}
