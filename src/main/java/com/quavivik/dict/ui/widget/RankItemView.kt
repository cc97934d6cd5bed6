package com.quavivik.dict.ui.widget

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * One of the top users of a ranking: avatar, rank and score. A tap plays the user's recording.
 * Type 1 is the oral practice style, which shows the score under the avatar in the accent colour.
 */
class RankItemView @JvmOverloads constructor(context: Context, private val type: Int = 0) :
    LinearLayout(context) {

    private val avatarView = ImageView(context)
    private val rankView = TextView(context)
    private val scoreView = TextView(context)
    private var audio: String? = null
    private var player: MediaPlayer? = null
    // The word ranking this item belongs to (word, its pronunciation, the ranking's size).
    private var word: String? = null
    private var wordExt: String? = null
    private var superListAllCount = 0

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = (40 * resources.displayMetrics.density).toInt()
        addView(rankView)
        addView(avatarView, LayoutParams(size, size))
        addView(scoreView)
        rankView.setTextColor(Color.parseColor("#FF333333"))
        scoreView.setTextColor(if (type == 1) Color.parseColor("#FFFF8F00") else Color.parseColor("#FF333333"))
        setOnClickListener { play() }
    }

    fun setScore(score: Int) {
        scoreView.text = score.toString()
    }

    fun setRank(rank: Int) {
        rankView.text = rank.toString()
    }

    fun setAudio(audio: String?) {
        this.audio = audio
    }

    fun setAvatar(uri: Uri) {
        Glide.with(this).load(uri).apply(RequestOptions.circleCropTransform()).into(avatarView)
    }

    fun setWord(word: String?) {
        this.word = word
    }

    fun setWordExt(wordExt: String?) {
        this.wordExt = wordExt
    }

    fun setSuperListAllCount(count: Int) {
        superListAllCount = count
    }

    private fun play() {
        val url = audio ?: return
        player?.release()
        player = MediaPlayer().apply {
            try {
                setDataSource(url)
                setOnPreparedListener { it.start() }
                setOnCompletionListener { it.release(); player = null }
                prepareAsync()
            } catch (e: Exception) {
                release()
                player = null
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player?.release()
        player = null
    }
}
