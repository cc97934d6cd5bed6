/*
 * Wraps another RecyclerView adapter through the advrecyclerview header/footer base class, so that
 * an optional header view appears before the wrapped items and an optional footer view after them.
 * A non-null header or footer adds one row, and a null one adds none. The holders only carry the
 * views passed in, so binding has nothing to do.
 */
package com.quavivik.dict.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.headerfooter.AbstractHeaderFooterWrapperAdapter

class HeaderFooterWrapperAdapter (
    adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val header: View?,
    private val footer: View?
) : AbstractHeaderFooterWrapperAdapter<HeaderFooterWrapperAdapter.HeaderViewHolder, HeaderFooterWrapperAdapter.FooterViewHolder>() {

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        /**
         * Registering the wrapped adapter in init gives the base class the items it places between
         * the header and footer rows.
         */
        setAdapter(adapter)
    }

    override fun onCreateFooterItemViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        // With no footer, an empty View is used so that a holder can still be returned.
        val view = footer ?: View(parent.context)
        // Only the footer is given full-width, wrap-height layout params; the header keeps
        // whatever params it already has.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return FooterViewHolder(view)
    }

    override fun onCreateHeaderItemViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        return HeaderViewHolder(header ?: View(parent.context))
    }

    /**
     * Header and footer arrive as finished views, so there is nothing to bind.
     */
    override fun onBindHeaderItemViewHolder(holder: HeaderViewHolder, position: Int) {
    }

    override fun onBindFooterItemViewHolder(holder: FooterViewHolder, position: Int) {
    }

    override fun getHeaderItemCount(): Int {
        return if (header == null) 0 else 1
    }

    override fun getFooterItemCount(): Int {
        return if (footer == null) 0 else 1
    }
}
