/*
 * Gson model for one day's oral-practice entries, mapping JSON "contents" and "date".
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

data class OralPracticeDailyContent(
        @SerializedName("contents")
        var contents: List<OralPracticeInfo>?,
        @SerializedName("date")
        var date: Int?)
