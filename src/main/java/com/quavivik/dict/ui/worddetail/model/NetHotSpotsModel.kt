/*
 * Wraps a plain string and the LexiconEntry as a WordModel of the net-hotspots item type, giving
 * WORD_HEADLINE as its tracking type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class NetHotSpotsModel(data: String, lex: LexiconEntry) :
    WordModel<String>(data, lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_NETHOTSPOTS) {
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_HEADLINE
}
