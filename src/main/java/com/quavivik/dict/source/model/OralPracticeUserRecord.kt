/*
 * One saved oral practice attempt as Gson maps it: score, like count, and nullable sentence, audio
 * and inDate strings.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

data class OralPracticeUserRecord(
    @SerializedName("id")
    var id: Int,
    @SerializedName("tid")
    var tid: Int,
    @SerializedName("score")
    var score: Int,
    @SerializedName("likeCount")
    var likeCount: Int,
    @SerializedName("sentence")
    var sentence: String?,
    @SerializedName("audio")
    var audio: String?,
    @SerializedName("inDate")
    var inDate: String?
)
