/*
 * Shows each WordDetail delegate as a collapsible card, made of a title row and an info area that
 * holds the delegate's own view. Binding moves that view into the holder's FrameLayout, and
 * recycling takes it out again, because a view can sit in only one parent. Tapping a title asks
 * the model to change its status, then redraws the arrow and the info visibility from the
 * delegate's isOpen. resortList reorders the shared list by model priority and rebinds every row.
 */
package com.quavivik.dict.ui.worddetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavivik.dict.R
import com.quavivik.dict.ui.worddetail.delegate.WordDetail
import com.quavivik.dict.ui.worddetail.delegate.WordEntrySimpleExplain
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.inflateViewWithAttach

class WordDetailInfoAdapter(private val context: Context, private val delegates: MutableList<WordDetail<*>>) : RecyclerView.Adapter<WordDetailInfoAdapter.WordDetailHolder>() {

    override fun getItemCount(): Int {
        return delegates.size
    }

    override fun onBindViewHolder(holder: WordDetailHolder, position: Int) {
        // A position outside the list leaves the holder as it was last bound.
        val delegate = delegates.getOrNull(position) ?: return
        val title = delegate.model.title
        holder.vTitle.text = title
        holder.itemView.tag = title
        // Clears the recycled holder's old content first. If the delegate view still has another
        // parent, addView throws an IllegalStateException.
        holder.infoLayout.removeAllViews()
        holder.infoLayout.addView(delegate.view)
        holder.toggleInfo(delegate.isOpen)
        // The simple explanation has no arrow, and its title is disabled so taps do nothing, but
        // its open state is still applied just above.
        if (delegate is WordEntrySimpleExplain) {
            holder.vToggle.visibility = View.GONE
            holder.titleLayout.isEnabled = false
        } else {
            holder.vToggle.visibility = View.VISIBLE
            holder.titleLayout.isEnabled = true
            // The listener is replaced on every bind, so it always acts on the delegate at this
            // position.
            holder.titleLayout.setOnClickListener {
                delegate.model.changeStatus(context)
                // Reads isOpen after changeStatus, so the card shows whatever state the model ends
                // in.
                holder.toggleInfo(delegate.isOpen)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordDetailHolder {
        return WordDetailHolder(context
            .inflateViewWithAttach(R.layout.item_detail_collapsible_layout, parent))
    }

    /**
     * Detaching here frees the delegate view, so it can be attached to another holder later.
     */
    override fun onViewRecycled(holder: WordDetailHolder) {
        holder.infoLayout.removeAllViews()
    }

    internal fun resortList() {
        // sortBy is stable and ascending: lower priority values come first, and equal priorities
        // keep their current order.
        if (delegates.size > 1) {
            delegates.sortBy { it.model.getPriority() }
        }
        // Refreshes the whole list, even when it has zero or one item.
        notifyDataSetChanged()
    }

    class WordDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val titleLayout: FrameLayout by lazy { itemView.findView(R.id.word_detail_title_layout) }

        internal val infoLayout: FrameLayout by lazy { itemView.findView(R.id.word_detail_info) }

        internal val vTitle: TextView by lazy { itemView.findView(R.id.word_detail_title) }

        internal val vToggle: ImageView by lazy { itemView.findView(R.id.word_detail_toggle) }

        /**
         * true shows the info area with the up arrow; false hides it with the down arrow.
         */
        fun toggleInfo(boolean: Boolean) {
            if (boolean) {
                infoLayout.visibility = View.VISIBLE
                vToggle.setImageResource(R.drawable.arrow_up)
            } else {
                infoLayout.visibility = View.GONE
                vToggle.setImageResource(R.drawable.arrow_down)
            }
        }
    }
}
