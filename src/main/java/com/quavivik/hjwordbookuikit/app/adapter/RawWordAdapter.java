/*
 * Backs a drag-sort list of raw words: getView binds each RawWord to a recycled RawWordItemView
 * and wires that row's click, level and swipe callbacks. Shared state ties the rows together.
 * isBactchMode shows check marks and swaps the menu icon, mOpenPosition marks the one row whose
 * level view is open, and mCheckedWords mirrors the rows whose isChecked flag is set. Swipe
 * actions remove the row through the DragSortListView, change mWords, then call
 * HJKitWordBookAgent, and a failed agent call asks mReloadCallback to reload. The listeners must
 * be set before their actions fire, since most are called without a null check.
 */
package com.quavivik.hjwordbookuikit.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.ICallClickReact;
import com.quavivik.hjwordbookuikit.ParamsMonitor;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.app.fragment.RawWordFragment;
import com.quavivik.hjwordbookuikit.app.model.RawWord;
import com.quavivik.hjwordbookuikit.app.view.RawWordItemView;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.hjwordbookuikit.util.RawStringUtils;
import com.quavivik.hjwordbookuikit.view.dragsort.DragSortListView;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.IModifyWordLevelCallback;
import com.quavivik.wordbook.agent.callback.ISortCallback;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import java.util.ArrayList;
import java.util.List;

public class RawWordAdapter extends BaseAdapter {
	private ChangeModeCallback mChangeModeCallback;

	private OnWordItemCheckedListener mOnWordItemCheckedListener;

	private OnReloadCallback mReloadCallback;

	private DragSortListView mDSLV;

	private List<RawWord> mWords;

	private Activity mContext;

	/**
	 * When true, rows show their check view and sort icon, and swiping is turned off. Each bind
	 * also resets the flip layout, and onModeChanged closes any open row on entering this mode.
	 */
	private boolean isBactchMode = false;

	/**
	 * Index of the single row whose level view is open, or NO_OPEN_ITEM (-1). getView compares
	 * each position with it, so at most one row is drawn open.
	 */
	private int mOpenPosition = NO_OPEN_ITEM;
	public static final int NO_OPEN_ITEM = -1;

	/**
	 * Set after checkAll finishes and cleared each time checkItem unchecks a row.
	 */
	private boolean mIsCheckAll = false;

	/**
	 * Holds the DbWordModel of each checked row, kept in step with RawWord.isChecked by checkItem.
	 * Its size is the count sent to the checked listener.
	 */
	private List<DbWordModel> mCheckedWords;

	private OnAdapterNullListener mAdapterNullListener;

	private OnAdapterOperationListener mOnAdapterOperationListener;

	private RawWordFragment.CurrentlistType mCurrentType;

	/**
	 * Passed to deleteWord when a row is swiped left in the remembered-word list.
	 */
	private long mUserId = -1;

	/**
	 * The words list is held by reference, not copied, so the swipe handlers below remove and
	 * reorder entries in the caller's list.
	 */
	public RawWordAdapter(Activity context, long userId, List<RawWord> words, DragSortListView dslv) {
		this.mContext = context;
		this.mUserId = userId;
		this.mWords = words;
		this.mDSLV = dslv;
		mCheckedWords = new ArrayList<DbWordModel>();
	}

	public void setCurrentListType(RawWordFragment.CurrentlistType currentType) {
		this.mCurrentType = currentType;
	}

	public void setOnWordItemCheckedListener(OnWordItemCheckedListener itemCheckedListener) {
		mOnWordItemCheckedListener = itemCheckedListener;
	}

	public void setReloadCallback(OnReloadCallback callback) {
		this.mReloadCallback = callback;
	}

	/**
	 * The checked listener fires once per row. A row that is already checked is skipped by
	 * checkItem, so with 3 rows and 1 already checked, mCheckedWords ends with 3 entries, not 4.
	 */
	public void checkAll() {
		if (mWords != null) {
			int size = mWords.size();
			for (int i = 0; i < size; i++) {
				checkItem(i, true);
			}
			mIsCheckAll = true;
		}
	}

	/**
	 * Flags are cleared row by row, then mCheckedWords is cleared outright. That also drops
	 * entries whose rows are no longer in mWords, for example after swapData, and it happens even
	 * when mWords is null.
	 */
	public void uncheckAll() {
		if (mWords != null) {
			int size = mWords.size();
			for (int i = 0; i < size; i++) {
				checkItem(i, false);
			}
		}
		mCheckedWords.clear();
	}

	/**
	 * Unchecking removes the DbWordModel with List.remove(Object), which matches by equals. The
	 * listener is called even when mWords is null.
	 */
	private void checkItem(int position, boolean isChecked) {
		if (mWords != null) {
			if (isChecked) { // 选中-->加入已选列表
				// Only a word that is not already checked is added, so calling this twice does not
				// put the same DbWordModel in the list twice. The test must run before setIsChecked
				// below.
				if (!mWords.get(position).isChecked()) {
					mCheckedWords.add(mWords.get(position).getHJWord());
				}
			} else { // 取消选中-->从已选列表移除
				mCheckedWords.remove(mWords.get(position).getHJWord());
				mIsCheckAll = false;
			}
			mWords.get(position).setIsChecked(isChecked);
		}
		mOnWordItemCheckedListener.checkedCount(getCheckCount());
	}

	public int getCheckCount() {
		return mCheckedWords.size();
	}

	public List<RawWord> getData() {
		return mWords;
	}

	@Override
	public int getCount() {
		return mWords.size();
	}

	@Override
	public Object getItem(int position) {
		return mWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes when rows are moved or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HoldView view;
		final RawWord word = mWords.get(position);
		// A new row caches its child views in a HoldView tag. tagWordId records the first word
		// bound, so later binds can tell that a recycled row now shows another word.
		if (convertView == null) {

			view = new HoldView();
			convertView = View.inflate(mContext, R.layout.rwb_item_kit, null);

			view.mRootView = (RawWordItemView) convertView.findViewById(R.id.root_item);
			view.mWordText = (TextView) convertView.findViewById(R.id.flip_front_word);
			view.mTransText = (TextView) convertView.findViewById(R.id.flip_back_translation);
			view.mCheckView = convertView.findViewById(R.id.flip_front_word_checked);
			view.mTransBg = convertView.findViewById(R.id.flip_back);
			view.mSearchView = (ImageView) convertView.findViewById(R.id.flip_back_search);
			view.mMenuView = convertView.findViewById(R.id.flip_front_drag);
			view.mBgLayout = convertView.findViewById(R.id.front);
			view.tagWordId = word.getHJWord().getId();

			convertView.setTag(view);
		} else {
			view = (HoldView) convertView.getTag();
		}
		// The fragment's list type is mapped to the item type by enum name, so mCurrentType must
		// be set before the first bind. Both enums need constants with the same names, or valueOf
		// throws IllegalArgumentException.
		view.mRootView.changeDragViewTextByListType(RawWordItemView.CurrentItemType.valueOf(mCurrentType.name()));
		view.mWordText.setText(RawStringUtils.clearHTMLESCStrin(word.getHJWord().getWord().trim()));
		String trans = RawStringUtils.clearHTMLESCStrin(RawStringUtils.clearNewLine(word.getHJWord().getTrans().trim()));
		if (!TextUtils.isEmpty(trans)) {
			view.mTransText.setText(trans);
		} else {
			view.mTransText.setText("");
		}
		view.mCheckView.setVisibility(isBactchMode ? View.VISIBLE : View.GONE);

		view.mCheckView.setSelected(word.isChecked());

		view.mMenuView.setBackgroundResource(isBactchMode ? R.drawable.rwb_icon_wordbook_sort : R.drawable.rwb_icon_more);

		// Rows alternate: even positions get the theme colour and odd positions get white.
		view.mBgLayout.setBackgroundColor(position % 2 == 0 ? HJWordBookTheme.colorWordListItemOtherColor : Color.WHITE);

		view.mRootView.changeOrUpdateLevelColor(word.getHJWord().getLevel());

		// Posted so it runs after the word text is laid out and its line count is known. The
		// translation then gets no more lines than the word, so a 2-line word caps the translation
		// at 2 lines.
		view.mWordText.post(new Runnable() {

			@Override
			public void run() {
				view.mTransText.setMaxLines(view.mWordText.getLineCount());
			}
		});

		if (position == mOpenPosition) {
			view.mRootView.openLevelView();// when the user click view to open
		}

		final RawWordItemView rootView = (RawWordItemView) convertView;
		rootView.changeOrUpdateLevelColor(word.getHJWord().getLevel());

		// Only the open row reports its position and current height to the operation listener.
		// Every other row is closed, so a recycled view that was open does not stay open.
		if (position == mOpenPosition) {
			view.mRootView.openLevelView();

			mOnAdapterOperationListener.openItemCallback(mOpenPosition, rootView.getHeight());
		} else {
			view.mRootView.closeLevelView();
		}

		// The flip is reset when the recycled view last held a different word, or on every bind in
		// batch mode. This way a row never keeps another word's flipped side.
		if (!(view.tagWordId == word.getHJWord().getId()) || isBactchMode) {
			view.mRootView.getFlipLayout().resetFlip();
			view.tagWordId = word.getHJWord().getId();
		}

		view.mRootView.changeSwipeMode(!isBactchMode);

		if (position == mOpenPosition) {
			view.mRootView.getFlipLayout().setEnable(false);

			view.mRootView.getSwipeLayout().setSwipeEnabled(false);
		}

		// The remembered-word list hides the menu view and uses the delete colour behind the
		// swipe.
		if (this.mCurrentType == RawWordFragment.CurrentlistType.REMEMBER_WORD) {
			view.mMenuView.setVisibility(View.GONE);
			view.mRootView.setRememberdViewColor(mContext.getResources().getColor(R.color.rwb_swipe_right_bg_color_delete));
		} else {
			view.mMenuView.setVisibility(View.VISIBLE);
			view.mRootView.setRememberdViewColor(HJWordBookTheme.colorWordListItemRightBg);
		}

		// Listeners are replaced on each bind and capture the final position. Each callback
		// therefore acts on the row index the view had when it was last bound.
		view.mRootView.setRawWordItemClickListener(new RawWordItemView.RawWordItemClickListener() {

			@Override
			public void doSearchAction() {

				if (mOnAdapterOperationListener != null) {
					mOnAdapterOperationListener.searchForResultCallback(position);
				}
			}

			@Override
			public void setWordChecked(boolean isChecked) {
				checkItem(position, isChecked);
				notifyDataSetChanged();
			}

			@Override
			public void onLongClickAndChangeMode(boolean isBactch) {
				// Batch mode cannot be entered from the remembered-word list.
				if (mCurrentType != RawWordFragment.CurrentlistType.REMEMBER_WORD) {
					setBactchMode(isBactch);
					onModeChanged();
				}
			}

			@Override
			public void PlayAudio() {
				ICallClickReact react = ParamsMonitor.getInstance().getCallClickReact();
				if (react != null) {
					react.playWordAudio(mWords.get(position).getHJWord().getAudio());
					BIUtils.doBIAction(mContext, "wordlist_audio", null);
				}
			}

			@Override
			public void onFlipOver(boolean isDefinition) {
			}

			@Override
			public void onWordDelete() {
			}

			@Override
			public void onReviewStatusChanged() {
			}
		});

		view.mRootView.setOldRawWordItemClickListener(new RawWordItemView.OldRawWordItemClickListener() {

			@Override
			public void changeLevelViewState(boolean isClosed) {
				// Closing the level view, or any change in the remembered-word list, clears the
				// open row. Opening records this position, and only lists other than remembered
				// are redrawn.
				if (isClosed == true || mCurrentType == RawWordFragment.CurrentlistType.REMEMBER_WORD) {
					mOpenPosition = -1;
				} else {
					mOpenPosition = position;

					BIUtils.doBIAction(mContext, "wordlist_action", null);
				}

				if (mCurrentType != RawWordFragment.CurrentlistType.REMEMBER_WORD) {
					notifyDataSetChanged();
				}
			}

			@Override
			public void changelevelData(boolean isReset, int level) {
				// The local level is set before the agent call, so the row redraws with its new
				// colour at once. The agent's answer only matters on failure, which triggers a
				// reload.
				RawWord wordForLevel = mWords.get(position);
				IModifyWordLevelCallback changeCallback = new IModifyWordLevelCallback() {
					@Override
					public void modifyWordLevel(long wordId, boolean isSuccess) {
						if (!isSuccess) {
							mReloadCallback.reloadData();
						}
					}
				};
				if (isReset) {
					// A reset stores level 0 in the row and MDEFAULT in the agent. A failed
					// update reloads the data so the row matches it again.
					mWords.get(position).getHJWord().setLevel(0);
					HJKitWordBookAgent.updateWordLevel(wordForLevel.getHJWord().getId(), HJRawWordLevel.MDEFAULT, changeCallback);

				} else {
					mWords.get(position).getHJWord().setLevel(level);
					// The int level chosen in the view is turned into an HJRawWordLevel for the
					// agent.
					HJKitWordBookAgent.updateWordLevel(wordForLevel.getHJWord().getId(), HJRawWordLevel.getHJRawWordLevel(level), changeCallback);
				}

				notifyDataSetChanged();
			}

			@Override
			public void onDragToRight() {
				// The list view animates the row away, then calls back with a position that
				// shadows the outer one. The branches below use that callback position.
				mDSLV.removeItem(position, new DragSortListView.IRemoveCallback() {
					@Override
					public void removeCallback(int position) {
						// In the book list, the word is moved to the bottom through the agent and
						// the local list is reordered to match.
						if (mCurrentType == RawWordFragment.CurrentlistType.BOOK_WORD) {
							HJKitWordBookAgent.moveWordToBottom(mWords.get(position).getHJWord(), new ISortCallback<DbWordModel>() {

								@Override
								public void sortCallback(DbWordModel word, boolean isSuccess) {
									if (!isSuccess) {
										mReloadCallback.reloadData();
									} else {
										BIUtils.doBIAction(mContext, "wordlist_movetobottom_slide", null);
									}
								}
							});

							// The row is appended before the old index is removed, and appending
							// at the end does not shift that index. With [a,b,c] and position 0,
							// add gives [a,b,c,a] and remove(0) gives [b,c,a].
							mWords.add(mWords.get(position));
							mWords.remove(position);

							notifyDataSetChanged();
							mDSLV.doActionUpOrCancel();
							Log.e("moveToBottom", "......moveToBottom...");
						} else if (mCurrentType == RawWordFragment.CurrentlistType.REMEMBER_WORD) {
							// In the remembered-word list, a right swipe resets the word through
							// the agent and drops the row from this list. On success, showNull is
							// called if no rows are left.
							HJKitWordBookAgent.resetWord(mWords.get(position).getHJWord().getId(), new IModifyWordLevelCallback() {
								@Override
								public void modifyWordLevel(long wordId, boolean isSuccess) {
									if (!isSuccess) {
										mReloadCallback.reloadData();
									} else {
										if (mWords.size() < 1) {
											mAdapterNullListener.showNull();
										}
									}
								}

							});
							mWords.remove(position);
							notifyDataSetChanged();
							mDSLV.doActionUpOrCancel();
						}
					}
				});
			}

			@Override
			public void onDragToLeft() {
				// A left swipe in the book list marks the word REMEMBER and drops it from this
				// list. In the remembered-word list, it deletes the word for mUserId.
				mDSLV.removeItem(position, new DragSortListView.IRemoveCallback() {
					@Override
					public void removeCallback(int position) {
						if (mCurrentType == RawWordFragment.CurrentlistType.BOOK_WORD) {
							HJKitWordBookAgent.updateWordLevel(mWords.get(position).getHJWord().getId(), HJRawWordLevel.REMEMBER, new IModifyWordLevelCallback() {
								@Override
								public void modifyWordLevel(long wordId, boolean isSuccess) {
									if (!isSuccess) {
										mReloadCallback.reloadData();
									} else {
										if (mWords.size() < 1) {
											mAdapterNullListener.showNull();
										}

										BIUtils.doBIAction(mContext, "wordlist_remember_slide", null);
									}
								}
							});

							mWords.remove(position);

							notifyDataSetChanged();
							mDSLV.doActionUpOrCancel();
						} else if (mCurrentType == RawWordFragment.CurrentlistType.REMEMBER_WORD) {
							HJKitWordBookAgent.deleteWord(mWords.get(position).getHJWord(), mUserId, new IDeleteWordCallback<DbWordModel>() {
								@Override
								public void onDeleteWordCallback(DbWordModel hjWord, int errorId) {
									// An errorId of 0 is treated as success. Any other value
									// reloads the data.
									if (errorId != 0) {
										mReloadCallback.reloadData();
									} else {
										if (mWords.size() < 1) {
											mAdapterNullListener.showNull();
										}
									}
								}
							});
							mWords.remove(position);
							notifyDataSetChanged();

							mDSLV.doActionUpOrCancel();
						}
					}
				});
			}
		});

		onApplyTheme(view);

		convertView.setTag(view);

		return convertView;
	}

	/**
	 * 移除某条记录
	 * 
	 * @param position
	 */
	public void remove(RawWord word, int position) {
		// The word is removed by object, and position is not used. notifyDataSetChanged is not
		// called, so the caller must refresh the list.
		if (mWords != null) {
			mWords.remove(word);
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param word
	 */
	public void insert(RawWord word, int position) {
		// Inserts at position and refreshes. A position greater than the list size throws
		// IndexOutOfBoundsException.
		if (mWords != null) {
			mWords.add(position, word);
			super.notifyDataSetChanged();
		}
	}

	// 模式切换回调
	public void onModeChanged() {

		// The mode callback fires first. Entering batch mode then closes any open row before the
		// redraw.
		mChangeModeCallback.onChangeMode(isBactchMode);
		if (isBactchMode) {
			mOpenPosition = -1;
		}
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag. onModeChanged is what tells the callback and redraws.
	 */
	public void setBactchMode(boolean isBactchMode) {
		this.isBactchMode = isBactchMode;
	}

	public boolean isBactchMode() {
		return isBactchMode;
	}

	/**
	 * Runs at the end of each bind, so the theme's menu icon replaces the drawable set earlier in
	 * getView.
	 */
	private void onApplyTheme(HoldView viewHold) {
		viewHold.mWordText.setTextColor(HJWordBookTheme.colorWordListItemText);
		viewHold.mWordText.setTextSize(HJWordBookTheme.sizeWordListItemText);

		viewHold.mCheckView.setBackgroundResource(HJWordBookTheme.selectorWordListItemCheckedIcon);

		viewHold.mTransText.setTextColor(HJWordBookTheme.colorWordListItemRotateText);
		viewHold.mTransText.setTextSize(HJWordBookTheme.sizeWordListItemRotateText);
		viewHold.mTransBg.setBackgroundColor(HJWordBookTheme.colorWordListItemRotateBg);

		viewHold.mMenuView.setBackgroundResource(isBactchMode ? HJWordBookTheme.imgWordListItemRightSortMenu : HJWordBookTheme.imgWordListItemRightMenu);

		viewHold.mSearchView.setImageResource(HJWordBookTheme.imgWordListItemRotateRightIcon);
	}

	/**
	 * View holder kept in the row's tag. tagWordId is the id of the word last bound to the row.
	 */
	class HoldView {
		RawWordItemView mRootView;

		TextView mWordText;

		TextView mTransText;

		View mCheckView;

		View mTransBg;

		ImageView mSearchView;

		View mMenuView;

		View mBgLayout;

		long tagWordId;
	}

	public interface OnWordItemCheckedListener {
		public abstract void checkedCount(int checkedCount);
	}

	public interface ChangeModeCallback {
		public abstract void onChangeMode(boolean isBactchMode);
	}

	public interface OnReloadCallback {
		public abstract void reloadData();
	}

	public interface OnAdapterNullListener {
		void showNull();

	}

	public interface OnAdapterOperationListener {
		void searchForResultCallback(int mOpenPositionTemp);

		void openItemCallback(int position, int height);
	}

	public void setChangeModeCallback(ChangeModeCallback callback) {
		mChangeModeCallback = callback;
	}

	/**
	 * Replaces the list reference and redraws. mCheckedWords is not cleared here, so checked
	 * entries from the old list remain until uncheckAll.
	 */
	public void swapData(List<RawWord> words) {
		mWords = words;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list that checkItem keeps changing, not a snapshot.
	 */
	public List<DbWordModel> getCheckedHJWords() {
		return mCheckedWords;
	}

	/**
	 * Only sets the flag; no row's checked state changes.
	 */
	public void setIsCheckAll(boolean isCheckAll) {
		this.mIsCheckAll = isCheckAll;
	}

	public boolean isCheckAll() {
		return this.mIsCheckAll;
	}

	public void setAdapterNullListener(OnAdapterNullListener adapterNullListener) {
		mAdapterNullListener = adapterNullListener;
	}

	/**
	 * Passing NO_OPEN_ITEM closes every row on the next redraw.
	 */
	public void setOpenPosition(int openPosition) {
		mOpenPosition = openPosition;
	}

	public void setOnAdapterOperationListener(OnAdapterOperationListener adapterOperationListener) {
		mOnAdapterOperationListener = adapterOperationListener;
	}
}
