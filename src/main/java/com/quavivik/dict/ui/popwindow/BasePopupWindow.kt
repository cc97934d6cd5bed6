/*
 * Positions a popup at a computed x, and vertically just below its anchor or above it when the
 * measured content would not fit below. showAtLocation sends its x and y through
 * calculatePopWindowPos, which measures the content view and records the chosen side in
 * isShowOnTop. showAtLocationInWord skips that step and passes the coordinates through unchanged.
 */
package com.quavivik.dict.ui.popwindow

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.Size
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.screenHeight
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.simpleNameOf

abstract class BasePopupWindow(context: Context): PopupWindow(context) {

    /**
     * Rewritten on every calculatePopWindowPos call; true means the last position was above the
     * anchor, and subclasses may read it.
     */
    protected var isShowOnTop = false

    private val screenWidth by lazy {
        context.screenWidth()
    }
    private val screenHeight by lazy {
        context.screenHeight()
    }

    @Size(2)
    protected fun calculatePopWindowPos(anchor: View, offsetX: Int, offsetY: Int): IntArray {
        val output = IntArray(2)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        LogUtils2.logInfo(this.simpleNameOf(), "getLocationOnScreen: ${location[0]}, ${location[1]}")

        val anchorHeight = anchor.height
        // Measures with unspecified specs so the content reports its natural height even before
        // the window is first shown.
        contentView.measure(0, 0)
        val contentHeight = contentView.measuredHeight

        // Show above the anchor when there is not enough room below it
        isShowOnTop = screenHeight - location[1] - anchorHeight < contentHeight

        // Example: screen 2000 high, anchor top 1800 and height 100, content 300:
        // 2000-1800-100=100 < 300, so y = 1800-300-offsetY. Only y differs between the branches.
        if (isShowOnTop) {
            output[0] = screenWidth - width + offsetX
            output[1] = location[1] - contentHeight - offsetY
        } else {
            output[0] = screenWidth - width + offsetX
            output[1] = location[1] + anchorHeight + offsetY
        }
        LogUtils2.logInfo(this.simpleNameOf(), "calculatePopWindowPos: ${output[0]}, ${output[1]}")
        return output
    }

    /**
     * The x and y passed in are treated as offsets added to the computed position, not as absolute
     * coordinates.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        val target = calculatePopWindowPos(parent, x, y)
        super.showAtLocation(parent, gravity, target[0], target[1])
    }

    fun showAtLocationInWord(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

}
