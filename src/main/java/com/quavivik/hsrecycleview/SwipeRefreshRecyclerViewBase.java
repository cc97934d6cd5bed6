package com.quavivik.hsrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh around a RecyclerView that the subclass creates, with load-more: when the last
 * item scrolls into view and more pages are announced, the OnLoadMoreListener is asked once until
 * setLoadingMoreEnabled reports the result.
 */
public abstract class SwipeRefreshRecyclerViewBase<T extends RecyclerView> extends DisableSwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private T mRecyclerView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private boolean mRefreshable = true;
    private boolean mLoadmoreable;
    private boolean mHasLoadMore;
    private boolean mLoadingMore;

    public SwipeRefreshRecyclerViewBase(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = createRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addRefreshableView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLoadmoreable && mHasLoadMore && !mLoadingMore && mOnLoadMoreListener != null
                        && !recyclerView.canScrollVertically(1)) {
                    mLoadingMore = true;
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    protected abstract T createRecyclerView();

    @Override
    public boolean isReadyForPull() {
        return true;
    }

    public T getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public OnRefreshListener getOnRefreshListener() {
        return mOnRefreshListener;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    /** The listener replaces the one set before on the list. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        mOnScrollListener = listener;
        mRecyclerView.addOnScrollListener(listener);
    }

    public boolean isRefreshable() {
        return mRefreshable;
    }

    @Override
    public void setRefreshable(boolean refreshable) {
        mRefreshable = refreshable;
        super.setRefreshable(refreshable);
    }

    public void setLoadmoreable(boolean loadmoreable) {
        mLoadmoreable = loadmoreable;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
    }

    /** Ends a load-more round; enabled says whether further pages may follow. */
    public void setLoadingMoreEnabled(boolean enabled, boolean success) {
        mLoadingMore = false;
        mHasLoadMore = enabled && success;
    }
}
