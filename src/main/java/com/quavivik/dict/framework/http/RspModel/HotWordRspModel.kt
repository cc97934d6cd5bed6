package com.quavivik.dict.framework.http.RspModel

import android.os.Parcelable
import com.quavivik.dict.framework.http.BaseRspModel
import kotlinx.parcelize.Parcelize
import java.util.Date

/** The day's hot words of every language, with the card each shows. */
class HotWordRspModel : BaseRspModel<HotWordRspModel.HotWordListModel>() {

    class HotWordListModel(var timeStamp: String? = null, var list: List<HotWordData>? = null)

    @Parcelize
    data class HotWordData(
        var word: String? = null,
        var lang: String? = null,
        var explan: String? = null,
        var detail: HotWordCardDetail? = null
    ) : Parcelable, Comparable<HotWordData> {

        /** Newest publish date first, as the history lists a month; a word without a date comes last. */
        override fun compareTo(other: HotWordData): Int = compareValues(other.detail?.publishDate, detail?.publishDate)
    }

    @Parcelize
    data class HotWordCardDetail(
        var type: Int = 0,
        var template: HotWordTemplate? = null,
        var publishDate: Date? = null,
        var bannerUrl: String? = null,
        var relationType: Int = 0,
        var relationUrl: String? = null,
        var relationTitle: String? = null
    ) : Parcelable

    @Parcelize
    data class HotWordTemplate(
        var headword: String? = null,
        var network: String? = null,
        var examRate: String? = null,
        var examType: String? = null,
        var partOfSpeeches: List<PartOfSpeech>? = null,
        var pronounces: List<Pronounce>? = null
    ) : Parcelable
}

/** The hot words of earlier days. */
class HotWordHistoryRspModel : BaseRspModel<HotWordHistoryRspModel.HotWordHistoryModel>() {

    class HotWordHistoryModel(var hotWordInfoList: List<HotWordRspModel.HotWordData>? = null)
}
