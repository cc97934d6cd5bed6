/*
 * Gson reads a poster response into separate English and Japanese lists under BaseRspModel. Every
 * field is nullable, so a missing JSON key leaves null rather than failing.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class SignInPosterRspModel : BaseRspModel<SignInPosterRspModel.SignInPoster>() {
    /**
     * The enList and jpList keys are mapped independently, so either list can be null while the
     * other is filled.
     */
    data class SignInPoster(@SerializedName("enList") var enList: List<Poster>?, @SerializedName("jpList") var jpList: List<Poster>?)
    data class Poster(@SerializedName("lang") var lang: String?, @SerializedName("publishDate") var publishDate: String?,
                      @SerializedName("from") var from: String?, @SerializedName("sentence") var sentence: String?,
                      @SerializedName("translation") var translation: String?, @SerializedName("imagePath") var imagePath: String?)
}
