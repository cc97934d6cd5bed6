/*
 * Carries an int type, a title and a link, filled by Gson and Parcelable so it can be passed
 * between Android components.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RelatedLinkV1(
        @SerializedName("type") var type: Int = 0,
        @SerializedName("title") var title: String? = null,
        @SerializedName("link") var link: String? = null
) : Parcelable {

    companion object {
        const val RELATEDLINKV1_TYPE_LINK = 0
        const val RELATEDLINKV1_TYPE_HOT = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<RelatedLinkV1> {
            override fun createFromParcel(parcel: Parcel) = RelatedLinkV1(
                    type = parcel.readInt(),
                    title = parcel.readString(),
                    link = parcel.readString()
            )

            override fun newArray(size: Int): Array<RelatedLinkV1?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Writes type, title and link in the order CREATOR reads them back; a null title or link is
     * written and restored as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(type)
        out.writeString(title)
        out.writeString(link)
    }

}
