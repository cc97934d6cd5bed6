/*
 * Wraps Tags response data and a lexicon entry as a WordModel of the note item type, with status
 * reported under the WORD_NOTES buried point.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Tags
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager.WordItemType

class NoteModel(data: Tags, lex: LexiconEntry) : WordModel<Tags>(data, lex, WordItemType.ITEM_TYPE_NOTE) {
    override val statusBuriedType: BuriedPointType
    	get() {
        return BuriedPointType.WORD_NOTES
    }
}
