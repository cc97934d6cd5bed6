package com.quavivik.dict.framework.http.remote;

import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.quavivik.account.AccountManager;
import com.quavivik.bisdk.api.BIInject;
import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.common.util.DeviceIdUtil;
import com.quavivik.common.util.StringJoinUtils;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.ApiRequestConfigurer;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.dict.framework.http.RspModel.AwardRspModel;
import com.quavivik.dict.framework.http.RspModel.ErrorCorrectionRspModel;
import com.quavivik.dict.framework.http.RspModel.EvaluateRankingListRspModel;
import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel;
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRequest;
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRspModel;
import com.quavivik.dict.framework.http.RspModel.EvaluationHistoryRspModel;
import com.quavivik.dict.framework.http.RspModel.EvaluationLikeRspModel;
import com.quavivik.dict.framework.http.RspModel.FindRspModel;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.RspModel.MnemonicRspModel;
import com.quavivik.dict.framework.http.RspModel.MpADSettingEntity;
import com.quavivik.dict.framework.http.RspModel.NewMessage;
import com.quavivik.dict.framework.http.RspModel.NoteDataRecommendRspModel;
import com.quavivik.dict.framework.http.RspModel.OCRTranslateRspModel;
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel;
import com.quavivik.dict.framework.http.RspModel.VersionRspModel;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.DateUtilsKt;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.offlineword.OfflinewordAPI;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.BaseRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.MultipartRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.wordbook.api.word.PullWordRspModel;
import com.spreada.utils.chinese.ZHConverter;

import multipart.EvaluateLikeParams;
import multipart.FormPart;
import multipart.FormPart.FileFormPart;
import multipart.FormPart.StringFormPart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stateless holder of static request methods; besides the public static EVALUATE_MODE and
 * API_VERSION fields, nothing is kept between calls, so each request is built from scratch.
 */
public class DictApiRequests {
    /**
     * Public so callers and the hex helper can share the one empty value used as a default
     * parameter value and as the result of toHexString for null input.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Shared prefix for the translation, OCR and word detail paths, so changing it moves all three
     * at once.
     */
    private static final String DICT_BASE_PATH = "/v11/dict";
    /**
     * Filled by postTranslate with the source and target language in that order, e.g. "en" and
     * "jp" give "/v11/dict/translation/en/jp".
     */
    private static final String TRANSLATION_PATH_FORMAT = DICT_BASE_PATH + "/translation/%s/%s";
    /**
     * The word is put into the path by String.format, which does no escaping, so the word appears
     * in the URL exactly as the caller passed it.
     */
    private static final String MNEMONIC_WORDS_PATH_FORMAT = "/v10/dict/mnemonic/%s/words";
    private static final String CONFIG_PATH = "/v10/dict/config";
    /**
     * The first placeholder takes the app version and the second the language, in the order
     * submitErrorCorrection passes them.
     */
    private static final String FEEDBACK_PATH_FORMAT = "/v10/dict/user/%s/%s/feedback";
    private static final String OFFLINE_VERSION_PATH = "/v10/dict/offline/version";
    private static final String AI_EVALUATE_PATH = "/v1/ai/evaluate";
    private static final String AI_EVALUATION_PATH = "/v1/ai/evaluation";
    /**
     * Used by both fetchEvaluateSync and submitEvaluateSync; they differ only in which fields they
     * post and when they send the access token.
     */
    private static final String EVALUATE_SYNC_PATH = "/v10/dict/evaluate/sync";
    private static final String EVALUATE_LIKED_PATH = "/v10/dict/evaluate/liked";
    private static final String EVALUATE_RANKING_LIST_PATH = "/v10/dict/evaluate/rankinglist";
    private static final String EVALUATE_HISTORY_PATH = "/v10/dict/evaluate/myHistory";

    private static final String OCR_TRANSLATION_PATH = DICT_BASE_PATH + "/ocr/translation";

    /**
     * Public and mutable; submitEvaluateAudio reads it when it builds the form, so a new value
     * applies only to uploads started after the change.
     */
    public static String EVALUATE_MODE = "2";
    public static String API_VERSION = "1.4";
    private static final String NOTEBOOK_LIST_PATH = "/notebook/share/notebooklist";
    private static final String NOTE_WORDS_PATH = "/notebook/share/notewords";
    private static final String DICT_AWARD_PATH = "/v1/ztactivity/user/getdictaward";

    private static final String AD_SWITCH_PATH = "/v10/dict/app/ad/switch";
    /**
     * Header that carries DictAppUtils.getTraceId(), kept apart from the random per-request id
     * that goes into the other tracing headers.
     */
    public static final String TRACE_NO_HEADER_NAME = "TracetNo";

    /**
     * Hexadecimal characters.
     */
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    // 领取词典奖励，需已登录
    public static void fetchDictAward(String telephone, final ResponseCallback<AwardRspModel> callback) {
        // Guests and logged-out users get no request and no callback at all, so a caller waiting
        // on the callback must check login state itself.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        GetRequest request = new GetRequest(AppConfig.getInstance().getContext());

        // Sent to the activity host rather than the dictionary service used by most other methods
        // here.
        request.setUrl(ServerUrls.getActivityUrl(), DICT_AWARD_PATH);

        // Start time of the request, captured before any setup so the reported duration includes
        // preparation as well as the network call.
        final long timestamp = System.currentTimeMillis();
        // A new random id per call; traceId is its decimal form used for reporting and shortId its
        // hex form used in headers, e.g. 255 gives "255" and "ff".
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        // B3 tracing header asking downstream services to record this trace.
        request.addHeader("X-B3-Sampled", "1");
        // The current access token goes out even though login was just checked; the value is read
        // at send time, not cached.
        request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());
        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        // The phone number is the only request parameter; any format checking is left to the
        // server.
        request.addParam("telephone", telephone);

        // Every header and parameter is set before ApiRequestConfigurer.prepare() is called, and
        // only the returned BaseRequest is executed.
        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        // The wrapper callback adds reporting around the caller's callback and changes none of the
        // arguments it forwards.
        apiRequest.execute(AwardRspModel.class, new ResponseCallback<AwardRspModel>() {

            @Override
            public void onFail(int statusCode, AwardRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                // End time is taken inside the callback, so the reported span runs from method
                // entry to response delivery.
                final long endTime = System.currentTimeMillis();
                // The method label "GET" is a literal and has to be kept in step with the request
                // class by hand if the request type changes.
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                // Forwarding happens after reporting, so a slow or throwing reporter delays or
                // stops delivery to the caller.
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, AwardRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    // 获取用户评测历史，type 仅在入口为 0 或 1 时附带
    public static void fetchEvaluationHistory(int entrance, final ResponseCallback<EvaluationHistoryRspModel> callback) {
        String apiUrl = EVALUATE_HISTORY_PATH;
        // The type filter is added only for entrance 0 or 1; e.g. entrance 1 gives
        // "/v10/dict/evaluate/myHistory?type=1", while entrance 2 or -1 asks for the unfiltered
        // history.
        if (entrance == 0 || entrance == 1) {
            // The argument is boxed into an Object array to match the varargs form of
            // String.format; the result is the same as passing the string directly.
            Object[] args = new Object[]{String.valueOf(entrance)};
            apiUrl += String.format("?type=%s", args);
        }
        // This request uses AppApplication.appContext, while some sibling methods use
        // AppConfig.getInstance().getContext(); both just supply an Android context to the
        // request.
        GetRequest request = new GetRequest(AppApplication.appContext);

        request.setUrl(ServerUrls.getDictServiceUrl(), apiUrl);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // History is per user, so the access token identifies whose evaluations are returned.
        request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());
        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        apiRequest.execute(EvaluationHistoryRspModel.class, new ResponseCallback<EvaluationHistoryRspModel>() {
            @Override
            public void onFail(int statusCode, EvaluationHistoryRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, EvaluationHistoryRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    // 获取单词评测排行榜
    public static void fetchEvaluateRankingList(int wordId, final ResponseCallback<EvaluateRankingListRspModel> callback) {
        // Negative word ids are dropped silently with no callback; zero is still sent.
        if (wordId < 0) {
            return;
        }
        // The id is appended as a query string by hand, e.g. wordId 42 gives
        // "/v10/dict/evaluate/rankinglist?wordId=42".
        String apiUrl = EVALUATE_RANKING_LIST_PATH + "?wordId=" + String.valueOf(wordId);

        GetRequest request = new GetRequest(AppApplication.appContext);

        request.setUrl(ServerUrls.getDictServiceUrl(), apiUrl);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());
        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        apiRequest.execute(EvaluateRankingListRspModel.class, new ResponseCallback<EvaluateRankingListRspModel>() {
            @Override
            public void onFail(int statusCode, EvaluateRankingListRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, EvaluateRankingListRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    /**
     * 获取词典配置
     */
    public static void fetchDictConfig(final ResponseCallback<FindRspModel> callback) {
        // A public configuration call: no access token and no trace number header are attached.
        GetRequest request = new GetRequest(AppConfig.getInstance().getContext());

        request.setUrl(ServerUrls.getDictHostUrl(), CONFIG_PATH);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // JSON content type and UTF-8 charset are set even though this GET carries no body
        // parameters.
        request.setContentType("application/json");
        request.setCharset("UTF-8");

        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        apiRequest.execute(FindRspModel.class, new ResponseCallback<FindRspModel>() {
            @Override
            public void onFail(int statusCode, FindRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, FindRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    /**
     * 获取广告开关配置
     */
    public static void fetchMpAdSetting(final ResponseCallback<MpADSettingEntity> callback) {
        GetRequest request = new GetRequest(AppApplication.appContext);
        // The ad switch lives on the coupon host, not on the dictionary service.
        request.setUrl(ServerUrls.getCouponUrl(), AD_SWITCH_PATH);

        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");

        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        // Unlike the other methods here, this wrapper forwards both outcomes straight to the
        // caller without reporting the request.
        apiRequest.execute(MpADSettingEntity.class, new ResponseCallback<MpADSettingEntity>() {
            @Override
            public void onFail(int statusCode, MpADSettingEntity result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, MpADSettingEntity result, Map<String, String> headers, boolean isFromCache,
                                  long interval, String errorMessage) {
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });

    }

    /**
     * 获取单词助记
     */
    public static void fetchMnemonic(String word, final ResponseCallback<MnemonicRspModel> callback) {
        // E.g. "apple" gives "/v10/dict/mnemonic/apple/words" on the dictionary service host.
        String apiUrl = String.format(MNEMONIC_WORDS_PATH_FORMAT, word);

        GetRequest request = new GetRequest(AppConfig.getInstance().getContext());
        request.setUrl(ServerUrls.getDictServiceUrl(), apiUrl);

        // The trace number header is added before the random tracing headers; header order here
        // has no other dependency.
        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());
        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");

        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        apiRequest.execute(MnemonicRspModel.class, new ResponseCallback<MnemonicRspModel>() {
            @Override
            public void onFail(int statusCode, MnemonicRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, MnemonicRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    /**
     * Posts with no parameters at all: the user id becomes the path segment under NEW_MESSAGE_URL
     * and is the only input.
     */
    public static void fetchNewMessage(long userId, final ResponseCallback<NewMessage> callback) {
        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());
        // Unlike most methods, the base here is a fixed ServerUrls constant rather than a host
        // getter.
        request.setUrl(ServerUrls.NEW_MESSAGE_URL, String.valueOf(userId));

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");

        BaseRequest baseApiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        baseApiRequest.execute(NewMessage.class, new ResponseCallback<NewMessage>() {

            @Override
            public void onFail(int statusCode, NewMessage result, Map<String, String> headers, boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, NewMessage result, Map<String, String> headers, boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    /**
     * 获取生词本单词列表
     */
    public static void fetchNotebookWords(int bookId, final ResponseCallback<PullWordRspModel> callback) {
        // The book id goes into the query by concatenation, e.g. bookId 7 gives
        // "/notebook/share/notewords?bookId=7" on the vocabulary list host.
        String apiUrl = NOTE_WORDS_PATH + "?bookId=" +
                String.valueOf(bookId);

        GetRequest request = new GetRequest(AppApplication.appContext);
        // Vocabulary list host, shared with fetchNotebookList.
        request.setUrl(ServerUrls.getVocabListUrl(), apiUrl);

        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());
        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");

        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        apiRequest.execute(PullWordRspModel.class, new ResponseCallback<PullWordRspModel>() {
            @Override
            public void onFail(int statusCode, PullWordRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, PullWordRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    /**
     * 获取推荐的生词本列表
     */
    public static void fetchNotebookList(final ResponseCallback<NoteDataRecommendRspModel> callback) {

        // Takes no parameters; the recommended list is requested without any user token.
        GetRequest request = new GetRequest(AppApplication.appContext);
        request.setUrl(ServerUrls.getVocabListUrl(), NOTEBOOK_LIST_PATH);

        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");

        BaseRequest apiRequest = new ApiRequestConfigurer<GetRequest>(request).prepare();
        apiRequest.execute(NoteDataRecommendRspModel.class, new ResponseCallback<NoteDataRecommendRspModel>() {
            @Override
            public void onFail(int statusCode, NoteDataRecommendRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, NoteDataRecommendRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "GET", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    // 仅按单词ID同步评测
    public static void fetchEvaluateSync(EvaluateSyncRequest mEvaluateSyncRequest, final ResponseCallback<EvaluateSyncRspModel> callback) {
        // A null request or a negative word id ends the call with no request and no callback.
        if (mEvaluateSyncRequest == null || mEvaluateSyncRequest.getWordId() < 0) {
            return;
        }
        // The full URL is concatenated here and passed to the one-argument setUrl, instead of the
        // host and path form used by GET methods.
        final String url = ServerUrls.getDictServiceUrl() + EVALUATE_SYNC_PATH;

        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());
        request.setUrl(url);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");

        // Always sends the token, unlike submitEvaluateSync, which sends it only for logged-in
        // non-guest users.
        request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());

        // Only the word id is posted; the other fields of the request object are ignored by this
        // variant.
        request.addIntParam("wordId", mEvaluateSyncRequest.getWordId());

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(EvaluateSyncRspModel.class, new ResponseCallback<EvaluateSyncRspModel>() {
            @Override
            public void onFail(int statusCode, EvaluateSyncRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, EvaluateSyncRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    public static void postOcrTranslate(String imageBase64, final ResponseCallback<OCRTranslateRspModel> callback) {
        // Null and empty input both stop the call early, through TextUtils.isEmpty.
        if (TextUtils.isEmpty(imageBase64)) {
            return;
        }
        final String url = ServerUrls.getDictServiceUrl() + OCR_TRANSLATION_PATH;

        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());

        request.setUrl(url);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // The string is used as the raw body exactly as given; nothing here wraps it in JSON
        // despite the JSON content type.
        request.setContentType("application/json");
        request.setStringBody(imageBase64);

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(OCRTranslateRspModel.class, new ResponseCallback<OCRTranslateRspModel>() {
            @Override
            public void onFail(int statusCode, OCRTranslateRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, OCRTranslateRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    public static void submitErrorCorrection(String xDictAppVersion, String lang,
                                           String wordzk, String wordph, String type,
                                           String errMsg, final ResponseCallback<ErrorCorrectionRspModel> callback) {
        // E.g. app version "5.0" and lang "en" give "/v10/dict/user/5.0/en/feedback" appended to
        // the dictionary service URL.
        final String url = ServerUrls.getDictServiceUrl()
                + String.format(FEEDBACK_PATH_FORMAT, xDictAppVersion, lang);

        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());

        request.setUrl(url);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // Only logged-in non-guest users send their token; everyone else sends an empty value, so
        // the header is always present.
        String accessToken = AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest() ? AccountManager.getInstance().getAccessToken() : "";
        request.addHeader("Quavivik-Access-Token", accessToken);
        String extraParam = EMPTY_STRING;
        // A null wordph is replaced by EMPTY_STRING, so a non-null value is always added.
        if (wordph != null) {
            extraParam = wordph;
        }
        request.addParam(EMPTY_STRING, extraParam);

        // Fixed fields of every correction: source is always 0 and user comes from
        // AccountManager.getUserId(), whatever the login state.
        PostRequest postRequest = request.addParam("word", wordzk)
                .addLongParam("user", AccountManager.getInstance().getUserId())
                .addParam("type", type)
                .addParam("comment", errMsg)
                .addIntParam("source", 0);

        // Form encoding is set after the parameters; it only has to be in place before prepare()
        // and execute().
        postRequest.setContentType("application/x-www-form-urlencoded");

        // The original request variable is what gets prepared; the chained postRequest was used
        // only to set the content type.
        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(ErrorCorrectionRspModel.class, new ResponseCallback<ErrorCorrectionRspModel>() {
            @Override
            public void onFail(int statusCode, ErrorCorrectionRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, ErrorCorrectionRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    public static void submitEvaluateAudio(int wordId, String coef, String sentence, String audioFilePath,
                                         final ResponseCallback<EvaluateRspModel> callback) {
        // A missing audio file ends the call silently, before any request object is built.
        File file = new File(audioFilePath);
        if (!file.exists()) {
            return;
        }
        // An empty sentence is also rejected, because the sentence is the text the audio is scored
        // against.
        if (TextUtils.isEmpty(sentence)) {
            return;
        }

        // Evaluation goes to the AI portal host, not the dictionary service.
        final String url = ServerUrls.getAiPortalUrl() + AI_EVALUATE_PATH;

        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());

        request.setUrl(url);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // The multipart content type is set by hand because the body is built below as raw bytes
        // and attached with setByteBody.
        request.setContentType("multipart/form-data;boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");

        // Collects the name of every header and form field that takes part in the signature; order
        // of adding does not matter because buildRequestSign sorts it.
        ArrayList<String> singParamList = new ArrayList<>();

        final String paramForSign;
        // One time value feeds both the Time header and the signature, so the two always agree.
        final long time = System.currentTimeMillis();

        // The app id is read through AppConfigUtils.getMetaData, and in the alpha environment a
        // separate key replaces it.
        String evaluate_app_id = AppConfigUtils.getMetaData(AppApplication.appContext, "APP_ID_FOR_EVALUATE");

        if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
            evaluate_app_id = AppConfigUtils.getMetaData(AppApplication.appContext, "APP_ID_FOR_EVALUATE_ALPHA");
        }

        // Each signed header is added to the request and its name to the sign list as a pair;
        // adding one without the other leaves the server computing a different signature.
        request.addHeader("AppId", evaluate_app_id);
        singParamList.add("AppId");

        request.addHeader("Time", String.valueOf(time));
        singParamList.add("Time");

        List<FormPart> formParts = new ArrayList<>();

        // 用户ID
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            // Only logged-in non-guest users add this part, so guests sign one fewer field name.
            long uId = AccountManager.getInstance().getUserId();
            formParts.add(new StringFormPart("", String.valueOf(uId)));
            singParamList.add("");
        }
        // 设备号
        formParts.add(new StringFormPart("did", DeviceIdUtil.getDeviceId(AppApplication.appContext)));
        singParamList.add("did");
        // 单词号
        formParts.add(new StringFormPart("", String.valueOf(wordId)));
        singParamList.add("");
        // 评测文本
        formParts.add(new StringFormPart("text", sentence));
        singParamList.add("text");
        // 评测模式
        formParts.add(new StringFormPart("mode", EVALUATE_MODE));
        singParamList.add("mode");
        // 评测系数
        formParts.add(new StringFormPart("coef", coef));
        singParamList.add("coef");
        // 音频文件
        formParts.add(new FileFormPart("audio", audioFilePath));
        singParamList.add("audio");

        // If building the body or the signature throws, the stack trace is printed and the request
        // is still sent, without the body or Sign header that were not set.
        try {
            // buildMultipartBody turns the parts into one byte array in list order.
            final byte[] data = buildMultipartBody(formParts, "");
            request.setByteBody(data);
            // The signature is computed only after the list holds every signed name.
            paramForSign = buildRequestSign(time, singParamList);
            // Trimmed because Android Base64.DEFAULT output ends with a newline, which is not
            // valid inside a header value.
            request.addHeader("Sign", paramForSign.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(EvaluateRspModel.class, new ResponseCallback<EvaluateRspModel>() {

            @Override
            public void onFail(int statusCode, EvaluateRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, EvaluateRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    // 评测点赞
    public static void postEvaluationLike(EvaluateLikeParams mEvaluateLikeParams, final ResponseCallback<EvaluationLikeRspModel> callback) {

        PostRequest request = new PostRequest(AppApplication.appContext);
        request.setUrl(ServerUrls.getDictServiceUrl(), EVALUATE_LIKED_PATH);

        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // Lowercase header name; HTTP header names are case-insensitive, so it matches the
        // "Access-Token" used elsewhere.
        request.addHeader("access-token", AccountManager.getInstance().getAccessToken());

        // All four like fields come from the params object and are posted as form fields; status
        // is sent as an int.
        request.addIntParam("evaluateId", mEvaluateLikeParams.getEvaluateId());
        request.addIntParam("wordId", mEvaluateLikeParams.getWordId());
        request.addLongParam("originalUserId", mEvaluateLikeParams.getOriginalUserId());
        request.addIntParam("status", mEvaluateLikeParams.getStatus());

        request.setContentType("application/x-www-form-urlencoded");

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(EvaluationLikeRspModel.class, new ResponseCallback<EvaluationLikeRspModel>() {
            @Override
            public void onFail(int statusCode, EvaluationLikeRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, EvaluationLikeRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    public static void postOfflineVersion(String versions, final ResponseCallback<VersionRspModel> callback) {
        // Only null is rejected; an empty string is still posted.
        if (versions == null) {
            return;
        }
        // The version list is logged at error level on every call.
        LogUtils2.logError("Offline", "postOfflineVersion versions: " + versions);
        PostRequest request = new PostRequest(AppApplication.appContext);
        request.setUrl(ServerUrls.getDictServiceUrl(), OFFLINE_VERSION_PATH);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        request.setContentType("application/x-www-form-urlencoded");

        // The versions string is posted as one form field exactly as given.
        request.addParam("versions", versions);

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(VersionRspModel.class, new ResponseCallback<VersionRspModel>() {
            @Override
            public void onFail(int statusCode, VersionRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, VersionRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    public static void postTranslate(String dataContent, String fromLang, String toLang,
                                     final ResponseCallback<TranslationRspModel> callback) {
        // E.g. fromLang "en" and toLang "jp" give the dictionary service URL followed by
        // "/v11/dict/translation/en/jp".
        final String url = ServerUrls.getDictServiceUrl() + String.format(TRANSLATION_PATH_FORMAT, fromLang, toLang);

        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());

        request.setUrl(url);
        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // Logs the URL before the content parameter is added, so the text itself is not logged.
        LogUtils2.logError("postTranslate", request.getUrl());
        // The text goes in one form field; no length check or trimming happens here.
        request.addParam("content", dataContent);
        request.setContentType("application/x-www-form-urlencoded");

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(TranslationRspModel.class, new ResponseCallback<TranslationRspModel>() {
            @Override
            public void onFail(int statusCode, TranslationRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, TranslationRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    // 同步完整的评测结果
    public static void submitEvaluateSync(EvaluateSyncRequest mEvaluateSyncRequest, final ResponseCallback<EvaluateSyncRspModel> callback) {
        // Same guard as fetchEvaluateSync: null or negative word id means no request and no
        // callback.
        if (mEvaluateSyncRequest == null || mEvaluateSyncRequest.getWordId() < 0) {
            return;
        }
        final String url = ServerUrls.getDictServiceUrl() + EVALUATE_SYNC_PATH;

        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());
        request.setUrl(url);

        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");
        // 用户已登录且为非游客，则需要传递ACCESS-TOKEN，以标识用户
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            request.addHeader("Access-Token", AccountManager.getInstance().getAccessToken());
        }

        // Score, fluency, integrity and pronunciation go as decimal parameters; the key spellings
        // are kept exactly as written because the server reads them by name.
        request.addDecimalParam("score", mEvaluateSyncRequest.getScore());
        request.addIntParam("wordId", mEvaluateSyncRequest.getWordId());
        request.addParam("audioUrl", mEvaluateSyncRequest.getAudioUrl());
        request.addParam("subwords", mEvaluateSyncRequest.getSubwords());
        request.addParam("word", mEvaluateSyncRequest.getWord());
        request.addIntParam("hillId", mEvaluateSyncRequest.getHillId());
        request.addDecimalParam("fluency", mEvaluateSyncRequest.getFluency());
        request.addDecimalParam("integrity", mEvaluateSyncRequest.getIntegrity());
        request.addDecimalParam("pronuciation", mEvaluateSyncRequest.getPronuciation());
        // The date is turned into a string by DateUtilsKt.formatDateTime before sending.
        request.addParam("date", DateUtilsKt.formatDateTime(mEvaluateSyncRequest.getDate()));

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(EvaluateSyncRspModel.class, new ResponseCallback<EvaluateSyncRspModel>() {
            @Override
            public void onFail(int statusCode, EvaluateSyncRspModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, EvaluateSyncRspModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    public static void fetchWordDetail(String fromLang, String toLang, String appVersion, String dataContent,
                                     final ResponseCallback<JsonModel> callback) {
        // Null content stops the call; empty content after trimming is still sent.
        if (dataContent == null) {
            return;
        }

        // Trimming happens before the signature is built, so the signed word and the posted word
        // are the same string.
        dataContent = dataContent.trim();
        if (fromLang.equals("")) {
            dataContent = ZHConverter.convert(dataContent, 1);
        }

        PostRequest request = new PostRequest(AppConfig.getInstance().getContext());
        request.addHeader(TRACE_NO_HEADER_NAME, DictAppUtils.getTraceId());

        // The same appKey value is sent as a header and folded into the signature.
        final String appKey = "";
        // Must run after the content is trimmed and converted, because the signature covers the
        // final word.
        final String appSign = buildTranslationSign(fromLang, toLang, dataContent, appVersion, appKey);

        // E.g. "en" and "cn" give "/v11/dict/en/cn" on the dictionary service host.
        final String apiUrlPath = DICT_BASE_PATH + "/" + fromLang + "/" + toLang;
        // setUrl returns the request, so the headers, the word parameter and the content type are
        // added in one chain.
        request.setUrl(ServerUrls.getDictServiceUrl(), apiUrlPath)
                .addHeader("quavivik-appkey", appKey)
                .addHeader("quavivik-appsign", appSign)
                .addParam("word", dataContent)
                .setContentType("application/x-www-form-urlencoded");
        LogUtils2.logWarn("getWordDetail", request.getUrl());
        final long timestamp = System.currentTimeMillis();
        final long logId = Math.abs(new Random().nextLong());
        final String traceId = String.valueOf(logId);
        final String shortId = Long.toHexString(logId);
        request.addHeader("", shortId);
        request.addHeader("", shortId);
        request.addHeader("X-B3-Sampled", "1");

        // The version parameter is added only when non-empty, matching buildTranslationSign, which
        // appends appVer only when non-empty.
        if (!TextUtils.isEmpty(appVersion)) {
            request.addParam(EMPTY_STRING, appVersion);
        }

        BaseRequest apiRequest = new ApiRequestConfigurer<PostRequest>(request).prepare();
        apiRequest.execute(JsonModel.class, new ResponseCallback<JsonModel>() {
            @Override
            public void onFail(int statusCode, JsonModel result, Map<String, String> headers, boolean isFromCache,
                               long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JsonModel result, Map<String, String> headers,
                                  boolean isFromCache, long interval, String errorMessage) {
                final long endTime = System.currentTimeMillis();
                BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp, endTime,
                        request.getUrl(), statusCode, "POST", errorMessage);
                callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
            }
        });
    }

    public static void fetchEvaluationResult(String dataContent, final ResponseCallback<JsonModel> callback) {

        // Logged-out users and guests get neither a request nor a callback.
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
            // E.g. dataContent "abc" and user id 5 give the AI portal URL plus
            // "/v1/ai/evaluation/abc?userId=5"; File.separator is "/" on Android.
            final String url = ServerUrls.getAiPortalUrl() + AI_EVALUATION_PATH + File.separator + dataContent + "?userId=" + AccountManager.getInstance().getUserId();

            // Boxed Long because buildRequestSign takes a Long.
            final Long time = System.currentTimeMillis();

            // A MultipartRequest with no parts added; the report labels it "PUT".
            MultipartRequest request = new MultipartRequest(AppConfig.getInstance().getContext());

            request.setUrl(url);

            final long timestamp = System.currentTimeMillis();
            final long logId = Math.abs(new Random().nextLong());
            final String traceId = String.valueOf(logId);
            final String shortId = Long.toHexString(logId);
            request.addHeader("", shortId);
            request.addHeader("", shortId);
            request.addHeader("X-B3-Sampled", "1");
            request.setContentType("multipart/form-data;boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
            ArrayList<String> singParamList = new ArrayList<>();

            String evaluate_app_id = AppConfigUtils.getMetaData(AppApplication.appContext, "APP_ID_FOR_EVALUATE");

            if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
                evaluate_app_id = AppConfigUtils.getMetaData(AppApplication.appContext, "APP_ID_FOR_EVALUATE_ALPHA");
            }

            request.addHeader("AppId", evaluate_app_id);
            singParamList.add("AppId");

            request.addHeader("Time", String.valueOf(time));
            singParamList.add("Time");

            // userId is signed by name even though it travels in the query string rather than in a
            // header or form field.
            singParamList.add("userId");

            // No body here, so the signature covers only AppId, Time and userId.
            final String paramForSign = buildRequestSign(time, singParamList);
            request.addHeader("Sign", paramForSign.trim());

            BaseRequest apiRequest = new ApiRequestConfigurer<MultipartRequest>(request).prepare();
            apiRequest.execute(JsonModel.class, new ResponseCallback<JsonModel>() {
                @Override
                public void onFail(int statusCode, JsonModel result, Map<String, String> headers, boolean isFromCache,
                                   long interval, String errorMessage) {
                    final long endTime = System.currentTimeMillis();
                    BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp,
                            endTime, request.getUrl(), statusCode, "PUT", errorMessage);
                    callback.onFail(statusCode, result, headers, isFromCache, interval, errorMessage);
                }

                @Override
                public void onSuccess(int statusCode, JsonModel result, Map<String, String> headers,
                                      boolean isFromCache, long interval, String errorMessage) {
                    final long endTime = System.currentTimeMillis();
                    BIInject.getApi().reportRequest(AppConfig.getInstance().getContext(), traceId, timestamp,
                            endTime, request.getUrl(), statusCode, "PUT", errorMessage);
                    callback.onSuccess(statusCode, result, headers, isFromCache, interval, errorMessage);
                }
            });
        }
    }

    /**
     * MACs the UTF-8 bytes of value with the given key and returns the 32-byte HmacSHA256 result;
     * any failure goes to the caller as an exception.
     */
    private static byte[] hmacSha256(String value, byte[] key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(value.getBytes("UTF-8"));
    }

    /**
     * Base64-decodes data, hands the bytes with type and shouldUnzip to
     * OfflinewordAPI.decodeAndUnzip, and builds a String from the result.
     */
    public static String decodeAndUnzip(int type, String data, boolean shouldUnzip) {
        try {
            final byte[] binaryData = Base64.decode(data, Base64.DEFAULT);
            byte[] bytes = OfflinewordAPI.decodeAndUnzip(type, binaryData, shouldUnzip);
            // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
            return new String(bytes);
        } catch (NullPointerException e) {
            // Only a NullPointerException is logged, with the input, and then rethrown; other
            // exceptions, such as bad Base64, pass up without this log.
            LogUtils2.logErrorWithStack("DecodeAndUnzip", "json \uff1a" + data, e);
            throw e;
        }
    }

    // 拼接语言、单词及附加参数后计算摘要，作为 appsign
    private static String buildTranslationSign(String sourceLang, String targetLang, String word, String appVer, String appKey) {
        // E.g. "en", "cn" and "apple" give "FromLang=en&ToLang=cn&Word=apple".
        String sign = "FromLang=" + sourceLang + "&ToLang=" + targetLang + "&Word=" + word + "";
        if (!TextUtils.isEmpty(appVer)) {
            // The version is appended with no separator, e.g. "3.0" gives
            // "FromLang=en&ToLang=cn&Word=apple3.0".
            sign += appVer;
        }
        sign += appKey;
        // The digest of the whole string is the signature; a digest failure yields null here.
        return digestToHex(sign);
    }

    // 计算摘要并转为十六进制字符串，失败时返回 null
    private static String digestToHex(String pwd) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("");
            // getBytes() uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII words.
            md.update(pwd.getBytes());
            // The digest is returned as uppercase hex through toHexString.
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtils2.logErrorWithStack("", "", e);
        }
        return null;
    }

    private static String toHexString(byte[] bytes) {
        // Null input gives EMPTY_STRING rather than null.
        if (bytes == null) {
            return DictApiRequests.EMPTY_STRING;
        }

        int len = bytes.length;
        // Two hex characters per byte, so a 32-byte digest becomes 64 characters.
        StringBuffer buf = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            appendHexByte(buf, bytes[i]);
        }

        return buf.toString();
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        // High nibble first, then low; masking with 0x0f removes sign extension, e.g. byte 0xAF
        // (-81): -81 >> 4 is -6, and -6 & 0x0f is 10, giving "A", then -81 & 0x0f is 15, giving
        // "F", for "AF".
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)).append(HEX_DIGITS.charAt(b & 0x0f));
    }

    // 对排序后的签名参数名与时间做 HmacSHA256，结果 Base64 编码
    private static String buildRequestSign(Long time, ArrayList<String> list) {
        // Sorts the caller's list in place using String order, where uppercase letters come before
        // lowercase, e.g. ["Time","AppId","did"] becomes ["AppId","Time","did"].
        Collections.sort(list);

        // The time comes first, then a colon, then the sorted names joined with "&", e.g. time
        // 1000 with the list above gives "1000:AppId&Time&did".
        String param = time + ":" + StringJoinUtils.join(list, "&");

        // If hmacSha256 throws, the stack trace is printed and this zero-length array is encoded
        // instead of a MAC.
        byte[] hmac = new byte[0];
        try {
            hmac = DictApiRequests.hmacSha256(param, "".getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT adds line breaks and a trailing newline, which is why callers trim the
        // result before using it as a header.
        return new String(Base64.encode(hmac, Base64.DEFAULT));
    }

    /**
     * Writes each part as a delimiter line, a Content-Disposition line with the name and optional
     * filename, an optional Content-Type, a blank line, the value bytes and a CRLF, then ends with
     * a closing delimiter.
     */
    public static byte[] buildMultipartBody(List<FormPart> parts, String boundary) throws AuthFailureError {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // An empty list writes only the closing delimiter line.
        int size = parts.size();
        for (int i = 0; i < size; i++) {
            final FormPart part = parts.get(i);
            StringBuffer sb = new StringBuffer();
            sb.append("--" + boundary);
            sb.append("\r\n");

            sb.append("Content-Disposition: form-data;");
            sb.append(" name=\"");
            sb.append(part.getName());
            sb.append("\"");
            // 有文件名时附加 filename
            if (!TextUtils.isEmpty(part.getFileName())) {
                sb.append("; filename=\"");
                sb.append(part.getFileName());
                sb.append("\"");
            }
            sb.append("\r\n");

            if (!TextUtils.isEmpty(part.getContentType())) {
                sb.append("Content-Type: ");
                sb.append(part.getContentType());
            }
            sb.append("\r\n");
            sb.append("\r\n");

            try {
                // The header text is encoded as UTF-8, so non-ASCII field names and filenames
                // arrive as UTF-8 bytes.
                byteArrayOutputStream.write(sb.toString().getBytes("utf-8"));
                // The value bytes are written as they are, with no encoding step, so file parts
                // keep their binary content.
                byteArrayOutputStream.write(part.getValue());
                byteArrayOutputStream.write("\r\n".getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        StringBuffer sb = new StringBuffer();

        // The closing delimiter is the boundary with two dashes before and after it, followed by
        // CRLF.
        sb.append("--").append(boundary).append("--").append("\r\n");

        try {
            byteArrayOutputStream.write(sb.toString().getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }
}
