/*
 * Holds a Gson-parsed dictionary lookup response and builds reduced views of it. The no-argument
 * generateSingleEntryResult() picks the first word entry's DictEntry and pronunciation data. The
 * overload then wraps a copy of that first entry, holding only the chosen DictEntry, in a new
 * result.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class WordEntryResultDict(
    @SerializedName("types")
    var types : Int = 0,
    @SerializedName("fromLang")
    var fromLang : String? = null,
    @SerializedName("toLang")
    var toLang : String? = null,
    @SerializedName("wordEntries")
    var wordEntries : List<WordEntry>? = null,
    @SerializedName("sentences")
    var sentences : List<Sentence>? = null,
    @SerializedName("suggestions")
    var suggestions : List<Suggestion>? = null,
    @SerializedName("networkEntry")
    var networkEntry : NetworkEntry? = null
    ) : Parcelable
{

    /**
     * 用第一个词条的释义生成一个只有一个词条的 WordEntryResultDict 对象，
     * 缺少释义或发音释义时返回 null
     */
    fun generateSingleEntryResult(): WordEntryResultDict?
    {
        val dictEntry = wordEntries?.firstOrNull()?.getDict(0, 1, 16)
        val pronounceEntry = wordEntries?.firstOrNull()?.pronounceDict
        if (pronounceEntry != null && dictEntry != null)
        {
            // Both branches copy the pronunciations when pronounces is null or empty, so non-empty
            // ones are kept. This writes into the DictEntry object returned by getDict.
            if(dictEntry.pronounces != null)
            {
                if(dictEntry.pronounces.isNullOrEmpty())
                    dictEntry.pronounces = pronounceEntry.pronounces
            }
            else
                dictEntry.pronounces = pronounceEntry.pronounces


            return generateSingleEntryResult(dictEntry)
        }
        return null
    }

    /**
     * 用给定的释义生成一个只有一个词条的 WordEntryResultDict 对象，
     * 日语或中文有多个词条时返回 null
     */
    fun generateSingleEntryResult(dictEntry: DictEntry): WordEntryResultDict?
    {
        if(wordEntries != null)
        {
            // Several entries with fromLang "jp" or "cn", in any case, give null, while other
            // languages keep only the first entry.
            if(wordEntries!!.size > 1
                && (("jp".equals(fromLang, true) || "cn".equals(fromLang, true))) )
            {
                return null
            }
            else if(dictEntry.partOfSpeeches != null)
            {
                var wordEntry = wordEntries?.firstOrNull()
                if(wordEntry != null) {
                    // Only the legacy id, id and headword are passed on. The copy, not the stored
                    // WordEntry, gets the one-item dictEntrys list.
                    val copyWordEntry = WordEntry(wordEntry.wordLegacyId, wordEntry.wordId, wordEntry.headword)
                    copyWordEntry.dictEntrys = arrayListOf(dictEntry)
                    // In the new result, sentences, suggestions and networkEntry stay null.
                    return WordEntryResultDict(types, fromLang, toLang).apply {
                        wordEntries = arrayListOf(copyWordEntry)
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取 WordEntryResultDict 的副本，其中 wordEntries 为空列表
     */
    fun getCopyWithoutWordEntries(): WordEntryResultDict
    {
        // copy() is shallow, so sentences, suggestions and networkEntry are shared with this
        // object.
        return copy(wordEntries = arrayListOf())
    }

    /**
     * 获取第一个词条的 wordExt，如果此对象有多个词条信息，返回 null
     */
    fun getWordExt(): String?
    {
        // Null wordEntries counts as zero entries, and the safe calls below then return null.
        if((wordEntries?.size ?: 0) > 1)
            return null
        return wordEntries?.firstOrNull()?.wordExt
    }
}
