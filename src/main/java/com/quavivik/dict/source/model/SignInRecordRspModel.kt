/*
 * Gson parses a sign-in record response with a top-level time string and a SignInRecord payload,
 * and the payload derives today's status and the streak position from the raw fields.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class SignInRecordRspModel : BaseRspModel<SignInRecordRspModel.SignInRecord>() {
    @SerializedName("time")
    var time: String? = null

    data class SignInRecord(@SerializedName("count") var count: Int = 0,
                            @SerializedName("userRanking") var userRanking: Int = 0,
                            @SerializedName("signinyesterdayNum") var continuousCount: Int = 0,
                            @SerializedName("statusList") var statusList: List<Int>?,
                            @SerializedName("topUserAvatar") var topUserAvatars: List<String>?) {
        /**
         * The streak wraps every seven days and counts today once signed in: continuousCount 9
         * gives 9 % 7 + 1 = 3 if signed today, else 2.
         */
        val persistenceDays: Int get() = if (hasSignedInToday) continuousCount % 7 + 1 else continuousCount % 7
        /**
         * True only when the first status is 1; a null or empty list gives false.
         */
        val hasSignedInToday: Boolean get() = statusList?.firstOrNull()?.let { it == 1 } ?: false
    }

}
