/*
 * Loads pages of articles through ArticleDataRepository and routes the results back to the
 * fragment through one shared callback. loadArticles stores the mode on the callback before each
 * request, so the callback handles results according to the most recent request. page holds the
 * last page number requested. start clears the repository's intro cache and calls autoRefresh on
 * the fragment's refresh layout.
 */
package com.quavivik.dict.ui.discovery

import callback.ListResultCallback
import com.quavivik.dict.data.UpdateMode
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.repository.ArticleDataRepository
import com.quavivik.dict.utils.LANG_ENUM
import kotlinx.android.synthetic.main.fragment_discovery_list.*
import ui.view.ViewController

class DiscoveryListPresenter(override var view: DiscoveryListFragment) : ViewController<DiscoveryListFragment>() {

    private var page = 1

    /**
     * A single callback is reused for every request, and each loadArticles call overwrites its
     * mode, so overlapping requests are all handled with the newest mode.
     */
    private val callback = object : ListResultCallback<List<ArticleInfo>>() {
        var mode = UpdateMode.NONE

        override fun onNewResult(data: List<ArticleInfo>) {
            this@DiscoveryListPresenter.view.apply {
                onArticlesLoaded(null, data, mode)
                onLoadNewResult(mode)
            }
        }

        override fun onFailure(e: Throwable?) {
            // A failed NEXT request rolls back its page increment so the next load-more retries
            // that page. Example: page 2, NEXT requests 3 and fails, page returns to 2.
            if (mode == UpdateMode.NEXT) this@DiscoveryListPresenter.page--
            this@DiscoveryListPresenter.view.apply {
                val errorInfo = buildErrorInfo(mode, e)
                // Only OTHERS and NONE failures hand the error to onArticlesLoaded; PREV and NEXT
                // failures only finish the layout inside buildErrorInfo.
                if (mode == UpdateMode.OTHERS || mode == UpdateMode.NONE) {
                    onArticlesLoaded(errorInfo, null, mode)
                }
            }
        }

        override fun onNoMoreResult() {
            this@DiscoveryListPresenter.view.apply {
                onNoMoreResult(mode, 0)
                // Modes other than NEXT also deliver an empty list to onArticlesLoaded.
                if (mode != UpdateMode.NEXT) {
                    onArticlesLoaded(null, arrayListOf(), mode)
                }
            }
        }

    }

    fun loadArticles(mode: UpdateMode, type: UpdateType, language: LANG_ENUM) {
        when (type) {
            UpdateType.READ -> {
                callback.mode = mode
                // NONE and OTHERS reset page to 1. PREV requests page 1 without resetting page,
                // and NEXT pre-increments it. Example: with page 3, NEXT requests 4.
                if (mode == UpdateMode.NONE || mode == UpdateMode.OTHERS) page = 1
                ArticleDataRepository.loadArticleList(if (mode == UpdateMode.NEXT) ++page else 1, callback, language)
            }
            // UpdateType.NONE is treated as READ; any other type does nothing.
            UpdateType.NONE -> loadArticles(mode, UpdateType.READ, language)
            else -> {
            }
        }
    }

    override fun start() {
        ArticleDataRepository.clearIntroCache()
        view.apply {
            refreshLayout.autoRefresh()
        }
    }
}
