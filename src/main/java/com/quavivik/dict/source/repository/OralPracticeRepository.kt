/*
 * Pages through oral practice lists by date for a list screen. currentDate is a cursor shared by
 * all languages: a fresh load resets it to today as a yyyyMMdd integer, and each successful
 * response moves it to the server's nextDateEnd, which the next NEXT request sends. endFlags
 * records per language whether the server reported the end, and a NEXT call for an ended language
 * answers onNoMoreResult without a request.
 */
package com.quavivik.dict.source.repository

import callback.ListResultCallback
import com.quavivik.dict.data.UpdateMode
import com.quavivik.dict.network.OralPracticeApi
import com.quavivik.dict.source.model.OralPracticeDailyContent
import com.quavivik.dict.source.model.OralPracticeListRspModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.formatDateTimeWithFormat
import com.quavivik.restvolley.webapi.RestVolleyCallback
import java.util.ArrayList
import java.util.Date

object OralPracticeRepository {

    var currentDate: Int = 0
    var endFlags: MutableMap<LANG_ENUM, Boolean> = mutableMapOf()

    fun loadOralPractice(
        mode: UpdateMode,
        subscriber: ListResultCallback<List<OralPracticeDailyContent>>,
        language: LANG_ENUM
    ) {
        if (mode == UpdateMode.NEXT && endFlags[language] == true) {
            subscriber.onNoMoreResult()
            return
        }
        // Any mode other than NEXT starts over from today; NEXT does so too when no cursor has
        // been set yet.
        if (currentDate == 0 || mode == UpdateMode.NONE || mode == UpdateMode.PREV || mode == UpdateMode.OTHERS) {
            currentDate = Date().formatDateTimeWithFormat(
                "yyyyMMdd"
            ).toInt()
            // Clearing the flag lets NEXT page again after a reset.
            endFlags[language] = false
        }
        val callback = OralPracticeCallback(language, subscriber)
        OralPracticeApi.getPracticeList(language, currentDate, callback)
    }

    class OralPracticeCallback(
        private val language: LANG_ENUM,
        private val subscriber: ListResultCallback<List<OralPracticeDailyContent>>
    ) : RestVolleyCallback<OralPracticeListRspModel>() {

        override fun onFail(
            statusCode: Int,
            rspModel: OralPracticeListRspModel?,
            headers: MutableMap<String, String>?,
            fromCache: Boolean,
            serverTime: Long,
            protocol: String?
        ) {
            LogUtils2.logErrorWithStack(
                "TAG_NET_FAIL",
                "onFail ... statusCode " + statusCode + " , " + rspModel + " message : " + rspModel?.message,
                getException()
            )
            // A failure leaves the cursor and end flag as they were, so a retried NEXT asks for
            // the same date.
            subscriber.onFailure(getException())
        }

        override fun onSuccess(
            statusCode: Int,
            rspModel: OralPracticeListRspModel?,
            headers: MutableMap<String, String>?,
            fromCache: Boolean,
            serverTime: Long,
            protocol: String?
        ) {
            // A response without nextDateEnd keeps the cursor, so the following NEXT repeats the
            // same date; a missing isEnd counts as not ended.
            currentDate = rspModel?.data?.nextDateEnd ?: currentDate
            endFlags[language] = rspModel?.data?.isEnd ?: false
            LogUtils2.logInfo(
                "OralPracticeAPI",
                "fetchOralPracticeList dataFrom: ${rspModel?.data?.nextDateEnd} isEnd: ${rspModel?.data?.isEnd}"
            )

            // An ended response delivers its items; with no items it delivers onNoMoreResult instead.
            if (endFlags[language] == false || !rspModel?.data?.items.isNullOrEmpty()) {
                val list: ArrayList<OralPracticeDailyContent> = ArrayList()
                list.addAll(rspModel?.data?.items ?: ArrayList())
                subscriber.onNewResult(list)
            } else {
                subscriber.onNoMoreResult()
            }
        }
    }

}
