/*
 * Holds one user's ranking entry, built by Gson from the JSON keys named in each annotation:
 * position, word and like counts, and profile fields.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

/**
 * Only userAvatar is nullable, so a user without an avatar still parses.
 */
data class VoiceEvalUserRankInfo(
    @SerializedName("wordNum")
    var wordNum: Int,
    @SerializedName("likesNum")
    var likesNum: Int,
    @SerializedName("nickName")
    var nickName: String,
    @SerializedName("userAvatar")
    var userAvatar: String?,
    @SerializedName("userId")
    var userId: Long,
    @SerializedName("ranking")
    var ranking: Int
)
