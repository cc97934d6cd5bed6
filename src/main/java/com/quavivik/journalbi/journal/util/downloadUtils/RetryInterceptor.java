/*
 * Repeats an HTTP request through an OkHttp interceptor until a successful response arrives or the
 * retries run out, waiting longer before each retry. intercept makes a first attempt via
 * createRetryState. It then loops while RetryState.shouldRetry holds, sleeping and calling
 * executeAttempt again. RetryState carries the request, the latest response and the retry count
 * across attempts. Each new response replaces the previous one, whose body is closed.
 */
package com.quavivik.journalbi.journal.util.downloadUtils;

import com.quavivik.common.util.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * <p>
 *     重试拦截器
 * </p>
 */
public class RetryInterceptor implements Interceptor {

    private int maxRetries = 3;
    /**
     * The wait before retry n is retryDelayMs + (n - 1) * retryDelayStepMs.
     */
    private long retryDelayMs = 3000;
    private long retryDelayStepMs = 5000;

    public RetryInterceptor() {
    }

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public RetryInterceptor(int maxRetries, long retryDelayMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
    }

    public RetryInterceptor(int maxRetries, long retryDelayMs, long retryDelayStepMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
        this.retryDelayStepMs = retryDelayStepMs;
    }

    private RetryState createRetryState(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RetryState retryState = new RetryState(request, maxRetries);
        executeAttempt(chain, request, retryState);
        return retryState;
    }

    /**
     * SocketException and SocketTimeoutException are swallowed so the loop can try again, keeping
     * any earlier response. Any other IOException propagates out of intercept.
     */
    private void executeAttempt(Interceptor.Chain chain, Request request, RetryState retryState)
            throws IOException {
        try {
            Response response = chain.proceed(request);
            // Closing the older body releases its connection, since only the newest response is
            // kept and returned.
            Response previous = retryState.getResponse();
            if (previous != null && previous.body() != null) {
                previous.body().close();
            }
            retryState.setResponse(response);
        } catch (SocketException | SocketTimeoutException ignore) {
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RetryState retryState = createRetryState(chain);
        while (retryState.shouldRetry()) {
            retryState.setRetryNum(retryState.retryNum + 1);
            Logger.debug("DBG retryNum= " + retryState.retryNum);
            try {
                // Blocks the calling thread. With the defaults, retryNum 1 sleeps 3000 ms,
                // retryNum 2 sleeps 8000 ms and retryNum 3 sleeps 13000 ms.
                Thread.sleep(retryDelayMs + (retryState.retryNum - 1) * retryDelayStepMs);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and frees any held body before reporting the
                // interrupt as an IOException subtype.
                Thread.currentThread().interrupt();
                Response previous = retryState.getResponse();
                if (previous != null && previous.body() != null) {
                    previous.body().close();
                }
                throw new InterruptedIOException("Retry interrupted");
            }

            executeAttempt(chain, retryState.getRequest(), retryState);
        }
        // If every attempt hit a socket error, one last uncaught attempt runs so that its
        // exception reaches the caller. That is five attempts for maxRetries 3. A non-success
        // response is returned as is.
        return (retryState.getResponse() != null) ? retryState.getResponse() :
                chain.proceed(chain.request());
    }

    static class RetryState {

        volatile int retryNum = 0;
        Request request;
        Response response;
        private int maxRetry;

        public RetryState(Request request, int maxRetry) {
            this.request = request;
            this.maxRetry = maxRetry;
        }

        /**
         * With maxRetry 0 only the first attempt runs.
         */
        public boolean shouldRetry() {
            return !hasSuccessfulResponse() && retryNum < maxRetry;
        }

        public boolean hasSuccessfulResponse() {
            return response != null && response.isSuccessful();
        }

        Request getRequest() {
            return request;
        }

        Response getResponse() {
            return response;
        }

        public void setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        public void setResponse(Response response) {
            this.response = response;
        }

        public void setRetryNum(int retryNum) {
            this.retryNum = retryNum;
        }
    }
}
