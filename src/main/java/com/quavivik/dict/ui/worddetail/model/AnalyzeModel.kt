/*
 * Wraps a DictEntry and its LexiconEntry as a WordModel of the analyze item type, giving
 * WORD_ANALYSIS as its status tracking type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class AnalyzeModel(data: DictEntry, lex: LexiconEntry) :
    WordModel<DictEntry>(data, lex, WordDetailStatusManager.WordItemType
        .ITEM_TYPE_ANALYZE
    ) {
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_ANALYSIS
}
