/*
 * Models the CET6 exam section as a DetailCET4Model that differs only in its item type, which
 * selects its status, order and title, and in the buried-point type it reports.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class DetailCET6Model(
    wordEntry: WordEntry,
    data: DictEntry,
    lex: LexiconEntry
) : DetailCET4Model(wordEntry,data,lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_CET6) {
    override val statusBuriedType: BuriedPointType = BuriedPointType.WORD_EXAMCET6
}
