/*
 * Holds one word record that Gson builds from the JSON keys named in each annotation; only
 * audioUrl is nullable.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

/**
 * id is an Int and wordId a Long; data-class equality compares all eight fields, including isLiked
 * and likes.
 */
data class VoiceEvalWord(
    @SerializedName("audioUrl")
    var audioUrl: String?,
    @SerializedName("date")
    var date: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("isLiked")
    var isLiked: Boolean,
    @SerializedName("likes")
    var likes: Int,
    @SerializedName("score")
    var score: Int,
    @SerializedName("word")
    var word: String,
    @SerializedName("wordId")
    var wordId: Long
)
