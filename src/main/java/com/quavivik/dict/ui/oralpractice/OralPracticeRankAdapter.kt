/*
 * Shows a ranked list of oral-practice results in a RecyclerView, one row per entry, each with a
 * playable audio clip. setRankList wraps each OralPracticeRankInfo in a RankItem whose rank is its
 * list position plus one, then redraws the whole list. onBindViewHolder hands the matching item to
 * RankViewHolder, which fills the shared row views inherited from RankingItemViewHolder. Rows that
 * belong to the signed-in user get their own label and background, and each play tap is reported
 * as an analytics event.
 */
package com.quavivik.dict.ui.oralpractice

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.OralPracticeRankInfo
import com.quavivik.dict.utils.friendlyTimeFromStringWithFormat
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.inflateViewWithAttach

class OralPracticeRankAdapter(private val context: Context) :
    RecyclerView.Adapter<OralPracticeRankAdapter.RankViewHolder>() {
    companion object {
        const val VIEW_TYPE_NORMAL = 0
        const val VIEW_TYPE_SELF = 1
    }

    /**
     * Adds the audio source to the shared RankInfo; when there is no data the audio string is
     * empty.
     */
    class RankItem(itemId: Int, rank: Int, data: OralPracticeRankInfo?) :
        RankingItemViewHolder.RankInfo<OralPracticeRankInfo>(itemId, rank, data) {
        override val audio: String
            get() = data?.audio ?: ""
    }

    class RankViewHolder(itemView: View) : RankingItemViewHolder<RankItem>(itemView) {
        override fun bindData(rankInfo: RankItem) {
            val data = rankInfo.data ?: return
            val rank = rankInfo.rank
            // Own entry outside the top 100: show whether it made the ranking instead of a number
            if (rank !in 1..100 && rankInfo.itemId == 1) {
                mItemRankingIndex.run {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(getColor(R.color.alter_black))
                    setText(if (data.isBetter) R.string.eval_on_rank else R.string.eval_not_on_rank)
                }
            } else {
                bindRankNumber(rank)
            }
            bindIcon(data.avatarUrl, rank)
            // A signed-out user is treated as id 0, so in that case only entries whose userId is 0
            // match as the user's own.
            val accountManager = AccountManager.getInstance()
            val userId = if (accountManager.isLogin) accountManager.userId else 0L
            // The name becomes the own-voice string either for items with itemId 1 or when the
            // entry's userId equals the current user's; otherwise the entry's nickname is shown.
            bindUserName(
                if (rankInfo.itemId == 1 || data.userId
                    == userId
                ) itemView.context.getString(R.string.super_user_list_myvioce) else data.nickName,
                data.editDate
            )
            bindScore(data.score)
            bindRankInfo(rankInfo)
            // Only the user's own entry with an itemId other than 1 gets the light blue highlight;
            // every other row is set to transparent, which also clears a highlight left on a
            // recycled view.
            itemView.setBackgroundColor(
                if (data.userId != userId || rankInfo.itemId == 1
                ) Color.TRANSPARENT else Color.parseColor("#F5F9FF")
            )
        }

        override fun bindUserName(userName: String?, editDate: String?) {
            mItemRankingUsrName.text = userName
            // Unlike the base class, the edit date is parsed with an explicit pattern that
            // includes a zone offset.
            mItemRankingUsrTime.text = friendlyTimeFromStringWithFormat(editDate, "yyyy-MM-dd'T'HH:mm:ssZ")
        }

        override fun bindScore(score: Int) {
            super.bindScore(score)

            // Set after super.bindScore, so the base formatting is kept and only the color
            // changes.
            mItemRankingUsrScore.setTextColor(itemView.getColor(R.color.alter_black))
        }

        override fun trackPlay(rankInfo: RankItem) {
            val data = rankInfo.data
            // Compares against the account's userId without a login check, and an entry with null
            // data counts as another user's play.
            val playUser = if (data != null && data.userId == AccountManager.getInstance().userId) {
                "my"
            } else {
                "other"
            }
            BuriedPointReporter.reportEvent(
                itemView.context, BuriedPointType.SPEAKING_SENTRANKING_PLAY,
                hashMapOf("user" to playUser)
            )
        }

        override fun refreshItem(rankInfo: RankItem) {
            updatePlayState(rankInfo.state)
        }
    }

    private var rankInfos = ArrayList<RankItem>()

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        // getOrNull skips a position past the end of the list instead of throwing.
        val rank = rankInfos.getOrNull(position) ?: return
        holder.bindData(rank)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RankViewHolder {
        return RankViewHolder(
            context.inflateViewWithAttach(
                R.layout.item_ranking_list_without_like,
                parent
            )
        )
    }

    fun setRankList(list: List<OralPracticeRankInfo>) {
        rankInfos.clear()
        // Example: a list of three entries becomes ranks 1, 2 and 3, each tagged with itemId
        // VIEW_TYPE_NORMAL.
        rankInfos.addAll(list.mapIndexed { index, oralPracticeRankInfo ->
            RankItem(VIEW_TYPE_NORMAL, index + 1, oralPracticeRankInfo)
        })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return rankInfos.size
    }
}
