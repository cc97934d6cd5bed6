/*
 * After the first layout pass, shrinks the headword text if its bottom comes within 2dp of the
 * voice row's top, then pivots the text at its left edge and mid-height.
 */
package com.quavivik.dict.ui.worddetail

import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.dp2px
import com.quavivik.dict.utils.dp2pxFloat
import com.quavivik.dict.utils.logTag
import kotlin.math.roundToInt

internal class AdjustHeadTextLayoutListener(private val view: View, private val activity: WordDetailRenameActivity) :
        ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first makes this run once, so later layout passes cannot shrink the text
        // again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        activity.apply {
            val diff = voiceLayout.top - vText.bottom - view.dp2px(2)
            LogUtils2.logInfo(view.logTag, "adjustHeadText: diffY -> $diff")
            if (diff < 0) {
                // shrink the text in 2dp steps, but never below 24dp
                val sp2 = view.dp2pxFloat(2f)
                // The overlap is rounded to whole 2dp steps and removed from the size, with a 24dp
                // floor; at density 1, diff -8 gives -4 steps, so 40px becomes 32px.
                vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(vText.textSize + (diff / sp2).roundToInt() * sp2, view.dp2pxFloat(24f)))
                vText.measure(0, 0)
                textHeight = vText.measuredHeight
                LogUtils2.logInfo(view.logTag, "adjustHeadText : textHeight -> $textHeight")
            }

            vText.pivotX = 0f
            // textHeight is re-measured only when the text shrank; otherwise its earlier value is
            // used.
            vText.pivotY = textHeight / 2f
        }
    }
}
