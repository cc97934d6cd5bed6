/*
 * Lets one row at a time be dragged left to uncover up to maxSwipeDistance pixels, when that row's
 * view is a ScrollLinearLayout. For a vertical LinearLayoutManager, dispatchTouchEvent first waits
 * for the finger to pass the touch slop and then judges the gesture's direction: horizontal sets
 * swipeActive and keeps the parent from intercepting, vertical hands the gesture back to the
 * parent. onTouchEvent then records the touched row on DOWN, scrolls that row's ScrollLinearLayout
 * on MOVE, and on UP/CANCEL snaps it fully open or closes it. isItemOpen, activePosition and
 * scrollLayout carry the open row from one gesture to the next.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class ReviewRecyclerView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    /**
     * With the default 0, a row can only scroll between 0 and 0, so no reveal happens until
     * setMaxSwipeDistance is called.
     */
    private int maxSwipeDistance = 0 ;
    private boolean isItemOpen = false;
    private boolean scrollEnabled = true ;
    /**
     * The row currently being dragged or left open; resetSwipe drops it so the next swipe picks up
     * its child again.
     */
    private ScrollLinearLayout scrollLayout;
    private float touchStartX, lastTouchX;
    private float lastTouchY ;
    private int activePosition; // 当前逻辑上的位置 (相对第一个可见项的位置)
    private boolean isSwiping = false;
    private boolean canSwipe = true;
    private boolean isVertical ;
    /**
     * Set only by dispatchTouchEvent, and only for vertical layouts, once a move is judged
     * horizontal; onTouchEvent starts a swipe only while it is true.
     */
    private boolean swipeActive ;
    /**
     * True when a DOWN landed on a row other than the open one; the rest of that gesture is
     * consumed, and the UP/CANCEL closes the open row.
     */
    private boolean intercepted = false ;
    private List<Integer> noScrollPositions = new LinkedList<>() ;
    private int touchSlop ;
    private static final String TAG = "ReviewRecyclerView" ;
    public ReviewRecyclerView(Context context) {
        this(context, null) ;
    }

    public ReviewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReviewRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context) ;
        touchSlop = configuration.getScaledTouchSlop() ;
    }

    private int findItemPosition (float x,float y)  {
        return getChildAdapterPosition(findChildViewUnder(x, y));
    }


    /**
     * Positions are logical ones, relative to the first visible item, and are matched against
     * activePosition on each MOVE; a duplicate add is ignored.
     */
    public void addNoScrollPosition (int position) {
        // 如果存在则直接返回
        for (int i = 0 ;i < noScrollPositions.size() ;i ++) {
            if (position == noScrollPositions.get(i)) {
                return;
            }
        }
        noScrollPositions.add(position);
        Log.i(TAG, "添加了一个位置：" + position + ";  当前mNoScrollItemList中的东西为： " + noScrollPositions);
    }

    public synchronized void removeNoScrollPosition (int position) {
        for (int i = 0 ;i < noScrollPositions.size() ;i ++) {
            if (position == noScrollPositions.get(i)) {
                noScrollPositions.remove(i);
                Log.i(TAG, "删除了一个位置：" + position + ";  当前mNoScrollItemList中的东西为： " + noScrollPositions);

            }
        }

    }


    public void closeItem() {
        resetSwipe(false) ;
    }

    /**
     * immediate jumps the row straight back to 0, otherwise it animates closed; either way
     * activePosition becomes -1, so no row counts as touched.
     */
    public void resetSwipe(boolean immediate) {
        activePosition = -1;
        isItemOpen = false;
        if (scrollLayout != null) {
            if (!immediate) {
                scrollLayout.smoothScrollTo(0) ;
            } else {
                scrollLayout.scrollTo(0, 0);
            }
            scrollLayout  = null ;
        }
        isSwiping = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isVertical) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 禁止上一层(parent)的拦截，上一层不能拦截这些事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastTouchX = event.getX() ;
                    lastTouchY = event.getY() ;
                    swipeActive = false ;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = event.getX();
                    float curY = event.getY() ;
                    // Adding 0.5 before truncating rounds a positive delta, for example 7.6 px
                    // gives (int) 8.1 = 8.
                    int dx = (int) (curX - lastTouchX + 0.5F) ;
                    int dy = (int) (curY - lastTouchY + 0.5F) ;
                    // Moves still inside the slop in both axes leave the direction undecided and
                    // pass through unchanged.
                    if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) break;
                    // 如果滑动的方向不是水平方向(dx>dy),就不把接下来的事件拦截
                    if (Math.abs(dx) <= Math.abs(dy)) {
                        // Vertical or diagonal moves let the parent intercept again, and this move
                        // is not dispatched to the list.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        swipeActive = false ;
                        return  false;
                    } else {
                        // 滑动方向为横向
                        getParent().requestDisallowInterceptTouchEvent(true);
                        swipeActive = true ;
                        // The reference point follows each horizontal move, so later deltas are
                        // measured from the latest move, not from the DOWN.
                        lastTouchX = event.getX() ;
                        lastTouchY = event.getY() ;
                    }
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event) ;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e) ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX() ;
                if (layoutManager == null) {
                    break;
                }
                int first = layoutManager.findFirstVisibleItemPosition() ;
                int firstIndex = first ;
                // 获取的数据是logic_position
                int position = findItemPosition(ev.getX(), ev.getY()) - firstIndex;
                if (isItemOpen) {
                    // 当前有展开的item，点击了其他item时拦截本次手势
                    if (position != activePosition)  {
                        intercepted = true ;
                        return  true ;
                    }
                }
                activePosition = position;
                isSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0 ;i < noScrollPositions.size() ;i ++) {
                    if (activePosition == noScrollPositions.get(i)) {
                        return false ;
                    }
                }
                if (isSwiping) {
                    // dis is how far the finger has moved left since DOWN; an open row already
                    // sits at maxSwipeDistance, so that is added. With maxSwipeDistance 200 and an
                    // open row dragged 50 px right, dis = -50 + 200 = 150.
                    int dis = (int) (touchStartX - ev.getX() + 0.5F) ;
                    if (isItemOpen) {
                       dis += maxSwipeDistance ;
                    }
                    if (dis >= 0 && dis <= maxSwipeDistance) {
                        if (scrollLayout != null) {
                            // Scrolling by the difference from the current scrollX amounts to
                            // placing the row at dis exactly.
                            scrollLayout.scrollBy(dis - scrollLayout.getScrollX(), 0);
                        }
                    } else if (dis > maxSwipeDistance && scrollLayout.getScrollX() != maxSwipeDistance) {
                        if (scrollLayout != null) {
                            scrollLayout.scrollTo(maxSwipeDistance, 0);
                        }
                    }
                    return true;
                } else {
                    View v = getChildAt(activePosition) ;
                    // canSwipe is cleared once a swipe starts in this gesture. It is set back on
                    // UP/CANCEL.
                    if (v instanceof ScrollLinearLayout && canSwipe && scrollEnabled) {
                        if (swipeActive) {
                            // Clearing canSwipe keeps this branch from picking a row again until
                            // the gesture ends.
                            canSwipe = false ;
                            scrollLayout = (ScrollLinearLayout) getChildAt(activePosition) ;
                            isSwiping = true ;
                            if (scrollLayout != null) {
                                int dis = (int) (touchStartX - ev.getX()) ;
                                if (isItemOpen) {
                                    dis += maxSwipeDistance ;
                                }
                                if (dis >= 0 && dis <= maxSwipeDistance) {
                                    scrollLayout.scrollBy((int) (touchStartX - ev.getX() + 0.5F), 0);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is read before being cleared, so the next gesture starts unintercepted
                // whichever branch returns.
                boolean _mI = intercepted;
                intercepted = false;
                canSwipe = true;
                // 本次手势已被拦截时，关闭展开的item
                if (_mI) {
                    closeItem();
                    intercepted = false;
                    return true;
                }
                int dis = (int) (touchStartX - ev.getX() + 0.5F) ;
                if (isSwiping) {
                    // With maxSwipeDistance 200, a closed row opens once dragged 100 px or more to
                    // the left; an open row stays open unless dragged more than 100 px to the
                    // right, since dis here omits the open offset.
                    if ((dis >= maxSwipeDistance / 2) || (isItemOpen && dis >= -maxSwipeDistance / 2)) {
                        // 展开
                        if (scrollLayout != null) {
                            scrollLayout.smoothScrollTo(maxSwipeDistance);
                        }
                        isItemOpen = true;
                        isSwiping = false;
                        return super.onTouchEvent(ev) ;
                    }
                }
                // Every other end of gesture, including a plain tap, animates the current row
                // closed.
                closeItem();
                break;
        }
        // An intercepted gesture reports itself handled even when the list does not.
        return  intercepted || super.onTouchEvent(ev);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout != null && layout instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) layout;
            // Orientation is read once here, so dispatchTouchEvent only judges direction for
            // vertical lists; with any other layout manager layoutManager stays null and DOWN
            // records no row.
            isVertical = layoutManager.getOrientation() == VERTICAL ;
        }
    }

    public void setMaxSwipeDistance(int maxSwipeDistance) {
        this.maxSwipeDistance = maxSwipeDistance;
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }

}
