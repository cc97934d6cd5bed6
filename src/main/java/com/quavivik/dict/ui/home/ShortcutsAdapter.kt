/*
 * Shows a list of HomeInfoModel shortcuts in a RecyclerView, each cell with a title, a description
 * and an image loaded through FrescoUtil. Every created cell gets the same fixed width, computed
 * once from the screen width, and each tap is passed to the optional listener with the model and
 * the adapter position.
 */
package com.quavivik.dict.ui.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.media.FrescoUtil
import com.quavivik.dict.source.model.HomeInfoModel
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.screenWidth
import kotlinx.android.synthetic.main.item_main_shortcut.view.*

class ShortcutsAdapter(private val context: Context, private val shortcuts: List<HomeInfoModel>) :
    RecyclerView.Adapter<ShortcutsAdapter.ViewHolder>() {

    // Three items per row, sharing the screen width minus the side margins
    private val itemWidth by lazy {
        // The lazy delegate delays this until the first cell is created, and by then itemMargin
        // below has been set. For example, with a width of 1080 px and a margin of 30 px, (1080 -
        // 60) / 3 = 340, then 6 dp is taken off (18 px at density 3), giving 322.
        val itemWidth = (context.screenWidth() - itemMargin * 2) / 3
        return@lazy itemWidth - context.dpToPx(6)
    }
    private val itemMargin = context.resources.getDimensionPixelSize(R.dimen.home_shortcuts_margin)
    var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position outside the list leaves the holder as it was.
        if (position !in shortcuts.indices) return
        val shortcut = shortcuts[position]
        holder.itemView?.run {
            shortcutTitle.text = shortcut.title
            shortcutSubtitle.text = shortcut.desc
            FrescoUtil.displayUrl(shortcutIcon, shortcut.img)
            setOnClickListener {
                // adapterPosition is read when the tap happens, so it reflects any moves since
                // binding.
                listener?.onItemClick(it, shortcut, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = context.inflateViewWithAttach(R.layout.item_main_shortcut, parent)
        // If the inflated params are not margin params, the cell keeps its inflated width.
        val layoutParams = itemView.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.width = itemWidth
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return shortcuts.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(view: View, model: HomeInfoModel?, position: Int)
    }
}
