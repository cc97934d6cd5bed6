/*
 * Shows ranked voice-evaluation users starting from rank 4, followed by one footer row. setItems
 * replaces the whole list and triggers a full rebind. The adapter reports one extra position for
 * the footer, and both the view type and the binding treat the last position as that footer. Each
 * ranked row shows rank, avatar, name, a highlighted word count and likes. A tap logs an event and
 * opens either the current user's evaluation history or the tapped user's word record.
 */
package com.quavivik.dict.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.VoiceEvalRankInfo
import com.quavivik.dict.ui.activity.EvaluationHistoryActivity
import com.quavivik.dict.ui.activity.VoiceEvaluateUserWordsActivity
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.highlightText

class VoiceEvaluationRankAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Added to the adapter position to get the displayed rank, so position 0 shows rank 4 and
     * position 5 shows rank 9.
     */
    private val rankOffset = 4

    private var items = listOf<VoiceEvalRankInfo>()


    /**
     * Read from the account on first access and then kept; on click it tells the signed-in user's
     * own row apart from everyone else's.
     */
    private val currentUserId by lazy {
        AccountManager.getInstance().userInfo.userId
    }

    fun setItems(list: List<VoiceEvalRankInfo>) {
        this.items = list
        notifyDataSetChanged()
    }

    /**
     * An empty list yields 0, so the footer never appears on its own; three items yield 4, the
     * last being the footer.
     */
    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) {
            items.size + 1
        } else {
            0
        }

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer position binds nothing and is shown as inflated.
        if (position != itemCount - 1) {
            val rankInfo = items[position]
            with(holder) {
                itemView.findViewById<TextView>(R.id.rangkingPosition).text = (position + rankOffset).toString()
                itemView.findViewById<SimpleDraweeView>(R.id.avatar).setImageURI(rankInfo.userAvatar)
                itemView.findViewById<TextView>(R.id.userName).text = rankInfo.nickName
                //我刷过的词 14个
                val rankingWordCount = context.getString(R.string.total_ranking_word_list, rankInfo.wordNum)
                val textView = itemView.findViewById<TextView>(R.id.rankingWordCount)
                // Passes the formatted text, the word count as the substring to highlight, and
                // 20dp converted to pixels.
                textView.highlightText(rankingWordCount, rankInfo.wordNum.toString(), DictAppUtils.dpToPx(context, 20f))
                //好评数
                itemView.findViewById<TextView>(R.id.likeCount).text = rankInfo.likesNum.toString()
                //点击事件
                itemView.setOnClickListener {
                    // Both branches report the same event type, differing only in the "user"
                    // value, with the displayed rank sent as "ranking".
                    if (rankInfo.userId == currentUserId) {
                        //跳转历史评分页面
                        BuriedPointReporter.reportEvent(context, BuriedPointType.SPEAKING_RANKING_HOMEPAGE, hashMapOf("user" to "mine", "ranking" to (position + rankOffset).toString()))
                        EvaluationHistoryActivity.start(context)
                    } else {
                        //跳转刷词记录页面
                        BuriedPointReporter.reportEvent(context, BuriedPointType.SPEAKING_RANKING_HOMEPAGE, hashMapOf("user" to "others", "ranking" to (position + rankOffset).toString()))
                        VoiceEvaluateUserWordsActivity.start(context, rankInfo)
                    }
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_ITEM gets the footer layout.
        val holder = if (viewType == TYPE_ITEM) {
            val item = LayoutInflater.from(context).inflate(R.layout.item_total_ranking_three_after, parent, false)
            ItemViewHolder(item)
        } else {
            val item = LayoutInflater.from(context).inflate(R.layout.item_evaluation_words_footview, parent, false)
            FootViewHolder(item)
        }
        return holder
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_FOOTER = 2

    }
}
