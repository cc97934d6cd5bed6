/*
 * Calls the dictionary service's article endpoints to fetch one article, fetch a page of the
 * article list, and upload the user's read list. Each function builds a request from
 * ServerUrls.getDictServiceUrl() plus a fixed path, adds the Access-Token header through
 * addAccessToken, tags the request with B3 tracing headers drawn from one random number, and runs
 * it through ApiRequestConfigurer. The wrapping ResponseCallback reports the trace id, start and
 * end times, URL, response code and method to BIInject. It then forwards every argument unchanged
 * to the caller's callback, on both failure and success.
 */
package com.quavivik.dict.network

import com.android.volley.Cache
import com.quavivik.bisdk.api.BIInject
import com.quavivik.dict.framework.http.ApiRequestConfigurer
import com.quavivik.dict.framework.http.ServerUrls
import com.quavivik.dict.source.model.ArticleListRspModel
import com.quavivik.dict.source.model.ArticleReadRspModel
import com.quavivik.dict.source.model.ArticleRspModel
import com.quavivik.dict.source.model.ListParams
import com.quavivik.dict.source.model.ReaderLogReqModel
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import java.util.Random
import kotlin.math.abs

private const val ARTICLE_LIST_PATH = "/v10/read/news/listByPage"

/**
 * Ends with a slash because getArticleDetail appends the id directly, e.g. id 42 gives
 * /v10/read/news/42.
 */
private const val ARTICLE_DETAIL_PATH = "/v10/read/news/"

private const val SYNC_READ_LIST_PATH = "/v10/read/news/syncUserReadList"

object ArticleNetwork {


/**
 * GET for one article; there is no body, and the id's decimal form becomes the last path segment.
 */
fun getArticleDetail(
        id: Long,
        callback: ResponseCallback<ArticleRspModel>,
) {
    val url = ServerUrls.getDictServiceUrl() + ARTICLE_DETAIL_PATH + id
    val request = GetRequest(RunTimeManager.getInstance().context)
            .url(url)
            .addAccessToken()
    // Taken before prepare and execute, so the reported span covers everything up to the moment
    // the callback runs.
    val startTime = System.currentTimeMillis()
    // One random number feeds both ids: traceId is its decimal string for the report and spanId
    // its hexadecimal string for the headers, e.g. 255 gives "255" and "ff".
    val traceIdLong = abs(Random().nextLong())
    val traceId = traceIdLong.toString()
    val spanId = traceIdLong.toString(16)
    request.addHeader("X-B3-SpanId", spanId)
    // Both B3 headers carry the hexadecimal spanId; the decimal traceId is used only in
    // reportRequest.
    request.addHeader("X-B3-TraceId", spanId)
    request.addHeader("X-B3-Sampled", "1")
    ApiRequestConfigurer(request).prepare()
            .execute(ArticleRspModel::class.java, object : ResponseCallback<ArticleRspModel>() {
                override fun onFail(responseCode: Int, response: ArticleRspModel, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                    val endTime = System.currentTimeMillis()
                    // The report is sent before the caller's callback runs, so timing is recorded
                    // even if the caller's handler throws; a null savedRequest is reported as an
                    // empty string.
                    BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), responseCode, "GET", savedRequest ?: "")
                    callback.onFail(responseCode, response, headers, fromCache, urlServer, savedRequest)
                }

                override fun onSuccess(responseCode: Int, response: ArticleRspModel, headers: Map<String, String>?, fromCache: Boolean, urlServer: Long, savedRequest: String?) {
                    val endTime = System.currentTimeMillis()
                    BIInject.getApi().reportRequest(RunTimeManager.getInstance().context, traceId, startTime, endTime, request.getUrl(), responseCode, "GET", savedRequest ?: "")
                    callback.onSuccess(responseCode, response, headers, fromCache, urlServer, savedRequest)
                }
            })
}

/**
 * POST with the list parameters serialized to JSON as the body.
 */
fun getArticleList(
        params: ListParams,
        callback: ResponseCallback<ArticleListRspModel>,
) {
    val url = ServerUrls.getDictServiceUrl() + ARTICLE_LIST_PATH
    val request = PostRequest(RunTimeManager.getInstance().context)
            .url(url)
            .addAccessToken()
            .setBody(JsonUtils.toJson(params))
            .setContentType("application/json")
            .setShouldCache(true)
            .setCacheEntry(Cache.Entry())
    val startTime = System.currentTimeMillis()
    val traceIdLong = abs(Random().nextLong())
    val traceId = traceIdLong.toString()
    val spanId = traceIdLong.toString(16)
    request.addHeader("X-B3-SpanId", spanId)
    request.addHeader("X-B3-TraceId", spanId)
    request.addHeader("X-B3-Sampled", "1")
    ApiRequestConfigurer(request).prepare()
            .execute(ArticleListRspModel::class.java, object : ResponseCallback<ArticleListRspModel>() {
                override fun onFail(
                        responseCode: Int,
                        response: ArticleListRspModel,
                        headers: Map<String, String>?,
                        fromCache: Boolean,
                        urlServer: Long,
                        savedRequest: String?,
                ) {
                    val endTime = System.currentTimeMillis()
                    // Same reporting as getArticleDetail, but tagged "POST"; the method string is
                    // written by hand and has to match the request type.
                    BIInject.getApi().reportRequest(
                            RunTimeManager.getInstance().context,
                            traceId, startTime, endTime, request.getUrl(), responseCode, "POST", savedRequest ?: "")
                    callback.onFail(
                            responseCode,
                            response, headers, fromCache, urlServer,
                            savedRequest
                    )
                }

                override fun onSuccess(
                        responseCode: Int,
                        response: ArticleListRspModel,
                        headers: Map<String, String>?,
                        fromCache: Boolean,
                        urlServer: Long,
                        savedRequest: String?,
                ) {
                    val endTime = System.currentTimeMillis()
                    BIInject.getApi().reportRequest(
                            RunTimeManager.getInstance().context,
                            traceId, startTime, endTime, request.getUrl(), responseCode, "POST", savedRequest ?: "")
                    callback.onSuccess(
                            responseCode,
                            response, headers, fromCache, urlServer,
                            savedRequest
                    )
                }
            })

}

/**
 * The model is optional: when it is null no body is set, though the JSON content type is still
 * declared.
 */
fun syncReadList(model: ReaderLogReqModel?, callback: ResponseCallback<ArticleReadRspModel>) {
    val url = ServerUrls.getDictServiceUrl() + SYNC_READ_LIST_PATH
    val request = PostRequest(RunTimeManager.getInstance().context)
            .url(url)
            .addAccessToken()
            .apply {
                if (model != null) {
                    setBody(JsonUtils.toJson(model))
                }
            }
            .setContentType("application/json")
    val startTime = System.currentTimeMillis()
    val traceIdLong = abs(Random().nextLong())
    val traceId = traceIdLong.toString()
    val spanId = traceIdLong.toString(16)
    request.addHeader("X-B3-SpanId", spanId)
    request.addHeader("X-B3-TraceId", spanId)
    request.addHeader("X-B3-Sampled", "1")
    ApiRequestConfigurer(request).prepare()
            .execute(ArticleReadRspModel::class.java, object : ResponseCallback<ArticleReadRspModel>() {
                override fun onFail(
                        responseCode: Int,
                        response: ArticleReadRspModel,
                        headers: Map<String, String>?,
                        fromCache: Boolean,
                        urlServer: Long,
                        savedRequest: String?,
                ) {
                    val endTime = System.currentTimeMillis()
                    // Reported and forwarded in the same way as in getArticleList.
                    BIInject.getApi().reportRequest(
                            RunTimeManager.getInstance().context,
                            traceId, startTime, endTime, request.getUrl(), responseCode, "POST", savedRequest ?: "")
                    callback.onFail(
                            responseCode,
                            response, headers, fromCache, urlServer,
                            savedRequest
                    )
                }

                override fun onSuccess(
                        responseCode: Int,
                        response: ArticleReadRspModel,
                        headers: Map<String, String>?,
                        fromCache: Boolean,
                        urlServer: Long,
                        savedRequest: String?,
                ) {
                    val endTime = System.currentTimeMillis()
                    BIInject.getApi().reportRequest(
                            RunTimeManager.getInstance().context,
                            traceId, startTime, endTime, request.getUrl(), responseCode, "POST", savedRequest ?: "")
                    callback.onSuccess(
                            responseCode,
                            response, headers, fromCache, urlServer,
                            savedRequest
                    )
                }
            })
}
}
