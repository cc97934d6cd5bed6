/*
 * Wraps SwipeRefreshLayout so that pull-to-refresh can be switched off, and so that a scrollable
 * view and a floating quick-return button can share one FrameLayout child. Subclasses answer
 * needRefreshableViewWrapper(). When it returns true, the constructor adds the wrapper, and
 * attachView and attachQuickReturnView must follow, since both throw when the wrapper is absent.
 * Touch interception lets the parent track the drag first, then keeps its verdict only for the
 * first downward move past the touch slop that is steeper than it is wide. The button's visibility
 * is cached, so repeated show or hide requests animate only on a change.
 */
package com.quavivik.hjwordbookuikit.view.pulltorefresh;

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

import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.util.ScreenUtils;

import androidx.core.view.MotionEventCompat;
import compat.ViewTransformUtils;

/**
 * 可禁用下拉刷新的SwipeRefreshLayout，支持包裹可滚动的View及悬浮的快速返回按钮
 */
public abstract class DisableSwipeRefreshLayout extends SwipeRefreshLayout {
	/**
	 * System touch slop in pixels; a downward drag must go beyond it before interception is
	 * reported.
	 */
	private float mTouchSlop;
	private boolean mRefreshable = true;// 是否可以刷新

	/**
	 * Gesture state for onInterceptTouchEvent: the start point of the tracked pointer, whether
	 * this gesture has already been claimed, and that pointer's id, which is -1 after an up or
	 * cancel.
	 */
	private float mInitialMotionY;
	private float mInitialMotionX;
	private boolean mIsBeingDragged;
	private int mActivePointerId;

	private FrameLayout mRefreshableViewWrapper;// 支持翻转必须的一个容器
	private AlphaAnimation mShowAlphaAnimation;// 悬浮窗
															// 显示动画
	private AlphaAnimation mHideAlphaAnimation;// 悬浮窗
															// 隐藏动画
	private View mQuickReturnView;
	private View mScrollableChild;

	private QuickReturnViewMode mQuickReturnViewMode = QuickReturnViewMode.HIDE;// 悬浮窗
																			// 显示模式
	private int mQuickReturnViewVisibility = -10000;// 当前悬浮窗口的可见性，用于限制每次都进行动画

	/**
	 * Scroll distance at which a scroll-driven quick-return button appears: three screen heights,
	 * e.g. 5760 px on a screen 1920 px tall.
	 */
	private int mBaseHeight;
	private IQuickReturnViewClickListener mIQuickReturnViewClickListener;

	public DisableSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// 悬浮按钮显示的base
		mBaseHeight = ScreenUtils.getScreenSize(context).y * 3;

		// needRefreshableViewWrapper() is called from this constructor, before subclass field
		// initializers have run, so implementations must not depend on subclass instance state.
		if (needRefreshableViewWrapper()) {
			initRefreshableViewWrapper();
		}
	}

	/**
	 * 初始化可翻转的Wrapper
	 */
	public void initRefreshableViewWrapper() {
		mRefreshableViewWrapper = new FrameLayout(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mRefreshableViewWrapper.setLayoutParams(params);
		addView(mRefreshableViewWrapper);
	}

	/**
	 * 
	 * @返回 ViewGroup 获取可翻转的Wrapper
	 */
	public ViewGroup getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/**
	 * 附加悬浮窗口
	 * 
	 * @param quickReturnViewMode
	 */
	public void attachQuickReturnView(QuickReturnViewMode quickReturnViewMode) {
		// 是否初始化了可翻转的Wrapper
		if (getRefreshableViewWrapper() == null) {
			// Reached when the wrapper was never created, i.e. needRefreshableViewWrapper()
			// returned false and initRefreshableViewWrapper() was not called.
			throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
		}
		mShowAlphaAnimation = new AlphaAnimation(0, 1);
		mShowAlphaAnimation.setDuration(500);
		mHideAlphaAnimation = new AlphaAnimation(1, 0);
		mHideAlphaAnimation.setDuration(500);
		// Inflated without a parent, then added to the wrapper at bottom-right; when added after
		// the scrollable view, the FrameLayout draws it on top of that view.
		mQuickReturnView = LayoutInflater.from(getContext()).inflate(
				R.layout.rwb_layout_quick_return_view, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		getRefreshableViewWrapper().addView(mQuickReturnView, params);
		// Applying the mode here sets the initial visibility without animation.
		setQuickReturnViewMode(quickReturnViewMode);
		mQuickReturnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIQuickReturnViewClickListener != null) {
					mIQuickReturnViewClickListener.onQuickReturnViewClick(v);
				}
			}
		});
	}

	/**
	 * 增加可以滚动的view,需在Wrapper之后调用
	 * 
	 * @param child
	 * @param params
	 */
	public void attachView(View child, ViewGroup.LayoutParams params) {
		// 是否初始化了可翻转的Wrapper
		if (getRefreshableViewWrapper() == null) {
			throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
		}
		// Kept for canChildScrollUp, which has to ask this view rather than the wrapper, since the
		// wrapper itself does not scroll.
		mScrollableChild = child;
		getRefreshableViewWrapper().addView(child, params);
	}

	/**
	 * 
	 * @param visibility
	 *            可见性
	 * @param a
	 *            是否动画
	 */
	public void showOrHideQuickReturnView(int visibility, boolean a) {
		// mQuickReturnViewVisibility starts at -10000, which matches no View visibility constant,
		// so the first call always applies. Later calls with the same value do nothing, so scroll
		// callbacks do not restart the fade on every event. Requires attachQuickReturnView to have
		// run.
		if (mQuickReturnViewVisibility != visibility) {
			mQuickReturnView.setVisibility(visibility);
			if (a) {
				AlphaAnimation animation;
				if (visibility == View.VISIBLE) {
					animation = mShowAlphaAnimation;
				} else {
					animation = mHideAlphaAnimation;
				}
				mQuickReturnView.setAnimation(animation);
				mQuickReturnView.startAnimation(animation);
			}

		}
		mQuickReturnViewVisibility = visibility;
	}

	/**
	 * 快速返回按钮显示模式
	 */
	public enum QuickReturnViewMode {
		SHOW_ALWAYS,// 显示
		SHOW_SCROLL,// 滚动时显示，收缩时隐藏
		HIDE, // 隐藏
	}

	/**
	 * 设置悬浮窗显示模式
	 * 
	 * @param mQuickReturnViewMode
	 *            悬浮窗显示模式
	 */
	public void setQuickReturnViewMode(QuickReturnViewMode mQuickReturnViewMode) {
		this.mQuickReturnViewMode = mQuickReturnViewMode;
		// 始终显示模式下显示按钮，其他模式先隐藏
		if (this.mQuickReturnViewMode == QuickReturnViewMode.SHOW_ALWAYS) {
			showOrHideQuickReturnView(View.VISIBLE, false);
		} else {
			showOrHideQuickReturnView(View.INVISIBLE, false);
		}
	}

	/**
	 * 
	 * @返回 boolean 是否滚动时显示悬浮
	 */
	public boolean isQuickReturnViewShowByScroll() {
		return mQuickReturnViewMode == QuickReturnViewMode.SHOW_SCROLL;
	}

	/**
	 * 正在刷新时结束刷新
	 */
	public void OnRefreshComplete() {
		if (isRefreshing()) {
			setRefreshing(false);
		}
	}

	/**
	 * 悬浮窗点击监听器
	 */
	public interface IQuickReturnViewClickListener {
		public void onQuickReturnViewClick(View v);
	}

	protected float getMotionEventY(MotionEvent ev, int activePointerId) {
		// Returns -1 when the pointer id is not present in this event, e.g. after that finger has
		// lifted.
		final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
		if (index < 0) {
			return -1;
		}
		return MotionEventCompat.getY(ev, index);
	}

	protected float getMotionEventX(MotionEvent ev, int activePointerId) {
		final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
		if (index < 0) {
			return -1;
		}
		return MotionEventCompat.getX(ev, index);
	}

	/**
	 * 
	 * @return 是否需要支持SwipeRefreshLayout的WrapperLayout。如果需要必须调用
	 *         {@link #getRefreshableViewWrapper()}方法
	 */
	public abstract boolean needRefreshableViewWrapper();

	/**
	 * 设置是否可以刷新
	 * 
	 * @param refreshable
	 *            是否可以刷新
	 */
	public void setRefreshable(boolean refreshable) {
		this.mRefreshable = refreshable;
	}

	public void setQuickReturnViewClickListener(IQuickReturnViewClickListener listener) {
		this.mIQuickReturnViewClickListener = listener;
	}

	/**
	 * 
	 * @返回 int 获取滚动基准
	 */
	public int getScrollBaseHeight() {
		// Recomputed lazily if the value set in the constructor was zero.
		if (mBaseHeight == 0) {
			mBaseHeight = ScreenUtils.getScreenSize(getContext()).y * 3;
		}
		return mBaseHeight;
	}

	/**
	 * In wrapper mode the layout's direct child is the wrapper frame, so the upward-scroll check
	 * is made on the attached scrollable view instead; attachView must have been called first.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (needRefreshableViewWrapper()) {
			// 当版本低于4.0 使用原有方法，
			// 大于等于Build.VERSION_CODES.ICE_CREAM_SANDWICH时候使用新的canScrollVertically方法
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (mScrollableChild instanceof AbsListView) {
					final AbsListView absListView = (AbsListView) mScrollableChild;
					// A list can still scroll up if its first visible row is past position 0, or
					// if that row sits partly above the top padding, e.g. position 0 with top -12
					// and padding 0.
					return absListView.getChildCount() > 0
							&& (absListView.getFirstVisiblePosition() > 0 || absListView
									.getChildAt(0).getTop() < absListView.getPaddingTop());
				} else {
					return mScrollableChild.getScrollY() > 0;
				}
			} else {
				// Direction -1 asks about scrolling toward the top.
				return ViewTransformUtils.canScrollVertically(mScrollableChild, -1);
			}
		} else {
			return super.canChildScrollUp();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// With refreshing disabled, no touch reaches SwipeRefreshLayout, so a pull gesture cannot
		// start.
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
		// The parent runs first so its own drag state stays in step with every event, even when
		// its result is overridden below.
		boolean isHandled = super.onInterceptTouchEvent(ev);

		final int action = MotionEventCompat.getActionMasked(ev);

		switch (action) {
		// ACTION_DOWN records the pointer and falls through into the move check, where both
		// differences are zero, so a down event never reports interception.
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			mInitialMotionY = getMotionEventY(ev, mActivePointerId);
			mInitialMotionX = getMotionEventX(ev, mActivePointerId);
			mIsBeingDragged = false;
		case MotionEvent.ACTION_MOVE:
			final float x = getMotionEventX(ev, mActivePointerId);
			final float xDiff = Math.abs(x - mInitialMotionX);
			final float y = getMotionEventY(ev, mActivePointerId);
			final float yDiff = y - mInitialMotionY;
			// Only the first qualifying move keeps the parent's verdict. With a slop of 16, yDiff
			// 20 and xDiff 5 pass, while yDiff 20 with xDiff 30, or an upward move, do not. After
			// true is returned, Android sends the rest of the gesture to onTouchEvent.
			if (yDiff > mTouchSlop && yDiff > xDiff && !mIsBeingDragged) {
				mIsBeingDragged = true;
			} else {
				isHandled = false;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so that the next gesture starts unclaimed.
			mIsBeingDragged = false;
			mActivePointerId = -1;
			break;
		}
		return isHandled;
	}
	

}
