/*
 * Defines the word-detail model for the CET4 exam section. It reuses WordSentenceModel's handling
 * of a DictEntry and reports status changes under its own buried-point type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

/**
 * The item type defaults to CET4, and DetailCET6Model passes CET6 here instead.
 */
open class DetailCET4Model(
        wordEntry: WordEntry,
        data: DictEntry,
        lex: LexiconEntry,
        itemType: WordDetailStatusManager.WordItemType = WordDetailStatusManager.WordItemType.ITEM_TYPE_CET4
) : WordSentenceModel<DictEntry>(wordEntry,data,lex,itemType) {
    override val statusBuriedType: BuriedPointType = BuriedPointType.WORD_EXAMCET4
}
