/*
 * Turns load outcomes into refresh-layout completion calls and, for failures, into an error
 * category plus a toast. The UpdateMode decides which end of the layout finishes: NONE and PREV
 * finish the refresh, NEXT finishes load-more, and other modes finish neither. Each function
 * returns early when the fragment isn't added.
 */
package com.quavivik.dict.ui.discovery

import com.android.volley.TimeoutError
import com.quavivik.dict.R
import com.quavivik.dict.data.UpdateMode
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.showToastRes
import kotlinx.android.synthetic.main.fragment_discovery_list.*

fun DiscoveryListFragment.buildErrorInfo(mode: UpdateMode, e: Throwable?): ErrorLayout.ErrorInfo {
    // When detached, returns a default category without showing a toast or finishing the layout.
    if (!isAdded) return ErrorLayout.ErrorInfo.MAIN_NO_NETWORK
    // Network availability is checked first, so a Volley TimeoutError while offline is reported as
    // no network. Only with a network does a timeout map to MAIN_TIMEOUT; every other failure
    // becomes a server error.
    val errorInfo = when {
        !NetworkUtils.isNetworkAvailable(AppApplication.appContext) -> {
            activity?.showToastRes(R.string.discovery_error_no_network)
            ErrorLayout.ErrorInfo.MAIN_NO_NETWORK
        }
        e is TimeoutError -> {
            activity?.showToastRes(R.string.discovery_error_time_out)
            ErrorLayout.ErrorInfo.MAIN_TIMEOUT
        }
        else -> {
            activity?.showToastRes(R.string.discovery_error_server_error)
            ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR
        }
    }

    when (mode) {
        UpdateMode.NONE, UpdateMode.PREV -> {
            // Zero delay, with false marking the refresh as unsuccessful.
            refreshLayout.finishRefresh(0, false)
        }
        UpdateMode.NEXT -> {
            refreshLayout.finishLoadMore(0, false)
        }
        else -> {}
    }

    return errorInfo
}

fun DiscoveryListFragment.onLoadNewResult(mode: UpdateMode) {
    if (!isAdded) return
    when (mode) {
        UpdateMode.NONE -> {
            // Looks up the fragment of the current pager page. A content fragment finishes the
            // refresh only when it has items, and then posts jumpToPendingItem on the refresh
            // layout with a 400 ms delay.
            val fragment = adapter?.getItem(discoveryViewPager.currentItem)

            if (fragment is DiscoveryContentBaseFragment<*, *>) {
                if (fragment.hasItems()) {
                    val r = refreshLayout
                    r.finishRefresh(0, true)
                    r.postDelayed({
                        jumpToPendingItem()
                    }, 400)
                }
            } else {
                refreshLayout.finishRefresh(0, true)
            }
        }
        UpdateMode.PREV -> {
            refreshLayout.finishRefresh(0, true)
        }
        UpdateMode.NEXT -> {
            refreshLayout.finishLoadMore(0, true)
        }
        else -> {}
    }
}

fun DiscoveryListFragment.onNoMoreResult(mode: UpdateMode, position: Int) {
    if (!isAdded) return
    when (mode) {
        UpdateMode.NONE, UpdateMode.PREV -> {
            refreshLayout.finishRefresh(0, true)
        }
        UpdateMode.NEXT -> {
            // Marks the footer as having no more data and tells the pager adapter that this
            // position is fully loaded.
            refreshLayout.finishLoadMoreWithNoMoreData()
            adapter?.markLoaded(position)
        }
        else -> {}
    }
}
