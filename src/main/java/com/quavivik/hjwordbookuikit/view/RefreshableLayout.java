/*
 * Extends the swipe-to-refresh container with pull-up loading for a DragSortListView child. After
 * layout it finds the list and records finger positions in dispatchTouchEvent. When the finger
 * lifts with the list scrolled to its last item and the finger has moved up at least the touch
 * slop, it shows a footer, marks itself loading and calls the load listener. The caller must end
 * loading with setPullUpLoading(false) before another load can start.
 */
package com.quavivik.hjwordbookuikit.view;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.view.dragsort.DragSortListView;

public class RefreshableLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private View mListViewFooter;

    private DragSortListView mDragSortListView;

    private boolean isLoading = false;

    private int mTouchSlop;

    /**
     * Raw screen Y of the last down and of the latest move; their difference is the pull-up
     * distance.
     */
    private int mYDown, mLastY;

    private OnLoadListner mOnLoadListner;

    private View mListViewHeader;

    private boolean mRefreshEnable = true;

    public RefreshableLayout(Context context) {
        this(context, null);
    }

    public RefreshableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once and reused, added and removed as the loading footer.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.rwb_lsitview_footer, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Searches only until the list is found; later layouts skip the lookup.
        if (mDragSortListView == null) {
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            // Takes index 1 because SwipeRefreshLayout adds its own progress circle view as a
            // child ahead of the content, so the list is expected as the second child.
            View childView = getChildAt(1);
            if (childView instanceof DragSortListView) {
                mDragSortListView = ((DragSortListView) childView);
                mDragSortListView.setOnScrollListener(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reapplied on every touch, so setRefreshEnable takes effect at the next gesture.
        super.setEnabled(mRefreshEnable);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_UP:
                if (canPullUpToLoad()) {
                    Log.e("canPullUpToLoad", "to do loadMore..........");
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullUpToLoad() {
        Log.e("canPullUpToLoad", "canPullUpToLoad.........." + isPullUp());
        // Relies on the list found in onLayout; loading is blocked while a previous load is still
        // in progress.
        return isBottom() && !isLoading && isPullUp();
    }

    private boolean isBottom() {
        View lastChild = mDragSortListView.getChildAt(mDragSortListView.getChildCount() - 1);
        // True only when the last visible child's bottom edge is within the list's height and the
        // last visible position is the adapter's last index, meaning the end of the data is fully
        // on screen.
        return lastChild != null && lastChild.getBottom() <=
                mDragSortListView.getHeight() &&
                mDragSortListView.getLastVisiblePosition() == (mDragSortListView.getAdapter().getCount() - 1);
    }

    private boolean isPullUp() {
        // Positive when the finger moved upward. With a slop of 16, down at 800 and last move at
        // 780 gives 20, which counts as a pull. 790 gives 10, which does not.
        return mYDown - mLastY >= mTouchSlop;
    }

    private void loadMore() {
        if (mOnLoadListner != null) {
            // Marked as loading before the callback, so further finger lifts cannot start a second
            // load.
            setPullUpLoading(true);
            mOnLoadListner.onLoadMore();
        }
    }

    /**
     * Clearing also resets both Y values to 0, so a later lift without a fresh down does not reuse
     * the old pull distance.
     */
    public void setPullUpLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            // Added as a non-selectable footer so it cannot be clicked as an item.
            mDragSortListView.addFooterView(mListViewFooter, null, false);
            mListViewFooter.setVisibility(View.VISIBLE);
        } else {
            mDragSortListView.removeFooterView(mListViewFooter);
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListner(OnLoadListner onLoadListner) {
        mOnLoadListner = onLoadListner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Only stores the flag; dispatchTouchEvent applies it to the layout.
     */
    public void setRefreshEnable(boolean enable) {
        if (mRefreshEnable != enable) {
            mRefreshEnable = enable;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    public interface OnLoadListner {

        void onLoadMore();

        void onPullDownToLoad();
    }

    /** Asked whether the layout is to be shown (implemented by the older home page's NeedShowCallback). */
    public interface NeedShowListener {

        boolean needShow();
    }
}
