/*
 * Keeps a RecyclerView switching between a subclass-supplied content adapter and a shared
 * empty/error adapter, depending on the outcome of each load. Subclasses must assign recyclerView
 * when they create their view. setReloadListener must be called before a reload can be triggered,
 * because the reload handler forwards to that listener. Every public method returns early when the
 * fragment isn't added.
 */
package com.quavivik.dict.ui.discovery

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quavivik.dict.ui.widget.ErrorLayout

abstract class DiscoveryContentBaseFragment<VH : RecyclerView.ViewHolder, T : RecyclerView.Adapter<VH>> : Fragment() {

    abstract val contentAdapter: T

    protected lateinit var recyclerView: RecyclerView

    /**
     * emptyAdapter and reloadHelper refer to each other lazily; the first access to emptyAdapter
     * creates reloadHelper and hands it to the adapter.
     */
    private val emptyAdapter: DiscoveryOralPracticeEmptyAdapter by lazy {
        DiscoveryOralPracticeEmptyAdapter().also {
            it.setReloadHelper(reloadHelper)
        }
    }

    private val reloadHelper: ErrorLayout.ReloadListener by lazy {
        ErrorLayout.ReloadListener {
            // Puts the empty adapter into the same state updateAdapterState(false) uses before
            // delegating the reload.
            emptyAdapter.updateState(null, true)
            reloadListener.reloadData()
        }
    }

    private lateinit var reloadListener: ErrorLayout.ReloadListener


    fun hasItems(): Boolean {
        if (!isAdded) return false
        return contentAdapter.itemCount > 0
    }

    fun updateAdapter(hasData: Boolean) {
        if (!isAdded) return
        if (hasData) {
            // Reassigning the same adapter would make RecyclerView discard and rebind its views,
            // so the assignment is skipped when the adapter is unchanged.
            if (recyclerView.adapter != contentAdapter) {
                recyclerView.adapter = contentAdapter
            }
        } else {
            recyclerView.adapter = emptyAdapter
            emptyAdapter.updateState(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR, false)
        }
    }

    /**
     * Unlike updateAdapter, true always reassigns the content adapter; false shows the empty
     * adapter with null info and true.
     */
    fun updateAdapterState(state: Boolean) {
        if (!isAdded) return
        if (state) {
            recyclerView.adapter = contentAdapter
        } else {
            recyclerView.adapter = emptyAdapter
            emptyAdapter.updateState(null, true)
        }
    }

    fun showError(errorInfo: ErrorLayout.ErrorInfo) {
        if (!isAdded) return
        recyclerView.adapter = emptyAdapter
        emptyAdapter.updateState(errorInfo, false)
    }

    fun setReloadListener(helper: ErrorLayout.ReloadListener) {
        reloadListener = helper
    }
}
