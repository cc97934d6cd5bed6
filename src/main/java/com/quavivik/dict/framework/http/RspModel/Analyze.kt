/*
 * Holds a title and detail text, filled by Gson and passed between Android components as a
 * Parcelable; CREATOR rebuilds it from a parcel.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Analyze(
  @SerializedName("title")
  var title: String? = null,
  @SerializedName("detail")
  var detail: String? = null
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString()) {
  }

  /**
   * The write order here must match the read order in the parcel constructor. Null strings survive
   * the round trip.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeString(detail)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Analyze> {
    override fun createFromParcel(parcel: Parcel): Analyze {
      return Analyze(parcel)
    }

    override fun newArray(size: Int): Array<Analyze?> {
      return arrayOfNulls(size)
    }
  }
}
