package com.quavivik.dict.widget.bubbleseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.roundToInt

/**
 * The reader's font-scale bar (popwindow_font_scale): a SeekBar in steps of 0.1 from 0.8 to 1.4,
 * the progress handed on in percent; while the thumb is dragged a bubble above it shows the scale.
 */
class BubbleSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs), SeekBar.OnSeekBarChangeListener {

    interface ProgressListener {
        fun onSeekBarProgress(progress: Int)
        fun onSeekBarStartTouch()
        fun onSeekBarEndTouch(progress: Int)
    }

    private lateinit var state: BubbleSeekBarState
    private var listener: ProgressListener? = null
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF1E88E5")
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    init {
        BubbleSeekBarState(this)
        state.sectionCount = SECTIONS
        max = SECTIONS
        setPadding(paddingLeft, (bubblePaint.textSize * 2).toInt(), paddingRight, paddingBottom)
        setOnSeekBarChangeListener(this)
    }

    internal fun bindState(state: BubbleSeekBarState) {
        this.state = state
    }

    fun setProgressListener(listener: ProgressListener?) {
        this.listener = listener
    }

    /** [scale] is a font scale (1f = normal); [notify] hands the new progress to the listener. */
    fun setProgress(scale: Float, notify: Boolean) {
        progress = ((scale - MIN_SCALE) / STEP).roundToInt().coerceIn(0, SECTIONS)
        if (notify) listener?.onSeekBarProgress(percent())
    }

    private fun percent() = ((MIN_SCALE + progress * STEP) * 100).roundToInt()

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) listener?.onSeekBarProgress(percent())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        state.tracking = true
        listener?.onSeekBarStartTouch()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        state.tracking = false
        invalidate()
        listener?.onSeekBarEndTouch(percent())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!state.tracking) return
        val x = thumb?.bounds?.centerX()?.plus(paddingLeft)?.toFloat() ?: return
        canvas.drawText("%.1f".format(percent() / 100f), x, bubblePaint.textSize, bubblePaint)
    }

    companion object {
        private const val MIN_SCALE = 0.8f
        private const val STEP = 0.1f
        private const val SECTIONS = 6
    }
}
