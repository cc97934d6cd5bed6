package com.quavivik.dict.widget.bubbleseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quavivik.dict.utils.toPx
import kotlin.math.roundToInt

/**
 * A horizontal seek bar: a track filled up to a round thumb, with the value shown in a bubble above
 * the thumb while it is dragged. The value runs from min to max; listeners get it rounded.
 */
class BubbleSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface ProgressListener {
        fun onSeekBarProgress(progress: Int)
        fun onSeekBarStartTouch()
        fun onSeekBarEndTouch(progress: Int)
    }

    private lateinit var state: BubbleSeekBarState
    private var listener: ProgressListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    var min = 0f
    var max = 100f
    var progressFloat = 0f
        private set
    val progress: Int get() = progressFloat.roundToInt()

    init {
        BubbleSeekBarState(this).apply {
            thumbRadius = toPx(8)
            bubbleRadius = toPx(14)
            trackHeight = toPx(2)
        }
        paint.textSize = toPx(12).toFloat()
    }

    internal fun bindState(state: BubbleSeekBarState) {
        this.state = state
    }

    fun setProgressListener(listener: ProgressListener?) {
        this.listener = listener
    }

    fun setProgress(progress: Float, notify: Boolean) {
        progressFloat = progress.coerceIn(min, max)
        invalidate()
        if (notify) listener?.onSeekBarProgress(this.progress)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = paddingTop + paddingBottom + 2 * (state.bubbleRadius + state.thumbRadius)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        state.startX = (paddingLeft + state.bubbleRadius).toFloat()
        state.endX = (w - paddingRight - state.bubbleRadius).toFloat()
        state.mid = (h - paddingBottom - state.thumbRadius).toFloat()
    }

    private fun thumbX(): Float =
        if (max <= min) state.startX else state.startX + (state.endX - state.startX) * (progressFloat - min) / (max - min)

    override fun onDraw(canvas: Canvas) {
        val x = thumbX()
        paint.strokeWidth = state.trackHeight.toFloat()
        paint.color = Color.LTGRAY
        canvas.drawLine(x, state.mid, state.endX, state.mid, paint)
        paint.color = Color.rgb(0x1e, 0x88, 0xe5)
        canvas.drawLine(state.startX, state.mid, x, state.mid, paint)
        canvas.drawCircle(x, state.mid, state.thumbRadius.toFloat(), paint)
        if (state.tracking) {
            val bubbleY = state.mid - state.thumbRadius - state.bubbleRadius
            canvas.drawCircle(x, bubbleY, state.bubbleRadius.toFloat(), paint)
            paint.color = Color.WHITE
            canvas.drawText(progress.toString(), x, bubbleY - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                state.tracking = true
                listener?.onSeekBarStartTouch()
                trackTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> trackTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                state.tracking = false
                invalidate()
                listener?.onSeekBarEndTouch(progress)
            }
        }
        return true
    }

    private fun trackTo(x: Float) {
        val length = state.endX - state.startX
        val ratio = if (length <= 0f) 0f else ((x - state.startX) / length).coerceIn(0f, 1f)
        setProgress(min + ratio * (max - min), true)
    }
}
