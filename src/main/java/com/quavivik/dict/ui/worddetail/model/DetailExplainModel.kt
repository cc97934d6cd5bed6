/*
 * Extends SimpleExplainModel for the detail-comment item type. It adds a fixed title and an open
 * flag taken from the shared status manager.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class DetailExplainModel(data: DictEntry, lex: LexiconEntry) :
    SimpleExplainModel(data, lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_DETAILCOMMENT) {
    /**
     * Resolved once from the application context when the model is constructed, not on each read.
     */
    override val title: String =
        AppApplication.appContext.getString(R.string.word_entry_detailComment)
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_DETAIL

    /**
     * Asked of the manager on every access with this itemType and lex, so a status changed
     * elsewhere shows on the next read.
     */
    override val isOpen: Boolean
        get() = manager.getItemStatus(itemType, lex)
}
