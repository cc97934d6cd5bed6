/*
 * Builds and sends the dictionary service's HTTP calls, one top-level function per endpoint, each
 * joining ServerUrls.getDictServiceUrl() with one private path constant. Every function follows
 * the same order: build a restvolley GET or POST, add parameters or a body, optionally call
 * addAccessToken, attach three B3 tracing headers, pass the request through
 * ApiRequestConfigurer.prepare(), then execute it with a wrapping callback. The wrapper takes the
 * end time, reports the trace id, timings, URL, status, method label and raw body to BIInject, and
 * then forwards all six arguments unchanged to the caller's callback. The functions share no
 * state: each draws its own random id and start time. The config, push message and shortcuts calls
 * add no access token; all the others do.
 */
package com.quavivik.dict.network

import com.quavivik.bisdk.api.BIInject
import com.quavivik.dict.framework.http.ApiRequestConfigurer
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.framework.http.ServerUrls
import com.quavivik.dict.source.model.ConfigParamRspModel
import com.quavivik.dict.source.model.ConfigParamsRspModel
import com.quavivik.dict.source.model.ConfigReqModel
import com.quavivik.dict.source.model.PushMessageRspModel
import com.quavivik.dict.source.model.ShortcutsRspModel
import com.quavivik.dict.source.model.SignInPosterRspModel
import com.quavivik.dict.source.model.SignInRecordRspModel
import com.quavivik.dict.source.model.VoiceEvalTotalRankRspModel
import com.quavivik.dict.source.model.VoiceEvalUserWordsRspModel
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.formatDate
import com.quavivik.dict.utils.formatDateWithFormat
import com.quavivik.dict.utils.getDateAfterDays
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.PostRequest

import java.util.Date
import java.util.Random

/**
 * Used only by postClockInSync, which posts the current date to it as a JSON list.
 */
private const val clockInHomepageSyncPath = "/v10/dict/clock_in/homepage/sync"

/**
 * Used only by getSignInRecords, which queries it with a beginDate/endDate window derived from its
 * days argument.
 */
private const val clockInHomepageListPath = "/v10/dict/clock_in/homepage/list"

/**
 * Used only by getSignInPosters, which queries it with a window from getDateAfterDays(-1) to the
 * current date.
 */
private const val clockInPosterListPath = "/v10/dict/clock_in/poster/list"

// 获取豆腐块配置
private const val homeBeancurdCubePath = "/v10/dict/homebeancurdcube"

// 获取推送消息
private const val pushMessagePath = "/v10/dict/Pushmessage"

// 配置项
private const val parameterPath = "/v10/dict/parameter"

// 配置项列表
private const val parameterListPath = "/v10/dict/parameter/list"

// 同步分享时间
private const val userShareSyncPath = "/v10/dict/user/share/sync"

// 是否已解锁
private const val userShareUnlockedPath = "/v10/dict/user/share/unlocked"

// 读词总排名
private const val readWordRankingListPath = "/v10/dict/readword/rankinglist"

// 用户的测评历史
private const val evaluateUserHistoryPath = "/v10/dict/evaluate/userHistory"

/**
 * 获取系统的配置项
 */
fun postConfigParam(
    model: ConfigReqModel,
    callback: ResponseCallback<ConfigParamRspModel>
) {
    // All endpoints hang off ServerUrls.getDictServiceUrl(), so the paths above must begin with "/" for
    // the concatenation to form a valid URL.
    val url = "${ServerUrls.getDictServiceUrl()}${parameterPath}"

    // The request is built on the application context from RunTimeManager. The cast restores the
    // PostRequest type after url() for the calls below.
    val baseRequest = PostRequest(RunTimeManager.getInstance().context)
        .url(url) as PostRequest
    // The whole ConfigReqModel is serialized to JSON as the body. No access token is added for
    // this endpoint, unlike the user-specific calls further down.
    baseRequest.setBody(JsonUtils.toJson(model))

    // The start time is taken before the headers are added and prepare() runs, so the duration
    // reported to BI covers preparation as well as the network round trip.
    val startTime = System.currentTimeMillis()
    // A new Random is created for each call. The id is used only for the headers and the BI report
    // built here.
    val id = Math.abs(Random().nextLong())
    // traceId is the decimal text of id and is the value passed to reportRequest, e.g. id = 255
    // gives traceId "255".
    val traceId = "$id"
    // spanId is the hexadecimal text of the same number, so id = 255 gives spanId "ff".
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    // The TraceId header carries spanId. The header value and the id passed to reportRequest are
    // therefore the same number written in different bases.
    baseRequest.addHeader("X-B3-TraceId", spanId)
    // Sampled is set to the fixed string "1" in every function in this file.
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The headers are attached before prepare(). The cast back to PostRequest requires prepare()
    // to return a PostRequest, otherwise a ClassCastException is thrown here.
    val request = ApiRequestConfigurer(baseRequest).prepare() as PostRequest

    // The wrapper only times and reports the call. It adds no retry and no transformation, and it
    // hands each argument through to the caller's callback.
    val requestCb = object : ResponseCallback<ConfigParamRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: ConfigParamRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            // endTime is read when the failure callback runs, so endTime minus startTime is the
            // full client-side round trip.
            val endTime = System.currentTimeMillis()
            // The URL is read from baseRequest when the callback fires, not when the request is
            // built. A null raw body is reported as an empty string, so reportRequest never
            // receives null for it.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", response ?: "")

            // The caller's onFail runs after reporting and gets the same status, typed error
            // model, headers, cache flag, cache time and raw body.
            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        // This mirrors onFail: report first, then forward. Here the raw body arrives as
        // responseStr.
        override fun onSuccess(
            statusCode: Int,
            response: ConfigParamRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", responseStr ?: "")

            // The caller sees the success only after the BI report call has returned.
            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The model class tells execute() what to parse the reply into, which is why the callback
    // methods receive a typed ConfigParamRspModel.
    request.execute(ConfigParamRspModel::class.java, requestCb)
}

/**
 * 获取系统的配置项
 */
fun postConfigParams(
    model: ConfigReqModel,
    callback: ResponseCallback<ConfigParamsRspModel>
) {
    // The flow is the same as postConfigParam, but it targets the list path and the reply is
    // parsed as ConfigParamsRspModel.
    val url = "${ServerUrls.getDictServiceUrl()}${parameterListPath}"

    val baseRequest = PostRequest(RunTimeManager.getInstance().context)
        .url(url) as PostRequest
    // The same ConfigReqModel type is serialized as the body, so one request model serves both the
    // single lookup and the list lookup.
    baseRequest.setBody(JsonUtils.toJson(model))

    val startTime = System.currentTimeMillis()
    // Each call draws its own id, so two requests made through this function carry separate ids
    // unless the random values happen to match.
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast back to PostRequest depends on prepare() returning a PostRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as PostRequest

    val requestCb = object : ResponseCallback<ConfigParamsRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: ConfigParamsRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The method label is the literal "POST" and has to stay in step with the request type
            // built above.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: ConfigParamsRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", responseStr ?: "")

            // The success is forwarded with the list model exactly as it was parsed.
            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed as ConfigParamsRspModel before either callback method receives it.
    request.execute(ConfigParamsRspModel::class.java, requestCb)
}

// 获取推送消息
fun getPushMessage(
    callback: ResponseCallback<PushMessageRspModel>
) {
    // This call targets the push message path with no parameters.
    val url = "${ServerUrls.getDictServiceUrl()}${pushMessagePath}"

    // This is a GET with no parameters, no body and no access token. Only the tracing headers and
    // whatever prepare() adds go out with the URL.
    val baseRequest = GetRequest(RunTimeManager.getInstance().context)
        .url(url) as GetRequest
    // The start time is taken before the headers and prepare(), as in the POST functions.
    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to hand back a GetRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as GetRequest

    val requestCb = object : ResponseCallback<PushMessageRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: PushMessageRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The literal "GET" label in the report must match the GetRequest built above.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: PushMessageRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", responseStr ?: "")

            // The push message model is forwarded untouched. Any filtering of messages is left to
            // the caller.
            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed into PushMessageRspModel.
    request.execute(PushMessageRspModel::class.java, requestCb)
}

// 获取豆腐块配置
fun getShortcuts(
    callback: ResponseCallback<ShortcutsRspModel>
) {
    // The endpoint comes from homeBeancurdCubePath, while the reply is parsed as
    // ShortcutsRspModel. The path constant alone decides which server resource is called.
    val url = "${ServerUrls.getDictServiceUrl()}${homeBeancurdCubePath}"

    // Like getPushMessage, this GET carries no parameters and no access token.
    val baseRequest = GetRequest(RunTimeManager.getInstance().context)
        .url(url) as GetRequest
    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to return a GetRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as GetRequest

    val requestCb = object : ResponseCallback<ShortcutsRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: ShortcutsRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The failure is reported with the literal "GET" label and the raw body, or an empty
            // string if the body is null.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: ShortcutsRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", responseStr ?: "")

            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed into ShortcutsRspModel before it is forwarded.
    request.execute(ShortcutsRspModel::class.java, requestCb)
}

// 查询分享解锁状态
fun getShareUnlocked(
    callback: ResponseCallback<JsonModel>
) {
    // This call targets the share unlock status path.
    val url = "${ServerUrls.getDictServiceUrl()}${userShareUnlockedPath}"

    val getRequest = GetRequest(RunTimeManager.getInstance().context)
        .url(url) as GetRequest
    // lockType is sent as 1, the same lockType value that postShareSync posts.
    getRequest.addParam("lockType", 1)
    // addAccessToken is applied after the query parameter. Its return value, not getRequest,
    // receives the tracing headers and is the object whose URL is reported.
    val baseRequest = getRequest.addAccessToken()

    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The token-bearing request is what goes through prepare(). The cast requires a GetRequest
    // back.
    val request = ApiRequestConfigurer(baseRequest).prepare() as GetRequest

    // The reply is parsed only into the generic JsonModel, so reading the unlock state is left to
    // the caller.
    val requestCb = object : ResponseCallback<JsonModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: JsonModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The reported URL comes from the object returned by addAccessToken.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: JsonModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", responseStr ?: "")

            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // Execution is typed to JsonModel, matching the callback's type parameter.
    request.execute(JsonModel::class.java, requestCb)
}

// 获取打卡海报
fun getSignInPosters(
    callback: ResponseCallback<SignInPosterRspModel>
) {

    // The offset is a fixed -1 here, unlike getSignInRecords, which takes the offset from its
    // argument.
    val beginDate = getDateAfterDays(-1)

    val url = "${ServerUrls.getDictServiceUrl()}${clockInPosterListPath}"

    val getRequest = GetRequest(RunTimeManager.getInstance().context)
        .url(url) as GetRequest
    // Both bounds are formatted with formatDateWithFormat, so beginDate and endDate share one
    // format. endDate is the current Date at the moment of the call.
    getRequest.addParam("beginDate", beginDate.formatDateWithFormat())
    getRequest.addParam("endDate", Date().formatDateWithFormat())
    // The token is added after both date parameters, and the headers go on the returned request.
    val baseRequest = getRequest.addAccessToken()

    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to return a GetRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as GetRequest

    val requestCb = object : ResponseCallback<SignInPosterRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: SignInPosterRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // Failures are reported with the same traceId that was drawn when the request was
            // built.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: SignInPosterRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", responseStr ?: "")

            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed into SignInPosterRspModel.
    request.execute(SignInPosterRspModel::class.java, requestCb)
}

// 获取打卡记录
fun getSignInRecords(
    days: Int, callback: ResponseCallback<SignInRecordRspModel>
) {

    // days is negated before the call, so days = 7 passes -7 to getDateAfterDays. days = 0 passes
    // 0, and a negative days passes a positive offset. The argument is not range-checked.
    val beginDate = getDateAfterDays(-days)

    val url = "${ServerUrls.getDictServiceUrl()}${clockInHomepageListPath}"

    val getRequest = GetRequest(RunTimeManager.getInstance().context)
        .url(url) as GetRequest
    // The window is sent as two query parameters formatted with formatDateWithFormat, and endDate
    // is the current Date.
    getRequest.addParam("beginDate", beginDate.formatDateWithFormat())
    getRequest.addParam("endDate", Date().formatDateWithFormat())
    // The access token is added after the window parameters. The returned request carries
    // everything that follows.
    val baseRequest = getRequest.addAccessToken()

    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to return a GetRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as GetRequest

    val requestCb = object : ResponseCallback<SignInRecordRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: SignInRecordRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The failure is reported and then forwarded with its typed SignInRecordRspModel
            // error.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: SignInRecordRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", responseStr ?: "")

            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed into SignInRecordRspModel.
    request.execute(SignInRecordRspModel::class.java, requestCb)
}

// 读词总排名
fun getVoiceEvalTotalRank(
    callback: ResponseCallback<VoiceEvalTotalRankRspModel>
) {

    // This call targets the read-word ranking path.
    val url = "${ServerUrls.getDictServiceUrl()}${readWordRankingListPath}"

    // The request is built, cast and given its token in one expression. No query parameters are
    // added for this endpoint.
    val baseRequest = (GetRequest(RunTimeManager.getInstance().context)
        .url(url) as GetRequest).addAccessToken()

    // The start time is taken after addAccessToken, before the headers and prepare().
    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to return a GetRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as GetRequest

    val requestCb = object : ResponseCallback<VoiceEvalTotalRankRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: VoiceEvalTotalRankRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The reported URL is that of the token-bearing request.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: VoiceEvalTotalRankRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", responseStr ?: "")

            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed into VoiceEvalTotalRankRspModel.
    request.execute(VoiceEvalTotalRankRspModel::class.java, requestCb)
}

// 用户的测评历史
fun getVoiceEvalUserWords(
    userId: Long,
    pageNo: Int,
    pageSize: Int,
    callback: ResponseCallback<VoiceEvalUserWordsRspModel>
) {

    // This call targets the user evaluation history path.
    val url = "${ServerUrls.getDictServiceUrl()}${evaluateUserHistoryPath}"

    val getRequest = GetRequest(RunTimeManager.getInstance().context)
        .url(url) as GetRequest
    // userId is sent as an explicit query parameter alongside the access token. Nothing here
    // checks that the two refer to the same user.
    getRequest.addParam("userId", userId)
    // pageNo and pageSize are passed through without range checks, so zero or negative values
    // reach the server as they are.
    getRequest.addParam("pageNo", pageNo)
    getRequest.addParam("pageSize", pageSize)
    // The token is added after all three paging parameters.
    val baseRequest = getRequest.addAccessToken()

    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to return a GetRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as GetRequest

    val requestCb = object : ResponseCallback<VoiceEvalUserWordsRspModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: VoiceEvalUserWordsRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // Failures for each page request are reported under that request's own traceId.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: VoiceEvalUserWordsRspModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "GET", responseStr ?: "")

            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed into VoiceEvalUserWordsRspModel.
    request.execute(VoiceEvalUserWordsRspModel::class.java, requestCb)
}

// 同步分享时间
fun postShareSync(
    callback: ResponseCallback<JsonModel>
) {

    // This call targets the share-time sync path.
    val url = "${ServerUrls.getDictServiceUrl()}${userShareSyncPath}"

    val postRequest = PostRequest(RunTimeManager.getInstance().context)
        .url(url) as PostRequest
    // shareTime uses formatDate rather than the formatDateWithFormat used for the sign-in windows,
    // so its text follows that helper's format. The value is the Date taken at call time.
    postRequest.addParam("shareTime", Date().formatDate())
    // This is the same lockType value 1 that getShareUnlocked queries with.
    postRequest.addParam("lockType", 1)
    // Unlike the JSON POSTs in this file, these values go through addParam with a form-urlencoded
    // content type, and setBody is never called.
    postRequest.setContentType("application/x-www-form-urlencoded")
    // The content type is set before addAccessToken, and the headers go on the returned request.
    val baseRequest = postRequest.addAccessToken()

    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to return a PostRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as PostRequest

    val requestCb = object : ResponseCallback<JsonModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: JsonModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The literal "POST" label matches the PostRequest built above.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: JsonModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", responseStr ?: "")

            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // The reply is parsed only into JsonModel.
    request.execute(JsonModel::class.java, requestCb)
}

// 上传打卡记录
fun postClockInSync(
    callback: ResponseCallback<JsonModel>
) {

    // This call targets the clock-in sync path.
    val url = "${ServerUrls.getDictServiceUrl()}${clockInHomepageSyncPath}"

    val postRequest = PostRequest(RunTimeManager.getInstance().context)
        .url(url) as PostRequest
    // The body is a JSON object with one key, dateList, holding a one-element list with the
    // current date from formatDate. This function only ever syncs the date of the call.
    postRequest.setBody(JsonUtils.toJson(mapOf("dateList" to listOf(Date().formatDate()))))
    // The token is added after the body is set.
    val baseRequest = postRequest.addAccessToken()

    val startTime = System.currentTimeMillis()
    val id = Math.abs(Random().nextLong())
    val traceId = "$id"
    val spanId = "${id.toString(16)}"
    baseRequest.addHeader("X-B3-SpanId", spanId)
    baseRequest.addHeader("X-B3-TraceId", spanId)
    baseRequest.addHeader("X-B3-Sampled", "1")
    // The cast requires prepare() to return a PostRequest.
    val request = ApiRequestConfigurer(baseRequest).prepare() as PostRequest

    val requestCb = object : ResponseCallback<JsonModel>() {
        override fun onFail(
            statusCode: Int,
            errResponse: JsonModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            response: String?
        ) {

            val endTime = System.currentTimeMillis()
            // The clock-in failure is reported with its raw body before the caller is told.
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", response ?: "")

            callback.onFail(statusCode,
                errResponse,
                headers,
                fromCache,
                responseCacheTime,
                response)
        }

        override fun onSuccess(
            statusCode: Int,
            response: JsonModel,
            headers: Map<String, String>?,
            fromCache: Boolean,
            responseCacheTime: Long,
            responseStr: String?
        ) {
            val endTime = System.currentTimeMillis()
            BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId,
                startTime, endTime, baseRequest.url, statusCode, "POST", responseStr ?: "")

            // The caller learns of success only after the BI report for this sync has been issued.
            callback.onSuccess(statusCode,
                response,
                headers,
                fromCache,
                responseCacheTime,
                responseStr)
        }

    }
    // JsonModel is the generic envelope shared with the share calls. No typed payload is
    // parsed for this endpoint.
    request.execute(JsonModel::class.java, requestCb)
}
