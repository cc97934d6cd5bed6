/*
 * Pairs the looked-up WordEntry with a list of Sentence values as a WordSentenceModel of the
 * example-sentence item type.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Sentence
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

class ExampleSentenceModel(wordEntry: WordEntry, data: List<Sentence>, lex: LexiconEntry) :
    WordSentenceModel<List<Sentence>>(wordEntry, data, lex, WordDetailStatusManager.WordItemType.ITEM_TYPE_EXAMPLESENTENCE) {
    /**
     * The getter returns this constant on each read. The list is passed on as given, including
     * when it is empty.
     */
    override val statusBuriedType: BuriedPointType
        get() = BuriedPointType.WORD_MORESENTENCE
}
