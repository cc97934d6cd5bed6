/*
 * Response model for an evaluation sync call: BaseRspModel carries an EvaluateSyncModel payload
 * with the user's highest score, rank, total count and an optional list of ranking entries. Each
 * RankingContent entry is Parcelable, so it can be passed between Android components. Its Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.quavivik.dict.framework.http.RspModel

import android.os.Parcel
import android.os.Parcelable
import com.quavivik.dict.framework.http.BaseRspModel

class EvaluateSyncRspModel: BaseRspModel<EvaluateSyncRspModel.EvaluateSyncModel>() {

    data class EvaluateSyncModel(
            var isUpRanking :Boolean = false,
            var highestScore :Int = 0,
            var highestAudioUrl : String? = null,
            var highestDate : String? = null,
            var ranking : Int = 0,
            var rankingList : List<RankingContent>? = null,
            var count : Int = 0
    )
    data class RankingContent(
            var id: Int = 0,
            var avatar: String? = null,
            var nickName: String? = null,
            var date: String? = null,
            var score: Int = 0,
            var audioUrl: String? = null,
            var type: Int = 0,
            var userId: Long = 0,
            var likes: Int = 0,
            var isLiked:Boolean = false): Parcelable {
        /**
         * The framework looks up the companion named CREATOR to rebuild entries from a Parcel;
         * newArray returns an array whose slots start out null.
         */
        companion object CREATOR : Parcelable.Creator<RankingContent> {
            override fun createFromParcel(parcel: Parcel): RankingContent {
                return RankingContent(parcel)
            }

            override fun newArray(size: Int): Array<RankingContent?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads are positional and must match writeToParcel field by field; swapping any two reads
         * would shift every later value into the wrong property. isLiked is true for any nonzero
         * byte.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readByte() != 0.toByte()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(avatar)
            parcel.writeString(nickName)
            parcel.writeString(date)
            parcel.writeInt(score)
            parcel.writeString(audioUrl)
            parcel.writeInt(type)
            parcel.writeLong(userId)
            parcel.writeInt(likes)
            // Parcel has no boolean write here, so the flag travels as a byte: 1 for liked, 0
            // otherwise.
            parcel.writeByte(if (isLiked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

    }

}
