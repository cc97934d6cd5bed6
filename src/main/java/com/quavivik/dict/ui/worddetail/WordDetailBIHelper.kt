/*
 * Sends analytics events for word detail screens. Both word reports return early when
 * WordDetailRenameActivity.sIsNeedBuryPoint is false. They build their parameters with
 * getBuryPointParams and pick an online or offline event type. A shared counter tracks how many
 * detail pages are open.
 */
package com.quavivik.dict.ui.worddetail

import android.content.Context
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.lexicon.LexiconLoader

/**
 * Page depth, changed only by buryPagePoint; it can drop below zero if decrements outnumber
 * increments.
 */
@JvmField
var numberActivityExist = 0

fun buryNoWordPoint(word: String, lexId: Int, online: Boolean) {
    if (!WordDetailRenameActivity.sIsNeedBuryPoint) {
        return
    }
    val reportParams = getBuryPointParams(word, lexId, true)
    if (reportParams != null) {
        BuriedPointReporter.reportEvent(AppApplication.appContext,
                if (online) BuriedPointType.WORD_NOT_EXIST else BuriedPointType.WORD_OFFLINE_NOTEXIST, reportParams)
    }
}

fun buryPagePoint(context: Context, isPlus: Boolean) {
    // A report is sent only when the new count is at least zero; for example, 0 with isPlus false
    // becomes -1 and nothing is sent.
    numberActivityExist = if (isPlus) ++numberActivityExist else --numberActivityExist
    if (numberActivityExist >= 0) {
        val params = HashMap<String, String>()
        params.put("count", numberActivityExist.toString())
        BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_PAGEJUMP, params)
    }
}

fun buryWordPoint(word: String, lexId: Int, online: Boolean) {
    if (!WordDetailRenameActivity.sIsNeedBuryPoint) {
        return
    }
    val reportParams = getBuryPointParams(word, lexId, false)
    if (reportParams != null) {
        BuriedPointReporter.reportEvent(AppApplication.appContext,
                if (online) BuriedPointType.WORD_SEARCH_RESULT else BuriedPointType.WORD_OFFLINE_SEARCH, reportParams)
    }
}

/**
 * Returns null when no lexicon matches lexId, and the callers then skip the report.
 */
private fun getBuryPointParams(word: String, lexId: Int, isNoWord: Boolean): HashMap<String, String>? {
    val lexicon = LexiconLoader.getLexiconById(lexId)
    if (lexicon == null) {
        return null
    }
    val from = lexicon.fromLanguage
    val to = lexicon.toLanguage
    // The language label joins the two locale short names with "译".
    val title = from.localeShortName + "译" + to.localeShortName
    val params = HashMap<String, String>()
    // Reports for a missing word carry only keyword and language.
    if (!isNoWord) {
        if (WordDetailRenameActivity.sIsStartFromHome) {
            params.put("position", "main_search")
            // The home flag is reset after one use, so only the first search-result report after
            // starting from home is tagged main_search.
            WordDetailRenameActivity.sIsStartFromHome = false
        } else {
            params.put("position", "word_detail")
        }
        params.put("FromLang", from.shortName)
        params.put("ToLang", to.shortName)
    }
    params.put("keyword", word)
    params.put("language", title)
    return params
}
