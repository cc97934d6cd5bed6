/*
 * Builds and sends the dictionary app's notification and hot-word requests: binding a WeChat
 * OpenId, reading and updating notification settings, and loading live hot words and their
 * history. Every method follows the same path. It creates a GET, POST or multipart request against
 * a host from ServerUrls and tags it with a TracetNo header and a random B3 trace/span ID. It then
 * adds parameters or a JSON body, passes the request through ApiRequestConfigurer.prepare() and
 * executes it. The callback handed to execute measures the time from just after request creation
 * to the result and reports it through BIInject with the decimal form of the random ID. It then
 * forwards the unchanged arguments to the caller's callback. The methods share no mutable state
 * between calls.
 */
package com.quavivik.dict.framework.http.remote;

import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.bisdk.api.BIInject;
import com.quavivik.common.util.DateUtil;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.ApiRequestConfigurer;
import com.quavivik.dict.framework.http.RspModel.ConfigNotificationStateRspModel;
import com.quavivik.dict.framework.http.RspModel.HotWordHistoryRspModel;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.MultipartRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 词典服务器部分数据请求接口
 *
 * @see ServerUrls#getDictServiceUrl() 词典服务器地址
 */
public class DictRemoteApi {
    /**
     * 查词页实时热词api
     * {@link DictRemoteApi#fetchHotWords(String, ResponseCallback)}
     */
    private static final String hotWordPath = "/v10/dict/hot_word_v2";
    /**
     * 查词页实时热词历史记录api
     * {@link DictRemoteApi#fetchHotWordHistory(LANG_ENUM, Date, Date, ResponseCallback)}
     */
    private static final String historyPath = "/v10/dict/hot_word/history";
    /**
     * 绑定微信OpenId api
     */
    private static final String wechatBindPath = "/v3/notify/wechat/bind";
    /**
     * 通知设置api
     */
    private static final String notifySettingPath = "/v3/notify/setting";
    /**
     * Query parameter name under which fetchHotWords sends the caller's timestamp.
     */
    private static final String timeStampKey = "timeStamp";

    /**
     * 绑定微信OpenId
     *
     * @param openId 微信OpenId
     * @param cb     请求回调
     */
    public static void bindWechatOpenId(String openId, final ResponseCallback<JsonModel> cb) {
        // Goes to the notification host rather than the dictionary service; the TracetNo header
        // carries DictAppUtils.getTraceId(), which is separate from the per-request B3 ID
        // generated below.
        final PostRequest request = new PostRequest(AppApplication.appContext)
                .url(ServerUrls.getNotifyHost(), wechatBindPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        // Captured before the headers and body are built, so the reported duration covers request
        // preparation as well as the call itself.
        final long startTime = System.currentTimeMillis();
        // One random value serves as both the B3 span ID and the B3 trace ID and is sent as
        // lowercase hex from Long.toHexString, while the BI report uses its decimal string; for
        // example 255 goes out as "ff" in the headers and as "255" in the report.
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        request.setContentType("application/json");
        request.setCharset("UTF-8");
        // Access-Token is added only for a logged-in user; otherwise the request goes out without
        // that header.
        if (AccountManager.getInstance().isLogin()) {
            request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());
        }
        // The JSON body holds the OpenId plus the fixed value 4700 under "scene" and the app name
        // "dict"; the notification-setting requests below send the same 4700, under the key
        // "sceneId".
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("openId", openId);
        parameters.put("scene", 4700);
        parameters.put("app", "dict");
        request.setBody(JsonUtils.toJson(parameters));
        // prepare() returns the request object that is executed, while the local request is still
        // read for its URL in the BI report.
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        // Wraps the caller's callback: each branch first reports start and end time, URL and
        // status to BI, then forwards every argument unchanged to cb.
        ResponseCallback<JsonModel> listener = new ResponseCallback<JsonModel>() {
            // On failure the error message fills the report's last field, and the method is
            // labelled "POST".
            @Override
            public void onFail(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            // On success the raw response text is reported in the place where the failure branch
            // puts the error message.
            @Override
            public void onSuccess(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        // JsonModel.class is the type handed to the listener as rspModel.
        baseRequest.execute(JsonModel.class, listener);
    }

    /**
     * 更新通知设置
     *
     * @param value      是否开启通知
     * @param notifyTime 通知时间
     * @param cb         请求回调
     */
    public static void updateNotifySetting(boolean value, String notifyTime, final ResponseCallback<JsonModel> cb) {
        // Uses the same notification path as fetchNotifyConfig; this request writes the setting
        // and carries the JSON body built below.
        final MultipartRequest request = (MultipartRequest) new MultipartRequest(AppApplication.appContext)
                .url(ServerUrls.getNotifyHost(), notifySettingPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        request.setContentType("application/json");
        request.setCharset("UTF-8");
        if (AccountManager.getInstance().isLogin()) {
            request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        // notifyStatus is sent as an int: true becomes 1 and false becomes 0; notifyTime is passed
        // through as given.
        parameters.put("notifyStatus", value ? 1 : 0);
        parameters.put("notifyTime", notifyTime);
        parameters.put("sceneId", 4700);
        parameters.put("app", "dict");
        request.setBody(JsonUtils.toJson(parameters));
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        ResponseCallback<JsonModel> listener = new ResponseCallback<JsonModel>() {
            // Both branches of this listener label the BI report "PUT".
            @Override
            public void onFail(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "PUT", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JsonModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "PUT", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(JsonModel.class, listener);
    }

    /**
     * 加载实时热词列表
     *
     * @param timeStamp 时间戳，为空时按"0"处理
     * @param cb        请求回调
     */
    public static void fetchHotWords(String timeStamp, final ResponseCallback<HotWordRspModel> cb) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes the timestamp "0".
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = "0";
        }
        final GetRequest request = new GetRequest(AppConfig.getInstance().getContext())
                .url(ServerUrls.getDictServiceUrl(), hotWordPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        request.setContentType("application/json");
        request.setCharset("UTF-8");
        // Sent as the timeStamp query parameter, for example "0" when the caller passed null.
        request.addParam(timeStampKey, timeStamp);
        // Caching is turned on explicitly here, so a callback may arrive with isFromCache set to
        // true, and that flag is forwarded to the caller.
        request.setShouldCache(true);
        // Gives this request Volley's default timeout and retry settings.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy());
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        ResponseCallback<HotWordRspModel> listener = new ResponseCallback<HotWordRspModel>() {
            @Override
            public void onFail(int statusCode, HotWordRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, HotWordRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(HotWordRspModel.class, listener);
    }

    /**
     * 加载通知设置
     *
     * @param cb 请求回调
     */
    public static void fetchNotifyConfig(final ResponseCallback<ConfigNotificationStateRspModel> cb) {
        // Reads the setting that updateNotifySetting writes, from the same host and path, as a GET
        // with app and sceneId query parameters.
        final GetRequest request = new GetRequest(AppConfig.getInstance().getContext())
                .url(ServerUrls.getNotifyHost(), notifySettingPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        request.setContentType("application/json");
        request.setCharset("UTF-8");
        request.addParam("app", "dict");
        request.addIntParam("sceneId", 4700);
        // As in the other notification calls, the token header is added only when the user is
        // logged in.
        if (AccountManager.getInstance().isLogin()) {
            request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());
        }
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        ResponseCallback<ConfigNotificationStateRspModel> listener = new ResponseCallback<ConfigNotificationStateRspModel>() {

            @Override
            public void onFail(int statusCode, ConfigNotificationStateRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, ConfigNotificationStateRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "GET", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(ConfigNotificationStateRspModel.class, listener);
    }
    /**
     * 加载实时热词历史
     *
     * @param lang      词典语言类型
     * @param beginTime 历史起始时间
     * @param endTime   历史结束时间
     * @param cb        请求回调
     */
    public static void fetchHotWordHistory(LANG_ENUM lang, Date beginTime, Date endTime,
                                           final ResponseCallback<HotWordHistoryRspModel> cb) {
        // daysBetween is called with endTime as its first argument; the caller's range is used as
        // is only when the result is between 1 and 31.
        long days = DateUtil.daysBetween(endTime, beginTime);
        // A result of 0, a negative count, or 32 and above counts as out of range. For example, a
        // result of 45 replaces endTime with the date 30 days after beginTime, while a result of
        // 31 keeps the caller's endTime.
        if (days <= 0 || days > 31) {
            // 日期间隔不在1~31天内时，取起始时间之后30天作为结束时间
            Calendar end = Calendar.getInstance();
            end.setTime(beginTime);
            end.add(Calendar.DAY_OF_MONTH, 30);
            endTime = end.getTime();
        }
        // A POST whose fields are added as request parameters rather than a JSON body.
        final PostRequest request = new PostRequest(AppApplication.appContext)
                .url(ServerUrls.getDictServiceUrl(), historyPath)
                .addHeader("TracetNo", DictAppUtils.getTraceId());
        final long startTime = System.currentTimeMillis();
        long timeSeed = Math.abs(new Random().nextLong());
        String traceIdString = String.valueOf(timeSeed);
        String hexID = Long.toHexString(timeSeed);
        request.addHeader("X-B3-SpanId", hexID);
        request.addHeader("X-B3-TraceId", hexID);
        request.addHeader("X-B3-Sampled", "1");
        request.setContentType("application/json");
        request.setCharset("UTF-8");
        // A null lang throws NullPointerException here, after the request object is created but
        // before anything is executed.
        request.addParam("langs", lang.getShortName());
        // Both ends are formatted with DateUtil.formatDateTime; endTime is the adjusted value
        // whenever the range check above replaced it.
        request.addParam("beginTime", DateUtil.formatDateTime(beginTime));
        request.addParam("endTime", DateUtil.formatDateTime(endTime));
        BaseRequest baseRequest = new ApiRequestConfigurer<>(request).prepare();
        ResponseCallback<HotWordHistoryRspModel> listener = new ResponseCallback<HotWordHistoryRspModel>() {
            @Override
            public void onFail(int statusCode, HotWordHistoryRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String errorMessage) {
                // This long endTime is the finish time and shadows the Date parameter of the same
                // name inside the callback; because that Date was reassigned above, it is not
                // effectively final and could not be captured here in any case.
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", errorMessage);
                cb.onFail(statusCode, rspModel, resHeaders, isFromCache, flags, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, HotWordHistoryRspModel rspModel, Map<String, String> resHeaders, boolean isFromCache, long flags, String rawRspData) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceIdString, startTime, endTime, request.getUrl(), statusCode, "POST", rawRspData);
                cb.onSuccess(statusCode, rspModel, resHeaders, isFromCache, flags, rawRspData);
            }
        };
        baseRequest.execute(HotWordHistoryRspModel.class, listener);
    }
}
