/*
 * Loads the home page's three feeds (daily oral practice, the article list and hot words) and
 * reports each outcome to a LoadCallback as a result type plus a LoadStatus. Oral practice entries
 * are kept in an in-memory map keyed by language and yyyyMMdd date, articles go to
 * ArticleListCache, and hot-word callbacks wait in a set until HotWordCache calls back through
 * onStatusChanged. The nested Volley callbacks write into these shared caches before notifying
 * their subscriber, so a caller reacting to DATA_CHANGE can read the new data straight away
 * through getArticleList, getOralPracticeInfo or getTodayTid. Per-language HomePageData objects
 * are created lazily and reused.
 */
package com.quavivik.dict.source.repository

import android.util.Log
import com.quavivik.dict.data.cache.ArticleListCache
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.manager.HotWordCache
import com.quavivik.dict.network.ArticleNetwork
import com.quavivik.dict.network.OralPracticeApi
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.ArticleListRspModel
import com.quavivik.dict.source.model.ListParams
import com.quavivik.dict.source.model.OralPracticeInfo
import com.quavivik.dict.source.model.OralPracticeListRspModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LanguageCodes
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.formatDateWithPattern
import com.quavivik.dict.utils.putScopedLong
import com.quavivik.restvolley.webapi.RestVolleyCallback
import java.util.Calendar
import java.util.Date

object HomeDataRepository : HotWordCache.OnHotWordLoadListener {
    const val PREFETCH_LIMIT = 3
    const val DEFAULT_LIMIT = 7
    private const val DATE_FORMAT = "yyyyMMdd"

    /**
     * Count handed to each language's HomePageData when it is created; a language missing from
     * this map gets 1, as refreshPageData shows.
     */
    private val defaultCounts = hashMapOf(
        LANG_ENUM.ENGLISH to DEFAULT_LIMIT,
        LANG_ENUM.JAPANESE to DEFAULT_LIMIT,
        LANG_ENUM.FRENCH to 1,
        LANG_ENUM.KOREAN to 3,
        LANG_ENUM.GERMANY to 1,
        LANG_ENUM.SPANISH to 1,
        LANG_ENUM.OTHER to 1
    )

    /**
     * One HomePageData per language, created on the first refreshPageData for that language and
     * kept for the life of the object; releasePageData does not remove entries.
     */
    private val pageDataByLang = linkedMapOf<LANG_ENUM, HomePageData>()

    // Keyed by language followed by the date (yyyyMMdd)
    private val oralPracticeCache = linkedMapOf<String, OralPracticeInfo>()

    /**
     * Hot-word callbacks waiting for the next status from HotWordCache; because this is a set, a
     * callback registered twice is notified once.
     */
    private val pendingCallbacks = hashSetOf<LoadCallback>()

    var listener: HomePageListener? = null

    enum class LoadStatus {
        DEFAULT,
        FAILED,
        NO_CHANGE,
        DATA_CHANGE
    }

    fun fetchOralPracticeList(lang: LANG_ENUM, loadCallback: LoadCallback) {
        Log.i("HomePage", "fetchOralPracticeListFromNet " + lang)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, 0)
        // The key is the language's toString followed by today's yyyyMMdd, the same shape
        // onSuccess writes with item.date, so a hit means today's entry has already arrived.
        val key = lang.toString() + calendar.formatDateWithPattern(DATE_FORMAT)
        if (oralPracticeCache[key] != null) {
            Log.i("HomePage", "fetchOralPracticeListFromNet already has today")
            // Result type 4 marks oral practice; the request is skipped entirely, so a day already
            // cached is never fetched again while this object lives.
            loadCallback.onLoaded(4, LoadStatus.NO_CHANGE)
            return
        }

        val type = LanguageCodes.fromCode(lang.shortName)
        val calendar2 = Calendar.getInstance()
        val currentDate = calendar2.formatDateWithPattern(DATE_FORMAT)
        val callback = OralPracticeFetchCallback(loadCallback, lang)
        // The date is sent to the API as an integer, the yyyyMMdd digits read as a number.
        OralPracticeApi.getPracticeList(type, currentDate.toInt(), callback)
    }

    fun fetchArticleList(lang: LANG_ENUM, loadCallback: LoadCallback) {
        Log.i("HomePage", "fetchHomeArticleList " + lang)
        val shortName = lang.shortName
        val params = ListParams(shortName, 1, 21, null, 1, 0)
        // Result type 2 marks the article list; the callback saves into ArticleListCache before
        // reporting.
        val callback = ArticleListCallback(loadCallback, lang)
        ArticleNetwork.getArticleList(params, callback)
    }

    fun fetchHotWords(loadCallback: LoadCallback) {
        Log.i("HomePage", "fetchHotWordsFromNet")
        // The callback is registered before the request, so a status reported during
        // refreshHotWords still reaches it.
        pendingCallbacks.add(loadCallback)
        HotWordCache.refreshHotWords(this)
    }

    /**
     * Every waiting callback receives the same status with result type 1, then the set is emptied,
     * so each fetchHotWords call is answered at most once and later statuses reach only callbacks
     * registered afterwards.
     */
    override fun onStatusChanged(loadStates: LoadStatus) {
        pendingCallbacks.forEach { callback ->
            callback.onLoaded(1, loadStates)
        }
        pendingCallbacks.clear()
    }

    fun getArticleList(lang: LANG_ENUM): List<ArticleInfo> {
        return ArticleListCache.getArticleList(lang)
    }

    fun getOralPracticeInfo(lang: LANG_ENUM, date: Date): OralPracticeInfo? {
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        return oralPracticeCache[lang.toString() + calendar.formatDateWithPattern(DATE_FORMAT)]
    }

    /**
     * Falls back to the first entry in insertion order when today's entry is missing or its tid is
     * not positive; for example, with only an earlier day cached, that day's tid is returned.
     * Returns 0 when nothing is cached.
     */
    fun getTodayTid(lang: LANG_ENUM): Int {
        val today = getOralPracticeInfo(lang, Date())
        val todayId = today?.tid ?: 0
        if (todayId > 0) {
            return todayId
        }
        if (oralPracticeCache.size > 0) {
            val entry = oralPracticeCache.entries.iterator().next()
            return entry.value.tid
        }
        return 0
    }

    /**
     * For example, the first call for KOREAN creates its HomePageData with count 3, a language
     * absent from defaultCounts gets 1, and later calls reuse the same object.
     */
    fun refreshPageData(lang: LANG_ENUM) {
        pageDataByLang.getOrPut(lang) {
            HomePageData(lang, defaultCounts[lang] ?: 1)
        }.load()
    }

    fun releasePageData(lang: LANG_ENUM) {
        // Does nothing for a language whose page data was never created.
        pageDataByLang[lang]?.refreshData()
    }

    private fun saveArticleToCache(language: LANG_ENUM, articles: List<ArticleInfo>): Boolean {
        val cachedList = ArticleListCache.getArticleList(language)
        var changed = false
        // Compares with ArticleInfo equality; a response holding only articles already cached,
        // including an empty one, counts as unchanged and keeps the old list even when it leaves
        // some articles out.
        if (articles.all { cachedList.contains(it) }) {
            Log.i("HomePage", "saveArticleToCache article not changed")
        } else {
            changed = true
            ArticleListCache.putArticleList(language, articles)
            // The timestamp and the TODAY_UPDATE_SUCCESS event are written only when the list is
            // replaced.
            AppApplication.sApplicationContext.putScopedLong("home_data_last_update_$language", System.currentTimeMillis())
            BuriedPointReporter.reportEvent(AppApplication.sApplicationContext, BuriedPointType.TODAY_UPDATE_SUCCESS, null)
        }
        return changed
    }

    class OralPracticeFetchCallback(
        private val subscriber: LoadCallback,
        private val language: LANG_ENUM
    ) : RestVolleyCallback<OralPracticeListRspModel>() {
        override fun onFail(statusCode: Int, rspModel: OralPracticeListRspModel?, headers: MutableMap<String, String>?, fromCache: Boolean, serverTime: Long, protocol: String?) {
            subscriber.onLoaded(4, LoadStatus.FAILED)
            LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode " + statusCode + " , " + rspModel, exception)
        }

        override fun onSuccess(statusCode: Int, rspModel: OralPracticeListRspModel?, headers: MutableMap<String, String>?, fromCache: Boolean, serverTime: Long, protocol: String?) {
            var status = LoadStatus.FAILED
            // A response with an items list, even an empty one, counts as DATA_CHANGE; only a
            // missing items list reports FAILED.
            if (rspModel?.data?.items != null) {
                rspModel.data.items?.forEach { item ->
                    item.contents?.firstOrNull()?.let {
                        oralPracticeCache["$language${item.date}"] = it
                    }
                }
                status = LoadStatus.DATA_CHANGE
            }
            subscriber.onLoaded(4, status)
            LogUtils2.logWarn(
                "TAG_NET_FAIL",
                "onSuccess ... statusCode " + statusCode + " , " + rspModel
            )
        }
    }

    class ArticleListCallback(
        private val subscriber: LoadCallback,
        private val language: LANG_ENUM
    ) : RestVolleyCallback<ArticleListRspModel>() {
        override fun onFail(statusCode: Int, rspModel: ArticleListRspModel?, headers: MutableMap<String, String>?, fromCache: Boolean, serverTime: Long, protocol: String?) {
            subscriber.onLoaded(2, LoadStatus.FAILED)
            LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode " + statusCode + " , " + rspModel, exception)
            // The failure event carries the same fields as a success event except article_size.
            val params = hashMapOf(
                "httpStatus" to statusCode.toString(),
                "status" to rspModel?.status?.toString(),
                "message" to (rspModel?.message ?: ""),
                "lang" to language.shortName
            )
            BuriedPointReporter.reportEvent(AppApplication.sApplicationContext, BuriedPointType.LANG_ARTICLE_REQUEST, params)
        }

        override fun onSuccess(statusCode: Int, rspModel: ArticleListRspModel?, headers: MutableMap<String, String>?, fromCache: Boolean, serverTime: Long, protocol: String?) {
            var articleSize = 0
            // A 304 reports NO_CHANGE without touching the cache, and article_size stays 0 in the
            // event below.
            if (statusCode == 304) {
                Log.i("HomePage", "fetchArticleListFromNet 304")
                subscriber.onLoaded(2, LoadStatus.NO_CHANGE)
            } else if (rspModel?.data != null && rspModel.data.articleInfos != null) {
                val articles = rspModel.data.articleInfos
                val isChanged = saveArticleToCache(language, articles!!)
                articleSize = articles.size
                subscriber.onLoaded(2, if (isChanged) LoadStatus.DATA_CHANGE else LoadStatus.NO_CHANGE)
                LogUtils2.logWarn("TAG_NET_FAIL", "onSuccess ... statusCode " + statusCode + " , " + rspModel)
            } else {
                subscriber.onLoaded(2, LoadStatus.FAILED)
                LogUtils2.logWarn("TAG_NET_FAIL", "onSuccess ... statusCode " + statusCode + " , " + rspModel)
            }
            // The request event is sent for every success outcome; the status value may be null
            // when the response has none.
            val params = hashMapOf(
                "httpStatus" to statusCode.toString(),
                "status" to rspModel?.status?.toString(),
                "message" to (rspModel?.message ?: ""),
                "article_size" to articleSize.toString(),
                "lang" to language.shortName
            )
            BuriedPointReporter.reportEvent(AppApplication.sApplicationContext, BuriedPointType.LANG_ARTICLE_REQUEST, params)
        }
    }

    /**
     * resultType tells which feed finished: 1 for hot words, 2 for articles, 4 for oral practice.
     */
    interface LoadCallback {
        fun onLoaded(resultType: Int, status: LoadStatus)
    }

    interface HomePageListener {
        fun onPageDataUpdated(pageData: HomePageData)
    }
}
