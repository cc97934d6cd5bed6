/*
 * Inflates a fixed layout and turns it into a refreshable, paged list by handing most
 * RefreshRecyclerViewComponent calls to the interface's DefaultImpls helpers, each given this
 * fragment as its receiver. The fragment itself only stores three references that the helpers can
 * reach through the getters and setters: the recycler view, the swipe-refresh page view and the
 * loading-more adapter. Each time a view is created, the two view references are cleared and
 * ensureRecyclerView rebuilds them from the new root.
 */
package com.quavivik.hsbase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hsbase.R;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

import java.util.List;

import common.NotNull;
import common.Nullable;
import common.RefreshRecyclerViewComponent;

/**
 * @param <T> The Adapter and Recycler View bounded data type.
 * 快速配图一个RecyclerView在Fragment的实现。通过派生RefreshRecyclerViewComponent接口，实现获取RecyclerView的步骤。
 */
public abstract class BaseRecyclerViewFragment<T> extends HSBaseFragment implements RefreshRecyclerViewComponent<T> {

    /**
     * Each forwarding override down to onDataLoaded passes this fragment as the receiver, so the
     * shared helper code works on this instance's cached fields.
     */
    @Override
    public void setupRefreshRecyclerView(@Nullable View view) {
        RefreshRecyclerViewComponent.DefaultImpls.setupRefreshRecyclerView(this, view);
    }

    @Nullable
    @Override
    public HeaderFooterRecyclerView getRecyclerView() {
        return RefreshRecyclerViewComponent.DefaultImpls.getRecyclerView(this);
    }

    @Nullable
    @Override
    public SwipeRefreshPageRecyclerView<T> getSwipeRefreshPageRecyclerView() {
        return RefreshRecyclerViewComponent.DefaultImpls.getSwipeRefreshPageRecyclerView(this);
    }

    @Override
    public void onRefresh(@Nullable SwipeRefreshPageRecyclerView<?> view) {
        RefreshRecyclerViewComponent.DefaultImpls.onRefresh(this, view);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        RefreshRecyclerViewComponent.DefaultImpls.setRefreshEnabled(this, enabled);
    }

    @Override
    public void onLoadMore(@Nullable SwipeRefreshPageRecyclerView<?> view) {
        RefreshRecyclerViewComponent.DefaultImpls.onLoadMore(this, view);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        RefreshRecyclerViewComponent.DefaultImpls.setLoadMoreEnabled(this, enabled);
    }

    @Override
    public void onDataLoaded(@NotNull List<? extends T> dataList) {
        RefreshRecyclerViewComponent.DefaultImpls.onDataLoaded(this, dataList);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null inflater yields a null view instead of an exception; attachToRoot is false
        // because the fragment manager attaches the returned view to container itself.
        return inflater != null ? inflater.inflate(R.layout.activity_sample_recyclerview, container, false) : null;
    }

    /**
     * Cached page view; null until a setter stores one, and set back to null on every new view.
     */
    @Nullable
    private SwipeRefreshPageRecyclerView<T> swipeRefreshPageRecyclerView;

    @Override
    public void setSwipeRefreshPageRecyclerView(@Nullable SwipeRefreshPageRecyclerView<T> swipeRefreshPageRecyclerView) {
        this.swipeRefreshPageRecyclerView = swipeRefreshPageRecyclerView;
    }

    @Nullable
    @Override
    public SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> getLoadingMoreAdapter() {
        return loadingMoreAdapter;
    }

    @Override
    public void setLoadingMoreAdapter(@Nullable SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> loadingMoreAdapter) {
        this.loadingMoreAdapter = loadingMoreAdapter;
    }

    @Override
    public void ensureRecyclerView() {
        // Setup runs only while no recycler view is cached, so calls after a successful setup do
        // nothing.
        if (getCachedRecyclerView() == null) {
            View root = getView();
            if (root != null) {
                setupRefreshRecyclerView(root);
            } else {
                // Reached when getView() returns null, for instance if onCreateView returned null
                // because no inflater was given.
                throw new IllegalStateException("Content view not yet created");
            }
        }
    }

    /**
     * Empty, so the loads that HSBaseFragment schedules do nothing unless a subclass overrides
     * this.
     */
    @Override
    public void onLoadData() {
    }

    @Nullable
    @Override
    public SwipeRefreshPageRecyclerView<T> getCachedSwipeRefreshPageRecyclerView() {
        return swipeRefreshPageRecyclerView;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // super goes first so HSBaseFragment can schedule onLoadData; that load is posted with a
        // 100 ms delay, so it runs after the synchronous setup below.
        super.onViewCreated(view, savedInstanceState);
        // A recreated view must not reuse the recycler views cached from the previous one.
        setRecyclerView(null);
        setSwipeRefreshPageRecyclerView(null);
        // With both caches cleared just above, the null check in ensureRecyclerView passes and
        // setup runs against the new root.
        ensureRecyclerView();
    }

    /**
     * Cached recycler view; ensureRecyclerView checks it to decide whether setup is needed.
     */
    @Nullable
    private HeaderFooterRecyclerView recyclerView;

    @Override
    public void setRecyclerView(@Nullable HeaderFooterRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Nullable
    @Override
    public HeaderFooterRecyclerView getCachedRecyclerView() {
        return recyclerView;
    }

    /**
     * Loading-more adapter reference; unlike the two view fields, onViewCreated does not reset it.
     */
    @Nullable
    private SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> loadingMoreAdapter;
}
