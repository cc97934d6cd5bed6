/*
 * Feeds a drag-sort, pinned-section list of saved words. It flattens a RawWord list into display
 * rows, optionally putting a date title row before each run of words added on the same day, and
 * binds each word row to a RawWordItemView. mWords is the backing word list, mContents holds the
 * flattened rows and mSections holds the title rows alone; removing a row keeps all three in step
 * and drops a title once its last word is gone. Row gestures call HJKitWordBookAgent to move,
 * remember, reset, delete or relevel a word and change the in-memory rows at once; a failed result
 * asks the owner to reload through OnReloadCallback. Batch mode shows check boxes, tracks checked
 * words in mCheckedWords and reports the count after each change.
 */
package com.quavivik.hjwordbookuikit.app.adapter;

import android.app.Activity;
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
import com.quavivik.hjwordbookuikit.app.model.RawWord;
import com.quavivik.hjwordbookuikit.app.model.RawWordListItem;
import com.quavivik.hjwordbookuikit.app.view.RawWordItemView;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.hjwordbookuikit.util.RawStringUtils;
import com.quavivik.hjwordbookuikit.view.PinnedSectionListView;
import com.quavivik.hjwordbookuikit.view.dragsort.DragSortListView;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.IModifyWordLevelCallback;
import com.quavivik.wordbook.agent.callback.ISortCallback;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RawWordAdapterOld extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Value of mOpenPosition when no row is open; real rows start at 0, so -1 can't clash with
     * one.
     */
    public static final int NO_OPEN_ITEM = -1;
    private static final long SECTION_DURATION = 86400000;// 间隔时间为一天
    private static final long GMT8_DURATION = 28800000;// GMT8
    private static final String TAG = "RawWordAdapterOld";

    /**
     * Title rows (mType 1) and word rows (mType 0) mixed in display order, so positions handed out
     * by the list index this list, not mWords.
     */
    private List<RawWordListItem> mContents = new ArrayList<RawWordListItem>();// 列表项
    /**
     * Each entry is also in mContents, which getWordCount relies on when it subtracts the two
     * sizes.
     */
    private List<RawWordListItem> mSections = new ArrayList<RawWordListItem>();// 分组标题
    /**
     * Holds the same reference passed to the constructor or swapData, so removals and moves made
     * here also change the caller's list.
     */
    private List<RawWord> mWords = new ArrayList<RawWord>();

    private DragSortListView mDSLV;

    private boolean isBactchMode = false;// 当前是否处于多选模式
    /**
     * Kept in check order; checkItem adds a word only when it goes from unchecked to checked, so
     * each word appears once.
     */
    private List<RawWordTable.DbWordModel> mCheckedWords; // 选中的词条
    /**
     * getView disables flipping and swiping on this row only.
     */
    private int mOpenPosition = NO_OPEN_ITEM;// 当前打开水平条的item
    private boolean mIsCheckAll = false;// 全选标识
    private long mUserId = -1;// 用户id
    private boolean mShowGroupTitle = false;// 是否显示分组标题

    private ChangeModeCallback mChangeModeCallback;// 模式切换回调
    private OnWordItemCheckedListener mOnWordItemCheckedListener;// 选中数量回调
    private OnReloadCallback mReloadCallback;
    /**
     * Chooses which agent action each swipe runs and how rows look; set it before rows are drawn.
     */
    private RawWordItemView.CurrentItemType mCurrentType;// 当前listView的状态type
    private OnAdapterNullListener mAdapterNullListener;
    private Activity mContext;
    private OnAdapterOperationListener mOnAdapterOperationListener;

    /**
     * Stored as the word row's tag; tagWordId remembers which word the view last showed, so a flip
     * left over from another word can be reset.
     */
    static class HoldView {
        RawWordItemView mRootView;
        TextView mWordText;
        TextView mTransText;
        View mCheckView;
        View mTransBg;
        ImageView mSearchView;
        View mMenuView;
        long tagWordId;

        private HoldView() {
        }
    }

    /**
     * Rows are built at once from contents, and the check list is created here; mDSLV must be set
     * before any drag callback runs.
     */
    public RawWordAdapterOld(Activity context, long userId, List<RawWord> contents, DragSortListView listView,
            boolean isNeedShowTitle) {
        mContext = context;
        mUserId = userId;
        this.mWords = contents;
        this.mShowGroupTitle = isNeedShowTitle;
        setContentData(contents);
        this.mDSLV = listView;
        mCheckedWords = new ArrayList<RawWordTable.DbWordModel>();
    }

    /**
     * A null list leaves both lists empty. A title is added whenever a word's add date
     * (yyyy-MM-dd) differs from the previous word's, so a date that comes back later gets a second
     * title. For dates D1, D1, D2 the rows are title D1 (list 0, section 0), word (1, 0), word (2,
     * 0), title D2 (3, 1), word (4, 1). Without titles every word keeps sectionPosition -1 and its
     * listPosition equals its index.
     */
    private void setContentData(List<RawWord> contents) {
        mContents.clear();
        mSections.clear();
        if (contents == null) {
            return;
        }
        String currentSection = "";
        int currentSectionPosition = -1;
        int totalPos = 0;// 列表的总位置
        for (int i = 0; i < contents.size(); i++) {
            RawWord article = contents.get(i);
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            if (mShowGroupTitle) {
                String newSection = simpleDate.format(article.getHJWord().getAddTime());
                // 生成section
                if (!currentSection.equals(newSection)) {
                    currentSectionPosition++;
                    currentSection = newSection;// 新的section
                    // Type 1 marks a title row; it carries the date text and no word.
                    RawWordListItem section = new RawWordListItem(1, null, currentSection);
                    section.sectionPosition = currentSectionPosition;
                    section.listPosition = totalPos++;
                    mSections.add(section);
                    mContents.add(section);
                }
            }
            // 生成item
            RawWordListItem item = new RawWordListItem(0, article, null);
            item.sectionPosition = currentSectionPosition;
            item.listPosition = totalPos++;
            mContents.add(item);
        }
    }

    public void setCurrentListType(RawWordItemView.CurrentItemType currentType) {
        this.mCurrentType = currentType;
    };

    public void setOnWordItemCheckedListener(OnWordItemCheckedListener onWordItemCheckedListener) {
        this.mOnWordItemCheckedListener = onWordItemCheckedListener;
    }

    public void setReloadCallback(OnReloadCallback reloadCallback) {
        this.mReloadCallback = reloadCallback;
    }

    /**
     * 选中所有
     */
    public void checkAll() {
        // Title rows are skipped. checkItem fires the count listener once per word, and the
        // check-all flag is set only after the loop.
        if (mContents != null) {
            int size = mContents.size();
            for (int i = 0; i < size; i++) {
                if (mContents.get(i).mType == 1) {
                    continue;
                }
                this.checkItem(i, true);
            }
            mIsCheckAll = true;
        }
    }

    /**
     * 取消全选
     */
    public void uncheckAll() {
        // After unchecking each word row, mCheckedWords is emptied outright, which also drops
        // checked words whose rows were removed earlier; unchecking clears the check-all flag.
        if (mContents != null) {
            int size = mContents.size();
            for (int i = 0; i < size; i++) {
                if (mContents.get(i).mType == 1) {
                    continue;
                }
                this.checkItem(i, false);
            }
        }
        mCheckedWords.clear();
    }

    /**
     * Indexes out of range and title rows return without notifying anyone; otherwise the word's
     * flag and mCheckedWords change together and the count listener gets the new size.
     */
    private void checkItem(int index, boolean checked) {
        if (mContents != null) {
            if (index < 0 || index >= mContents.size()) {
                return;
            }
            if (mContents.get(index).mType == 1) {
                return;
            }

            RawWord word = mContents.get(index).mWord;
            if (checked) {
                // Testing the old flag first stops a second check of the same word from adding it
                // twice.
                if (!word.isChecked()) {
                    mCheckedWords.add(word.getHJWord());
                }
            } else {
                mCheckedWords.remove(word.getHJWord());
                // Any uncheck means not all words are checked any more.
                mIsCheckAll = false;
            }
            word.setIsChecked(checked);
        }// end if mContents != null

        // Runs after every change, so checkAll over three unchecked words reports 1, 2, then 3.
        mOnWordItemCheckedListener.checkedCount(getCheckCount());
    }

    public int getCheckCount() {
        return mCheckedWords.size();
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    /**
     * 获取单词总数，不包含标题。
     */
    public int getWordCount() {
        // Titles are rows too, so 5 rows with 2 titles give 3 words.
        return (mContents.size() - mSections.size());
    }

    @Override
    public RawWordListItem getItem(int position) {
        return mContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever rows above are removed.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RawWordListItem listItem = getItem(position);
        // Title views are inflated fresh on every call and carry no tag, so a title view is never
        // mistaken for a word holder.
        if (listItem.mType == 1) {// title类型
            convertView = View.inflate(mContext, R.layout.rwb_wordlist_title_layout, null);
            TextView textView = (TextView) convertView.findViewById(R.id.rwb_wordlist_title);
            textView.setText(listItem.mDate);// 日期
            return convertView;
        }

        RawWord word = listItem.mWord;

        HoldView holdView = null;
        // A recycled word view already has its holder as its tag; the two view types keep title
        // views out of this path.
        if (convertView != null && convertView.getTag() != null) {
            holdView = (HoldView) convertView.getTag();

        } else {
            convertView = View.inflate(mContext, R.layout.rwb_item_kit, null);

            holdView = new HoldView();
            holdView.mRootView = (RawWordItemView) convertView.findViewById(R.id.root_item);
            holdView.mWordText = (TextView) convertView.findViewById(R.id.flip_front_word);
            holdView.mTransText = (TextView) convertView.findViewById(R.id.flip_back_translation);
            holdView.mCheckView = convertView.findViewById(R.id.flip_front_word_checked);
            holdView.mTransBg = convertView.findViewById(R.id.flip_back);
            holdView.mSearchView = (ImageView) convertView.findViewById(R.id.flip_back_search);
            holdView.mMenuView = convertView.findViewById(R.id.flip_front_drag);
            // Recorded only when the view is created; the reset check below updates it when the
            // view moves to another word.
            holdView.tagWordId = word.getHJWord().getId();
            convertView.setTag(holdView);

        }

        holdView.mRootView.changeDragViewTextByListType(mCurrentType);
        // The word and translation are trimmed and stripped of HTML escapes, and the translation
        // also has its line breaks removed.
        holdView.mWordText.setText(RawStringUtils.clearHTMLESCStrin(word.getHJWord().getWord().trim()));
        String trans = RawStringUtils.clearHTMLESCStrin(RawStringUtils.clearNewLine(word.getHJWord().getTrans()
                .trim()));
        if (!TextUtils.isEmpty(trans)) {
            holdView.mTransText.setText(trans);
        } else {
            holdView.mTransText.setText("");
        }

        // The drag handle's visibility set here is overwritten below by list type and again by
        // batch mode with titles; the last write wins.
        holdView.mCheckView.setVisibility(isBactchMode ? View.VISIBLE : View.GONE);
        holdView.mCheckView.setSelected(word.isChecked());
        holdView.mMenuView.setVisibility(isBactchMode ? View.VISIBLE : View.GONE);

        final HoldView holdView2 = holdView;

        // 释义的最大行数与单词的行数一致
        holdView.mWordText.post(new Runnable() {

            @Override
            public void run() {
                holdView2.mTransText.setMaxLines(holdView2.mWordText.getLineCount());
            }
        });

        // 中下部分给不同颜色的背景
        ((RawWordItemView) convertView).changeOrUpdateLevelColor(word.getHJWord().getLevel());

        // item复用到其他单词或处于多选模式时复原翻转状态
        if (holdView.tagWordId != word.getHJWord().getId() || isBactchMode == true) {
            holdView.mRootView.getFlipLayout().resetFlip();
            holdView.tagWordId = word.getHJWord().getId();
        }
        // Swiping is off in batch mode.
        holdView.mRootView.changeSwipeMode((isBactchMode == false));
        // Only the open row loses flip and swipe while its level panel shows.
        if (position == mOpenPosition) {
            holdView.mRootView.getFlipLayout().setEnable(false);
            holdView.mRootView.getSwipeLayout().setSwipeEnabled(false);
        }

        // With date titles shown, only the remembered-word list allows the left swipe.
        if (mShowGroupTitle && mCurrentType != RawWordItemView.CurrentItemType.REMEMBER_WORD) {
            holdView.mRootView.getSwipeLayout().setLeftSwipeEnabled(false);
        } else {
            holdView.mRootView.getSwipeLayout().setLeftSwipeEnabled(true);
        }

        // Remembered words never show the drag handle and use the delete colour for the revealed
        // background; other lists use the theme colour.
        if (mCurrentType == RawWordItemView.CurrentItemType.REMEMBER_WORD) {
            holdView.mMenuView.setVisibility(View.GONE);
            holdView.mRootView.setRememberdViewColor(mContext.getResources().getColor(
                    R.color.rwb_swipe_right_bg_color_delete));
        } else {
            holdView.mMenuView.setVisibility(View.VISIBLE);
            holdView.mRootView.setRememberdViewColor(HJWordBookTheme.colorWordListItemRightBg);
        }

        if (isBactchMode && mShowGroupTitle) {
            holdView.mMenuView.setVisibility(View.GONE);
        }

        // Listeners are rebuilt on every bind and capture this position, which indexes mContents
        // including title rows.
        holdView.mRootView.setRawWordItemClickListener(new RawWordItemView.RawWordItemClickListener() {
            @Override
            public void setWordChecked(boolean checked) {
                checkItem(position, checked);
                notifyDataSetChanged();
            }

            @Override
            public void onLongClickAndChangeMode(boolean isBatchMode) {
                // Remembered-word lists never enter batch mode by long press.
                if (mCurrentType != RawWordItemView.CurrentItemType.REMEMBER_WORD) {
                    setBactchMode(isBatchMode);
                    onModeChanged();
                }
            }

            @Override
            public void PlayAudio() {
                ICallClickReact reactCall = ParamsMonitor.getInstance()
                        .getCallClickReact();
                if (reactCall != null) {
                    if (position < 0 || position >= mContents.size()) {
                        return;
                    }
                    RawWord tmpWord = mContents
                            .get(position).mWord;
                    reactCall.playWordAudio(tmpWord
                            .getHJWord().getAudio());
                    BIUtils.doBIAction(mContext,
                            "wordlist_audio", null);
                }

            }

            @Override
            public void onFlipOver(boolean flipOver) {
            }

            @Override
            public void doSearchAction() {
                // Converts the row position to a word index by subtracting the titles up to and
                // including this word's own. For rows title (0), word (1), word (2), title (3),
                // word (4), position 4 counts both titles, s is 2 and the word index is 2. With no
                // titles s stays 0.
                if (mOnAdapterOperationListener != null) {
                    RawWordListItem tmpListItem = mContents.get(position);
                    // 统计该item之前（含所在分组）的标题数
                    int s = 0;
                    if (mSections.size() > 0) {
                        for (int i = 0; i < mSections.size(); i++) {
                            s++;
                            if (tmpListItem.sectionPosition == mSections
                                    .get(i).sectionPosition) {
                                break;
                            }
                        }
                    }
                    mOnAdapterOperationListener.searchForResultCallback(position
                            - s);
                }

            }

            @Override
            public void onWordDelete() {
            }

            @Override
            public void onReviewStatusChanged() {
            }
        });

        holdView.mRootView.setOldRawWordItemClickListener(new RawWordItemView.OldRawWordItemClickListener() {

            @Override
            public void onDragToRight() {
                // The list removes the row first; the adapter changes its data only in
                // removeCallback, using the position the list reports.
                mDSLV.removeItem(position, new DragSortListView.IRemoveCallback() {
                    @Override
                    public void removeCallback(int position) {
                        if (mCurrentType == RawWordItemView.CurrentItemType.BOOK_WORD) {
                            if (position < 0 || position >= mContents.size()) {
                                return;
                            }
                            // 拖动移动到底部
                            HJKitWordBookAgent.moveWordToBottom(mContents.get(position).mWord.getHJWord(),
                                    new ISortCallback<RawWordTable.DbWordModel>() {
                                        @Override
                                        public void sortCallback(RawWordTable.DbWordModel sortedWordModel,
                                                boolean ifSuccess) {
                                            if (ifSuccess == true) {// 移动到底部 成功
                                                BIUtils.doBIAction(mContext,
                                                        "wordlist_movetobottom_slide", null);
                                            } else {
                                                mReloadCallback.reloadData();
                                            }
                                        }
                                    });
                            // Appending the word to mWords and then removing its first occurrence
                            // leaves a single copy at the end. setContentData then rebuilds every
                            // row and title from that order, so the word shows last.
                            mContents.add(mContents.get(position));
                            mWords.add(mContents.get(position).mWord);
                            remove(position);
                            setContentData(mWords);
                            notifyDataSetChanged();
                            mDSLV.doActionUpOrCancel();
                            Log.e("moveToBottom", "......moveToBottom...");

                        } else if (mCurrentType == RawWordItemView.CurrentItemType.REMEMBER_WORD) {
                            if (position < 0 || position >= mContents.size()) {
                                return;
                            }
                            // 重置单词
                            HJKitWordBookAgent.resetWord(mContents.get(position).mWord.getHJWord().getId(),
                                    new IModifyWordLevelCallback() {
                                        @Override
                                        public void modifyWordLevel(long wordId, boolean ifSuccess) {
                                            if (ifSuccess == false) {// 出错或没返回有效的结果，都刷新数据。
                                                mReloadCallback.reloadData();
                                            } else {
                                                if (mContents.size() < 1) {
                                                    mAdapterNullListener.showNull();
                                                }
                                            }
                                        }
                                    });

                            remove(position);
                            notifyDataSetChanged();
                            mDSLV.doActionUpOrCancel();
                        }
                    }
                });
            }

            @Override
            public void onDragToLeft() {
                mDSLV.removeItem(position, new DragSortListView.IRemoveCallback() {
                    @Override
                    public void removeCallback(int position) {
                        if (mCurrentType == RawWordItemView.CurrentItemType.BOOK_WORD) {
                            if (position < 0 || position >= mContents.size()) {
                                return;
                            }
                            // 标记为记住
                            HJKitWordBookAgent.updateWordLevel(mContents.get(position).mWord.getHJWord().getId(),
                                    HJRawWordLevel.REMEMBER, new IModifyWordLevelCallback() {

                                        @Override
                                        public void modifyWordLevel(long wordId, boolean ifSuccess) {
                                            if (ifSuccess == false) {// 出错或没返回有效的结果，都刷新数据。
                                                mReloadCallback.reloadData();
                                            } else {
                                                if (mContents.size() < 1) {
                                                    mAdapterNullListener.showNull();
                                                }
                                                BIUtils.doBIAction(mContext,
                                                        "wordlist_remember_slide", null);
                                            }
                                        }

                                    });

                            remove(position);
                            notifyDataSetChanged();
                            mDSLV.doActionUpOrCancel();
                        } else if (mCurrentType == RawWordItemView.CurrentItemType.REMEMBER_WORD) {
                            if (position < 0 || position >= mContents.size()) {
                                return;
                            }
                            // 删除单词
                            HJKitWordBookAgent.deleteWord(mContents
                                    .get(position).mWord.getHJWord(),
                                    mUserId,
                                    new IDeleteWordCallback<RawWordTable.DbWordModel>() {

                                        @Override
                                        public void onDeleteWordCallback(
                                                RawWordTable.DbWordModel wordModel, int result) {
                                            if (result != 0) {
                                                mReloadCallback.reloadData();
                                            } else {
                                                if (mContents.size() < 1) {
                                                    mAdapterNullListener
                                                            .showNull();
                                                }
                                            }
                                        }
                                    });

                            remove(position);
                            notifyDataSetChanged();
                            mDSLV.doActionUpOrCancel();
                        }
                    }
                });

            }

            @Override
            public void changelevelData(boolean isReset, int level) {
                // Rows may have been removed since this bind, so the captured position is checked
                // again.
                if (position < 0 || position >= mContents.size()) {
                    return;
                }

                RawWord rawWord = mContents.get(position).mWord;
                // 更改掌握程度回调，失败时刷新数据。
                IModifyWordLevelCallback modifyWordLevel = new IModifyWordLevelCallback() {

                    @Override
                    public void modifyWordLevel(long wordId, boolean ifSuccess) {
                        if (ifSuccess == false) {// 出错或没返回有效的结果，都刷新数据。
                            mReloadCallback.reloadData();
                        }
                    }
                };
                // The level is set on the in-memory word first so the redraw shows it at once. A
                // failed update reloads the data.
                if (isReset) {// 重置掌握程度
                    // A reset stores level 0 locally and sends MDEFAULT to the agent.
                    mContents.get(position)
                            .mWord.getHJWord().setLevel(0);
                    HJKitWordBookAgent.updateWordLevel(rawWord.getHJWord()
                            .getId(), HJRawWordLevel.MDEFAULT, modifyWordLevel);

                } else {// 改变掌握程度
                    mContents.get(position)
                            .mWord.getHJWord().setLevel(level);
                    HJKitWordBookAgent.updateWordLevel(rawWord.getHJWord()
                            .getId(), HJRawWordLevel.getHJRawWordLevel(level),
                            modifyWordLevel);
                }

                notifyDataSetChanged();
            }

            @Override
            public void changeLevelViewState(boolean needExChg) {
                // Opening the level panel (needExChg false) outside the remembered list records
                // this row as open and logs it; any other case clears the open row. The redraw
                // then applies the flip and swipe lock in getView.
                if (needExChg == false
                        && mCurrentType != RawWordItemView.CurrentItemType.REMEMBER_WORD) {

                    mOpenPosition = position;
                    BIUtils.doBIAction(mContext, "wordlist_action",
                            null);
                } else {
                    mOpenPosition = NO_OPEN_ITEM;
                }

                if (mCurrentType != RawWordItemView.CurrentItemType.REMEMBER_WORD) {
                    notifyDataSetChanged();
                }
            }

        });

        onApplyTheme(holdView);

        // 缓存view
        convertView.setTag(holdView);

        return convertView;
    }

    /**
     * Removes a row and its word, then drops the row's title if no word of the same section
     * remains. For title S0, w1, w2, removing w1 keeps the title because w2 still has section 0;
     * removing w2 next removes it. With titles off, no title has section -1, so nothing more goes.
     */
    public void remove(RawWordListItem item) {
        if (mContents == null) {
            return;
        }
        boolean removeSection = true;
        RawWordListItem sectionItem = null;
        mContents.remove(item);
        mWords.remove(item.mWord);
        for (RawWordListItem listItem : mContents) {
            if (listItem.mType == 0
                    && listItem.sectionPosition == item.sectionPosition) {
                removeSection = false;
                break;
            }
            if (listItem.mType == 1
                    && listItem.sectionPosition == item.sectionPosition) {
                sectionItem = listItem;
            }
        }
        if (removeSection && sectionItem != null) {
            mSections.remove(sectionItem);
            mContents.remove(sectionItem);
        }

    }

    /**
     * Range-checked wrapper used by the drag callbacks.
     */
    private void remove(int position) {
        if (position < 0 || position >= mContents.size()) {
            return;
        }
        remove(mContents.get(position));
    }

    /**
     * Inserts the row into mContents at index and redraws; index must lie within 0 to getCount().
     */
    public void insert(RawWordListItem object, int index) {
        if (mContents != null) {
            mContents.add(index, object);
            super.notifyDataSetChanged();
        }
    }

    public static interface ChangeModeCallback {
        /**
         * 改变该adapter的多选模式状态回调
         * 
         * @param isBatchMode
         *            是否处于批量管理模式
         */
        void onChangeMode(boolean isBatchMode);
    }

    /**
     * 多选模式改变后通知回调，并刷新列表
     */
    public void onModeChanged() {
        // The callback must be set before any mode change; entering batch mode also closes the
        // open row.
        mChangeModeCallback.onChangeMode(isBactchMode);

        if (isBactchMode) {
            mOpenPosition = NO_OPEN_ITEM;
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; onModeChanged does the notifying and the redraw.
     */
    public void setBactchMode(boolean isBatchMode) {
        this.isBactchMode = isBatchMode;
    }

    public boolean isBactchMode() {
        return isBactchMode;
    }

    /**
     * 应用主题
     */
    private void onApplyTheme(HoldView holdView) {
        holdView.mWordText.setTextColor(HJWordBookTheme.colorWordListItemText);
        holdView.mWordText.setTextSize(HJWordBookTheme.sizeWordListItemText);
        holdView.mCheckView.setBackgroundResource(HJWordBookTheme.selectorWordListItemCheckedIcon);
        holdView.mTransText.setTextColor(HJWordBookTheme.colorWordListItemRotateText);
        holdView.mTransText.setTextSize(HJWordBookTheme.sizeWordListItemRotateText);
        holdView.mTransBg.setBackgroundColor(HJWordBookTheme.colorWordListItemRotateBg);
        holdView.mSearchView.setImageResource(HJWordBookTheme.imgWordListItemRotateRightIcon);
    }

    public void setChangeModeCallback(ChangeModeCallback changeModeCallback) {
        this.mChangeModeCallback = changeModeCallback;
    }

    /**
     * 更换数据，及设置是否需要显示标题。
     */
    public void swapData(List<RawWord> contents, boolean isNeedGroupTitle) {
        // Keeps the caller's list as mWords and rebuilds the rows with the new title setting; the
        // checked list and the open row are left as they are.
        this.mShowGroupTitle = isNeedGroupTitle;
        this.mWords = contents;
        setContentData(contents);
        notifyDataSetChanged();
    }

    /**
     * 获取选中的 list
     */
    public List<RawWordTable.DbWordModel> getCheckedHJWords() {
        // Returns the adapter's own list, so later checks and unchecks show in it.
        return mCheckedWords;
    }

    public static interface OnWordItemCheckedListener {
        public void checkedCount(int checkedCount);
    }

    public static interface OnReloadCallback {
        public void reloadData();
    }

    public static interface OnAdapterNullListener {
        public void showNull();
    }

    /**
     * 设置是否全选
     */
    public void setIsCheckAll(boolean isCheckAll) {
        // Only sets the flag; no rows are checked or unchecked.
        this.mIsCheckAll = isCheckAll;
    }

    public boolean isCheckAll() {
        return mIsCheckAll;
    }

    public void setAdapterNullListener(OnAdapterNullListener e) {
        mAdapterNullListener = e;
    }

    /**
     * Pass NO_OPEN_ITEM to close the row; the change takes effect on the next redraw.
     */
    public void setOpenPosition(int position) {
        this.mOpenPosition = position;
    }

    public static interface OnAdapterOperationListener {
        public void openItemCallback(int position, int sectionPosition);

        public void searchForResultCallback(int position);
    }

    public void setOnAdapterOperationListener(OnAdapterOperationListener listener) {
        this.mOnAdapterOperationListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // mType is 0 for words and 1 for titles, matching the two view types.
        return getItem(position).mType;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Title rows stay pinned at the top of the PinnedSectionListView.
        return viewType == 1;
    }
}
