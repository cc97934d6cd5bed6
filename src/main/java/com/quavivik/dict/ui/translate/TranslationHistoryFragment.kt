/*
 * Shows the saved translation history as one full-screen DelSlideListView backed by
 * TranslationHistoryAdapter. When the user taps a TranslationHistory row, the fragment passes that
 * record to the listener registered through setOnHistoryClickListener.
 */
package com.quavivik.dict.ui.translate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.quavivik.dict.R
import com.quavivik.dict.framework.db.dao.TranslationHistoryDaoImpl
import com.quavivik.dict.greendaolib.TranslationHistory
import com.quavivik.dict.ui.adapter.TranslationHistoryAdapter
import com.quavivik.dict.ui.widget.DelSlideListView

class TranslationHistoryFragment : Fragment() {
    companion object Factory {
        fun create() = TranslationHistoryFragment()
    }

    /**
     * Lazy, because activity is only available after the fragment is attached. The list is built
     * on the first onCreateView.
     */
    private val historyList by lazy { DelSlideListView(activity) }

    private var listener: OnHistoryClickListener? = null

    fun setOnHistoryClickListener(listener: OnHistoryClickListener) {
        this.listener = listener
    }

    /**
     * Taps do nothing when no listener is set or the row is not a TranslationHistory.
     */
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = historyList.getItemAtPosition(position)
        if (item is TranslationHistory) listener?.onHistoryClick(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutparams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        historyList.layoutParams = layoutparams
        historyList.setDivider(null)
        historyList.setScrollEnable(true)
        // A null result from findAll becomes an empty list. The adapter gets a mutable copy, not
        // the DAO's list.
        val history = TranslationHistoryDaoImpl.instance().findAll()?.toMutableList() ?: mutableListOf()
        val historyAdapter = TranslationHistoryAdapter(history)
        historyAdapter.setListView(historyList)
        historyList.setBackgroundColor(resources.getColor(R.color.transparent))
        historyList.adapter = historyAdapter
        historyList.setOnItemClickListener { parent, view, position, id -> onItemClick(parent, view, position, id) }
        historyList.isVerticalScrollBarEnabled = false
        return historyList
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnHistoryClickListener {
        fun onHistoryClick(history: TranslationHistory)
    }
}
