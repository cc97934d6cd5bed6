/*
 * Holds one listening-and-speaking practice item, mapped from JSON by Gson and Serializable, with
 * a nested summary of its exercise progress. The companion's from builds an item from a single
 * practice detail by copying its fields. It derives the evaluation count and the exercise summary
 * from the detail's evaluated flag, not from any count the detail carries.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OralPracticeInfo(
    @SerializedName("imageUrl")
    var imageUrl: String? = null,

    @SerializedName("langs")
    var langs: String? = null,

    /**
     * 时长 s
     */
    @SerializedName("mediaTime")
    var mediaTime: Int = 0,

    @SerializedName("mediaUrl")
    var mediaUrl: String? = null,

    @SerializedName("title")
    var title: String? = null,

    /**
     * 音频原文，展示front
     */
    @SerializedName("sentence")
    var sentence: String? = null,

    @SerializedName("subjectId")
    var subjectId: Int = 0,

    @SerializedName("subjectTitle")
    var subjectTitle: String? = null,

    @SerializedName("subjectCover")
    var subjectCover: String? = null,

    /**
     * 该特例在专辑内的id
     */
    @SerializedName("tid")
    var tid: Int = 0,

    @SerializedName("isFavorite")
    var isFavorite: Boolean = false,

    @SerializedName("evalCount")
    var evalCount: Int = 0,

    @SerializedName("isEvaluate")
    var isEvaluate: Boolean = false,

    @SerializedName("exercise")
    var exercise: ExerciseInfo? = null,

    /**
     * 音频翻译，展示front
     */
    @SerializedName("trans")
    var trans: String? = null,
) : Serializable {

    /**
     * done is a nullable Boolean, so callers must handle null as well as true and false.
     */
    data class ExerciseInfo(
         @SerializedName("count")
        var count: Int = 0,
         @SerializedName("done")
        var done: Boolean? = false
    ) : Serializable

    companion object {
        /**
         * 创建兼容不分日期的单日听说练习的内容
         */
        fun from(detail: OralPracticeDetailRspModel.PracticeDetail): OralPracticeInfo {
            // Starts from a default instance, so any field not assigned below keeps its
            // constructor default.
            return OralPracticeInfo().apply {
                imageUrl = detail.imageUrl
                langs = detail.langs
                mediaTime = detail.mediaTime
                mediaUrl = detail.mediaUrl
                title = detail.title
                sentence = detail.sentence
                subjectId = detail.subjectId
                subjectTitle = detail.subjectTitle
                subjectCover = detail.subjectCover
                tid = detail.tid
                isFavorite = detail.isFavorite
                isEvaluate = detail.isEvaluate
                // A single practice is either evaluated or not, so the count is only ever 1 or 0.
                evalCount = if (detail.isEvaluate) 1 else 0
                trans = detail.trans
                // This must come after the lines above because it reads the receiver's
                // already-assigned evalCount and isEvaluate. An evaluated detail gives
                // ExerciseInfo(1, true), while placing this earlier would capture the defaults 0
                // and false.
                exercise = ExerciseInfo(evalCount, isEvaluate)
            }
        }
    }
}
