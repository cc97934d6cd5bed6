/*
 * Lists a user's evaluated spoken words, and each row offers playback of the recording, a score, a
 * time and a like toggle. appendWords wraps the words in RankInfo entries held in rankInfos, and
 * onBindViewHolder binds each row through bind for playback and bindLike for likes. Playback goes
 * through one shared AudioPlayManager. Its listener callbacks write playState on the RankInfo and
 * then call refresh, so the play state lives on the model rather than on the recycled holder. A
 * like tap requires login and posts to the server, and the local flag and count change only when
 * the reply has status 0.
 */
package com.quavivik.dict.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.EvaluationLikeRspModel
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.source.model.VoiceEvalWord
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.formatWordTime
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.RestVolleyCallback
import kotlinx.android.synthetic.main.item_my_evaluation_word.view.*
import multipart.EvaluateLikeParams

/**
 * ownerId is sent with every like request built in bindLike.
 */
class VoiceEvaluationUserWordsAdapter(private val context: Context, private val ownerId: Long) :
    RecyclerView.Adapter<VoiceEvaluationUserWordsAdapter.WordViewHolder>() {

    /**
     * Per-row model. appendWords sets position to a rank counted from 1 within the batch.
     */
    class RankInfo @JvmOverloads constructor(
        val position: Int = -1, val word: VoiceEvalWord, var parent: RankInfo? = null
    ) {
        /**
         * Holds one of the STATE_ constants. Keeping it here lets a recycled holder redraw the
         * right state.
         */
        var playState = STATE_IDLE
    }

    // Redraws the row of the given item if it is still in the list.
    fun refresh(rankInfo: RankInfo) {
        // RankInfo does not override equals, so this finds only the same instance; for an entry no
        // longer in the list, indexOf gives -1 and nothing is redrawn.
        val index = rankInfos.indexOf(rankInfo)
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Exactly one of the play icon, the loading progress and the playing animation is made
         * visible, and the hidden animations are stopped.
         */
        private fun updatePlayState(state: Int) {
            when (state) {
                STATE_PLAYING -> {
                    itemView.my_word_play.visibility = View.INVISIBLE
                    itemView.my_word_audio_progress.visibility = View.INVISIBLE
                    itemView.my_word_audio_progress.stop()
                    itemView.my_word_audio_playing.visibility = View.VISIBLE
                    (itemView.my_word_audio_playing.drawable as AnimationDrawable).start()
                }
                STATE_LOADING -> {
                    itemView.my_word_play.visibility = View.INVISIBLE
                    itemView.my_word_audio_progress.visibility = View.VISIBLE
                    itemView.my_word_audio_progress.play()
                    itemView.my_word_audio_playing.visibility = View.INVISIBLE
                    (itemView.my_word_audio_playing.drawable as AnimationDrawable).stop()
                }
                else -> {
                    itemView.my_word_play.visibility = View.VISIBLE
                    itemView.my_word_audio_playing.visibility = View.INVISIBLE
                    (itemView.my_word_audio_playing.drawable as AnimationDrawable).stop()
                    itemView.my_word_audio_progress.visibility = View.INVISIBLE
                    itemView.my_word_audio_progress.stop()
                }
            }
        }

        fun bind(rankInfo: RankInfo) {
            // The stored state is applied first, so a reused view does not keep the previous row's
            // loading or playing indicator.
            updatePlayState(rankInfo.playState)

            itemView.my_word_play_layout.setOnClickListener {
                BuriedPointReporter.reportEvent(context, BuriedPointType.SPEAKING_HOMEPAGE_PLAYRECORD, null)
                // When the shared player is busy, onPlaybackComplete is called before the new URL
                // is requested.
                if (player.isBusy) {
                    player.onPlaybackComplete()
                }
                val url = rankInfo.word.audioUrl
                // Callbacks move the row from LOADING at onStart to PLAYING at onPrepared, and
                // back to IDLE on finish or on either failure; each one updates the model and then
                // redraws through refresh.
                player.playUrl(url, object : AudioPlayManager.AudioPlayListener {
                    override fun onDownloadSuccess() {

                    }

                    override fun onDownloadFailure(e: Throwable) {
                        rankInfo.playState = STATE_IDLE
                        refresh(rankInfo)
                    }

                    override fun onStart() {
                        rankInfo.playState = STATE_LOADING
                        refresh(rankInfo)
                    }

                    override fun onPrepared() {
                        rankInfo.playState = STATE_PLAYING
                        refresh(rankInfo)
                    }

                    override fun onFinish() {
                        rankInfo.playState = STATE_IDLE
                        refresh(rankInfo)
                    }

                    override fun onPlayFailure(e: Throwable) {
                        rankInfo.playState = STATE_IDLE
                        refresh(rankInfo)
                    }
                })
            }
        }

        fun bindLike(rankInfo: RankInfo) {
            val info = rankInfo.word ?: return

            itemView.isLike.visibility = View.VISIBLE
            itemView.likeCount.visibility = View.VISIBLE

            // The checkbox and count start from the model's isLiked and likes values.
            itemView.isLike.isChecked = info.isLiked
            itemView.likeCount.text = info.likes.toString()

            itemView.likeLayout.setOnClickListener {
                // The analytics event is chosen from the state before the toggle, so a checked box
                // reports UNLIKE.
                val type = when (itemView.isLike.isChecked) {
                    true -> BuriedPointType.SPEAKING_HOMEPAGE_UNLIKE
                    else -> BuriedPointType.SPEAKING_HOMEPAGE_LIKE
                }
                BuriedPointReporter.reportEvent(context, type, null)

                // A user who is not logged in is sent to login and no request is made, although
                // the event has already been reported.
                if (!AccountManager.getInstance().isLogin) {
                    PrivacyPolicyHelper.openLogin(context)
                    return@setOnClickListener
                }
                // The requested state is the opposite of what the checkbox shows now.
                val like = !itemView.isLike.isChecked

                // The last argument encodes the action as 1 for like and 0 for unlike.
                val rsps = EvaluateLikeParams(info.id, info.wordId.toInt(), ownerId, if (like) 1 else 0)
                DictApiRequests.postEvaluationLike(rsps, object : RestVolleyCallback<EvaluationLikeRspModel>() {
                    override fun onSuccess(
                        statusCode: Int,
                        response: EvaluationLikeRspModel?,
                        headers: MutableMap<String, String>,
                        isCache: Boolean,
                        contentLength: Long,
                        rawData: String
                    ) {
                        response ?: return
                        val data = response.data ?: return

                        // Status 0 is treated as success and flips the local state; for example, 5
                        // likes while not liked becomes liked with 6, and refresh redraws the row
                        // from the model.
                        if (data.status == 0) {
                            info.isLiked = !info.isLiked
                            info.likes = if (info.isLiked) info.likes + 1 else info.likes - 1
                            refresh(rankInfo)
                        }
                    }

                    override fun onFail(
                        statusCode: Int,
                        response: EvaluationLikeRspModel,
                        headers: MutableMap<String, String>,
                        isCache: Boolean,
                        contentLength: Long,
                        rawData: String
                    ) {
                        // A failure is only logged, and the model and row stay unchanged.
                        LogUtils2.logErrorWithStack(
                            "TAG_NET_FAIL",
                            "syncClockInData failed, statusCode -> $statusCode, message : $rawData",
                            exception
                        )
                    }
                })
            }
        }
    }

    /**
     * Grows only through appendWords, and each entry's index is its adapter position.
     */
    private var rankInfos: MutableList<RankInfo> = mutableListOf()

    /**
     * A single player instance is shared by all rows and created on first use.
     */
    private val player by lazy { AudioPlayManager.getInstance() }

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        val item = rankInfos[position].word
        // Playback binding and like binding both read the same RankInfo.
        holder.bind(rankInfos[position])
        holder.bindLike(rankInfos[position])

        holder.itemView.word.text = item.word
        holder.itemView.wordTime.text = formatWordTime(item.date)
        // Passing true makes the size 20 density-independent pixels, and the span and bold style
        // go to highlightArgument together with the score.
        val star = AbsoluteSizeSpan(20, true)
        val starStyle = StyleSpan(Typeface.BOLD)
        holder.itemView.wordScore.highlightArgument("%d分", item.score, star, starStyle)
        holder.itemView.isLike.isChecked = item.isLiked
        holder.itemView.likeCount.text = item.likes.toString()
    }

    override fun getItemCount(): Int {
        return rankInfos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        return WordViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_my_evaluation_word, parent, false)
        )
    }

    fun appendWords(words: List<VoiceEvalWord>) {
        // The counter starts at 0 for each call, so a batch of three words gets positions 1, 2 and
        // 3.
        var index = 0
        words.forEach { word ->
            rankInfos.add(RankInfo(++index, word))
        }
        // The whole list is redrawn, not only the appended range.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Play states for RankInfo.playState. Any value other than PLAYING or LOADING is drawn as
         * idle.
         */
        private const val STATE_IDLE = 0
        private const val STATE_PLAYING = 1
        private const val STATE_LOADING = 2
    }
}
