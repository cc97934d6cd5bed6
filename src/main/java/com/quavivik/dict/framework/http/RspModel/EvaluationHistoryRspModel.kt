/*
 * Holds a user's evaluation history: a nullable list of Content records plus a count, where each
 * record derives a Date from its date string so that records sort newest first.
 */
package com.quavivik.dict.framework.http.RspModel

import com.quavivik.dict.framework.http.BaseRspModel
import com.quavivik.dict.utils.parseDateUtc
import java.util.Date

class EvaluationHistoryRspModel : BaseRspModel<EvaluationHistoryRspModel.EvaluationHistory>() {
    /**
     * 用户评测历史记录
     */
    data class EvaluationHistory(var list: List<Content>?, var count: Int = 0)
    data class Content(var word: String?, var wordid: String?, var score: Int = 0, var audioUrl: String?, var date: String?, var likes: Int = 0) : Comparable<Content> {
        var dateTime: Date? = null
            get() {
                return parseDateUtc(date)
            }

        override fun compareTo(other: Content): Int {
            // Comparing other against this reverses the order, giving newest first. A null
            // dateTime on other makes the records equal, and a null on this counts as the current
            // time.
            return other.dateTime?.compareTo(dateTime ?: Date()) ?: 0
        }
    }

}
