/*
 * A pull-to-refresh layout that adds three things: refreshing can be switched off, rightward
 * sideways drags are not taken as pulls, and content can sit in an inner FrameLayout with an
 * optional floating view pinned bottom-right. The subclass's isReadyForPull decides whether the
 * wrapper is built in the constructor. addRefreshableView and initQuickReturnView throw when no
 * wrapper exists. Once the wrapper is used, the view given to addRefreshableView decides whether
 * the child can still scroll up, and that in turn decides when a pull may start.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.os.Build;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.quavivik.common.util.DensityUtils;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public abstract class DisableSwipeRefreshLayout extends SwipeRefreshLayout {

    public enum QuickReturnViewMode {
        //始终显示
        SHOW_ALWAYS,
        //只有滚动时才会显示
        SHOW_SCROLL,
        //始终隐藏，若要显示请选择SHOW_ALWAYS
        HIDE
    }

    //为true时使用内容容器，并以添加到容器中的视图判断是否可以上滑
    public abstract boolean isReadyForPull();

    /**
     * When false, both touch handlers return false at once, so no pull is started or intercepted.
     */
    private boolean mRefreshable = true;

    private QuickReturnViewMode mQuickReturnViewMode = QuickReturnViewMode.HIDE;

    private AlphaAnimation mShowAnimation, mHideAnimation;

    /**
     * Last visibility applied to the floating view. It starts at a number no View visibility
     * constant uses, so the first call always applies its value.
     */
    private int mQuickReturnVisibility = -10000;

    private View mRefreshableView;

    private View mQuickReturnView;

    private QuickReturnViewClickListener mQuickReturnViewClickListener;

    private FrameLayout mRefreshableViewWrapper;

    private float mInitialDownY;
    private float mInitialDownX;
    private float mTouchSlop;

    private boolean mIsDragging;
    private int mActivePointerId;
    /**
     * Three times the y value of the screen size from DensityUtils, set in the constructor and
     * recomputed on read if it is still 0.
     */
    private int mQuickReturnHeight;

    public DisableSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration config = ViewConfiguration.get(context);
        // Touch slop is how far a pointer must move before the motion counts as a drag;
        // onInterceptTouchEvent compares horizontal travel against it.
        mTouchSlop = config.getScaledTouchSlop();
        mQuickReturnHeight = DensityUtils.getScreenSize(context).y * 3;
        // isReadyForPull runs here, inside the base constructor, before any subclass field
        // initializers or constructor body, so its answer must not depend on subclass state.
        if (isReadyForPull()) {
            initRefreshableViewWrapper();
        }
    }

    /**
     * Adds a full-size FrameLayout as a child of this layout. Content and the floating view are
     * then placed in it rather than directly in the refresh layout.
     */
    public void initRefreshableViewWrapper() {
        mRefreshableViewWrapper = new FrameLayout(getContext());
        mRefreshableViewWrapper.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper);
    }

    public ViewGroup getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /**
     * Requires the wrapper. Builds 500 ms fade-in and fade-out animations and inflates the
     * floating view into the bottom-right corner. Applies the mode's starting visibility without
     * animation, then forwards clicks to whichever listener is set at the time of the click.
     */
    public void initQuickReturnView(QuickReturnViewMode viewMode) {
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }

        mShowAnimation = new AlphaAnimation(0, 1);
        mShowAnimation.setDuration(500);
        mHideAnimation = new AlphaAnimation(1, 0);
        mHideAnimation.setDuration(500);

        mQuickReturnView = LayoutInflater.from(getContext()).inflate(R.layout.hsrv_layout_quick_return_view, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        getRefreshableViewWrapper().addView(mQuickReturnView, params);

        setQuickReturnViewMode(viewMode);

        mQuickReturnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickReturnViewClickListener != null) {
                    mQuickReturnViewClickListener.onQuickReturnViewClick(v);
                }
            }
        });
    }

    /**
     * Keeps the view so canChildScrollUp can test it, then adds it to the wrapper. Throws if there
     * is no wrapper.
     */
    public void addRefreshableView(View view, ViewGroup.LayoutParams params) {
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }
        mRefreshableView = view;
        getRefreshableViewWrapper().addView(view, params);
    }

    /**
     * 选择是否需要动画
     */
    public void setQuickReturnViewVisibility(int visibility, boolean isNeedAnim) {
        // Needs the view created by initQuickReturnView. Only a change in visibility touches the
        // view, so repeating the current value does not restart an animation. The fade-in is used
        // only for VISIBLE; any other value fades out.
        if (mQuickReturnVisibility != visibility) {
            mQuickReturnView.setVisibility(visibility);
            if (isNeedAnim) {
                AlphaAnimation anim = visibility == View.VISIBLE ? mShowAnimation : mHideAnimation;
                mQuickReturnView.setAnimation(anim);
                mQuickReturnView.startAnimation(anim);
            }
        }
        mQuickReturnVisibility = visibility;
    }

    public void setQuickReturnViewMode(QuickReturnViewMode viewMode) {
        mQuickReturnViewMode = viewMode;
        // SHOW_ALWAYS makes the view visible at once; SHOW_SCROLL and HIDE both start invisible.
        if (mQuickReturnViewMode == QuickReturnViewMode.SHOW_ALWAYS) {
            setQuickReturnViewVisibility(View.VISIBLE, false);
        } else {
            setQuickReturnViewVisibility(View.INVISIBLE, false);
        }
    }

    public boolean isQuickReturnShowOnScroll() {
        return mQuickReturnViewMode == QuickReturnViewMode.SHOW_SCROLL;
    }

    //用来停止刷新
    public void stopRefresh() {
        if (isRefreshing()) {
            this.setRefreshing(false);
        }
    }

    public void setRefreshable(boolean refreshable) {
        this.mRefreshable = refreshable;
    }

    public void setQuickReturnViewClickListener(QuickReturnViewClickListener quickReturnViewClickListener) {
        this.mQuickReturnViewClickListener = quickReturnViewClickListener;
    }

    public int getQuickReturnHeight() {
        // Covers the case where the constructor stored 0.
        if (mQuickReturnHeight == 0) {
            mQuickReturnHeight = DensityUtils.getScreenSize(getContext()).y * 3;
        }
        return mQuickReturnHeight;
    }

    public interface QuickReturnViewClickListener {
        void onQuickReturnViewClick(View view);
    }

    @Override
    public boolean canChildScrollUp() {
        // With the wrapper in use, a pull may begin only when the added view cannot scroll further
        // up; otherwise the parent's own check applies. Below API 14, a list counts as at the top
        // by its first visible position and its first child's top against the top padding.
        // Example: position 0, child top 10 and padding 10 means it cannot scroll up, so a pull
        // can start. Other views are judged by scrollY.
        if (isReadyForPull()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (mRefreshableView instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) mRefreshableView;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return mRefreshableView.getScrollY() > 0;
                }
            } else {
                return ViewCompat.canScrollVertically(mRefreshableView, -1);
            }
        } else {
            return super.canChildScrollUp();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mRefreshable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mRefreshable) {
            return false;
        }

        // The parent decides first; the switch below can only change that answer to false, for a
        // sideways drag.
        boolean shouldIntercept = super.onInterceptTouchEvent(ev);
        switch (MotionEventCompat.getActionMasked(ev)) {
            // Falls through to ACTION_MOVE, where both distances are 0, so a down event is never
            // taken for a horizontal drag here.
            case MotionEvent.ACTION_DOWN:
                // The first pointer's id and position become the gesture origin for the distance
                // checks on later moves.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mInitialDownX = getPointerX(ev, mActivePointerId);
                mInitialDownY = getPointerY(ev, mActivePointerId);
                mIsDragging = false;
                //不中断，继续按移动处理
            case MotionEvent.ACTION_MOVE:
                float yDiff = Math.abs(getPointerY(ev, mActivePointerId) - mInitialDownY);
                float xDiff = getPointerX(ev, mActivePointerId) - mInitialDownX;
                // Once a move is a rightward drag past the slop and wider than it is tall, the
                // intercept is turned off for the rest of the gesture. Example: slop 8, down at
                // (100,200), move to (115,205): xDiff 15 > 8 and 15 > 5. A leftward move gives a
                // negative xDiff and never counts as such a drag.
                if ((xDiff > mTouchSlop && xDiff > yDiff)
                        || mIsDragging) {
                    // Sticky for the gesture: after this, every later move returns false, even a
                    // vertical one, until up or cancel resets it.
                    mIsDragging = true;
                    shouldIntercept = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the gesture so the next down starts over.
                mIsDragging = false;
                mActivePointerId = -1;
                break;
        }
        return shouldIntercept;
    }

    protected float getPointerX(MotionEvent ev, int pointerId) {
        // Returns -1 when the id is not in this event, for example the -1 stored after an up.
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, pointerIndex);
    }

    protected float getPointerY(MotionEvent ev, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    /**
     * Needs initQuickReturnView first. Replaces the floating view's layout params, for example to
     * move it away from the bottom-right corner.
     */
    public void setQuickReturnViewLayoutParams(FrameLayout.LayoutParams params) {
        mQuickReturnView.setLayoutParams(params);
        mQuickReturnView.invalidate();
    }
}
