/*
 * Binds a list of WordMultiModel entries into RecyclerView rows, each showing a clipped title, an
 * optional voice button, a type label and content text. onCreateViewHolder inflates the row
 * layout, and the holder looks up its views lazily. onBindViewHolder fills those views from the
 * model and sets two click listeners. A voice tap goes to the shared AudioPlayManager, which plays
 * a URL, a whole local file or a byte range of one. A row tap opens WordDetailRenameActivity and
 * reports an event carrying the row position.
 */
package com.quavivik.dict.ui.worddetail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.material.ProgressView
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.ui.worddetail.model.WordMultiModel
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.showToastResDuration
import java.io.File

class WordMultiDetailAdapter(
    private val context: Context,
    private val detailList: List<WordMultiModel>,
    private val lexType: Int
) : RecyclerView.Adapter<WordMultiDetailAdapter.WordMultiDetailHolder>() {
    /**
     * Created on the first voice tap and shared by every row of this adapter, so only one clip
     * plays at a time across the list.
     */
    private val player by lazy { AudioPlayManager.getInstance() }
    override fun getItemCount(): Int {
        return detailList.size
    }

    override fun onBindViewHolder(holder: WordMultiDetailHolder, position: Int) {
        // An out-of-range position returns without binding, leaving the recycled row's old content
        // in place.
        val item = detailList.getOrNull(position) ?: return
        item.apply {
            // The title is clipped to the screen width less 66 dp, measured with the title view's
            // own paint so the cut matches the drawn text. For example, a 1080 px screen at
            // density 3 leaves 1080 - 198 = 882 px.
            val width = context.screenWidth() - context.dpToPx(66)
            holder.titleView.text = clipTitle(holder.titleView.paint, width)
            val url = getInternetAudio()
            val info = getAudioInfo()
            // The voice area is hidden only when there is neither an online URL nor local audio
            // info; either one alone is enough to show it.
            if (url.isNullOrEmpty() && info == null) {
                holder.voiceLayout.visibility = View.GONE
            } else {
                holder.voiceLayout.visibility = View.VISIBLE
                val listener = DefaultAudioListener(holder.voiceBtn, holder.pv)
                holder.voiceLayout.setOnClickListener {
                    if (TextUtils.isEmpty(url) && info == null) {
                        context.showToastResDuration(
                            if (NetworkUtils.isNetworkAvailable(context)) R.string.translate_voice_failed
                            else R.string.translate_voice_noNetwork
                        )
                    } else if (player.isBusy && listener.isPlaying) {
                        // A second tap while this row's own clip is playing stops playback instead
                        // of restarting it.
                        player.onPlaybackComplete()
                    } else {
                        // Local audio file path, empty when only the online audio is available
                        val path = StringBuilder().apply {
                            if (null != info) {
                                append(info.filePath).append(File.separator).append(info.fileName)
                            }
                        }.toString()
                        // With no local info, or an audioType of -1, the URL is streamed and the
                        // local path is passed as the cache target. That path is empty when info
                        // is null.
                        if (null == info || info.audioType == -1) {
                            player.playUrlWithCache(url, path, listener)
                        } else {
                            val start = info.start
                            val size = info.size
                            // An audioType of 1 plays the whole file; any other type plays size
                            // bytes starting at offset start within the shared file.
                            if (info.audioType == 1) {
                                player.playLocalFile(path, listener)
                            } else {
                                player.playLocalFileRange(path, start, size, listener)
                            }
                        }
                    }
                }
            }
            if (typeString.isEmpty()) {
                holder.typeView.visibility = View.GONE
            } else {
                holder.typeView.visibility = View.VISIBLE
                holder.typeView.typeface = FontUtils.getTypeface()
                holder.typeView.text = typeString
            }
            val infoString: CharSequence? = contentString
            // Empty content hides the type label as well, overriding the visibility just set from
            // typeString.
            if (infoString.isNullOrEmpty()) {
                holder.typeView.visibility = View.GONE
                holder.infoView.visibility = View.GONE
            } else {
                holder.infoView.visibility = View.VISIBLE
                holder.infoView.text = infoString
            }

            // The position is captured at bind time, not at click time, so a row that moves
            // without being rebound reports its earlier position.
            val pos = holder.adapterPosition.toString()
            holder.itemView.setOnClickListener {
                WordDetailRenameActivity.start(
                    context,
                    getWordData(),
                    lexType
                )
                val params = hashMapOf<String, String>()
                params["position"] = pos
                BuriedPointReporter.reportEvent(
                    context,
                    BuriedPointType.WORD_MORE,
                    params
                )

            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordMultiDetailHolder {
        return WordMultiDetailHolder(
            context.inflateViewWithAttach(
                R.layout.word_multi_entry_layout,
                parent
            )
        )
    }

    class WordMultiDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found on first access and then cached for the holder's lifetime, so later
         * binds skip the lookup.
         */
        val titleView by lazy { itemView.findViewById<TextView>(R.id.word_multi_entry_title) }
        val voiceLayout by lazy { itemView.findViewById<FrameLayout>(R.id.word_multi_entry_voice) }
        val voiceBtn by lazy { itemView.findViewById<AudioPlayView>(R.id.word_multi_entry_voice_btn) }
        val pv by lazy { itemView.findViewById<ProgressView>(R.id.word_multi_entry_voice_pb) }
        val typeView by lazy { itemView.findViewById<TextView>(R.id.word_multi_entry_info_type) }
        val infoView by lazy { itemView.findViewById<TextView>(R.id.word_multi_entry_info_content) }
    }
}
