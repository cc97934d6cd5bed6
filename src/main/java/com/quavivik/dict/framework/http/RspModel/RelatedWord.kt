/*
 * Holds a typed group of related words, filled by Gson, with an optional Word list, and makes it
 * Parcelable. writeToParcel and CREATOR share one field order. The list is sent as a presence
 * flag, a count and then each Word's own parcel data.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RelatedWord(
        @SerializedName("type") var type: Int = 0,
        @SerializedName("typeString") var typeString: String? = null,
        @SerializedName("words") var words: MutableList<Word>? = null,
        @SerializedName("source") var source: Int = 0
) : Parcelable {

    companion object {
        /**
         * These values run from 1 to 5, so the default type of 0 matches none of them.
         */
        const val RELATED_WORD_PHRASE = 1
        const val RELATED_WORD_SYNONYM = 2
        const val RELATED_WORD_ANTONYM = 3
        const val RELATED_WORD_IDIOMS = 4
        const val RELATED_WORD_HOMONYM = 5

        @JvmField
        val CREATOR = object : Parcelable.Creator<RelatedWord> {
            // A flag of 0 gives null words; otherwise the next int is the count, so 1, 3 followed
            // by three Word records gives three items. An empty list (1, 0) comes back empty, not
            // null.
            override fun createFromParcel(parcel: Parcel) = RelatedWord(
                    type = parcel.readInt(),
                    typeString = parcel.readString(),
                    words = if (parcel.readInt() == 0) {
                        null
                    } else {
                        (0 until parcel.readInt())
                                .map { Word.CREATOR.createFromParcel(parcel) }
                                .toMutableList()
                    },
                    source = parcel.readInt()
            )

            override fun newArray(size: Int): Array<RelatedWord?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(type)
        out.writeString(typeString)
        // The list is preceded by 1 if present, 0 if null
        words?.apply {
            out.writeInt(1)
            out.writeInt(size)
            forEach { it.writeToParcel(out, flags) }
        } ?: out.writeInt(0)
        out.writeInt(source)
    }

}
