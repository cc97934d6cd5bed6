/*
 * Wraps a DictEntry and its LexiconEntry as a WordModel of the extension-words item type, giving
 * WORD_MOREWORD as its status tracking type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class ExtensionWordsModel(data: DictEntry, lex: LexiconEntry) :
    WordModel<DictEntry>(data, lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_EXTENSIONWORDS) {
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_MOREWORD
}
