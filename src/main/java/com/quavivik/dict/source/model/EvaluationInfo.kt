/*
 * Holds a scored evaluation for Gson: an overall score, fluency, accuracy and integrity
 * sub-scores, and an optional per-word breakdown of EvalWordDetail items.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both classes implement Serializable so the whole tree, word list included, can go through Java
 * serialization; words is nullable, so a missing breakdown differs from an empty one.
 */
data class EvaluationInfo(
            @SerializedName("score") var score: Float,
            @SerializedName("fluency") var fluency: Float,
            @SerializedName("accuracy") var accuracy: Float,
            @SerializedName("integrity") var integrity: Float,
            @SerializedName("words") var words: MutableList<EvalWordDetail>?,
    ) : Serializable {

        /**
         * 单词评分详情存储数据模型
         * @param text 单词文本。
         * @param score 单个单词的分数。
         * @param type 单个单词的类型 */
        data class EvalWordDetail(
            @SerializedName("text") var text: String?,
            @SerializedName("score") var score: Float?,
            @SerializedName("type") var type: Int?,
        ) : Serializable
    }
