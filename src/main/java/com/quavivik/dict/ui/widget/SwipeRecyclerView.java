/*
 * A RecyclerView whose rows, when they are ScrollLinearLayout, can be dragged left to reveal a
 * menu up to maxSwipeDistance pixels. onInterceptTouchEvent records the down point and the touched
 * child index, and takes over the gesture once a move passes touchSlop, noting whether it is
 * horizontal. onTouchEvent then scrolls that row and, on UP or CANCEL, snaps it open or closed.
 * The two methods share the swiped, swiping, swipeLayout, touchedPosition, canScroll and
 * scrollBlocked fields. Rows stay still until setMaxSwipeDistance gives a positive limit, and a
 * LinearLayoutManager must be set for touches to select a row.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class SwipeRecyclerView extends RecyclerView {
    private static final String TAG = "ReviewRecyclerView";

    private int maxSwipeDistance = 0; // 最大可滑动距离

    private boolean swiped = false; // 表示当前的item是否处于已划开状态

    private ScrollLinearLayout swipeLayout; // 被划开的Layout

    private boolean scrollEnabled = true; // 是否允许移动，默认允许

    private boolean swiping = false; // 是否正在滑动

    private boolean canScroll = true; // 判断当前获取到是否可移动Item，防止多指滑动

    private boolean scrollBlocked = false; // 已有Item划开时点击了其他Item

    private LinearLayoutManager linearLayoutManager;

    private boolean horizontalScroll; // 判断替横向滑动还是竖向滑动

    private int touchedPosition; // 当前点击/滑动的Item

    private List<Integer> noScrollItems = new LinkedList<>(); // 不可滚动的Item

    private float lastX;

    private float lastY;

    private float downX;

    private int touchSlop;


    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Drag threshold in pixels: for example, 5dp at density 3 gives 15px.
        touchSlop = dpToPx(context, 5);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel, so 13.125
        // becomes 13 and 13.6 becomes 14.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private int getPositionAt(float x, float y) {
        View view = findChildViewUnder(x, y);
        return getChildAdapterPosition(view);
    }

    /**
     * Compares unboxed ints, so the list never holds the same child index twice.
     */
    public void addNoScrollItem(int position) {
        for (int i = 0; i < noScrollItems.size(); i++) {
            if (position == noScrollItems.get(i)) {
                return;
            }
        }
        noScrollItems.add(position);
        Log.i(TAG, "addNoScrollItem ：position -> " + position + ", mNoScrollItemList -> " + noScrollItems);
    }

    /**
     * After remove(i) the loop moves past the element that shifted into slot i. This is harmless
     * because addNoScrollItem keeps at most one match in the list.
     */
    public synchronized void removeNoScrollItem(int position) {
        for (int i = 0; i < noScrollItems.size(); i++) {
            if (position == noScrollItems.get(i)) {
                noScrollItems.remove(i);
                Log.i(TAG, "addScrollItem ：position -> " + position + ", mNoScrollItemList -> " + noScrollItems);
            }
        }
    }

    public void closeSwipe() {
        resetSwipe(false);
    }

    /**
     * immediate true jumps the row back with no animation. Setting touchedPosition to -1 makes
     * getChildAt return null, so no row can start swiping until the next DOWN picks one.
     */
    public void resetSwipe(boolean immediate) {
        int position = -1;
        touchedPosition = position;
        swiped = false;
        if (swipeLayout != null) {
            if (!immediate) {
                swipeLayout.smoothScrollTo(0);
            } else {
                swipeLayout.scrollTo(0, 0);
            }
            swipeLayout = null;
        }

        swiping = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                lastX = e.getX();
                lastY = e.getY();
                if (linearLayoutManager != null) {
                    // The adapter position of child 0, attached rows in the padding included.
                    int firstPosition = getChildCount() > 0 ? getChildAdapterPosition(getChildAt(0)) : RecyclerView.NO_POSITION;
                    int touchPosition = getPositionAt(e.getX(), e.getY());
                    // Converts the adapter position to a child index. For example, if the first
                    // attached row is adapter 10 and the touch lands on 12, the result is 2, the
                    // index that getChildAt uses in onTouchEvent.
                    int position = touchPosition - firstPosition;

                    if (swiped && position != touchedPosition) { // 若当前已有Item划开，后点击其他Item，则阻止滑动事件
                        scrollBlocked = true;
                        // Intercepting sends this tap to onTouchEvent, where UP only closes the
                        // open row instead of letting the other row handle the tap.
                        return true;
                    }
                    touchedPosition = position;
                }

                // canScroll is set back to true on DOWN, UP or CANCEL, so a no-scroll row stays
                // locked for the whole gesture.
                canScroll = true;
                for (int i = 0; i < noScrollItems.size(); i++) {
                    if (touchedPosition == noScrollItems.get(i)) {
                        canScroll = false;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int dx;
                int dy;
                float eX = e.getX();
                float eY = e.getY();
                // Distance is measured from the last accepted point, which changes only once the
                // slop is passed. With a 15px slop, a move of 10 right and 4 down is ignored,
                // while 20 right and 5 down intercepts as horizontal.
                dx = (int) (eX - lastX + 0.5f);
                dy = (int) (eY - lastY + 0.5f);
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    horizontalScroll = false;
                } else {
                    horizontalScroll = Math.abs(dx) > Math.abs(dy);
                    lastX = e.getX();
                    lastY = e.getY();
                    return true; // 移动超过阈值时拦截事件
                }
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping && null != swipeLayout && swipeLayout.isScrollEnabled()) { // 当前在划开菜单状态，并且菜单是可以移动的，则只处理菜单的划开关闭逻辑
                    float eX = e.getX();
                    int deltaX;
                    // Positive when the finger has moved left. For example, down at 500 and now at
                    // 420 gives 80. If the row is already open with a limit of 200, that becomes
                    // 280 and the clamp branch below pins it at 200.
                    deltaX = (int) (downX - eX + 0.5f);
                    if (swiped) { // 若当前是已划开菜单的状态，手指左右移动时，应滑动已划开的菜单
                        deltaX += maxSwipeDistance;
                    }
                    if (deltaX >= 0 && deltaX <= maxSwipeDistance) { // 若移动距离没有超过可划动距离，则滑动
                        // Scrolling by the difference from the current scrollX leaves the row
                        // exactly at deltaX, whatever its earlier offset.
                        swipeLayout.scrollBy(deltaX - swipeLayout.getScrollX(), 0);
                    } else if (deltaX > maxSwipeDistance && swipeLayout.getScrollX() != maxSwipeDistance) {
                        swipeLayout.scrollTo(maxSwipeDistance, 0);
                    }
                    return true;
                }
                // 判断是否需要当前获取到的Item移动
                if (getChildAt(touchedPosition) instanceof ScrollLinearLayout && scrollEnabled && horizontalScroll && canScroll && !scrollBlocked) {
                    canScroll = false; // 防止多指同时拖动的情况
                    swipeLayout = (ScrollLinearLayout) getChildAt(touchedPosition);
                    swiping = true;
                    int dx;
                    if (swipeLayout != null && swipeLayout.isScrollEnabled()) {
                        // This first step scrolls only by the distance since the intercepted point
                        // lastX. Later moves take the branch above, which places the row from the
                        // down point.
                        dx = (int) (downX - e.getX());
                        if (swiped) {
                            dx += maxSwipeDistance;
                        }
                        if (dx >= 0 && dx <= maxSwipeDistance) { // 若移动距离没有超过可划动距离，则滑动
                            swipeLayout.scrollBy((int) (lastX - e.getX() + 0.5f), 0);
                        }
                    }
                }

                // Once swiping, every move is consumed, so the list does not scroll vertically at
                // the same time.
                return swiping || super.onTouchEvent(e);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Unlocks the row for the next gesture, whatever the outcome below.
                canScroll = true;
                if (scrollBlocked) { // 当已经有划开的Item时点击了其他Item，只关闭已划开的Item
                    closeSwipe();
                    scrollBlocked = false;
                    return true;
                }
                boolean open;
                int deltaX = (int) (downX - e.getX() + 0.5f);
                // 正在滑动时，移动超过最大距离的30%，或已划开且回退不超过一半，则保持划开
                if (swiping && (deltaX >= maxSwipeDistance * 0.3f || (swiped && deltaX >= -maxSwipeDistance / 2))) {
                    open = true;
                } else {
                    open = false;
                }

                if (open) {
                    if (null != swipeLayout && swipeLayout.isScrollEnabled()) {
                        swipeLayout.smoothScrollTo(maxSwipeDistance);
                    }
                    // Marks the row as open even when swipeLayout is null, so the next tap on
                    // another row is blocked and only closes it.
                    swiped = true;
                    swiping = false;
                    return true;
                } else {
                    closeSwipe();
                }

                // closeSwipe has just cleared swiping, so this hands the event to the default
                // handling.
                return swiping || super.onTouchEvent(e);
        }

        return swiping || super.onTouchEvent(e);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // A non-linear manager leaves linearLayoutManager unchanged. While that field is null,
        // DOWN never updates touchedPosition or blocks taps.
        if (layout == null || !(layout instanceof LinearLayoutManager))
            return;
        linearLayoutManager = (LinearLayoutManager) layout;
    }

    /**
     * The limit in pixels, used as the row's scrollX when it is fully open.
     */
    public void setMaxSwipeDistance(int distance) {
        maxSwipeDistance = distance;
    }

    /**
     * Only stops a new row from starting a swipe. A row that is already swiping still moves, and
     * UP still opens or closes it.
     */
    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }
}
