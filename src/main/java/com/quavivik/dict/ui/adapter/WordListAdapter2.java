/*
 * Drives a RecyclerView of a word book in which word rows are interleaved with header rows that
 * group words by the day they were added or by their first letter, depending on the sort mode.
 * buildDisplayItems flattens the word list into displayItems, and also keeps the headers in
 * sectionHeaders. Binding, drag and swipe callbacks all work on that flat list while keeping the
 * backing rawWords list and the checkedWords selection in step. Row actions such as deleting,
 * changing the familiarity level, moving a word or toggling its review status update the rows at
 * once and hand the change to HJKitWordBookAgent; for deletes and review changes its callbacks
 * report events or ask the host to reload. The adapter must be attached to a SwipeRecyclerView,
 * and the reload, empty-state and item-action listeners set, before those paths run, since they
 * are called without null checks.
 */
package com.quavivik.dict.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.activity.RawWordActivity;
import com.quavivik.dict.ui.activity.VoiceEvaluateActivity;
import com.quavivik.dict.ui.model.RawWord;
import com.quavivik.dict.ui.model.RawWordListItem;
import com.quavivik.dict.ui.widget.RawWordItemView;
import com.quavivik.dict.ui.widget.SwipeRecyclerView;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.IModifyWordLevelCallback;
import com.quavivik.wordbook.agent.callback.ISortCallback;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 生词本默认单词列表 adapter（可排序）
 *
 * 列表内容混合展示（标题列表项 + 单词列表项）。
 */
public class WordListAdapter2 extends RecyclerView.Adapter<WordListAdapter2.BaseViewHolder>
        implements DraggableItemAdapter<WordListAdapter2.BaseViewHolder> {

    /**
     * View type codes returned by getItemViewType and stored in each RawWordListItem's mType;
     * onCreateViewHolder picks the title or word layout from them.
     */
    private static final int TYPE_WORD = 0;
    private static final int TYPE_TITLE = 1;
    /**
     * Marker for no opened level panel; it has the same value, -1, as RecyclerView.NO_POSITION,
     * which onLevelPanelToggled uses.
     */
    private static final int NO_POSITION = -1;

    private Activity activity;
    /**
     * The constructor replaces this with the caller's own list, so removeItem and onMoveItem edit
     * that list in place; resetData does not replace it.
     */
    private List<RawWord> rawWords = new ArrayList<RawWord>();
    /**
     * Database models of the words currently checked; setItemChecked keeps it in step with each
     * RawWord's checked flag, and getCheckedWords hands out this same list.
     */
    private List<DbWordModel> checkedWords = new ArrayList<DbWordModel>();
    private SwipeRecyclerView recyclerView;
    /**
     * Flat list backing the RecyclerView, holding header rows and word rows in display order, so
     * adapter positions index it directly.
     */
    private List<RawWordListItem> displayItems = new ArrayList<RawWordListItem>();
    /**
     * Only the header rows, in display order; getWordCount subtracts its size, and onSearchClick
     * counts through it to turn a row position into a word index.
     */
    private List<RawWordListItem> sectionHeaders = new ArrayList<RawWordListItem>();
    /**
     * Tells the book view from the remembered-words view; it hides the menu, blocks the level
     * panel and picks which level a review-status swipe sets.
     */
    private RawWordItemView.CurrentItemType currentItemType;
    /**
     * Passed to deleteWord when a row is swiped away.
     */
    private long bookId = -1;

    /**
     * Edit-mode changes go to this single listener first and then to every listener in
     * modeListeners.
     */
    private ModeChangeListener modeListener;
    private List<ModeChangeListener> modeListeners = new ArrayList<ModeChangeListener>();
    private ItemActionListener itemActionListener;
    private CheckedCountListener checkedCountListener;
    private EmptyStateListener emptyStateListener;
    private ReloadListener reloadListener;
    private ISortCallback<DbWordModel> sortCallback;
    /**
     * Adapter position whose level panel is expanded; onBindViewHolder shows the panel only on
     * this row, so at most one is open.
     */
    private int openedPosition = NO_POSITION;
    /**
     * "time" groups rows by add date and "alphabet" sorts and groups them by first letter. Any
     * other value gives no headers and lets edit mode start drags.
     */
    private String sortMode = "";
    private boolean editMode = false;
    /**
     * Set by checkAll and cleared whenever any row is unchecked through setItemChecked.
     */
    private boolean allChecked = false;

    /**
     * Builds the rows right away; stable IDs come from each row's mId through getItemId.
     */
    public WordListAdapter2(final Activity activity, final long bookId, final List<RawWord> words,
                            final String sortType) {
        this.activity = activity;
        this.bookId = bookId;
        this.rawWords = words;
        this.sortMode = sortType;
        buildDisplayItems(words);
        setHasStableIds(true);
    }

    /**
     * Rebuilds displayItems and sectionHeaders from scratch; a null list leaves both empty. In
     * alphabet mode the first character after trimming is read, so each word needs at least one
     * non-blank character.
     */
    private void buildDisplayItems(final List<RawWord> words) {
        displayItems.clear();
        sectionHeaders.clear();

        if (words == null) {
            return;
        }

        // In alphabet mode the caller's list is sorted in place so that words starting with an
        // ASCII letter come before all others; Collections.sort is stable, so order inside each
        // group stays as passed in.
        if (!StringHelper.isEmpty(this.sortMode) && this.sortMode.equals("alphabet")) {
            Collections.sort(words, new Comparator<RawWord>() {
                @Override
                public int compare(RawWord w1, RawWord w2) {
                    if (StringHelper.isAsciiLetter(w1.getHJWord().getWord().trim().charAt(0)) &&
                            !StringHelper.isAsciiLetter(w2.getHJWord().getWord().trim().charAt(0))) {
                        return -1;
                    }
                    else if (!StringHelper.isAsciiLetter(w1.getHJWord().getWord().trim().charAt(0)) &&
                             StringHelper.isAsciiLetter(w2.getHJWord().getWord().trim().charAt(0))) {
                        return 1;
                    }
                    else {
                        return 0;
                    }
                }
            });
        }

        // The first word always opens a section, because its formatted date is never empty and its
        // prefix is never char 0. sectionIndex starts at -1, so the first header gets 0, while
        // index counts every row added.
        String previousDate = "";
        char previousPrefix = 0;
        int index = 0;
        int sectionIndex = -1;

        for (int i = 0; i < words.size(); i++) {
            // 完全重建显示列表，头尾不需要特殊处理
            RawWord word = words.get(i);
            // Formats each word's add time as a day string in the default locale; that string is
            // both the section key and the header text.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // 展示分组情况
            if (!StringHelper.isEmpty(this.sortMode)) {
                if (sortMode.equals("time")) {
                    String currentDate = dateFormat.format(word.getHJWord().getAddTime());

                    // A header row is inserted whenever the day differs from the previous word's.
                    // For three words where the first two share a day, the rows become header 0,
                    // word, word, header 1, word, with listPosition 0 to 4 and the words in
                    // sections 0, 0 and 1.
                    if (!previousDate.equals(currentDate)) {
                        ++sectionIndex;
                        RawWordListItem item = new RawWordListItem(TYPE_TITLE, null, currentDate);
                        item.sectionPosition = sectionIndex;
                        item.listPosition = index++;
                        sectionHeaders.add(item);
                        displayItems.add(item);
                        previousDate = currentDate;
                    }
                }
                else if (sortMode.equals("alphabet")) {
                    // Groups on the lowercased first character. All non-letter words share one "#"
                    // section, which forms a single block because the sort above moved them to the
                    // end. Each change of letter opens a new header, so a letter appears twice
                    // only if its words are not adjacent in the incoming order.
                    char currentWordPrefix = StringHelper.toLowerChar(word.getHJWord().getWord().trim().charAt(0));

                    if (!StringHelper.isAsciiLetter(currentWordPrefix)) {
                        if (previousPrefix != '#') {
                            ++sectionIndex;
                            RawWordListItem item = new RawWordListItem(TYPE_TITLE, null, String.valueOf('#'));
                            item.sectionPosition = sectionIndex;
                            item.listPosition = index++;
                            sectionHeaders.add(item);
                            displayItems.add(item);
                            previousPrefix = '#';
                        }
                    }
                    else if (previousPrefix != currentWordPrefix) {
                        ++sectionIndex;
                        RawWordListItem item = new RawWordListItem(TYPE_TITLE, null, String.valueOf(currentWordPrefix));
                        item.sectionPosition = sectionIndex;
                        item.listPosition = index++;
                        sectionHeaders.add(item);
                        displayItems.add(item);
                        previousPrefix = currentWordPrefix;
                    }
                }
            }

            // Every word becomes a row tagged with the current section, which is -1 when no header
            // has been created.
            RawWordListItem item = new RawWordListItem(TYPE_WORD, word, null);
            item.sectionPosition = sectionIndex;
            item.listPosition = index++;
            displayItems.add(item);
        }
    }

    /**
     * Marks one word row as checked or unchecked; out-of-range positions and header rows are
     * ignored. A word is added to checkedWords only if it was not already checked, so checking
     * twice adds no duplicate, and unchecking clears allChecked. The count listener, if set, then
     * gets the new total; nothing here redraws rows.
     */
    private void setItemChecked(int position, boolean checked) {
        if (displayItems != null) {
            if (position < 0 || position >= displayItems.size()) {
                return;
            }

            if (displayItems.get(position).mType == TYPE_TITLE) {
                return;
            }

            RawWord word = displayItems.get(position).mWord;

            if (checked) {
                if (!word.isChecked()) {
                    checkedWords.add(word.getHJWord());
                }
            } else {
                checkedWords.remove(word.getHJWord());
                allChecked = false;
            }
            word.setIsChecked(checked);
        }

        if (checkedCountListener != null) {
            checkedCountListener.checkedCount(getCheckedCount());
        }
    }

    public void setCurrentItemType(RawWordItemView.CurrentItemType type) {
        this.currentItemType = type;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setCheckedCountListener(CheckedCountListener listener) {
        this.checkedCountListener = listener;
    }

    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    public void setSortCallback(ISortCallback<DbWordModel> callback) {
        this.sortCallback = callback;
    }

    /**
     * 设置排序模式
     */
    public void setSortMode(String mode) {
        // Only stores the mode for later rebuilds and for the drag check in onCheckCanStartDrag. Existing title rows
        // stay until resetData calls buildDisplayItems again.
        this.sortMode = mode;
        this.notifyDataSetChanged();
    }

    /**
     * 设置数据，并设置排序模式
     */
    public void resetData(final List<RawWord> data, String sortedBy) {
        // Rebuilds rows from data under the new sort mode and redraws everything. rawWords keeps
        // referring to the list given to the constructor, and checkedWords and openedPosition are
        // not reset.
        this.sortMode = sortedBy;
        buildDisplayItems(data);
        notifyDataSetChanged();
    }

    /**
     * uncheck all item
     */
    public void uncheckAll() {
        // Unchecks every word row through setItemChecked, so the count listener is called once per
        // row, then empties checkedWords as well.
        if (displayItems != null) {
            for (int i = 0, count = displayItems.size(); i < count; ++i) {
                if (displayItems.get(i).mType != TYPE_TITLE) {
                    setItemChecked(i, false);
                }
            }
        }
        checkedWords.clear();
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the row's mId for stable IDs; an out-of-range position or null row falls back to
        // the base adapter, which returns RecyclerView.NO_ID.
        if (position < displayItems.size()) {
            RawWordListItem item = displayItems.get(position);

            if (item != null) {
                return item.mId;
            }
        }

        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any row not flagged as a title, including an out-of-range position, is treated as a word
        // row.
        if (position < displayItems.size() && displayItems.get(position).mType == TYPE_TITLE) {
            return TYPE_TITLE;
        }

        return TYPE_WORD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(this.activity);

        // Header rows and word rows use separate layouts; the word layout's root must be a
        // RawWordItemView because WordViewHolder casts it.
        if (viewType == TYPE_TITLE) {
            final View v = inflater.inflate(R.layout.rwb_wordlist_title_layout, parent, false);
            return new TitleViewHolder(v);
        }

        final View v = inflater.inflate(R.layout.rwb_item, parent, false);
        return new WordViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only a SwipeRecyclerView is kept. setEditMode and onFlipped use it without a null check,
        // so the adapter must be attached to one before edit mode or flipping happens.
        if (recyclerView instanceof SwipeRecyclerView) {
            this.recyclerView = (SwipeRecyclerView) recyclerView;
        }
    }

    public int getCheckedCount() {
        return checkedWords.size();
    }

    public List<DbWordModel> getCheckedWords() {
        return checkedWords;
    }

    public List<RawWord> getRawWords() {
        return rawWords;
    }

    public int getWordCount() {
        // Number of word rows, counting every row that is not a header.
        return displayItems.size() - sectionHeaders.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder basicHolder, int position) {
        if (position >= displayItems.size()) {
            return;
        }

        RawWordListItem item = displayItems.get(position);
        // Header rows show mDate, which holds the day string, the letter or "#" set in
        // buildDisplayItems.
        if (basicHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) basicHolder;
            holder.titleText.setText(item.mDate);
        }
        else if (basicHolder instanceof WordViewHolder) {
            final RawWord rawWord = item.mWord;

            // Rows without a word or a database model are left as they were last bound.
            if (rawWord == null) {
                return;
            }

            final DbWordModel dbModel = rawWord.getHJWord();

            if (dbModel == null) {
                return;
            }

            final WordViewHolder holder = (WordViewHolder) basicHolder;

            // The flip card is reset when a recycled holder now shows a different word, or while
            // edit mode is on, so a card turned over for one word never shows another word's back.
            // boundWordId is 0 in a fresh holder.
            if (holder.boundWordId != rawWord.getHJWord().getId() || editMode) {
                holder.wordItemView.getFlipLayout().resetFlip(); // 重置模型
                holder.boundWordId = rawWord.getHJWord().getId();
            }

            // The pronounce button is shown only for words whose source language is "en"; the
            // choice is made again below once edit mode is taken into account.
            if (!TextUtils.isEmpty(dbModel.getFromLang()) && dbModel.getFromLang().equals("en")) {
                holder.audioButton.setVisibility(View.VISIBLE);
            } else {
                holder.audioButton.setVisibility(View.GONE);
            }
            // Reports a reading event with source "1" and the word text, then opens voice
            // evaluation for that word.
            holder.audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rawWord != null && rawWord.getHJWord() != null && !TextUtils.isEmpty(rawWord.getHJWord().getWord())) {
                        HashMap<String, String> eventKV = new HashMap<>();
                        eventKV.put("source", "1");
                        eventKV.put("word", rawWord.getHJWord().getWord());
                        BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_READING, eventKV);
                        VoiceEvaluateActivity.Launcher.start(activity, rawWord.getHJWord().getWord());
                    }

                }
            });
            // Word text is trimmed and has HTML entities unescaped before display.
            holder.wordText.setText(StringHelper.unescapeHtml(dbModel.getWord().trim()));

            // Line breaks are removed from the translation before the line cap set below is
            // applied.
            String translation = StringHelper.unescapeHtml(StringHelper.removeLineBreaks(dbModel.getTrans().trim()));

            if (!TextUtils.isEmpty(translation)) {
                holder.translationText.setText(translation);
            } else {
                holder.translationText.setText("");
            }

            // 设置选中态
            holder.checkedIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The check icon shows only in edit mode; its selected state mirrors the word's
            // checked flag.
            holder.checkedIcon.setSelected(item.mWord.isChecked());

            // In edit mode the drag handle replaces the pronounce button; outside it the handle is
            // hidden and the language rule above applies again.
            if (editMode) {
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.audioButton.setVisibility(View.GONE);
            } else {
                holder.dragHandle.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(dbModel.getFromLang()) && dbModel.getFromLang().equals("en")) {
                    holder.audioButton.setVisibility(View.VISIBLE);
                } else {
                    holder.audioButton.setVisibility(View.GONE);
                }
            }

            // The menu is hidden in the remembered-words view and in edit mode.
            if (currentItemType == RawWordItemView.CurrentItemType.REMEMBER_WORD
                    || editMode) {
                holder.menuButton.setVisibility(View.GONE);
            } else {
                holder.menuButton.setVisibility(View.VISIBLE);
            }



            // Posted so it runs after layout, when the word's line count is known; the translation
            // is then capped at the same number of lines.
            holder.wordText.post(new Runnable() {
                @Override
                public void run() {
                    holder.translationText.setMaxLines(holder.wordText.getLineCount());
                }
            });

            // Flipping and level editing are turned off in edit mode.
            holder.wordItemView.setFlipEnabled(!editMode);
            holder.wordItemView.setLevel(rawWord.getHJWord().getLevel(), !editMode);

            // 处理调级展开态，在展开后去掉其他展开
            if (position == openedPosition) {
                holder.wordItemView.showLevelPanel();
                itemActionListener.openItemCallback(openedPosition, holder.wordItemView.getHeight());
            }
            else {
                holder.wordItemView.hideLevelPanel();
            }

            holder.wordItemView.setReviewStatus(currentItemType == RawWordItemView.CurrentItemType.REMEMBER_WORD);

            // Text colour changes only when the top bit of the library's drag-state flags is set;
            // flag value 2 then selects grey, and otherwise the normal front-word colour is used.
            final int payloadFlags = holder.getDragStateFlags();

            if ((payloadFlags & 0x80000000) != 0) {
                if ((payloadFlags & 2) != 0) {
                    holder.wordText.setTextColor(activity.getResources().getColor(R.color.rwb_text_color_999999));
                }
                else {
                    holder.wordText.setTextColor(activity.getResources().getColor(R.color.rwb_front_word_color));
                }
            }

            // Every callback below uses the position captured at this bind; removeItem calls
            // notifyDataSetChanged, so rows are rebound with fresh positions after a removal.
            holder.wordItemView.setRawWordItemClickListener(new RawWordItemView.RawWordItemListener() {
                // Applies a familiarity change to the local model first and then sends it to the
                // word book. A reset stores 0 locally and MDEFAULT remotely; otherwise newLevel
                // goes to both. The update callback ignores its result, so a failed update leaves
                // the local level changed. The event records the new level, or 0 for a reset.
                @Override
                public void onLevelChanged(boolean reset, int newLevel) {
                    // 调级
                    if (position < 0 || position >= displayItems.size()) {
                        return;
                    }

                    final RawWord tmpWord = displayItems.get(position).mWord;

                    IModifyWordLevelCallback callback = new IModifyWordLevelCallback() {
                        @Override
                        public void modifyWordLevel(long id, boolean success) {
                        }
                    };
                    HashMap<String, String> extraMap = new HashMap<>();
                    if (reset) {
                        extraMap.put("status", "0");
                        displayItems.get(position).mWord.getHJWord().setLevel(0);
                        HJKitWordBookAgent.updateWordLevel(tmpWord.getHJWord().getId(),
                                HJRawWordLevel.MDEFAULT, callback);
                    }
                    else {
                        extraMap.put("status", String.valueOf(newLevel));
                        displayItems.get(position).mWord.getHJWord().setLevel(newLevel);
                        HJKitWordBookAgent.updateWordLevel(tmpWord.getHJWord().getId(),
                                HJRawWordLevel.getHJRawWordLevel(newLevel), callback);
                    }
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_LIST_FAMILIARITY, extraMap);
                    notifyItemChanged(position);
                }

                // Checks this row, then sets edit mode to force, so a call with force false checks
                // the row but leaves edit mode off.
                @Override
                public void onLongPress(boolean force) {
                    setItemChecked(position, true);
                    setEditMode(force);
                }

                // Closes any open swipe, starts the delete and removes the row at once without
                // waiting for the result. On result 0 the callback shows the empty state if no
                // rows remain, reports the event and drops the word's review records found by its
                // MD5. Any other result asks the host to reload.
                @Override
                public void onDeleteClick() {
                    if (recyclerView != null) {
                        recyclerView.closeSwipe();
                    }
                    if (position >= 0 && position < displayItems.size()) {
                        RawWordListItem targetItem = displayItems.get(position);
                        if (targetItem != null) {
                            RawWord targetRawWord = targetItem.mWord;
                            if (targetRawWord != null) {
                                HJKitWordBookAgent.deleteWord(targetRawWord.getHJWord(),bookId, new IDeleteWordCallback<DbWordModel>() {
                                    @Override
                                    public void onDeleteWordCallback(DbWordModel record, int result) {
                                        if (result == 0) {
                                            if (displayItems.size() < 1) {
                                                emptyStateListener.showNull();
                                            }
                                            BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_LIST_SLIDE_DELETE, null);
                                            ReviewWordHelper helper = new ReviewWordHelper();
                                            helper.deleteReviewWordsByWordMD5(ReviewWordHelper.getDbWordModelMd5(targetItem.mWord.getHJWord()),true);
                                        }
                                        else {
                                            reloadListener.reloadData();
                                        }
                                    }
                                });
                                // removeItemAt also drops the section header when this was the
                                // last word in its section.
                                removeItemAt(position);
                                notifyItemRemoved(position);
                            }
                        }
                    }
                }

                // In the book view this swipe sets REMEMBER and drops the word's review records;
                // in the remembered view it sets MDEFAULT and adds the word back to review. In
                // both cases the row goes at once, and a failed update asks the host to reload.
                // Any other item type leaves the row in place but still flags the activity for
                // reload; the activity must be a RawWordActivity.
                @Override
                public void onReviewStatusClick() {
                    if(recyclerView != null) {
                        recyclerView.closeSwipe();
                    }
                    if (position >= 0 && position < displayItems.size()) {
                        RawWordListItem targetItem = displayItems.get(position);
                        if (targetItem != null && targetItem.mWord != null) {
                            if (currentItemType == RawWordItemView.CurrentItemType.BOOK_WORD) {
                                HJKitWordBookAgent.updateWordLevel(targetItem.mWord.getHJWord().getId(),
                                        HJRawWordLevel.REMEMBER, new IModifyWordLevelCallback() {
                                            @Override
                                            public void modifyWordLevel(long id, boolean success) {
                                                if (!success) {
                                                    reloadListener.reloadData();
                                                } else {
                                                    if (displayItems.size() < 1) {
                                                        emptyStateListener.showNull();
                                                    }
                                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_LIST_SLIDE_REVIEWCANCEL, null);
                                                    ReviewWordHelper helper = new ReviewWordHelper();
                                                    helper.deleteReviewWordsByWordMD5(ReviewWordHelper.getDbWordModelMd5(targetItem.mWord.getHJWord()),true);
                                                }
                                            }
                                        });
                                removeItemAt(position);
                                notifyItemRemoved(position);
                            }
                            else if (currentItemType == RawWordItemView.CurrentItemType.REMEMBER_WORD) {
                                HJKitWordBookAgent.updateWordLevel(targetItem.mWord.getHJWord().getId(),
                                        HJRawWordLevel.MDEFAULT, new IModifyWordLevelCallback() {
                                            @Override
                                            public void modifyWordLevel(long id, boolean success) {
                                                if (!success) {
                                                    reloadListener.reloadData();
                                                } else {
                                                    if (displayItems.size() < 1) {
                                                        emptyStateListener.showNull();
                                                    }
                                                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_LIST_SLIDE_REVIEWRELOAD, null);
                                                    ReviewWordHelper helper = new ReviewWordHelper();
                                                    helper.insertOrReplaceDBRawword2ReviewWord(targetItem.mWord.getHJWord(),true);
                                                }
                                            }
                                        });
                                removeItemAt(position);
                                notifyItemRemoved(position);
                            }
                            ((RawWordActivity) activity).setNeedReload(true);
                        }
                    }
                }

                // Turns the row position into an index among words only by subtracting the headers
                // up to and including this row's section. With rows header, word, word, header,
                // word, a tap on position 4 (section 1) counts two headers and reports 2, the
                // third word. Without headers the position already is a word index.
                @Override
                public void onSearchClick() {
                    if (itemActionListener != null) {
                        if (sectionHeaders.size() > 0) {
                            RawWordListItem targetItem = displayItems.get(position);
                            int sectionHeaderCount = 0;
                            int i = 0;
                            while(i < sectionHeaders.size()) {
                                sectionHeaderCount += 1;
                                if (targetItem.sectionPosition == sectionHeaders.get(i).sectionPosition) {
                                    break;
                                }
                                i += 1;
                            }
                            itemActionListener.searchForResultCallback(position - sectionHeaderCount);
                        }
                        else {
                            itemActionListener.searchForResultCallback(position);
                        }

                    }
                }

                // Plays the word's audio only when the auto-pronounce setting equals "open";
                // otherwise it returns before reporting the event. A missing audio URL skips
                // playback but still reports.
                @Override
                public void onPlayAudio() {
                    if (position < displayItems.size()) {
                        RawWordListItem targetItem = displayItems.get(position);
                        if (targetItem.mWord != null) {
                            String audioPlaySwitch = (String)ApplicationConfiguration.getInstance().getConfiguration(ConfigFieldIds.GLOSSARY_AUTO_PRONOUNCE_ID);
                            if (!"open".equals(audioPlaySwitch)) return;
                            DbWordModel dbWordModel = targetItem.mWord.getHJWord();
                            if (dbWordModel != null && !TextUtils.isEmpty(dbWordModel.getAudio())) {
                                AudioPlayManager.getInstance().playUrl(dbWordModel.getAudio(),
                                        null);
                            }
                            BuriedPointReporter.reportEventById(activity, "wordlist_audio", null);
                        }
                    }
                }

                // Opening records this row as the expanded one; closing, or any toggle in the
                // remembered-words view, clears openedPosition. Outside that view the previous and
                // current rows are both redrawn, so only one panel stays expanded.
                @Override
                public void onLevelPanelToggled(boolean closed) {
                    int previousOpened = openedPosition;

                    if (!closed && currentItemType != RawWordItemView.CurrentItemType.REMEMBER_WORD) {
                        openedPosition = position;
                        BuriedPointReporter.reportEventById(activity, "wordlist_action", null);
                    }
                    else {
                        openedPosition = RecyclerView.NO_POSITION;
                    }

                    if (currentItemType != RawWordItemView.CurrentItemType.REMEMBER_WORD) {
                        notifyItemChanged(previousOpened);
                        notifyItemChanged(position);
                    }
                }

                // Applies the tap's checked state, redraws the row and reports the current number
                // of checked words.
                @Override
                public void onFrontWordClick(boolean isCheckedValue) {
                    setItemChecked(position, isCheckedValue);
                    notifyItemChanged(position);
                    HashMap<String, String> extraMap = new HashMap<>();
                    extraMap.put("quantity", checkedWords.size() + "");
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_BATCH_SELECT, extraMap);
                }

                // List scrolling stays locked while a card is flipped; recyclerView must already
                // be set.
                @Override
                public void onFlipped(boolean flipped) {
                    recyclerView.setScrollEnable(!flipped);
                }
            });
        }
    }

    /**
     * Allows a drag only for a word row, in edit mode, with a sort mode other than time or
     * alphabet, and only when the point lands on the drag handle. The point (dx, dy) is moved into
     * the flip layout's coordinates by subtracting the layout's left and top edges, including any
     * translation rounded to the nearest pixel. It is then tested against the handle's bounds.
     * sortMode must not be null here.
     */
    @Override
    public boolean onCheckCanStartDrag(BaseViewHolder holder, int position, int dx, int dy) {
        if (holder instanceof WordViewHolder) {
            WordViewHolder wordHolder = (WordViewHolder) holder;

            View container = wordHolder.wordItemView.getFlipLayout();
            View dragHandle = wordHolder.dragHandle;

            final int translationX = (int) (ViewCompat.getTranslationX(container) + 0.5f);
            final int translationY = (int) (ViewCompat.getTranslationY(container) + 0.5f);
            final int left = container.getLeft() + translationX;
            final int top = container.getTop() + translationY;

            // 长按成功进入编辑模式，且可以拖动
            boolean hitDrag = editMode && !sortMode.equals("time") && !sortMode.equals("alphabet");

            if (hitDrag && isPointInView(dragHandle, dx - left, dy - top)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null, so no draggable range is set.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(BaseViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    /**
     * Every drop target is accepted.
     */
    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // nothing to do here.
    }

    /**
     * Moves the dragged row in displayItems, in rawWords and in the word book; an empty list or a
     * move onto the same position does nothing.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (displayItems.isEmpty() || fromPosition == toPosition) {
            return;
        }

        final RawWordListItem displayItemFrom = displayItems.get(fromPosition);
        final RawWordListItem displayItemTo = displayItems.get(toPosition);

        // removeItem also drops the word from rawWords, and it is put back at the index given by
        // the word rows that now precede toPosition. Moving rows w0, w1, w2 from 0 to 2 makes
        // displayItems w1, w2, w0; two word rows precede position 2, so rawWords also becomes w1,
        // w2, w0.
        removeItem(displayItemFrom);
        insertItem(displayItemFrom, toPosition);
        int wordIndex = 0;
        for (int i = 0; i < toPosition && i < displayItems.size(); i++) {
            if (displayItems.get(i).mType == TYPE_WORD) {
                wordIndex++;
            }
        }
        rawWords.add(wordIndex, displayItemFrom.mWord);

        // Position 0 asks the word book to move the word to the top. The other branches use the
        // bottom when toPosition equals the row count, and otherwise anchor on the model that sat
        // at toPosition before the move.
        if (toPosition == 0) {
            HJKitWordBookAgent.moveWordToTop(displayItemFrom.mWord.getHJWord(), sortCallback);
        }
        else {
            int totalCount = displayItems.size();
            DbWordModel fromEntity = displayItemFrom.mWord.getHJWord();
            if (toPosition == totalCount) {
                HJKitWordBookAgent.moveWordToBottom(fromEntity, sortCallback);
            }
            else {
                HJKitWordBookAgent.moveWord(fromEntity, displayItemTo.mWord.getHJWord(), sortCallback);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 插入一项
     */
    public void insertItem(final RawWordListItem item, final int position) {
        // Adds the row only to displayItems; rawWords and sectionHeaders stay as they are, and the
        // whole list is redrawn.
        displayItems.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 删除某一项
     */
    public void removeItem(RawWordListItem item) {
        // Removes the row and its word, then checks the remaining rows of the same section; if no
        // word row is left there, that section's header is removed from both lists. Removing the
        // only word under header 1 removes header 1 too. Word rows built without a sort mode carry
        // section -1, which no header has, so nothing else is removed.
        displayItems.remove(item);
        rawWords.remove(item.mWord);
        // 分组逻辑
        // 当我移动到该分组最后一个 item 时，需要删除 title
        RawWordListItem reduceItem = null;
        boolean willDeletePrevTitle = true;
        for(RawWordListItem tmpItem:displayItems) {
            if (tmpItem.mType == TYPE_WORD && tmpItem.sectionPosition == item.sectionPosition) {
                willDeletePrevTitle = false;
                break;
            }
            else if (tmpItem.mType == TYPE_TITLE && tmpItem.sectionPosition == item.sectionPosition) {
                reduceItem = tmpItem;
            }
        }
        if (willDeletePrevTitle && reduceItem != null) {
            sectionHeaders.remove(reduceItem);
            displayItems.remove(reduceItem);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除某一项
     */
    private void removeItemAt(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= displayItems.size()) {
            return;
        }
        final RawWordListItem item = displayItems.get(position);
        removeItem(item);
    }

    /**
     * 点击到指定 view 中
     */
    private boolean isPointInView(View view, int localX, int localY) {
        // Hit test in the parent's coordinates: the view's edges are shifted by its translation
        // rounded to the nearest pixel, and points on an edge count as inside.
        final int translationX = (int) (ViewCompat.getTranslationX(view) + 0.5f);
        final int translationY = (int) (ViewCompat.getTranslationY(view) + 0.5f);
        final int left = view.getLeft() + translationX;
        final int right = view.getRight() + translationX;
        final int top = view.getTop() + translationY;
        final int bottom = view.getBottom() + translationY;

        return localX >= left && localX <= right && localY >= top && localY <= bottom;
    }

    /**
     * Entering edit mode reports an event. Every mode listener hears the new flag, all rows are
     * rebound so check icons, drag handles and menus switch, and scrolling is disabled while
     * editing.
     */
    public void setEditMode(boolean flag) {
        if (flag) {
            BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_BATCH, null);
        }
        editMode = flag;
        if (modeListener != null) {
            modeListener.onChangeMode(flag);
        }
        for (ModeChangeListener listener : modeListeners) {
            listener.onChangeMode(flag);
        }
        this.notifyDataSetChanged();
        recyclerView.setScrollEnable(!flag);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        this.emptyStateListener = listener;
    }

    public void setModeListener(ModeChangeListener listener) {
        this.modeListener = listener;
    }

    public void addModeListener(ModeChangeListener listener) {
        modeListeners.add(listener);
    }

    /**
     * Checks every word row one by one, then sets allChecked, since setItemChecked never sets that
     * flag itself.
     */
    public void checkAll() {
        if (displayItems != null) {
            for (int i = 0, count = displayItems.size(); i < count; ++i) {
                if(displayItems.get(i).mType != TYPE_TITLE) {
                    setItemChecked(i, true);
                }
            }
            allChecked = true;
        }
    }

    /**
     * Sets only the flag; no row or checkedWords entry changes.
     */
    public void setAllChecked(boolean checked) {
        allChecked = checked;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    /**
     * Holder for header rows; titleText shows the section label.
     */
    private static class TitleViewHolder extends BaseViewHolder {
        TextView titleText;

        TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.rwb_wordlist_title);
        }
    }

    /**
     * Holder for word rows; the root view itself is the RawWordItemView, and boundWordId remembers
     * the last word shown so onBindViewHolder can reset the flip card on reuse.
     */
    private static class WordViewHolder extends BaseViewHolder {
        RawWordItemView wordItemView;
        private TextView wordText;
        private TextView translationText;

        private View flipBackView;

        private ImageView checkedIcon;
        private View menuButton;
        View dragHandle;
        long boundWordId;
        private ImageView audioButton;

        WordViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            wordItemView = (RawWordItemView) view;
            flipBackView = view.findViewById(R.id.flip_back);
            translationText = (TextView) view.findViewById(R.id.flip_back_translation);
            checkedIcon = (ImageView) view.findViewById(R.id.flip_front_word_checked);
            wordText = (TextView) view.findViewById(R.id.flip_front_word);
            menuButton = view.findViewById(R.id.flip_front_menu);
            dragHandle = view.findViewById(R.id.flip_front_drag);
            audioButton = (ImageView)view.findViewById(R.id.flip_front_detail);
        }
    }

    /**
     * openItemCallback gets the position and pixel height of the row whose level panel is open;
     * searchForResultCallback gets a word index that leaves out header rows.
     */
    public interface ItemActionListener {
        void openItemCallback(int position, int height);
        void searchForResultCallback(int position);
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface SourceOnlyMarker {
    }

    /**
     * Called after a successful delete or review-status change when no rows remain.
     */
    public interface EmptyStateListener {
        void showNull();
    }

    /**
     * Receives the new edit-mode flag from setEditMode.
     */
    public interface ModeChangeListener {
        void onChangeMode(boolean modeType);
    }

    /**
     * Receives the size of checkedWords whenever setItemChecked changes a word row.
     */
    public interface CheckedCountListener {
        void checkedCount(int count);
    }

    /**
     * Asked to reload when a delete or a review-status update fails.
     */
    public interface ReloadListener {
        void reloadData();
    }

    /**
     * Common holder type for both kinds of row, carrying the drag state that the drag library
     * sets.
     */
    abstract static class BaseViewHolder extends AbstractDraggableItemViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }
    }
}
