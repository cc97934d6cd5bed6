/*
 * A RecyclerView whose rows can be dragged left to slide open by up to mMaxSwipeDistance pixels,
 * then snap fully open or closed on release. onInterceptTouchEvent records the down point and the
 * row under it, and takes over the gesture once a move passes the touch slop. onTouchEvent then
 * grabs that row's ScrollLinearLayout and scrolls it with the finger. The fields it shares across
 * gestures (hasSwipedItem, mScrollLayout, isScrolling, needFreeze) last until reset, so while one
 * row is open, a touch on any other row only closes it. Swiping needs a LinearLayoutManager and a
 * positive setMaxSwipeDistance value, and rows in the no-scroll list never start a swipe.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.hjwordbookuikit.util.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

import androidx.annotation.NonNull;

public class SwipeRecyclerView extends RecyclerView {

    private static final String TAG = "ReviewRecyclerView";

    /**
     * Stays 0 until setMaxSwipeDistance is called, and at 0 no row can move.
     */
    private int mMaxSwipeDistance = 0;
    /**
     * X of ACTION_DOWN; every drag distance is measured from here and is positive when the finger
     * has moved left.
     */
    private float mInitialX;
    /**
     * Updated only when a move passes the slop during interception, so the slop test compares
     * against the last accepted point, not the previous event.
     */
    private float mLastX;
    private float mLastY;
    /**
     * True while a row is left open; it offsets later drags by mMaxSwipeDistance and makes a touch
     * on another row close it.
     */
    private boolean hasSwipedItem = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * A child index (adapter position minus that of child 0), used with getChildAt; reset sets it
     * to -1.
     */
    private int mPosition;
    private ScrollLinearLayout mScrollLayout;
    private boolean mScrollEnable = true;
    /**
     * True from the move that grabs a row until release or reset, and while true onTouchEvent
     * consumes every event.
     */
    private boolean isScrolling = false;
    private boolean canSwipe = true;
    /**
     * Set when a down lands on another row while one is open; that whole gesture is consumed and
     * its release only closes the open row.
     */
    private boolean needFreeze = false;
    /**
     * Row indexes matched against mPosition on each ACTION_DOWN to block swiping.
     */
    private List<Integer> mNoScrollItemList = new LinkedList<Integer>();
    private int mTouchSlop;
    private boolean isScrollHorizontally;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, @NonNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 5 dp through ScreenUtils.dp2px; a move shorter than this on both axes is not
        // intercepted.
        mTouchSlop = ScreenUtils.dp2px(context, 5.0f);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Any other layout manager leaves mLayoutManager null, so ACTION_DOWN never updates
        // mPosition.
        if (layout != null && layout instanceof LinearLayoutManager) {
            this.mLayoutManager = (LinearLayoutManager) layout;
        }
    }

    public void setScrollEnable(boolean enable) {
        // Blocks only the start of a new swipe; a row already being dragged keeps following the
        // finger.
        mScrollEnable = enable;
    }

    public void setMaxSwipeDistance(int maxSwipeDistance) {
        mMaxSwipeDistance = maxSwipeDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mLastX = event.getX();
                mLastY = event.getY();
                if (mLayoutManager != null) {
                    // The adapter position of child 0, attached rows in the padding included.
                    int first = getChildCount() > 0 ? getChildAdapterPosition(getChildAt(0)) : RecyclerView.NO_POSITION;
                    // Example: child 0 has adapter position 10 and the finger is on position 12,
                    // giving 2, the index getChildAt expects.
                    int position = pointToPosition(event.getX(), event.getY()) - first;
                    // mPosition is left pointing at the open row, so the release can close that
                    // row.
                    if (hasSwipedItem && position != mPosition) {
                        needFreeze = true;
                        return true;
                    }
                    mPosition = position;
                }
                // A listed row blocks swiping for this gesture only; canSwipe goes back to true on
                // ACTION_DOWN, ACTION_UP or ACTION_CANCEL.
                canSwipe = true;
                for (int i = 0; i < mNoScrollItemList.size(); i++) {
                    if (mPosition == mNoScrollItemList.get(i)) {
                        canSwipe = false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                // Deltas from the last accepted point, rounded by adding 0.5 before truncating.
                final int dx = (int) (x - mLastX + 0.5f);
                final int dy = (int) (y - mLastY + 0.5f);
                if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    isScrollHorizontally = false;
                } else {
                    // Example: dx = -12, dy = 4 gives horizontal. Vertical moves are intercepted
                    // too, but onTouchEvent then hands them to RecyclerView because this flag is
                    // false.
                    isScrollHorizontally = Math.abs(dx) > Math.abs(dy);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing canSwipe here lets the next gesture on an unlisted row start a swipe.
                canSwipe = true;
                if (needFreeze) {
                    reset();
                    needFreeze = false;
                    return true;
                }
                // Positive when the finger is released left of where it went down.
                int distance = (int) (mInitialX - event.getX() + 0.5f);
                // Example with mMaxSwipeDistance 200: a fresh drag snaps open at 60 px or more
                // (0.3 × 200), and an open row stays open unless dragged right by more than 100 px
                // (integer 200 / 2).
                if (isScrolling && (distance >= mMaxSwipeDistance * 0.3f || (hasSwipedItem && distance >= -mMaxSwipeDistance / 2))) {
                    if (mScrollLayout != null) {
                        mScrollLayout.snapToScreen(mMaxSwipeDistance);
                    }
                    hasSwipedItem = true;
                    isScrolling = false;
                    return true;
                } else {
                    reset();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isScrolling && mScrollLayout != null) {
                    // An open row starts from full offset. Example: max 200, open, finger 50 px
                    // right gives 150, and scrollBy(150 - scrollX) leaves scrollX at 150.
                    distance = (int) (mInitialX - event.getX() + 0.5f);
                    if (hasSwipedItem) {
                        distance += mMaxSwipeDistance;
                    }
                    if (distance >= 0 && distance <= mMaxSwipeDistance) {
                        mScrollLayout.scrollBy(distance - mScrollLayout.getScrollX(), 0);
                    } else if (distance > mMaxSwipeDistance && mScrollLayout.getScrollX() != mMaxSwipeDistance) {
                        mScrollLayout.scrollTo(mMaxSwipeDistance, 0);
                    }
                    return true;
                }

                // Only a ScrollLinearLayout child can slide; any other row lets the move fall
                // through to RecyclerView scrolling.
                if (!(getChildAt(mPosition) instanceof ScrollLinearLayout))
                    break;
                if (mScrollEnable && isScrollHorizontally && canSwipe && !needFreeze) {
                    // Clearing canSwipe makes this grab run at most once per gesture.
                    canSwipe = false;
                    mScrollLayout = (ScrollLinearLayout) getChildAt(mPosition);
                    isScrolling = true;
                    if (mScrollLayout != null) {
                        distance = (int) (mInitialX - event.getX());
                        if (hasSwipedItem) {
                            distance += mMaxSwipeDistance;
                        }
                        if (distance >= 0 && distance <= mMaxSwipeDistance) {
                            // The first step scrolls by the movement since mLastX, and only if the
                            // drag is still inside 0..mMaxSwipeDistance.
                            mScrollLayout.scrollBy((int) (mLastX - event.getX() + 0.5f), 0);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // During a drag RecyclerView never sees the moves, so the list cannot scroll vertically at
        // the same time.
        return isScrolling || super.onTouchEvent(event);
    }

    private int pointToPosition(float x, float y) {
        // Adapter position of the attached child under the point.
        return this.getChildAdapterPosition(this.findChildViewUnder(x, y));
    }

    public void reset() {
        reset(false);
    }

    /**
     * When needImmediately is true the row jumps shut without animation. Clearing mScrollLayout
     * means a later reset will not move that row again.
     */
    public void reset(boolean needImmediately) {
        mPosition = -1;
        hasSwipedItem = false;
        if (mScrollLayout != null) {
            if (!needImmediately) {
                mScrollLayout.snapToScreen(0);
            } else {
                mScrollLayout.scrollTo(0, 0);
            }
            mScrollLayout = null;
        }
        isScrolling = false;
    }

    /**
     * Makes a row swipeable again by deleting its entry from the no-scroll list, logging each
     * removal.
     */
    public synchronized void addScrollItem(int position) {
        for (int i = 0; i < mNoScrollItemList.size(); i++) {
            if (position == mNoScrollItemList.get(i)) {
                mNoScrollItemList.remove(i);
                Log.i(TAG, "addScrollItem ：position -> "
                         + position + ", mNoScrollItemList -> " + mNoScrollItemList);
            }
        }
    }

    /**
     * Duplicates are ignored, so each index is listed at most once.
     */
    public void addNoScrollItem(int position) {
        for (int i = 0; i < mNoScrollItemList.size(); i++) {
            if (position == mNoScrollItemList.get(i)) {
                return;
            }
        }
        mNoScrollItemList.add(position);
        Log.i(TAG, "addNoScrollItem ：position -> "
                 + position + ", mNoScrollItemList -> " + mNoScrollItemList);
    }

    /**
     * Adds mSpace pixels below every item except the last, and paints that gap when a color was
     * given.
     */
    public static class ReviewItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;
        private Paint mPaint;

        /**
         * Without a color mPaint stays null, so onDraw paints nothing and the gap shows the list
         * background.
         */
        public ReviewItemDecoration(int spacePx) {
            mSpace = spacePx;
        }

        public ReviewItemDecoration(int spacePx, int color) {
            this(spacePx);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
            if (mPaint != null) {
                draw(c, parent);
            }
        }

        private void draw(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            // Fills the gap under every attached child except the last item of the adapter.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Example: with 5 items, positions 0 to 3 get a bar and position 4 does not.
                if (parent.getChildAdapterPosition(child) >= itemCount - 1) {
                    continue;
                }
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getBottom();
                int bottom = top + mSpace;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }
            int itemCount = adapter.getItemCount();
            int childPosition = parent.getChildAdapterPosition(view);
            if (childPosition < itemCount - 1) {
                // The same rule as draw: with 5 items only positions 0 to 3 get the bottom gap,
                // and with no adapter no gap is added.
                outRect.bottom = mSpace;
            }
        }

    }

}
