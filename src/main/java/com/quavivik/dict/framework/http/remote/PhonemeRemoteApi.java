/*
 * Loads phoneme data from the dictionary service with a single GET that carries the TracetNo
 * header and a random B3 ID, then passes the result to the caller after reporting its timing
 * through BIInject.
 */
package com.quavivik.dict.framework.http.remote;

import com.quavivik.bisdk.api.BIInject;
import com.quavivik.dict.framework.http.ApiRequestConfigurer;
import com.quavivik.dict.framework.http.RspModel.PhoneMeDecodeRspModel;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;
import java.util.Random;

/**
 * 词典服务器部分数据请求接口
 *
 * @see ServerUrls#getDictServiceUrl() 词典服务器地址
 */
public class PhonemeRemoteApi {
    /**
     * 音标数据请求api
     *
     * @see PhonemeRemoteApi#fetchPhonemeDecode(ResponseCallback)
     */
    private static final String phonemePath = "/v10/dict/readword/phoneme";

    /**
     * 加载音标数据
     *
     * @param cb 请求回调
     */
    public static void fetchPhonemeDecode(final ResponseCallback<PhoneMeDecodeRspModel> cb) {
        // Only the trace headers are set on this request before prepare(); no content type,
        // charset, parameters or access token are added, unlike the requests in DictRemoteApi.
        final GetRequest request = new GetRequest(AppConfig.getInstance().getContext())
                .url(ServerUrls.getDictServiceUrl(), phonemePath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        // The same random number is sent as hex in both X-B3 ID headers and reported to BI in
        // decimal, so the two can be matched by converting between bases.
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        // Reports the timing, status and URL, plus either the error message or the raw response,
        // under the "GET" label, then forwards every argument unchanged to cb.
        ResponseCallback<PhoneMeDecodeRspModel> listener = new ResponseCallback<PhoneMeDecodeRspModel>() {
            @Override
            public void onFail(int statusCode, PhoneMeDecodeRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, PhoneMeDecodeRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(PhoneMeDecodeRspModel.class, listener);
    }
}
