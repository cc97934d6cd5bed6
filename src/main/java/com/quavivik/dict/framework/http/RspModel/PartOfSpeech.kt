/*
 * Holds one part-of-speech entry, filled by Gson from the JSON keys in its annotations, and makes
 * it a Parcelable. writeToParcel writes the fields in a fixed order and CREATOR reads them back in
 * that same order, so the two must change together. Each nullable list is sent as a presence flag,
 * then a count, then each item through that item type's own parcel code.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PartOfSpeech(
        @SerializedName("type") var type: Int = 0,
        @SerializedName("typeString") var typeString: String? = null,
        @SerializedName("definitions") var definitions: MutableList<Definition>? = null,
        @SerializedName("pronounces") var pronounces: MutableList<Pronounce>? = null,
        @SerializedName("tags") var tags: MutableList<Tags>? = null,
        @SerializedName("source") var source: Int = 0
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PartOfSpeech> {
            // Reads fields strictly in writeToParcel's order. A flag of 0 gives null; otherwise
            // the next int is the count, so 1, 2 followed by two Definition records yields two
            // items. An empty list (1, 0) comes back empty, not null.
            override fun createFromParcel(parcel: Parcel) = PartOfSpeech(
                    type = parcel.readInt(),
                    typeString = parcel.readString(),
                    definitions = if (parcel.readInt() == 0) {
                        null
                    } else {
                        (0 until parcel.readInt())
                                .map { Definition.CREATOR.createFromParcel(parcel) }
                                .toMutableList()
                    },
                    pronounces = if (parcel.readInt() == 0) {
                        null
                    } else {
                        (0 until parcel.readInt())
                                .map { Pronounce.CREATOR.createFromParcel(parcel) }
                                .toMutableList()
                    },
                    tags = if (parcel.readInt() == 0) {
                        null
                    } else {
                        (0 until parcel.readInt())
                                .map { Tags.CREATOR.createFromParcel(parcel) }
                                .toMutableList()
                    },
                    source = parcel.readInt()
            )

            override fun newArray(size: Int): Array<PartOfSpeech?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds a shallow data-class copy. Only definitions gets a new empty list; pronounces and
     * tags still refer to this object's lists.
     */
    val copyWithoutDefinitions: PartOfSpeech
        get() = this.copy(
                definitions = mutableListOf()
        )

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(type)
        out.writeString(typeString)
        // Each list is preceded by 1 if present, 0 if null
        definitions?.apply {
            out.writeInt(1)
            out.writeInt(size)
            forEach { it.writeToParcel(out, flags) }
        } ?: out.writeInt(0)
        pronounces?.apply {
            out.writeInt(1)
            out.writeInt(size)
            forEach { it.writeToParcel(out, flags) }
        } ?: out.writeInt(0)
        tags?.apply {
            out.writeInt(1)
            out.writeInt(size)
            forEach { it.writeToParcel(out, flags) }
        } ?: out.writeInt(0)
        out.writeInt(source)
    }

}
