/*
 * Keeps hot-word lists in an in-memory map backed by a DiskLruCache, keyed by a daily key per
 * language and a history key per language and month. refreshHotWords fetches the latest list using
 * a stored server timestamp. It splits the result into per-language runs through
 * saveGroupedHotWords and reports one outcome to the registered listeners. loadHotWords serves a
 * month's history from memory or disk, and calls fetchFromNet when that cache is empty or older
 * than its refresh interval. Request times and the server timestamp live in the "hot_word_pref"
 * preferences, so throttling still holds after a restart. Opening the disk cache and preloading
 * the daily lists happen once, in the object's init block on first access.
 */
package com.quavivik.dict.framework.manager

import android.util.Log
import callback.ResultCallback
import com.google.gson.reflect.TypeToken
import com.quavivik.common.util.DateUtil
import com.quavivik.common.util.HashUtils
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.http.RspModel.HotWordHistoryRspModel
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel
import com.quavivik.dict.framework.http.remote.DictRemoteApi
import com.quavivik.dict.source.repository.HomeDataRepository
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.PreferenceHelper2
import com.quavivik.dict.utils.compareDates
import com.quavivik.dict.utils.shiftDate
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dict.utils.truncateDate
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.jakewharton.disklrucache.DiskLruCache
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.Date
import kotlin.math.abs

/**
 * 热词缓存，为热词提供磁盘/内存缓存，为热词 UI 结构提供预处理
 *
 * 有 [hotWordMemoryCache] 内存缓存和 [diskCache]磁盘缓存
 *
 * 最新热词的加载和历史热词使用的接口不同，二者使用不同的缓存处理机制
 */
object HotWordCache {

    /**
     * Ten minutes (600,000 ms). This is the minimum gap between daily refreshes, and also the
     * staleness limit for history of the current period.
     */
    private const val shortRefreshInterval = 10 * 60 * 1000L
    /**
     * 24 hours (86,400,000 ms). loadHotWords uses this staleness limit for history of any period
     * that compareDates does not report as current.
     */
    private const val dayRefreshInterval = 24 * 60 * 60 * 1000L

    // 热词内存缓存，按缓存 key 存放每日热词和历史热词
    private val hotWordMemoryCache = LinkedHashMap<String, List<HotWordRspModel.HotWordData>>()

    // 各语言的热词是否有变更
    private val langChangedMap = HashMap<String?, Boolean>()

    /**
     * The daily list for each of these languages is read from disk at init, so getHotWords can
     * return data before any network refresh.
     */
    private val preloadLangs = arrayListOf(
        LANG_ENUM.ENGLISH,
        LANG_ENUM.JAPANESE,
        LANG_ENUM.FRENCH,
        LANG_ENUM.KOREAN,
        LANG_ENUM.GERMANY,
        LANG_ENUM.SPANISH,
    )

    /**
     * Only these three languages pass isSupportedLang, which is fewer than the preloaded set.
     */
    private val supportedLangs = arrayListOf(
        LANG_ENUM.ENGLISH,
        LANG_ENUM.JAPANESE,
        LANG_ENUM.KOREAN,
    )

    // 磁盘缓存
    private var diskCache: DiskLruCache? = null

    /**
     * This is passed to DiskLruCache as its app version, so changing it makes the library discard
     * existing entries when the cache is opened.
     */
    private const val cacheVersion = 1
    /**
     * 10 MiB limit; beyond it DiskLruCache evicts the least recently used entries.
     */
    private const val maxCacheSize = 10 * 1024 * 1024L
    private const val prefName = "hot_word_pref"

    // 是否正在从网络刷新最新热词
    @JvmStatic
    @Volatile
    private var refreshing: Boolean = false

    /**
     * If opening fails, diskCache stays null. Every readFromDisk call then returns an empty list
     * and every writeToDisk call does nothing, so preloading has no effect.
     */
    init {
        try {
            diskCache = DiskLruCache.open(
                FileUtils2.getDiskCacheDir(),
                cacheVersion,
                1,
                maxCacheSize
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        preloadDiskCache()
    }

    /**
     * 刷新最新热词时的状态监听
     */
    interface OnHotWordLoadListener {
        fun onStatusChanged(status: HomeDataRepository.LoadStatus)
    }

    /**
     * Listeners are one-shot: notifyStatusListeners clears the set after each call, so a caller
     * must register again on every refreshHotWords call.
     */
    private val listeners = HashSet<OnHotWordLoadListener>()

    /**
     * The return values are discarded here. readFromDisk itself stores each non-empty list in
     * hotWordMemoryCache.
     */
    private fun preloadDiskCache() {
        preloadLangs.forEach {
            readFromDisk(dailyKey(it))
        }
    }

    /**
     * Splits a response into consecutive runs of the same language. Each run is written to disk
     * and memory under that language's daily key. If one language appears in two separate runs,
     * the second run's list replaces the first under the same key.
     */
    private fun saveGroupedHotWords(list: List<HotWordRspModel.HotWordData>) {
        var tempList = ArrayList<HotWordRspModel.HotWordData>()
        var curLangEnum = LANG_ENUM.OTHER
        var curCacheKey = ""
        list.forEach {
            if (curLangEnum != LANG_ENUM.get(it.lang)) {
                // Runs before the memory entry is replaced, so the first item of the new run is
                // compared with the previously cached list.
                markLangChanged(it)

                curLangEnum = LANG_ENUM.get(it.lang)
                // Writes the run that just ended before starting a new list for the next language.
                if (tempList.isNotEmpty()) {
                    writeToDisk(tempList, curCacheKey)
                    tempList = ArrayList()
                }
                curCacheKey = dailyKey(curLangEnum)
                // The new list goes into the map while still empty. The adds below fill that same
                // list object, so memory holds the complete run.
                hotWordMemoryCache[curCacheKey] = tempList
            }

            // An item equal to one already in the current run is dropped.
            if (!tempList.contains(it)) {
                tempList.add(it)
            }
        }

        // 处理最后一种语言的数据
        writeToDisk(tempList, curCacheKey)
    }

    /**
     * 记录语言的变更
     *
     * 在处理新的词条时执行，如果内存缓存没数据或者词与缓存中最后一条不同，则认为有变更
     */
    private fun markLangChanged(data: HotWordRspModel.HotWordData) {
        val lang = data.lang
        val langEnum = LANG_ENUM.get(lang)
        val dayKey = dailyKey(langEnum)
        val tempMemCacheList = hotWordMemoryCache[dayKey] ?: ArrayList()

        // Keyed by the raw lang string, not by LANG_ENUM. The value is true when nothing is cached
        // yet or the item differs from the cached last item.
        langChangedMap[lang] =
            if (tempMemCacheList.isEmpty() || data != tempMemCacheList.last()) true else false
    }

    private fun historyKey(lang: LANG_ENUM, date: Date): String {
        // The month is formatted as yyyy_MM, so every date within one month maps to the same
        // history entry.
        return String.format("h_w_h_%s_%s", lang.shortName.lowercase(), DateUtil.formatDate(date, "yyyy_MM"))
    }

    private fun dailyKey(lang: LANG_ENUM): String {
        return String.format("h_w_d_%s", lang.shortName.lowercase())
    }

    private fun fetchFromNet(
        lang: LANG_ENUM,
        date: Date,
        callback: ResultCallback<List<HotWordRspModel.HotWordData>>?
    ) {
        // A result of 0 marks the requested date as the current period. This switches on the merge
        // with the daily list and the markLangChanged call in onSuccess.
        val compareResult = Date().compareDates(date)
        val cacheKey = historyKey(lang, date)

        DictRemoteApi.fetchHotWordHistory(
            lang,
            date.shiftDate(5),
            date.truncateDate(if (compareResult == 0) 11 else 5),
            object : RestVolleyCallback<HotWordHistoryRspModel>() {
                override fun onFail(
                    statusCode: Int,
                    model: HotWordHistoryRspModel?,
                    headers: MutableMap<String, String>?,
                    isFromCache: Boolean,
                    time: Long,
                    ot: String?
                ) {
                    // On a network failure, a non-empty disk copy is delivered as a normal result;
                    // onFailure is called only when disk has nothing either.
                    val cachedList = readFromDisk(cacheKey)

                    if (cachedList.isNotEmpty()) {
                        callback?.onNewResult(cachedList)
                    } else {
                        callback?.onFailure(exception)
                        LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... $ot", exception)
                        LogUtils2.reportMessage("NetFailException")
                    }
                }

                override fun onSuccess(
                    statusCode: Int,
                    model: HotWordHistoryRspModel?,
                    headers: MutableMap<String, String>?,
                    isFromCache: Boolean,
                    time: Long,
                    ot: String?
                ) {
                    val finalData = ArrayList<HotWordRspModel.HotWordData>()
                    var respData: List<HotWordRspModel.HotWordData>? = null

                    // For the current period, matching daily entries come first. An entry passes
                    // when its publishDate compares 0 with the date, or when it has no
                    // publishDate.
                    if (compareResult == 0) {
                        // 词条没有发布日期时视为同月
                        finalData.addAll(hotWordMemoryCache[dailyKey(lang)]?.filter {
                            (it.detail?.publishDate?.let { publishDate -> publishDate.compareDates(date) } ?: 0) == 0
                        } ?: emptyList())
                    }

                    respData = model?.data?.hotWordInfoList

                    if (respData != null && respData.isNotEmpty()) {
                        // Response entries already taken from the daily list are skipped, so the
                        // merged list holds each equal item once.
                        finalData.addAll(respData.filter { !finalData.contains(it) })

                        if (compareResult == 0) {
                            markLangChanged(finalData.last())
                        }

                        hotWordMemoryCache[cacheKey] = finalData
                        writeToDisk(finalData, cacheKey)

                        // This key uses the same format as requestKey in loadHotWords, so the
                        // request time written here is what that method reads to decide staleness.
                        PreferenceHelper2.putLong(
                            AppApplication.appContext,
                            prefName,
                            String.format("h_w_h_l_u_%s_%s", lang, DateUtil.formatDate(date, "yyyy_MM")),
                            System.currentTimeMillis()
                        )
                    }

                    // If neither the merge nor the response produced anything, the disk copy is
                    // the last resort.
                    val tempList = finalData.ifEmpty { readFromDisk(cacheKey) }

                    if (tempList.isNotEmpty()) {
                        callback?.onNewResult(tempList)
                    } else {
                        callback?.onFailure(exception)
                        LogUtils2.logWarn("TAG_NET_FAIL", "onSuccess... $ot")
                    }
                }
            })
    }

    private fun notifyStatusListeners(status: HomeDataRepository.LoadStatus) {
        listeners.forEach {
            it.onStatusChanged(status)
        }

        // The set is cleared after notifying, so each listener hears at most one status per
        // registration.
        listeners.clear()
    }

    private fun readFromDisk(key: String): List<HotWordRspModel.HotWordData> {
        diskCache ?: return ArrayList()

        // writeToDisk hashes the readable key with the same digest, so both methods address the
        // same entry.
        val cacheKey = HashUtils.Digest.digest(key)

        var snapshot: DiskLruCache.Snapshot? = null
        try {
            snapshot = diskCache!!.get(cacheKey)
        } catch (e: Exception) {
            e.printStackTrace()

            return ArrayList()
        }

        var input: FileInputStream? = null
        try {
            // Each entry holds one value (index 0). A stream of any other type becomes null here
            // and yields an empty list.
            input = snapshot?.getInputStream(0) as? FileInputStream
            if (input == null) {
                return ArrayList()
            }

            val sb = FileUtils2.readStream(input)
            val str = sb?.toString()
            if (!str.isNullOrEmpty()) {
                val dataList =
                    JsonUtils.fromJson(str, object : TypeToken<List<HotWordRspModel.HotWordData>>() {}.type) as List<HotWordRspModel.HotWordData>?

                if (dataList != null) {
                    // Only non-empty lists are put into memory. An empty parsed list is returned,
                    // but the memory entry is left as it was.
                    if (dataList.isNotEmpty()) {
                        hotWordMemoryCache[key] = dataList
                    }

                    return dataList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing the snapshot also releases the input stream taken from it.
            FileUtils2.closeQuietly(snapshot)
        }

        return ArrayList()
    }

    private fun writeToDisk(list: List<HotWordRspModel.HotWordData>, key: String) {
        diskCache ?: return

        val cacheKey = HashUtils.Digest.digest(key)

        var editor: DiskLruCache.Editor? = null
        var output: OutputStream? = null
        try {
            // DiskLruCache returns null while another edit of the same entry is open. In that case
            // output stays null and nothing is written or committed.
            editor = diskCache!!.edit(cacheKey)
            if (editor != null) {
                output = editor.newOutputStream(0)
            }

            val json = JsonUtils.toJson(list)

            output?.write(json.toByteArray(Charset.forName("UTF-8")))

            editor?.commit()
        } catch (e: Exception) {
            e.printStackTrace()

            // Abort only runs when an editor was obtained, so the half-written entry is rolled
            // back rather than left open.
            if (editor == null) {
                return
            }

            try {
                editor.abort()
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        } finally {
            FileUtils2.closeQuietly(output)
        }
    }

    fun getHotWords(lang: LANG_ENUM): List<HotWordRspModel.HotWordData>? {
        // Returns the list object held in the map, or null if this language's daily list was never
        // loaded.
        return hotWordMemoryCache[dailyKey(lang)]
    }

    fun isSupportedLang(lang: String?): Boolean {
        // The input is lowercased before lookup, so case differences in the language code do not
        // matter.
        return supportedLangs.contains(LANG_ENUM.get(lang?.lowercase()))
    }

    fun loadHotWords(
        lang: LANG_ENUM,
        date: Date,
        callback: ResultCallback<List<HotWordRspModel.HotWordData>>? = null
    ) {
        val compareResult = Date().compareDates(date)
        val requestKey = String.format("h_w_h_l_u_%s_%s", lang, DateUtil.formatDate(date, "yyyy_MM"))
        val lastRequest = PreferenceHelper2.getLong5(
            AppApplication.appContext,
            prefName,
            requestKey
        )

        // Example: for the current period, a last request five minutes ago gives 300,000 <
        // 600,000, so a non-empty cache is returned. For an earlier month the limit is a full day.
        val requestInterval = if (compareResult == 0) shortRefreshInterval else dayRefreshInterval
        val needRefresh =
            abs(System.currentTimeMillis() - lastRequest) >= requestInterval

        val cacheKey = historyKey(lang, date)

        // Memory is checked first. The disk is read only when the key is absent, and that read
        // also fills memory.
        var cachedList =
            if (hotWordMemoryCache.contains(cacheKey)) {
                hotWordMemoryCache[cacheKey] ?: ArrayList()
            } else {
                readFromDisk(cacheKey)
            }

        // An empty cache always triggers a fetch, whatever the request time.
        if (cachedList.isEmpty() || needRefresh) {
            LogUtils2.logInfo(
                simpleNameOf(),
                "loadHotWordHistory, lastUpdate: $lastRequest"
            )
            fetchFromNet(lang, date, callback)
        } else {
            callback?.onNewResult(cachedList)
        }
    }

    fun refreshHotWords(listener: OnHotWordLoadListener) {
        // The listener is registered before the checks below. An early NO_CHANGE reaches it, and a
        // call made during a running request is still notified when that request ends.
        listeners.add(listener)

        val context = AppApplication.appContext

        val lastRequest = PreferenceHelper2.getLong5(
            context,
            prefName,
            "h_w_d_l_u",
        )

        // The wait is measured from the last successful update. A failed request writes no time,
        // so the next call can retry at once.
        if (abs(System.currentTimeMillis() - lastRequest) <= shortRefreshInterval) {
            // 如果请求间隔时间太短，不做处理
            Log.i("HomePage", "refreshHotWordFromNet not enough time, return")
            notifyStatusListeners(HomeDataRepository.LoadStatus.NO_CHANGE)
            return
        }

        // A call during a running request returns without a second fetch; its listener waits for
        // the first request's result.
        if (refreshing) {
            Log.i("HomePage", "refreshHotWordFromNet requesting, return")
            return
        }

        refreshing = true

        val lastLoadTs = PreferenceHelper2.getString5(context, prefName, "h_w_d_s_t")

        // With no stored server timestamp, "0" is sent.
        val curTs = if (!lastLoadTs.isNullOrEmpty()) lastLoadTs else "0"

        DictRemoteApi.fetchHotWords(
            curTs,
            object : RestVolleyCallback<HotWordRspModel>() {
                override fun onFail(
                    statusCode: Int,
                    model: HotWordRspModel?,
                    headers: MutableMap<String, String>?,
                    isFromCache: Boolean,
                    time: Long,
                    ot: String?
                ) {
                    // The flag is reset before notifying, so a listener can start a new refresh
                    // from its callback.
                    refreshing = false

                    notifyStatusListeners(HomeDataRepository.LoadStatus.FAILED)

                    LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... $ot", exception)
                }

                override fun onSuccess(
                    statusCode: Int,
                    model: HotWordRspModel?,
                    headers: MutableMap<String, String>?,
                    isFromCache: Boolean,
                    time: Long,
                    ot: String?
                ) {
                    refreshing = false

                    val status: HomeDataRepository.LoadStatus
                    // A 304 response still records the request time, so the ten-minute throttle
                    // applies after it.
                    if (statusCode == 304) {
                        Log.i("HomePage", "refreshHotWordFromNet 304")
                        PreferenceHelper2.putLong(
                            context,
                            prefName,
                            "h_w_d_l_u",
                            System.currentTimeMillis()
                        )
                        status = HomeDataRepository.LoadStatus.NO_CHANGE
                    } else {
                        val lastLoadTsInSharePref =
                            PreferenceHelper2.getString5(context, prefName, "h_w_d_s_t")
                        val respData = model?.data

                        if (respData != null) {
                            val respTs = respData.timeStamp

                            // Data only counts as changed when the server timestamp is non-empty,
                            // differs from the stored one and comes with a non-empty list.
                            // Otherwise the result is NO_CHANGE and no time is recorded.
                            if (!respTs.isNullOrEmpty() && respData.timeStamp != lastLoadTsInSharePref && respData.list?.isNotEmpty() == true) {
                                PreferenceHelper2.putString(
                                    context,
                                    prefName,
                                    "h_w_d_s_t",
                                    respTs
                                )
                                PreferenceHelper2.putLong(
                                    context,
                                    prefName,
                                    "h_w_d_l_u",
                                    System.currentTimeMillis()
                                )
                                // The timestamp and update time are stored before the list is
                                // split and cached.
                                saveGroupedHotWords(respData.list.orEmpty())
                                status = HomeDataRepository.LoadStatus.DATA_CHANGE
                            } else {
                                status = HomeDataRepository.LoadStatus.NO_CHANGE
                            }
                        } else {
                            status = HomeDataRepository.LoadStatus.NO_CHANGE
                        }
                    }

                    notifyStatusListeners(status)
                }
            })
    }
}
