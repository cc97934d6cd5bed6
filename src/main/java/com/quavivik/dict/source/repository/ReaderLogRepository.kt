/*
 * Tracks how long and how much the user reads each article, and stores reading history locally and
 * on the server. The singleton keeps session state (start time, summed seconds, word count, time
 * intervals). Callers set this state through setSessionStart and setSessionWordCount.
 * accumulateReadTime and saveReadRecord then merge it into one ReaderLog per article in the
 * database through ReaderLogRepository2. The init block loads three lists of article ids: read ids
 * from a file, and note ids and today's per-language reads from preferences. uploadReadRecords
 * sends the stored logs, deletes them when the server confirms the sync, and caches the returned
 * record for getLastReadRecord.
 */
package com.quavivik.dict.source.repository

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.quavivik.account.AccountManager
import com.quavivik.common.util.FileUtil
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.network.ArticleNetwork
import com.quavivik.dict.source.model.ArticleReadRspModel
import com.quavivik.dict.source.model.ReaderLogReqModel
import com.quavivik.dict.utils.FileUtils2
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.formatDateString
import com.quavivik.dict.utils.formatDateTime
import com.quavivik.dict.utils.getUnscopedString
import com.quavivik.dict.utils.isBeforeByField
import com.quavivik.dict.utils.parseDateUtc
import com.quavivik.dict.utils.putUnscopedString
import com.quavivik.dict.utils.removeUnscoped
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.dictuserdblib.ReaderLog
import db.dao.ReaderLogRepository2
import java.io.File
import java.util.Calendar
import java.util.Date

object ReaderLogRepository {

    private const val ARTICLE_LIST_FILE_NAME = "read_article_list"

    /**
     * Seconds summed by accumulateReadTime since the last save or reset.
     */
    private var sessionReadTime: Int = 0

    /**
     * Word count of the current article, set by the caller. saveReadRecord adds it to the log, and
     * getReportThreshold picks a threshold from it.
     */
    private var sessionWordCount: Int = 0

    /**
     * accumulateReadTime measures from this moment but never moves it. If it is called twice
     * without setSessionStart in between, the same span is counted twice.
     */
    private var sessionStart = Date()

    /**
     * Holds one start/end Detail per accumulateReadTime call. saveReadRecord clears it every time.
     */
    private val sessionDetails = ArrayList<ReaderLogReqModel.Detail>()

    private val readArticleIds = ArrayList<Long>()

    private val noteArticleIds = ArrayList<Long>()

    /**
     * Set to true only when saveReadRecord adds time to a log. Only resetSession or setPending
     * clear it.
     */
    private var pending: Boolean = false

    /**
     * Lazy, so the storage directory is resolved on first use. The file holds the read ids as a
     * JSON list.
     */
    private val articleIdFile: File by lazy {
        val dir = FileUtils2.getStorageDir()
        File(dir.absolutePath, ARTICLE_LIST_FILE_NAME)
    }

    /**
     * Pairs a date string with a map from language to the ids (as strings) read on that date.
     */
    private var readArticlesToday: Pair<String, MutableMap<String, MutableList<String>>> = Date().formatDateString() to HashMap()

    /**
     * Runs on first access to the object. An exception is printed and stops loading the lists that
     * come after it, leaving them empty.
     */
    init {
        try {
            val context = AppApplication.sApplicationContext
            var readArticleIdString = context.getUnscopedString("READ_ARTICLE_LIST")
            // Move the legacy preference value into the article id file
            if (!readArticleIdString.isNullOrBlank()) {
                FileUtil.writeFile(articleIdFile.absolutePath, readArticleIdString, false)
                context.removeUnscoped("READ_ARTICLE_LIST")
            } else if (articleIdFile.exists())
                readArticleIdString = FileUtils2.readFile(articleIdFile).toString()

            JsonUtils.fromJsonType<List<Long>>(readArticleIdString, object : TypeToken<List<Long>>() {}.type)?.let {
                readArticleIds.addAll(it)
            }

            val todayString = context.getUnscopedString("READ_ARTICLE_LIST_TODAY")
            JsonUtils.fromJsonType<Pair<String, MutableMap<String, MutableList<String>>>>(todayString, object : TypeToken<Pair<String, MutableMap<String, MutableList<String>>>>() {}.type)?.let {
                val date = it.first
                val articles = it.second
                // The saved map is restored only if it is from today; otherwise the empty map from
                // the field initializer stays.
                if (Date().formatDateString() == date) {
                    readArticlesToday.second.putAll(articles)
                }
            }

            val noteArticleIdString = context.getUnscopedString("READ_NOTE_ARTICLE_LIST")
            JsonUtils.fromJsonType<List<Long>>(noteArticleIdString, object : TypeToken<List<Long>>() {}.type)?.let {
                noteArticleIds.addAll(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Minimum seconds a session must reach before it counts, scaled by article length. For
     * example, 150 words gives 10 and 600 words gives 25; a negative count also falls to 25.
     */
    private fun getReportThreshold(): Int {
        return when (sessionWordCount) {
            in 0..99 -> 5
            in 100..199 -> 10
            in 200..499 -> 20
            else -> 25
        }
    }

    /**
     * contains is a linear scan, and each new id rewrites the whole file.
     */
    fun addReadArticleId(articleId: Long) {
        if (!readArticleIds.contains(articleId)) {
            readArticleIds.add(articleId)
            FileUtil.writeFile(articleIdFile.absolutePath, JsonUtils.toJson(readArticleIds), false)
        }
    }

    /**
     * Goes through getArticlesReadToday so a day change clears the old map before the id is added.
     * The whole pair is then saved as JSON.
     */
    fun recordArticleRead(articleId: Long, language: String) {
        val articles = getArticlesReadToday(language)
        val articleIdString = articleId.toString()
        if (!articles.contains(articleIdString)) {
            articles.add(articleIdString)
            readArticlesToday.second[language] = articles
            AppApplication.sApplicationContext.putUnscopedString("READ_ARTICLE_LIST_TODAY", JsonUtils.toJson(readArticlesToday))
        }
    }

    fun addNoteArticleId(articleId: Long) {
        if (!noteArticleIds.contains(articleId)) {
            noteArticleIds.add(articleId)
            AppApplication.sApplicationContext.putUnscopedString("READ_NOTE_ARTICLE_LIST", JsonUtils.toJson(noteArticleIds))
        }
    }

    /**
     * Returns the live list held in the map, so changes made by the caller are not saved unless
     * recordArticleRead runs. When the date has changed, the whole pair is replaced and every
     * language's list is dropped. A language with no list gets an empty one added.
     */
    fun getArticlesReadToday(language: String): MutableList<String> {
        if (Date().formatDateString() == readArticlesToday.first) {
            readArticlesToday.second[language]?.also {
                return it
            }
        } else {
            readArticlesToday = Date().formatDateString() to HashMap()
        }
        val newList = mutableListOf<String>()
        readArticlesToday.second[language] = newList
        return newList
    }

    fun getSessionWordCount() = sessionWordCount

    fun getSessionStart() = sessionStart

    fun isPending() = pending

    fun getNoteArticleCount() = noteArticleIds.size

    fun isArticleRead(articleId: Long): Boolean {
        return readArticleIds.contains(articleId)
    }

    /**
     * Starts from the cached server record of the logged-in user, or a blank record. It then adds
     * each of today's local logs that has positive read time. For example, a cached time of 120
     * and logs of 30 and 0 seconds give 150, and only the first log's newsId is appended.
     */
    fun getLastReadRecord(): ArticleReadRspModel.ReadRecord {
        val context = AppApplication.sApplicationContext
        val lastRecordString = if (AccountManager.getInstance().isLogin) {
            context.getUnscopedString(String.format("READING_LAST_RECORD_%d", AccountManager.getInstance().userId))
        } else {
            ""
        }
        val oldRecord = if (lastRecordString.isNullOrEmpty()) {
            ArticleReadRspModel.ReadRecord()
        } else {
            JsonUtils.fromJson(lastRecordString, ArticleReadRspModel.ReadRecord::class.java)?.let {
                // A cached record whose sync time (GMT+8, as written below) falls on an earlier day is
                // discarded and removed from preferences, so only today's totals are reused.
                if (Calendar.getInstance().apply { time = parseDateUtc(it.syncTime) ?: time }.isBeforeByField(Calendar.getInstance(), Calendar.DAY_OF_YEAR)) {
                    context.removeUnscoped(String.format("READING_LAST_RECORD_%d", AccountManager.getInstance().userId))
                    null
                } else {
                    it
                }
            } ?: ArticleReadRspModel.ReadRecord()
        }

        return oldRecord.apply {
            ReaderLogRepository2().todayLogs?.let {
                for (log in it) {
                    if (log.readTime.toInt() > 0) {
                        time += log.readTime.toInt()
                        wordCount += log.wordCount.toInt()
                        readList.add(log.newsId)
                    }
                }
            }
        }
    }

    /**
     * sessionStart is left unchanged.
     */
    fun resetSession() {
        sessionReadTime = 0
        sessionDetails.clear()
        sessionWordCount = 0
        pending = false
    }

    /**
     * Even when the threshold is not met, the log is still written, and a new one is stored with
     * zeros. The session's seconds and details are then discarded. For example, with 120 words and
     * 8 seconds the threshold is 10, so the 8 seconds are lost. sessionWordCount is not cleared
     * here.
     */
    fun saveReadRecord(articleId: Long) {
        accumulateReadTime()
        val articleWordCount = sessionWordCount
        LogUtils2.logError(simpleNameOf(), "saveReadRecord, $articleId , readTime : $sessionReadTime")
        // Reading before 3 AM counts toward the previous day (readingDay), for a new log as for the one looked up
        val today = ReaderLogRepository2().readingDay
        // A new log gets zero time and words and an empty details string.
        val readerLog = ReaderLogRepository2().loadTodayByNewsId(articleId) ?: ReaderLog(articleId, 0, 0, today, "")
        if (sessionReadTime >= getReportThreshold()) {
            setPending(true)
            // Null-safe on readTime and wordCount, so a stored log with a missing value starts
            // from the session value alone.
            readerLog.readTime = readerLog.readTime?.let {
                it.toInt() + sessionReadTime
            } ?: sessionReadTime
            readerLog.wordCount = readerLog.wordCount?.let {
                it.toInt() + articleWordCount
            } ?: articleWordCount
            // Earlier intervals stored in the log are kept, and this session's intervals are
            // appended after them.
            val details = parseDetails(readerLog)
            details.addAll(sessionDetails)
            readerLog.details = JsonUtils.toJson(details)
        }
        //写入数据库
        ReaderLogRepository2().insertOrReplace(readerLog)
        sessionReadTime = 0
        this.sessionDetails.clear()
    }

    /**
     * Integer division truncates, so 2.9 seconds counts as 2.
     */
    fun accumulateReadTime() {
        val readTime = ((System.currentTimeMillis() - sessionStart.time) / 1000).toInt()
        sessionReadTime += readTime
        sessionDetails.add(ReaderLogReqModel.Detail(sessionStart.formatDateTime(), Date().formatDateTime()))
    }

    fun setSessionWordCount(wordCount: Int) {
        sessionWordCount = wordCount
    }

    fun setSessionStart(date: Date) {
        sessionStart = date
    }

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    /**
     * Sends every stored log, not only today's. If loadAll returns null, a null request model is
     * passed.
     */
    fun uploadReadRecords() {
        if (!AccountManager.getInstance().isLogin) return
        ArticleNetwork.syncReadList(ReaderLogRepository2().loadAll()?.map {
            toReadInfo(it)
        }?.toList()?.let {
            ReaderLogReqModel(it)
        }, object : RestVolleyCallback<ArticleReadRspModel>() {
            override fun onSuccess(statusCode: Int, model: ArticleReadRspModel?, headers: Map<String, String>?, isCache: Boolean, responseTime: Long, errorMsg: String?) {
                // Acts only when data is present and its sync flag is true; anything else is
                // logged as a warning.
                model?.data?.takeIf { it.sync }?.let {
                    // 如果上传服务器成功，表明本地记录都已经清空
                    ReaderLogRepository2().deleteAll()
                    // Falls back to device time when the server gives none. getLastReadRecord
                    // parses this value as "yyyy-MM-dd'T'HH:mm:ss.SSS" at GMT+8.
                    it.syncTime = model.time ?: Date().formatDateTime()
                    // Stored under the current user's id, which is the key getLastReadRecord reads
                    // back.
                    AppApplication.sApplicationContext.putUnscopedString(
                            String.format("READING_LAST_RECORD_%d", AccountManager.getInstance().userId),
                            JsonUtils.toJson(it))
                } ?: LogUtils2.logWarn("TAG_NET_FAIL", "onSuccess ... statusCode $statusCode , $model")
            }

            override fun onFail(statusCode: Int, model: ArticleReadRspModel?, headers: Map<String, String>?, isCache: Boolean, responseTime: Long, errorMsg: String?) {
                LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode $statusCode , $model", exception)
            }
        })
    }

    /**
     * Converts a log into the upload shape, with its details parsed back from JSON.
     */
    private fun toReadInfo(log: ReaderLog): ReaderLogReqModel.ReadInfo {
        val details = parseDetails(log)
        return ReaderLogReqModel.ReadInfo(log.newsId.toLong(), log.wordCount.toInt(), log.readTime.toInt(), details)
    }

    /**
     * An empty details string gives an empty list. If parsing throws, the error is printed and the
     * list is returned empty.
     */
    private fun parseDetails(log: ReaderLog): MutableList<ReaderLogReqModel.Detail> {
        val details = mutableListOf<ReaderLogReqModel.Detail>()
        if (!TextUtils.isEmpty(log.details)) {
            try {
                JsonUtils.fromJsonType<List<ReaderLogReqModel.Detail>>(log.details, object : TypeToken<List<ReaderLogReqModel.Detail>>() {}.type)?.let {
                    details.addAll(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return details
    }
}
