/*
 * Loads article details and per-language article lists over the network and keeps the results in
 * memory. A detail request falls back to the cached detail when the network fails or returns no
 * data, and stores every detail it delivers. A list request sends the ids that HomeDataRepository
 * holds for the language. It prepends only unseen articles to that language's intro list and
 * retries an empty response twice before reporting no more results. The retry counter is one
 * shared field, reset at the start of each list load, so overlapping loads share it.
 */
package com.quavivik.dict.source.repository

import callback.ListResultCallback
import callback.ResultCallback
import com.quavivik.dict.data.cache.ArticleCache
import com.quavivik.dict.network.ArticleNetwork
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.ArticleListRspModel
import com.quavivik.dict.source.model.ArticleRspModel
import com.quavivik.dict.source.model.ArticleRspModel.ArticleData
import com.quavivik.dict.source.model.ListParams
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.RestVolleyCallback
import java.util.LinkedList

object ArticleDataRepository {
    //语言:List<article>
    private val articleIntroCache = LinkedHashMap<String, MutableList<ArticleInfo>>()

    @Volatile
    private var retryCount = 0

    private val articleDetailCache: ArticleCache by lazy { ArticleCache() }

    /**
     * Empties each language's list but keeps the map entries, so getCachedArticleList afterwards
     * returns those same, now empty, lists.
     */
    fun clearIntroCache() {
        articleIntroCache.values.forEach { it.clear() }
    }

    fun loadArticleDetail(id: Long, subscriber: ResultCallback<ArticleData>) {
        ArticleNetwork.getArticleDetail(id, object : RestVolleyCallback<ArticleRspModel>() {

            override fun onFail(statusCode: Int, model: ArticleRspModel?, headers: MutableMap<String, String>?, until: Boolean, retry: Long, errorMessage: String?) {
                // fall back to the cached detail when the request fails
                val data = getCachedArticle(id)
                if (data == null) {
                    subscriber.onFailure(getException())
                    LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode $statusCode , $model", getException())
                } else {
                    subscriber.onNewResult(data)
                }
            }

            override fun onSuccess(statusCode: Int, model: ArticleRspModel?, headers: MutableMap<String, String>?, success: Boolean, pullTimestamp: Long, syncTimestamp: String?) {
                // A success that carries no data still falls back to the cached detail, which is
                // then put into the cache again.
                val data = model?.data ?: getCachedArticle(id)
                if (data == null) {
                    subscriber.onFailure(getException())
                    LogUtils2.logWarn("TAG_NET_FAIL", "onSuccess ... statusCode $statusCode , $model")
                } else {
                    articleDetailCache.put(data)
                    subscriber.onNewResult(data)
                }
            }
        })
    }

    fun loadArticleList(page: Int, subscriber: ListResultCallback<List<ArticleInfo>>, language: LANG_ENUM) {
        retryCount = 0
        // Page size is fixed at 20, and the last argument carries the ids of the articles
        // HomeDataRepository holds for this language.
        val params = ListParams(language.shortName, page, 20,
                HomeDataRepository.getArticleList(LANG_ENUM.get(language.shortName)).map { it.id })
        ArticleNetwork.getArticleList(params, object : RestVolleyCallback<ArticleListRspModel>() {

            override fun onFail(statusCode: Int, model: ArticleListRspModel?, headers: MutableMap<String, String>?, until: Boolean, retry: Long, errorMessage: String?) {
                subscriber.onFailure(getException())
                LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode $statusCode , $model", getException())
            }

            override fun onSuccess(statusCode: Int, model: ArticleListRspModel?, headers: MutableMap<String, String>?, success: Boolean, pullTimestamp: Long, syncTimestamp: String?) {
                val list = articleIntroCache[language.shortName] ?: LinkedList()
                // only articles not cached yet are prepended and delivered
                val newList = model?.data?.articleInfos?.filterNot { list.contains(it) } ?: LinkedList()
                if (newList.isNotEmpty()) {
                    list.addAll(0, newList)
                }

                articleIntroCache[language.shortName] = list

                if (newList.isNotEmpty()) {
                    subscriber.onNewResult(newList)
                } else {
                    if (retryCount < 2 ) {
                        retryCount ++
                        LogUtils2.logError(simpleNameOf(), "onSuccess, result is empty, retry time : $retryCount")
                        // Re-sends the same params with this same callback, so the retried
                        // response comes back through this onSuccess and is checked against
                        // retryCount again.
                        ArticleNetwork.getArticleList(params, this)
                    } else {
                        subscriber.onNoMoreResult()
                        LogUtils2.logWarn("TAG_NET_FAIL", "onSuccess ... statusCode $statusCode , $model")
                    }
                }
            }
        })
    }

    fun getCachedArticle(id: Long) = articleDetailCache[id]

    /**
     * Returns the live cached list when present, so callers see later prepends; otherwise it
     * returns a new empty list that is not stored.
     */
    fun getCachedArticleList(lang: String): List<ArticleInfo> = articleIntroCache[lang] ?: mutableListOf()
}
