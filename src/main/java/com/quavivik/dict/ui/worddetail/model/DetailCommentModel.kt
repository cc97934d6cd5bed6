/*
 * Pairs the looked-up WordEntry with one DictEntry as a WordSentenceModel of the detail-comment
 * item type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class DetailCommentModel(wordEntry: WordEntry, data: DictEntry, lex: LexiconEntry) :
    WordSentenceModel<DictEntry>(
        wordEntry, data, lex, WordDetailStatusManager.WordItemType
            .ITEM_TYPE_DETAILCOMMENT
    ) {
    /**
     * The getter returns the same constant on each read. DetailExplainModel and DetailPUPressModel
     * report it too.
     */
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_DETAIL
}
