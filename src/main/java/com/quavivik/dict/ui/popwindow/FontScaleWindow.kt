/*
 * Shows a seek bar for the reading-page font scale, starting from the stored value and laid out
 * with the same shadow and touch setup as FontAdjustWindow. This window only reads the scale.
 * Reacting to bar changes is left to whatever listener is attached through
 * setSeekBarProgressListener.
 */
package com.quavivik.dict.ui.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.quavivik.dict.R
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.applyBackground
import com.quavivik.dict.utils.findRequiredView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getFloat
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.widget.bubbleseekbar.BubbleSeekBar

class FontScaleWindow(context: Context): BasePopupWindow(context) {

    /**
     * Lazy so the lookup first runs at seekBar.min in init, after contentView has been inflated
     * and assigned.
     */
    private val seekBar by lazy {
        contentView.findRequiredView<BubbleSeekBar>(R.id.font_scale_seek_bar)
    }

    var progressListener: BubbleSeekBar.ProgressListener? = null
        private set

    init {
        contentView = context.inflateViewWithAttach(R.layout.popwindow_font_scale)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Same key that FontAdjustWindow reads and writes, so both windows share one scale; 1f
        // when nothing is stored.
        // The bar runs in percent of the stored scale: 80 to 160.
        val fontScale = context.getFloat("READING_PAGE_FONT_SCALE", 1f)
        seekBar.min = 80f
        seekBar.max = 160f
        // Example: a stored scale of 1.2 puts the bar at 120.
        seekBar.setProgress(fontScale * 100, false)

        val shadow = contentView.findRequiredView<View>(R.id.font_scale_shadow)
        shadow.applyBackground(GradientShadowDrawables.createGradientDrawable(shadow.getColor(R.color.reading_window_shadow), 12, 48))

        isFocusable = false
        isTouchable = true
        isOutsideTouchable = true
    }

    /**
     * Hands the listener straight to the bar; null is accepted.
     */
    fun setSeekBarProgressListener(listener: BubbleSeekBar.ProgressListener?) {
        seekBar.setProgressListener(listener)
    }


}
