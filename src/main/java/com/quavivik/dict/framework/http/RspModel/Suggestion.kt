/*
 * Holds one suggested word for search input, parsed by Gson from the "value" key and passed
 * between Android components as a Parcelable through a single nullable string.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 联想词实体
 */
data class Suggestion(
    @SerializedName("value")
    var value: String? = null
) : Parcelable {
    /**
     * The only field is written here, and createFromParcel reads it back in the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(value)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Suggestion> = object : Parcelable.Creator<Suggestion> {
            override fun createFromParcel(source: Parcel): Suggestion {
                return Suggestion(source.readString())
            }

            override fun newArray(size: Int): Array<Suggestion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
