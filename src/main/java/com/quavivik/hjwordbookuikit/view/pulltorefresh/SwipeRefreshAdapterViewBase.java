/*
 * Builds a pull-to-refresh list with an automatic load-more footer on top of
 * DisableSwipeRefreshLayout. The constructor creates the list through getListViewInstance and puts
 * it, together with a scroll-driven quick-return button, into the wrapper. It then adds the
 * footer, applies the divider attributes, and installs internal refresh and load-more listeners
 * that forward to the client's OnRefreshListener2. Scrolling to the last row while mLoadmoreable
 * and mHasMore hold, and no load is running, calls onLoadMore. The client reports back through
 * onRefreshComplete or onLoadMoreComplete, which set mHasMore and the footer state. Pulls repeated
 * within five seconds of the last real refresh are answered locally.
 */
package com.quavivik.hjwordbookuikit.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.util.QuickReturnUtils;

import androidx.core.view.MotionEventCompat;

/**
 * 基于SwipeRefreshLayout增加上拉加载功能的ListView\GridView容器
 */
public abstract class SwipeRefreshAdapterViewBase<L extends ListView> extends DisableSwipeRefreshLayout
		implements AbsListView.OnScrollListener, DisableSwipeRefreshLayout.IQuickReturnViewClickListener,
		View.OnClickListener {
	private static final String TAG = SwipeRefreshAdapterViewBase.class.getSimpleName();

	/**
	 * Created once in initView during construction; every delegating setter below assumes it is
	 * set.
	 */
	private L mListView;

	/**
	 * mLoadmoreable shows or hides the footer, mIsLoadingMore blocks a second load while one is
	 * running, and mHasMore comes from the client's last completion report.
	 */
	private boolean mLoadmoreable;
	private boolean mIsLoadingMore;
	private boolean mHasMore;

	private OnRefreshListener2 mRefreshListener2;
	private AbsListView.OnScrollListener mOnScrollListener;

	private TextView mLoadmoreTextView;
	private View mLoadmoreViewWrap;
	private View mLoadmoreView;
	private View mLoadmoreProgress;
	private int mLoadMoreHeight;

	private boolean DEBUG_LOG = true;

	/**
	 * Time of the last real refresh; it stays 0 until the first one, so the first pull always
	 * reaches the client.
	 */
	protected long mLasetRefreshTime;
	protected final long REFESH_TIME_GAP = 5 * 1000;// 用户刷新的时间间隔

	private boolean mIsAutoHideLoadmoreView;

	private LoadMoreState mLoadMoreState = LoadMoreState.LOADING;// 加载更多的状态

	private float mInitialMotionY;
	private float mInitialMotionX;
	private int mActivePointerId;

	private boolean mInterceptTouchClick;// 阻止触摸事件拦截
	private OnInterceptTouchClickListener mInterceptTouchClickListener;// 阻止触摸事件监听
	private boolean mIsMove;// 判断是否滚动距离是否可以触发点击
	private static final int MOVE_BOUNT = 10;// 移动的误差值，为了加入手指抖动

	/**
	 * A pull within REFESH_TIME_GAP of the last real refresh does not reach the client;
	 * onRefreshComplete(mHasMore, false) stops the spinner and leaves the time and footer
	 * untouched. E.g. a refresh finished at t=0: a pull at t=3 s gets no client call, while a pull
	 * at t=6 s calls onPullStartToRefresh.
	 */
	private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (mRefreshListener2 != null) {
				if ((System.currentTimeMillis() - mLasetRefreshTime) < REFESH_TIME_GAP) {
					// 2秒后执行用户通知
					postDelayed(new Runnable() {

						@Override
						public void run() {
							onRefreshComplete(mHasMore, false);
						}
					}, 2000);
				} else {
					mRefreshListener2.onPullStartToRefresh(SwipeRefreshAdapterViewBase.this);
				}
			}
		}
	};

	private OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Requires setOnRefreshListener(OnRefreshListener2) to have been called, because the
			// client listener is used here without a null check.
			mRefreshListener2.onPullEndToRefresh(SwipeRefreshAdapterViewBase.this);
		}

	};

	public SwipeRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public SwipeRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		// The parent constructor has already added the wrapper, which initView needs; the list
		// must exist before the divider attributes below are applied to it.
		super(context, attrs);
		initView();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshAdapterView, 0, 0);
		try {
			boolean setHeaderDividersEnabled = a.getBoolean(R.styleable.SwipeRefreshAdapterView_headerDividersEnabled, false);
			boolean setFooterDividersEnabled = a.getBoolean(R.styleable.SwipeRefreshAdapterView_footerDividersEnabled, false);
			setHeaderDividersEnabled(setHeaderDividersEnabled);
			setFooterDividersEnabled(setFooterDividersEnabled);
			Drawable dividerView = a.getDrawable(R.styleable.SwipeRefreshAdapterView_dividerView);
			if (dividerView != null){
				setDivider(dividerView);
			}
			int height = a.getDimensionPixelSize(R.styleable.SwipeRefreshAdapterView_dividerHeight, 0);
			setDividerHeight(height);
		} finally {
			a.recycle();
		}
		// Runs last, after the field initializers have created mRefreshListener and
		// mLoadMoreListener.
		initListener();
	}

	private void initListener() {
		// The argument is typed as SwipeRefreshLayout.OnRefreshListener, so this resolves to the
		// parent's setter, not to this class's OnRefreshListener2 overload.
		setOnRefreshListener(mRefreshListener);
		setOnLoadMoreListener(mLoadMoreListener);
	}

	/**
	 * 滑动刷新监听器
	 */
	public interface OnRefreshListener2 {
		/**
		 * 顶部开始刷新回调
		 * 
		 * @param view
		 */
		public void onPullStartToRefresh(SwipeRefreshAdapterViewBase<?> view);

		/**
		 * 底部上拉加载
		 * 
		 * @param view
		 */
		public void onPullEndToRefresh(SwipeRefreshAdapterViewBase<?> view);
	}

	/**
	 * 滚动触发加载更多回调
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public void setDividerHeight(int height){
		mListView.setDividerHeight(height);
	}
	
	public void setDivider (Drawable divider){
		mListView.setDivider(divider);
	}
	
	public void setHeaderDividersEnabled (boolean headerDividersEnabled){
		mListView.setHeaderDividersEnabled(headerDividersEnabled);
	}
	
	public void setFooterDividersEnabled (boolean footerDividersEnabled){
		mListView.setFooterDividersEnabled(footerDividersEnabled);
	}
	
	private void initView() {
		// Called during construction, before subclass fields are initialized, so implementations
		// may rely only on the context.
		mListView = getListViewInstance();
		mListView.setOverScrollMode(OVER_SCROLL_NEVER);
		attachView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the list, so the button is drawn above the list inside the wrapper.
		attachQuickReturnView(QuickReturnViewMode.SHOW_SCROLL);
		setQuickReturnViewClickListener(this);
		// 初始化加载更多界面
		mLoadmoreView = LayoutInflater.from(getContext()).inflate(R.layout.rwb_pull_refresh_listview_loadmore,
				mListView, false);
		mLoadmoreViewWrap = mLoadmoreView.findViewById(R.id.pull_refresh_load_more);
		mLoadmoreTextView = (TextView) mLoadmoreView.findViewById(R.id.main_card_load_more_text);
		mLoadmoreProgress = mLoadmoreView.findViewById(R.id.main_card_load_more_progress);

		// Measured before being added, so its natural height is known without a layout pass.
		measureView(mLoadmoreView);
		mLoadMoreHeight = mLoadmoreView.getMeasuredHeight();
		mListView.addFooterView(mLoadmoreView);
		setRefreshable(true);
		// The footer starts hidden, and callers turn load-more on explicitly.
		setLoadmoreable(false);
		// This object stays the list's scroll listener; listeners set through setOnScrollListener
		// receive the calls forwarded from here.
		mListView.setOnScrollListener(this);
		mLoadmoreViewWrap.setOnClickListener(this);
		// Transparent selector, so pressed rows show no highlight.
		mListView.setSelector(new ColorDrawable(0));
	}

	/**
	 * 增加HeaderView
	 * 
	 * @param view
	 */
	public void addHeaderView(View view) {
		if (mListView != null) {
			mListView.addHeaderView(view);
		}
	}

	public L getListView() {
		return mListView;
	}

	@Override
	public boolean needRefreshableViewWrapper() {
		return true;
	}

	@Override
	public void onQuickReturnViewClick(View v) {
		// Jumps to position 0, which is the first header when headers exist.
		mListView.setSelection(0);
	}

	/**
	 * 重新测量子View
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Height is exact when the params give a positive size; otherwise it is unspecified, so
		// the footer takes the height its content needs.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 设置是否可以加载更多
	 * 
	 * @param canLoadmore
	 */
	public void setLoadmoreable(boolean canLoadmore) {
		mLoadmoreable = canLoadmore;
		mLoadmoreViewWrap.setVisibility(mLoadmoreable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置加载更多监听器
	 * 
	 * @param loadMoreListener
	 *            加载更多回调
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		// Replaces the internal forwarder to onPullEndToRefresh; both scroll-triggered loads and
		// footer taps then call the given listener.
		this.mLoadMoreListener = loadMoreListener;
	}

	/**
	 * 
	 * @param hasMore
	 * @see #onRefreshComplete(boolean, boolean)
	 */
	public void onRefreshComplete(boolean hasMore) {
		onRefreshComplete(hasMore, true);
	}

	/**
	 * 刷新完成
	 * 
	 * @param hasMore
	 *            是否有更多的底部工作
	 * @param isRefreshData
	 *            true 是真正的刷新结束，其他情况为再刷新下提示用户
	 */
	public void onRefreshComplete(boolean hasMore, boolean isRefreshData) {
		// Only a real refresh restarts the 5 s gate and resets the footer; with isRefreshData
		// false this just stops the spinner.
		if (isRefreshData) {
			mLasetRefreshTime = System.currentTimeMillis();
		}
		setRefreshing(false);
		if (isRefreshData) {
			mHasMore = hasMore;
			// LOADING doubles as the ready state that lets the next scroll to the bottom start a
			// load.
			updateLoadMoreView(hasMore ? LoadMoreState.LOADING : LoadMoreState.LOADING_COMPLETE);
		}
	}

	/**
	 * 加载更多完成逻辑
	 * 
	 * @param hasMore
	 *            是否有载更多
	 * @param isSuccess
	 *            : 是否加载成功
	 */
	public void onLoadMoreComplete(boolean hasMore, boolean isSuccess) {
		// A failure sets LOADING_FAILED, which isNeedLoadMore rejects, so automatic loads stop
		// until the footer is tapped.
		mHasMore = hasMore;
		updateLoadMoreView(isSuccess ? (hasMore ? LoadMoreState.LOADING
				: LoadMoreState.LOADING_COMPLETE) : LoadMoreState.LOADING_FAILED);
		// 500毫秒后释放加载中标记
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Cleared after 500 ms, so scroll callbacks caused by the newly added rows cannot
				// start another load within that window.
				mIsLoadingMore = false;
			}
		}, 500);
	}

	/**
	 * 设置刷新回调
	 * 
	 * @param refreshListener2
	 *            刷新回调
	 */
	public void setOnRefreshListener(OnRefreshListener2 refreshListener2) {
		this.mRefreshListener2 = refreshListener2;
	}

	/**
	 * 修改加载更多状态
	 * 
	 * @param state
	 */
	private void updateLoadMoreView(LoadMoreState state) {

		// The state is stored even when load-more is off, so isNeedLoadMore still sees the latest
		// state.
		mLoadMoreState = state;

		if (!mLoadmoreable) {
			mLoadmoreViewWrap.setVisibility(View.GONE);
			return;
		}

		switch (mLoadMoreState) {
		case LOADING:
			// This method enables the footer only in LOADING_FAILED, so tapping it acts as a retry
			// only after a failure.
			mLoadmoreViewWrap.setEnabled(false);
			mLoadmoreViewWrap.setVisibility(View.VISIBLE);
			mLoadmoreProgress.setVisibility(View.VISIBLE);
			mLoadmoreTextView.setText("加载中");
			break;

		case LOADING_FAILED:
			mLoadmoreViewWrap.setEnabled(true);
			mLoadmoreViewWrap.setVisibility(View.VISIBLE);
			mLoadmoreProgress.setVisibility(View.GONE);
			mLoadmoreTextView.setText("加载失败");
			break;

		case LOADING_COMPLETE:
			mLoadmoreViewWrap.setEnabled(false);
			// With auto-hide the footer disappears once nothing more is available; otherwise it
			// stays, showing the no-more-data text.
			if (mIsAutoHideLoadmoreView) {
				mLoadmoreViewWrap.setVisibility(View.GONE);
			} else {
				mLoadmoreViewWrap.setVisibility(View.VISIBLE);
				mLoadmoreProgress.setVisibility(View.GONE);
				mLoadmoreTextView.setText("已是最新");
			}
			break;
		}
	}

	private void scrollToLast() {
		View firstView = mListView.getChildAt(0);
		int selectFromTop = firstView.getTop() + mLoadMoreHeight;
		int selectPosition = mListView.getFirstVisiblePosition();
		mListView.smoothScrollToPositionFromTop(selectPosition, selectFromTop);

	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		default:
			break;
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// One past the last visible row; it equals totalItemCount when the footer row is on
		// screen, e.g. first 10 plus 8 visible gives 18 of 18. The adapter count includes headers
		// and footers, so the check below needs at least one row beyond the footers.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		log("onScroll firstVisibleItem = " + firstVisibleItem + " visibleItemCount = " + visibleItemCount);
		// 列表中有数据项时才检查是否加载更多
		if (mListView.getAdapter() != null && mListView.getAdapter().getCount() > mListView.getFooterViewsCount()) {
			log("lastVisibleItem : totalItemCount " + lastInScreen + "/" + totalItemCount);
			// 判断滚动到底部
			if (isNeedLoadMore() && (lastInScreen) == totalItemCount) {

				// Set before the callback, so a scroll event raised while the client handles it
				// cannot start a second load.
				mIsLoadingMore = true;
				log("start load more");
				mLoadMoreListener.onLoadMore();
			}
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// 是否隐藏悬浮窗口
		if (isQuickReturnViewShowByScroll()) {
			// Compares the value QuickReturnUtils.getScrollY gives for the list with three screen
			// heights; the fade plays only when the visibility actually changes.
			boolean show = QuickReturnUtils.getScrollY(view) >= getScrollBaseHeight();// 是否显示
			showOrHideQuickReturnView(show ? View.VISIBLE : View.INVISIBLE, true);
		}
	}

	/**
	 * 
	 * @返回 boolean 是否滚动到底部
	 */
	private boolean isScrollBottom() {

		// A list with no children, e.g. before its first layout, counts as not at the bottom.
		if (mListView == null || mListView.getChildCount() < 1
				|| mListView.getChildAt(mListView.getChildCount() - 1) == null) {
			return false;
		}

		// At the bottom when the last laid-out child ends within the list's height; this also
		// holds when the rows do not fill the list.
		boolean isBottom = mListView.getChildAt(mListView.getChildCount() - 1)
				.getBottom() <= mListView.getHeight();
		log("is bottom = " + isBottom);
		return isBottom;
	}

	private boolean isNeedLoadMore() {
		// A LOADING_FAILED state stops a failed page from being retried on every scroll; tapping
		// the footer resets the state.
		boolean isNeedLoad = mLoadmoreable && mHasMore && mLoadMoreListener != null && !mIsLoadingMore
				&& isScrollBottom() && mLoadMoreState != LoadMoreState.LOADING_FAILED;
		log("mLoadmoreable = " + mLoadmoreable);
		log("mIsLoadingMore = " + mIsLoadingMore);
		log("mHasMore = " + mHasMore);
		log("isNeedLoadMore = " + isNeedLoad);

		return isNeedLoad;
	}

	private void log(String content) {
		if (DEBUG_LOG) {
			// 不输出日志
		}
	}

	protected abstract L getListViewInstance();

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * LOADING marks both a load in progress and the ready state that allows the next automatic
	 * load.
	 */
	enum LoadMoreState {
		LOADING, LOADING_FAILED, LOADING_COMPLETE
	}

	/**
	 * 设置自动隐藏加载更多View
	 * 
	 * @param isAutoHideLoadmoreView
	 *            当所有数据加载完成之后是否隐藏
	 */
	public void setIsAutoHideLoadmoreView(boolean isAutoHideLoadmoreView) {
		this.mIsAutoHideLoadmoreView = isAutoHideLoadmoreView;
	}

	/**
	 * Registered on the footer wrap; it marks a load as running, shows LOADING, and asks the
	 * listener to load again.
	 */
	@Override
	public void onClick(View v) {
		if (mLoadMoreListener != null) {
			mIsLoadingMore = true;
			updateLoadMoreView(LoadMoreState.LOADING);
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * 阻止点击
	 * 
	 * @param intercept
	 *            是否阻止AbsListView滚动及点击时候触发手势操作
	 */
	public void setInterceptTouchClick(boolean intercept) {
		this.mInterceptTouchClick = intercept;
	}

	/**
	 * With mInterceptTouchClick on, a tap is consumed here and reported through the listener
	 * before any row sees it, while drags still go on to the parent's interception.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		/**
		 * 发生在点击监听processtouch事件之前，确保item不可点击<br>
		 */
		if (mInterceptTouchClick) {

			switch (event.getAction()) {
			// ACTION_DOWN records the start point and still reaches the parent's interception via
			// the distance check below.
			case MotionEvent.ACTION_DOWN:
				mIsMove = false;
				mActivePointerId = MotionEventCompat.getPointerId(event, 0);
				mInitialMotionY = getMotionEventY(event, mActivePointerId);
				mInitialMotionX = getMotionEventX(event, mActivePointerId);
				break;
			case MotionEvent.ACTION_UP:
				// A release with no move beyond MOVE_BOUNT returns true, so no row click fires and
				// the listener runs instead. A release after a move falls through into the cancel
				// branch and is handled like a cancel.
				if (!mIsMove) {
					// 触发点击事件
					mIsMove = false;
					triggerInterceptTouchClick();
					return true;
				}
			case MotionEvent.ACTION_CANCEL:
				mIsMove = false;
				return super.onInterceptTouchEvent(event);
			case MotionEvent.ACTION_MOVE:

				break;
			default:
				return super.onInterceptTouchEvent(event);
			}

			float activityDiff = Math.abs(getMotionEventX(event, mActivePointerId) - mInitialMotionX);
			float touchDifY = Math.abs(getMotionEventY(event, mActivePointerId) - mInitialMotionY);
			// More than MOVE_BOUNT px on either axis, e.g. 12 px sideways, marks the rest of this
			// gesture as a move.
			if (activityDiff > MOVE_BOUNT || touchDifY > MOVE_BOUNT) {
				mIsMove = true;
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 阻止点击回调
	 */
	public interface OnInterceptTouchClickListener {
		public void onInterceptTouchClick();
	}

	public void setInterceptTouchClickListener(OnInterceptTouchClickListener listener) {
		this.mInterceptTouchClickListener = listener;
	}

	private void triggerInterceptTouchClick() {
		if (mInterceptTouchClickListener != null) {
			mInterceptTouchClickListener.onInterceptTouchClick();
		}
	}
}
