/*
 * Makes list rows slide sideways to reveal a delete area of fixed width, with at most one row open
 * at a time. The view is its own touch listener: onTouch sees each event first, reports down and
 * move to the DelSlideListener, and passes events on to a GestureDetector whose onDown and
 * onScroll callbacks pick a row and move its ScrollLinearLayout. On release or cancel, onTouch
 * uses the distance dragged to open or close that row. Several flags live in fields across one
 * gesture and are cleared on release, so onDown, onScroll and the release branch of onTouch must
 * run in that order within a gesture. Rows listed in nonSlidableItems never start a slide.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.LogUtils2;

import java.util.LinkedList;
import java.util.List;

/**
 * DelSlideListView.
 * 通过OnTouchListener和GestureListener处理ListView里item的横向滑动，
 * 让item的ScrollLinearLayout跟随手指滑动以显示删除区域。
 * 1.手指触到SlideListView滑动事件.
 * 2.横向滑动时，把按下位置的Item设置为scrolling状态.
 * 3.通过slidingLayout.getScrollX()得到已经滑动的距离.
 * 4.松手后若滑动距离超过删除区宽度的一半，滑动到打开状态，否则滑向关闭状态.
 * <p>
 * 不能滑动的item位置记录在列表中，可动态增删.
 */
public class DelSlideListView extends ListView implements
        GestureDetector.OnGestureListener,
        View.OnTouchListener {

    private DelSlideListener listener;
    // 按下时的X坐标
    private float downX;
    // 是否有Item处于展开状态
    public boolean slideOpened = false;
    // 可删除的距离
    private int deleteActionWidth = 0;
    // 手势识别
    private GestureDetector gestureDetector;
    // 按下的Item相对首个可见项的位置
    private int downPosition;
    // 能否滑动
    private boolean scrollEnabled = false;
    // 正在滑动的Item布局
    private ScrollLinearLayout slidingLayout = null;
    // 是否正在滑动
    private boolean scrolling = false;
    // 本次触摸是否已检查过滑动方向
    private boolean scrollChecked = false;
    // 展开状态下是否按在已展开的Item上
    private boolean touchOnOpenedItem = false;
    // 展开状态下按在其他Item上，拦截本次触摸
    private boolean touchIntercepted = false;

    // 记录不可滑动item的位置
    private List<Integer> nonSlidableItems = new LinkedList<>();

    public DelSlideListView(Context context) {
        super(context);
        initView(context);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        gestureDetector = new GestureDetector(context, this);
        // Read once here; the clamp in onScroll and the half-width open threshold in onTouch are
        // both derived from this value.
        deleteActionWidth = (int) getResources().getDimension(R.dimen.delete_action_len);
        // Registering itself as touch listener means onTouch runs before onTouchEvent for each
        // event, which is where the gesture detector gets fed.
        setOnTouchListener(this);
        setSelector(R.drawable.selector);
    }


    public void resetSlideImmediately() {
        resetSlideState(true);
    }

    public void resetSlide() {
        resetSlideState(false);
    }

    /**
     * Sets downPosition to -1 and drops the row reference, so the next gesture must pick a row
     * again; with immediately true the row jumps to offset 0, otherwise it animates back.
     */
    public void resetSlideState(boolean immediately) {
        downPosition = -1;
        slideOpened = false;
        if (slidingLayout != null) {
            if (!immediately) {
                slidingLayout.smoothScrollTo(0);
            } else {
                slidingLayout.scrollTo(0, 0);
            }
            slidingLayout = null;
        }
        scrolling = false;
    }

    /**
     * if has fling item, intercept click action.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        downX = e.getX();
        // Turns the adapter position into a child index for getChildAt; if the point hits no row
        // the index is out of range, getChildAt gives null and no slide can start.
        int curPos = pointToPosition((int) e.getX(), (int) e.getY())
                - getFirstVisiblePosition();
        if (slideOpened) {
            // A touch on a different row while one is open marks the whole gesture as intercepted:
            // onTouch swallows its events and closes the open row on release.
            if (curPos != downPosition) {
                touchIntercepted = true;
                return true;
            }
            touchOnOpenedItem = true;
        }
        downPosition = curPos;
        scrolling = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // no op
    }

    /**
     * 不可滑动的Item不处理滑动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        // Compared against downPosition, so entries here are matched as visible child indexes, not
        // adapter positions.
        for (int index = 0; index < nonSlidableItems.size(); index++) {
            if (downPosition == nonSlidableItems.get(index)) {
                return false;
            }
        }
        if (scrolling) {
            // set scroll info
            int scrollLen = (int) (downX - e2.getX());
            if (slideOpened)
                scrollLen += deleteActionWidth;
            if (scrollLen >= 0 && scrollLen <= deleteActionWidth) {
                int updateX = scrollLen - slidingLayout.getScrollX();
                slidingLayout.scrollBy(updateX, 0);
            } else if (scrollLen > deleteActionWidth) {
                // Past the full width the row is pinned open; a negative offset moves nothing, so
                // the row cannot slide right of its closed position.
                if (slidingLayout.getScrollX() != deleteActionWidth) {
                    slidingLayout.scrollTo(deleteActionWidth, 0);
                }
            }
            return true;
        } else if (getChildAt(downPosition) instanceof ScrollLinearLayout &&
                !scrollChecked && scrollEnabled) {
            // The direction is checked only once per gesture and scrollChecked is cleared on
            // release, so a mostly vertical start leaves the list scrolling normally for the rest
            // of that gesture.
            scrollChecked = true;
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                slidingLayout = (ScrollLinearLayout) getChildAt(downPosition);
                scrolling = true;
                if (slidingLayout != null) {
                    int scrollLen = (int) (downX - e2.getX());
                    if (slideOpened)
                        scrollLen += deleteActionWidth;
                    if (scrollLen >= 0 && scrollLen <= deleteActionWidth) {
                        // This first step moves by the whole distance from the down event, not by
                        // the last move's distance.
                        int updateX = (int) (e1.getX() - e2.getX());
                        slidingLayout.scrollBy(updateX, 0);
                    }
                }

            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // no op
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // 按下/移动时通知监听器，抬起时决定展开或收起
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onSlideStart();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && listener != null) {
            listener.onSlideMove();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Copied before the flags are cleared so the branches below can still use this
            // gesture's state.
            boolean lastTouchIntercepted = touchIntercepted;
            boolean lastScrollOffClickable = touchOnOpenedItem;

            scrollChecked = false;
            touchOnOpenedItem = false;
            touchIntercepted = false;
            if (lastTouchIntercepted) {
                resetSlide();
                return true;
            }

            // scroll state compute
            int distance = (int) (downX - event.getX());
            // Opens when the drag reaches half the width: with width 200, dragging left 100 px or
            // more opens the row.
            if (scrolling && distance >= deleteActionWidth / 2) {
                slidingLayout.smoothScrollTo(deleteActionWidth);
                slideOpened = true;
                scrolling = false;
                return true;
            }
            // An open row stays open unless it is dragged right by more than half the width, for
            // example 101 px when the width is 200.
            if (slideOpened && scrolling && distance >= -deleteActionWidth / 2) {
                slidingLayout.smoothScrollTo(deleteActionWidth);
                slideOpened = true;
                scrolling = false;
                return true;
            }
            // A tap on the open row or a short drag closes it and consumes the release so it does
            // not count as an item click.
            if (lastScrollOffClickable || scrolling) {
                resetSlide();
                return true;
            }
            resetSlide();
        }

        if (touchIntercepted) {
            return true;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 滑动中或已有Item展开时消耗事件
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Consuming events here keeps the ListView from scrolling or clicking while a row slides
        // or is open.
        if (scrolling || slideOpened) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }


    public interface DelSlideListener {
        void onSlideStart();
        void onSlideMove();
    }

    public void setDelListListener(DelSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Duplicates are ignored, so each position is stored at most once.
     */
    public void setDisslideableItem(int position) {
        for (int index = 0; index < nonSlidableItems.size(); index++) {
            if (position == nonSlidableItems.get(index)) {
                return;
            }
        }
        nonSlidableItems.add(position);
        LogUtils2.logInfo("slidelog042202", "添加了一个位置：" + position + ";  " +
                "当前mItemCantSlide中的东西为： " + nonSlidableItems);
    }

    /**
     * Removes the stored entry for this position so the row can slide again.
     */
    public synchronized void setSlideableItem(int position) {
        for (int index = 0; index < nonSlidableItems.size(); index++) {
            if (position == nonSlidableItems.get(index)) {
                nonSlidableItems.remove(index);
                LogUtils2.logInfo("slidelog042202", "删除了一个位置：" + position + ";  " +
                        "当前mItemCantSlide中的东西为： " + nonSlidableItems);
            }
        }
    }
}
