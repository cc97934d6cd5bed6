/*
 * Fetches a PEM certificate over HTTPS and saves it in the app's private files directory. The
 * source URL and file name are chosen from the running package's name. downloadCert builds a
 * request and hands it to a fresh client from createHttpClient. That client has 3-second timeouts
 * and a RetryInterceptor allowing three retries. The body is written to disk asynchronously in the
 * OkHttp callback. The singleton holds no state, and each download uses its own client.
 */
package com.quavivik.journalbi.journal.util.downloadUtils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 证书下载器
 */

public class CertDownloader {

    /**
     * Created lazily by getInstance; volatile so that the double-checked lock publishes a fully
     * built object to other threads.
     */
    private static volatile CertDownloader instance;


    public static final String DICT_CERT_URL = "https://appm.files.example/cert/com.vendor.dict.cert.pem";
    public static final String WORDGAMES_CERT_URL = "https://appm.files.example/cert/com.hjwordgames.cert.pem";
    public static final String HJCLASS_CERT_URL = "https://appm.files.example/cert/com.vendor.hjclass.cert.pem";


    private CertDownloader() {

    }

    /**
     * Returns a new client on each call. OkHttp retries connection failures itself, and each
     * connect, read and write waits at most 3000 ms. RetryInterceptor(3) repeats the call on
     * socket errors or a non-success status, sleeping 3 s, 8 s, then 13 s.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setRetryOnConnectionFailure(true);

        okHttpClient.setConnectTimeout(3000L, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(3000L, TimeUnit.MILLISECONDS);
        okHttpClient.setWriteTimeout(3000L, TimeUnit.MILLISECONDS);

        // 设置网络请求重试的拦截器
        okHttpClient.interceptors().add(new RetryInterceptor(3));

        return okHttpClient;
    }

    public static CertDownloader getInstance() {
        if (instance == null) {
            synchronized (CertDownloader.class) {
                if (instance == null) {
                    instance = new CertDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 下载证书
     */
    public void downloadCert(final Context context) {

        String packageName = context.getPackageName();

        // Without a package name no certificate can be chosen, so nothing is requested.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // The hjclass URL is the default, and only the dict and hjwordgames branches replace it.
        // Checks run in order, so a name containing both "dict" and "hjwordgames" gets the dict
        // certificate.
        String downloadPath = HJCLASS_CERT_URL;
        final String fileName;

        if (packageName.contains("dict")) {
            downloadPath = DICT_CERT_URL;
            fileName = "com.vendor.dict.cert.pem";

        } else if (packageName.contains("hjclass")) {
            fileName = "com.vendor.hjclass.cert.pem";

        } else if (packageName.contains("hjwordgames")) {
            downloadPath = WORDGAMES_CERT_URL;
            fileName = "com.hjwordgames.cert.pem";

        } else {
            fileName = "com.vendor.hjclass.cert.pem";
        }

        Logger.log("DBG 开始下载证书 downloadPath = " + downloadPath + "\n" + "fileName = " + fileName);
        Request request = new Request.Builder().url(downloadPath).build();
        // enqueue returns at once and the callback runs on an OkHttp worker thread, so the caller
        // learns nothing of the outcome.
        createHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed to release the connection, and any certificate already on
                // disk is left untouched.
                if (!response.isSuccessful()) {
                    Logger.log("DBG 证书下载失败 : code = " + response.code());
                    response.body().close();
                    return;
                }
                InputStream is = response.body().byteStream();

                int len;
                byte[] buf = new byte[1024];
                response.body().contentLength();

                // For a dict package this resolves to <filesDir>/com.vendor.dict.cert.pem.
                String absPath = context.getFilesDir() + File.separator + fileName;

                // 创建文件
                File newFile = new File(absPath);

                if (!newFile.exists()) {
                    boolean b = newFile.createNewFile();
                    Logger.log("DBG 创建证书文件是否成功 newFile = " + b);
                }

                FileOutputStream fos = null;
                try {
                    // Opened without append, so an existing certificate is truncated and
                    // overwritten. The body is copied in chunks of up to 1024 bytes.
                    fos = new FileOutputStream(newFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally closes the output stream even when closing the input
                    // throws.
                    try {
                        is.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }

                Logger.log("DBG 证书下载成功: " + newFile.exists());
            }

            @Override
            public void onFailure(Request call, IOException e) {
                Logger.log("DBG 证书下载失败 : " + e.getLocalizedMessage());
            }
        });
    }

}
