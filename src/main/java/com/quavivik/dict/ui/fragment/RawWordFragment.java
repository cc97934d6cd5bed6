/*
 * Shows the words of one word book as a list and lets the user review them, move them to another
 * book, delete them or mark them as remembered, either one at a time or in a batch edit mode. The
 * list is filtered by the languages and levels chosen in the hosting RawWordActivity. loadWord
 * asks HJKitWordBookAgent for the words, and the result arrives asynchronously in
 * mLoadWordListCallback. That callback wraps each result as a RawWord in mRawWords, feeds
 * WordListAdapter2 and then re-syncs the review button, the batch bar and the manage, filter and
 * sort header entries. A bottom Dialog offers default, time and alphabet order; the choice is kept
 * in userSelectorSort, saved to preferences and reported to the activity. The fragment casts its
 * host to RawWordActivity throughout, and onCreateView must build the adapter and the sort dialog
 * before the header and sort helpers touch them.
 */
package com.quavivik.dict.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.quavivik.account.AccountManager;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.review.ReviewUtils;
import com.quavivik.dict.ui.activity.ManageBookActivity;
import com.quavivik.dict.ui.activity.RawWordActivity;
import com.quavivik.dict.ui.activity.WordReviewActivity;
import com.quavivik.dict.ui.adapter.WordListAdapter2;
import com.quavivik.dict.ui.dialog.ReviewPopupDialog;
import com.quavivik.dict.ui.dialog.WordBookDialog;
import com.quavivik.dict.ui.model.RawWord;
import com.quavivik.dict.ui.widget.RawWordItemView;
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration;
import com.quavivik.dict.ui.widget.SwipeRecyclerView;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.dict.utils.LanguageCodes;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.ILoadWordListCallback;
import com.quavivik.wordbook.agent.callback.IModifyWordLevelCallback;
import com.quavivik.wordbook.agent.callback.IMoveWordCallback;
import com.quavivik.wordbook.agent.callback.ISortCallback;
import com.quavivik.wordbook.db.table.RawWordTable;

import app.wordbook.callback.DeleteCallback;
import app.wordbook.callback.WordBookDataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for the header entries, the batch bar, the review button and
 * the rows of the sort dialog, and onClick dispatches on the view id. isRememberTab splits its
 * behaviour between the tab of remembered words and the tab of words still to review.
 */
public class RawWordFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "RawWordFragment";
    /**
     * Request codes handed to the move-target screen and the review screen; onActivityResult
     * matches on them to decide whether to move the checked words or to refresh the review counts.
     */
    private static final int MOVE_REQUEST_CODE = 100;
    private static final int REVIEW_REQUEST_CODE = 101;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String WORD_BOOK_ID = "word_book_id";
    public static final String IS_REMEMBER = "is_remember";
    /**
     * Holds the loaded words. The same list object is passed to the adapter in
     * createComposedAdapter and resetData, and DataProxy reads it. changedWordListUI clears and
     * refills it in place instead of replacing it, so every holder of the reference sees each
     * reload.
     */
    private List<RawWord> mRawWords = new ArrayList<>();

    /**
     * Set from outside through setUserSelectorList. A single "en" entry turns on alphabet sort in
     * checkSortContentShow, and any non-empty value marks the filter header as selected in
     * initUserOnClickScreen.
     */
    private List<String> userSelectorList;//用户筛选的语言集合

    /**
     * The bottom sort dialog and its content view are built in initShowDialog during onCreateView.
     * onClick, isShowLetter and initDialogHeight dereference them, so they rely on that having run
     * first.
     */
    private Dialog wordSelctorSortDiaog;
    private View wordSelctorSortDiaogContentView;

    private LinearLayout wordSortBottomLayout;
    private RelativeLayout wordSortDefaultLayout, wordSortTimeLayout, wordSortLetterLayout;
    private ImageView wordSortDefaultIcon, wordSortTimeIcon, wordSortLetterIcon;
    private LinearLayout mWordBookNullCustomView;

    /**
     * Receives the result of every loadWord call. The order matters: the list is rebuilt first, so
     * the review count, the batch bar and the header state computed after it all see the new
     * words.
     */
    private ILoadWordListCallback<List<RawWordTable.DbWordModel>> mLoadWordListCallback = new ILoadWordListCallback<List<RawWordTable.DbWordModel>>() {
        @Override
        public void loadCallback(List<RawWordTable.DbWordModel> words, int msgCode, int count) {
            // The load finishes asynchronously and may arrive after the fragment has left its
            // activity; the steps below use resources and the activity, so they are skipped then.
            if (!isAdded()) {
                return;
            }
            // A nonzero code only shows an error toast; the list is still rebuilt from whatever
            // words came back, and with null words it ends up empty.
            if (msgCode != 0) {
                com.quavivik.dict.utils.ToastUtils.showErrorToast(mActivity, msgCode);
            }
            changedWordListUI(words);
            // The outer listener hears about the words only while this page is the visible one, as
            // recorded by setUserVisibleHint.
            if (mUserVisibleHint && mLoadWordCallback != null) {
                mLoadWordCallback.onLoadWord(mRawWords);
            }
            // Turns the refresh spinner off that loadWord turned on, after the review count and
            // the batch bar have been recomputed.
            refreshReviewInfo();
            refreshBottomView();
            setRefreshing(false);
            checkSortContentShow();
            // True only when the adapter holds at least one word. It enables or greys the manage
            // and sort entries and picks the default-sort icon.
            isContentClick = mAdapter != null && mAdapter.getWordCount() != 0 ? true : false;
            setHeadStatusDisable(isContentClick);
            initUserOnClickScreen();
        }
    };
    /**
     * Set from the IS_REMEMBER argument. When true, the level filter is fixed to REMEMBER, the
     * review button and the "no more review" action are hidden, batch review is relabelled, and
     * the limit of 15 checked words no longer applies.
     */
    private boolean isRememberTab;

    /**
     * Optional outer listener; onLoadStart fires at the start of each loadWord and onLoadWord when
     * words arrive while this page is visible.
     */
    private OnLoadWordCallback mLoadWordCallback;
    private boolean mUserVisibleHint;
    private Activity mActivity;
    private SwipeRecyclerView mRecyclerView;
    private WordListAdapter2 mAdapter;
    /**
     * Created lazily by getDataProxy and handed out as the data source for the word detail screen.
     */
    private DataProxy mDataProxy;
    /**
     * Built once and registered again on each adapter that createComposedAdapter creates, so the
     * word count and the header state follow notifyDataSetChanged.
     */
    private RecyclerView.AdapterDataObserver mHeadObserver;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;

    private View mEmptyView;

    private RelativeLayout mWordHeader;
    private FrameLayout mHeadView;
    private TextView mWordCount;
    private TextView mCheckAll;
    private LinearLayout mSubBar;
    private TextView mBatchReview;
    private TextView mBatchMove;
    private TextView mBatchDelete;
    private TextView mBatchNoMore;
    /**
     * mUserId is -1 when no user is logged in (see getUserId). mBookId comes from the arguments or
     * from setBookId.
     */
    private long mUserId, mBookId;
    /**
     * Set when a word's detail screen is opened and cleared on the next list rebuild that receives
     * words.
     */
    private boolean isGotoDetail = false;
    private View mWordBookNullView;
    private LinearLayout mReviewButton;
    private TextView mStartReview;
    private TextView mReviewInfo;
    /**
     * Computed in refreshReviewInfo; startReview reads it to choose between a normal review and a
     * random review.
     */
    private int mUnreviewedCount;
    private TextView rwbRawHeaderManage, rwbRawHeaderScreen, rwbRawHeaderSort;
    private boolean isContentClick = false;

    private View rootView;
    private RelativeLayout rawWordViewGroup;

    /**
     * Levels chosen in the filter, set from outside; a non-empty list counts as an active filter
     * for the header state.
     */
    private List<HJRawWordLevel> filterLevels;

    /**
     * Three visual states of the filter header entry, used by setUserOnClickScreen; any value
     * other than the first two gives the greyed look.
     */
    private final String SCREEN_STATUS_SELECTOR = "selector";
    private final String SCREEN_STATUS_NORMAL = "normal";
    private final String SCREEN_STATUS_ENABLE = "enable";

    /**
     * One of "default", "time" or "alphabet". It is written by the sort dialog rows and read by
     * loadWord, by createComposedAdapter and by getSortStatus.
     */
    private String userSelectorSort = "default";

    private ISortCallback<RawWordTable.DbWordModel> mSortCallback = new ISortCallback<RawWordTable.DbWordModel>() {
        @Override
        public void sortCallback(RawWordTable.DbWordModel data, boolean isDefaultOrder) {
        }
    };
    private TextView mBookNullTextTextView;
    private ImageView mBookNullTextImageView;
    /**
     * Snapshot of userSelectorSort taken at each loadWord. The same value goes into the query and
     * into adapter.resetData, so the adapter's order mode matches the order the words were loaded
     * in.
     */
    private String mOrderBy;

    public void setLoadWordCallback(OnLoadWordCallback callback) {
        this.mLoadWordCallback = callback;
    }

    /**
     * 统一为fragment指定绑定的book id。
     */
    public void setBookId(long id) {
        // Overrides the book id from the arguments; the new id takes effect on the next loadWord.
        this.mBookId = id;
    }

    /**
     * Only records the flag without calling the superclass. getUserVisibleHint returns this stored
     * value, and the load callback checks it before notifying mLoadWordCallback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.mUserVisibleHint = isVisibleToUser;
    }

    public String getUserSelectorSort() {
        return userSelectorSort;
    }

    public void setUserSelectorSort(String userSelectorSort) {
        this.userSelectorSort = userSelectorSort;
    }

    /**
     * Returns the live list itself rather than a copy, so callers see later reloads, and any
     * change they make affects what this fragment and DataProxy read.
     */
    public List<RawWord> getRawWordList() {
        return mRawWords;
    }

    /**
     * Re-runs the height check on every global layout pass of rawWordViewGroup, so the sort
     * dialog's height follows changes such as the navigation bar appearing or disappearing.
     */
    class MyGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            checkThisViewGroupHeight();
        }
    }

    private MyGlobalLayout myGlobalLayout;

    /**
     * Called from onDestroyView. removeOnGlobalLayoutListener exists from API level 16, hence the
     * TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeOnGlobalLayout() {
        rawWordViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayout);
        // A detached view reports its own observer, so the window's observer is cleared as well.
        mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayout);
    }

    /**
     * The book id and tab kind travel as arguments so they are available again in onCreate when
     * the fragment is recreated.
     */
    public static RawWordFragment newInstance(long bookId, boolean isRemember) {
        Bundle args = new Bundle();
        args.putLong(WORD_BOOK_ID, bookId);
        args.putBoolean(IS_REMEMBER, isRemember);
        RawWordFragment fragment = new RawWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any id that is zero or negative is normalised to -1, the value that createEmptyView and
     * startReview test to mean "not logged in"; for example, an id of 0 becomes -1.
     */
    public static long getUserId() {
        long userId = AccountManager.getInstance().getUserId();
        return userId <= 0 ? -1 : userId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept as an Activity; later code casts it to RawWordActivity, so the
        // fragment must be hosted by that activity.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mBookId stays 0 and isRememberTab stays false unless setBookId is
        // called.
        if (getArguments() != null) {
            mBookId = getArguments().getLong(WORD_BOOK_ID);
            isRememberTab = getArguments().getBoolean(IS_REMEMBER);
        }
        LogUtils2.logError(TAG, "RawWordFragment isRememberTab: " + isRememberTab);
        // Read here so that createEmptyView, called early in onCreateView, already knows whether a
        // user is logged in.
        mUserId = getUserId();
        mOrderBy = userSelectorSort;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the screen heights on return, since the window may have changed while the
        // fragment was paused.
        checkThisViewGroupHeight();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks the layout listener registered in initView before the sort dialog is closed.
        removeOnGlobalLayout();
        wordSelctorSortDiaog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order of these calls matters. The empty view needs mUserId from onCreate, initView
        // creates the adapter, and loadWord only starts an asynchronous query. initWidgets builds
        // the sort dialog, which checkSortContentShow reaches through isShowLetter, so it must run
        // before that call.
        rootView = inflater.inflate(R.layout.rwb_fragment_word_content, container, false);
        createEmptyView(mActivity);
        initView(rootView);
        loadWord();
        refreshBottomView();
        initWidgets();
        checkSortContentShow();
        checkScreenStatus();
        return rootView;
    }

    /**
     * Offers alphabet sort only when the activity's word languages are exactly ["en"], or failing
     * that when the user's language selection is exactly ["en"]. For example, languages
     * ["en","ja"] with the selection ["en"] still shows the alphabet row; ["en","ja"] with no
     * selection hides it.
     */
    private void checkSortContentShow() {
        if (getActivity() == null) return;
        List<String> languages = ((RawWordActivity) getActivity()).getWordLanguages(false);
        if (languages != null && languages.size() == 1 && languages.contains("en"))
            isShowLetter(true);
        else if (this.userSelectorList != null && this.userSelectorList.size() == 1 && this.userSelectorList.contains("en"))
            isShowLetter(true);
        else
            isShowLetter(false);
    }


    /**
     * Compares the height of the root view minus the action bar with the activity's root layout
     * height. For example, with a root of 2000, an action bar of 150 and a layout of 1730, 1850
     * differs from 1730, so isResetHeight becomes true and the dialog adds the navigation bar
     * height. Nothing happens while either reported height is 0.
     */
    private void checkThisViewGroupHeight() {
        int thisViewGroupHeightLit = ((RawWordActivity) getActivity()).getActionBarHeight();
        int homeViewGroupHeightLit = ((RawWordActivity) getActivity()).getRootLayoutHeight();
        if (thisViewGroupHeightLit != 0 && homeViewGroupHeightLit != 0) {
            int resultValue = rawWordViewGroup.getRootView().getHeight() - thisViewGroupHeightLit;
            if (resultValue != homeViewGroupHeightLit) {
                isResetHeight = true;
            } else
                isResetHeight = false;
            // Re-applies the dialog window size with the new flag; this needs wordSelctorSortDiaog
            // to exist already.
            initDialogHeight();
        }
    }


    private void initWidgets() {
        initShowDialog();
    }

    /**
     * True when the window's height does not match the activity's root layout (see
     * checkThisViewGroupHeight); initDialogHeight then adds the navigation bar height to the
     * dialog.
     */
    private boolean isResetHeight = false;

    /**
     * Looks up all views and wires their listeners. It also creates the first adapter over the
     * still-empty mRawWords, so the recycler has an adapter before any load result arrives.
     */
    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mWordBookNullView = view.findViewById(R.id.word_book_null);
        mWordBookNullCustomView = view.findViewById(R.id.word_book_null_custom);
        this.mBookNullTextImageView = view.findViewById(R.id.iv_book_null_text);
        this.mBookNullTextTextView = view.findViewById(R.id.tv_empty_tips);
        this.mSubBar = view.findViewById(R.id.raw_word_batch_bar);

        this.mBatchReview = (TextView) mSubBar.findViewById(R.id.raw_word_batch_review);
        this.mBatchMove = (TextView) mSubBar.findViewById(R.id.raw_word_batch_move);
        this.mBatchDelete = (TextView) mSubBar.findViewById(R.id.raw_word_batch_delete);
        this.mBatchNoMore = (TextView) mSubBar.findViewById(R.id.raw_word_batch_nomore_review);

        this.mReviewButton = (LinearLayout) view.findViewById(R.id.raw_word_review_button);
        this.mStartReview = (TextView) view.findViewById(R.id.raw_word_start_review);
        this.mReviewInfo = (TextView) view.findViewById(R.id.raw_word_review_info);

        this.rawWordViewGroup = (RelativeLayout) (this.rootView.findViewById(R.id.rawWordViewGroup));
        // Kept in a field so that removeOnGlobalLayout can remove the same listener instance
        // again.
        myGlobalLayout = new MyGlobalLayout();
        // Every global layout pass re-runs the height check. The listener is removed again in
        // onDestroyView.
        rawWordViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(myGlobalLayout);

        // Pull-to-refresh is switched off; the layout only serves as a loading spinner driven by
        // setRefreshing around each load.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.rwb_blue);
        mStartReview.getPaint().setFakeBoldText(true);

        mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // Swiping a row open reveals up to 132dp of actions, converted to pixels for this screen.
        mRecyclerView.setMaxSwipeDistance(DictAppUtils.dpToPx(mActivity, 132.0F));

        int lineColor = getResources().getColor(R.color.rwb_line_color);
        // Draws a divider 1 unit thick in the line colour between rows.
        mRecyclerView.addItemDecoration(new RecyclerDividerDecoration(1, lineColor));
        this.mWordHeader = (RelativeLayout) view.findViewById(R.id.word_header);

        mWordCount = (TextView) view.findViewById(R.id.total_num);
        mCheckAll = (TextView) view.findViewById(R.id.head_check_all);
        rwbRawHeaderManage = (TextView) view.findViewById(R.id.rwb_raw_header_manage);
        rwbRawHeaderScreen = (TextView) view.findViewById(R.id.rwb_raw_header_screen);
        rwbRawHeaderSort = (TextView) view.findViewById(R.id.rwb_raw_header_sort);
        createComposedAdapter(userSelectorSort);

        // Clears any click handler on the plain empty view; checkNullAndShowView also makes it
        // non-clickable and keeps it hidden.
        mWordBookNullView.setOnClickListener(null);

        // Words that are already remembered cannot be marked as remembered again, so that batch
        // action is hidden on this tab.
        if (isRememberTab) {
            this.mBatchNoMore.setVisibility(View.GONE);
        }
        this.mCheckAll.setOnClickListener(this);
        this.mReviewButton.setOnClickListener(this);
        this.mBatchReview.setOnClickListener(this);
        this.mBatchMove.setOnClickListener(this);
        this.mBatchDelete.setOnClickListener(this);
        this.mBatchNoMore.setOnClickListener(this);

        rwbRawHeaderManage.setOnClickListener(this);

        rwbRawHeaderScreen.setOnClickListener(this);

        rwbRawHeaderSort.setOnClickListener(this);

    }

    /**
     * True when setFilterLevels supplied a non-empty list; it is false while detached from the
     * activity.
     */
    private boolean isFilterLevels() {
        if (getActivity() == null) return false;

        if (this.filterLevels != null && this.filterLevels.size() != 0) return true;

        return false;
    }

    /**
     * True when the activity reports any word languages at all, meaning there is something to
     * filter by.
     */
    private boolean isLanguages() {
        if (getActivity() == null) return false;

        List<String> languages = ((RawWordActivity) getActivity()).getWordLanguages(false);
        if (languages != null && languages.size() != 0) return true;

        return false;
    }

    /**
     * Reads the language selection from the filter popup that belongs to this tab. It never
     * returns null: a missing or empty selection becomes a new empty list, so the result can go
     * straight into the query.
     */
    private List<String> getCurrentLangs() {
        Activity mActivity = this.mActivity;
        List<String> languages;
        if (mActivity != null) {
            if (isRememberTab) {
                languages = ((RawWordActivity) mActivity).noNeedReviewFilterPopup.getLanguages();
            } else {
                languages = ((RawWordActivity) mActivity).needReviewFilterPopup.getLanguages();
            }
        } else {
            languages = null;
        }
        if (languages == null || languages.size() == 0) {
            languages = new ArrayList<>();
        }
        return languages;
    }

    /**
     * 获取当前生词书在筛选中应勾选的Level：记住的生词固定为REMEMBER，
     * 其余取筛选中选择的Level，未选择时默认为STRANGENESS、MDEFAULT、KNOW、SKILL
     */
    public List<HJRawWordLevel> getCurrentLevels() {
        if (isRememberTab) {
            return getRememberLevels();
        }
        List<HJRawWordLevel> stateLevels = null;
        if (this.mActivity != null) {
            stateLevels = ((RawWordActivity) this.mActivity).needReviewFilterPopup.getLevels();
        }
        // Copies the selection into a new list so the caller gets its own list, not the popup's.
        List<HJRawWordLevel> levels = new ArrayList<>();
        if (stateLevels != null && !stateLevels.isEmpty()) {
            for (HJRawWordLevel level : stateLevels) {
                levels.add(level);
            }
        }
        // An empty selection falls back to all four non-remembered levels, so the review tab shows
        // every word still to be learned.
        return levels.isEmpty() ? getDefaultLevels() : levels;
    }

    /**
     * The four levels that the review tab shows when no level is selected; REMEMBER is left out
     * because the other tab shows it.
     */
    private List<HJRawWordLevel> getDefaultLevels() {
        List<HJRawWordLevel> results = new ArrayList<>();
        results.add(HJRawWordLevel.STRANGENESS);
        results.add(HJRawWordLevel.MDEFAULT);
        results.add(HJRawWordLevel.KNOW);
        results.add(HJRawWordLevel.SKILL);
        return results;
    }

    /**
     * The remembered tab always queries this one level, whatever the filter says.
     */
    private List<HJRawWordLevel> getRememberLevels() {
        List<HJRawWordLevel> levels = new ArrayList<HJRawWordLevel>();
        levels.add(HJRawWordLevel.REMEMBER);
        return levels;
    }

    /**
     * 加载当前生词书的生词，结果在mLoadWordListCallback中异步返回
     */
    public void loadWord() {
        LogUtils2.logError(TAG, "loadWord start#####");

        // Re-read on each load, so a login or logout since the last load changes whose words are
        // queried.
        mUserId = getUserId();

        if (this.mLoadWordCallback != null) {
            this.mLoadWordCallback.onLoadStart();
        }
        // The spinner stays on until mLoadWordListCallback turns it off.
        setRefreshing(true);
        List<String> currentLangs = getCurrentLangs();
        // The current sort choice is captured here so that the query and the later resetData use
        // the same order.
        this.mOrderBy = userSelectorSort;
        HJKitWordBookAgent.loadAllWordWithBookId(mBookId, mUserId, getCurrentLevels(), currentLangs, this.mOrderBy, mLoadWordListCallback);
        LogUtils2.logError(TAG, "loadWord end but have callback#####");
    }

    /**
     * 根据查询结果刷新内容展示
     */
    private void changedWordListUI(final List<RawWordTable.DbWordModel> words) {
        /**
         * 这里负责处理填充adapter的逻辑。
         */
        if (getView() == null) {
            return;
        }
        // The list is always cleared. With null words it stays empty and the adapter is neither
        // reset nor notified, but checkNullAndShowView still swaps in the empty view.
        this.mRawWords.clear();

        if (words != null) {
            for (RawWordTable.DbWordModel temp : words) {
                RawWord rawWord = new RawWord(temp);
                this.mRawWords.add(rawWord);
            }
            // Reuses the adapter when there is one; otherwise it builds a new one over mRawWords
            // with the current sort.
            if (this.mAdapter != null) {
                this.mAdapter.resetData(this.mRawWords, this.mOrderBy);
            } else {
                createComposedAdapter(this.userSelectorSort);
            }
            // This notification also reaches mHeadObserver, which updates the word count and the
            // header state.
            this.mAdapter.notifyDataSetChanged();
            if (isGotoDetail) {
                isGotoDetail = false;
            }
        }
        checkNullAndShowView();
        checkSortContentShow();
    }

    public void setUserSelectorList(List<String> userSelectorList) {
        this.userSelectorList = userSelectorList;
    }

    public void setFilterLevels(List<HJRawWordLevel> filterLevels) {
        this.filterLevels = filterLevels;
    }

    /**
     * With words present, hides both empty views; the review button shows only on the review tab
     * and outside edit mode. With none, it hides the review button and puts a freshly inflated
     * empty view, matching the current login state, into the custom container. The header state is
     * refreshed in both cases.
     */
    private void checkNullAndShowView() {
        if (mRawWords != null && mRawWords.size() > 0) {
            this.mWordBookNullView.setVisibility(View.GONE);
            mWordBookNullCustomView.setVisibility(View.GONE);
            mReviewButton.setVisibility(isRememberTab || mAdapter.isEditMode() ? View.GONE : View.VISIBLE);
        } else {
            mReviewButton.setVisibility(View.GONE);
            this.mWordBookNullView.setClickable(false);
            this.mWordBookNullView.setVisibility(View.GONE);
            mWordBookNullCustomView.setVisibility(View.VISIBLE);
            mWordBookNullCustomView.removeAllViews();
            if (getActivity() != null)
                createEmptyView(getActivity());
            boolean currentShowWordsIsEmpty = false;
            List<String> cuurentLangs = new ArrayList<>();
            if (this.mActivity instanceof RawWordActivity) {
                cuurentLangs.addAll(((RawWordActivity) this.mActivity).getWordLanguages(false));
            }
            if (cuurentLangs.isEmpty()) {
                currentShowWordsIsEmpty = isRememberTab;
            }
            mBookNullTextImageView.setVisibility(View.GONE);
            mBookNullTextTextView.setVisibility(View.GONE);
            mWordBookNullCustomView.removeAllViews();
            // The container was emptied just before, so it ends up holding only the new empty
            // view.
            mWordBookNullCustomView.addView(mEmptyView);
        }
        checkSortContentShow();
        this.isContentClick = this.mAdapter != null && this.mAdapter.getWordCount() != 0 ? true : false;
        setHeadStatusDisable(isContentClick);
    }

    /**
     * Picks the empty-view layout from mUserId. A logged-out user (-1) gets a view whose login
     * link reports an event and opens the login flow; a logged-in user gets a layout chosen by the
     * tab. Each call replaces mEmptyView with a new view.
     */
    public void createEmptyView(Context activity) {
        long userId = mUserId;
        if (userId != -1) {
            mEmptyView = View.inflate(activity, isRememberTab ? R.layout.view_remember_wbook_empty_login : R.layout.view_wbook_empty_login, null);
        } else {
            mEmptyView = View.inflate(activity, R.layout.view_wbook_empty_not_login, null);
            TextView loginView = mEmptyView.findViewById(R.id.wbook_empty_login);
            loginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuriedPointReporter.reportEvent(mActivity, BuriedPointType.MAIN_WORDLIST_LOGIN, null);
                    PrivacyPolicyHelper.openLogin(mActivity);
                }
            });
        }
    }

    /**
     * Confirms, then deletes the checked words. On success it marks the activity for reload,
     * removes the review records of the deleted words, leaves batch mode and reloads. On failure
     * it only shows an error toast and stays in batch mode.
     */
    private void callDeleteWordDialog(final int wordCount) {
        // The count goes into the dialog title's format string; for example, 3 checked words fill
        // the format with 3.
        String dialogTitle = String.format(getString(R.string.rwb_dialog_delete_title_format), wordCount);
        final IDeleteWordCallback<List<RawWordTable.DbWordModel>> iDeleteWordCallback = new IDeleteWordCallback<List<RawWordTable.DbWordModel>>() {
            @Override
            public void onDeleteWordCallback(List<RawWordTable.DbWordModel> dbWordModels, int msgcode) {
                if (msgcode == 0) {
                    ((RawWordActivity) mActivity).setNeedReload(true);
                    if (dbWordModels != null) {
                        ToastUtils.showToast(mActivity, R.string.rwb_batch_delete_success);
                        List<String> waitWordOperation = new ArrayList<>();
                        for (RawWordTable.DbWordModel model : dbWordModels) {
                            // The MD5 key connects a word-book entry to its review record, so the
                            // review records can be deleted without the word objects.
                            waitWordOperation.add(ReviewWordHelper.getDbWordModelMd5(model));
                        }
                        ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                        reviewWordHelper.deleteReviewWordsByWordMD5(waitWordOperation, true);
                    }
                    unBatch();
                    loadWord();
                } else {
                    com.quavivik.dict.utils.ToastUtils.showErrorToast(mActivity, msgcode);
                }
            }
        };

        WordBookDialog.getInstance().showSimpleDeleteBookDialog(mActivity, dialogTitle, new DeleteCallback() {
            @Override
            public void doDelete(boolean deleteResult) {
                // A cancelled dialog does nothing, and the selection stays as it was.
                if (!deleteResult) return;
                BuriedPointReporter.reportEvent(mActivity, BuriedPointType.WORDLIST_BATCH_DELETE_CONFIRM, null);
                // The checked words are read when the user confirms, not when the dialog opens.
                List<RawWordTable.DbWordModel> waitToDeleteWords = mAdapter.getCheckedWords();
                HJKitWordBookAgent.deleteWordList(waitToDeleteWords, mUserId, iDeleteWordCallback);
            }
        });
    }

    @Override
    public boolean getUserVisibleHint() {
        return this.mUserVisibleHint;
    }

    /**
     * Returns the new mode. Leaving edit mode also clears the selection, so re-entering it starts
     * with nothing checked.
     */
    public boolean toggleBatchMode() {
        if (mAdapter == null) return false;
        if (mAdapter.isEditMode()) {
            mAdapter.setEditMode(false);
            mAdapter.uncheckAll();
            return false;
        } else {
            mAdapter.setEditMode(true);
            return true;
        }
    }

    /**
     * Returns true only when it actually left edit mode; each batch action calls it before
     * reloading.
     */
    public boolean unBatch() {
        if (mAdapter != null && mAdapter.isEditMode()) {
            mAdapter.setEditMode(false);
            mAdapter.uncheckAll();
            return true;
        }
        return false;
    }

    /**
     * With content, enables manage and sort and gives them their active colours and icons, colours
     * the filter entry, then lets initUserOnClickScreen pick its exact look. Without content,
     * greys manage and sort, and checkScreenStatus decides the filter entry, which stays enabled
     * whenever languages or levels exist. The filter entry's enabled state is changed only through
     * checkScreenStatus.
     */
    private void setHeadStatusDisable(boolean canDo) {
        if (getActivity() == null) return;
        rwbRawHeaderManage.setEnabled(canDo);
        rwbRawHeaderSort.setEnabled(canDo);
        if (canDo) {
            rwbRawHeaderManage.setTextColor(getResources().getColor(R.color._666));
            rwbRawHeaderScreen.setTextColor(getResources().getColor(R.color._666));
            rwbRawHeaderSort.setTextColor(getResources().getColor(R.color.color_4698fc));
            Drawable drawable_manage = ContextCompat.getDrawable(getActivity(), R.drawable.icon_managment);
            drawable_manage.setBounds(0, 0, drawable_manage.getMinimumWidth(), drawable_manage.getMinimumHeight());
            rwbRawHeaderManage.setCompoundDrawables(null, null, drawable_manage, null);
            Drawable drawable_zhelv = ContextCompat.getDrawable(getActivity(), R.drawable.icon_shaixuan_normal);
            drawable_zhelv.setBounds(0, 0, drawable_zhelv.getMinimumWidth(), drawable_zhelv.getMinimumHeight());
            rwbRawHeaderScreen.setCompoundDrawables(null, null, drawable_zhelv, null);
            Drawable drawable_shunxu = ContextCompat.getDrawable(getActivity(), R.drawable.icon_defaultorder_small);
            drawable_shunxu.setBounds(0, 0, drawable_shunxu.getMinimumWidth(), drawable_shunxu.getMinimumHeight());
            rwbRawHeaderSort.setCompoundDrawables(null, null, drawable_shunxu, null);
            initUserOnClickScreen();
        } else {
            rwbRawHeaderManage.setTextColor(getResources().getColor(R.color.gray_ccc));
            rwbRawHeaderSort.setTextColor(getResources().getColor(R.color.gray_ccc));
            checkScreenStatus();
            Drawable drawable_manage = ContextCompat.getDrawable(getActivity(), R.drawable.icon_managment_dis);
            drawable_manage.setBounds(0, 0, drawable_manage.getMinimumWidth(), drawable_manage.getMinimumHeight());
            rwbRawHeaderManage.setCompoundDrawables(null, null, drawable_manage, null);
            Drawable drawable_shunxu = ContextCompat.getDrawable(getActivity(), R.drawable.icon_defaultorder_small_dis);
            drawable_shunxu.setBounds(0, 0, drawable_shunxu.getMinimumWidth(), drawable_shunxu.getMinimumHeight());
            rwbRawHeaderSort.setCompoundDrawables(null, null, drawable_shunxu, null);
        }
    }

    /**
     * Disables and greys the filter entry when the activity has no languages and no levels are
     * set; otherwise it enables the entry and restores its look through initUserOnClickScreen.
     */
    private void checkScreenStatus() {
        if (getActivity() == null) return;
        if (!isLanguages() && !isFilterLevels()) {
            rwbRawHeaderScreen.setTextColor(getResources().getColor(R.color.gray_ccc));
            Drawable drawable_zhelv = ContextCompat.getDrawable(getActivity(), R.drawable.icon_shaixuan_dis);
            drawable_zhelv.setBounds(0, 0, drawable_zhelv.getMinimumWidth(), drawable_zhelv.getMinimumHeight());
            rwbRawHeaderScreen.setCompoundDrawables(null, null, drawable_zhelv, null);
            rwbRawHeaderScreen.setEnabled(false);
        } else {
            rwbRawHeaderScreen.setTextColor(getResources().getColor(R.color._666));
            Drawable drawable_zhelv = ContextCompat.getDrawable(getActivity(), R.drawable.icon_shaixuan_normal);
            drawable_zhelv.setBounds(0, 0, drawable_zhelv.getMinimumWidth(), drawable_zhelv.getMinimumHeight());
            rwbRawHeaderScreen.setCompoundDrawables(null, null, drawable_zhelv, null);
            rwbRawHeaderScreen.setEnabled(true);
            initUserOnClickScreen();
        }
    }

    /**
     * Enables the batch actions only when something is checked. On the review tab, batch review is
     * disabled above 15 checked words; for example, 16 checked leaves move and delete enabled but
     * review disabled, while 15 keeps review enabled.
     */
    private void refreshBottomView() {
        int size = mAdapter != null ? mAdapter.getCheckedCount() : 0;
        if (size > 0) {
            // Disable Review Action if checked items more than 15
            if (mAdapter.getCheckedCount() > 15 && !isRememberTab) {
                this.mBatchReview.setEnabled(false);
            } else {
                this.mBatchReview.setEnabled(true);
            }
            this.mBatchMove.setEnabled(true);
            this.mBatchDelete.setEnabled(true);
            this.mBatchNoMore.setEnabled(true);
        } else {
            this.mBatchReview.setEnabled(false);
            this.mBatchMove.setEnabled(false);
            this.mBatchDelete.setEnabled(false);
            this.mBatchNoMore.setEnabled(false);
        }

        // On the remembered tab the same button sends words back to review (see onClick), so it
        // carries a different label.
        if (isRememberTab) {
            mBatchReview.setText(R.string.rwb_batch_continue_review);
        } else {
            mBatchReview.setText(R.string.rwb_batch_review);
        }

    }

    /**
     * Recomputes mUnreviewedCount and the review texts on the review tab only. With the filter
     * icon active, it counts review records among the shown words whose language pair is
     * supported; otherwise it counts all review records of the book.
     */
    private void refreshReviewInfo() {
        if (isRememberTab || !isAdded()) {
            return;
        }

        ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
        if (((RawWordActivity) mActivity).getIconState() == RawWordActivity.FilterIconState.ACTIVITE) {
            List<RawWordTable.DbWordModel> members = new ArrayList<>();
            for (RawWord raw : mRawWords) {
                if (ReviewUtils.isSupportedLanguagePair(raw.getHJWord().getFromLang(), raw.getHJWord().getToLang())) {
                    members.add(raw.getHJWord());
                }
            }
            if (!members.isEmpty()) {
                List<String> wordMD5s = new ArrayList<>();
                Map<String, RawWordTable.DbWordModel> mapRawWord2MD5s = new HashMap<>();
                for (RawWordTable.DbWordModel raw : members) {
                    String wordMd5 = ReviewWordHelper.getDbWordModelMd5(raw);
                    wordMD5s.add(wordMd5);
                    mapRawWord2MD5s.put(wordMd5, raw);
                }
                // The count is the number of review records returned for the given book and MD5
                // list.
                mUnreviewedCount = reviewWordHelper.getReviewWordListByBookIdAndWordMd5sDefault(this.mBookId, wordMD5s).size();
            } else {
                mUnreviewedCount = 0;
            }
        } else {
            mUnreviewedCount = (int) reviewWordHelper.getReviewWordCountByBookId(this.mBookId);
        }

        // The counts pick the texts: 8 shows "start review" with the info line hidden, 20 shows
        // the info line as well, and 0 switches to random review with the completed text.
        if (this.mUnreviewedCount > 0) {
            mStartReview.setText(R.string.word_book_start_review);
            if (this.mUnreviewedCount < 15) {
                mReviewInfo.setVisibility(View.GONE);
                return;
            }
            mReviewInfo.setText(getString(R.string.word_book_review_info));
        } else {
            mStartReview.setText(R.string.word_book_random_review);
            mReviewInfo.setText(R.string.word_book_review_complete);
        }
        mReviewInfo.setVisibility(View.VISIBLE);
    }

    private void setRefreshing(final boolean refreshing) {
        // Guarded because the refresh layout only exists once initView has run.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Builds a new adapter over mRawWords with the given sort and wires its reload, item,
     * empty-state, checked-count and mode listeners. It then wraps the adapter for drag and drop
     * and installs it. Each call replaces mAdapter, and later code uses only the newest adapter.
     */
    public void createComposedAdapter(String userSelectorSort) {
        mAdapter = new WordListAdapter2(mActivity, mUserId, mRawWords, userSelectorSort);
        mAdapter.setCurrentItemType(isRememberTab ? RawWordItemView.CurrentItemType.REMEMBER_WORD : RawWordItemView.CurrentItemType.BOOK_WORD);
        mAdapter.setReloadListener(new WordListAdapter2.ReloadListener() {
            @Override
            public void reloadData() {
                loadWord();
            }
        });
        mAdapter.setItemActionListener(new AdapterOperationListener());
        mAdapter.setEmptyStateListener(new WordListAdapter2.EmptyStateListener() {
            @Override
            public void showNull() {
                checkNullAndShowView();
            }
        });

        mAdapter.setSortCallback(this.mSortCallback);

        // When the checked count equals the word count, the check-all control flips to "uncheck
        // all"; for example, 10 checked out of 10 shows "uncheck all", and 9 of 10 shows "check
        // all". The batch bar is refreshed every time.
        mAdapter.setCheckedCountListener(new WordListAdapter2.CheckedCountListener() {
            @Override
            public void checkedCount(int count) {
                if (mAdapter.getWordCount() == count) {
                    mCheckAll.setText(getString(R.string.rwb_uncheck_all));
                    mCheckAll.setSelected(true);
                    mAdapter.setAllChecked(true);

                } else {
                    mCheckAll.setText(getString(R.string.rwb_check_all));
                    mCheckAll.setSelected(false);
                    mAdapter.setAllChecked(false);
                }
                refreshBottomView();
            }
        });
        // Edit mode swaps the word header for the check-all control and the batch bar, hides the
        // review button, and tells the activity to switch its tab mode.
        mAdapter.setModeListener(new WordListAdapter2.ModeChangeListener() {
            @Override
            public void onChangeMode(boolean isEditMode) {
                mCheckAll.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                mWordHeader.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
                mSubBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                mReviewButton.setVisibility(isEditMode || isRememberTab ? View.GONE : View.VISIBLE);
                if (mActivity instanceof RawWordActivity) {
                    ((RawWordActivity) mActivity).setTabMode(isEditMode);
                }
            }
        });
        // Created only once, so repeated adapter creation reuses the same observer instead of
        // making new ones.
        if (mHeadObserver == null) {
            mHeadObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mWordCount.setText(String.valueOf(mAdapter.getWordCount()));
                    isContentClick = mAdapter != null && mAdapter.getWordCount() != 0 ? true : false;
                    setHeadStatusDisable(isContentClick);
                }
            };
        }
        mAdapter.registerAdapterDataObserver(mHeadObserver);
        // The RecyclerView is given the wrapper made by the drag-drop manager rather than mAdapter
        // itself, and the manager is attached after setAdapter.
        RecyclerViewDragDropManager dragManager = new RecyclerViewDragDropManager();
        RecyclerView.Adapter wrappedAdapter = dragManager.createWrappedAdapter(mAdapter);
        mRecyclerView.setAdapter(wrappedAdapter);
        DraggableItemAnimator animator = new DraggableItemAnimator();
        mRecyclerView.setItemAnimator(animator);
        dragManager.attachRecyclerView(mRecyclerView);
    }

    /**
     * Moves the checked words to the target book. On success, it inserts review records for the
     * moved words with supported language pairs and deletes records by the MD5s it collected. It
     * leaves batch mode and reloads whether the move succeeded or failed.
     */
    private void moveToBook(final long targetBookId) {
        final List<RawWordTable.DbWordModel> words = mAdapter.getCheckedWords();
        if (words != null && words.size() > 0) {
            HJKitWordBookAgent.moveWord2TheOtherBook(words, targetBookId, mBookId, mUserId, new IMoveWordCallback<List<RawWordTable.DbWordModel>>() {
                @Override
                public void onMoveWordCallback(long fromId, long toId, int msgCode) {
                    if (msgCode == 0) {
                        ToastUtils.showToast(mActivity, R.string.rwb_batch_move_success);
                        List<String> waitWordOperation = new ArrayList<>();
                        List<ReviewWord> insertWords = new ArrayList<>();

                        for (RawWordTable.DbWordModel raw : words) {
                            if (ReviewUtils.isSupportedLanguagePair(raw.getFromLang(), raw.getToLang())) {
                                // The MD5 is computed before setBookId rewrites the word's book,
                                // so the deletion list and the inserted records are built from
                                // different book ids.
                                waitWordOperation.add(ReviewWordHelper.getDbWordModelMd5(raw));
                                raw.setBookId(targetBookId);
                                insertWords.add(ReviewWordHelper.covertRawDB2DB(raw, true));
                            }
                        }
                        ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                        reviewWordHelper.insertIfnotReviewWords(insertWords, false);
                        reviewWordHelper.deleteReviewWordsByWordMD5(waitWordOperation, true);
                    } else {
                        com.quavivik.dict.utils.ToastUtils.showErrorToast(mActivity, msgCode);
                    }
                    unBatch();
                    loadWord();
                }
            });
        }
    }

    /**
     * Cases that return skip the trailing refreshBottomView; the batch actions on the remembered
     * tab, move, delete and "no more review" break out and refresh the batch bar once the request
     * has been sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_check_all:
                BuriedPointReporter.reportEvent(mActivity, BuriedPointType.WORDLIST_BATCH_SELECTALL, null);
                // Toggles between checking all and unchecking all, and updates the control's text
                // and selected state to match.
                if (mAdapter.isAllChecked()) {
                    mAdapter.uncheckAll();
                    mCheckAll.setSelected(false);
                    mCheckAll.setText(getString(R.string.rwb_check_all));
                } else {
                    mAdapter.checkAll();
                    mCheckAll.setSelected(true);
                    mCheckAll.setText(getString(R.string.rwb_uncheck_all));
                }
                mAdapter.notifyDataSetChanged();
                return;
            case R.id.raw_word_review_button:
                startReview();
                return;
            case R.id.raw_word_batch_review:
                // On the review tab, batch review starts a review of the checked words through
                // startReview.
                if (!isRememberTab) {
                    startReview();
                    return;
                }
                // On the remembered tab, batch review moves the checked words back to MDEFAULT and
                // restores their review records.
                BuriedPointReporter.reportEvent(mActivity, BuriedPointType.WORDLIST_BATCH_REVIEWRENEW, null);
                final List<Long> ids = new ArrayList<>();
                final List<RawWordTable.DbWordModel> words = mAdapter.getCheckedWords();
                for (RawWordTable.DbWordModel word : words) {
                    ids.add(word.getId());
                }

                HJKitWordBookAgent.updateWordsLevel(ids, HJRawWordLevel.MDEFAULT, new IModifyWordLevelCallback() {
                    @Override
                    public void modifyWordLevel(long id, boolean success) {
                        ((RawWordActivity) mActivity).setNeedReload(true);
                        if (success) {
                            ToastUtils.showToast(mActivity, R.string.rwb_batch_process_success);
                        }
                        ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                        for (RawWordTable.DbWordModel word : words) {
                            reviewWordHelper.insertOrReplaceDBRawword2ReviewWord(word, true);
                        }
                        unBatch();
                        loadWord();
                    }
                });
                break;
            case R.id.raw_word_batch_move:
                BuriedPointReporter.reportEvent(mActivity, BuriedPointType.WORDLIST_BATCH_MOVE, null);
                // Only opens the book picker; the move itself happens in onActivityResult once a
                // target book is returned.
                ManageBookActivity.startMoveWord(mActivity, mBookId, MOVE_REQUEST_CODE);
                break;
            case R.id.raw_word_batch_delete:
                BuriedPointReporter.reportEvent(mActivity, BuriedPointType.WORDLIST_BATCH_DELETE, null);
                // Passes the current checked count so the confirmation title can name it.
                callDeleteWordDialog(mAdapter.getCheckedCount());
                break;
            case R.id.raw_word_batch_nomore_review:
                BuriedPointReporter.reportEvent(mActivity, BuriedPointType.WORDLIST_BATCH_REVIEWCANCEL, null);
                final List<Long> wids = new ArrayList<>();
                final List<RawWordTable.DbWordModel> opWords = mAdapter.getCheckedWords();
                // The MD5s are computed up front, so the review records of words now marked
                // REMEMBER can be deleted once the level update succeeds.
                final List<String> wordMD5s = new ArrayList<>();
                for (RawWordTable.DbWordModel word : opWords) {
                    wids.add(word.getId());
                    wordMD5s.add(ReviewWordHelper.getDbWordModelMd5(word));
                }
                // Marking words as REMEMBER moves them out of this tab; their review records are
                // deleted only if the update reports success.
                HJKitWordBookAgent.updateWordsLevel(wids, HJRawWordLevel.REMEMBER, new IModifyWordLevelCallback() {
                    @Override
                    public void modifyWordLevel(long id, boolean success) {
                        ((RawWordActivity) mActivity).setNeedReload(true);
                        if (success) {
                            ToastUtils.showToast(mActivity, R.string.rwb_batch_process_success);
                        }
                        unBatch();
                        loadWord();
                        if (success) {
                            ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                            reviewWordHelper.deleteReviewWordsByWordMD5(wordMD5s, true);
                        }
                    }
                });
                break;
            case R.id.rwb_raw_header_manage://管理
                ((RawWordActivity) getActivity()).toggleBatchMode();
                return;
            case R.id.rwb_raw_header_screen://筛选
                ((RawWordActivity) getActivity()).showFilterPopup();
                return;
            case R.id.rwb_raw_header_sort://排序
                // Re-checks the heights just before showing, so the navigation bar padding matches
                // the current window.
                if (wordSelctorSortDiaog.isShowing()) return;
                checkThisViewGroupHeight();
                wordSelctorSortDiaog.show();
                return;
            // The sort rows update the check icons and header label, save the choice under
            // "word_order_by", report it to the activity and close the dialog. No reload starts
            // here; the new order reaches the query through userSelectorSort on the next loadWord.
            case R.id.word_sort_default_layout://默认排序
                initContentSortForDefault();
                userSelectorSort = "default";
                PreferenceHelper.getInstance(getActivity()).putString("word_order_by", "default");
                ((RawWordActivity) getActivity()).onSortSelected("default");
                if (wordSelctorSortDiaog.isShowing())
                    wordSelctorSortDiaog.dismiss();
                return;
            case R.id.word_sort_time_layout://时间排序
                userSelectorSort = "time";
                initContentSortForTime();
                PreferenceHelper.getInstance(getActivity()).putString("word_order_by", "time");
                ((RawWordActivity) getActivity()).onSortSelected("time");
                if (wordSelctorSortDiaog.isShowing())
                    wordSelctorSortDiaog.dismiss();
                return;
            case R.id.word_sort_letter_layout://字母排序
                userSelectorSort = "alphabet";
                initContentSortForAlphabet();
                PreferenceHelper.getInstance(getActivity()).putString("word_order_by", "alphabet");
                ((RawWordActivity) getActivity()).onSortSelected("alphabet");
                if (wordSelctorSortDiaog.isShowing())
                    wordSelctorSortDiaog.dismiss();
                return;
            default:
                return;
        }
        refreshBottomView();
    }

    /**
     * Decides the review type and the words to review. Checked words give type 4; with nothing
     * checked, it uses all loaded words with supported language pairs, giving type 2 when
     * unreviewed words exist and type 3 otherwise. If neither applies the type stays -1 and
     * nothing starts.
     */
    public void startReview() {
        int reviewType = -1;
        List<RawWordTable.DbWordModel> filterWords = new ArrayList<>();
        if (this.mActivity instanceof RawWordActivity) {
            RawWordActivity.FilterIconState filterIconState = ((RawWordActivity) this.mActivity).getIconState();
            ((RawWordActivity) this.mActivity).setNeedReload(true);
        }
        if (mAdapter.isEditMode()) {
            List<RawWordTable.DbWordModel> checkedWords = mAdapter.getCheckedWords();
            for (RawWordTable.DbWordModel raw : checkedWords) {
                if (ReviewUtils.isSupportedLanguagePair(raw.getFromLang(), raw.getToLang())) {
                    filterWords.add(raw);
                }
            }

            BuriedPointReporter.reportEvent(this.mActivity, BuriedPointType.WORDLIST_BATCH_REVIEW, null);
            // Batch mode is left even when none of the checked words qualify and the method then
            // stops with a toast.
            unBatch();
            if (!filterWords.isEmpty()) {
                reviewType = 4;
            } else {
                ToastUtils.showToast(this.mActivity, "选定生词不符合复习条件！");
                return;
            }
        } else {
            for (RawWord raw : mRawWords) {
                RawWordTable.DbWordModel rawWord = raw.getHJWord();
                if (ReviewUtils.isSupportedLanguagePair(rawWord.getFromLang(), rawWord.getToLang())) {
                    filterWords.add(rawWord);
                }
            }
            // For example, 0 unreviewed words and 5 supported words give type 3; 0 unreviewed and
            // no supported words leave -1.
            if (mUnreviewedCount > 0) {
                // 复习
                reviewType = 2;
                BuriedPointReporter.reportEvent(this.mActivity, BuriedPointType.WORDLIST_LIST_REVIEW, null);
            } else if (!filterWords.isEmpty()) {
                // 随机
                reviewType = 3;
                BuriedPointReporter.reportEvent(this.mActivity, BuriedPointType.WORDLIST_LIST_RANDOMREVIEW, null);
            }
        }
        if (reviewType != -1) {
            // A logged-out user may first see a prompt; the review starts only from that dialog's
            // left button.
            if (mUserId == -1 && ReviewPopupDialog.needAlertLogin()) {
                // Copied into a final local so the anonymous listener can capture it.
                final int finalReviewType = reviewType;
                ReviewPopupDialog.create(mActivity, "list")
                        .setLeftButtonListener(new ReviewPopupDialog.LeftButtonListener() {
                            @Override
                            public void onLeftButtonClick() {
                                WordReviewActivity.startReviewWithWords(mActivity, finalReviewType, mBookId, filterWords, REVIEW_REQUEST_CODE);
                            }
                        }).show();
            } else {
                WordReviewActivity.startReviewWithWords(mActivity, reviewType, mBookId, filterWords, REVIEW_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RawWordActivity la = (RawWordActivity) getActivity();
        // Results are ignored once the host is finishing or no longer active.
        if (la == null || la.isFinishing() || !la.isActive()) {
            return;
        }
        switch (requestCode) {
            case (MOVE_REQUEST_CODE):
                if (resultCode == Activity.RESULT_OK) {
                    la.setNeedReload(true);
                    // A missing "to_bookid" extra yields -1, and only positive ids trigger a move.
                    long targetBookId = data.getLongExtra("to_bookid", -1);
                    if (targetBookId > 0) {
                        moveToBook(targetBookId);
                    }
                }
                break;
            case (REVIEW_REQUEST_CODE):
                if (resultCode == Activity.RESULT_OK) {
                    // After a review, the unreviewed count has changed, so the review texts are
                    // recomputed.
                    refreshReviewInfo();
                    la.setNeedReload(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives row actions from the adapter: a row being swiped open and a row being opened for
     * its details.
     */
    private class AdapterOperationListener implements WordListAdapter2.ItemActionListener {

        @Override
        public void openItemCallback(final int position, int index) {
            // Runs after the current layout pass. If the opened row sits just above the last fully
            // visible row, the list scrolls to that row; for example, opening row 7 while row 8 is
            // the last fully visible one scrolls to 8.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int lastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (position + 1 == lastCompletelyVisibleItemPosition) {
                        mRecyclerView.smoothScrollToPosition(lastCompletelyVisibleItemPosition);
                    }
                }
            });
        }

        @Override
        public void searchForResultCallback(int position) {
            if (mActivity == null || mActivity.isFinishing())
                return;
            // Set before the language checks, so it is also set when no detail screen ends up
            // opening.
            isGotoDetail = true;

            DataProxy dataProxy = getDataProxy();
            String word = dataProxy.getItem(position).getWord();
            String fromLang = dataProxy.getItem(position).getFromLang();
            String toLang = dataProxy.getItem(position).getToLang();
            List<RawWordTable.DbWordModel> rtList = dataProxy.getTargetData();

            LexiconEntry entry;
            int dictType;
            // Words in an unknown language only get a toast. Other non-Chinese words use the
            // lexicon from their language to "cn", and Chinese words use the lexicon from "cn" to
            // their target language. When no lexicon matches, nothing opens, but the event below
            // is still reported.
            if (LanguageCodes.fromCode(fromLang) == LANG_ENUM.OTHER) {
                Toast.makeText(mActivity, mActivity.getString(R.string.cannot_search), Toast.LENGTH_SHORT).show();
            } else if (LanguageCodes.fromCode(fromLang) != LANG_ENUM.CHINESE) {
                entry = LexiconLoader.getLexiconByLangPair(fromLang, "cn");
                if (entry != null) {
                    dictType = entry.getType();
                    // Passes the row position together with the full current word list to the
                    // detail screen.
                    WordDetailRenameActivity.start(mActivity, word, dictType, rtList.get(position).getSymbol(), position, rtList);
                }

            } else {
                entry = LexiconLoader.getLexiconByLangPair("cn", toLang);
                if (entry != null) {
                    dictType = entry.getType();
                    WordDetailRenameActivity.start(mActivity, word, dictType, rtList.get(position).getSymbol(), position, rtList);
                }
            }
            BuriedPointReporter.reportEventById(mActivity, "wordlist_review", null);
        }
    }

    /**
     * Creates the proxy once and returns the same instance afterwards.
     */
    private synchronized DataProxy getDataProxy() {
        if (mDataProxy == null) {
            mDataProxy = new DataProxy();
        }
        return mDataProxy;
    }

    /**
     * 向生词详情页提供当前生词列表数据的代理。
     */
    private class DataProxy implements WordBookDataSource<RawWordTable.DbWordModel> {

        @Override
        public RawWordTable.DbWordModel getItem(int position) {
            return mRawWords.get(position).getHJWord();
        }

        @Override
        public List<RawWordTable.DbWordModel> getTargetData() {
            List<RawWordTable.DbWordModel> results = new ArrayList<>();
            for (RawWord rawWord : mRawWords) {
                results.add(rawWord.getHJWord());
            }
            return results;
        }

        @Override
        public long getOriginBookId() {
            return mBookId;
        }

        @Override
        public List<String> getCurrentLangs() {
            return RawWordFragment.this.getCurrentLangs();
        }

        @Override
        public List<HJRawWordLevel> getCurrentLevels() {
            return RawWordFragment.this.getCurrentLevels();
        }
    }

    /**
     * onLoadStart fires at the start of each loadWord; onLoadWord receives the live word list only
     * when the load finishes while this page is visible.
     */
    public interface OnLoadWordCallback {

        void onLoadStart();

        void onLoadWord(List<RawWord> hjRawWords);
    }

    /**
     * Re-syncs the sort options, the filter and header state and the sort icons when the pager
     * shows this page, then passes userSelectorSort to the adapter. The index is only logged, and
     * the method returns early while detached.
     */
    public void getChangeViewpagePosition(int index) {
        if (getActivity() == null) return;
        LogUtils2.logDebug("checkScreenStatus", index + "");
        checkSortContentShow();
        checkScreenStatus();
        getSortStatus();
        initUserOnClickScreen();
        this.isContentClick = this.mAdapter != null && this.mAdapter.getWordCount() != 0 ? true : false;
        setHeadStatusDisable(isContentClick);
        this.mAdapter.setSortMode(userSelectorSort);
    }

    /**
     * Any value other than "default" or "time" is treated as alphabet order.
     */
    private void getSortStatus() {
        if (userSelectorSort.equals("default"))
            initContentSortForDefault();
        else if (userSelectorSort.equals("time"))
            initContentSortForTime();
        else
            initContentSortForAlphabet();
    }

    /**
     * Sets only the colour and icon of the filter entry for one of the three states; whether the
     * entry is enabled is decided elsewhere.
     */
    private void setUserOnClickScreen(String screenStatus) {
        if (getActivity() == null) return;
        LogUtils2.logDebug("setUserOnClickScreen", screenStatus);
        if (screenStatus.equals(SCREEN_STATUS_SELECTOR)) {
            rwbRawHeaderScreen.setTextColor(getResources().getColor(R.color.color_4698fc));
            Drawable drawable_zhelv;
            drawable_zhelv = ContextCompat.getDrawable(getActivity(), R.drawable.icon_shaixuan_selected);

            drawable_zhelv.setBounds(0, 0, drawable_zhelv.getMinimumWidth(), drawable_zhelv.getMinimumHeight());
            rwbRawHeaderScreen.setCompoundDrawables(null, null, drawable_zhelv, null);
        } else if (screenStatus.equals(SCREEN_STATUS_NORMAL)) {
            rwbRawHeaderScreen.setTextColor(getResources().getColor(R.color._666));
            Drawable drawable_zhelv;
            drawable_zhelv = ContextCompat.getDrawable(getActivity(), R.drawable.icon_shaixuan_normal);

            drawable_zhelv.setBounds(0, 0, drawable_zhelv.getMinimumWidth(), drawable_zhelv.getMinimumHeight());
            rwbRawHeaderScreen.setCompoundDrawables(null, null, drawable_zhelv, null);
        } else {
            rwbRawHeaderScreen.setTextColor(getResources().getColor(R.color.gray_ccc));
            Drawable drawable_zhelv = ContextCompat.getDrawable(getActivity(), R.drawable.icon_shaixuan_dis);

            drawable_zhelv.setBounds(0, 0, drawable_zhelv.getMinimumWidth(), drawable_zhelv.getMinimumHeight());
            rwbRawHeaderScreen.setCompoundDrawables(null, null, drawable_zhelv, null);
        }
    }

    /**
     * Shows the greyed state when there is nothing to filter, the selected state when the user has
     * chosen languages or levels, and the normal state otherwise. For example, activity languages
     * ["en","ja"] with no selection and no levels give the normal state.
     */
    private void initUserOnClickScreen() {
        String cuurentScreenShow;
        if (!isLanguages() && !isFilterLevels()) {
            // 本身没东西选的时候
            cuurentScreenShow = SCREEN_STATUS_ENABLE;
        } else {
            // 展示在筛选界面上实际的筛选信息
            cuurentScreenShow = (this.userSelectorList != null && this.userSelectorList.size() != 0) || isFilterLevels() ? SCREEN_STATUS_SELECTOR : SCREEN_STATUS_NORMAL;
        }
        setUserOnClickScreen(cuurentScreenShow);
    }

    /**
     * Hiding the alphabet row while its check icon is showing clicks the default row, which goes
     * through onClick's default-sort case and saves and reports "default". The dialog is
     * re-measured afterwards because its content height changed.
     */
    public void isShowLetter(boolean status) {
        if (status) {
            wordSortLetterLayout.setVisibility(View.VISIBLE);
        } else {
            wordSortLetterLayout.setVisibility(View.GONE);
            if (wordSortLetterIcon.getVisibility() == View.VISIBLE) {
                wordSortLetterIcon.setVisibility(View.GONE);
                wordSortDefaultLayout.performClick();
            }
        }
        initDialogHeight();
    }

    /**
     * Moves the check mark to the alphabet row and shows the alphabet icon and label on the header
     * entry.
     */
    private void initContentSortForAlphabet() {
        wordSortDefaultIcon.setVisibility(View.GONE);
        wordSortTimeIcon.setVisibility(View.GONE);
        wordSortLetterIcon.setVisibility(View.VISIBLE);
        Drawable idrawable_a = ContextCompat.getDrawable(getActivity(), R.drawable.icon_wordorder_small);
        idrawable_a.setBounds(0, 0, idrawable_a.getMinimumWidth(), idrawable_a.getMinimumHeight());
        rwbRawHeaderSort.setCompoundDrawables(null, null, idrawable_a, null);
        rwbRawHeaderSort.setText(R.string.letter_sort);
    }


    /**
     * Moves the check mark to the time row and shows the time icon and label on the header entry.
     */
    private void initContentSortForTime() {
        wordSortDefaultIcon.setVisibility(View.GONE);
        wordSortTimeIcon.setVisibility(View.VISIBLE);
        wordSortLetterIcon.setVisibility(View.GONE);
        Drawable idrawable_t = ContextCompat.getDrawable(getActivity(), R.drawable.icon_timeorder_small);
        idrawable_t.setBounds(0, 0, idrawable_t.getMinimumWidth(), idrawable_t.getMinimumHeight());
        rwbRawHeaderSort.setCompoundDrawables(null, null, idrawable_t, null);
        rwbRawHeaderSort.setText(R.string.time_sort);
    }


    /**
     * Sizes the sort dialog to the full screen width, with the height of its measured content;
     * when isResetHeight is set, it adds the navigation bar height. For example, 600px of content
     * with a 126px bar gives 726px.
     */
    private void initDialogHeight() {

        Window windowd = wordSelctorSortDiaog.getWindow();
        // 设置显示动画

        windowd.setGravity(Gravity.BOTTOM);
        windowd.setWindowAnimations(R.style.wordAnimation);
        WindowManager.LayoutParams wl = windowd.getAttributes();
        wl.width = getResources().getDisplayMetrics().widthPixels;
        wordSelctorSortDiaogContentView.measure(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        wl.height = isResetHeight ? wordSelctorSortDiaogContentView.getMeasuredHeight() + initBottomHeight() : wordSelctorSortDiaogContentView.getMeasuredHeight();
        wl.alpha = 9;
        windowd.setAttributes(wl);
    }
    /**
     * Returns 0 when no navigation bar is detected, so the dialog keeps its plain content height.
     */
    private int initBottomHeight() {
        int result = 0;
        if (hasNavBar(getActivity())) {
            result = SystemUICompatKt.getNavigationBarHeight(getActivity());
        }
        return result;
    }

    /**
     * Reads the platform bool resource config_showNavigationBar, which the "qemu.hw.mainkeys"
     * property can override: "1" means no bar and "0" means a bar. When the resource is missing,
     * it assumes a bar unless the device has a permanent menu key.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the system property through reflection on the hidden SystemProperties class, and only
     * on KitKat and later. Any failure is swallowed and leaves null, which means no override.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * Shows the greyed default-order icon while the list is empty, matching the disabled look that
     * setHeadStatusDisable gives the sort entry.
     */
    private void initContentSortForDefault() {
        wordSortDefaultIcon.setVisibility(View.VISIBLE);
        wordSortTimeIcon.setVisibility(View.GONE);
        wordSortLetterIcon.setVisibility(View.GONE);

        Drawable idrawable_s;
        if (isContentClick){
            idrawable_s = ContextCompat.getDrawable(getActivity(), R.drawable.icon_defaultorder_small);
        } else{
            idrawable_s = ContextCompat.getDrawable(getActivity(), R.drawable.icon_defaultorder_small_dis);
        }
        idrawable_s.setBounds(0, 0, idrawable_s.getMinimumWidth(), idrawable_s.getMinimumHeight());
        rwbRawHeaderSort.setCompoundDrawables(null, null, idrawable_s, null);
        rwbRawHeaderSort.setText(getString(R.string.default_sort));
    }

    /**
     * Builds the sort dialog once per view. The rows use this fragment as their click listener, so
     * their clicks land in onClick's sort cases. The dialog is sized before its rows are looked
     * up, and taps outside it close it.
     */
    private void initShowDialog() {
        wordSelctorSortDiaog = new Dialog(getActivity(), R.style.my_dialog);
        wordSelctorSortDiaogContentView = getActivity().getLayoutInflater().inflate(R.layout.view_word_selector_sort_layout, null);
        wordSelctorSortDiaog.setContentView(wordSelctorSortDiaogContentView);
        wordSelctorSortDiaog.setCanceledOnTouchOutside(true);
        initDialogHeight();
        wordSortBottomLayout = (LinearLayout) wordSelctorSortDiaogContentView.findViewById(R.id.word_sort_bottom_layout);
        wordSortDefaultLayout = (RelativeLayout) wordSelctorSortDiaogContentView.findViewById(R.id.word_sort_default_layout);
        wordSortTimeLayout = (RelativeLayout) wordSelctorSortDiaogContentView.findViewById(R.id.word_sort_time_layout);
        wordSortLetterLayout = (RelativeLayout) wordSelctorSortDiaogContentView.findViewById(R.id.word_sort_letter_layout);
        wordSortDefaultIcon = (ImageView) wordSelctorSortDiaogContentView.findViewById(R.id.word_sort_default_icon);
        wordSortTimeIcon = (ImageView) wordSelctorSortDiaogContentView.findViewById(R.id.word_sort_time_icon);
        wordSortLetterIcon = (ImageView) wordSelctorSortDiaogContentView.findViewById(R.id.word_sort_letter_icon);
        wordSortDefaultLayout.setOnClickListener(this);
        wordSortTimeLayout.setOnClickListener(this);
        wordSortLetterLayout.setOnClickListener(this);
    }
}
