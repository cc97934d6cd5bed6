/*
 * Describes a mnemonic entry from JSON (id, title, typeCode and desc) that is passed around as a
 * Parcelable. The entry can turn its typeCode into a Chinese label, and the companion constants
 * are the typeCode values that getNameByTypeCode recognises.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

data class Mnemonic(
        @SerializedName("mnemonicID")
        var mnemonicID: Int = 0,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("typeCode")
        var typeCode: String? = null,

        @SerializedName("desc")
        var desc: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes an int and then three strings, matching the order in which the Parcel constructor
     * reads them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(mnemonicID)
        out.writeString(title)
        out.writeString(typeCode)
        out.writeString(desc)
    }


    /**
     * Maps typeCode by exact, case-sensitive match: "Mnemonic_Prefix" gives 前缀, "Mnemonic_Etyma"
     * gives 词根 and "Mnemonic_Suffix" gives 后缀. Any other value, such as "mnemonic_prefix", gives
     * an empty string.
     */
    fun getNameByTypeCode(): String {
        // TextUtils.isEmpty treats null and "" alike, so both return an empty label here and the
        // when below never sees null.
        if (TextUtils.isEmpty(typeCode)) {
            return ""
        } else {
            return when (typeCode) {
                MNEMONIC_PREFIX -> {
                    return "前缀"
                }
                MNEMONIC_ETYMA -> {
                    return "词根"
                }
                MNEMONIC_SUFFIX -> {
                    return "后缀"
                }
                else -> {
                    return ""
                }
            }
        }
    }


    companion object {
        // 词根
        const val MNEMONIC_ETYMA = "Mnemonic_Etyma"
        // 前缀
        const val MNEMONIC_PREFIX = "Mnemonic_Prefix"
        // 后缀
        const val MNEMONIC_SUFFIX = "Mnemonic_Suffix"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Mnemonic> {
            override fun createFromParcel(parcel: Parcel): Mnemonic {
                return Mnemonic(parcel)
            }

            override fun newArray(size: Int): Array<Mnemonic?> {
                return arrayOfNulls(size)
            }
        }
    }
}
