/*
 * Shows daily oral-practice content in a vertical list, with the per-language data held by its
 * adapter. The host pushes items with updateDataSet, switches language with setCurrentLanguage,
 * and marks items practiced. Each of these four calls, and resetData, does nothing while the
 * fragment is not added. onCreateView must run first, since it assigns recyclerView.
 */
package com.quavivik.dict.ui.discovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavivik.dict.R
import com.quavivik.dict.source.model.OralPracticeDailyContent
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.findView

class DiscoveryOralPracticeFragment: DiscoveryContentBaseFragment<DiscoveryOralPracticeAdapter.OralPracticeViewHolder, DiscoveryOralPracticeAdapter>() {

    override val contentAdapter: DiscoveryOralPracticeAdapter by lazy { DiscoveryOralPracticeAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the shared fragment_discovery_read layout rather than a layout of its own.
        val rv = inflater.inflate(R.layout.fragment_discovery_read, container, false)
        recyclerView = rv.findView(R.id.discovery_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = contentAdapter
        return rv
    }

    /**
     * Returns 0 when not added, otherwise the adapter's count. updateAdapter is told whether the
     * adapter now holds any items at all, not just new ones.
     */
    fun updateDataSet(language: LANG_ENUM, list: List<OralPracticeDailyContent>, refresh: Boolean): Int {
        if (!isAdded) return 0
        val newCount = contentAdapter.updateDataSet(language, list, refresh)
        updateAdapter(contentAdapter.itemCount > 0)
        return newCount
    }

    fun resetData() {
        if (!isAdded) return
        contentAdapter.resetData()
    }

    /**
     * Returns false when not added. Otherwise the adapter's check for data in that language is
     * passed to updateAdapterState and returned to the caller.
     */
    fun setCurrentLanguage(language: LANG_ENUM): Boolean {
        if (!isAdded) return false
        val hasLanguage = contentAdapter.hasLanguage(language)
        updateAdapterState(hasLanguage)
        return hasLanguage
    }

    fun setPracticed(language: LANG_ENUM, tid: Int) {
        if (!isAdded) return
        contentAdapter.setPracticed(language, tid)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
