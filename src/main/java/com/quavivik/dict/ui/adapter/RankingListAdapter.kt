/*
 * Drives a ranking list for one word: a header row with the word, an optional "my ranking" row,
 * then one row per ranked entry. updateRankingList rebuilds the backing list and notifies the
 * adapter. The setters do not notify, so their values show only on the next bind, such as the one
 * updateRankingList triggers. When the user's entry is in the list, a my-ranking copy is added,
 * and the two rows are linked through parent so a like on one refreshes both. Likes are posted to
 * the server, and local counts change only after a successful response.
 */
package com.quavivik.dict.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRspModel.RankingContent
import com.quavivik.dict.framework.http.RspModel.EvaluationLikeRspModel
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.ui.oralpractice.RankingItemViewHolder
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.findChildView
import com.quavivik.restvolley.webapi.ResponseCallback
import multipart.EvaluateLikeParams

class RankingListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var word = ""
    private var wordExt = ""
    /**
     * Sent unchanged as the second field of every like request; no row displays it.
     */
    private var userRank = 0
    /**
     * Number of ranked entries from the last update, not counting the header or my-ranking rows.
     */
    private var total = 0
    private val rankItems: MutableList<RankingInfo> = mutableListOf()

    /**
     * Refreshes the row that holds info and, when asked, the row of its linked copy. An index
     * below zero means that entry is not in the current list, and nothing is notified for it.
     */
    fun notifyRankInfoChanged(info:RankingInfo, shouldNotifyParent:Boolean = false){
        val itemIndex = rankItems.indexOf(info)
        if(itemIndex >= 0){
            notifyItemChanged(itemIndex)
        }

        val parentInfo = info.parent
        if(shouldNotifyParent && parentInfo != null){
            val parentIndex = rankItems.indexOf(parentInfo)
            if(parentIndex >= 0){
                notifyItemChanged(parentIndex)
            }
        }
    }

    fun setWord(word: String?) {
        this.word = word ?: ""
    }

    fun setWordExt(wordExt: String?) {
        this.wordExt = wordExt ?: ""
    }

    fun setUserRank(rank: Int) {
        userRank = rank
    }

    /**
     * Rebuilds the rows as the header, then each ranking entry numbered from 1 in list order. The
     * user's entry is matched by myRankingList's userId, or by -1 when myRankingList is null.
     * Example: three entries with the user second gives [head, my(rank 2), rank 1, rank 2, rank
     * 3].
     */
    fun updateRankingList(rankingList: List<RankingContent>, myRankingList: RankingContent?) {

        rankItems.clear()

        rankItems.add(RankingInfo(TYPE_HEAD))

        val userId = myRankingList?.userId ?: -1L

        var myRankInfo: RankingInfo? = null

        rankingList.forEachIndexed { index, rankingContent ->
            val rankInfo = RankingInfo(TYPE_CONTENT, index + 1, rankingContent)
            rankItems.add(rankInfo)

            // Only the first match gets a copy. The two RankingInfo objects point at each other
            // through parent and share the same RankingContent, so a like changed on that data
            // shows in both rows.
            if (myRankInfo == null && rankingContent.userId == userId) {
                myRankInfo = RankingInfo(TYPE_MY_RANKING, index + 1, rankingContent, rankInfo)
                rankInfo.parent = myRankInfo
            }
        }

        total = rankingList.size

        // The user is not in the returned list, so the copy keeps the default rank of -1, which
        // bindData routes to bindUnrankedMyItem.
        if(myRankInfo == null && myRankingList != null){
            myRankInfo = RankingInfo(TYPE_MY_RANKING, data =  myRankingList)
        }
        // Inserted at index 1, so the my-ranking row sits directly under the header and every
        // content row moves down by one.
        myRankInfo?.apply { rankItems.add(1, myRankInfo!!) }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return rankItems.size
    }

    /**
     * The itemId stored on each RankingInfo doubles as the view type that onCreateViewHolder
     * switches on.
     */
    override fun getItemViewType(position: Int): Int {
        return rankItems[position].itemId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeadViewHolder -> holder.bindWord()
            is RankingContentViewHolder -> holder.bindData(rankItems[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEAD -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.layout_super_ranking_list_head, parent, false)
                HeadViewHolder(itemView)
            }
            TYPE_MY_RANKING -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_my_ranking, parent, false)
                RankingContentViewHolder(itemView)
            }
            else -> {
                // Any type other than head and my-ranking, TYPE_CONTENT included, uses the plain
                // ranking row layout.
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_ranking_list, parent, false)
                RankingContentViewHolder(itemView)
            }
        }
    }

    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var wordView: TextView

        init {
            wordView = itemView.findViewById(R.id.headWord)
        }

        fun bindWord() {
            wordView.text = word
            wordView.paint.isFakeBoldText = true
        }
    }

    inner class RankingContentViewHolder(itemView: View) : RankingItemViewHolder<RankingInfo>(itemView) {
        private val likeLayout:View by lazy { itemView.findChildView(R.id.item_ranking_like_layout) }
        private val likeCheckBox:CheckBox by lazy { itemView.findChildView(R.id.item_ranking_like) }
        private val likeCountView:TextView by lazy { itemView.findChildView(R.id.item_ranking_like_count) }

        /**
         * Refreshes only this row, not its linked copy, because shouldNotifyParent defaults to
         * false.
         */
        override fun refreshItem(rankInfo: RankingInfo) {
            notifyRankInfoChanged(rankInfo)
        }

        /**
         * The reported order is the adapter position, which counts the header and any my-ranking
         * row. The first content row is therefore 1 without a my-ranking row and 2 with one. A
         * missing userId is sent as 0.
         */
        override fun trackPlay(rankInfo: RankingInfo) {
            val myPosition = adapterPosition
            val userId = rankInfo.data?.userId ?: 0L

            val properties = HashMap<String, String>()
            properties["order"] = myPosition.toString()
            properties["word"] = word
            if (!TextUtils.isEmpty(wordExt)) {
                properties["wordext"] = wordExt
            }
            properties["total"] = (total - 1).toString()
            properties["userID"] = userId.toString()
            BuriedPointReporter.reportEvent(context, BuriedPointType.WORDREADING_RANKS, properties)
        }

        override fun bindData(rankInfo: RankingInfo) {
            when {
                rankInfo.itemId == TYPE_CONTENT -> {
                    bindRankingItem(rankInfo)
                }
                rankInfo.itemId == TYPE_MY_RANKING && rankInfo.rank > 0 -> {
                    // myself is on page (rank > 0)
                    // myRanking entry corresponds to an index entry in rankItems
                    bindMyRank(rankInfo)
                }
                else -> {
                    // myself is not on page
                    // myself doesn't have an index entry
                    bindUnrankedMyItem(rankInfo)
                }

            }
        }

        /**
         * Shows status text instead of a number: a score of 90 or above picks eval_on_rank, and
         * anything lower picks eval_not_on_rank. The like controls are hidden and the click
         * listener is cleared, because this holder type is shared with ranked my-ranking rows and
         * may still carry one of their listeners.
         */
        private fun bindUnrankedMyItem(rankInfo: RankingInfo){
            val item = rankInfo.data ?: return

            if(item.score >= 90){
                mItemRankingIndex.text = context.getString(R.string.eval_on_rank)
            }else{
                mItemRankingIndex.text = context.getString(R.string.eval_not_on_rank)
            }
            mItemRankingIndex.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mItemRankingIndex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            mItemRankingIndex.setTextColor(ContextCompat.getColor(context, R.color.color_black_3))
            mItemRankingUsrName.text = context.getString(R.string.super_user_list_myvioce)
            mItemRankingUsrTime.visibility = View.GONE

            bindIcon(item.avatar, 0)
            bindRankInfo(rankInfo)
            bindScore(item.score)

            likeCheckBox.visibility = View.INVISIBLE
            likeCountView.visibility = View.INVISIBLE
            likeLayout.setOnClickListener(null)

            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        /**
         * The badge and icon use the real rank. When the row belongs to the signed-in user, it is
         * relabelled and given the highlight background, so the content row linked to a my-ranking
         * copy stands out too.
         */
        private fun bindRankingItem(rankInfo: RankingInfo) {
            val rank = rankInfo.rank
            val item = rankInfo.data ?: return

            bindRankNumber(rank)
            bindIcon(item.avatar, rank)
            bindRankInfo(rankInfo)
            bindUserName(item.nickName, item.date)
            bindScore(item.score)
            bindLikeState(rankInfo)

            if (AccountManager.getInstance().userId == item.userId) {
                mItemRankingUsrName.text = context.getString(R.string.super_user_list_myvioce)
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.super_ranking_my_index_bg))
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }

        /**
         * The icon is given 0 rather than the rank, as in bindUnrankedMyItem, and the time is
         * hidden. The like state still comes from the data shared with the linked content row.
         */
        private fun bindMyRank(rankInfo: RankingInfo){
            val rank = rankInfo.rank
            val item = rankInfo.data ?: return

            bindRankNumber(rank)
            mItemRankingIndex.setTextColor(ContextCompat.getColor(context, R.color.alter_black))
            bindIcon(item.avatar, 0)
            bindRankInfo(rankInfo)
            mItemRankingUsrName.text = context.getString(R.string.super_user_list_myvioce)
            mItemRankingUsrTime.visibility = View.GONE
            bindScore(item.score)
            bindLikeState(rankInfo)

            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        /**
         * Visibility is set back to VISIBLE because bindUnrankedMyItem hides these views, and a
         * holder of the my-ranking type can be rebound between the two cases.
         */
        private fun bindLikeState(rankInfo: RankingInfo){
            val item = rankInfo.data ?: return

            likeCheckBox.visibility = View.VISIBLE
            likeCountView.visibility = View.VISIBLE

            likeCheckBox.isChecked = item.isLiked
            likeCountView.text = item.likes.toString()

            // The listener captures this holder and rankInfo, and each call replaces it, so a
            // reused holder acts on the row it was last bound to.
            likeLayout.setOnClickListener { _ -> onLikeClicked(this@RankingListAdapter, item, this, rankInfo) }
        }

        /**
         * A logged-out user is sent to login, and nothing is reported or posted.
         */
        private fun onLikeClicked(adapter:RankingListAdapter, rankItem:RankingContent, holder:RankingContentViewHolder, rankInfo:RankingInfo){
            val user = AccountManager.getInstance()
            if(!user.isLogin()){
                PrivacyPolicyHelper.openLogin(adapter.context)
                return
            }

            val pro = HashMap<String, String>()
            pro["userID"] = "${rankItem.userId}"

            BuriedPointReporter.reportEvent(adapter.context, BuriedPointType.WORDREADING_RANKS_UPVOTE, pro)

            // The checkbox shows isLiked as last bound, so its inverse is the state requested:
            // checked sends 0 and unchecked sends 1.
            val like = !holder.likeCheckBox.isChecked
            val params = EvaluateLikeParams(rankItem.id, adapter.userRank, rankItem.userId, if(like) 1 else 0)

            DictApiRequests.postEvaluationLike(
                params,
                object : ResponseCallback<EvaluationLikeRspModel>() {
                    override fun onSuccess(
                        statusCode: Int,
                        model: EvaluationLikeRspModel?,
                        map: Map<String, String>,
                        flag: Boolean,
                        time: Long,
                        message: String
                    ) {
                        // The local item changes only when the first component of the response
                        // data is 0. isLiked flips first, so the count moves by +1 for a new like
                        // and -1 for an unlike; for example, 5 unliked becomes 6 liked. Passing
                        // true also refreshes the linked copy, since both rows show this same
                        // RankingContent.
                        if (model?.data?.component1() == 0) {
                            rankItem.isLiked = !rankItem.isLiked
                            rankItem.likes = if(rankItem.isLiked) rankItem.likes + 1 else rankItem.likes - 1
                            adapter.notifyRankInfoChanged(rankInfo, true)
                        }
                    }

                    // A failure is only logged, and the row keeps its old like state and count.
                    override fun onFail(statusCode: Int, data: EvaluationLikeRspModel, map: Map<String, String>, flag: Boolean, time: Long, message: String) {
                        LogUtils2.logError("TAG_NET_FAIL", "syncClockInData failed, statusCode -> $statusCode, message : $message")
                    }
                }
            )
        }
    }

    /**
     * These values serve both as RecyclerView view types and as RankingInfo.itemId.
     */
    companion object {
        private const val TYPE_HEAD = 1               // 头部提示信息
        private const val TYPE_CONTENT = 0            // 内容
        private const val TYPE_MY_RANKING = 2   // 我的排名
    }

    /**
     * For the user's matched entry, parent links the content row and its my-ranking copy to each
     * other; other rows keep null. audio falls back to an empty string when data or its audioUrl
     * is null.
     */
    class RankingInfo @JvmOverloads constructor(itemId:Int, rank:Int = -1, data:RankingContent? = null, var parent:RankingInfo? = null ):RankingItemViewHolder.RankInfo<RankingContent>(itemId, rank, data){
        override val audio: String
            get() = data?.audioUrl ?: ""
    }
}
