/*
 * Item decoration that reserves dividerHeight pixels below every item except the last adapter
 * item. When a nonzero color is given it also fills that gap with a solid rectangle.
 * getItemOffsets and drawDividers use the same position test, so the painted strip matches the
 * reserved space. With color 0 no Paint is created and the gap stays empty.
 */
package com.quavivik.dict.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class RecyclerDividerDecoration @JvmOverloads constructor(private val dividerHeight: Int, @ColorInt color: Int = 0)
    : RecyclerView.ItemDecoration() {
    private var dividerPaint: Paint? = null

    init {
        if (color != 0) {
            dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                    .apply {
                        this.color = color
                        style = Paint.Style.FILL
                    }
        }
    }

    private fun drawDividers(canvas: Canvas, parent: RecyclerView) {
        // Fills the reserved gap under each attached child except the last adapter item.
        val adapterItemCount = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i)
            // With 5 adapter items, positions 0 to 3 get a divider and position 4 is skipped.
            if (parent.getChildAdapterPosition(childView) >= adapterItemCount - 1) continue
            val l = childView.left
            val r = childView.right
            val t = childView.bottom
            val b = childView.bottom + dividerHeight
            // dividerPaint is non-null here because onDraw calls this only inside
            // dividerPaint?.let.
            canvas.drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), dividerPaint!!)
        }
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val adapterItemCount = parent.adapter?.itemCount ?: 0
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        if (childAdapterPosition < adapterItemCount - 1) {
            outRect.bottom = dividerHeight
        } else {
            // The last item gets no offset, so no gap follows the final row.
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // onDraw runs before the children are drawn, so the strips are painted beneath the item
        // views.
        dividerPaint?.let { drawDividers(c, parent) }
    }
}
