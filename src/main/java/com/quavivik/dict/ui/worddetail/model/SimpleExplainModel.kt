/*
 * Wraps a DictEntry as a WordModel that reports no buried status type, has priority 0 and is
 * always open.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager.WordItemType

/**
 * Open, with an item type parameter, so subclasses can reuse this behaviour under another type;
 * callers that omit it get the simple-explain type.
 */
open class SimpleExplainModel(data:DictEntry, lex: LexiconEntry, itemType: WordItemType = WordItemType.ITEM_TYPE_SIMPLEEXPLAIN) : WordModel<DictEntry>(data, lex, itemType) {
	override val statusBuriedType: BuriedPointType?
		get() {
		return null
	}

	override fun getPriority(): Int {
		return 0
	}
	override val isOpen: Boolean
		get() {
		return true
	}
}
