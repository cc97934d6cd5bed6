/*
 * Asks the reader for quick feedback through three checkboxes: dislike, hard and long. Checking a
 * box reports an analytics event of one shared type with its own key. On dismissal, if any box is
 * still checked, today's formatted date is stored under READING_LAST_FEEDBACK. The window places
 * itself to the right of the anchor, centred on it, using a content height measured once at
 * construction.
 */
package com.quavivik.dict.ui.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.utils.findRequiredView
import com.quavivik.dict.utils.formatDefaultDate
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.putString
import java.util.Calendar

class ReadFeedbackWindow(context: Context): PopupWindow(context) {

    private val dislikeBox by lazy {
        contentView.findRequiredView<CheckBox>(R.id.reading_feedback_dislike)
    }

    private val hardBox by lazy {
        contentView.findRequiredView<CheckBox>(R.id.reading_feedback_hard)
    }

    private val longBox by lazy {
        contentView.findRequiredView<CheckBox>(R.id.reading_feedback_long)
    }

    /**
     * Filled in init, where it is still 0, so the measuring branch always runs once per window.
     */
    private var contentHeight = 0

    init {
        contentView = context.inflateViewWithAttach(R.layout.popwindow_read_feedback)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (contentHeight == 0) {
            contentView.measure(0, 0)
            contentHeight = contentView.measuredHeight
        }

        // Every new window starts with all boxes cleared, so the dismissal check reflects only
        // this showing.
        dislikeBox.isChecked = false
        hardBox.isChecked = false
        longBox.isChecked = false

        // Runs on every dismissal, including dismissal by an outside touch.
        setOnDismissListener {
            recordFeedbackTime(context)
        }

        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true

        dislikeBox.setOnClickListener {
            reportDislike(context, it)
        }
        hardBox.setOnClickListener {
            reportHard(context, it)
        }
        longBox.setOnClickListener {
            reportLong(context, it)
        }
    }

    private fun recordFeedbackTime(context: Context) {
        // Boxes are read at dismissal time, so checking a box and then unchecking it stores
        // nothing.
        if (dislikeBox.isChecked || hardBox.isChecked || longBox.isChecked) {
            val calendar = Calendar.getInstance()
            context.putString("READING_LAST_FEEDBACK", calendar.formatDefaultDate())
        }
    }

    private fun reportDislike(context: Context, view: View) {
        // Reports only when the click leaves the box checked. Unchecking sends nothing, and
        // checking the box again sends a second event.
        if (dislikeBox.isChecked) {
            BuriedPointReporter.reportEvent(context, BuriedPointType.MORE_READ_SEARCH_COMMENT, hashMapOf<String, String>("nolike" to "不喜欢"))
        }
    }
    private fun reportHard(context: Context, view: View) {
        if (hardBox.isChecked) {
            BuriedPointReporter.reportEvent(context, BuriedPointType.MORE_READ_SEARCH_COMMENT, hashMapOf<String, String>("hard" to "有点难"))
        }
    }
    private fun reportLong(context: Context, view: View) {
        if (longBox.isChecked) {
            BuriedPointReporter.reportEvent(context, BuriedPointType.MORE_READ_SEARCH_COMMENT, hashMapOf<String, String>("long" to "太长了"))
        }
    }

    /**
     * The passed x and y are ignored; only gravity is forwarded.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Place to the right of the anchor, vertically centered on it
        val location = IntArray(2)
        parent.getLocationOnScreen(location)
        location[0] += parent.width
        // Example: anchor top 500, height 40, content 200: y = 500 - (100 - 20) = 420, so the
        // window spans 420 to 620 and its centre, 520, matches the anchor's centre. Both halves
        // use integer division.
        location[1] -= contentHeight / 2 - parent.height / 2
        super.showAtLocation(parent, gravity, location[0], location[1])
    }
}
