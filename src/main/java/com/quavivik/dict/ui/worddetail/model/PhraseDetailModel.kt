/*
 * Wraps a DictEntry and a lexicon entry as a WordModel of the phrase-detail item type, with status
 * reported under the WORD_PHRASE buried point.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager.WordItemType

class PhraseDetailModel(data: DictEntry, lex: LexiconEntry) : WordModel<DictEntry>(data, lex, WordItemType.ITEM_TYPE_PHRASEDETAIL) {
    override val statusBuriedType: BuriedPointType
    	get() {
        return BuriedPointType.WORD_PHRASE
    }
}
