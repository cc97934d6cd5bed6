/*
 * Carries one inflection record that Gson parses from the type, typeString, typeStringDesc, value
 * and source keys. It is flattened to a Parcel as an int, three strings and another int.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Inflection(
        @SerializedName("type")
        var type: Int = 0,

        @SerializedName("typeString")
        var typeString: String? = null,

        @SerializedName("typeStringDesc")
        var typeStringDesc: String? = null,

        @SerializedName("value")
        var value: String? = null,

        @SerializedName("source")
        var source: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    /**
     * This field order is exactly the order the Parcel constructor reads in. Moving any write
     * would shift every later read onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(typeString)
        parcel.writeString(typeStringDesc)
        parcel.writeString(value)
        parcel.writeInt(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin emits a static CREATOR field, which is where
     * Android looks for the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<Inflection> {
        override fun createFromParcel(parcel: Parcel): Inflection {
            return Inflection(parcel)
        }

        override fun newArray(size: Int): Array<Inflection?> {
            return arrayOfNulls(size)
        }
    }
}
