/*
 * Sends journal payloads to the log service as JSON POST requests, either one record or a batch.
 * Both upload methods follow the same steps. They pick a host from the app mode and the SDK
 * environment, attach the journal client from the parent provider and set a fresh retry policy and
 * headers. They then serialize the payload with JsonUtils and pass the typed response to the
 * caller's callback. A null payload never reaches the network and is reported through the callback
 * instead.
 */
package com.quavivik.dsp.journal.upload;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.quavivik.basejournal.JournalClientProvider;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.journal.models.BaseDSPJournalResponseData;
import com.quavivik.dsp.journal.models.DSPBatchUploadData;
import com.quavivik.dsp.journal.models.DSPSingleUploadData;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;

import com.quavivik.restvolley.webapi.request.PostRequest;

public class DSPJournalUploadApi extends JournalClientProvider {

    public static final String PROD_HOST = "https://log.api.example";
    public static final String ALPHA_HOST = "http://alpha.log.example/";
    public static final String BETA_HOST = "http://beta.log.example";
    public static final String QA_HOST = "http://qa.log.example/";

    public static final String SINGLE_LOG_PATH = "/v2/log";
    public static final String BATCH_LOG_PATH = "v2/logbatch";

    /**
     * In non-dev mode the host follows DspSdk's environment: alpha and beta map to their own
     * hosts, and every other value maps to PROD_HOST. Any other app mode uses the QA host,
     * whatever the environment.
     */
    private static String resolveBaseUrl() {

        if (AppConfig.getInstance().getMode() == HJEnvironment.Mode.MODE_NON_DEV) {
            switch (DspSdk.getEnvironment()) {
                case ENV_ALPHA:
                    return ALPHA_HOST;
                case ENV_BETA:
                    return BETA_HOST;
                default:
                    return PROD_HOST;
            }
        } else {
            return QA_HOST;
        }
    }

    /**
     * Settings for both uploads: 1000 ms first timeout and up to 3 retries. Volley grows the timeout
     * by 1.5 times itself per retry, giving 1000, 2500, 6250, 15625 ms. Each request gets its own
     * instance, as Volley counts retries and grows the timeout on the policy itself.
     */
    private static RetryPolicy newRetryPolicy() {
        return new DefaultRetryPolicy(1000, 3, 1.5f);
    }

    /**
     * 上传日志信息
     */
    public static void uploadBatch(Context context, DSPBatchUploadData uploadData,
                                   ResponseCallback<BaseDSPJournalResponseData> callback) {
        if (uploadData != null) {
            new PostRequest(context)
                    .setClient(getJournalClient(context))
                    .url(resolveBaseUrl(), BATCH_LOG_PATH)
                    .setRetryPolicy(newRetryPolicy())
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .setBody(JsonUtils.toJson(uploadData))
                    .execute(BaseDSPJournalResponseData.class, callback);
        } else if (callback != null) {
            // A null payload is reported as a local failure with error number -1 and no response,
            // headers or status. If the callback is also null, the call does nothing at all.
            callback.onFail(-1, null, null, false, 0, "DSPBatchUploadData is null");
        }
    }

    /**
     * 上传单条日志
     */
    public static void uploadSingle(Context context, DSPSingleUploadData uploadData,
                                    ResponseCallback<BaseDSPJournalResponseData> callback) {
        if (uploadData != null) {
            new PostRequest(context)
                    .setClient(getJournalClient(context))
                    .url(resolveBaseUrl(), SINGLE_LOG_PATH)
                    .setRetryPolicy(newRetryPolicy())
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .setBody(JsonUtils.toJson(uploadData))
                    .execute(BaseDSPJournalResponseData.class, callback);
        } else if (callback != null) {
            // Same null handling as the batch upload, with a message naming the single payload
            // type.
            callback.onFail(-1, null, null, false, 0, "DSPSingleUploadData is null");
        }
    }
}
