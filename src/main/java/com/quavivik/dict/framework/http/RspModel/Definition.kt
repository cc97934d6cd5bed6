/*
 * Holds one definition's text together with its sentences, tags, a source code and a cached
 * ordering key. Gson fills it through the SerializedName keys, and it is passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must stay in lockstep. Both
 * handle value first, then a presence flag, a count and each Sentence, then the same for tags, and
 * finally source and orderWordSource. orderTag fills orderWordSource from the tags on first use
 * and stores the result on the object.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.utils.StringHelper

data class Definition(
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("sentences")
    var sentences: List<Sentence>? = null,
    @SerializedName("tags")
    var tags: List<Tags>? = null,
    @SerializedName("source")
    var source: Int = 0,
    @SerializedName("orderWordSource")
    var orderWordSource: String? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<Definition> {
        override fun createFromParcel(parcel: Parcel): Definition {
            val value = parcel.readString()
            // A flag of 0 restores null rather than an empty list. A nonzero flag is followed by a
            // count and then that many Sentence records.
            val sentences = if (parcel.readInt() != 0){
                val count = parcel.readInt()
                val list = ArrayList<Sentence>(count)
                for (i in 0 until count) {
                    list.add(Sentence.CREATOR.createFromParcel(parcel))
                }
                list
            }else{
                null
            }
            val tags = if (parcel.readInt() != 0){
                val count = parcel.readInt()
                val list = ArrayList<Tags>(count)
                for (i in 0 until count) {
                    list.add(Tags.CREATOR.createFromParcel(parcel))
                }
                list
            }else{
                null
            }

            val source = parcel.readInt()
            val orderWordSource = parcel.readString()

            return Definition(value, sentences, tags, source, orderWordSource)
        }

        override fun newArray(size: Int): Array<Definition?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Scans the tags only while orderWordSource is null or empty, and each "WordSource" tag
     * overwrites the previous one, so the last match wins. An empty result, or one that
     * StringHelper.isNumeric accepts, becomes "WORDSOURCE_NULL". The getter writes this back, so
     * reading it changes the object and later calls skip the scan. For example, a single
     * WordSource tag "12" yields "WORDSOURCE_NULL".
     */
    val orderTag: String
        get() {
            if (orderWordSource.isNullOrEmpty()){
                tags?.forEach { tag ->
                    if (tag.type == "WordSource") {
                        orderWordSource = tag.value
                    }
                }
                if (orderWordSource.isNullOrEmpty() || StringHelper.isNumeric(orderWordSource!!)) {
                    orderWordSource = "WORDSOURCE_NULL"
                }
            }
            return orderWordSource ?: "WORDSOURCE_NULL"
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(value)
        // apply returns its non-null receiver, so the elvis writes the 0 flag only when sentences
        // is null.
        sentences?.apply {
            out.writeInt(1)
            out.writeInt(this.size)
            sentences?.forEach {
                it.writeToParcel(out, i)
            }
        } ?: out.writeInt(0)

        tags?.apply {
            out.writeInt(1)
            out.writeInt(this.size)
            tags?.forEach {
                it.writeToParcel(out, i)
            }
        }?:out.writeInt(0)
        // These two fields follow both lists, matching the reads in createFromParcel.
        out.writeInt(source)
        out.writeString(orderWordSource)
    }
}
