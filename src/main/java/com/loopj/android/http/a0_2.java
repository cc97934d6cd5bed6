package com.loopj.android.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class a0_2 extends AsyncHttpClient{
    public a0_2() {
        // Defaults are flag false, port 80 and port 443.
        this(false, 80, 443);
    }

    public a0_2(int httpPort) {
        this(false, httpPort, 443);
    }

    public a0_2(int httpPort, int httpsPort) {
        this(false, httpPort, httpsPort);
    }

    public a0_2(boolean fixNoHttpResponseException, int httpPort, int httpsPort)
    {
        super(fixNoHttpResponseException,httpPort,httpsPort);
    }

    public a0_2(SchemeRegistry r)
    {
        super(r);

    }

    /**
     * runs the request on the calling thread in synchronous mode
     */
    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
            Context context) {
        // The header is added only when a content type is given.
        if (contentType != null)
            uriRequest.addHeader("Content-Type", contentType);
        responseHandler.setUseSynchronousMode(true);
        // The request from newAsyncHttpRequest is run directly on the calling thread, so this call
        // blocks until it finishes.
        newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context).run();

        // Always returns a RequestHandle wrapping null, whatever the request did.
        return new RequestHandle(null);
    }


}
