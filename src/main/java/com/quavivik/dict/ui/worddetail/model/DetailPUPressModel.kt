/*
 * Pairs the looked-up WordEntry with a list of DictEntry values, any of which may be null, as a
 * WordSentenceModel.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class DetailPUPressModel(
    wordEntry: WordEntry,
    data: List<DictEntry?>,
    lex: LexiconEntry
) : WordSentenceModel<List<DictEntry?>>(wordEntry, data, lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_DETAILCOMMENT) {
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_DETAIL
}
