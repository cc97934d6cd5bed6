/*
 * Groups one date's home-page content: optional hot word and practice info, an article list, and
 * an insertion-ordered Int-to-String map.
 */
package com.quavivik.dict.source.model

import com.quavivik.dict.framework.http.RspModel.HotWordRspModel

import java.util.Date

/**
 * Only date is a constructor property, so equals, hashCode and copy ignore all other content.
 */
data class HomePageItemData(
    var date: Date
) {

    var hotWord: HotWordRspModel.HotWordData? = null

    var practiceInfo: OralPracticeInfo? = null

    val articleInfos = ArrayList<ArticleInfo>()

    val dspIdMap = LinkedHashMap<Int, String>()

    // 数据为空的情况：文章没有且热词没有的情况
    fun isInvalid(): Boolean = hotWord == null && articleInfos.isEmpty()

}
