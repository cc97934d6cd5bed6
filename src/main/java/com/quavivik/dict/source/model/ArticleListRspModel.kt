/*
 * Gson model for a paged article list response, carrying paging counters and the article entries
 * as the payload.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class ArticleListRspModel : BaseRspModel<ArticleListRspModel.ArticleList>() {
  /**
   * JSON "resultData" is mapped to articleInfos, and both it and pk may be null.
   */
  data class ArticleList(
      @SerializedName("total") var total: Int = 0,
      @SerializedName("limit") var limit: Int = 0,
      @SerializedName("pageNo") var pageNo: Int = 0,
      @SerializedName("pages") var pages: Int = 0,
      @SerializedName("pk") var pk: String?,
      @SerializedName("resultData") var articleInfos: List<ArticleInfo>?
  )
}
