/*
 * Pairs the looked-up WordEntry with one DictEntry as a WordSentenceModel of the EE-comment item
 * type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class EECommentModel(wordEntry: WordEntry, data: DictEntry, lex: LexiconEntry) :
    WordSentenceModel<DictEntry>(
        wordEntry, data, lex, WordDetailStatusManager.WordItemType
            .ITEM_TYPE_EECOMMENT
    ) {
    /**
     * The getter returns this constant on each read. No other model shown here reports it.
     */
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_MONO
}
