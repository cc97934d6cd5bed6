/*
 * Looks up word details and mnemonics through two private request callbacks, each of which decodes
 * its own responses. lookupWord and lookupMnemonic share one guard: skip while loading, bind the
 * subscriber, then hand the request to DictApiRequests. WordDetailRequest decodes the payload in a
 * PoolTaskRunner background task and reports either onNewResult or onNoMoreResult. MnemonicRequest
 * checks the payload in notifySuccess and reports onFailure when words or type codes are missing.
 * clear() detaches listeners and nulls both requests, so later lookups do nothing.
 */
package com.quavivik.dict.source.remote

import com.quavivik.common.concurrent.BackgroundTask
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.framework.http.RspModel.MnemonicRspModel
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.network.BaseResultCallback
import com.quavivik.dict.network.DataResultCallback
import com.quavivik.dict.utils.AppConstants
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.simpleNameOf
import callback.ResultCallback

class WordRemoteSource {

    private var wordRequest: WordDetailRequest? = WordDetailRequest()

    private var mnemonicRequest: MnemonicRequest? = MnemonicRequest()

    fun clear() {
        wordRequest?.clearListener()
        wordRequest = null
        mnemonicRequest?.clearListener()
        mnemonicRequest = null
    }

    fun lookupWord(
        fromLang: String,
        toLang: String,
        word: String,
        contextText: String?,
        subscriber: ResultCallback<WordEntryResultDict>
    ) {
        val request = wordRequest ?: return
        if (request.isLoading()) {
            return
        }
        request.setListener(subscriber)
        // fetchWordDetail takes contextText before word, the reverse of this method's parameter
        // order.
        DictApiRequests.fetchWordDetail(
            fromLang,
            toLang,
            contextText,
            word,
            request
        )
    }

    fun lookupMnemonic(mnemonicId: String, subscriber: ResultCallback<MnemonicRspModel.MnemonicModel>) {
        val request = mnemonicRequest ?: return
        if (request.isLoading()) {
            return
        }
        request.setListener(subscriber)
        DictApiRequests.fetchMnemonic(mnemonicId, request)
    }

    private class WordDetailRequest : BaseResultCallback<JsonModel, WordEntryResultDict>() {

        // Decodes the response off the main thread and reports the result on the main thread
        override fun notifySuccess(cookie: Int, data: JsonModel?) {
            PoolTaskRunner.execute(object : BackgroundTask<JsonModel, WordEntryResultDict>(data) {

                override fun onDoInBackground(param: JsonModel?): WordEntryResultDict? {
                    return extractData(param)
                }

                override fun onPostExecuteForeground(result: WordEntryResultDict?) {
                    // A null result covers both an empty dictionary and a decode failure, so the
                    // subscriber cannot tell them apart.
                    if (result != null) {
                        listener?.onNewResult(result)
                    } else {
                        listener?.onNoMoreResult()
                    }
                }

            })
        }

        // Returns null when the dictionary has no entries, network content or suggestions
        override fun extractData(response: JsonModel?): WordEntryResultDict? {
            val data = response?.data ?: ""
            // Any exception from decoding or parsing is logged and becomes a null result instead
            // of reaching the listener's failure path.
            try {
                val dataDecode = DictApiRequests.decodeAndUnzip(0, data, true)
                logDecodedData(dataDecode)
                val model = JsonUtils.fromJson(dataDecode, WordEntryResultDict::class.java)
                // The model is kept if any one of the three parts has content; for example, a
                // response with no word entries and no suggestions but a non-blank network entry
                // still returns the model.
                if (model?.wordEntries.isNullOrEmpty() && model?.networkEntry?.content.isNullOrBlank() &&
                    model?.suggestions.isNullOrEmpty()
                ) {
                    return null
                }
                return model
            } catch (e: Exception) {
                LogUtils2.logErrorWithStack("TAG_WORDDETAIL", "${e.message}", e)
            }

            return null
        }

        // In debug builds the decoded data is logged in chunks of 600 characters
        private fun logDecodedData(dataDecode: String) {
            if (AppConstants.debugEnabled) {
                var i = 0
                while (i < dataDecode.length) {
                    // The last chunk is clamped to the string end: for a length of 1,300 the
                    // chunks are 0–600, 600–1,200 and 1,200–1,300.
                    val en = if (i + 600 > dataDecode.length) dataDecode.length else i + 600
                    val subData = dataDecode.substring(i, en)
                    LogUtils2.logInfo(simpleNameOf(), "dataDecode, $subData")
                    i += 600
                }
            } else {
                LogUtils2.logInfo(simpleNameOf(), "dataDecode, $dataDecode")
            }
        }
    }

    private class MnemonicRequest : DataResultCallback<MnemonicRspModel, MnemonicRspModel.MnemonicModel>() {
        override fun notifySuccess(cookie: Int, data: MnemonicRspModel?) {
            val model = data?.data
            // An empty value is treated like a missing one, so each check fails on either null or
            // empty.
            val wordsArgs = if (model?.words.isNullOrEmpty()) null else model?.words
            val shortNameTypeCode =
                if (model?.shortNameByTypeCode.isNullOrEmpty()) null else model?.shortNameByTypeCode
            if (wordsArgs == null || shortNameTypeCode == null) {

                // Reports failure with the inherited exception property, not with a value from
                // this response.
                listener?.onFailure(exception)
                return
            }
            listener?.onNewResult(model)
        }
    }
}
