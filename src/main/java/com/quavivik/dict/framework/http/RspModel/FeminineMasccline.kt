/*
 * Holds a typeCode and word pair that Gson fills from JSON keys of the same names, and that can
 * travel between Android components as a Parcelable flattened into two strings.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FeminineMasccline(
        @SerializedName("typeCode")
        var typeCode: String? = null,

        @SerializedName("word")
        var word: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Writes typeCode and then word, which is the order the Parcel constructor reads them back in,
     * so both places must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeCode)
        parcel.writeString(word)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val FEMININE = "Feminine"

        const val NOT_FEMININE = "NOT_Feminine"

        @JvmField
        val CREATOR = object : Parcelable.Creator<FeminineMasccline> {
            override fun createFromParcel(parcel: Parcel): FeminineMasccline {
                return FeminineMasccline(parcel)
            }

            override fun newArray(size: Int): Array<FeminineMasccline?> {
                return arrayOfNulls(size)
            }
        }
    }
}
