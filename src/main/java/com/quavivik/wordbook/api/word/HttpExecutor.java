/*
 * Sends a POST built from a RequestModel with Apache HttpClient and streams a 200 response,
 * gunzipped when the server says so, through a SAX parser using the WordsSaxHandler held by an
 * HttpInputStreamHandler. The outcome comes back through that handler: parseStart before parsing,
 * then success or failure, each posted to the main thread. Parsing, and so the SAX handler's own
 * listener calls, run on the thread that called post, which blocks until the document ends. Each
 * call creates its own client and shuts its connection manager down afterwards.
 */
package com.quavivik.wordbook.api.word;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Description: 网络访问操作类<br>
 */
public class HttpExecutor {

    public void post(RequestModel requestModel, HttpEntity entity,
            final HttpInputStreamHandler<?> handler) {

        // With no request or no handler nothing is sent and no callback is made.
        if(requestModel==null) {
            return;
        }

        if(handler==null) {
            return;
        }

        InputStream inputStream = null;
        DefaultHttpClient httpClient = null;
        try {

            HttpPost method = new HttpPost(requestModel.getUrl());

            if (entity != null) method.setEntity(entity);

            /*
             * 加入header
             */
            HashMap<String, String> headerMap = requestModel.getHeader();
            if (headerMap != null) {
                Set<Map.Entry<String, String>> eset = headerMap.entrySet();
                for (Map.Entry<String, String> entry : eset) {
                    method.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // The explicit Content-Type is added after the custom headers; Accept-Encoding asks
            // the server for a gzip body.
            if (!TextUtils.isEmpty(requestModel.getContentType()))
                method.addHeader("Content-Type", requestModel.getContentType());
            method.addHeader("Accept-Encoding", "gzip");

            /*
             * 执行连接操作
             */
            httpClient = getDefaultHttpClient();
            HttpResponse response = httpClient.execute(method);
            // Any status other than 200 reports failure without reading the body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Queued before parsing on the same main-thread Handler, so onParseStart runs
                // ahead of the success or failure callback of this call.
                handler.parseStart(response.getAllHeaders());

                inputStream = response.getEntity().getContent();
                Header contentEncoding = response
                        .getFirstHeader("Content-Encoding");

                // DefaultHttpClient returns the body bytes as sent, so the stream is unwrapped
                // only when the server declares gzip; the comparison ignores case.
                if (contentEncoding != null && contentEncoding.getValue()!=null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    inputStream = new GZIPInputStream(new BufferedInputStream(
                            inputStream));
                }

                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                WordsSaxHandler defaultHandler = handler.getDefaultHandler();
                // Runs on the calling thread; every Notebook's oneBook callback fires from here
                // before parse returns.
                parser.parse(inputStream, defaultHandler);

                // A 200 response still counts as failure unless the document's top-level Status
                // was 0.
                if (defaultHandler.getApiStatus()) {
                    handler.success();
                }else{
                    handler.failure();
                }

            } else {
                handler.failure();
            }

        } catch (Exception e) {
            // Network, gzip, parser and listener errors all end here; a RuntimeException from
            // oneBook arrives wrapped in a SAXException by the SAX handler.
            e.printStackTrace();
            handler.failure();
            return;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                // Each call builds its own client, so shutting its connection manager down
                // releases what this call opened.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    private static DefaultHttpClient getDefaultHttpClient() {
        BasicHttpParams httpParams = new BasicHttpParams();
        // 5000 ms (5 s) to connect, then up to 300000 ms (5 minutes) waiting on each read; the
        // socket buffer is 8192 bytes.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 300000);
        // Set the buffer size
        HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 8);
        return new DefaultHttpClient(httpParams);
    }

    /**
     * An HttpInputStreamHandler uses these functions to jump in for customized
     * parse
     * 
     */
    public static abstract class HttpInputStreamHandler<WordsSaxHandler> {

        /**
         * Bound to the main looper at construction, so every on* callback runs on the main thread
         * whichever thread creates this object or calls post.
         */
        private Handler mHandler;
        /**
         * Fully qualified because inside this class the simple name WordsSaxHandler refers to the
         * type parameter, not the parser class.
         */
        private com.quavivik.wordbook.api.word.WordsSaxHandler mTObject;

        public HttpInputStreamHandler(com.quavivik.wordbook.api.word.WordsSaxHandler handler) {
            mHandler = new Handler(Looper.getMainLooper());
            mTObject = handler;
        }

        public void parseStart(final Header[] headers) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onParseStart(headers);
                }
            });
        }

        public void success() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess();
                }
            });
        }

        public void failure() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure();
                }
            });
        }

        /**
         * Optional hook with an empty default; receives every header of the 200 response.
         */
        public void onParseStart(Header[] headers) {

        }
        public abstract void onSuccess();
        public abstract void onFailure();

        public com.quavivik.wordbook.api.word.WordsSaxHandler getDefaultHandler() {
            return mTObject;
        }
    }

    public static class RequestModel {
        private String mHost;
        private String mPath;
        private HashMap<String, String> mHeader = new HashMap<String, String>();
        private String mContentType;

        public RequestModel(String host, String path, String contentType) {
            super();
            mHost = host;
            mPath = path;
            mContentType = contentType;
        }

        public String getUrl() {
            // Plain concatenation with no separator, so host "h" and path "/p" give "h/p"; the
            // slash must be in one of the two.
            return mHost + mPath;
        }

        /**
         * Returns this so calls can be chained; a repeated key replaces the earlier value because
         * headers are kept in a map.
         */
        public RequestModel addHeader(String k, String v) {
            mHeader.put(k, v);
            return this;
        }

        /**
         * Returns the field itself, which post iterates to add headers.
         */
        public HashMap<String, String> getHeader() {
            return mHeader;
        }

        public String getContentType() {
            return mContentType;
        }

    }
}
