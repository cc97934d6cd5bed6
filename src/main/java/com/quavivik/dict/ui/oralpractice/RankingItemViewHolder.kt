/*
 * Holds the row logic shared by ranking lists: it binds the rank number, avatar, name, time and
 * score, and drives playback of each row's audio. Subclasses supply bindData, trackPlay and
 * refreshItem; bindData is expected to call the bind helpers, and bindRankInfo wires up the play
 * button. Play progress is kept in the RankInfo's mutable state rather than in the view, so a
 * rebind restores the right icon. AudioPlayManager callbacks update that state and ask the holder
 * to redraw.
 */
package com.quavivik.dict.ui.oralpractice

import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.ui.material.ProgressView
import com.quavivik.dict.ui.widget.SuperRankingIconLayout
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.friendlyTimeFromString
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.highlightArgument

abstract class RankingItemViewHolder<T : RankingItemViewHolder.RankInfo<*>>(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    /**
     * Row model: itemId tags the kind of row, and rank defaults to -1 and data to null when not
     * given. state starts at PLAYER_DEFAULT and is changed only by the play listener.
     */
    abstract class RankInfo<DATA>(
            val itemId: Int,
            val rank: Int = -1,
            val data: DATA? = null) {
        var state: PlayState = PlayState.PLAYER_DEFAULT
        abstract val audio: String
    }

    /**
     * Each view is looked up on first use and then cached, so later binds of the same holder reuse
     * it.
     */
    val mItemRankingIndex: TextView by lazy { itemView.findView<TextView>(R.id.item_ranking_index) }
    val mItemRankingIcon: SuperRankingIconLayout by lazy { itemView.findView<SuperRankingIconLayout>(R.id.item_ranking_icon) }
    val mItemRankingUsrName: TextView by lazy { itemView.findView<TextView>(R.id.item_ranking_user_name) }
    val mItemRankingUsrTime: TextView by lazy { itemView.findView<TextView>(R.id.item_ranking_time) }
    val mItemRankingUsrScore: TextView by lazy { itemView.findView<TextView>(R.id.item_ranking_score) }
    val mItemRankingUsrPlayLayout: FrameLayout by lazy { itemView.findView<FrameLayout>(R.id.item_ranking_play_layout) }
    val mItemRankingUsrPlay: ImageView by lazy { itemView.findView<ImageView>(R.id.item_ranking_play) }
    val mItemRankingUsrPlaying: ImageView by lazy { itemView.findView<ImageView>(R.id.item_ranking_audio_playing) }
    val mItemRankingUsrLoading: ProgressView by lazy { itemView.findView<ProgressView>(R.id.item_ranking_audio_progress) }

    enum class PlayState {
        PLAYER_DEFAULT,
        PLAYER_PLAYING,
        PLAYER_LOADING,
    }

    fun bindRankInfo(rankInfo: T) {
        updatePlayState(rankInfo.state)
        // The listener captures this rankInfo, so it is replaced on every bind to follow the item
        // now shown.
        mItemRankingUsrPlayLayout.setOnClickListener { onPlayClick(this, rankInfo, it) }
    }

    fun bindIcon(url: String?, rank: Int) {
        // With a null or empty url, the icon is cleared; the rank background is always set.
        mItemRankingIcon
                .setUserIcon(if (TextUtils.isEmpty(url)) null else Uri.parse(url))
                .setRankBackground(rank)
    }

    fun bindRankNumber(rank: Int) {
        mItemRankingIndex.run {
            gravity = Gravity.CENTER
            text = rank.toString()
            setTextColor(
                    getColor(when (rank) {
                        1 ->    R.color.super_ranking_number_1
                        2 ->    R.color.super_ranking_number_2
                        3 ->    R.color.super_ranking_number_3
                        else -> R.color.alter_black
                    })
            )
        }
    }

    open fun bindUserName(userName: String?, editDate: String?) {
        mItemRankingUsrName.text = userName
        mItemRankingUsrTime.text = friendlyTimeFromString(editDate)
    }

    open fun bindScore(score: Int) {
        // Passes a 20dp size span and a bold span along with the score to highlightArgument.
        mItemRankingUsrScore.highlightArgument("%d分", score, AbsoluteSizeSpan(20, true), StyleSpan(Typeface.BOLD))
    }

    private fun <R : RankInfo<*>> onPlayClick(holder: RankingItemViewHolder<R>, rankInfo: R, view: View) {
        val audioManager = AudioPlayManager.getInstance()
        // A clip that is already in progress is ended first, so a new tap does not overlap it.
        if (audioManager.isBusy()) {
            audioManager.onPlaybackComplete()
        }

        // The analytics event fires before playback starts, whether or not the audio later loads.
        holder.trackPlay(rankInfo)

        audioManager.playUrl(rankInfo.audio, object : AudioPlayManager.AudioPlayListener {
            override fun onStart() {
                // onStart shows the spinner. The state stays LOADING through onDownloadSuccess and
                // changes only at onPrepared or on a failure.
                rankInfo.state = PlayState.PLAYER_LOADING
                holder.refreshItem(rankInfo)
            }

            override fun onDownloadSuccess() {
            }

            // Download and play failures both return the row to the plain play icon, just as a
            // normal finish does.
            override fun onDownloadFailure(e: Throwable) {
                rankInfo.state = PlayState.PLAYER_DEFAULT
                holder.refreshItem(rankInfo)
            }

            override fun onPrepared() {
                rankInfo.state = PlayState.PLAYER_PLAYING
                holder.refreshItem(rankInfo)
            }

            override fun onFinish() {
                rankInfo.state = PlayState.PLAYER_DEFAULT
                holder.refreshItem(rankInfo)
            }

            override fun onPlayFailure(e: Throwable) {
                rankInfo.state = PlayState.PLAYER_DEFAULT
                holder.refreshItem(rankInfo)
            }
        })
    }

    abstract fun refreshItem(rankInfo: T)
    abstract fun trackPlay(rankInfo: T)
    abstract fun bindData(rankInfo: T)

    /**
     * For each state exactly one of the play icon, spinner and animated playing icon is visible,
     * and the hidden animations are stopped. The playing image's drawable must be an
     * AnimationDrawable, or the cast throws.
     */
    fun updatePlayState(state: PlayState) {
        when (state) {
            PlayState.PLAYER_DEFAULT -> {
                mItemRankingUsrPlay.visibility = View.VISIBLE
                mItemRankingUsrPlaying.visibility = View.INVISIBLE
                (mItemRankingUsrPlaying.drawable as AnimationDrawable).stop()
                mItemRankingUsrLoading.visibility = View.INVISIBLE
                mItemRankingUsrLoading.stop()
            }
            PlayState.PLAYER_PLAYING -> {
                mItemRankingUsrPlay.visibility = View.INVISIBLE
                mItemRankingUsrLoading.visibility = View.INVISIBLE
                mItemRankingUsrLoading.stop()
                mItemRankingUsrPlaying.visibility = View.VISIBLE
                (mItemRankingUsrPlaying.drawable as AnimationDrawable).start()
            }
            PlayState.PLAYER_LOADING -> {
                mItemRankingUsrPlay.visibility = View.INVISIBLE
                mItemRankingUsrLoading.visibility = View.VISIBLE
                mItemRankingUsrLoading.play()
                mItemRankingUsrPlaying.visibility = View.INVISIBLE
                (mItemRankingUsrPlaying.drawable as AnimationDrawable).stop()
            }
        }
    }
}
