/*
 * Binds each evaluation history entry to a row showing word, time, score and a play button, and
 * switches between a likes count (mode 0) and a retry button (any other mode). Tapping play
 * reports an event, stops the player if it is busy, records the tapped row in playingPosition and
 * plays the entry's audio through the shared AudioPlayManager instance. AdapterPlayCallback resets
 * playingPosition to -1 when playback finishes or fails, so the next bind of that row gives the
 * play view status 0 again.
 */
package com.quavivik.dict.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.EvaluationHistoryRspModel
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.ui.activity.VoiceEvaluateActivity
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.material.ProgressView
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.utils.formatTime
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireViewById
import java.util.HashMap

/**
 * 跟读历史记录Adapter
 */
class EvaluationHistoryAdapter(val context: Context,
                               val histories: List<EvaluationHistoryRspModel.Content>,
                               val mode: Int)
    : RecyclerView.Adapter<EvaluationHistoryAdapter.EvaluationHistoryHolder>() {

    /**
     * 当前处在播放状态的单词位置
     */
    private var playingPosition = -1
    /**
     * Resolved on first access only, so rows that are never tapped never touch AudioPlayManager.
     */
    private val player by lazy {
        AudioPlayManager.getInstance()
    }

    override fun onBindViewHolder(holder: EvaluationHistoryHolder, position: Int) {
        // A position outside the list leaves the holder unchanged instead of throwing.
        if (position >= histories.size) return

        // Takes the first six components of Content in order, skipping the second; any reorder in
        // Content changes what each name holds.
        val (word, _, score, audioUrl, time, likes) = histories[position]
        holder.vWordText.text = word ?: ""
        holder.vWordText.paint.apply {
            isFakeBoldText = true
        }
        holder.vTime.text = time.formatTime()
        // Score 85 gives the template "85%s"; highlightArgument receives it together with the unit
        // text and a 12dp size span.
        val scoreStr = "$score%s"
        val unit = "分"
        holder.vScore.highlightArgument(scoreStr, unit, AbsoluteSizeSpan(12, true))

        // 展示的信息根据场景不同展示不同的内容
        if (mode == 0) {
            // Both views get an explicit visibility in each branch, because a recycled holder may
            // still carry the other mode's settings.
            holder.vRetry.visibility = View.GONE
            holder.vLikes.visibility = View.VISIBLE
            holder.vLikes.text = String.format(context.getString(R.string.evaluation_history_likes_count), likes)
        } else {
            holder.vRetry.visibility = View.VISIBLE
            holder.vLikes.visibility = View.GONE
            holder.vRetry.setOnClickListener {
                val map = HashMap<String, String>()
                map["word"] = word ?: ""
                BuriedPointReporter.onEvent(context, BuriedPointType.MY_WORDREADING_RECORD_CHALLENGE, map)
                // The context must be an Activity or this cast throws. A null word returns from
                // the listener after the event has already been reported, so no screen starts.
                // 0x01 is passed through unchanged.
                VoiceEvaluateActivity.start(context as Activity, word
                        ?: return@setOnClickListener, 0x01)
            }
        }
        // Because holders are recycled, the status is set on every bind: 2 only for the row at
        // playingPosition, 0 for all other rows.
        holder.vPlay.setStatus(if (position == playingPosition) 2 else 0)
        holder.vPlayLayout.tag = position
        holder.vPlayLayout.setOnClickListener {
            val map = HashMap<String, String>()
            // The state value reported depends only on mode, with mode 0 sending the first string
            // and any other mode the second.
            map["state"] = if (mode == 0) "上榜单词" else "落榜单词"
            map["word"] = word ?: ""
            BuriedPointReporter.onEvent(context, BuriedPointType.MY_WORDREADING_RECORD_PLAY, map)
            player.run {
                // When the player reports isBusy, onPlaybackComplete is called before
                // playingPosition moves to the tapped row.
                if (isBusy) onPlaybackComplete()
                playingPosition = it.tag as Int
                playUrl(
                    audioUrl,
                    AdapterPlayCallback(holder.vPlay, holder.vLoading)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvaluationHistoryHolder {

        return EvaluationHistoryHolder(context.inflateViewWithAttach(R.layout.item_evaluation_history, parent))
    }

    override fun getItemCount() = histories.size

    inner class EvaluationHistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val vPlayLayout: FrameLayout by lazy { view.requireViewById<FrameLayout>(R.id.item_evaluate_history_play_layout) }
        val vPlay: AudioPlayView by lazy { view.requireViewById<AudioPlayView>(R.id.item_evaluate_history_play) }
        val vLoading: ProgressView by lazy { view.requireViewById<ProgressView>(R.id.item_evaluate_history_audio_progress) }
        val vWordText: TextView by lazy { view.requireViewById<TextView>(R.id.item_evaluate_history_word_text) }
        val vTime: TextView by lazy { view.requireViewById<TextView>(R.id.item_evaluate_history_time) }
        val vScore: TextView by lazy { view.requireViewById<TextView>(R.id.item_evaluate_history_score) }
        val vRetry: TextView by lazy { view.requireViewById<TextView>(R.id.item_evaluate_history_retry) }
        val vLikes: TextView by lazy { view.requireViewById<TextView>(R.id.item_evaluate_history_likes) }
    }

    /**
     * Each override clears playingPosition before delegating, so the end of playback, a download
     * failure and a playback failure all leave no row marked as playing.
     */
    inner class AdapterPlayCallback(playView: AudioPlayView, loading: View?)
        : DefaultAudioListener(playView, loading) {

        override fun onFinish() {
            playingPosition = -1
            super.onFinish()
        }

        override fun onDownloadFailure(error: Throwable?) {
            playingPosition = -1
            super.onDownloadFailure(error)
        }

        override fun onPlayFailure(error: Throwable?) {
            playingPosition = -1
            super.onPlayFailure(error)
        }
    }
}
