/*
 * Converts dictionary lookup responses into data for the word detail screen: pronunciations chosen
 * by lexicon language, numbered detail meanings, a one-line HTML summary, a check that a result
 * belongs to the queried word, WordData records and gender groupings. extractPronounceList picks
 * exactly one private extractor by language and then sorts what it returns. generateDetailMeanings
 * builds each definition line through generateFullValue. Several helpers work in place on the
 * response objects. They sort its lists and copy values and audio URLs into its Pronounce
 * instances, so calling them again sees data that earlier calls already changed.
 */
package com.quavivik.dict.ui.worddetail.model

import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.http.RspModel.Definition
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.FeminineMasccline
import com.quavivik.dict.framework.http.RspModel.Pronounce
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.toSpanned
import com.quavivik.offlineword.WordData
import kotlin.jvm.JvmOverloads

/**
 * 按词库语言提取发音列表
 */
fun WordEntry.extractPronounceList(lexicon: LexiconEntry): List<Pronounce> {

    val resultList: MutableList<Pronounce>
    // Returns an empty list when pronounceDict is null, even for the branches below that read
    // dictEntrys instead.
    val pronouncDict = pronounceDict ?: return ArrayList()
    // targetShortName holds fromShortName and sourceShortName holds toShortName; the branches
    // compare them as named here.
    val targetShortName = lexicon.fromShortName
    val sourceShortName = lexicon.toShortName
    val workLang = lexicon.targetLanguage.shortName
    // The branch order decides the result. An English workLang wins first, then a Korean
    // targetShortName, then a Japanese sourceShortName. Only the last branch reads
    // pronounceDict.pronounces.
    resultList = if (LANG_ENUM.ENGLISH.shortName == workLang) {
        extractEnPronounce(this, targetShortName)
    } else if (LANG_ENUM.KOREAN.shortName == targetShortName) {
        extractKrPronounces(this)
    } else if (LANG_ENUM.JAPANESE.shortName == sourceShortName) {
        extractPUPronounces(this)
    } else {
        pronouncDict.pronounces?.let { extractPronounces(it, targetShortName) }
            ?: ArrayList()
    }

    // The final order comes from Pronounce's own ordering, so the order in which the helpers add
    // items does not reach callers.
    resultList.sort()
    return resultList
}

private fun extractEnPronounce(entry: WordEntry, lang: String): MutableList<Pronounce> {
    val list = ArrayList<Pronounce>()
    var gbDict: DictEntry? = null
    var usDict: DictEntry? = null
    // Entries without pronounces are skipped, so they cannot displace an earlier entry; among the
    // others, the last entry of each dictType wins.
    entry.dictEntrys?.forEach {
        if (it.pronounces.isNullOrEmpty()) return@forEach
        when (it.dictType) {
            1 -> gbDict = it
            0 -> usDict = it
        }
    }

    // lang is the caller's targetShortName, so an English one yields UK/US pronunciations and any
    // other value looks for pinyin.
    if (LANG_ENUM.ENGLISH.shortName == lang) {
        findGBAndUS(gbDict, usDict, list)
    } else {
        findPinyin(gbDict, usDict, list)
    }
    return list
}

private fun findPinyin(gbDict: DictEntry?, usDict: DictEntry?, list: ArrayList<Pronounce>) {
    var pinyin: Pronounce? = null
    var fromSfls = false
    // The last type 3 pronounce with a value wins; fromSfls records whether it came from source 7.
    gbDict?.pronounces?.forEach {
        if (it.type == 3 && !it.value.isNullOrEmpty()) {
            if (it.source == 7) {
                pinyin = it
                fromSfls = true
            } else {
                pinyin = it
                fromSfls = false
            }
        }
    }
    usDict?.let {
        it.pronounces?.forEach { pron ->
            if (pron.type == 3) {
                // This merges into the GB pinyin object itself. A source-7 GB value is only filled
                // when empty, any other GB value is replaced by a non-empty US value, and a
                // non-empty US audioUrl always replaces.
                pinyin?.also { tmp ->
                    if (!pron.value.isNullOrEmpty()) {
                        if (fromSfls) {
                            if (tmp.value.isNullOrEmpty()) {
                                tmp.value = pron.value
                            }
                        } else {
                            tmp.value = pron.value
                        }
                    }
                    if (!pron.audioUrl.isNullOrEmpty()) {
                        tmp.audioUrl = pron.audioUrl
                    }

                } ?: kotlin.run {
                    // With no GB pinyin, the first US type 3 is taken even if its value is empty,
                    // and later US type 3 items merge into it as non-source-7.
                    pinyin = pron
                }

            }
        }

    }
    // Adds at most one pinyin.
    pinyin?.apply {
        list.add(this)
    }
}

private fun findGBAndUS(gbDict: DictEntry?, usDict: DictEntry?, list: ArrayList<Pronounce>) {
    var gbUK: Pronounce? = null
    var gbUS: Pronounce? = null
    val pronounces = gbDict?.pronounces
    // Sorts the entry's own list in place; after sorting, the last usable item of each type wins.
    pronounces?.sort()
    pronounces?.forEach {
        if (it.value.isNullOrEmpty() && it.audioUrl.isNullOrEmpty()) return@forEach
        when (it.type) {
            1 -> gbUK = it
            2 -> gbUS = it
        }
    }
    val usPronounces = usDict?.pronounces
    usPronounces?.sort()
    usPronounces?.forEach {
        if (it.value.isNullOrEmpty() && it.audioUrl.isNullOrEmpty()) return@forEach
        when (it.type) {
            1 -> {
                // For UK, a non-empty US value always overrides, but the US audio is ignored when
                // the GB item has source 7.
                gbUK?.also { target ->
                    if (!it.value.isNullOrEmpty()) {
                        target.value = it.value
                    }
                    if (!it.audioUrl.isNullOrEmpty() && target.source != 7) {
                        target.audioUrl = it.audioUrl
                    }
                } ?: kotlin.run {
                    gbUK = it
                }


            }
            2 -> {
                // A source-7 GB item of type 2 is kept untouched; otherwise the US value and audio
                // override when non-empty.
                gbUS?.also { target ->
                    if (target.source != 7) {
                        if (!it.value.isNullOrEmpty()) {
                            target.value = it.value
                        }
                        if (!it.audioUrl.isNullOrEmpty()) {
                            target.audioUrl = it.audioUrl
                        }

                    }

                } ?: kotlin.run {
                    gbUS = it
                }

            }
        }
    }

    // Adds US before UK, though extractPronounceList re-sorts the result.
    gbUS?.apply { list.add(this) }
    gbUK?.apply { list.add(this) }
}

private fun extractKrPronounces(entry: WordEntry): MutableList<Pronounce> {
    val list = ArrayList<Pronounce>()
    var pPronounce: Pronounce? = null
    entry.dictEntrys?.forEach {
        // Only dictType 0 and 1 entries contribute.
        if (it.dictType != 0 && it.dictType != 1) return@forEach
        if (it.pronounces.isNullOrEmpty()) return@forEach
        it.pronounces?.forEach { pron ->

            when (pron.type) {
                // Example: type 7 items with sources 3, 5, 6, 6 in order keep source 3, ignore 5,
                // switch to the first 6 and ignore the second 6.
                7 -> {
                    if (pron.value.isNullOrEmpty() && pron.audioUrl.isNullOrEmpty()) return@forEach
                    // 已选中来源为 6 的发音时不再替换，否则只由来源为 6 的发音替换
                    if (pPronounce != null) {
                        if (pPronounce?.source == 6) return@forEach
                        else if (pron.source != 6) return@forEach
                    }
                    pPronounce = pron
                }
                12 -> {
                    // Every type 12 item with a value is kept, duplicates included.
                    if (!pron.value.isNullOrEmpty()) list.add(pron)
                }
            }
        }
    }
    pPronounce?.apply {
        list.add(this)
    }
    return list
}

/**
 *  取第一个有效的发音
 */
private fun extractPUPronounces(entry: WordEntry): MutableList<Pronounce> {
    val list = ArrayList<Pronounce>()
    val dictEntrys = entry.dictEntrys?.takeIf { it.isNotEmpty() } ?: return list
    // Sorts the response's own list in place, so the first usable pronounce depends on DictEntry
    // ordering.
    java.util.Collections.sort(dictEntrys)
    dictEntrys.forEach {
        when (it.dictType) {
            0, 1, 16 -> {
                if (it.pronounces.isNullOrEmpty()) return@forEach
                it.pronounces?.forEach { code ->
                    if (code.value.isNullOrEmpty() && code.audioUrl.isNullOrEmpty()) return@forEach
                    list.add(code)
                    // This is a return from the whole function, so the list holds at most one
                    // pronounce.
                    return list
                }
            }
            else -> {
            }
        }
    }

    return list
}

private fun extractPronounces(pronouncList: List<Pronounce>, targetShortName: String): MutableList<Pronounce> {
    val list = ArrayList<Pronounce>()
    pronouncList.forEach {
        if (it.value.isNullOrEmpty() && it.audioUrl.isNullOrEmpty()) return@forEach
        // The first usable item of each type wins; later ones of the same type are dropped even if
        // they carry different data.
        if (list.any { p -> p.type == it.type }) return@forEach //type相同且已经添加 跳过
        // Each type is kept only when targetShortName matches its language; any other type is
        // dropped.
        val added = when (it.type) {
            3 -> LANG_ENUM.CHINESE.shortName == targetShortName
            4 -> LANG_ENUM.SPANISH.shortName == targetShortName
            5 -> LANG_ENUM.GERMANY.shortName == targetShortName
            6 -> LANG_ENUM.FRENCH.shortName == targetShortName
            7, 12 ->
                LANG_ENUM.KOREAN.shortName == targetShortName
            8, 9, 10, 11 -> {
                LANG_ENUM.JAPANESE.shortName == targetShortName
            }
            else -> false
        }
        if (added) {
            list.add(it)
        }
    }
    return list

}

/**
 * 生成释义
 */
fun WordEntry.generateDetailMeanings(lexicon: LexiconEntry): String {
    // Returns an empty string when there are no parts of speech.
    val partOfSpeech = getDict(1)?.partOfSpeeches
    if (partOfSpeech.isNullOrEmpty())
        return ""
    val builder = StringBuilder()
    partOfSpeech.forEach {
        val definitions = it.definitions
        if (definitions.isNullOrEmpty()) return@forEach

        // The counter restarts for each part of speech and advances even when fullValue is empty.
        // If a second definition is blank, the lines read "1." then "3.".
        var counter = 0
        definitions.forEach { definition ->
            counter++
            val fullValue = definition.generateFullValue(lexicon.isReversed)
            if (fullValue.isNotEmpty()) {
                builder.append("$counter.")
                builder.append(fullValue)
                builder.append("\n")
            }
            // Only the first collins_lbcoll tag is used, and its value fills the string resource's
            // format placeholder.
            val collocation = definition.tags?.firstOrNull { t -> "collins_lbcoll" == t.type }
            val collFormat = AppApplication.appContext.getString(R.string.word_detail_collocation)
            val collCnt = collocation?.value
                    ?.let { collType ->
                        collFormat.format(collType)
                    }
                    ?: ""

            if (collCnt.isNotEmpty()) {
                builder.append(collCnt)
                builder.append("\n")
            }

            val sentences = definition.sentences ?: ArrayList()
            sentences.forEach { sents ->

                val origin = sents.origin?.trim() ?: return@forEach
                val translate = sents.translate?.trim() ?: return@forEach
                builder.append(origin)
                builder.append("\n")
                builder.append(translate)
                builder.append("\n")
            }
        }
    }

    return builder.toString()
}

/**
 * 拼接释义与标签（领域、地区、杂项、外部标签等）
 */
fun Definition.generateFullValue(isReversed: Boolean): String {
    // Tags only add prefixes and suffixes; a null value leaves just the tag text.
    var value = this.value?.trim() ?: ""
    var tag = ""
    var sflsEtymoLogy = ""
    var builder = StringBuilder()
    val tags = this.tags ?: ArrayList()
    if (tags.isNotEmpty()) {
        // Sorts the definition's tag list in place. For Area, etymology and tag types the last one
        // after sorting wins, so this order decides which value is shown.
        java.util.Collections.sort(tags)
        //存放领域
        val fieldBuilder = StringBuilder("【")
        //存放外部引用条件
        val conditionBuilder = StringBuilder("&#60;")
        //存放杂项内容
        var miscCount = 0
        tags.forEach {
            val type = it.type?.trim() ?: return@forEach
            // Separators and brackets are removed from values so they cannot clash with the 【】 and
            // &#60;&#62; wrappers built here.
            val tagValue = (it.value ?: return@forEach).replace(";", ",")
                    .replace("【", "").replace("】", "").replace("<", "").replace(">", "")
            // Geo and register values share one angle-bracket group, joined by commas.
            if ("collins_lbgeo" == type || "collins_lbregister" == type) {
                if (conditionBuilder.toString() != "&#60;") {
                    conditionBuilder.append(",")
                }
                conditionBuilder.append(tagValue)
            } else if ("collins_lbsubjfld" == type) { // < SUBJFLD：化工 >
                if (fieldBuilder.toString() != "【") fieldBuilder.append(",")
                fieldBuilder.append(tagValue)
            } else if ("collins_lbmisc" == type) {
                // Misc values are prepended, so they appear in reverse. For A then B, the builder
                // goes "A  " then "B；A  ".
                if (miscCount == 0) {
                    builder.insert(0, "  ")
                } else {
                    builder.insert(0, "；")
                }
                builder.insert(0, tagValue)
                miscCount += 1
            } else if ("Area" == type) {
                // An Area tag replaces everything gathered so far in builder; misc tags after it
                // are prepended to it.
                builder = StringBuilder("&#60;$tagValue&#62;")
            } else if ("Sflep_DefinitionExt" == type) {
                sflsEtymoLogy = tagValue
            } else if ("Sflep_DefinitionTag" == type || "PUPress_Register" == type) {
                tag = "  &#60;$tagValue&#62;"
            }
        }
        // The field group always comes before the condition group, whatever the tag order.
        if (fieldBuilder.toString() != "【") {
            builder.append(fieldBuilder.append("】"))
        }

        if (conditionBuilder.toString() != "&#60;") {
            builder.append(conditionBuilder.append("&#62;"))
        }
    }
    // Example: value "acid" with subject field "chem" and geo "US", not reversed, gives
    // "【chem】&#60;US&#62;  acid". Reversed, it gives "acid  【chem】&#60;US&#62;".
    if (builder.isNotEmpty()) {
        if (isReversed) {
            value = "$value  $builder"
        } else {
            value = "$builder  $value"
        }

    }
    // Etymology goes first, on its own line via <br>; the register tag goes at the very end.
    if (sflsEtymoLogy.isNotEmpty()) {
        value = "$sflsEtymoLogy<br>$value"
    }

    if (tag.isNotEmpty()) {
        value += tag
    }
    return value
}

/**
 * 生成简要释义
 */
fun WordEntryResultDict.generateSimpleMeanings(): CharSequence {

    val builder = StringBuilder()

    // Languages are lowercased before they are compared with shortName values; a missing one
    // yields "".
    val fromLang: String = this.fromLang?.lowercase() ?: return ""
    val toLang: String = this.toLang?.lowercase() ?: return ""

    val entries = wordEntries?.takeIf { it.isNotEmpty() }
            ?: return ""

    // A summary is skipped when there are several entries for a supported language pair.
    if (entries.size > 1 && LexiconLoader.isSupportedLangPair(fromLang, toLang)) {
        return ""
    }
    val dict = entries.first().getDict(0, 1) ?: return ""

    val partOfSpeech = dict.partOfSpeeches
    if (partOfSpeech.isNullOrEmpty()) {
        return ""
    }
    // This flag is true when Japanese or Korean is on either side, and it switches to "(n)"
    // numbering.
    val isJa = LANG_ENUM.JAPANESE.shortName == fromLang ||
            LANG_ENUM.JAPANESE.shortName == toLang || LANG_ENUM.KOREAN.shortName == fromLang ||
            LANG_ENUM.KOREAN.shortName == toLang
    var posIndex = 0
    partOfSpeech.forEach {
        val posTypeString = it.typeString ?: ""
        val definitions = it.definitions?.takeIf { d -> d.isNotEmpty() } ?: return@forEach
        // Parts of speech after the first are separated by four &nbsp;.
        if (posIndex != 0) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;")
        }
        if (posTypeString.isNotEmpty()) {
            builder.append(posTypeString)
            builder.append("&nbsp;")
        }
        var index = 0
        definitions.forEach { definition ->

            val value = definition.value?.takeIf { d -> d.isNotEmpty() } ?: return@forEach
            if (index != 0) {
                builder.append("&nbsp;&nbsp;")
            }

            // numbering checks definitions.size, so it counts skipped ones too: one valid and one
            // empty definition still gives "(1)". Non-first definitions in other languages get two
            // extra &nbsp;, four in all.
            if (isJa) {
                if (definitions.size > 1) {
                    builder.append("(${(index + 1)})")
                }
            } else if (0 != index) {
                builder.append("&nbsp;&nbsp;")
            }

            builder.append(value)
            index++
        }

        ++posIndex
    }
    // Any img tag in the HTML is drawn with the blank drawable.
    return builder.toString().toSpanned(android.text.Html.ImageGetter {
        AppApplication.appContext.getDrawableCompat(R.drawable.blank)
    }, null)
}

/**
 * 判断结果是否对应当前查询的词
 */

fun WordEntryResultDict.isCurrentWord(word: String): Boolean {
    val wordEntries = this.wordEntries
    // With no entries, any network content counts as a match.
    if (wordEntries.isNullOrEmpty()) {
        val content = networkEntry?.content
        return !content.isNullOrEmpty()
    }
    val headword = wordEntries.firstOrNull()?.headword ?: ""
    // The headword must match exactly, including case.
    if (headword.isNotEmpty() && headword == word) return true
    wordEntries.forEach {
        val dictEntries = it.dictEntrys ?: return@forEach
        dictEntries.forEach { dictEntry ->
            val (type, _, _, _, pronounces, inflections) = dictEntry
            // Inflections are checked only in type 1 dict entries of a word entry that also has
            // dict 0.
            if (type == 1 && it.hasDict(0) && inflections != null) {
                inflections.forEach { inflection ->
                    if (word == inflection.value) {
                        return true
                    }
                }
            }
            // Moves on to the next dict entry; the returns above exit the whole function.
            if (pronounces == null) return@forEach
            pronounces.forEach { pronounce ->
                if (pronounce.value != null && pronounce.value == word) {
                    return true
                }
            }

        }
    }
    return false
}

@JvmOverloads
fun newWordData(id: Long, word: String, explan: String = "", content: String = "", sound: String? = "",
                type: Int = 0, kana: String = "", ipa: String = "", time1: Long = 0,
                time2: Long = 0, time3: Long = 0, status: Int = 0, level: Int = 0,
                data1: String = "", data2: String = "", data3: String = "",
                data4: String = "", data5: String = ""): WordData {
    // WordData receives these arguments by position in a different order: type comes after time3,
    // and kana and ipa come before the times.
    return WordData(id, word, explan, content, sound, kana,
            ipa, time1, time2, time3, type, status,
            level, data1, data2, data3, data4, data5)
}

fun extractFeminines(dictEntries: List<DictEntry>): HashMap<String, MutableList<FeminineMasccline>> {
    var feminineList: MutableList<FeminineMasccline>
    val genderList = HashMap<String, MutableList<FeminineMasccline>>()
    if (dictEntries.isEmpty()) {
        return genderList
    }
    dictEntries.forEach { dictEntry ->
        val feminineMasccline = dictEntry.feminineMasccline ?: return@forEach
        // The key is "Feminine" when typeCode equals it, ignoring case. Every other case,
        // including a null typeCode, goes to "NOT_Feminine".
        val key = if ("Feminine".equals(feminineMasccline.typeCode ?: "", true)) "Feminine"
        else "NOT_Feminine"
        // A key's list is created on first use, so the map holds only keys with at least one item.
        feminineList = genderList[key] ?: ArrayList()
        genderList[key] = feminineList
        feminineList.add(feminineMasccline)
    }
    return genderList
}
