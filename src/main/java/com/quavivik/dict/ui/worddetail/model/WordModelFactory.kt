/*
 * Turns a word lookup result into the list of section models for the word-detail page and maps
 * each model to the delegate that renders it. parseModelList walks the dictionary entries once and
 * picks models by each entry's dictType. It then adds sections drawn from the word entry and the
 * result, and finally sorts them by the priority the status manager stores. parseMultiModelList
 * splits a result holding several word entries into one WordMultiModel per entry.
 */
package com.quavivik.dict.ui.worddetail.model

import android.content.Context
import android.text.TextUtils
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.Inflection
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.ui.worddetail.delegate.WordDetail
import com.quavivik.dict.ui.worddetail.delegate.WordEntryAnalyze
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDerivative
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDetailCET4
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDetailCET6
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDetailComment
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDetailExplain
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDetailGraduate
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDetailPUPress
import com.quavivik.dict.ui.worddetail.delegate.WordEntryEEComment
import com.quavivik.dict.ui.worddetail.delegate.WordEntryExampleSentence
import com.quavivik.dict.ui.worddetail.delegate.WordEntryExtensionWords
import com.quavivik.dict.ui.worddetail.delegate.WordEntryInflectionWords
import com.quavivik.dict.ui.worddetail.delegate.WordEntryNetHotSpots
import com.quavivik.dict.ui.worddetail.delegate.WordEntryNote
import com.quavivik.dict.ui.worddetail.delegate.WordEntryPhraseDetail
import com.quavivik.dict.ui.worddetail.delegate.WordEntryRootAffix
import com.quavivik.dict.ui.worddetail.delegate.WordEntrySimpleExplain
import com.quavivik.dict.ui.worddetail.delegate.WordEntrySynAnt
import com.quavivik.dict.utils.LANG_ENUM

fun buildDelegateWithModel(context: Context, model: WordModel<*>): WordDetail<*> {
    // Subtypes must be tested before their parent type because the first matching branch wins; any
    // model type not listed throws.
    val detail: WordDetail<*> = when (model) {
        is AnalyzeModel -> WordEntryAnalyze(context, model)
        is DerivativeModel -> WordEntryDerivative(context, model)
        // DetailCET6Model 继承自 DetailCET4Model, 需先判断
        is DetailCET6Model -> WordEntryDetailCET6(context, model)
        is DetailCET4Model -> WordEntryDetailCET4(context, model)
        is DetailCommentModel -> WordEntryDetailComment(context, model)
        is DetailGraduateModel -> WordEntryDetailGraduate(context, model)
        is DetailPUPressModel -> WordEntryDetailPUPress(context, model)
        is EECommentModel -> WordEntryEEComment(context, model)
        is ExampleSentenceModel -> WordEntryExampleSentence(context, model)
        is ExtensionWordsModel -> WordEntryExtensionWords(context, model)
        is InflectionWordsModel -> WordEntryInflectionWords(context, model)
        is NetHotSpotsModel -> WordEntryNetHotSpots(context, model)
        is NoteModel -> WordEntryNote(context, model)
        is PhraseDetailModel -> WordEntryPhraseDetail(context, model)
        is RootAffixModel -> WordEntryRootAffix(context, model)
        is SimpleExplainModel -> if (model is DetailExplainModel) {
            // DetailExplainModel is a SimpleExplainModel, so it is told apart inside this branch.
            WordEntryDetailExplain(context, model)
        } else {
            WordEntrySimpleExplain(context, model)
        }
        is SynAntModel -> WordEntrySynAnt(context, model)
        else -> {
            throw IllegalArgumentException("Unmapped model class!")
        }
    }

    return detail
}

/**
 * 构造对应的模块model
 */
fun parseModelList(dict: WordEntryResultDict?,we:WordEntry,lex:LexiconEntry): List<WordModel<*>> {
    val list = mutableListOf<WordModel<*>>()

    val simpleDetail = we.simpleDetail
    val entries = we.dictEntrys
    // No dictionary entries means no sections at all, even if word splits, derivatives or
    // sentences exist.
    if (entries.isNullOrEmpty()) {
        return list
    }
    (entries as MutableList<DictEntry>).sort()
    // The entry list of we has just been sorted in place by DictEntry's ordering. Entries of types
    // 1 and 16 are collected here, each inserted at the front, so this list holds them in reverse
    // of that order.
    val pupressEntries = ArrayList<DictEntry>()
    // Inside the loop dict is the current entry and hides the dict parameter, which is used again
    // only for example sentences after the loop.
    for (dict in entries) {
        val dictType = dict.dictType
        // Entries without parts of speech add no section, whatever their type.
        if (dict.partOfSpeeches.isNullOrEmpty()) {
            continue
        }
        when (dictType) {
            0 -> {
                list.add(SimpleExplainModel(dict,lex))
            }
            1, 16 -> {
                pupressEntries.add(0, dict)
                // A type 16 entry is still collected for the PUPress list, but when the word has a
                // detail entry it adds nothing else.
                if (dictType == 16 && we.detailEntry != null){
                    continue
                }
                // 变形词汇
                val inflections = java.util.ArrayList<Inflection>()

                dict.inflections?.let {
                    if (it.isNotEmpty()) {
                        for (item in it) {
                            // Keeps inflections with a non-empty value whose typeString differs
                            // from one fixed excluded type.
                            if (!TextUtils.isEmpty(item.value) && "\u6d3b\u7528\u5f62" != item.typeString) {
                                inflections.add(item)
                            }
                        }
                    }
                }
                if (inflections.isNotEmpty())
                    list.add(InflectionWordsModel(inflections,lex))

                // Both language checks use the lexicon's target language.
                val isKorean =
                    (LANG_ENUM.KOREAN.getShortName() == lex.getTargetLanguage().shortName)
                val isJapanese =
                    (LANG_ENUM.JAPANESE.getShortName() == lex.getTargetLanguage().shortName)

                if (dict.partOfSpeeches!!.isNotEmpty()) {
                    // With no simple detail, or for a Japanese or Korean target, a comment or
                    // PUPress model is chosen; otherwise DetailExplainModel.
                    if (simpleDetail == null || isJapanese || isKorean) {
                        // Only the first entry, if it is type 1, gets a comment model. One later
                        // entry adds a single DetailPUPressModel that shares this same list, so
                        // it also sees entries added afterwards.
                        if (pupressEntries.size == 1 && dictType != 16) {
                            list.add(DetailCommentModel(we,dict,lex))
                        } else if (list.none { it is DetailPUPressModel }) {
                            list.add(DetailPUPressModel(we,pupressEntries,lex))
                        }
                    } else {
                        list.add(DetailExplainModel(dict,lex))
                    }
                }

                // Example: a Japanese target with a type 2 group holding words plus any group of
                // source 10 yields ExtensionWordsModel. The same data for another non-Korean
                // target yields SynAntModel. For a Korean target types 2 and 3 never count, so
                // neither is added.
                val relatedWords = dict.relatedWords ?: ArrayList()
                if (relatedWords.isNotEmpty()) {
                    var hasRelated = false
                    var hasOwnSource = false
                    var hasRelatedPhrase = false
                    for (item in relatedWords) {
                        if (item.source == 10) {
                            hasOwnSource = true
                        }
                        val words = item.words ?: ArrayList()
                        when (item.type) {
                            1 -> {
                                if (words.isNotEmpty()) {
                                    hasRelatedPhrase = true
                                }
                            }
                            2, 3 -> {
                                if (words.isNotEmpty() && !isKorean) {
                                    hasRelated = true
                                }
                            }
                        }
                    }
                    if (hasRelated) {
                        if (isJapanese && hasOwnSource) {
                            list.add(ExtensionWordsModel(dict, lex))
                        } else {
                            list.add(SynAntModel(relatedWords,lex))
                        }
                    }
                    // A type 1 group with words adds the phrase section regardless of the
                    // related-word result.
                    if (hasRelatedPhrase) {
                        list.add(PhraseDetailModel(dict,lex))
                    }
                }

                val analyzes = dict.analyzes
                if (analyzes != null && analyzes.isNotEmpty()) {
                    list.add(AnalyzeModel(dict,lex))
                }

                val tags = dict.tags
                // Without tags nothing more is added for this entry; continue only skips the tag
                // step that remains.
                if (tags.isNullOrEmpty()){
                    continue
                }

                var hasExt = false
                // Any one variant, similar, synonym, antonym or eclipsis tag with a value is
                // enough for a single ExtensionWordsModel, while every collins_note tag adds its
                // own NoteModel.
                for (item in tags) {
                    if (item.type == null) {
                        continue
                    }
                    when (item.type) {
                        "Variant1", "Variant2", "Variant3",
                        "Variant4", "Variant5", "Variant6",
                        "Similar", "Synonym" ,"Antonym", "Eclipsis" ->
                            if (!hasExt && !TextUtils.isEmpty(item.value)) {
                                hasExt = true
                            }
                        "collins_note" -> list.add(NoteModel(item,lex))
                    }

                }

                if (hasExt) {
                    list.add(ExtensionWordsModel(dict,lex))
                }

            }
            10 -> {
                var temp = ""
                // Only the first definition of the first part of speech is used; an empty or
                // missing definition adds nothing.
                val definition = dict.partOfSpeeches?.firstOrNull()?.definitions?.firstOrNull()?.value
                if (definition != null) {
                    temp += definition
                }
                if (temp.isNotEmpty()) {
                    list.add(NetHotSpotsModel(temp,lex))
                }
            }
            // Types 8, 12, 13 and 15 each add one model per entry with no further checks; any
            // other type is ignored.
            8 -> {
                list.add(EECommentModel(we,dict, lex))
            }
            12 -> {
                //cet4
                list.add(DetailCET4Model(we,dict,lex))
            }
            13 -> {
                //cet6
                list.add(DetailCET6Model(we,dict,lex))
            }
            15 -> {
                list.add(DetailGraduateModel(we,dict,lex))
            }
        }
    }

    we.recommendUrls?.let {
        if (it.isNotEmpty()) {
            // Only the first type 1 link with non-empty text is kept, because the loop breaks
            // after it, and it becomes a NetHotSpotsModel.
            var url = ""
            for ((linkType, linkText) in it) {
                if (linkText.isNullOrEmpty()) {
                    continue
                }
                if (linkType == 1) {
                    if (!TextUtils.isEmpty(url)) {
                        url += "\n"
                    }
                    url += linkText
                    break
                }
            }
            if (url.isNotEmpty()) {
                list.add(NetHotSpotsModel(url,lex))
            }
        }
    }

    // 词根词缀
    we.wordSplits?.let {
        if (it.isNotEmpty()){
            list.add(RootAffixModel(we,lex))
        }
    }

    // 衍生词汇
    we.derivatives?.let {
        if (it.isNotEmpty()){
            list.add(DerivativeModel(we,lex))
        }
    }

    // 例句
    dict?.sentences?.let {
        // Sentences come from the result dict parameter, not the word entry, and are skipped when
        // it is null.
        if (it.isNotEmpty()){
            list.add(ExampleSentenceModel(we,it,lex))
        }
    }


    // Sorts by WordModel.compareTo, so sections appear in ascending manager order; Kotlin's sort
    // is stable, so equal priorities keep the order they were added in.
    list.sort()

    return list

}

/**
 * Returns an empty list when dict or its word entries are null.
 */
fun parseMultiModelList(dict: WordEntryResultDict?, lexicon: LexiconEntry): List<WordMultiModel> {
    val list = mutableListOf<WordMultiModel>()
  val modes = dict?.wordEntries
  if(modes == null)
      return list
    var hasAudio = false
    for(mode in modes){
        // Entries without wordExt get an empty key.
        val key = mode.wordExt ?: ""
        // Each copy of dict gets exactly this one word entry, so a WordMultiModel sees a
        // single-entry result. If the copy's entry list is not mutable, the add is silently
        // skipped.
        val value =  dict.getCopyWithoutWordEntries()
        (value.wordEntries as? MutableList<WordEntry>)?.add(mode)  // 将多个 重新包装成单个
        val model = WordMultiModel(value,lexicon,key)
        list.add(model)
        if (!hasAudio) {
            hasAudio = model.getInternetAudio().isNotEmpty()
        }
    }
    return list
}
