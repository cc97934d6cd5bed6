/*
 * Holds one dictionary lookup result that Gson fills from JSON, which can also be passed between
 * Android components as a Parcelable. The getters pick a single DictEntry out of dictEntrys by
 * dictType, and the pronunciation getters build on pronounceDict. simpleDetail builds on getDict.
 * The companion turns redirectionType strings into localized labels and rebuilds instances from a
 * Parcel. The reads in CREATOR must stay in exactly the same order as the writes in writeToParcel.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import kotlinx.parcelize.parcelableCreator

data class WordEntry(
    @SerializedName("wordLegacyId")
    var wordLegacyId: Int = 0,
    @SerializedName("wordId")
    var wordId: String? = null,
    @SerializedName("headword")
    var headword: String = "",
    @SerializedName("redirectionType")
    var redirectionType: String? = null,
    @SerializedName("frequency")
    var frequency: Int = 0,
    @SerializedName("dictEntrys")
    var dictEntrys: List<DictEntry>? = null,
    @SerializedName("recommendUrls")
    var recommendUrls: List<RelatedLinkV1>? = null,
    @SerializedName("source")
    var source: Int = 0,
    @SerializedName("wordSplits")
    var wordSplits: List<WordSplit>? = null,
    @SerializedName("mnemonics")
    var mnemonics: List<Mnemonic>? = null,
    @SerializedName("derivatives")
    var derivatives: List<Derivative>? = null
) : Parcelable {
    companion object {
        /**
         * These are the redirectionType values that convertRedirectionType knows; any other string
         * maps to an empty label.
         */
        const val REDIRECTION_TYPE_COMPARATIVE = "Comparative"
        const val REDIRECTION_TYPE_SUPERLATIVE = "Superlative"
        const val REDIRECTION_TYPE_ADJECTIVE = "Adjective"
        const val REDIRECTION_TYPE_ADVERB = "Adverb"
        const val REDIRECTION_TYPE_NOUN = "Noun"
        const val REDIRECTION_TYPE_SINGULAR = "Singular"
        const val REDIRECTION_TYPE_PLURAL = "Plural"
        const val REDIRECTION_TYPE_VERB = "Verb"
        const val REDIRECTION_TYPE_PRESENTPARTICIPE = "PresentParticiple"
        const val REDIRECTION_TYPE_PASTPARTICIPLE = "PastParticiple"
        const val REDIRECTION_TYPE_BASEFORM = "BaseForm"
        const val REDIRECTION_TYPE_THIRDPERSONSINGULARPRESENT = "ThirdPersonSingularPresent"
        const val REDIRECTION_TYPE_PASTTENCE = "PastTense"

        @JvmStatic
        fun convertRedirectionType(type: String): String {
            // Reads strings through the application context, so AppApplication.appContext must
            // already be set when this is called.
            val application = AppApplication.appContext
            val resources = application.resources
            return when (type) {
                REDIRECTION_TYPE_COMPARATIVE ->
                    resources.getString(R.string.word_entry_redirect_comparative)
                REDIRECTION_TYPE_SUPERLATIVE ->
                    resources.getString(R.string.word_entry_redirect_superlative)
                REDIRECTION_TYPE_ADJECTIVE -> resources.getString(R.string.word_entry_redirect_adjective)
                REDIRECTION_TYPE_ADVERB -> resources.getString(R.string.word_entry_redirect_adverb)
                REDIRECTION_TYPE_NOUN -> resources.getString(R.string.word_entry_redirect_noun)

                REDIRECTION_TYPE_SINGULAR -> resources.getString(R.string.word_entry_redirect_singular)

                REDIRECTION_TYPE_PLURAL -> resources.getString(R.string.word_entry_redirect_plural)

                REDIRECTION_TYPE_VERB -> resources.getString(R.string.word_entry_redirect_verb)

                REDIRECTION_TYPE_PRESENTPARTICIPE ->
                    resources.getString(R.string.word_entry_redirect_presentparticiple)
                REDIRECTION_TYPE_PASTPARTICIPLE ->
                    resources.getString(R.string.word_entry_redirect_pastparticiple)
                REDIRECTION_TYPE_BASEFORM ->
                    resources.getString(R.string.word_entry_redirect_baseform)
                REDIRECTION_TYPE_THIRDPERSONSINGULARPRESENT ->
                    resources.getString(R.string.word_entry_redirect_thirdPersonSingularPresent)
                REDIRECTION_TYPE_PASTTENCE -> resources.getString(R.string.word_entry_redirect_pasttence)
                else -> ""
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<WordEntry> = object : Parcelable.Creator<WordEntry> {
            // Reads fields in the same order writeToParcel writes them. Each list is stored as a
            // presence flag (0 means null), then a size, then the items, so the flag is read first
            // and the size only when the flag is nonzero.
            override fun createFromParcel(parcel: Parcel): WordEntry {
                var wordLegacyId = parcel.readInt()
                var wordId = parcel.readString()
                // writeToParcel always writes the non-null headword, so the assertion holds for
                // parcels it produced.
                var headword = parcel.readString()!!
                var redirectionType = parcel.readString()
                var frequency = parcel.readInt()
                var dictEntrys: List<DictEntry>? = null
                var length = parcel.readInt()
                // A non-null empty list was written as 1 then 0, so it comes back as an empty
                // list, not null; only a null list was written as a single 0.
                if (length != 0) {
                    length = parcel.readInt()
                    dictEntrys = ArrayList(length)
                    for (i in 0 until length) {
                        dictEntrys.add(DictEntry.CREATOR.createFromParcel(parcel))
                    }
                }
                var recommendUrls: List<RelatedLinkV1>? = null
                length = parcel.readInt()
                if (length != 0) {
                    length = parcel.readInt()
                    recommendUrls = ArrayList(length)
                    for (i in 0 until length) {
                        recommendUrls.add(RelatedLinkV1.CREATOR.createFromParcel(parcel))
                    }
                }
                var source = parcel.readInt()
                var wordSplits: List<WordSplit>? = null
                length = parcel.readInt()
                if (length != 0) {
                    length = parcel.readInt()
                    wordSplits = ArrayList(length)
                    for (i in 0 until length) {
                        // WordSplit is rebuilt through the kotlinx.parcelize creator lookup
                        // instead of a CREATOR field reached directly.
                        wordSplits.add(parcelableCreator<WordSplit>().createFromParcel(parcel))
                    }
                }
                var mnemonics: List<Mnemonic>? = null
                length = parcel.readInt()
                if (length != 0) {
                    length = parcel.readInt()
                    mnemonics = ArrayList(length)
                    for (i in 0 until length) {
                        mnemonics.add(Mnemonic.CREATOR.createFromParcel(parcel))
                    }
                }
                var derivatives: List<Derivative>? = null
                length = parcel.readInt()
                if (length != 0) {
                    length = parcel.readInt()
                    derivatives = ArrayList(length)
                    for (i in 0 until length) {
                        derivatives.add(Derivative.CREATOR.createFromParcel(parcel))
                    }
                }
                return WordEntry(
                    wordLegacyId, wordId, headword, redirectionType, frequency, dictEntrys,
                    recommendUrls, source, wordSplits, mnemonics, derivatives
                )
            }

            override fun newArray(size: Int): Array<WordEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Slot i ends up with the last entry whose dictType equals types[i]. The result is the first
     * slot, in argument order, whose partOfSpeeches is non-null, so earlier arguments take
     * priority. For example, getDict(1, 0) returns the type 1 entry when both have partOfSpeeches,
     * and the type 0 entry when type 1 is missing or has none. With no arguments or no dictEntrys
     * it returns null.
     */
    fun getDict(vararg types: Int): DictEntry? {
        val entrys = arrayOfNulls<DictEntry>(types.size)
        dictEntrys?.forEach {
            types.forEachIndexed { i, type ->
                if (it.dictType == type) {
                    entrys[i] = it
                }
            }
        }
        return entrys.find {
            it?.partOfSpeeches != null
        }
    }

    /**
     * Only the first entry of that type is checked; a later duplicate with partOfSpeeches does not
     * count.
     */
    fun hasDict(type: Int): Boolean = dictEntrys?.find { it.dictType == type }?.partOfSpeeches != null

    /**
     * Returns the first entry with dictType 1; simpleEntry below does the same for dictType 0.
     */
    val detailEntry: DictEntry?
        get() = dictEntrys?.find {
            it.dictType == 1
        }

    val simpleEntry: DictEntry?
        get() = dictEntrys?.find { it.dictType == 0 }

    /**
     * The value of the first pronounce of the given type in pronounceDict, or null.
     */
    fun getPronounceStr(type: Int): String? = pronounceDict?.pronounces?.find { it.type == type }?.value

    /**
     * Picks the first entry in the list that apply hands on which has a valid pronunciation and a
     * dictType of 1, 16, 2 or 0. Order within listOf gives no priority; only list position
     * decides. Returns null when dictEntrys is null or nothing qualifies.
     */
    val pronounceDict: DictEntry?
        get() {
            var result: DictEntry? = null
            dictEntrys?.apply {
                sorted()
            }?.find { it.hasValidPronounce && it.dictType in (listOf(1, 16, 2, 0)) }?.let { entry ->
                result = entry
            }
            return result
        }

    val primaryAudio: String?
        get() {
            pronounceDict?.let { entry ->

                entry.pronounces?.find {
                    // The return inside let leaves the getter directly with the first usable audio
                    // URL; reaching the end means none was found.
                    it.isAudioValid() && !it.audioUrl.isNullOrEmpty()
                }?.let { find ->
                    return find.audioUrl
                }
            }
            return null
        }

    val wordExt: String?
        get() {
            pronounceDict?.let { entry ->

                entry.pronounces?.find {
                    // Pronunciations with a null or empty value are skipped before the type test,
                    // so an empty string is never returned.
                    if (it.value.isNullOrEmpty()) {
                        return@find false
                    }
                    // Only pronunciation types 3, 8 and 9 count here; the first match in list
                    // order wins.
                    when (it.type) {
                        3, 8, 9 -> true
                        else -> false
                    }
                }?.let { find ->
                    return find.value
                }
            }
            return null
        }

    /**
     * Returns the dictType 1 entry only when it is simple enough to show as a short version, and
     * null otherwise.
     */
    val simpleDetail: DictEntry?
        get() {
            val fullDict: DictEntry? = getDict(1)

            @Suppress("UseExpressionBody")
            fun DictEntry.hasFullDetail(): Boolean? {
                return fullDict
                    ?.partOfSpeeches?.takeIf { !it.isEmpty() }
                    ?.let { partOfSpeeches ->

                        var result = false // false 代表可以用简版
                        var defCount = 0
                        // Stops at the first part of speech with a non-empty typeString, or with a
                        // definition that has non-null sentences, and sets result to true.
                        // Otherwise it adds up definition counts while scanning.
                        partOfSpeeches.find {
                            when {
                                result -> true

                                !it.typeString.isNullOrEmpty() -> {
                                    result = true
                                    true
                                }

                                !it.definitions.isNullOrEmpty() -> {
                                    defCount += it.definitions!!.size
                                    it.definitions!!.find {
                                        if (it.sentences != null) {
                                            result = true
                                            true
                                        } else {
                                            false
                                        }
                                    } != null
                                }

                                else -> false
                            }
                        }

                        // Example: one part of speech, no typeString, a single definition without
                        // sentences, and a first source other than 7 gives false, so the short
                        // version is allowed. A second definition makes defCount 2 and gives true.
                        result || defCount > 1 || partOfSpeeches.firstOrNull()?.source == 7
                    }
            }
            // Comparing with false keeps the null case (no usable partOfSpeeches) out, so
            // simpleDetail is null then.
            return fullDict?.takeIf { fullDict.hasFullDetail() == false }
        }

    /**
     * Zero reports that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Each list is written as 0 when null, or as 1, then its size, then each item in order;
     * CREATOR relies on this exact layout and field order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(wordLegacyId)
        out.writeString(wordId)
        out.writeString(headword)
        out.writeString(redirectionType)
        out.writeInt(frequency)
        if (dictEntrys == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(dictEntrys!!.size)
            for (entry in dictEntrys!!) {
                entry.writeToParcel(out, flags)
            }
        }
        if (recommendUrls == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(recommendUrls!!.size)
            for (url in recommendUrls!!) {
                url.writeToParcel(out, flags)
            }
        }
        // source sits between recommendUrls and wordSplits, so adding or moving a field needs the
        // same change in createFromParcel.
        out.writeInt(source)
        if (wordSplits == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(wordSplits!!.size)
            for (split in wordSplits!!) {
                split.writeToParcel(out, flags)
            }
        }
        if (mnemonics == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(mnemonics!!.size)
            for (mnemonic in mnemonics!!) {
                mnemonic.writeToParcel(out, flags)
            }
        }
        if (derivatives == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(derivatives!!.size)
            for (derivative in derivatives!!) {
                derivative.writeToParcel(out, flags)
            }
        }
    }

}
