/*
 * Wraps a list of Inflection values and the LexiconEntry as a WordModel of the inflection-words
 * item type, giving WORD_INFLECTION as its tracking type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Inflection
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class InflectionWordsModel(data: List<Inflection>, lex: LexiconEntry) :
    WordModel<List<Inflection>>(data, lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_INFLECTIONWORDS) {
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_INFLECTION
}
