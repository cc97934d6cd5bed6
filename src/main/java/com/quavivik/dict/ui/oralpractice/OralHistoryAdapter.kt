/*
 * Binds oral practice records to RecyclerView rows, each with a play button, a one-line sentence
 * that can be expanded, a formatted time, a score and, when mode is not 0, a challenge button.
 * Rows share one AudioPlayManager, and playingPosition records which row started playback so that
 * rebinding keeps its status; PlayerListener clears it when playback ends or fails. setRecords
 * replaces the list, addRecords appends to it and removeRecordByTid drops one entry.
 */
package com.quavivik.dict.ui.oralpractice

import android.app.Activity
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.source.model.OralPracticeUserRecord
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.friendlyTimeFromStringWithFormat
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import kotlinx.android.synthetic.main.layout_oral_history_item.view.*

class OralHistoryAdapter(val mode: Int) : RecyclerView.Adapter<OralHistoryAdapter.RecordViewHolder>() {

    private val player by lazy {
        AudioPlayManager.getInstance()
    }

    // setRecords assigns the caller's list here directly, so the adapter and the caller hold the
    // same list object.
    private var records: MutableList<OralPracticeUserRecord> = mutableListOf()

    // -1 means no row is playing; onBindViewHolder compares each position against it.
    private var playingPosition = -1

    // Each callback resets playingPosition before delegating, so a later rebind sets that row's
    // status back to 0.
    inner class PlayerListener(pic: AudioPlayView, loading: View?) : DefaultAudioListener(pic, loading) {
        override fun onFinish() {
            playingPosition = -1
            super.onFinish()
        }

        override fun onDownloadFailure(e: Throwable?) {
            playingPosition = -1
            super.onDownloadFailure(e)
        }

        override fun onPlayFailure(e: Throwable?) {
            playingPosition = -1
            super.onPlayFailure(e)
        }
    }

    fun addRecords(records: List<OralPracticeUserRecord>) {
        this.records.addAll(records)
        // The start index is the old size, for example 3 existing plus 2 added gives size 5, start
        // 5 - 2 = 3 and count 2.
        notifyItemRangeInserted(this.records.size - records.size, records.size)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        val record = records[position]
        holder.itemView.apply {
            // Holders are recycled, so status is set on every bind: 2 for the playing row and 0
            // for all others.
            playerView.status = if (position == playingPosition) 2 else 0
            playerContainer.tag = position
            playerContainer.setOnClickListener {
                BuriedPointReporter.reportEvent(context, BuriedPointType.MY_SENTREADING_RECORD_PLAY, HashMap<String, String>().apply {
                    // The event type is "in" for mode 0 and "out" for any other mode.
                    this["type"] = if (mode == 0) "in" else "out"
                })
                // A busy player gets onPlaybackComplete before the new url starts.
                if (player.isBusy()) {
                    player.onPlaybackComplete()
                }
                // adapterPosition is read at click time, so it stays correct after inserts or
                // removals shifted the row.
                playingPosition = holder.adapterPosition
                player.playUrl(record.audio, PlayerListener(playerView, playerLoading))
            }
            // 句子更多展开折叠
            evalSentence.text = record.sentence?.trim() ?: ""
            evalSentence.maxLines = 1
            // The tag tracks the toggle state, 0 collapsed and 1 expanded, and is reset because
            // the view may be reused.
            evalSentence.tag = 0
            evalSentence.post {
                showMoreImage.visibility = View.VISIBLE
                evalSentence.layout?.let {
                    if (it.getEllipsisCount(0) > 0) {
                        showMoreImage.rotation = 0f
                        showMoreImage.visibility = View.VISIBLE
                        showMoreImage.setOnClickListener {
                            if (evalSentence.tag == 0) {
                                showMoreImage.animate().rotation(180f)
                                evalSentence.maxLines = 99
                                evalSentence.tag = 1
                            } else {
                                showMoreImage.animate().rotation(0f)
                                evalSentence.maxLines = 1
                                evalSentence.tag = 0
                            }
                        }
                    } else {
                        showMoreImage.visibility = View.INVISIBLE
                    }
                }
            }

            // inDate must match this pattern with a numeric zone offset to be parsed.
            evalTime.text = friendlyTimeFromStringWithFormat(record.inDate, "yyyy-MM-dd'T'HH:mm:ssZ")

            // The score is followed by the suffix, which is drawn at 12 dp.
            scoreText.highlightArgument(
                "${record.score}%s",
                "分",
                AbsoluteSizeSpan(12, true)
            )

            if (mode != 0) {
                challengeMore.visibility = View.VISIBLE
                challengeMore.setOnClickListener {
                    (it.context as? Activity)?.let {
                        OralPracticeActivity.start(it, null, record.tid, LANG_ENUM.ENGLISH, "other")
                        BuriedPointReporter.reportEvent(context, BuriedPointType.MY_SENTREADING_RECORD_CHALLENGE, null)
                    }
                }
            } else {
                challengeMore.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val view = parent.context.inflateViewWithAttach(R.layout.layout_oral_history_item, parent, false)
        return RecordViewHolder(view)
    }

    // The whole list is scanned and the last matching index wins, so with duplicate tids only that
    // entry is removed.
    fun removeRecordByTid(tid: Int) {
        var index = -1
        records.forEachIndexed { i, record ->
            if (record.tid == tid) {
                index = i
            }
        }
        if (index >= 0) {
            records.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun setRecords(records: MutableList<OralPracticeUserRecord>) {
        this.records = records
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return records.size
    }

    inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
