/*
 * Models a word with its definitions and a nested tree of further derivatives, filled by Gson and
 * passed between Android components as a Parcelable. writeToParcel flattens the tree depth-first.
 * The parcel constructor must read the fields in the same order: id, word, the definitions block,
 * then the derivatives block. Adding a field on one side means adding it at the same position on
 * the other.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Derivative(
  @SerializedName("id")
  var id: Int = 0,
  @SerializedName("word")
  var word: String? = null,
  @SerializedName("definitions")
  var definitions: MutableList<Definition>? = null,
  @SerializedName("derivatives")
  var derivatives: MutableList<Derivative>? = null
) : Parcelable {
  // Each list is preceded by a presence flag (0 = null) and then its size.
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else mutableListOf<Definition>().apply {
      // Each Definition is read inline from the same stream, in the order the per-item
      // writeToParcel calls below wrote them.
      val size=parcel.readInt()
      repeat(size){
        add(Definition.createFromParcel(parcel))
      }
    },
    if(parcel.readInt()==0)null else mutableListOf<Derivative>().apply {
      val size=parcel.readInt()
      repeat(size){
        // This resolves to this class's CREATOR. Each child reads its own id, word and lists
        // recursively before the loop moves on.
        add(createFromParcel(parcel))
      }
    }) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(word)
    // For definitions = [d1] and derivatives = null, the values after word are 1, 1,
    // d1.definition, d1.posTypeCode, 0.
    if(definitions==null){
      parcel.writeInt(0)
    }else{
      // An empty list writes flag 1 and size 0, so it comes back as an empty list, not null.
      parcel.writeInt(1)
      parcel.writeInt(definitions!!.size)
      definitions!!.forEach {
        it.writeToParcel(parcel,flags)
      }
    }
    if(derivatives==null){
      parcel.writeInt(0)
    }else{
      parcel.writeInt(1)
      parcel.writeInt(derivatives!!.size)
      derivatives!!.forEach {
        it.writeToParcel(parcel,flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  @Keep
  data class Definition(
    @SerializedName("definition")
    var definition: String? = null,
    @SerializedName("posTypeCode")
    var posTypeCode: String? = null
  ): Parcelable {
    constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(definition)
      parcel.writeString(posTypeCode)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<Definition> {
      override fun createFromParcel(parcel: Parcel): Definition {
        return Definition(parcel)
      }

      override fun newArray(size: Int): Array<Definition?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * The nested Derivative constructor calls createFromParcel unqualified, which reaches this
   * CREATOR.
   */
  companion object CREATOR : Parcelable.Creator<Derivative> {
    override fun createFromParcel(parcel: Parcel): Derivative {
      return Derivative(parcel)
    }

    override fun newArray(size: Int): Array<Derivative?> {
      return arrayOfNulls(size)
    }
  }
}
