/*
 * Request body for reading activity: each ReadInfo covers one article's word count and read time,
 * and each Detail pairs start and end time strings.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

class ReaderLogReqModel(
    @SerializedName("data")
    var data: List<ReadInfo>?
) {

    /**
     * Defaults let a ReadInfo be built empty and then filled in; details starts as an empty
     * mutable list.
     */
    data class ReadInfo(
        // 文章id
        @SerializedName("newsId")
        var newsId: Long = 0L,
        // 文章字数
        @SerializedName("wordcount")
        var wordCount: Int = 0,
        // 文章阅读时长
        @SerializedName("readtime")
        var readTime: Int = 0,

        @SerializedName("details")
        var details: MutableList<Detail> = mutableListOf()
    )

    data class Detail(
        @SerializedName("starttime")
        var startTime: String?,
        @SerializedName("endtime")
        var endTime: String?
    )
}
