/*
 * Decodes an encoded word-detail payload in onDoInBackground and parses it into a
 * WordEntryResultDict, or null. onPostExecuteForeground then takes the first word entry and builds
 * a WordPronounce from it, the activity's pronunciation and the en–cn lexicon. It writes the entry
 * and pronunciation back to the owning VoiceEvaluateActivity and its pronunciation layout. The
 * activity is finished when no entry or lexicon is available, so fetchTopRanking runs only after a
 * usable entry has been set.
 */
package com.quavivik.dict.ui.activity

import android.text.TextUtils

import com.quavivik.common.concurrent.BackgroundTask
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.bean.WordPronounce
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.ui.widget.WordVoiceLayout
import com.quavivik.dict.utils.AppConstants
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.StringHelper

class WordLookupTask(where: String, private val activity: VoiceEvaluateActivity) : BackgroundTask<String, WordEntryResultDict?>(
    where
) {
    override fun onDoInBackground(input: String): WordEntryResultDict? {
        if (TextUtils.isEmpty(input)) {
            return null
        }

        return try {
            var subIndex = 0
            // Chunk size for debug logging. A 1300-character string is logged as the ranges 0–600,
            // 600–1200 and 1200–1300.
            val length = 600
            val wordDetailJsonString: String =
                DictApiRequests.decodeAndUnzip(
                    0,
                    input,
                    true
                )
            // in debug builds the decoded data is logged in chunks
            if (AppConstants.debugEnabled) {
                while (subIndex < wordDetailJsonString.length) {
                    var end = length + subIndex
                    if (end > wordDetailJsonString.length) {
                        end = wordDetailJsonString.length
                    }
                    val subStr = wordDetailJsonString.substring(subIndex, end)
                    LogUtils2.logInfo("dataDecode", subStr)
                    subIndex += length
                }
            } else {
                LogUtils2.logInfo("dataDecode", wordDetailJsonString)
            }
            val rsp =
                JsonUtils.fromJson<WordEntryResultDict>(
                    wordDetailJsonString,
                    WordEntryResultDict::class.java
                )

            val wordEntries = rsp.wordEntries
            val suggestions = rsp.suggestions
            val networkEntry = rsp.networkEntry
            // The result becomes null only when there are no word entries, no network-entry
            // content, and the suggestions are null or empty. A response with suggestions alone is
            // still returned.
            if ((wordEntries == null || wordEntries.isEmpty()) && (networkEntry == null || StringHelper.isEmpty(
                    networkEntry.content
                ))
            ) {
                if (suggestions == null) {
                    return null
                }
                if (suggestions.isEmpty()) {
                    return null
                }
            }
            rsp
        } catch (ex: Exception) {
            LogUtils2.logErrorWithStack("TAG_WORDDETAIL", ex.message, ex)
            LogUtils2.reportException(ex)
            null
        }
    }

    override fun onPostExecuteForeground(dict: WordEntryResultDict?) {
        val wordEntryList: List<WordEntry?>? = dict?.wordEntries
        var lexicon = LexiconLoader.getLexiconByLangPair("en", "cn")
        // A null result or one with only suggestions also reaches this branch, so the activity
        // shows a toast and closes.
        if (wordEntryList == null || wordEntryList.size == 0 || lexicon == null) {
            LogUtils2.logError("VoiceEval", "No word entry!!!")
            ToastUtils.show(activity, "找不到单词Entry")
            activity.finish()
            return
        }
        // wordEntry is set first because the WordPronounce constructor reads it with !!.
        activity.wordEntry = wordEntryList.get(0)
        val wordPronounce: WordPronounce =
            WordPronounce(
                activity.wordEntry!!,
                activity.pronunciation,
                lexicon
            )
        if (wordPronounce.getLocalPronounces() != null) {
            val pronList = wordPronounce.getLocalPronounces()
            // Copies the value of the first local pronunciation, if there is one, into the
            // activity.
            if (pronList == null || !pronList.isEmpty()) {
                activity.localPronValue = wordPronounce.getLocalPronounces()?.get(0)?.value
            }
        }
        activity.findViewById<WordVoiceLayout>(R.id.wordPron).setup(wordPronounce)
        // The pronunciation is also kept in the activity's companion field before the ranking
        // fetch starts.
        VoiceEvaluateActivity.pronounce = wordPronounce
        activity.fetchTopRanking()
    }
}
