/*
 * Turns the first word entry of a dictionary lookup result into a one-line summary, a
 * width-clipped pronunciation title, audio lookups and a saved word record. injectExplain runs
 * during construction and fills typeString and contentString. extractPronounces is only called
 * from clipTitle, so priPronounce stays empty in getWordData until clipTitle has run at least
 * once. The pronunciation fields are mutable state shared by these methods.
 */
package com.quavivik.dict.ui.worddetail.model

import android.text.TextPaint

import com.quavivik.dict.bean.WordPronounce
import com.quavivik.dict.framework.http.RspModel.Definition
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.offlineword.WordData

class WordMultiModel(
        private val result: WordEntryResultDict,
        private val lexicon: LexiconEntry,
        private val wordExt: String
) {
    /**
     * An empty WordEntry stands in when the result has no entries, so later reads need no null
     * check on the entry itself.
     */
    private val wordEntry = result.wordEntries?.firstOrNull() ?: WordEntry()

    private var priPronounce = ""
    private var secPronounce = ""
    private var lastPronounce = ""
    internal var typeString = ""
    internal var contentString = ""
    private val wordPronounce = WordPronounce(wordEntry, wordExt, lexicon)
    /**
     * Property initializers run in declaration order, so typeString and contentString are set to
     * "" before injectExplain writes them; declared above them, simpleText's results would be
     * overwritten.
     */
    private val simpleText: String = injectExplain()

    private fun extractPronounces(data: WordEntry) {
        val pronounces = data.pronounceDict?.pronounces?.takeIf { it.isNotEmpty() } ?: return

        // Type 8 sorts after every type except 8 and 11, and all other pairs sort by ascending
        // type; for example [8, 3, 11] becomes [3, 8, 11].
        pronounces.sortWith { o1, o2 ->
            when {
                o1.type == 8 && o2.type != 11 && o2.type != 8 -> 1
                o2.type == 8 && o1.type != 11 && o1.type != 8 -> -1
                else -> o1.type - o2.type
            }
        }
        LogUtils2.logInfo(this.simpleNameOf(), "savePronounceCache, $pronounces")

        // Later entries overwrite earlier ones, so a type 8 value, sorted last among non-11 types,
        // takes priPronounce when present.
        for (pron in pronounces) {
            if (pron.type == 11) {
                // A type 11 value keeps an empty result and is later appended without brackets.
                lastPronounce = pron.value?.trim() ?: ""
                continue
            }

            // Missing or blank values become "--", so a present type 10 or primary entry never
            // yields an empty pronunciation.
            val p = (pron.value ?: "").trim().ifEmpty { "--" }
            if (pron.type == 10) {
                secPronounce = p
            } else {
                priPronounce = p
            }
        }
    }

    private fun injectExplain(): String {
        // sort() reorders the list held by result in place, so getWordData serializes the sorted
        // order.
        val entries = wordEntry.dictEntrys?.takeIf { it.isNotEmpty() } ?: return ""
        (entries as MutableList<DictEntry>).sort()

        // An entry of dict type 1 is tried first when one exists, then the others in sorted order
        for (de in entries.sortedBy { if (it.dictType == 1) 0 else 1 }) {
            val speechs = de.partOfSpeeches?.takeIf { it.isNotEmpty() } ?: continue
            // Only dict types 0, 1, 2 and 16 can supply the explanation.
            if (1 != de.dictType && 0 != de.dictType &&
                    2 != de.dictType && 16 != de.dictType) {
                continue
            }

            var definitions: List<Definition>
            var find = false
            // Only the first part of speech with definitions is tried per entry; if it renders
            // nothing the loop moves on to the next dict entry.
            for (s in speechs) {
                if (!s.definitions.isNullOrEmpty()) {
                    typeString = s.typeString ?: ""
                    definitions = s.definitions?.takeIf { it.isNotEmpty() } ?: break
                    contentString = renderBuilder(definitions)
                    if (!typeString.isEmpty() || contentString.isNotEmpty()) {
                        find = true
                    }
                    break
                }
            }
            if (find) {
                // For example, "n." and "1. apple" give "n. 1. apple".
                return typeString + " " + contentString
            }
        }
        return ""
    }

    /**
     * Uses the first definition with a non-empty value; tags with a blank type or value are
     * skipped, and for example subjfld "law" with geo "UK" gives "【law】<UK>".
     */
    private fun renderBuilder(definitions: List<Definition>): String {
        val result = StringBuilder("1. ")
        val definition = definitions.firstOrNull {
            !it.value.isNullOrEmpty()
        } ?: return ""

        val value = definition.value
        val tags = definition.tags ?: emptyList()
        var tagExplain: String

        var misc = ""
        var regionStr = "<"
        var subjFld = "【"
        if (tags.isNotEmpty()) {
            for (i in tags.indices) {
                val tag = tags[i].type?.trim() ?: ""
                var tagValue = tags[i].value?.trim() ?: ""
                if (tag.isEmpty() || tagValue.isEmpty()) {
                    continue
                }
                // Semicolons become commas and square brackets are stripped, so values cannot
                // clash with the separators or the 【】 wrapper.
                tagValue = tagValue.replace(";", ",").replace("【", "").replace("】", "")
                when (tag) {
                    "collins_lbregister", "collins_lbgeo" -> {
                        // Comparing with the opening marker tells whether a value was already
                        // added, so commas fall only between values.
                        if (regionStr != "<") {
                            regionStr += ","
                        }
                        regionStr += tagValue
                    }
                    "collins_lbsubjfld" -> {
                        if (subjFld != "【") {
                            subjFld += ","
                        }
                        subjFld += tagValue
                    }
                    "collins_lbmisc" -> {
                        // Each misc value is prepended; index 0 "a" then index 2 "b" gives "b；a
                        // ".
                        misc = if (i == 0) {
                            tagValue + "  $misc"
                        } else {
                            tagValue + "；$misc"
                        }
                    }
                }
            }
            tagExplain = misc
            if (subjFld != "【") {
                tagExplain += "$subjFld】"
            }
            if (regionStr != "<") {
                tagExplain += "$regionStr>"
            }
        } else {
            tagExplain = ""
        }

        // For a Chinese source language tags come before the value; otherwise after it, leaving
        // two trailing spaces when there are no tags.
        if (tagExplain.isNotEmpty() && LANG_ENUM.CHINESE.shortName == lexicon.fromShortName) {
            result.append(tagExplain).append("  ").append(value)
        } else {
            result.append(value).append("  ").append(tagExplain)
        }
        return result.toString()
    }

    /**
     * Builds "headword [sec][pri]last"; if too wide, drops the secondary pronunciation, then
     * truncates the primary one.
     */
    internal fun clipTitle(paint: TextPaint, titleWidth: Int): String {
        extractPronounces(wordEntry)

        val titleBuilder = StringBuilder("${wordEntry.headword} ")
        // Without a primary pronunciation, wordExt in brackets is the fallback.
        val priPro = if (priPronounce.isNotEmpty()) "[$priPronounce]" else if (wordExt.isEmpty())
            ""
        else
            "[$wordExt]"
        val secPro = if (secPronounce.isEmpty()) "" else "[$secPronounce]"

        val result = titleBuilder.append("$secPro$priPro$lastPronounce").toString()
        val titleStringWidth = paint.measureText(result)
        if (titleStringWidth <= titleWidth) {
            return result
        }

        if (!secPro.isEmpty()) {
            val resultNew = "${wordEntry.headword} $priPro$lastPronounce"
            val titleNewStringWidth = paint.measureText(resultNew)
            if (titleNewStringWidth <= titleWidth) {
                return resultNew
            }
        }
        // The reserved width covers the ellipsis, a closing bracket the cut may remove, and
        // lastPronounce.
        val defaultWidth = paint.measureText("...]$lastPronounce")

        val cutWidth = titleWidth - defaultWidth.toInt()

        titleBuilder.setLength(0)
        titleBuilder.append("${wordEntry.headword} ")

        // Width is measured before each append, so the last character added can overshoot cutWidth
        // by its own width.
        for (c in priPro) {
            val t = paint.measureText(titleBuilder.toString())
            if (t < cutWidth) {
                titleBuilder.append(c)
            } else {
                break
            }
        }
        return titleBuilder.append("...]$lastPronounce").toString()
    }

    internal fun getAudioInfo(): WordPronounce.AudioInfo? {
        // Returns null when there are no local pronunciations.
        return wordPronounce.localPronounces.firstOrNull()?.audioInfo
    }

    internal fun getInternetAudio(): String {
        return wordPronounce.primaryAudio
    }

    internal fun getWordData(): WordData {
        val key = wordEntry.headword
        val json = JsonUtils.toJson(result)
        return newWordData(0L, key, "", json, priPronounce)
    }
}
