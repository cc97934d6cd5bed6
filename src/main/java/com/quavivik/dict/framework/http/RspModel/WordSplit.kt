/*
 * One Gson-parsed, parcelable piece of a word split, ordered by its seq field.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class WordSplit(
    @SerializedName("mnemonicID")
    var mnemonicID: Int = 0,
    @SerializedName("seq")
    var seq: Int = 0,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("relatedWord")
    var relatedWord: String? = null) : Parcelable, Comparable<WordSplit> {

    override fun compareTo(other: WordSplit): Int {
        // Subtracting gives ascending order by seq: seq 2 against seq 5 gives -3, so 2 sorts
        // first.
        return seq - other.seq
    }
}
