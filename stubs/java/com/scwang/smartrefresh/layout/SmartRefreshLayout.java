/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a pull-down-to-refresh,
 * pull-up-to-load-more container with the state machine, listeners and finish calls the app uses;
 * no spinner animations. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private final int touchSlop;
    private float downY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int heightSpec = child == content ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            measureChild(child, widthMeasureSpec, heightSpec);
        }
        int height = content == null ? 0 : content.getMeasuredHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        if (header != null) {
            View v = header.getView();
            v.layout(0, offset - v.getMeasuredHeight(), width, offset);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(0, height + offset, width, height + offset + v.getMeasuredHeight());
        }
    }

    private int threshold() {
        View v = header != null ? header.getView() : null;
        int h = v != null ? v.getMeasuredHeight() : 0;
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getAction() != MotionEvent.ACTION_MOVE || state != RefreshState.None || content == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        return (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1))
                || (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = (int) ((ev.getY() - downY) / 2);
                if (moved > 0 && enableRefresh && !isRefreshing() && !isLoading()) {
                    setState(moved >= threshold() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveTo(moved);
                } else if (moved < 0 && enableLoadMore && !noMoreData && !isRefreshing() && !isLoading()) {
                    setState(-moved >= threshold() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    moveTo(moved);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    autoRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    autoLoadMore();
                } else if (!isRefreshing() && !isLoading()) {
                    moveTo(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, old, newState);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || isRefreshing() || isLoading()) {
            return false;
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || isRefreshing() || isLoading()) {
            return false;
        }
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(() -> {
            if (state != RefreshState.Refreshing && state != RefreshState.RefreshReleased) {
                return;
            }
            setState(RefreshState.RefreshFinish);
            if (header != null) {
                header.onFinish(this, success);
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderFinish(header, success);
            }
            moveTo(0);
            setState(RefreshState.None);
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success) {
        return finishLoadMore(delayed, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        postDelayed(() -> {
            if (noMore) {
                setNoMoreData(true);
            }
            if (state != RefreshState.Loading && state != RefreshState.LoadReleased) {
                return;
            }
            setState(RefreshState.LoadFinish);
            if (footer != null) {
                footer.onFinish(this, success);
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterFinish(footer, success);
            }
            moveTo(0);
            setState(RefreshState.None);
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView());
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }
}
