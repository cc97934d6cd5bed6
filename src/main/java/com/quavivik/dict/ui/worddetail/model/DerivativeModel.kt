/*
 * Wraps a WordEntry and its LexiconEntry as a WordModel of the derivative item type, giving
 * WORD_DERIVATION as its status tracking type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class DerivativeModel(data: WordEntry, lex: LexiconEntry) :
    WordModel<WordEntry>(data, lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_DERIVATIVE) {
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_DERIVATION
}
