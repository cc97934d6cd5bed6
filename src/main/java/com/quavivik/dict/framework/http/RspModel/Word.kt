/*
 * Holds one word item from a response: its text, a definition, a numeric source and an extension
 * key. Gson reads it from JSON through the SerializedName keys, and Android passes it on as a
 * Parcelable. writeToParcel and CREATOR must keep the same field order of string, string, int,
 * string.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "extKey" is mapped to the property named extkey.
 */
data class Word constructor(@SerializedName("value") var value: String? = null,
                            @SerializedName("definition") var definition: String? = null,
                            @SerializedName("source") var source: Int = 0,
                            @SerializedName("extKey") var extkey: String? = null) : Parcelable  {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
        out.writeString(definition)
        // source is written as an int, so it must be read back with readInt in the same position.
        out.writeInt(source)
        out.writeString(extkey)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Word> = object : Parcelable.Creator<Word> {
            override fun createFromParcel(source: Parcel): Word {
                // The arguments are read in the exact order writeToParcel writes them, with the
                // int read third.
                return Word(
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<Word?> {
                return arrayOfNulls(size)
            }
        }
    }
}
