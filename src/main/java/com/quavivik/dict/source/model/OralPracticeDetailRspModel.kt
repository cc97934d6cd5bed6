/*
 * Describes the JSON of an oral-practice detail response as Gson-bound Kotlin types. The response
 * class specializes BaseRspModel with PracticeDetail as its type argument. PracticeDetail carries
 * one practice sentence with its translation, media, subject, favorite and evaluation fields, and
 * nests an ExerciseDetail for the attached exercise. Each property is bound to the JSON key in its
 * @SerializedName string, so renaming a Kotlin property leaves parsing unchanged, while editing
 * the string changes which key is read.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

/**
 * Declares no members of its own; all it adds is the PracticeDetail type argument to BaseRspModel.
 */
class OralPracticeDetailRspModel : BaseRspModel<OralPracticeDetailRspModel.PracticeDetail>() {

    /**
     * Int and Boolean parameters default to 0 and false, but the nullable String parameters and
     * exercise have no defaults, so code that builds one directly must pass each of them, even as
     * null.
     */
    data class PracticeDetail(@SerializedName("tid")
                         var tid: Int = 0,
                         @SerializedName("sentence")
                         var sentence: String?,
                         @SerializedName("trans")
                         var trans: String?,
                         @SerializedName("mediaUrl")
                         var mediaUrl: String?,
                         @SerializedName("mediaTime")
                         var mediaTime: Int = 0,
                         @SerializedName("pubDate")
                         var pubDate: Int = 0,
                         @SerializedName("langs")
                         var langs: String?,
                         @SerializedName("sentencePoint")
                         var sentencePoint: String?,
                         @SerializedName("imageUrl")
                         var imageUrl: String?,
                         @SerializedName("subjectId")
                         var subjectId: Int = 0,
                         @SerializedName("subjectTitle")
                         var subjectTitle: String?,
                         @SerializedName("subjectCover")
                         var subjectCover: String?,
                         @SerializedName("accent")
                         var accent: Int = 0,
                         @SerializedName("title")
                         var title: String?,
                         @SerializedName("isFavorite")
                         var isFavorite: Boolean = false,
                         @SerializedName("evaluateId")
                         var evaluateId: Int = 0,
                         @SerializedName("score")
                         var score: Int = 0,
                         @SerializedName("isEvaluate")
                         var isEvaluate: Boolean = false,
                         @SerializedName("exercise")
                         var exercise: ExerciseDetail?) {

        // Every parameter except audio has a default, so ExerciseDetail(audio = null) is a valid
        // instance; its id and score are separate values from the outer evaluateId and score.
        data class ExerciseDetail(@SerializedName("audio")
                                  var audio: String?,
                                  @SerializedName("count")
                                  var count: Int = 0,
                                  @SerializedName("done")
                                  var done: Boolean = false,
                                  @SerializedName("id")
                                  var id: Int = 0,
                                  @SerializedName("score")
                                  var score: Int = 0,
                                  @SerializedName("vote")
                                  var vote: Int = 0)
    }
}
