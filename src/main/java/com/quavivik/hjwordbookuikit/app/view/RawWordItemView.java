/*
 * Shows one swipeable word row. The row is a horizontal ScrollLinearLayout with a full-width
 * FlipLayout card, followed by a fixed-width strip holding the review-status and delete buttons.
 * Because the card fills the width, the strip starts past the right edge and appears only when the
 * layout scrolls. Taps, flip ends, long presses and audio requests all go to one
 * RawWordItemClickListener, which makes the actual state changes. The view itself only toggles
 * enablement, padding and labels, through changeSwipeMode, openLevelView, closeLevelView and
 * changeReviewStatus.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.R;
import com.quavivik.dict.ui.widget.FlipLayout;
import com.quavivik.hjwordbookuikit.view.swipelayout.SwipeLayout;

public class RawWordItemView extends ScrollLinearLayout {

	public static final int LEVEL_STRANGE = 20;
	public static final int LEVEL_LITTLE = 40;
	public static final int LEVEL_FAMALIAR = 60;
	public static final int LEVEL_REMEMBER = 80;

	private OldRawWordItemClickListener mOldListener;
	private RawWordItemClickListener mRawWordItemClickListener;

	private LinearLayout mActionLayout;
	private TextView mReviewStatus, mDelete;

	private FlipLayout mFlipLayout;

	private TextView mWordText;

	private View mWordChecked;

	private ImageView mSearch;
	
	private Context mContext;

	public enum CurrentItemType {
		BOOK_WORD, REMEMBER_WORD
	}

	private boolean isLevelViewOpen = false;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public RawWordItemView(Context context) {
		super(context);
		init(context);
	}

	public RawWordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RawWordItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {

		mContext = context;

		initView();

		setListeners();

	}

	private void initView() {

		// Both parts are inflated without attaching so they can be added below with explicit
		// params that give each the item-height dimension.
		mFlipLayout = (FlipLayout) LayoutInflater.from(mContext).inflate(
				R.layout.rwb_item_part_fliplayout, this, false);
		mActionLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.rwb_item_part_slide, this, false);

		mReviewStatus = (TextView) mActionLayout
				.findViewById(R.id.action_review_status);
		mDelete = (TextView) mActionLayout.findViewById(R.id.action_delete);

		mSearch = (ImageView) mFlipLayout.findViewById(R.id.flip_back_search);
		mWordChecked = mFlipLayout.findViewById(R.id.flip_front_word_checked);
		mWordText = (TextView) mFlipLayout.findViewById(R.id.flip_front_word);
		
		int height = getResources().getDimensionPixelSize(R.dimen.rwb_raw_words_item_height);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		addView(mFlipLayout, params);

		// The strip takes its own width dimension; after the MATCH_PARENT card it lies beyond the
		// right edge until scrolled into view.
		int actionWidth = getResources().getDimensionPixelSize(R.dimen.rwb_raw_words_action_width);
		params = new LayoutParams(actionWidth, height);
		addView(mActionLayout, params);

	}
	
	private void onApplyTheme(){
	}

	/**
	 * 设置按钮的事件监听
	 */
	private void setListeners() {
		// All five buttons share mOnClickListener, which dispatches on view id.
		mSearch.setOnClickListener(mOnClickListener);
		mWordChecked.setOnClickListener(mOnClickListener);
		mWordText.setOnClickListener(mOnClickListener);
		mReviewStatus.setOnClickListener(mOnClickListener);
		mDelete.setOnClickListener(mOnClickListener);
		
		// A tap on the card body flips it; taps on its child buttons reach their own listeners
		// instead.
		mFlipLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFlipLayout.flipAndResetTimer();
			}
		});
		
		mFlipLayout.setOnFlipListener(new FlipLayout.FlipListener() {
			
			@Override
			public void onFlipEnd(FlipLayout flip) {
				// Reports the face after each flip completes, passing isFlipped() so the listener
				// knows which side now shows.
				if (mRawWordItemClickListener != null) {
					mRawWordItemClickListener.onFlipOver(mFlipLayout.isFlipped());
				}
			}
		});
		mFlipLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false during a flip animation leaves the long press unconsumed.
				// Otherwise the listener is asked to enter checking mode only while the check mark
				// is GONE. Returning true means no click follows the long press.
				if ((mFlipLayout.isAnimating())) {
					return false;
				}
				if (mWordChecked.getVisibility() == View.GONE) {
					mRawWordItemClickListener.onLongClickAndChangeMode(true);
				}
				return true;
			}
		});
		
		mFlipLayout.setPlayAudioListener(new FlipLayout.AudioListener() {
			
			@Override
			public void playAudio() {
				mRawWordItemClickListener.PlayAudio();
			}
		});
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.flip_back_search) {

				if (mRawWordItemClickListener != null) {
					mRawWordItemClickListener.doSearchAction();
				}

			} else if (v.getId() == R.id.flip_front_word_checked) {

				if (mRawWordItemClickListener != null) {
					// Both the check mark and the word text request the opposite of the mark's
					// selected state; this view never calls setSelected on it, so the listener
					// applies the change.
					mRawWordItemClickListener.setWordChecked(!mWordChecked
							.isSelected());
				}

			} else if (v.getId() == R.id.flip_front_word) {

				if (mRawWordItemClickListener != null) {
					mRawWordItemClickListener.setWordChecked(!mWordChecked
							.isSelected());
				}

			} else if (v.getId() == R.id.action_review_status) {

				if (mRawWordItemClickListener != null) {
					mRawWordItemClickListener.onReviewStatusChanged();
				}

			}else if (v.getId() == R.id.action_delete) {

				if (mRawWordItemClickListener != null) {
					mRawWordItemClickListener.onWordDelete();
				}

			}

		}

	};

	/**
	 * 设置点击Listener
	 * 
	 * @param listener
	 */
	public void setRawWordItemClickListener(
			RawWordItemClickListener listener) {
		mRawWordItemClickListener = listener;
	}

	/**
	 * 设置点击Listener
	 * 
	 * @param listener
	 */
	@Deprecated
	public void setOldRawWordItemClickListener(
			OldRawWordItemClickListener listener) {
		mOldListener = listener;
	}

	public void changeOrUpdateLevelColor(int data) {
		resetCircles();
	}

	private void resetCircles() {
	}

	/**
	 * 打开等级条
	 */
	public void openLevelView() {
		// Adds 10 px of top and bottom padding and disables the card; closeLevelView undoes both,
		// so calls should be paired.
		isLevelViewOpen = true;
		setPadding(0, 10, 0, 10);
		mFlipLayout.setEnable(false);
	}

	/**
	 * 关闭等级条
	 */
	public void closeLevelView() {
		isLevelViewOpen = false;
		setPadding(0, 0, 0, 0);
		mFlipLayout.setEnable(true);
	}

	public void setIsLevelViewOpened(boolean isOpened) {
	}

	/**
	 * 改变拖拽状态，true：可拖，false：不可拖
	 * 
	 * @param b
	 */
	public void changeSwipeMode(boolean b) {
		// The two flags move opposite ways: true enables the card and makes the word text
		// unclickable, false makes the word text clickable for checking.
		mFlipLayout.setEnable(b);
		mWordText.setClickable(!b);
	}

	/**
	 * 修改复习标记的状态：再次复习或未复习
	 * @param again
	 */
	public void changeReviewStatus(boolean again) {
		// true shows the review-again label, false the unreviewed label.
		mReviewStatus.setText(getResources().getString(again ? R.string.rwb_word_review_again : R.string.rwb_word_unreviewed));
		
	}

	/**
	 * @param pType
	 */
	public void changeDragViewTextByListType(CurrentItemType pType) {
		if (pType == CurrentItemType.BOOK_WORD) {
			// 书籍生词列表
		} else if (pType == CurrentItemType.REMEMBER_WORD) {
			// 所有生词/已记住列表
		}
	}

	public FlipLayout getFlipLayout() {
		return mFlipLayout;
	}

	/**
	 * 抽象一个拖拽监听
	 * 
	 */
	@Deprecated
	public interface OldRawWordItemClickListener {

		/**
		 * 滑动之后的监听
		 */
		@Deprecated
		public void onDragToLeft();

		@Deprecated
		public void onDragToRight();

		/**
		 * 修改等级条的状态
		 */
		@Deprecated
		public void changeLevelViewState(boolean openOrClose);

		/**
		 * 修改等级的状态
		 */
		@Deprecated
		public void changelevelData(boolean firstOrRest, int level);

	}

	public interface RawWordItemClickListener {

		/**
		 * 复习标记被修改之后的，，同时代表对该词进行了复习
		 */
		public void onReviewStatusChanged();

		/**
		 * 删除
		 */
		public void onWordDelete();

		/**
		 * 点击了搜索按钮
		 */
		public void doSearchAction();
		
		public void setWordChecked(boolean isChecked);
		
		public void onFlipOver(boolean isDefinition);
		
		public void onLongClickAndChangeMode(boolean enable);
		
		public void PlayAudio();
	}

	public SwipeLayout getSwipeLayout(){
		// Returns a new SwipeLayout on every call; it is not added to this view.
		return new SwipeLayout(mContext);
	}
	
	public void setRememberdViewColor(int color) {
		// Colors the background of the review-status button in the action strip.
		mReviewStatus.setBackgroundColor(color);
	}
}
