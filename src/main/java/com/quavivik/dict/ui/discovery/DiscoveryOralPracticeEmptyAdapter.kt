/*
 * Shows a single placeholder row in the discovery oral practice list, displaying a loading state
 * or an error with a retry hook. updateState stores the error and the loading flag and redraws the
 * row, and the view holder reads those adapter fields on each bind.
 */
package com.quavivik.dict.ui.discovery

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.R
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireViewById

class DiscoveryOralPracticeEmptyAdapter : RecyclerView.Adapter<DiscoveryOralPracticeEmptyAdapter.EmptyViewHolder>() {

    private var errorInfo: ErrorLayout.ErrorInfo? = null
    private var reloadHelper: ErrorLayout.ReloadListener? = null

    private var loading = false


    /**
     * There is always exactly one row, whether or not an error is set.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyViewHolder =
            EmptyViewHolder(inflateViewWithAttach(parent.context, R.layout.item_discovery_empty_layout, parent, false))

    override fun onBindViewHolder(holder: EmptyViewHolder, position: Int) {
        holder.bind()
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val errorLayout by lazy { itemView.requireViewById<ErrorLayout>(R.id.error_layout) }
        fun bind() {
            errorLayout.setLoading(loading)
            errorLayout.setLoadingBgColor(R.color.white)
            // With no error info, only the loading state is applied; neither the error nor the
            // reload helper is set.
            errorInfo?.apply {
                errorLayout.showErrorInfo(this)
                errorLayout.setReloadHelper(reloadHelper)
            }
        }
    }

    fun updateState(errorInfo: ErrorLayout.ErrorInfo?, loading: Boolean) {
        this.errorInfo = errorInfo
        this.loading = loading
        notifyDataSetChanged()
    }

    /**
     * Does not redraw, so the helper reaches the layout only on the next bind that has error info.
     * Call it before updateState.
     */
    fun setReloadHelper(helper: ErrorLayout.ReloadListener) {
        this.reloadHelper = helper
    }
}
