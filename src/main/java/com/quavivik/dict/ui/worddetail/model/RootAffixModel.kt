/*
 * Wraps a WordEntry and a lexicon entry as a WordModel of the root-affix item type, with status
 * reported under the WORD_AFFIXES buried point.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager.WordItemType

class RootAffixModel(data: WordEntry, lex: LexiconEntry) : WordModel<WordEntry>(data, lex, WordItemType.ITEM_TYPE_ROOTAFFIX) {
    override val statusBuriedType: BuriedPointType
    	get() {
        return BuriedPointType.WORD_AFFIXES
    }
}
