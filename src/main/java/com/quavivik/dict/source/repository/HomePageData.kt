/*
 * Holds the home page state for one language: seven daily items (today by server date and the six
 * days before), each filled with a hot word, up to three articles, an oral practice entry and ad
 * slot ids. Callers use load() or refreshData(), which either rebuild everything through initData,
 * a cache fill and network requests, or re-request single components. Network results come in
 * through onLoaded, are posted to the main looper, and a DATA_CHANGE result reloads that component
 * from the repository cache. Two maps keyed by component type, one for where the content came from
 * and one for the latest request result, decide when the repository listener is notified.
 */
package com.quavivik.dict.source.repository

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.quavivik.dict.configuration.LanguageServiceIds
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.manager.HotWordCache
import com.quavivik.dict.source.model.HomePageItemData
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.addDays
import com.quavivik.dict.utils.getDateAfterDays
import com.quavivik.dict.utils.getScopedLong
import com.quavivik.dict.utils.ServerTimeUtils.getServerDate
import com.quavivik.dict.utils.ServerTimeUtils.isAfterDay
import com.quavivik.dict.utils.ServerTimeUtils.isToday
import java.util.Date
import java.util.Random
import kotlin.math.min

/**
 * 用于保存多语言首页相关的加载状态
 */
data class HomePageData(val lang: LANG_ENUM,private val requires: Int):
        HomeDataRepository.LoadCallback {

    /**
     * HOT_WORD, ARTICLE and ORAL_PRACTICE are single bits combined in requires; for example
     * requires = 3 means hot words and articles but no oral practice.
     */
    companion object {
        const val HOT_WORD = 1
        const val ARTICLE = 2
        const val ORAL_PRACTICE = 4
        /**
         * 3600 * 1000 / 6 = 600000 ms, so refreshData re-requests at most once every ten minutes
         * unless the data is stale.
         */
        const val REFRESH_INTERVAL = 3600 * 1000 / 6
    }

    enum class DataStatus {
        DATA_NULL ,DATA_CACHE , DATA_NETWORK,
    }
    val practiceLang get() = lang

    private var lastRefreshTime: Long = 0

    // 用于保证网络回调与主线程同步
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Where each component's current content came from; DATA_NETWORK is only set after a
     * DATA_CHANGE callback.
     */
    private val dataStatuses = hashMapOf<Int,DataStatus>()
    /**
     * Result of the latest request per type; DEFAULT means a request is pending or none has been
     * made.
     */
    private val loadStatuses = hashMapOf<Int, HomeDataRepository.LoadStatus>()
    /**
     * Seven entries, newest first, so items[0] is the day checked by isDataStale.
     */
    var items = mutableListOf<HomePageItemData>()

    // 保存原生广告位置,每次都需要进行检查是否需要更新
    private val dspIndexes = intArrayOf(0,0,0,0,0,0,0,0)
    // 是否正在刷新数据
    private var refreshing = false

    private fun isDataStale(): Boolean {
        if (items.size == 0) return true
        // The list is built newest first, so a first item that is not today means the whole window
        // has moved.
        return !isToday(items[0].date)
    }

    /**
     * 刷新界面函数
     *
     */
    private fun notifyDataChanged() {
        Log.i("HomePage","notifyDataChanged $lang ...")
        HomeDataRepository.listener?.onPageDataUpdated(this@HomePageData)
    }

    /**
     * post 到[handler] (主线程) 中运行,保证回调是在主线程上运行,也包括网络回调
     *
     */
    private fun onLoadCallback(type: Int, status: HomeDataRepository.LoadStatus) {
        Log.i("HomePage","onLoadCallback $lang type: $type status: $status")
        // The status is stored before the cache reload so that the checks below see the new
        // result.
        loadStatuses[type] = status
        if (status === HomeDataRepository.LoadStatus.DATA_CHANGE) {
            // The cache update sets DATA_CACHE, so DATA_NETWORK must be written afterwards or the
            // new data would not count as new.
            loadCacheByType(type)
            dataStatuses[type] = DataStatus.DATA_NETWORK
        }
        checkNetworkDateLoaded()
    }

    private fun isRequired(type: Int): Boolean {
        return requires and type != 0
    }

    /**
     * 对[items]内的数据进行初始化
     *
     */
    private fun initData() {
        dataStatuses[HOT_WORD] = DataStatus.DATA_NULL
        dataStatuses[ARTICLE] = DataStatus.DATA_NULL
        dataStatuses[ORAL_PRACTICE] = DataStatus.DATA_NULL
        loadStatuses[HOT_WORD] = HomeDataRepository.LoadStatus.DEFAULT
        loadStatuses[ARTICLE] = HomeDataRepository.LoadStatus.DEFAULT
        loadStatuses[ORAL_PRACTICE] = HomeDataRepository.LoadStatus.DEFAULT

        // Item dates are counted back from the server date; if addDays gives null,
        // getDateAfterDays is used for that day.
        var end = getServerDate()
        items = ArrayList()

        for (i in 0 until 7) {
            var d = addDays(end, -i)
            if (d == null) d = getDateAfterDays(-i)
            val data = HomePageItemData(d)
            items.add(data)
        }
        refreshing = false
    }

    /**
     * 从缓存中获取扇贝文章
     *
     */
    private fun updateArticleFromCache() {
        // 2 is the ARTICLE bit; without it the items are left untouched.
        if (requires and 2 == 0) return

        Log.i("HomePage","updateArticleFromCache $lang ...")

        val articleList = HomeDataRepository.getArticleList(lang)
        if (articleList.isEmpty()) return


        // The stored time is per language; a value of 0 or less means no update was recorded, and
        // the method returns without changing the article status.
        val lastUpdate = AppApplication.sApplicationContext.getScopedLong("home_data_last_update_${lang}")
        if (lastUpdate <= 0) return
        val lastUpdateDate = Date(lastUpdate)
        var idx = 0

        // Only days not after the last update get articles, three each in list order; with 7
        // articles the first such day gets 0..2, the next 3..5, the third only index 6, and later
        // ones are cleared but stay empty.
        items.forEach {
            if (!isAfterDay(it.date, lastUpdateDate)) {
                it.articleInfos.clear()
                // 每日文章数为 3
                val s = idx * 3
                val e = min((idx + 1) * 3, articleList.size)
                if (s < articleList.size) {
                    it.articleInfos.addAll(articleList.subList(s, e))
                    idx++
                }
            }
        }
        dataStatuses[ARTICLE] = DataStatus.DATA_CACHE
    }

    /**
     *  更新[items]中的DSP广告位置信息
     *
     */
    private fun updateDspPositions() {
        if (requires and 2 == 0) return

        Log.i("HomePage","updateDSPPosition $lang ...")

        // Without ids for this language every item's ad map is left as it was.
        val rates =  LanguageServiceIds.getEnvironmentIds(lang) ?: return

        items.forEachIndexed { i, it ->
            // 后续会用到 i + 1 下标
            if (i >= dspIndexes.lastIndex || i >= rates.lastIndex) return

            it.dspIdMap.clear()

            // 首个广告位比较特别,需要有2个DSP
            if (i == 0) {
                // A stored 0 counts as not chosen, so a first pick of 0 is drawn again on the next
                // call.
                if (dspIndexes[0] == 0) {
                    dspIndexes[0] = Random().nextInt(2)
                    // This keeps the second position above the first: with a first pick of 0 it is
                    // 1 or 2, with 1 it is always 2.
                    dspIndexes[1] = Random().nextInt(2 - dspIndexes[0]) + 1 + dspIndexes[0]
                }

                it.dspIdMap[dspIndexes[0]] = rates[0]
                it.dspIdMap[dspIndexes[1]] = rates[1]
            } else {
                if (dspIndexes[i + 1] == 0) {
                    // Positions for later days are 0 to 2; a 0 is drawn again on the next call.
                    dspIndexes[i + 1] = Random().nextInt(3)
                }

                it.dspIdMap[dspIndexes[i + 1]] = rates[i + 1]
            }
        }
    }

    /**
     *  按类型从缓存中更新数据
     * @param type HOT_WORD , ARTICLE , ORAL_PRACTICE
     */
    private fun loadCacheByType(type: Int) {
        when (type) {
            HOT_WORD -> updateHotWordFromCache()
            ARTICLE -> updateArticleFromCache()
            ORAL_PRACTICE -> updateOralPracticeFromCache()
        }
    }

    /**
     *  从缓存中获取多语言首页热词数据
     *
     */
    private fun updateHotWordFromCache() {
        if (requires and 1 == 0) return

        Log.i("HomePage","updateHotWordFromCache $lang ...")

        // Item i gets hot word i, and days past the end of the list get null.
        val hotWordList = HotWordCache.getHotWords(lang) ?: arrayListOf()
        if (hotWordList.isEmpty()) return

        items.forEachIndexed { i, it ->
            it.hotWord = hotWordList.getOrNull(i)
        }
        dataStatuses[HOT_WORD] = DataStatus.DATA_CACHE
    }

    /**
     *  从缓存中更新口语练习信息
     *
     */
    private fun updateOralPracticeFromCache() {
        if (requires and 4 == 0) return

        Log.i("HomePage","updateOralPracticeFromCache $lang ...")

        var loaded = false
        for (item in items) {
            // Each day asks the repository for its own entry; one non-null result is enough to
            // mark the component as cached.
            item.practiceInfo = HomeDataRepository.getOralPracticeInfo(practiceLang, item.date)
            if (item.practiceInfo != null) loaded = true
        }

        if (loaded) dataStatuses[ORAL_PRACTICE] = DataStatus.DATA_CACHE
    }

    private fun loadCachedComponents() {
        // Components that already have content are only relabelled DATA_CACHE, so a later check
        // counts them as new only after another DATA_CHANGE.
        if (!hasValidData(HOT_WORD)) updateHotWordFromCache() else dataStatuses[HOT_WORD] = DataStatus.DATA_CACHE
        if (!hasValidData(ARTICLE)) updateArticleFromCache() else dataStatuses[ARTICLE] = DataStatus.DATA_CACHE
        if (!hasValidData(ORAL_PRACTICE)) updateOralPracticeFromCache() else dataStatuses[ORAL_PRACTICE] = DataStatus.DATA_CACHE
    }

    /**
     *  对需要加载的组件尝试进行加载,未加载的则重新请求
     *
     */
    private fun checkComponents() {
        Log.i("HomePage","checkComponents ${lang.shortName} ...")

        loadCachedComponents()
        // Components that are not required count as successful, so only required ones are
        // requested.
        requestMissingComponents()

        if (hasValidData(HOT_WORD) || hasValidData(ARTICLE) || hasValidData(ORAL_PRACTICE)) {
            Log.i("HomePage","checkComponents data valid")
            notifyDataChanged()
        }
    }

    private fun requestMissingComponents() {
        if (!isLoadSuccessful(HOT_WORD)) requestHotWords()
        if (!isLoadSuccessful(ARTICLE)) requestArticles()
        if (!isLoadSuccessful(ORAL_PRACTICE)) requestOralPractice()
    }


    /**
     * 当网络请求完成时检查刷新view
     *
     */
    private fun checkNetworkDateLoaded() {
        // Types outside requires count as settled; refreshing is cleared only once every required
        // request has answered.
        val isLoaded = isLoadSettled(HOT_WORD) && isLoadSettled(ARTICLE) && isLoadSettled(ORAL_PRACTICE)
        if (isLoaded) refreshing = false
        val isAllEmpty = dataStatuses[HOT_WORD] === DataStatus.DATA_NULL && dataStatuses[ARTICLE] === DataStatus.DATA_NULL && dataStatuses[ORAL_PRACTICE] === DataStatus.DATA_NULL
        val hasNew = dataStatuses[HOT_WORD] === DataStatus.DATA_NETWORK || dataStatuses[ARTICLE] === DataStatus.DATA_NETWORK || dataStatuses[ORAL_PRACTICE] === DataStatus.DATA_NETWORK
        // An article failure alone is enough to notify, so the page can reflect it even when other
        // content is cached.
        val isArticleNetworkFailed = loadStatuses[ARTICLE] === HomeDataRepository.LoadStatus.FAILED

        Log.i("HomePage","$lang ${loadStatuses[HOT_WORD]} ${loadStatuses[ARTICLE]} ${loadStatuses[ORAL_PRACTICE]}")

        // Nothing is sent while any required request is still pending, so at most one update
        // follows a batch of requests.
        if (isLoaded && (hasNew || isAllEmpty || isArticleNetworkFailed)) {
            Log.i("HomePage","checkNetworkDateLoaded $lang hasNew: $hasNew , allEmpty: $isAllEmpty , isArticleNetworkFailed: $isArticleNetworkFailed")
            notifyDataChanged()
        }
    }

    /**
     * 是否有任一组件存在有效数据
     *
     */
    private fun needsRefresh(): Boolean {
        return hasValidData(HOT_WORD) || hasValidData(ARTICLE) || hasValidData(ORAL_PRACTICE)
    }

    private fun hasValidData(requires: Int): Boolean {
        // The parameter named requires is a single type key here and hides the property of the
        // same name.
        return dataStatuses[requires] === DataStatus.DATA_NETWORK || dataStatuses[requires] === DataStatus.DATA_CACHE
    }

    /**
     * 请求文章数据
     *
     */
    private fun requestArticles() {
        // Resetting to DEFAULT keeps isLoadSettled false for articles until the callback arrives.
        loadStatuses[ARTICLE] = HomeDataRepository.LoadStatus.DEFAULT
        HomeDataRepository.fetchArticleList(lang, this)
    }


    /**
     * 数据加载
     *
     */
    private fun loadData() {
        // initData resets both status maps and the items, then the cache fill can notify before
        // any network answer.
        initData()
        loadDataFromCache()
        loadDataFromNetwork()
    }

    private fun loadDataFromCache() {
        Log.i("HomePage","loadDataFromCache ${lang.shortName} ...")

        updateHotWordFromCache()
        updateDspPositions()
        updateArticleFromCache()
        updateOralPracticeFromCache()
        if (hasValidData(HOT_WORD) || hasValidData(ARTICLE) || hasValidData(ORAL_PRACTICE)) {
            Log.i("HomePage","loadDataFromCache data valid")
            notifyDataChanged()
        }
    }

    private fun loadDataFromNetwork() {
        Log.i("HomePage","loadDataFromNetwork ${lang.shortName} ...")

        // Stamping the time here means a refreshData within ten minutes of a full load does
        // nothing.
        lastRefreshTime = System.currentTimeMillis()
        if (requires and 1 != 0) this.requestHotWords()
        if (requires and 2 != 0) this.requestArticles()
        if (requires and 4 != 0) this.requestOralPractice()
    }

    private fun requestHotWords() {
        loadStatuses[HOT_WORD] = HomeDataRepository.LoadStatus.DEFAULT
        HomeDataRepository.fetchHotWords(this)
    }

    private fun requestOralPractice() {
        loadStatuses[ORAL_PRACTICE] = HomeDataRepository.LoadStatus.DEFAULT
        HomeDataRepository.fetchOralPracticeList(this.lang, this)
    }

    fun refreshData() {
        Log.i("HomePage","refreshData $lang ...")

        if (isDataStale()) {
            loadData()
            return
        }

        val now = System.currentTimeMillis()
        if (now - lastRefreshTime < REFRESH_INTERVAL) {
            Log.i("HomePage","refreshData not enough time, return diff: ${now - lastRefreshTime}")
            return
        }

        lastRefreshTime = now

        // While set, isArticleLoadFailed returns false. It is cleared when all loads settle, or by initData.
        refreshing = true
        if (requires and 1 != 0) this.requestHotWords()
        if (requires and 2 != 0) this.requestArticles()
        if (requires and 4 != 0) {
            // Oral practice that already loaded is not fetched again; setting NO_CHANGE lets it
            // count as settled for this round.
            if (!isLoadSuccessful(ORAL_PRACTICE)) this.requestOralPractice() else loadStatuses[ORAL_PRACTICE] = HomeDataRepository.LoadStatus.NO_CHANGE
        }

    }

    /**
     * Posting runs onLoadCallback on the main looper, so the maps and items are changed there and
     * not on the caller's thread.
     */
    override fun onLoaded(type: Int, status: HomeDataRepository.LoadStatus) {
        // 切换到主线程
        handler.post { onLoadCallback(type, status) }
    }

    /**
     * Equality and the hash use only lang and requires, so two instances with different loaded
     * content compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomePageData) return false

        if (lang != other.lang) return false
        if (requires != other.requires) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lang.hashCode()
        result = 31 * result + requires
        return result
    }

    override fun toString(): String {
        return "HomePageData(lang=$lang, requires=$requires)"
    }

    /**
     * Articles decide the result when they are required; otherwise hot words do, and oral practice
     * alone always gives false.
     */
    fun hasFailedInitialLoad(): Boolean {
        if (requires and 2 != 0) {
            return dataStatuses[ARTICLE] === DataStatus.DATA_NULL && loadStatuses[ARTICLE] === HomeDataRepository.LoadStatus.FAILED
        }
        if (requires and 2 == 0 && requires and 1 != 0) {
            return dataStatuses[HOT_WORD] === DataStatus.DATA_NULL && loadStatuses[HOT_WORD] === HomeDataRepository.LoadStatus.FAILED
        }
        return false
    }

    /**
     * Here this.requires is the mask and requires is the type being asked about.
     */
    fun isLoadSettled(requires: Int): Boolean {
        if (this.requires and requires == 0) return true
        return loadStatuses[requires] === HomeDataRepository.LoadStatus.FAILED || loadStatuses[requires] === HomeDataRepository.LoadStatus.NO_CHANGE || loadStatuses[requires] === HomeDataRepository.LoadStatus.DATA_CHANGE
    }

    fun isLoadSuccessful(requires: Int): Boolean {
        if (this.requires and requires == 0) return true
        return loadStatuses[requires] === HomeDataRepository.LoadStatus.NO_CHANGE || loadStatuses[requires] === HomeDataRepository.LoadStatus.DATA_CHANGE
    }

    /**
     *  是否有新文章
     *
     */
    fun hasNewArticles(): Boolean {
        // 需要文章
        return requires and 2 != 0
                // 文章数据来自网络
                && dataStatuses[ARTICLE] === DataStatus.DATA_NETWORK
                // 文章刷新了数据
                && loadStatuses[ARTICLE] === HomeDataRepository.LoadStatus.DATA_CHANGE
    }

    /**
     *  文章是否加载失败且当前未在刷新
     *
     */
    fun isArticleLoadFailed(): Boolean {
        // 需要文章
        return requires and 2 != 0
                // 文章加载失败
                && loadStatuses[ARTICLE] === HomeDataRepository.LoadStatus.FAILED
                // 当前没有在刷新
                && !refreshing
    }

    /**
     * Callable at any time: a stale or empty page is rebuilt, otherwise only failed or pending
     * components are requested again.
     */
    fun load() {
        Log.i("HomePage","loadDate ${lang.shortName} ...")

        // 若是数据过期( 否则则只用重试没有加载成功的组件 ),则重新请求所有模块
        if (isDataStale()) loadData() else checkComponents()
    }
}
