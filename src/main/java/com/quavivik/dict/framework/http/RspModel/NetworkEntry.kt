/*
 * Holds a content and source string pair that Gson reads from JSON, shipped between components as
 * a Parcelable made of two strings.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NetworkEntry(
        @SerializedName("content")
        var content: String? = null,

        @SerializedName("source")
        var source: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Writes content before source because the Parcel constructor reads them in this order, so any
     * new field must be appended in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetworkEntry> {
        override fun createFromParcel(parcel: Parcel): NetworkEntry {
            return NetworkEntry(parcel)
        }

        override fun newArray(size: Int): Array<NetworkEntry?> {
            return arrayOfNulls(size)
        }
    }
}
