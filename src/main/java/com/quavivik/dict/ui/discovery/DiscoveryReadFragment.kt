/*
 * Shows articles in a vertical list backed by DiscoveryReadAdapter, leaving the switch between
 * content and empty adapters to its base class. Data changes arrive through addArticles,
 * refreshData and updateLanguage, and each does nothing when the fragment isn't added.
 */
package com.quavivik.dict.ui.discovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavivik.dict.R
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.findChildView

class DiscoveryReadFragment : DiscoveryContentBaseFragment<DiscoveryReadAdapter.BaseViewHolder, DiscoveryReadAdapter>() {
    /**
     * Created once per fragment instance, so the adapter and its data outlive recreation of the
     * fragment's view.
     */
    private val dataAdapter by lazy {
        DiscoveryReadAdapter()
    }

    override val contentAdapter: DiscoveryReadAdapter
        get() = dataAdapter

    fun addArticles(language: LANG_ENUM, list: List<ArticleInfo>, append: Boolean): Int {
        if (!isAdded) return 0
        // Returns whatever the adapter's addArticles returns, after showing the empty adapter if
        // no items remain.
        return contentAdapter.addArticles(language, list, append).apply {
            updateAdapter(contentAdapter.itemCount > 0)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discovery_read, container, false).apply {
            // Assigns the base class's lateinit recyclerView, which its adapter-switching methods
            // depend on.
            recyclerView = findChildView(R.id.discovery_recyclerview)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

            recyclerView.adapter = contentAdapter
        }
    }

    fun refreshData() {
        if (!isAdded) return
        contentAdapter.clearData()
    }

    fun updateLanguage(language: LANG_ENUM): Boolean {
        if (!isAdded) return false
        // The Boolean from switchLanguage chooses between the content and empty adapters and is
        // also returned to the caller.
        return contentAdapter.switchLanguage(language).also {
            updateAdapterState(it)
        }
    }
}
