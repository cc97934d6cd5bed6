/*
 * Shows a paged list of the user's oral practice records of one of two kinds, chosen by the type
 * argument given to newInstance. onActivityCreated shows a loading animation, wires up the
 * RecyclerView and the load-more listener, then requests the first page. Each successful response
 * either replaces the adapter's records (first page) or appends to them, then advances currentPage
 * until totalCount is reached. A failed request shows a toast, and on the first page it also shows
 * an empty state. The first page's total count is reported to listener, and refresh resets the
 * paging state and reloads from page one.
 */
package com.quavivik.dict.ui.oralpractice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.network.OralPracticeApi
import com.quavivik.dict.source.model.OralPracticeUserRecordsRspModel
import com.quavivik.dict.source.repository.HomeDataRepository
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.getColor
import com.quavivik.restvolley.webapi.ResponseCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class OralHistoryFragment : Fragment() {

    companion object Factory {
        private const val TYPE_KEY = "type"
        private const val FIRST_PAGE = 1
        const val TYPE_PRIMARY = 0
        const val TYPE_SECONDARY = 1

        fun newInstance(type: Int): OralHistoryFragment {
            return OralHistoryFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE_KEY, type)
                }
            }
        }
    }

    /**
     * Lets the host learn a tab's record total; it is invoked only when the first page loads, or
     * with 0 when the first page fails.
     */
    interface RecordsCountListener {
        fun onRecordsCountChanged(type: Int, totalCount:Int)
    }

    var listener: RecordsCountListener? = null

    private val type by lazy {
        // Falls back to TYPE_PRIMARY when there is no arguments bundle. A missing key also reads
        // as 0, which equals TYPE_PRIMARY.
        arguments?.getInt(TYPE_KEY) ?: TYPE_PRIMARY
    }
    /**
     * One-based index of the page to request next. It advances only after a page that leaves more
     * records to fetch, and refresh resets it.
     */
    private var currentPage = FIRST_PAGE

    private val adapter by lazy {
        OralHistoryAdapter(type)
    }

    /**
     * Set once the last page has arrived and cleared again by refresh.
     */
    private var loadFinished = false

    /**
     * Hides the list and all four empty-state views behind the loading animation; used before the
     * first load and on refresh.
     */
    private fun showLoading() {
        requireView().findViewById<LottieAnimationView>(R.id.loading).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility =
            View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.empty1).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.empty2).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.empty3).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.empty4).visibility = View.GONE
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.layout_oral_practice_history_list, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are set up before loadRecords so that the response handlers find the adapter
        // attached and the refresh layout configured.
        showLoading()
        setupRecyclerView()
        loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.evaluationRecyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.evaluationRecyclerView).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.evaluationRecyclerView)
            .addItemDecoration(
                RecyclerDividerDecoration(
                    1,
                    requireView().findViewById<RecyclerView>(R.id.evaluationRecyclerView)
                        .getColor(R.color.break_line)
                )
            )
        // Load-more requests currentPage, which handleRecords has already moved past the last page
        // it loaded.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                loadRecords()
            }


    }

    private fun loadRecords() {
        // Callbacks can arrive after the fragment is detached, so both of them check isAdded
        // before touching views or the activity.
        OralPracticeApi.getUserRecords(object :
            ResponseCallback<OralPracticeUserRecordsRspModel>() {
            override fun onFail(
                code: Int,
                model: OralPracticeUserRecordsRspModel?,
                headers: MutableMap<String, String>?,
                fromLocal: Boolean,
                requestTime: Long,
                errMsg: String?
            ) {
                if (!isAdded) return
                ToastUtils.showToast(requireActivity(), getString(R.string.main_error_time_out))
                onLoadFailedState()
            }

            override fun onSuccess(
                code: Int,
                model: OralPracticeUserRecordsRspModel?,
                headers: MutableMap<String, String>?,
                fromLocal: Boolean,
                requestTime: Long,
                errMsg: String?
            ) {
                if (!isAdded) return
                val data = model?.data
                if (data != null)
                    // Success with null data only shows a toast; the loading animation and
                    // load-more state stay as they were.
                    handleRecords(data)
                else
                    ToastUtils.showToast(requireActivity(), getString(R.string.word_empty_server_error))

            }


        }, sortType = if (type == TYPE_PRIMARY) {
            4
        } else {
            5
        }, pageIndex = currentPage)
    }

    private fun onLoadFailedState() {
        requireView().findViewById<LottieAnimationView>(R.id.loading).visibility = View.GONE
        // Stops the load-more spinner at once and marks it failed. currentPage was not advanced,
        // so pulling again retries the same page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0, false)
        if (currentPage == FIRST_PAGE) {
            showEmptyState(false)
            listener?.onRecordsCountChanged(type, 0)
        }
    }

    private fun handleRecords(data: OralPracticeUserRecordsRspModel.OralPracticeUserRecords) {
        requireView().findViewById<LottieAnimationView>(R.id.loading).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        // Only the first page reports the count, and it shows the empty state when the total is
        // zero.
        if (currentPage == FIRST_PAGE) {
            if (data.totalCount == 0)
                showEmptyState(false)
            listener?.onRecordsCountChanged(type, data.totalCount)
        }
        // A missing or empty item list, or a zero total, ends paging without touching the adapter,
        // so records already loaded from earlier pages stay visible.
        if (null == data.items || data.items!!.size == 0 || data.totalCount == 0) {
            loadFinished = true
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            return
        }
        // The first page replaces the adapter contents, which clears old rows after refresh; later
        // pages append.
        if(currentPage == FIRST_PAGE) {
            adapter.setRecords(data.items!!.toMutableList())
        }
        else {
            adapter.addRecords(data.items!!)
        }

        // Paging stops once the adapter holds at least totalCount items. For example, with
        // totalCount 25 and pages of 10, page 3 brings the count to 25 and marks no more data.
        // Otherwise currentPage advances for the next load-more.
        if (adapter.itemCount >= data.totalCount) {
            loadFinished = true
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .finishLoadMore(0, true, true)
        } else {
            currentPage++
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }

    }

    /**
     * The position is passed unchanged to removeRecordByTid. If that leaves the adapter empty, the
     * no-records view replaces the list.
     */
    fun removeItemAt(position: Int) {
        adapter.removeRecordByTid(position)
        if (adapter.itemCount == 0) showEmptyState(false)
    }

    /**
     * With tryAgain true, this shows empty1 and the clickable empty4, which opens today's English
     * practice. With tryAgain false, it shows empty2 for the primary type and empty3 for the
     * other. Either way the refresh layout is hidden.
     */
    fun showEmptyState(tryAgain: Boolean) {
        if (tryAgain) {
            requireView().findViewById<LinearLayout>(R.id.empty1).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.empty2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.empty3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.empty4).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.empty4).setOnClickListener {
                val lang = LANG_ENUM.ENGLISH
                // A tid of 0 is treated as unavailable and shows a toast instead of opening the
                // practice screen.
                val tid = HomeDataRepository.getTodayTid(lang)
                if (tid != 0) {
                    // If the fragment has lost its activity, the click does nothing.
                    OralPracticeActivity.start(
                        activity ?: return@setOnClickListener,
                        null,
                        tid, lang, "other"
                    )
                } else ToastUtils.showToastRes(requireActivity(), R.string.main_page_update_failure)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty1).visibility = View.GONE
            if (type == TYPE_PRIMARY) {
                requireView().findViewById<LinearLayout>(R.id.empty2).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.empty3).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.empty2).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.empty3).visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.empty4).visibility = View.GONE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
    }

    /**
     * Resets paging to page one and re-enables load-more, which an earlier no-more-data finish
     * turns off, before requesting again.
     */
    fun refresh() {
        showLoading()
        currentPage = FIRST_PAGE
        loadFinished = false
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        loadRecords()
    }
}
