/*
 * Extensions that pull display text and audio out of a translated sub-entry, plus the language
 * check and the word-menu enable flag used by the selectable views.
 */
package com.quavivik.dict.ui.selectable

import com.quavivik.supermenu.SuperMenuController
import com.quavivik.supermenu.client.TranslateInfo

fun TranslateInfo.DataBean.SubEntriesBean.getPronunciationValue(): String {
    // Returns the first pronounce in list order whose type is in this set, not the first by set
    // order; no match or a null list gives empty text.
    val types = arrayOf(8, 9, 3)
    return if (pronounces == null) {
        ""
    } else {
        pronounces.find { types.contains(it.type) }?.value ?: ""
    }
}

fun TranslateInfo.DataBean.SubEntriesBean.getPronounceAudio(): String {
    val pronounceTypes: Array<Int> = arrayOf(10, 11, 12, 0)
    return if (pronounces == null) {
        ""
    } else {
        // audioUrl filters the list and is the returned string.
        pronounces.find { !pronounceTypes.contains(it.type) && !it.audioUrl.isNullOrEmpty() }?.audioUrl ?: ""
    }
}

/**
 * Each part of speech appends its type, then its definitions, then a tab if anything has been
 * written so far. Types "n." with "a","b" and "v." with "c" give "n.ab\tv.c\t".
 */
fun TranslateInfo.DataBean.SubEntriesBean.getPartOfSpeechText(): String {
    var partOfSpeeches = this.partOfSpeeches ?: return ""
    var result = ""
    for (p in partOfSpeeches) {
        var value = p.typeString ?: ""
        result += value

        val definitions = p.definitions
        if (definitions != null) {
            for (tmp in definitions) {
                var definitionValue = tmp.value ?: ""
                result += definitionValue
            }
        }

        if (result.length > 0) {
            result += "\t"
        }
    }

    return result
}

fun getSupportedLanguages() = listOf("en", "jp", "es", "de", "fr")

/**
 * Whether the word menu supports the given language code.
 */
fun isSupportedLanguage(lang: String?): Boolean {
    return when (lang) {
        "en", "jp", "es", "de", "fr" -> true
        else -> false
    }
}

fun applyLanguage(lang: String?) {
    // Any other code, null included, becomes "unknow", the same value the view checks before
    // enabling the menu.
    val l = if (isSupportedLanguage(lang)) lang else "unknow"
    SuperMenuController.setLang(l)
}

/**
 * Defaults to true. Views copy it into the menu settings when constructed, so a later change
 * reaches only views created afterwards.
 */
private var enabled = true
fun isEnabled() = enabled
fun setEnabled(value: Boolean) {
    enabled = value
}
