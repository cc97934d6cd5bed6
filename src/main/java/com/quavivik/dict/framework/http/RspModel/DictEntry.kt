/*
 * DictEntry holds one dictionary entry parsed from JSON through Gson's SerializedName keys, and it
 * can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel share one layout: dictType, fromLang and toLang come first, then each
 * list as a presence flag, a size and the elements, and feminineMasccline as a flag and a body.
 * Both sides must keep that order in step. The firstExplain and hasValidPronounce properties are
 * computed from the lists each time they are read, and compareTo orders entries by dictType.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 词信息
 */
data class DictEntry(
        @SerializedName("dictType")
        var dictType: Int = 0 // 词典类型

        , @SerializedName("fromLang")
        var fromLang: String? = null // 源语言

        , @SerializedName("toLang")
        var toLang: String? = null // 目标语言

        //单词解释
        , @SerializedName("partOfSpeeches")
        var partOfSpeeches: MutableList<PartOfSpeech>? = null

        // 发音
        , @SerializedName("pronounces")
        var pronounces: MutableList<Pronounce>? = null

        // 变形
        , @SerializedName("inflections")
        var inflections: MutableList<Inflection>? = null

        // 相关
        , @SerializedName("relatedWords")
        var relatedWords: MutableList<RelatedWord>? = null

        , @SerializedName("analyzes")
        var analyzes: MutableList<Analyze>? = null

        , @SerializedName("feminineMasccline")
        var feminineMasccline: FeminineMasccline? = null

        // 标签
        , @SerializedName("tags")
        var tags: MutableList<Tags>? = null


) : Parcelable, Comparable<DictEntry> {

    /**
     * compareTo tests the literals 0 and 16, which equal DICT_TYPE_SIMPLE_EXPLAIN and
     * DICT_TYPE_PUPRESS, so changing those constants does not change the sort order.
     */
    companion object {
        const val DICT_TYPE_CET4 = 12

        const val DICT_TYPE_CET6 = 13

        const val DICT_TYPE_PUPRESS = 16//人教版词义

        const val DICT_TYPE_SIMPLE_EXPLAIN = 0

        const val DICT_TYPE_DETAIL_EXPLAIN = 1

        const val DICT_TYPE_NETHOT = 10

        const val DICT_TYPE_DETAIL_COLLINS = 2

        const val DICT_TYPE_GRADUATE = 15

        const val DICT_TYPE_EE_EXPLAIN = 8

        const val SOURCE_NONE = 0
        const val SOURCE_OLDDICT = 1
        const val SOURCE_DICT = 2
        const val SOURCE_CICHANG = 3
        const val SOURCE_COLLINS = 4
        const val SOURCE_OALD = 5
        const val SOURCE_HEILONGJIANGKNPH = 6
        const val SOURCE_COLLINSV1 = 7
        const val SOURCE_RIHANSHUANGJIE = 10// 日汉
        const val SOURCE_PAT = 11
        const val SOURCE_PUPRESS = 12//人教版词义

        /**
         * JvmField exposes CREATOR as a static Java field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DictEntry> = object : Parcelable.Creator<DictEntry> {
            override fun createFromParcel(source: Parcel): DictEntry {
                // Constructor arguments are evaluated left to right, so the reads happen in
                // exactly the order writeToParcel writes. Any mismatch shifts every later read
                // onto the wrong bytes.
                return DictEntry(source.readInt(), source.readString()
                        , source.readString()
                        , run {
                    // A flag of 0 means the list was null. Any other value means a size and that
                    // many elements follow. An empty list is written as flag 1 and size 0, so it
                    // comes back as an empty list, not null.
                    if (0 != source.readInt()) {
                        val size = source.readInt()
                        val list = ArrayList<PartOfSpeech>(size)
                        repeat(size) {
                            // Each element reads its own bytes through its type's CREATOR, which
                            // must mirror that type's writeToParcel.
                            list.add(PartOfSpeech.CREATOR.createFromParcel(source))
                        }
                        list
                    } else {
                        null
                    }
                }
                        , run {
                    if (0 != source.readInt()) {
                        val size = source.readInt()
                        val list = ArrayList<Pronounce>(size)
                        repeat(size) {
                            list.add(Pronounce.CREATOR.createFromParcel(source))
                        }
                        list
                    } else {
                        null
                    }
                }
                        , run {
                    if (0 != source.readInt()) {
                        val size = source.readInt()
                        val list = ArrayList<Inflection>(size)
                        repeat(size) {
                            list.add(Inflection.CREATOR.createFromParcel(source))
                        }
                        list
                    } else {
                        null
                    }
                }
                        , run {
                    if (0 != source.readInt()) {
                        val size = source.readInt()
                        val list = ArrayList<RelatedWord>(size)
                        repeat(size) {
                            list.add(RelatedWord.CREATOR.createFromParcel(source))
                        }
                        list
                    } else {
                        null
                    }
                }
                        , run {
                    if (0 != source.readInt()) {
                        val size = source.readInt()
                        val list = ArrayList<Analyze>(size)
                        repeat(size) {
                            list.add(Analyze.CREATOR.createFromParcel(source))
                        }
                        list
                    } else {
                        null
                    }
                }
                        , if (0 != source.readInt()) FeminineMasccline.CREATOR.createFromParcel(source) else null
                        , run {
                    if (0 != source.readInt()) {
                        val size = source.readInt()
                        val list = ArrayList<Tags>(size)
                        repeat(size) {
                            list.add(Tags.CREATOR.createFromParcel(source))
                        }
                        list
                    } else {
                        null
                    }
                })
            }

            // Returns an array of nulls of the requested length, as the Parcelable.Creator
            // contract expects.
            override fun newArray(size: Int): Array<DictEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Takes the first part of speech whose definitions are non-empty, then its first definition
     * with a non-empty value. For example, typeString "n." and value "apple" give "n.  apple". If
     * nothing qualifies, the result is an empty string.
     */
    val firstExplain: String
        get() {
            val builder = StringBuilder()

            val partSpeech = partOfSpeeches
                    ?.firstOrNull { !it.definitions.isNullOrEmpty() }

            val type = partSpeech?.typeString ?: ""
            // A type that is empty or the literal "none" is left out, so only the definition text
            // is returned.
            if (type.isNotEmpty() && type != "none") {
                builder.append(type)
                builder.append("  ")
            }

            // This search stays inside the part of speech chosen above. A later part of speech is
            // never tried, even if every definition here has an empty value.
            val defin = partSpeech?.definitions?.firstOrNull { !it.value.isNullOrEmpty() }
            val definStr = defin?.value ?: ""

            builder.append(definStr)
            return builder.toString()
        }

    /**
     * True when at least one pronunciation has either a text value or an audio URL. A null or
     * empty list gives false.
     */
    val hasValidPronounce: Boolean
        get() {
            return pronounces?.any {
                !it.value.isNullOrEmpty() || !it.audioUrl.isNullOrEmpty()
            } ?: false
        }

    /**
     * Entries with dictType 0 sort last, entries with dictType 16 sort first, and all others sort
     * in ascending order. For example, types 0, 13, 16 and 12 sort as 16, 12, 13, 0. The 0 test
     * runs before the 16 test, and the two never conflict because no value is both.
     */
    override fun compareTo(other: DictEntry): Int {
        if (dictType == 0 && other.dictType != 0) {
            return 1
        }
        if (dictType != 0 && other.dictType == 0) {
            return -1
        }
        if (dictType == 16 && other.dictType != 16) {
            return -1
        }
        if (dictType != 16 && other.dictType == 16) {
            return 1
        }
        // When neither type is 0 nor 16, the plain difference gives ascending order. For example,
        // 12 against 13 returns -1.
        return this.dictType - other.dictType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The scalar fields go first, and the read side consumes them first.
        dest.writeInt(this.dictType)
        dest.writeString(this.fromLang)
        dest.writeString(this.toLang)

        // Each list is written as a flag, 0 for null and 1 for present, then its size and then
        // each element's own parcel data. CREATOR reads back exactly this sequence.
        if (null == partOfSpeeches) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(partOfSpeeches!!.size)
            partOfSpeeches!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (null == pronounces) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(pronounces!!.size)
            pronounces!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (null == inflections) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(inflections!!.size)
            inflections!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (null == relatedWords) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(relatedWords!!.size)
            relatedWords!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (null == analyzes) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(analyzes!!.size)
            analyzes!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        // As in CREATOR, only a presence flag precedes this single object.
        if (null == feminineMasccline) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            feminineMasccline!!.writeToParcel(dest, flags)
        }

        // tags are written last and must also stay the last argument that CREATOR reads.
        if (null == tags) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tags!!.size)
            tags!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

    }
}
