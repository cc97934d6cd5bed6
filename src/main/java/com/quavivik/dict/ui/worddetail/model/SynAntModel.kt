/*
 * Wraps a list of related words as a WordModel whose item type and title depend on the lexicon's
 * target language: Japanese targets become extension words, and all others become synonyms and
 * antonyms.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.RelatedWord
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager.WordItemType
import com.quavivik.dict.utils.LANG_ENUM

class SynAntModel(data: List<RelatedWord>, lex: LexiconEntry) : WordModel<List<RelatedWord>>(data, lex, WordItemType.ITEM_TYPE_SYNANT) {

	/**
	 * Fixed once at construction by comparing short names, then read by itemType and title on
	 * every access.
	 */
	private val isJapanese = LANG_ENUM.JAPANESE.shortName == lex.targetLanguage.shortName

	override val statusBuriedType: BuriedPointType
		get() {
		return BuriedPointType.WORD_MOREWORD
	}

	// Japanese lexicons show extension words instead of synonyms/antonyms
	override val itemType: WordItemType
		get() {
		// The superclass is constructed with ITEM_TYPE_SYNANT, but this getter replaces that type
		// for Japanese lexicons.
		return if(isJapanese) WordItemType.ITEM_TYPE_EXTENSIONWORDS else WordItemType.ITEM_TYPE_SYNANT
	}

	override val title: String
		get() {
		// Looked up from the application context on every access, not cached.
		return AppApplication.sApplicationContext.getString(if(isJapanese) R.string.word_entry_extensionWords else R.string.word_entry_synAnt)
	}
}
