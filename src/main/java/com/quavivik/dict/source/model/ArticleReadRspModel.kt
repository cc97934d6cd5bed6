/*
 * Gson model for a reading record: sync state, seconds read, word count and read item ids, with a
 * duration formatter.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel
import kotlin.math.roundToInt

class ArticleReadRspModel : BaseRspModel<ArticleReadRspModel.ReadRecord>() {
  data class ReadRecord(
      @SerializedName("sync") var sync: Boolean = false,
      @SerializedName("time") var time: Int = 0,
      @SerializedName("wordCount") var wordCount: Int = 0,
      @SerializedName("readList") var readList: MutableList<Long> = mutableListOf()
  ) {
    var syncTime: String = ""

    /**
     * Minutes are rounded: 89 s gives 1.48 → "1分钟"; 3599 s rounds to "60分钟"; 3629 s gives 60 min →
     * "1小时0分钟".
     */
    fun getFriendlyTime(): String = when {
      time < 60 -> "${time}秒"
      time < 3600 -> "${(time / 60F).roundToInt()}分钟"
      else -> "${(time / 60F).roundToInt() / 60}小时${(time / 60F).roundToInt() % 60}分钟"
    }
  }

  var time: String? = null
}
