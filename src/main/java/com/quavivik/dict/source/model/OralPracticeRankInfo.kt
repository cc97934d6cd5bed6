/*
 * Holds one user's entry in an oral practice ranking, filled by Gson through the JSON names in its
 * annotations; OralPracticeRankRspModel uses it for each ranked item and for its myInfo row.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

data class OralPracticeRankInfo(
    @SerializedName("audio")
    var audio: String? = null,
    @SerializedName("audioTime")
    var audioTime: Int,
    @SerializedName("avatarUrl")
    var avatarUrl: String? = null,
    @SerializedName("editDate")
    var editDate: String? = null,
    @SerializedName("id")
    var id: Long,
    @SerializedName("nickName")
    var nickName: String,
    @SerializedName("rank")
    var rank: Int,
    @SerializedName("score")
    var score: Int,
    @SerializedName("userId")
    var userId: Long,
    @SerializedName("betterCount")
    var betterCount: Int,
    @SerializedName("isBetter")
    var isBetter: Boolean
)
