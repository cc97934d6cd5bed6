/*
 * Holds one example sentence for a dictionary entry, filled by Gson from the serialized field
 * names and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, or later fields would be
 * read from the wrong bytes.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 示例句子
 */
data class Sentence(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("origin")
        var origin: String? = null,
        @SerializedName("translate")
        var translate: String? = null,
        @SerializedName("audioUrl")
        var audioUrl: String? = null,
        @SerializedName("tags")
        var tags: List<Tags>? = null,
        @SerializedName("sourceString")
        var sourceString: String? = null): Parcelable
{
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(origin)
        writeString(translate)
        writeString(audioUrl)
        // A flag keeps a null list distinct from an empty one: null writes 0; a list of two tags
        // writes 1, 2, and then each tag's own fields.
        if (tags == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(tags!!.size)
            for (it in tags!!) {
                it.writeToParcel(dest, flags)
            }
        }
        writeString(sourceString)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sentence> = object : Parcelable.Creator<Sentence> {
            override fun createFromParcel(source: Parcel): Sentence {
                // Kotlin evaluates these arguments left to right, so the reads run in the same
                // order as the writes; reordering the constructor parameters would break the round
                // trip.
                return Sentence(source.readInt(), source.readString()
                        , source.readString(), source.readString()
                        , if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    val data = ArrayList<Tags>(size)
                    for (i in 0 until size) {
                        data.add(Tags.CREATOR.createFromParcel(source))
                    }
                    data
                }, source.readString())
            }

            override fun newArray(size: Int): Array<Sentence?> {
                return arrayOfNulls(size)
            }
        }
    }
}
