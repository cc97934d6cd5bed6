/*
 * Builds and sends the oral-practice requests. Each public method joins
 * ServerUrls.getConStudyUrl(), a path constant and a query string into a URL, then adds the access
 * token and a content type. It then sets the B3 headers and runs the request through
 * ApiRequestConfigurer.prepare() and execute. The caller's callback is wrapped in an
 * endpoint-specific trace callback, which gets the trace id and start time taken here. Most
 * queries get an openId from the device id through buildQuery, but getRankList and getUserRecords
 * build theirs inline without it. bindUser is the only public call that supplies its own callback.
 */
package com.quavivik.dict.network

import android.text.TextUtils
import com.quavivik.common.util.DeviceIdUtil
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.http.ApiRequestConfigurer
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.framework.http.ServerUrls
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.source.model.OralPracticeDetailRspModel
import com.quavivik.dict.source.model.OralPracticeEvalDetailRspModel
import com.quavivik.dict.source.model.OralPracticeEvalResultRspModel
import com.quavivik.dict.source.model.OralPracticeListRspModel
import com.quavivik.dict.source.model.OralPracticeRankRspModel
import com.quavivik.dict.source.model.OralPracticeUserRecordsRspModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import com.quavivik.restvolley.webapi.request.PutRequest
import multipart.FormPart
import java.util.ArrayList
import java.util.Random

/**
 * Oral practice HTTP API surface. Every request carries B3 trace headers and
 * is reported to BI once it completes.
 */
object OralPracticeApi {

    /**
     * Paths are appended to ServerUrls.getConStudyUrl(). CONTENT_PATH and RANK_ITEMS_PATH end in "/"
     * because an id is concatenated directly after them.
     */
    private const val LIST_DAYS_PATH = "/v1/dt/content/list/days"
    private const val CONTENT_PATH = "/v1/dt/content/"
    private const val EXERCISE_PATH = "/v1/dt/exercise"
    private const val BIND_USER_PATH = "/v1/dt/exercise/bind_user"
    private const val RANK_ITEMS_PATH = "/v1/dt/exercise/d_rank_items/"
    private const val LEARN_LOG_PATH = "/v1/user/learn/log"

    /**
     * This getter runs DeviceIdUtil on every read and keeps no cached value, so each buildQuery
     * call looks the id up again.
     */
    private val deviceId: String
        get() = DeviceIdUtil.getDeviceId(AppApplication.sApplicationContext)

    /**
     * The input must be empty or already start with "?": an empty string becomes "?openId=<id>",
     * and "?appSrc=3" becomes "?appSrc=3&openId=<id>". Any non-empty input gets "&", whatever its
     * first character.
     */
    private fun buildQuery(query: String): String {
        val sep = if (TextUtils.isEmpty(query)) "?" else "&"
        return "$query${sep}openId=$deviceId"
    }

    // ---------------------------------------------------------------------
    // bind_user  — PUT /v1/dt/exercise/bind_user
    // ---------------------------------------------------------------------
    fun bindUser() {
        // The result only reaches BindUserCallback, which logs it, so callers of this method learn
        // nothing about the outcome.
        bindUser(BindUserCallback())
    }

    private fun bindUser(callback: ResponseCallback<JsonModel>) {
        // Through buildQuery this becomes "?appSrc=3&openId=<device id>".
        val q = buildQuery("?appSrc=3")
        val fullUrl = "${ServerUrls.getConStudyUrl()}$BIND_USER_PATH$q"
        // Unlike the other calls, this one uses the value returned by addAccessToken as the
        // request.
        val request = (PutRequest(RunTimeManager.getInstance().context).url(fullUrl) as PutRequest).addAccessToken()

        // The start time is taken after the URL and token are set, but before prepare and execute.
        // The reported span therefore covers preparation and the round trip until the trace
        // callback runs.
        val startTime = System.currentTimeMillis()
        // A single random value serves as both identifiers: BI gets it in decimal and the headers
        // get it in hexadecimal. For example, 255 gives traceId "255" and header value "ff".
        val spanId = Math.abs(Random().nextLong())
        val traceId = spanId.toString()
        val hexSpanId = spanId.toString(16)
        request.addHeader("X-B3-SpanId", hexSpanId)
        // The trace id header carries the same value as the span id header, so each request starts
        // its own trace.
        request.addHeader("X-B3-TraceId", hexSpanId)
        request.addHeader("X-B3-Sampled", "1")

        // Headers go on request before prepare. The trace callback is given request rather than
        // prepared, and it reports request.getUrl().
        val prepared = ApiRequestConfigurer(request).prepare() as PutRequest
        prepared.execute(
            JsonModel::class.java,
            BindUserTraceCallback(traceId, startTime, request, callback),
        )
    }

    // ---------------------------------------------------------------------
    // upload eval_audio  — POST /v1/dt/exercise
    // ---------------------------------------------------------------------
    fun uploadEvalAudio(
        userId: Int,
        audioTime: Int,
        audioFilePath: String,
        callback: ResponseCallback<OralPracticeEvalResultRspModel>,
    ) {
        // tid, audioTime and appSrc are sent as given, and buildQuery then adds openId.
        val q = buildQuery("?tid=$userId&audioTime=$audioTime&appSrc=3")
        val fullUrl = "${ServerUrls.getConStudyUrl()}$EXERCISE_PATH$q"
        val request = PostRequest(RunTimeManager.getInstance().context).url(fullUrl)

        request.addAccessToken()
        // This boundary must match the one passed to DictApiRequests.buildMultipartBody below, or the server cannot
        // split the multipart body.
        request.setContentType("multipart/form-data;boundary=$ORAL_PRACTICE_BOUNDARY")

        val formParts = ArrayList<FormPart>()
        // The body has a single part: a file part named filePath built from audioFilePath.
        formParts.add(FormPart.FileFormPart("filePath", audioFilePath))
        val body = DictApiRequests.buildMultipartBody(formParts, ORAL_PRACTICE_BOUNDARY)
        // From here on, configured is used: the B3 headers, prepare and the trace callback all get
        // the request returned by setBody.
        val configured = request.setBody(body) as PostRequest

        val startTime = System.currentTimeMillis()
        val spanId = Math.abs(Random().nextLong())
        val traceId = spanId.toString()
        val hexSpanId = spanId.toString(16)
        configured.addHeader("X-B3-SpanId", hexSpanId)
        configured.addHeader("X-B3-TraceId", hexSpanId)
        configured.addHeader("X-B3-Sampled", "1")

        // The cast keeps the PostRequest type that execute is called on, and the trace callback
        // reports configured's URL with method "POST".
        val prepared = ApiRequestConfigurer(configured).prepare() as PostRequest
        prepared.execute(
            OralPracticeEvalResultRspModel::class.java,
            UploadEvalTraceCallback(traceId, startTime, configured, callback),
        )
    }

    // ---------------------------------------------------------------------
    // eval detail  — GET /v1/dt/exercise
    // ---------------------------------------------------------------------
    fun getEvalDetail(
        userId: Int,
        evalResultId: Int,
        callback: ResponseCallback<OralPracticeEvalDetailRspModel>,
    ) {
        // Same path as uploadEvalAudio, but read with GET. The id parameter carries evalResultId
        // next to the user's tid.
        val q = buildQuery("?tid=$userId&id=$evalResultId&appSrc=3")
        val fullUrl = "${ServerUrls.getConStudyUrl()}$EXERCISE_PATH$q"
        val request = GetRequest(RunTimeManager.getInstance().context).url(fullUrl)

        request.addAccessToken()
        // The cast gives the GetRequest type that EvalDetailTraceCallback's constructor requires.
        val configured = request.setContentType("application/json") as GetRequest

        val startTime = System.currentTimeMillis()
        val spanId = Math.abs(Random().nextLong())
        val traceId = spanId.toString()
        val hexSpanId = spanId.toString(16)
        configured.addHeader("X-B3-SpanId", hexSpanId)
        configured.addHeader("X-B3-TraceId", hexSpanId)
        configured.addHeader("X-B3-Sampled", "1")

        val prepared = ApiRequestConfigurer(configured).prepare() as GetRequest
        prepared.execute(
            OralPracticeEvalDetailRspModel::class.java,
            EvalDetailTraceCallback(traceId, startTime, configured, callback),
        )
    }

    // ---------------------------------------------------------------------
    // practice detail  — GET /v1/dt/content/<contentId>
    // ---------------------------------------------------------------------
    fun getPracticeDetail(
        contentId: Int,
        callback: ResponseCallback<OralPracticeDetailRspModel>,
    ) {
        val q = buildQuery("?appSrc=3")
        // contentId is joined directly after CONTENT_PATH. For example, contentId 42 gives
        // ".../v1/dt/content/42?appSrc=3&openId=<id>".
        val fullUrl = "${ServerUrls.getConStudyUrl()}$CONTENT_PATH$contentId$q"
        val request = GetRequest(RunTimeManager.getInstance().context).url(fullUrl)
        request.addAccessToken()
        val configured = request.setContentType("application/json") as GetRequest

        val startTime = System.currentTimeMillis()
        val spanId = Math.abs(Random().nextLong())
        val traceId = spanId.toString()
        val hexSpanId = spanId.toString(16)
        configured.addHeader("X-B3-SpanId", hexSpanId)
        configured.addHeader("X-B3-TraceId", hexSpanId)
        configured.addHeader("X-B3-Sampled", "1")

        val prepared = ApiRequestConfigurer(configured).prepare() as GetRequest
        prepared.execute(
            OralPracticeDetailRspModel::class.java,
            PracticeDetailTraceCallback(traceId, startTime, configured, callback),
        )
    }

    // ---------------------------------------------------------------------
    // practice list  — GET /v1/dt/content/list/days
    // ---------------------------------------------------------------------
    fun getPracticeList(
        lang: LANG_ENUM,
        dateEndTimestamp: Int,
        callback: ResponseCallback<OralPracticeListRspModel>,
    ) {
        // Example: JAPANESE with dateEnd 1000 gives
        // "?langs=jp&appType=1&dateEnd=1000&dayCount=7&appSrc=3&openId=<id>". appType and dayCount
        // are fixed, and only lang and dateEnd vary.
        val q = buildQuery("?langs=${langCode(lang)}&appType=1&dateEnd=$dateEndTimestamp&dayCount=7&appSrc=3")
        val fullUrl = "${ServerUrls.getConStudyUrl()}$LIST_DAYS_PATH$q"
        val request = GetRequest(RunTimeManager.getInstance().context).url(fullUrl)
        request.addAccessToken()
        val configured = request.setContentType("application/json") as GetRequest

        val startTime = System.currentTimeMillis()
        val spanId = Math.abs(Random().nextLong())
        val traceId = spanId.toString()
        val hexSpanId = spanId.toString(16)
        configured.addHeader("X-B3-SpanId", hexSpanId)
        configured.addHeader("X-B3-TraceId", hexSpanId)
        configured.addHeader("X-B3-Sampled", "1")

        val prepared = ApiRequestConfigurer(configured).prepare() as GetRequest
        prepared.execute(
            OralPracticeListRspModel::class.java,
            PracticeListTraceCallback(traceId, startTime, configured, callback),
        )
    }

    // ---------------------------------------------------------------------
    // rank list  — GET /v1/dt/exercise/d_rank_items/<id>
    // ---------------------------------------------------------------------
    fun getRankList(
        rankItemId: Int,
        callback: ResponseCallback<OralPracticeRankRspModel>,
    ) {
        // This URL is built without buildQuery, so it has no openId. For example, id 7 gives
        // ".../v1/dt/exercise/d_rank_items/7?appSrc=3".
        val fullUrl = "${ServerUrls.getConStudyUrl()}$RANK_ITEMS_PATH$rankItemId?appSrc=3"
        val request = GetRequest(RunTimeManager.getInstance().context).url(fullUrl)
        request.addAccessToken()
        val configured = request.setContentType("application/json") as GetRequest

        val startTime = System.currentTimeMillis()
        val spanId = Math.abs(Random().nextLong())
        val traceId = spanId.toString()
        val hexSpanId = spanId.toString(16)
        configured.addHeader("X-B3-SpanId", hexSpanId)
        configured.addHeader("X-B3-TraceId", hexSpanId)
        configured.addHeader("X-B3-Sampled", "1")

        val prepared = ApiRequestConfigurer(configured).prepare() as GetRequest
        prepared.execute(
            OralPracticeRankRspModel::class.java,
            RankListTraceCallback(traceId, startTime, configured, callback),
        )
    }

    // ---------------------------------------------------------------------
    // learn log (user history records)  — GET /v1/user/learn/log
    // ---------------------------------------------------------------------
    fun getUserRecords(
        callback: ResponseCallback<OralPracticeUserRecordsRspModel>,
        sortType: Int = DEFAULT_SORT_TYPE,
        lang: String = "en",
        pageIndex: Int = 1,
        pageSize: Int = 50,
    ) {
        // This also skips buildQuery, so there is no openId. With all defaults the query is
        // "?appSrc=3&sortType=4&langs=en&pageIndex=1&pageSize=50". lang goes in as a raw string,
        // unlike getPracticeList, which maps a LANG_ENUM through langCode.
        val q = "?appSrc=3&sortType=$sortType&langs=$lang&pageIndex=$pageIndex&pageSize=$pageSize"
        val fullUrl = "${ServerUrls.getConStudyUrl()}$LEARN_LOG_PATH$q"
        val request = GetRequest(RunTimeManager.getInstance().context).url(fullUrl)
        request.addAccessToken()
        val configured = request.setContentType("application/json") as GetRequest

        val startTime = System.currentTimeMillis()
        val spanId = Math.abs(Random().nextLong())
        val traceId = spanId.toString()
        val hexSpanId = spanId.toString(16)
        configured.addHeader("X-B3-SpanId", hexSpanId)
        configured.addHeader("X-B3-TraceId", hexSpanId)
        configured.addHeader("X-B3-Sampled", "1")

        val prepared = ApiRequestConfigurer(configured).prepare() as GetRequest
        prepared.execute(
            OralPracticeUserRecordsRspModel::class.java,
            UserRecordsTraceCallback(traceId, startTime, configured, callback),
        )
    }

    /**
     * Only JAPANESE maps to "jp"; every other LANG_ENUM value falls back to "en".
     */
    private fun langCode(lang: LANG_ENUM): String = when (lang) {
        LANG_ENUM.JAPANESE -> "jp"
        else -> "en"
    }

    /**
     * Used both in the Content-Type header and in the multipart body built in uploadEvalAudio.
     */
    private const val ORAL_PRACTICE_BOUNDARY = "--------------------------45309681bce865c3"
    /**
     * The default sortType of getUserRecords, public so callers can pass it explicitly.
     */
    const val DEFAULT_SORT_TYPE = 4
    const val SORT_TYPE_ALT = 5
}
