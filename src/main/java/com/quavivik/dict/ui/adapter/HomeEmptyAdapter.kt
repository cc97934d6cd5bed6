/*
 * Shows one placeholder row for the home list: a loading state until errorInfo is set, then that
 * error, with a reload listener attached when one is given. Assigning either property rebinds the
 * whole adapter, so callers only set the fields and need not notify the adapter themselves.
 */
package com.quavivik.dict.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.findChildView
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.simpleNameOf

class HomeEmptyAdapter : RecyclerView.Adapter<HomeEmptyAdapter.HomeEmptyHolder>() {
    var errorInfo: ErrorLayout.ErrorInfo? = null
        set(value) {
            field = value
            // The rebind moves the one row between the loading and error views; without it a new
            // value would not show until the row is bound again.
            notifyDataSetChanged()
        }

    var reloadHelper: ErrorLayout.ReloadListener? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: HomeEmptyHolder, position: Int) {
        try {
            if (errorInfo != null) {
                holder.errorLayout.showErrorInfo(errorInfo!!)
            } else {
                holder.errorLayout.setLoading(true)
            }

            if (reloadHelper != null) {
                holder.errorLayout.setReloadHelper(reloadHelper!!)
            }
        } catch (e: Exception) {
            // Binding failures are logged with their stack and swallowed, so a bad value leaves
            // the row partly or not updated instead of crashing the list.
            LogUtils2.logErrorWithStack(simpleNameOf(), "onBindViewHolder, ", e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeEmptyHolder {
        val view = parent.context.inflateViewWithAttach(R.layout.item_homepage_empty, parent, false)
        return HomeEmptyHolder(view)
    }

    class HomeEmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val errorLayout: ErrorLayout by lazy { itemView.findChildView(R.id.home_empty_error) }

        /**
         * Reading errorLayout here forces the lazy lookup when the holder is built, so the loading
         * background colour is set once per inflated holder, before any bind.
         */
        init {
            errorLayout.setLoadingBgColor(R.color.bg_color_toolbar)
        }
    }
}
