package com.quavivik.restvolley.download;

import android.content.Context;

import com.quavivik.restvolley.RestVolley;
import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.ThreadHelper;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Downloads a URL to a file over OkHttp. With a FileDownloadListener the file is written here and
 * start, progress, success and failure reach the listener on the main thread; with an OkHttp
 * Callback the caller reads the response itself.
 */
public class RestDownloader {
    private final OkHttpClient client;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String url;
    private Object tag;
    private boolean append;
    private volatile Call call;
    private IOException writeError;

    public RestDownloader(Context context) {
        this(RestVolley.getDefaultEngine(context));
    }

    public RestDownloader(RequestEngine engine) {
        client = engine.getOkHttpClient().clone();
    }

    public static void download(Context context, String url, String savePath, FileDownloadListener listener) {
        new RestDownloader(context).url(url).download(savePath, listener);
    }

    public RestDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public RestDownloader url(String url) {
        return setUrl(url);
    }

    public RestDownloader setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RestDownloader setAppend(boolean append) {
        this.append = append;
        return this;
    }

    public boolean isAppend() {
        return append;
    }

    public RestDownloader addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public RestDownloader setUserAgent(String userAgent) {
        return addHeader("User-Agent", userAgent);
    }

    public RestDownloader setProxy(String host, int port) {
        client.setProxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port)));
        return this;
    }

    public RestDownloader setConnectTimeout(long millis) {
        client.setConnectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public RestDownloader setReadTimeout(long millis) {
        client.setReadTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public RestDownloader setWriteTimeout(long millis) {
        client.setWriteTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private Call newCall() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        call = client.newCall(builder.build());
        return call;
    }

    /** Sends the request and hands the raw response to the callback on OkHttp's thread. */
    public void download(String savePath, Callback callback) {
        newCall().enqueue(callback);
    }

    /** Downloads on a worker thread and reports to the listener on the main thread. */
    public void download(final String savePath, final FileDownloadListener listener) {
        ThreadHelper.postToMain(null, new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart(url);
            }
        });
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                ThreadHelper.postToMain(null, new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailure(url, e, -1, null);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                write(response, savePath, listener);
            }
        });
    }

    /** Downloads on the calling thread; not for the main thread. */
    public DownloadResult download(String savePath) {
        DownloadResult result = new DownloadResult();
        try {
            Response response = newCall().execute();
            result.statusCode = response.code();
            result.response = response;
            writeError = null;
            result.file = write(response, savePath, null);
            if (result.file == null) {
                result.error = writeError;
            }
        } catch (IOException e) {
            result.error = e;
        }
        return result;
    }

    private File write(final Response response, String savePath, final FileDownloadListener listener) {
        final File file = new File(savePath);
        final int code = response.code();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + code);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            final long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        final long doneNow = done;
                        ThreadHelper.postToMain(null, new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadProgress(url, doneNow, total, file, code, response);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (listener != null) {
                ThreadHelper.postToMain(null, new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess(url, file, code, response);
                    }
                });
            }
            return file;
        } catch (final IOException e) {
            try {
                response.body().close();
            } catch (IOException ignored) {
            }
            if (listener != null) {
                ThreadHelper.postToMain(null, new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailure(url, e, code, response);
                    }
                });
            } else {
                writeError = e;
            }
            return null;
        }
    }

    public static class DownloadResult {
        public File file;
        public int statusCode;
        public Response response;
        public Exception error;
    }

    public interface FileDownloadListener {
        void onDownloadStart(String url);

        void onDownloadProgress(String url, long downloadSize, long totalSize, File saveFile, int statusCode, Response response);

        void onDownloadSuccess(String url, File saveFile, int statusCode, Response response);

        void onDownloadFailure(String url, Exception error, int statusCode, Response response);
    }
}
