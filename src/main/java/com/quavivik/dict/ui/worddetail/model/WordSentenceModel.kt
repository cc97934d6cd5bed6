/*
 * Base for word-detail models that keep the WordEntry beside their generic data, passing data,
 * lexicon and item type unchanged to WordModel.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager

abstract class WordSentenceModel<DATA>(internal val wordEntry: WordEntry,
                                       data: DATA,
                                       lex: LexiconEntry,
                                       itemType: WordDetailStatusManager.WordItemType) : WordModel<DATA>(data, lex, itemType)
