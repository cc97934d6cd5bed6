/*
 * Models one tag attached to a dictionary response entry. Gson fills it from the JSON keys in the
 * SerializedName annotations, and Android passes it between components as a Parcelable. The
 * companion constants are the strings matched against type. priority() turns type (and, for three
 * Collins types, typeDetail) into a rank that compareTo uses for ordering. The two display
 * properties map type to text, and they return an empty string for empty or unlisted types.
 * writeToParcel and CREATOR both use the order type, typeDetail, value, so a change to one must be
 * made to the other.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * Equality comes from the data class and covers all three fields, but ordering uses only the rank
 * from priority(), so two tags with different values can still compare as 0.
 */
data class Tags(@SerializedName("type") var type: String? = null,
                @SerializedName("typeDetail") var typeDetail: String? = null,
                @SerializedName("value") var value: String? = null) : Parcelable,Comparable<Tags>{

    /**
     * Each type string below is compared to type by exact, case-sensitive match in the when blocks
     * further down.
     */
    companion object {
        const val TAGS_TYPE_DEFINITION_TYPE_SYNONYM = "Synonym"//同义词
        const val TAGS_TYPE_DEFINITION_TYPE_ANTONYM = "Antonym"//反义词
        const val TAGS_TYPE_DEFINITION_TYPE_SIMILAR = "Similar"//近义词
        const val TAGS_TYPE_DEFINITION_TYPE_ECLIPSIS = "Eclipsis"//略语
        const val TAGS_TYPE_DEFINITION_TYPE_PUPress_Register = "PUPress_Register"
        const val TAGS_TYPE_DEFINITION_TYPE_VARIANT1 = "Variant1"
        const val TAGS_TYPE_DEFINITION_TYPE_VARIANT2 = "Variant2"
        const val TAGS_TYPE_DEFINITION_TYPE_VARIANT3 = "Variant3"
        const val TAGS_TYPE_DEFINITION_TYPE_VARIANT4 = "Variant4"
        const val TAGS_TYPE_DEFINITION_TYPE_VARIANT5 = "Variant5"
        const val TAGS_TYPE_DEFINITION_TYPE_VARIANT6 = "Variant6"
        const val TAGS_TYPE_XINGTAI = "XingTai"
        // 柯林斯难度等级标签
        const val TAGS_TYPE_COLLINS_LBCETB = "collins_lbcetb"
        const val TAGS_TYPE_COLLINS_LBIELTSB = "collins_lbieltsb"
        const val TAGS_TYPE_COLLINS_LBTEMB = "collins_lbtemb"
        // 柯林斯变形词词性
        const val TAGS_TYPE_COLLINS_WORDTYPE = "collins_WordType"
        // 变形词词源
        const val TAGS_TYPE_WORDSOURCE = "WordSource"
        const val TAGS_TYPE_WORDSOURCE_NULL = "WORDSOURCE_NULL"
        // 活用形
        const val TAGS_TYPE_HUOYONG = "活用形"

        const val TAGS_TYPE_SFLEP_ANTONYM = "Sflep_Antonym"           // 反义词
        const val TAGS_TYPE_SFLEP_RELATEWORD = "Sflep_RelateWord"     // 关联词
        const val TAGS_TYPE_SFLEP_DEFINITIONEXT = "Sflep_DefinitionExt"
        const val TAGS_TYPE_SFLEP_DEFINITIONTAG = "Sflep_DefinitionTag"
        const val TAGS_TYPE_SFLEP_WORDTAG = "Sflep_WordTag"
        const val TAGS_TYPE_SFLEP_HIRAGANA = "Sflep_Hiragana"//平假名
        const val TAGS_TYPE_SFLEP_WORDSOURCE = "Sflep_WordSource"//词源

        /**
         * The exam and later Collins types are not listed in priority(), so they rank 0 and sort
         * together with untyped tags.
         */
        const val TAGS_TYPE_EXAM_WRITING = "writing-ability"
        const val TAGS_TYPE_EXAM_READING = "reading-ability"
        const val TAGS_TYPE_EXAM_TRANSLATION = "translation-ability"
        const val TAGS_TYPE_EXAM_LISTENING = "listening-ability"
        const val TAGS_TYPE_EXAM_SEN_FREQ = "DefExamFreq"
        const val TAGS_TYPE_EXAM_SEN_EXAM_INFO = "sentenceExamInfo"
        const val TAGS_TYPE_EXAM_SEN_INFO = "SentInfo"
        const val TAGS_TYPE_EXAM_SEN_ANALYZE = "SentAnalyze"
        const val TAGS_TYPE_EXAM_DEF = "isExamDef"

        const val TAGS_TYPE_EXAM_FREQ = "exam-freq"

        const val TAGS_TYPE_COLLINS_LBMISC = "collins_lbmisc"
        const val TAGS_TYPE_COLLINS_LBSUBJFID = "collins_lbsubjfld"
        const val TAGS_TYPE_COLLINS_LBGEO = "collins_lbgeo"
        const val TAGS_TYPE_COLLINS_LBCOLL = "collins_lbcoll"
        const val TAGS_TYPE_COLLINS_LBREGISTER = "collins_lbregister"
        const val TAGS_TYPE_COLLINS_NOTE = "collins_note"
        const val TAGS_TYPE_AREA = "Area"

        @JvmField
        val CREATOR: Parcelable.Creator<Tags> = object : Parcelable.Creator<Tags> {
            override fun createFromParcel(source: Parcel): Tags {
                // The reads follow the write order in writeToParcel; reordering either side would
                // silently swap fields.
                return Tags(source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<Tags?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(typeDetail)
        out.writeString(value)
    }

    /**
     * Returns value only for the three Collins difficulty types and the Collins word-type tag, and
     * an empty string for every other type. For example, type "collins_lbtemb" with a null value
     * gives "".
     */
    val difficultTagShortName: String
        get() {
            // TextUtils.isEmpty treats both null and "" as empty, so a missing type takes this
            // branch.
            if (TextUtils.isEmpty(type)) {
                return ""
            }
            when (type) {
                TAGS_TYPE_COLLINS_LBCETB, TAGS_TYPE_COLLINS_LBTEMB, TAGS_TYPE_COLLINS_LBIELTSB, TAGS_TYPE_COLLINS_WORDTYPE -> return value ?: return ""
            }
            return ""
        }

    /**
     * Ranks tags for sorting. The Collins CET tag ranks 1 or 2, TEM ranks 3 or 4 and IELTS ranks 5
     * to 7, depending on typeDetail. Definition relation types rank 11 to 19, Sflep types rank 20
     * to 26, and anything else ranks 0. For example, collins_lbcetb with typeDetail "6" gives 2,
     * while the same type with typeDetail "8" matches no case and falls through to 0.
     */
    private fun priority(): Int {
        if (TextUtils.isEmpty(type)) {
            return 0
        }
        when (type) {
            TAGS_TYPE_COLLINS_LBCETB -> {
                if (TextUtils.isEmpty(typeDetail)) {
                    return 0
                }
                when (typeDetail) {
                    "4" ->
                        return 1
                    "6" ->
                        return 2
                }
                return 0
            }
            TAGS_TYPE_COLLINS_LBTEMB -> {
                if (TextUtils.isEmpty(typeDetail)) {
                    return 0
                }
                when (typeDetail) {
                    "4" ->
                        // 四级
                        return 3
                    "8" ->
                        // 八级
                        return 4
                }
                return 0
            }
            TAGS_TYPE_COLLINS_LBIELTSB -> {
                if (TextUtils.isEmpty(typeDetail)) {
                    return 0
                }
                when (typeDetail) {
                    "starter" ->
                        // 入门
                        return 5
                    "improver" ->
                        // 提升
                        return 6
                    "advanced" ->
                        return 7
                }
                return 0
            }
            TAGS_TYPE_SFLEP_ANTONYM -> return 26
            TAGS_TYPE_SFLEP_DEFINITIONTAG -> return 24
            TAGS_TYPE_SFLEP_DEFINITIONEXT -> return 23
            TAGS_TYPE_SFLEP_HIRAGANA -> return 22
            TAGS_TYPE_SFLEP_WORDTAG -> return 21
            TAGS_TYPE_SFLEP_WORDSOURCE -> return 20
            TAGS_TYPE_SFLEP_RELATEWORD -> return 25
            // Variant3 and Variant6 both rank 17, so they compare as equal to each other.
            TAGS_TYPE_DEFINITION_TYPE_VARIANT5 -> return 19
            TAGS_TYPE_DEFINITION_TYPE_VARIANT4 -> return 18
            TAGS_TYPE_DEFINITION_TYPE_VARIANT3 -> return 17
            TAGS_TYPE_DEFINITION_TYPE_VARIANT1 -> return 15
            TAGS_TYPE_DEFINITION_TYPE_VARIANT6 -> return 17
            TAGS_TYPE_DEFINITION_TYPE_VARIANT2 -> return 16
            TAGS_TYPE_DEFINITION_TYPE_ECLIPSIS -> return 14
            TAGS_TYPE_DEFINITION_TYPE_SIMILAR -> return 13
            TAGS_TYPE_DEFINITION_TYPE_ANTONYM -> return 12
            TAGS_TYPE_DEFINITION_TYPE_SYNONYM -> return 11
        }
        return 0
    }

    override fun compareTo(other: Tags): Int {
        // Subtracting ranks between 0 and 26 cannot overflow. For example, Synonym (11) against
        // collins_lbcetb with "4" (1) gives 10, which is positive, so Synonym sorts after it in
        // ascending order.
        return priority() - other.priority()
    }

    /**
     * Gives the label shown before a definition relation, ending in a full-width colon. Variant3
     * and Variant6 share the same label, and all other types give "".
     */
    val typeByShortName: String
        get() {
            if (TextUtils.isEmpty(type)) {
                return ""
            }
            when (type) {
                TAGS_TYPE_DEFINITION_TYPE_SYNONYM -> return "同义词："
                TAGS_TYPE_DEFINITION_TYPE_ANTONYM -> return "反义词："
                TAGS_TYPE_DEFINITION_TYPE_ECLIPSIS -> return "略　语："
                TAGS_TYPE_DEFINITION_TYPE_SIMILAR -> return "近义词："
                TAGS_TYPE_DEFINITION_TYPE_VARIANT5// 变形类型 关联
                -> return "关联词："
                TAGS_TYPE_DEFINITION_TYPE_VARIANT1// 变形类型
                -> return "大重形："
                TAGS_TYPE_DEFINITION_TYPE_VARIANT6 -> return "强势形："
                TAGS_TYPE_DEFINITION_TYPE_VARIANT2 -> return "小轻形："
                TAGS_TYPE_DEFINITION_TYPE_VARIANT3 -> return "强势形："
                TAGS_TYPE_DEFINITION_TYPE_VARIANT4 -> return "弱势形："
            }
            return ""
        }
}
