/*
 * Activity base that hosts a swipe-refresh, pageable recycler view. Each
 * IBaseRefreshRecyclerViewComponent operation is handed to the interface's DefaultImpls, with this
 * activity passed as the component. The activity itself only holds state: three nullable fields
 * exposed through the setM/getM accessors the interface declares. Setup runs from
 * onContentChanged, so each layout set on the activity is handed to setupRefreshRecyclerView.
 * ensureRecyclerView sets a sample layout when no recycler view has been recorded.
 */
package com.quavivik.hsbase.activity;

import android.view.View;

import com.quavivik.hsbase.R;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

import java.util.List;

import o.Nullable;
import o.NotNull;
import o.IBaseRefreshRecyclerViewComponent;

public abstract class BaseRecyclerViewActivity<T> extends HSBaseActivity implements IBaseRefreshRecyclerViewComponent<T> {

    /**
     * Null until setMSwipeRefreshPageRecyclerView is called; the getter returns whatever was
     * stored last, including null.
     */
    @Nullable
    private SwipeRefreshPageRecyclerView<T> mSwipeRefreshPageRecyclerView;
    @Nullable
    private SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> mSwipeRefreshRecyclerViewAdapter;
    @Nullable
    private HeaderFooterRecyclerView mRecyclerView;

    @Override
    public void setupRefreshRecyclerView(@Nullable View view) {
        // Passes this activity as the component, so the shared default code works through this
        // class's overridden accessors.
        IBaseRefreshRecyclerViewComponent.DefaultImpls.setupRefreshRecyclerView(this, view);
    }

    @Override
    @Nullable
    public HeaderFooterRecyclerView getRecyclerView() {
        return IBaseRefreshRecyclerViewComponent.DefaultImpls.getRecyclerView(this);
    }

    @Override
    @Nullable
    public SwipeRefreshPageRecyclerView<T> getSwipeRefreshPageRecyclerView() {
        return IBaseRefreshRecyclerViewComponent.DefaultImpls.getSwipeRefreshPageRecyclerView(this);
    }

    @Override
    public void onRefresh(@Nullable SwipeRefreshPageRecyclerView<?> view) {
        IBaseRefreshRecyclerViewComponent.DefaultImpls.onRefresh(this, view);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        IBaseRefreshRecyclerViewComponent.DefaultImpls.setRefreshEnabled(this, enabled);
    }

    @Override
    public void onLoadMore(@Nullable SwipeRefreshPageRecyclerView<?> view) {
        IBaseRefreshRecyclerViewComponent.DefaultImpls.onLoadMore(this, view);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        IBaseRefreshRecyclerViewComponent.DefaultImpls.setLoadMoreEnabled(this, enabled);
    }

    @Override
    public void onDataLoaded(@NotNull List<? extends T> dataList) {
        IBaseRefreshRecyclerViewComponent.DefaultImpls.onDataLoaded(this, dataList);
    }

    /**
     * Returns false, so HSBaseActivity treats this screen as having no action bar.
     */
    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    public void setMSwipeRefreshPageRecyclerView(@Nullable SwipeRefreshPageRecyclerView<T> swipeRefreshPageRecyclerView) {
        this.mSwipeRefreshPageRecyclerView = swipeRefreshPageRecyclerView;
    }

    @Nullable
    @Override
    public SwipeRefreshPageRecyclerView<T> getMSwipeRefreshPageRecyclerView() {
        return mSwipeRefreshPageRecyclerView;
    }

    @Override
    public void setMRecyclerView(@Nullable HeaderFooterRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Nullable
    @Override
    public HeaderFooterRecyclerView getMRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void setMSwipeRefreshRecyclerViewAdapter(@Nullable SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> loadingMoreAdapter) {
        this.mSwipeRefreshRecyclerViewAdapter = loadingMoreAdapter;
    }

    @Nullable
    @Override
    public SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> getMSwipeRefreshRecyclerViewAdapter() {
        return mSwipeRefreshRecyclerViewAdapter;
    }


    @Override
    public void onContentChanged() {
        // Android calls this after each setContentView. The superclass runs first, then the
        // content root view goes to setupRefreshRecyclerView.
        super.onContentChanged();
        setupRefreshRecyclerView(findViewById(android.R.id.content));
    }

    @Override
    public void ensureRecyclerView(){
        // Any recycler view already stored through setMRecyclerView counts as user provided,
        // whatever layout it came from.
        if (getMRecyclerView() != null){
            // skip if there's user provided recyclerview.
            return;
        }
        // Setting this layout makes Android call onContentChanged again, so
        // setupRefreshRecyclerView then runs over the sample layout.
        setContentView(R.layout.activity_sample_recyclerview);
    }
}
