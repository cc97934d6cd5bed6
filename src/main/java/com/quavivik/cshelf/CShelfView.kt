/*
 * Shows a pull-to-refresh, load-more list of shelf components and turns a presenter's results into
 * list, background and loading-state updates. The host first calls onViewCreate with a Bundle,
 * which builds a CShelfPresent and schedules the first load. The presenter then answers through
 * onDataUpdated, onDataFailed, onGetMore and onGetMoreFailed. Swipe-to-refresh, reaching the list
 * end and taps on the loading view go back to the presenter as refresh, loadMore and load. Adapter
 * creation, element clicks, parsing and load errors are passed on to the optional
 * ICShelfViewCallback given at creation.
 */
package com.quavivik.cshelf

import android.content.Context
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.graphics.Color
import com.badoo.mobile.util.WeakHandler
import com.quavivik.common.util.CollectionUtils
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.BaseRequestData
import com.quavivik.cshelf.data.model.GalleryModel
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase
import com.quavivik.imageselector.load.LoadingStatus
import java.io.Serializable
import o.CShelfBIEventListener
import o.CShelfComponentsAdapter
import o.CShelfContract
import o.CShelfData
import o.CShelfPresent
import o.CShelfConstants
import o.CShelfViewLifeCycleCallback
import o.ICShelfViewAdapterCallback
import o.ICShelfViewCallback
import o.ItemVisibility
import o.LoadingView
import o.OnLoadingViewClickListener

class CShelfView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), CShelfContract.View, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshRecyclerViewBase.OnLoadMoreListener, CShelfViewLifeCycleCallback, ICShelfViewCallback {

    /**
     * Used only to defer the first presenter load after onViewCreate.
     */
    private val mHandler: WeakHandler = WeakHandler()

    /**
     * recyclerView数据适配
     */
    private var mCShelfComponentsAdapter: CShelfComponentsAdapter? = null

    /**
     * Set only in onViewCreate, so anything that reaches the presenter before then throws
     * UninitializedPropertyAccessException: a tap on the loading view, a swipe refresh or a
     * load-more.
     */
    private lateinit var mPresenter: CShelfContract.Presenter
    /**
     * When this is null, the delegating methods do nothing, onElementClick returns false and
     * onCreateAdapter returns null.
     */
    private var iCShelfViewCallback: ICShelfViewCallback? = null

    private lateinit var mLoadingView: LoadingView
    private lateinit var mSwipeRefreshRecyclerView: SwipeRefreshRecyclerView

    // 只转交给列表，不保存到字段
    var onScrollListener: RecyclerView.OnScrollListener? = null
        set(value) {
            value?.let {
                mSwipeRefreshRecyclerView.onScrollListener = it
            }
        }

    init {
        // Inflating with this as root attaches the layout's children to this FrameLayout, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_cshelf, this)
        mLoadingView = findViewById(R.id.cshelf_loading_view)
        mSwipeRefreshRecyclerView = findViewById(R.id.cshelf_recycle_view)

        // Stays in the loading state until the presenter first answers. A tap on the loading view
        // in any state resets it to loading and asks the presenter to load again.
        mLoadingView.status = LoadingStatus.STATUS_LOADING
        mSwipeRefreshRecyclerView.onRefreshListener = this
        mSwipeRefreshRecyclerView.setOnLoadMoreListener(this)

        mLoadingView.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClick(state: LoadingStatus) {
                mLoadingView.status = LoadingStatus.STATUS_LOADING
                mPresenter.load()
            }
        })
    }

    /**
     * 更新view中可见ItemView的状态
     *
     * @param visible 否可见
     */
    private fun updateVisibleItemsState(visible: Boolean) {
        mSwipeRefreshRecyclerView.recyclerView.adapter?.let {
            if (it.itemCount > 0) {

                val baseLayoutManager = mSwipeRefreshRecyclerView.recyclerView.layoutManager
                // Only a LinearLayoutManager is handled. Both positions are inclusive, so first 3
                // and last 6 notify rows 3, 4, 5 and 6. When nothing is visible both are
                // RecyclerView.NO_POSITION (-1), so the single pass finds no view. Only item views
                // that implement ItemVisibility are told.
                if (baseLayoutManager is LinearLayoutManager) {
                    val firstVisibleItem = baseLayoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = baseLayoutManager.findLastVisibleItemPosition()
                    var index = firstVisibleItem
                    while (index <= lastVisibleItem) {

                        (baseLayoutManager.findViewByPosition(index) as? ItemVisibility)?.let {
                            if (visible) {
                                it.onVisible()
                            } else {
                                it.onInvisible()
                            }
                        }
                        index++
                    }
                }
            }
        }
    }

    private fun createPresenter(data: Bundle) = CShelfPresent(data, this, this)

    /**
     * 应用加载更多配置信息
     *
     * @param metadata metadata对象
     */
    private fun applyLoadMore(metadata: GalleryModel.Metadata) {
        mCShelfComponentsAdapter?.notifyDataSetChanged()
        // Uses the same isLoadmore flag that applyMetadata uses to enable load-more.
        mSwipeRefreshRecyclerView.setHasLoadMore(metadata.isLoadmore)
    }

    /**
     * 应用配置信息
     *
     * @param metadata metadata
     */
    private fun applyMetadata(metadata: GalleryModel.Metadata) {
        mSwipeRefreshRecyclerView.isRefreshable = metadata.isPullrefresh
        mSwipeRefreshRecyclerView.setLoadmoreable(metadata.isLoadmore)
        // The background is expected as hex digits without the leading '#', so "F5F5F5" becomes
        // "#F5F5F5". Any value Color.parseColor cannot read throws IllegalArgumentException.
        setBackgroundColor(Color.parseColor("#" + metadata.background))
    }

    override fun onViewCreate(intentData: Bundle, mICShelfViewCallback: ICShelfViewCallback?) {
        mPresenter = createPresenter(intentData)
        this.iCShelfViewCallback = mICShelfViewCallback
        // The first load runs 100 ms later through the handler, after the presenter and callback
        // fields are set.
        mHandler.postDelayed({ mPresenter.load() }, 100L)
    }

    override fun onCreateAdapter(componentDataList: List<Serializable>?, cShelfBIEventListener: CShelfBIEventListener, elementClickListener: ICShelfViewAdapterCallback): CShelfComponentsAdapter? {
        return iCShelfViewCallback?.onCreateAdapter(componentDataList, cShelfBIEventListener, elementClickListener)
    }

    override fun onViewVisibleChange(visible: Boolean) {
        updateVisibleItemsState(!visible)
    }

    override fun onRefresh() {
        mPresenter.refresh()
    }

    override fun onDataUpdated(data: CShelfPresent.CShelfModel) {
        // The adapter is built only on the first update. The host's onCreateAdapter is tried
        // first, and the default CShelfComponentsAdapter is used when it returns null. Later
        // updates do not hand data.list over again; they only reapply metadata and call
        // notifyDataSetChanged. The cast needs the presenter to implement CShelfBIEventListener,
        // or a ClassCastException is thrown.
        if (null == mCShelfComponentsAdapter) {
            mCShelfComponentsAdapter = onCreateAdapter(data.list, mPresenter as CShelfBIEventListener, this)
                    ?: CShelfComponentsAdapter(data.list, mPresenter as CShelfBIEventListener, this)
            mSwipeRefreshRecyclerView.setAdapter(mCShelfComponentsAdapter)
        }

        applyMetadata(data.metadata)
        applyLoadMore(data.metadata)

        // Stops the pull-to-refresh indicator once data has arrived.
        mSwipeRefreshRecyclerView.isRefreshing = false

        // An empty list shows the no-data state; otherwise the loading view switches to success.
        if (CollectionUtils.isEmpty(data.list)) {
            mLoadingView.status = LoadingStatus.STATUS_NO_DATA
        } else {
            mLoadingView.status = LoadingStatus.STATUS_SUCCESS
        }
    }

    override fun onDataFailed(errorResponse: BaseRequestData) {
        // The error state with the response message is shown only when nothing has been loaded
        // yet, meaning no adapter or an adapter with no items. When rows are already on screen,
        // the failure leaves them in place.
        if (null == mCShelfComponentsAdapter || CollectionUtils.isEmpty(mCShelfComponentsAdapter!!.items)) {
            mLoadingView.setStatus(LoadingStatus.STATUS_ERROR, errorResponse.message)
        }
    }

    override fun onGetMore(data: CShelfPresent.CShelfModel) {
        mCShelfComponentsAdapter?.notifyDataSetChanged()
        // The first argument comes from the new page's isLoadmore flag.
        mSwipeRefreshRecyclerView.setLoadingMoreEnabled(data.metadata.isLoadmore, true)
    }

    override fun onGetMoreFailed(baseRequestData: BaseRequestData) {
        try {
            mSwipeRefreshRecyclerView.setLoadingMoreEnabled(false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewDestroy() {
        onViewVisibleChange(CShelfConstants.defaultVisible())
        mPresenter.getMore()
    }

    override fun onLoadMore() {
        mPresenter.loadMore()
    }

    override fun onElementRefresh(elementType: Int) {
        iCShelfViewCallback?.onElementRefresh(elementType)
    }

    override fun onElementLoadFail(response: String?, httpCode: Int) {
        iCShelfViewCallback?.onElementLoadFail(response, httpCode)
    }

    override fun onElementParserFinish(cShelfData: CShelfData) {
        iCShelfViewCallback?.onElementParserFinish(cShelfData)
    }

    override fun onElementClick(v: View, baseModel: BaseModel<*>?, tid: String, position: Int): Boolean {
        return iCShelfViewCallback?.onElementClick(v, baseModel, tid, position)
                ?: false
    }

    /**
     * Returns null when no host callback is set.
     */
    override fun onElementParser(parentTemplateId: String?, templateId: String?): Class<*>? {
        return iCShelfViewCallback?.onElementParser(parentTemplateId, templateId)
    }

    /**
     * Public counterpart of the loading-view retry: it shows the loading state and reloads through
     * the presenter.
     */
    fun performRefreshData() {
        mLoadingView.status = LoadingStatus.STATUS_LOADING
        mPresenter.load()
    }

    fun removeItem(position: Int) {
        // Does nothing until the first onDataUpdated has created the adapter.
        mCShelfComponentsAdapter?.removeItem(position)
    }

    fun performRefreshDataItem(position: Int) {
        // Does nothing until the first onDataUpdated has created the adapter.
        mCShelfComponentsAdapter?.render(position)
    }

    fun disableRecycledViews(viewType: Int) {
        // A pool limit of 0 keeps no recycled views of this type, so every view of it that scrolls
        // back in is created again.
        mSwipeRefreshRecyclerView.recyclerView.recycledViewPool.setMaxRecycledViews(viewType, 0)
    }
}
