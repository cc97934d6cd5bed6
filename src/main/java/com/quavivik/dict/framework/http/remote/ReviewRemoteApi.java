/*
 * Sends the review and clock-in requests: listing clock-in records around a date, syncing clock-in
 * data, and fetching or posting word-review data. The clock-in calls go to the dictionary service
 * and take their access token from the caller. The review calls go to the vocabulary-list host and
 * look the token up in AccountManager, sending an empty token for guests and logged-out users.
 * Each method adds the TracetNo and random B3 headers, prepares the request through
 * ApiRequestConfigurer and executes it. Its wrapper callback reports timing to BIInject before
 * forwarding the result unchanged.
 */
package com.quavivik.dict.framework.http.remote;

import clockin.ClockInSyncData;

import com.quavivik.account.AccountManager;
import com.quavivik.bisdk.api.BIInject;
import com.quavivik.dict.framework.http.ApiRequestConfigurer;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.RspModel.ReviewClockInRspModel;
import com.quavivik.dict.framework.http.RspModel.WordReviewRspModel;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.DateUtilsKt;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.apache.http.entity.StringEntity;

/**
 * 复习相关远端api
 */
public class ReviewRemoteApi {
    /**
     * Shared by fetchWordReview (GET) and postWordReview (POST) on the vocabulary-list host; the
     * two clock-in paths below belong to the dictionary service.
     */
    private static final String reviewPath = "/notebook/words/review";
    private static final String clockInListPath = "/v10/dict/clock_in/list";
    private static final String clockInSyncPath = "/v10/dict/clock_in/sync";

    /**
     * 加载打卡列表数据
     *
     * @param accessToken 令牌
     * @param date        查询日期
     * @param cb          回调
     */
    public static void fetchClockInList(String accessToken, Date date,
                                        final ResponseCallback<ReviewClockInRspModel> cb) {
        // Both bounds of the query range come from the one given date: the begin bound from
        // DateUtilsKt.truncateDate and the end bound from DateUtilsKt.shiftDate, both at
        // day-of-month granularity, and both are later sent as strings from formatDateString.
        Date rangeBegin = DateUtilsKt.truncateDate(date, Calendar.DAY_OF_MONTH);
        Date rangeEnd = DateUtilsKt.shiftDate(date, Calendar.DAY_OF_MONTH);
        final GetRequest request = new GetRequest(AppConfig.getInstance().getContext())
                .url(ServerUrls.getDictServiceUrl(), clockInListPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        // Timing starts after the date range is computed, so the reported duration covers only
        // building and running the request.
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");

        // The caller's token is sent as given, with no login check, and Content-Type is set as a
        // plain header rather than through setContentType.
        request.addHeader("access-token", accessToken);
        request.addHeader("Content-Type", "application/json");

        request.addParam("beginDate", DateUtilsKt.formatDateString(rangeBegin));
        request.addParam("endDate", DateUtilsKt.formatDateString(rangeEnd));
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        // Both branches label the BI report "GET" and hand cb every argument unchanged.
        ResponseCallback<ReviewClockInRspModel> listener = new ResponseCallback<ReviewClockInRspModel>() {
            @Override
            public void onFail(int statusCode, ReviewClockInRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, ReviewClockInRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(ReviewClockInRspModel.class, listener);
    }

    /**
     * 加载复习单词数据
     *
     * @param cb 回调
     */
    public static void fetchWordReview(final ResponseCallback<WordReviewRspModel> cb) {
        // Starts empty so that the header below is always present; a real token is filled in only
        // for a logged-in account that is not a guest.
        String token = "";
        // Because && short-circuits, getUserInfo() is called only after isLogin() has returned
        // true.
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            token = AccountManager.getInstance().getAccessToken();
        }

        // Goes to the host from ServerUrls.getVocabListUrl(), not to the dictionary service.
        final GetRequest request = new GetRequest(AppConfig.getInstance().getContext())
                .url(ServerUrls.getVocabListUrl(), reviewPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        // For guests and logged-out users, this header carries an empty string.
        request.addHeader("access-token", token);
        request.addHeader("Content-Type", "application/json");
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        ResponseCallback<WordReviewRspModel> listener = new ResponseCallback<WordReviewRspModel>() {
            @Override
            public void onFail(int statusCode, WordReviewRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, WordReviewRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(WordReviewRspModel.class, listener);
    }

    /**
     * 同步打卡数据
     *
     * @param data        打卡数据
     * @param accessToken 令牌
     * @param cb          回调
     */
    public static void syncClockIn(ClockInSyncData data, String accessToken,
                                   final ResponseCallback<JsonModel> cb) {
        // Unlike postWordReview, which takes ready-made text, this method serializes the whole
        // ClockInSyncData object into the body with the dict JsonUtils.
        final PostRequest request = new PostRequest(AppConfig.getInstance().getContext())
                .url(ServerUrls.getDictServiceUrl(), clockInSyncPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");

        // The token comes from the caller; this method makes no AccountManager check.
        request.addHeader("access-token", accessToken);
        request.addHeader("Content-Type", "application/json");

        // The body is exactly the JSON form of data, with no fields added around it.
        request.setBody(JsonUtils.toJson(data));
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        ResponseCallback<JsonModel> listener = new ResponseCallback<JsonModel>() {
            @Override
            public void onFail(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(JsonModel.class, listener);
    }

    /**
     * 提交复习数据
     *
     * @param body     请求body
     * @param callback 回调
     */
    public static void postWordReview(String body, final ResponseCallback<JsonModel> callback) {
        // Posts to the same vocabulary-list path that fetchWordReview reads.
        final PostRequest request = new PostRequest(AppConfig.getInstance().getContext())
                .url(ServerUrls.getVocabListUrl(), reviewPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        // Same token rule as fetchWordReview: the token is non-empty only for a logged-in user who
        // is not a guest, and here it is looked up after the trace headers are added.
        String token = "";
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            token = AccountManager.getInstance().getAccessToken();
        }
        request.addHeader("access-token", token);
        request.setContentType("application/json");
        // body is sent verbatim as a UTF-8 string entity, so the caller must pass finished JSON
        // text; nothing is serialized in this method.
        request.setEntity(new StringEntity(body, "UTF-8"));
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        // Here the caller's callback is named callback rather than cb; both branches report under
        // "POST" before forwarding.
        ResponseCallback<JsonModel> listener = new ResponseCallback<JsonModel>() {
            @Override
            public void onFail(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", rawRspData);
                callback.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(JsonModel.class, listener);
    }
}
