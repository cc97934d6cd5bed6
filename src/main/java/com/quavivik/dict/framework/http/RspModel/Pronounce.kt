/*
 * Describes one pronunciation entry: a display value, a kind code from the companion constants, an
 * audio URL and a source. It is loaded through Gson and parcelled in the order value, type,
 * audioUrl, source, which the Parcel constructor reads back the same way. compareTo gives the sort
 * order between kinds, and isAudioValid marks the kinds that have no playable audio. apply copies
 * another entry into this one in place.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Pronounce(
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("type")
    var type: Int = PRONOUNCE_NONE,
    @SerializedName("audioUrl")
    var audioUrl: String? = null,
    @SerializedName("source")
    var source: Int = PRONOUNCE_NONE
) :Parcelable, Comparable<Pronounce> {
    /**
     * Must read fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt()
    )

    companion object {
        const val PRONOUNCE_NONE = 0
        const val PRONOUNCE_EN_US = 1
        const val PRONOUNCE_EN_GB = 2
        const val PRONOUNCE_PINYIN = 3
        const val PRONOUNCE_ES = 4
        const val PRONOUNCE_DE = 5
        const val PRONOUNCE_KR = 7
        const val PRONOUNCE_FR = 6
        const val PRONOUNCE_HIRAGANA = 8//平假名
        const val PRONOUNCE_KATAKANA = 9//片假名
        const val PRONOUNCE_ROMAJI = 10//罗马音
        const val PRONOUNCE_JAPANESE_TONE = 11//日语音调
        const val PRONOUNCE_SOUND_CHANGES = 12//音变规则

        //作为扩展音标的音标
        private val pronounceExtra = arrayOf(
            PRONOUNCE_ROMAJI,
            PRONOUNCE_JAPANESE_TONE,
            PRONOUNCE_SOUND_CHANGES
        )
        // Android looks for a static CREATOR field, and @JvmField exposes it as one rather than as
        // a companion getter.
        @JvmField
        val CREATOR: Parcelable.Creator<Pronounce> = object : Parcelable.Creator<Pronounce> {
            override fun createFromParcel(source: Parcel): Pronounce {
                return Pronounce(source)
            }

            override fun newArray(size: Int): Array<Pronounce?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The rules are checked in sequence. A typed entry comes before PRONOUNCE_NONE. Romaji, tone
     * and sound-change entries come before other kinds. EN_GB comes before EN_US. Anything else
     * sorts by ascending code. For example, ROMAJI (10) against EN_US (1) returns -1 despite its
     * larger code, while EN_US against EN_GB returns 1. Two NONE entries compare equal.
     */
    override fun compareTo(other: Pronounce): Int {
        return if (this.type != PRONOUNCE_NONE && other.type == PRONOUNCE_NONE) {
            -1
        } else if (this.type == PRONOUNCE_NONE && other.type != PRONOUNCE_NONE) {
            1
        } else if (pronounceExtra.contains(this.type) && !pronounceExtra.contains(other.type)) {
            -1
        } else if (!pronounceExtra.contains(this.type) && pronounceExtra.contains(other.type)) {
            1
        } else if (this.type == PRONOUNCE_EN_US && other.type == PRONOUNCE_EN_GB) {
            1
        } else if (this.type == PRONOUNCE_EN_GB && other.type == PRONOUNCE_EN_US) {
            -1
        } else this.type - other.type
    }

    /**
     * Overwrites all four fields with the argument's values and returns this for chaining. The
     * argument itself is left unchanged.
     */
    fun apply(pronounce: Pronounce): Pronounce {
        value = pronounce.value
        type = pronounce.type
        audioUrl = pronounce.audioUrl
        source = pronounce.source
        return this
    }

    /**
     * Any code outside these four returns true, including numbers that match no constant.
     */
    fun isAudioValid():Boolean {
        return when (type) {
            PRONOUNCE_ROMAJI,
            PRONOUNCE_JAPANESE_TONE,
            PRONOUNCE_SOUND_CHANGES,
            PRONOUNCE_NONE -> false
            else -> true
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeInt(type)
        dest.writeString(audioUrl)
        dest.writeInt(source)
    }
}
