/*
 * One voice evaluation ranking entry with likes, nickname, avatar, user id and word count. Only
 * userAvatar is declared nullable, and Serializable allows passing it through Java serialization.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VoiceEvalRankInfo(@SerializedName("likesNum") var likesNum: Int,
                             @SerializedName("nickName") var nickName: String,
                             @SerializedName("userAvatar") var userAvatar: String?,
                             @SerializedName("userId") var userId: Long,
                             @SerializedName("wordNum") var wordNum: Int) : Serializable
