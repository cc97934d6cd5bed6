/*
 * Shows the words of one word book, or of the remembered-words list, for the user id held by
 * ParamsMonitor. The list supports pull-to-refresh, drag sorting, filtering, a book picker, and
 * batch move and delete. Loading is a chain of asynchronous callbacks: syncWordDataOrLoad may sync
 * with the server first, the sync callback calls loadBook, and mLoadBookCallback stores the books,
 * builds the pop-up windows once and calls loadWord. mLoadWordListCallback then rebuilds mRawWords
 * and the empty or count views. The chosen book id is kept per user in BookHistoryCacheUitls and
 * resolved against the loaded books by getOperationBookId, so most helpers need mHJWordBooks and
 * the filter popup to exist already. Batch mode lives in RawWordAdapter and is reported to the
 * host through the static IDataSetChanged, while DataProxy exposes the current list.
 */
package com.quavivik.hjwordbookuikit.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.ICallClickReact;
import com.quavivik.hjwordbookuikit.IDataProxy;
import com.quavivik.hjwordbookuikit.MorePopWindowContent;
import com.quavivik.hjwordbookuikit.ParamsMonitor;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.UIConfig;
import com.quavivik.hjwordbookuikit.app.activity.ManageRawWordActivity;
import com.quavivik.hjwordbookuikit.app.activity.MoveToBookActivity;
import com.quavivik.hjwordbookuikit.app.adapter.RawWordAdapter;
import com.quavivik.hjwordbookuikit.app.interfaces.IPopWindowCallback;
import com.quavivik.hjwordbookuikit.app.model.RawWord;
import com.quavivik.hjwordbookuikit.app.view.GuideViewPopwindow;
import com.quavivik.hjwordbookuikit.app.view.MorePopWindow;
import com.quavivik.hjwordbookuikit.app.view.WordBookSelectPopupWindow;
import com.quavivik.hjwordbookuikit.app.view.WordFilterPopWindow;
import com.quavivik.hjwordbookuikit.dialog.DialogManager;
import com.quavivik.hjwordbookuikit.dialog.IDeleteDialogCallback;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.hjwordbookuikit.util.BookHistoryCacheUitls;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.hjwordbookuikit.util.RwbPreference;
import com.quavivik.hjwordbookuikit.util.RwbToastUtils;
import com.quavivik.hjwordbookuikit.view.dragsort.DragSortController;
import com.quavivik.hjwordbookuikit.view.dragsort.DragSortListView;
import com.quavivik.hjwordbookuikit.view.pulltorefresh.DisableSwipeRefreshLayout;
import com.quavivik.hjwordbookuikit.view.pulltorefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hjwordbookuikit.view.pulltorefresh.SwipeRefreshDSListView;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.HJRawWordOrderBy;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.agent.callback.ILoadWordListCallback;
import com.quavivik.wordbook.agent.callback.IMoveWordCallback;
import com.quavivik.wordbook.agent.callback.ISortCallback;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.observal.HJRawWordsObserval;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered with HJRawWordsObserval as an Observer, so word changes made elsewhere only set a
 * flag that onResume acts on. It is its own click listener for the bottom bar, the empty view, the
 * filter icon and the book title.
 */
public class RawWordFragment extends ActionBarFragment implements View.OnClickListener, Observer {
    /**
     * Request codes used to tell the two activity results apart in onActivityResult;
     * MOVE_TO_BOOK_ID_KEY is the extra read from the move result.
     */
    private static final int MOVE_REQUEST_CODE = 101;
    private static final int MANAGE_REQUEST_CODE = 100;
    public final static String MOVE_TO_BOOK_ID_KEY = "to_bookid";
    /**
     * These public switches are read only when initView runs buildController and setDragEnabled,
     * so changing them after onCreateView does not affect the current list.
     */
    public int mDragStartMode = 0;
    public int mRemoveMode = 1;
    public boolean mRemoveEnabled = false;
    public boolean mSortEnabled = true;
    public boolean mDragEnabled = true;
    /**
     * The same list instance is handed to RawWordAdapter, and changedWordListUI and DataProxy read
     * and refill it in place.
     */
    private List<RawWord> mRawWords = new ArrayList<RawWord>();
    /**
     * Null until the first book-load callback arrives, so getOperationBookId and setActionBar can
     * only loop over it after that.
     */
    private List<DbBookModel> mHJWordBooks;
    private View mContentView;
    private DragSortListView mDSLV;
    private Activity mContext;
    /**
     * Starts true so the first book load also loads words; mLoadBookCallback clears it when it
     * does so, and setWordChanged sets it again.
     */
    private boolean mLoadBookAndWord = true;
    private TextView mActionbarTitleTextview;
    private View mActionBarView;
    /**
     * Guards initPopWindow so the pop-up windows are built on the first book load only; later
     * loads just re-initialise them.
     */
    private boolean mIsInit = false;
    private View mHeadPadding;
    private View mSubBar;
    private TextView mWordCount;
    private View mTotalNum;
    private View mSelectView;
    private ImageView mActionbarFilterIcon;
    private TextView mActionbarCheckAllTextView;
    private ImageView mBatchDelete;
    private ImageView mBatchMove;
    private LinearLayout mBottomLayout;
    private RawWordAdapter mRawWordAdapter;
    private WordFilterPopWindow mWordFilterPopWindow;
    private WordBookSelectPopupWindow mWordSelectPopwindow;
    private MorePopWindow mMorePopWindow;
    private View mWordBookNullView;
    private SwipeRefreshDSListView mListView;
    /**
     * Holds whichever arrow was set last, up or down, so setTitleArrorVisible can restore it after
     * batch mode hides the arrow.
     */
    private Drawable mManageArrorDrawable;
    private View mMaskView;
    private RelativeLayout mRootLayout;
    private ImageView mRootImg;
    private ImageView mBookNullImageView;
    private ImageView mBookNullTextImageView;
    private View mRootView;
    /**
     * Theme filter icons cached by onApplyTheme and read by setFilterIconStatus, which therefore
     * depends on onApplyTheme having run.
     */
    private int mActionBarFilterDefaultRes;
    private int mActionBarFilterActRes;
    private int mActionBarFilterDisableRes;
    /**
     * Kept in a field so the same observer instance stays registered with the adapter.
     */
    private DataSetObserver mHeadObserver;

    /**
     * 是否是从单词详情返回，返回时恢复列表位置
     */
    private boolean mIsGotoDetail = false;
    /**
     * A value of -1 makes syncWordData return early and makes syncWordDataOrLoad go straight to a
     * book load.
     */
    private long mUserId;
    /**
     * Set by update() when the observed word data changes; while it is true, every onResume
     * reloads books and words.
     */
    private boolean mIsNeedRefresh = false;

    /**
     * Read by initActionBar, so it has to be set before onCreateView; batch mode also reads it to
     * hide and restore the back icon.
     */
    private boolean mIsShowBackIcon = false;

    private TextView mBookNullTextTextView;
    private View mHeadDivider;
    /**
     * Sentinel book id for the remembered-words list, stored in BookHistoryCacheUitls like a real
     * id. loadBookWord, getLanguages and getOperationBookId branch on it instead of looking it up
     * among the books.
     */
    private final long REMEMBERED_BOOKID = -99;
    private ILoadWordListCallback<List<DbWordModel>> mLoadWordListCallback = new ILoadWordListCallback<List<DbWordModel>>() {
        @Override
        public void loadCallback(List<DbWordModel> hjWords, int code,
                                 int total) {
            // The load finishes asynchronously and may arrive after the fragment has left its
            // activity, in which case the views are left untouched.
            if (getActivity() == null) {
                return;
            }
            // On a non-zero code the current list is kept and only a tip is shown. In both cases
            // the spinner stops and the book picker is enabled again, undoing what loadWord
            // disabled.
            if (code != 0) {
                RwbToastUtils.showTips(mContext, code);
            } else {
                changedWordListUI(hjWords);
            }
            dismissLoading();
            setSelectBookEnable(true);
        }
    };

    public RawWordFragment() {
    }

    public static RawWordFragment newFragment() {
        return new RawWordFragment();
    }

    /**
     * The listener is stored statically, so it is shared by every instance and stays set until
     * another call to this overload replaces it; the no-argument newFragment leaves it as it is.
     */
    public static RawWordFragment newFragment(IDataSetChanged iDataSetChanged) {
        sIDataSetChanged = iDataSetChanged;
        return newFragment();
    }

    private static IDataSetChanged sIDataSetChanged;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Activity for string lookups, preferences and pop-up windows throughout the
        // fragment.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy; between the two calls, changes reported by
        // HJRawWordsObserval reach update().
        HJRawWordsObserval.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The user id is read before initView because the adapter is built with it. initActionBar
        // runs before initView because onApplyTheme, showGideView and the batch-mode callback use
        // the action bar views it creates.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mUserId = ParamsMonitor.getInstance().getUserId();
        mContentView = getActivity().getLayoutInflater().inflate(
                R.layout.rwb_activity_raw_word_book, null);
        setContentView(mContentView);
        initActionBar();
        initView();
        // The first load starts only once the views exist, since the sync path disables the filter
        // icon and drives mListView's spinner. setHeadLeftOnConfig comes last so it can replace
        // the refresh listener and empty-view click that initView installs.
        syncWordDataOrLoad(mISyncWordCallback);
        setHeadLeftOnConfig();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadBook(true, ...) marks words for reload too, so a change seen by update() refreshes
        // both books and the word list.
        if (mIsNeedRefresh) {
            loadBook(true, null);
        }
        ParamsMonitor.getInstance().onFragmentResume(mContext);
    }

    private void showGideView() {
        // 布局完成后再弹出引导view，避免遮罩无效
        mActionBarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // 内容不为空且未出现过引导view时才弹出
                if (!RwbPreference.getInstance(mContext).hasShowGuide()
                        && mRawWordAdapter.getCount() > 0) {
                    RwbPreference.getInstance(mContext).sethasShowGuide(true);
                    GuideViewPopwindow.getInstance(mContext).showAtLocation(mActionBarView, Gravity.CENTER, -1,
                            -1);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    /**
     * theme重新设置
     */
    private void onApplyTheme() {
        // 内容区域背景图
        setBack(HJWordBookTheme.imgActionbarBackIcon);
        // Applies the theme values to views created by initActionBar and initView, so it must run
        // after both.
        mRootImg.setImageResource(HJWordBookTheme.imgWordListBg);
        mBookNullImageView.setImageResource(HJWordBookTheme.imgWordListEmpty);
        mBookNullTextImageView.setImageResource(HJWordBookTheme.imgWordListEmptyText);
        // 内容区域背景色
        mRootLayout.setBackgroundColor(HJWordBookTheme.colorWordListBg);
        // 全选字体色
        mActionbarCheckAllTextView.setTextColor(HJWordBookTheme.colorWordListActionBarText);
        // 筛选icon默认背景
        mActionbarTitleTextview.setTextColor(HJWordBookTheme.colorWordListActionBarText);
        mActionbarTitleTextview.setTextSize(HJWordBookTheme.sizeWordListActionBarText);
        mActionbarFilterIcon.setImageResource(HJWordBookTheme.imgWordListActionBarFilterDisable);
        // The menu icon with a red point is used until onActionClicked clears the stored flag.
        if (RwbPreference.getInstance(mContext).getRedPointShowState()) {
            setActionIcon(HJWordBookTheme.imgWordListActionBarRedPointMenu);
        } else {
            setActionIcon(HJWordBookTheme.imgWordListActionBarMenu);
        }
        // ActionBar背景色
        setActionBarBackgroundColor(HJWordBookTheme.colorWordListActionBarBg);

        getHJActionBar().getActionTxt().setTextColor(HJWordBookTheme.colorActionbarActionText);

        // The action bar background is only replaced when the theme names something other than the
        // transparent default drawable.
        if (R.drawable.rwb_trans_view != HJWordBookTheme.imgWordListActionBarBg) {
            getHJActionBar().getActionBar().setBackgroundResource(HJWordBookTheme.imgWordListActionBarBg);
        }

        // ActionBar（filter按钮）背景
        mActionBarFilterDefaultRes = HJWordBookTheme.imgWordListActionBarFilter;
        mActionBarFilterActRes = HJWordBookTheme.imgWordListActionBarFilterAct;
        mActionBarFilterDisableRes = HJWordBookTheme.imgWordListActionBarFilterDisable;

        mActionbarCheckAllTextView.setTextColor(HJWordBookTheme.colorActionbarActionText);
        // The theme margin goes through DensityUtils.dp2px before being used as left and right
        // padding. sizeWordListTopMargin and sizeWordlistItemDividerHeight below are applied to
        // the layout params as given.
        int pading8dp = DensityUtils.dp2px(getActivity(), HJWordBookTheme.sizeWordListMargin);
        mListView.setPadding(pading8dp, 0, pading8dp, 0);
        ViewGroup.LayoutParams params = mHeadPadding.getLayoutParams();
        params.height = HJWordBookTheme.sizeWordListTopMargin;
        mHeadPadding.setLayoutParams(params);
        int dp16togglePadding = DensityUtils.dp2px(mContext, HJWordBookTheme.sizeWordlistItemDividerLeftRightMargin);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                HJWordBookTheme.sizeWordlistItemDividerHeight);
        params1.setMargins(dp16togglePadding, 0, dp16togglePadding, 0);
        mHeadDivider.setLayoutParams(params1);

        mWordCount.setTextColor(HJWordBookTheme.colorWordListItemRotateBg);
        // 编辑状态底栏背景
        mBottomLayout.setBackgroundColor(HJWordBookTheme.colorWordListEditBottomBg);
        mBatchMove.setImageResource(HJWordBookTheme.imgWordListMoveIcon);
        mBatchDelete.setImageResource(HJWordBookTheme.imgWordListDeleteIcon);
        mBookNullTextTextView.setTextColor(HJWordBookTheme.colorWordlistEmptyTipsText);

        // The same theme colour is passed for all four spinner colour slots, so the refresh
        // spinner shows a single colour.
        mListView.setColorSchemeColors(HJWordBookTheme.colorSwiprefresh, HJWordBookTheme.colorSwiprefresh,
                HJWordBookTheme.colorSwiprefresh, HJWordBookTheme.colorSwiprefresh);
    }

    private void initView() {
        // Views are looked up in mRootView, which setContentView has already filled with the
        // inflated content layout.
        mMaskView = mRootView.findViewById(R.id.mask);
        mSubBar = mRootView.findViewById(R.id.subbar);
        mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.rootlayout);
        mRootImg = (ImageView) mRootView.findViewById(R.id.v_rootimg);
        mBatchMove = (ImageView) mRootView.findViewById(R.id.batch_move_to_book);
        mBatchDelete = (ImageView) mRootView.findViewById(R.id.batch_delete);
        mBottomLayout = (LinearLayout) mRootView.findViewById(R.id.ll_bottom_layout);
        mWordBookNullView = mRootView.findViewById(R.id.word_book_null);
        mBookNullImageView = (ImageView) mRootView.findViewById(R.id.iv_book_null_img);
        mBookNullTextImageView = (ImageView) mRootView.findViewById(R.id.iv_book_null_text);
        mBookNullTextTextView = (TextView) mRootView.findViewById(R.id.tv_empty_tips);
        mListView = (SwipeRefreshDSListView) mRootView.findViewById(R.id.swiperefreshlist);
        mWordBookNullView.setOnClickListener(this);
        mBatchMove.setOnClickListener(this);
        mBatchDelete.setOnClickListener(this);

        mDSLV = mListView.getListView();
        // Drags start only from the view with id R.id.flip_front_drag inside each row, as set in
        // buildController.
        mController = buildController(mDSLV);
        // The controller is both the float-view manager and the touch listener, so drags begin
        // only from the row's R.id.flip_front_drag view.
        mDSLV.setFloatViewManager(mController);
        mDSLV.setOnTouchListener(mController);
        mDSLV.setDragEnabled(mDragEnabled);
        mDSLV.setDropListener(onDrop);

        // The headers are inflated against the inner list for layout params but not attached,
        // because addHeaderView attaches them.
        mHeadPadding = LayoutInflater.from(getActivity()).inflate(R.layout.rwb_item_padding_holder,
                mListView.getListView(), false);
        mTotalNum = LayoutInflater.from(getActivity()).inflate(R.layout.rwb_head_total_num, mListView.getListView(),
                false);
        mTotalNum.findViewById(R.id.ll_header).setBackgroundColor(HJWordBookTheme.colorWordListHeaderBg);
        mWordCount = (TextView) mTotalNum.findViewById(R.id.total_num);
        mHeadDivider = mTotalNum.findViewById(R.id.head_divider);

        // Both header rows are added before mDSLV.setAdapter below, the order ListView expects for
        // header views. The count header stays hidden until checkNullAndShowView finds words.
        mListView.addHeaderView(mHeadPadding);
        mListView.addHeaderView(mTotalNum);
        mTotalNum.setVisibility(View.GONE);
        // The adapter starts in book mode and receives mRawWords itself, so later refills of that
        // list show up after notifyDataSetChanged.
        mRawWordAdapter = new RawWordAdapter(getActivity(), mUserId, mRawWords, mDSLV);
        mRawWordAdapter.setCurrentListType(CurrentlistType.BOOK_WORD);
        mAdapterOperationListener = new AdapterOperationListener();
        mRawWordAdapter.setOnAdapterOperationListener(mAdapterOperationListener);
        mRawWordAdapter.setReloadCallback(new RawWordAdapter.OnReloadCallback() {

            @Override
            public void reloadData() {
                // Reloads with the current book and filter, through the same path as a filter
                // confirm.
                loadWord();
            }
        });
        mRawWordAdapter.setAdapterNullListener(new RawWordAdapter.OnAdapterNullListener() {

            @Override
            public void showNull() {
                // Besides switching to the empty view, the filter popup is re-initialised because
                // the languages in the book may have changed.
                checkNullAndShowView();
                if (mWordFilterPopWindow != null) {
                    mWordFilterPopWindow.init(getLanguages(), BookHistoryCacheUitls.getInstance().getBookId(mContext,
                            mUserId));
                }
            }
        });
        mDSLV.setAdapter(mRawWordAdapter);

        mRawWordAdapter.setOnWordItemCheckedListener(new RawWordAdapter.OnWordItemCheckedListener() {

            @Override
            public void checkedCount(int count) {
                // With 12 words loaded and 12 checked, the label flips to uncheck-all; unchecking
                // one (11 of 12) flips it back to check-all.
                if (mRawWordAdapter.getCount() == count) {
                    mActionbarCheckAllTextView.setText(mContext.getString(R.string.rwb_uncheck_all));
                    mRawWordAdapter.setIsCheckAll(true);
                } else {
                    mActionbarCheckAllTextView.setText(mContext.getString(R.string.rwb_check_all));
                    mRawWordAdapter.setIsCheckAll(false);
                }
                refreshBottomView();
            }
        });

        mRawWordAdapter.setChangeModeCallback(new RawWordAdapter.ChangeModeCallback() {

            @Override
            public void onChangeMode(boolean isBatchMode) {
                // Fired by the adapter's onModeChanged, which batchOperate and unBactch both call.
                // Batch mode shows the sub bar and blocks pull-to-refresh, the book picker and the
                // title.
                mSubBar.setVisibility(isBatchMode ? View.VISIBLE : View.GONE);
                // Leaving batch mode still keeps refresh off when the head-left config uses act 1,
                // because allowRefreshOnConfig is false then.
                mListView.setRefreshable(!isBatchMode && allowRefreshOnConfig());
                if (mIsShowBackIcon) {
                    getHJActionBar().getBack().setVisibility(isBatchMode ? View.INVISIBLE : View.VISIBLE);
                }
                mActionbarTitleTextview.setClickable(!isBatchMode);
                mSelectView.setClickable(!isBatchMode);
                refreshBottomView();
                // In batch mode the menu and filter icons give way to the action text set in
                // initActionBar, and the title arrow is hidden. Leaving batch mode puts back the
                // arrow remembered in mManageArrorDrawable.
                if (isBatchMode) {
                    getHJActionBar().getActionIcon().setVisibility(View.GONE);
                    mActionbarFilterIcon.setVisibility(View.GONE);
                    getHJActionBar().getActionTxt().setVisibility(View.VISIBLE);
                    setTitleArrorInvisible();
                } else {
                    getHJActionBar().getActionIcon().setVisibility(View.VISIBLE);
                    mActionbarFilterIcon.setVisibility(View.VISIBLE);
                    // actionbar 编辑模式取消按钮
                    getHJActionBar().getActionTxt().setVisibility(View.GONE);
                    setTitleArrorVisible();
                }
            }
        });
        mHeadObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Runs on every adapter notify, including the empty notify changedWordListUI sends
                // before refilling, so the host first sees a count of 0 and then the new total.
                mWordCount.setText("" + mRawWordAdapter.getCount());

                if (sIDataSetChanged != null) {
                    sIDataSetChanged.dataSetChanged(mRawWordAdapter.getCount(), getDataProxy());
                }
            }
        };
        mRawWordAdapter.registerDataSetObserver(mHeadObserver);

        // 构建ListView
        mListView.setLoadmoreable(false);
        // Only pull-from-start is wired; the end callback is left empty because load-more is
        // turned off above.
        mListView.setQuickReturnViewMode(DisableSwipeRefreshLayout.QuickReturnViewMode.HIDE);
        mListView.setOnRefreshListener(new SwipeRefreshAdapterViewBase.OnRefreshListener2() {

            @Override
            public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {

                syncWordDataOrLoad(mISyncWordCallback);
            }

            @Override
            public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {

            }
        });

        // Sets the bottom buttons to their disabled look, since nothing is checked yet.
        refreshBottomView();

        onApplyTheme();
        // showGideView only registers a pre-draw check; the guide appears later, once the adapter
        // has words.
        showGideView();
    }

    private void checkNullAndShowView() {
        // With words present, the more menu is enabled only for a real book; for the remembered
        // list it stays disabled.
        if (mRawWords != null && mRawWords.size() > 0) {
            mWordBookNullView.setVisibility(View.GONE);
            mTotalNum.setVisibility(View.VISIBLE);
            // 背过的单词列表时，更多菜单置灰
            getHJActionBar().getActionIcon().setEnabled((getOperationBookId() != REMEMBERED_BOOKID ? true : false));
        } else {
            mTotalNum.setVisibility(View.GONE);
            // 是否因为设置了筛选过滤导致的没有数据信息
            if (getLanguages() != null && getLanguages().size() > 0) {
                setFilterIconStatus(FilterIconState.ACTIVITE);
                mBookNullTextImageView.setVisibility(View.GONE);
                mBookNullTextTextView.setVisibility(View.VISIBLE);
                mBookNullTextTextView.setText(mContext.getString(R.string.rwb_empty_text_tips));

            } else {
                // For an empty remembered list and an empty book, the filter is disabled; the
                // remembered list gets its own text, while a book shows the image tip.
                if (REMEMBERED_BOOKID == getOperationBookId()) {
                    setFilterIconStatus(FilterIconState.DISABLE);
                    mBookNullTextImageView.setVisibility(View.GONE);
                    mBookNullTextTextView.setVisibility(View.VISIBLE);
                    mBookNullTextTextView.setText(mContext.getString(R.string.rwb_remembered_null_text));

                } else {
                    setFilterIconStatus(FilterIconState.DISABLE);
                    mBookNullTextImageView.setVisibility(View.VISIBLE);
                    mBookNullTextTextView.setVisibility(View.GONE);
                }
            }
            // Every empty case disables the more menu and makes the empty view clickable, and a
            // click on it triggers a sync or load unless the head-left config removed that
            // listener.
            getHJActionBar().getActionIcon().setEnabled(false);
            mWordBookNullView.setClickable(true);
            mWordBookNullView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Built on the first book load, because WordBookSelectPopupWindow needs mHJWordBooks and the
     * filter popup needs the resolved book id. Until this runs, loadWord, getCurrentLevels and
     * getCurrentLangs cannot be used.
     */
    private void initPopWindow() {

        mWordSelectPopwindow = new WordBookSelectPopupWindow(mContext, mHJWordBooks);
        mWordSelectPopwindow.setWordBookSelectWindowCallback(new WordBookSelectPopupWindow.WordBookSelectWindowCallback() {

            @Override
            public void doManageWordBook() {
                BIUtils.doBIAction(mContext, "wordlist_manage", null);
                startActivityForResult(new Intent(getActivity(), ManageRawWordActivity.class), MANAGE_REQUEST_CODE);

            }

            @Override
            public void selectBook(int position, long bookId, String rawWordBookName) {
                // Real books load in book mode with their own id; the remembered entry switches
                // the adapter to REMEMBER_WORD and uses the sentinel id.
                doSeleteBookAction(CurrentlistType.BOOK_WORD, bookId);
                BIUtils.doBIAction(mContext, "wordlist_change", null);
            }

            @Override
            public void showRemeberedWord() {
                doSeleteBookAction(CurrentlistType.REMEMBER_WORD, REMEMBERED_BOOKID);
                BIUtils.doBIAction(mContext, "wordlist_remembered", null);
            }
        });

        // The title arrow points up and the mask shows while the book picker is open, and both
        // revert when it is dismissed.
        mWordSelectPopwindow.setCallback(new IPopWindowCallback() {

            @Override
            public void onShowPopWindow() {
                setTitleArrorUp();
                mMaskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismissPopWindow() {
                setTitleArrorDown();
                mMaskView.setVisibility(View.GONE);
            }
        });

        mWordFilterPopWindow = new WordFilterPopWindow(mContext);
        mWordFilterPopWindow.setPopWindowCallback(new IPopWindowCallback() {

            @Override
            public void onShowPopWindow() {
                mMaskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismissPopWindow() {
                mMaskView.setVisibility(View.GONE);
            }
        });
        mWordFilterPopWindow.setWordFilterCallback(new WordFilterPopWindow.WordFilterCallback() {

            @Override
            public void confirm(List<HJRawWordLevel> levels, List<String> languages) {
                // One to three chosen levels are logged as a familiarity filter; an empty list or
                // a list of four is not.
                if (levels != null && levels.size() > 0 && levels.size() < 4) {
                    BIUtils.doBIAction(mContext, "wordlist_filter_familiarity", null);
                }

                if (languages != null && languages.size() > 0) {
                    BIUtils.doBIAction(mContext, "wordlist_filter_language", null);
                }
                BIUtils.doBIAction(mContext, "wordlist_filter_confirm", null);
                // The popup's chosen levels and languages are read back by getCurrentLevels and
                // getCurrentLangs inside loadWord.
                loadWord();
            }
        });

        mWordFilterPopWindow.setFilterStatusListener(new WordFilterPopWindow.IFilterStatusListener() {

            @Override
            public void filterPopStatusListener(long bookId, boolean isOpen) {
                // 此处不可去掉。防止之前popwindow的状态监听回调，导致筛选图片状态更改
                if (bookId != BookHistoryCacheUitls.getInstance().getBookId(mContext, mUserId)) {
                    return;
                }
                if (isOpen) {
                    setFilterIconStatus(FilterIconState.ACTIVITE);
                } else {
                    setFilterIconStatus(FilterIconState.DEFAULT);
                }
                // 判断是否有languages根据这个筛选条件。没有语言种类，全部不展示了
                List<String> langs = getLanguages();
                // No languages at all overrides the open or closed state and disables the icon,
                // since there is nothing to filter.
                if (langs == null || langs.size() == 0) {
                    setFilterIconStatus(FilterIconState.DISABLE);
                }

            }
        });
        // Writing the resolved id back means a stale saved id that is not among the books is
        // replaced by the default book's id in the cache.
        long currentbookId = getOperationBookId();
        BookHistoryCacheUitls.getInstance().addBookId(mContext, mUserId, currentbookId);
        mWordFilterPopWindow.init(getLanguages(), currentbookId);

        mMorePopWindow = new MorePopWindow(mContext, ParamsMonitor.getInstance().getMenuContents(), true);
        mMorePopWindow.setBatchOperateCallback(new MorePopWindow.BatchOperateCallback() {

            @Override
            public void batchOperate() {
                // Enters batch mode and tells the host; unBactch performs the reverse steps.
                mRawWordAdapter.setBactchMode(true);
                mRawWordAdapter.onModeChanged();

                BIUtils.doBIAction(mContext, "wordlist_batch", null);
                if (sIDataSetChanged != null) {
                    sIDataSetChanged.batchOperationToggle(true);
                }
            }
        });
        mMorePopWindow.setOnItemActionListener(new MorePopWindow.OnItemActionListener() {

            @Override
            public void onItemAction(int position, MorePopWindowContent content) {
                // Menu entries without a callback are ignored; the others receive the activity,
                // their tag and the shared DataProxy.
                if (content != null && content.getIBaseCallback() != null) {
                    content.getIBaseCallback().OnItemClick(getActivity(), content.getTag(), getDataProxy());

                }
            }
        });

    }

    private void doSeleteBookAction(CurrentlistType type, long bookId) {
        // The id is cached first because getLanguages, setActionBar and loadWord all resolve the
        // book through that cache.
        BookHistoryCacheUitls.getInstance().addBookId(mContext, mUserId, bookId);
        mRawWordAdapter.setCurrentListType(type);
        mRawWordAdapter.setOpenPosition(Integer.MIN_VALUE);
        mWordFilterPopWindow.init(getLanguages(), bookId);
        setActionBar();
        loadWord();
    }

    /**
     * Runs only for a successful load. An empty notify is sent before refilling, so the adapter
     * never shows a cleared list without being told.
     */
    private void changedWordListUI(List<DbWordModel> hjWords) {
        if (mRawWords == null) {
            mRawWords = new ArrayList<RawWord>();
        }
        if (mRawWords.size() > 0) {
            mRawWords.clear();
        }
        // Resets the adapter's open position before the new rows arrive.
        mRawWordAdapter.setOpenPosition(-1);
        mRawWordAdapter.notifyDataSetChanged();
        // For a null result, mRawWords stays cleared and checkNullAndShowView switches to the
        // empty view.
        if (hjWords != null) {
            for (DbWordModel word : hjWords) {
                RawWord rawword = new RawWord(word);
                mRawWords.add(rawword);
            }
            if (mRawWordAdapter != null) {
                mRawWordAdapter.swapData(mRawWords);
            } else {
                mRawWordAdapter = new RawWordAdapter(getActivity(), mUserId, mRawWords, mDSLV);
            }
            mRawWordAdapter.notifyDataSetChanged();
            // After a return from word detail, the saved first visible position is restored once
            // and the flag is cleared; any other load scrolls to the top.
            if (!mIsGotoDetail) {
                mDSLV.setSelection(0);
            } else {
                mDSLV.setSelection(BookHistoryCacheUitls.getInstance().getFirstVisiblePosition());
                mIsGotoDetail = false;
            }
        }
        checkNullAndShowView();
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // While batch mode is active, the action click only leaves batch mode; the more menu opens
        // only outside batch mode.
        if (!unBactch()) {
            int count = mRawWordAdapter.getCount();
            // Batch operations are offered only for a real book with at least one word; a book
            // with 0 words, or the remembered list, gives false.
            boolean isNotRemenberd = (REMEMBERED_BOOKID == getOperationBookId() ? false : true);
            mMorePopWindow.setBatchEnable(isNotRemenberd && count > 0);
            mMorePopWindow.toggle(getHJActionBar().getActionIcon());
            // Opening the menu once clears the stored red-point flag and switches to the plain
            // menu icon for this and later launches.
            if (RwbPreference.getInstance(mContext).getRedPointShowState()) {
                RwbPreference.getInstance(mContext).setRedPointShowState(false);
                setActionIcon(HJWordBookTheme.imgWordListActionBarMenu);
            }
        }
    }

    private void initActionBar() {
        if (this.getHJActionBar() == null) {
            return;
        }
        setBackButtonVisibility(false);
        getHJActionBar().getTitle().setVisibility(View.GONE);
        // The action text is the cancel label used in batch mode, so it starts hidden.
        setActionTxt(R.string.rwb_cancel, R.color.rwb_white);

        // actionbar 编辑模式取消按钮
        getHJActionBar().getActionTxt().setVisibility(View.GONE);
        setActionIcon(R.drawable.rwb_icon_menu_selector);

        // A custom view replaces the action bar title; its title text stays invisible until
        // setActionBar fills in a book name.
        mActionBarView = View.inflate(getActivity(), R.layout.rwb_actionbar_wordlist, null);
        mActionbarTitleTextview = (TextView) mActionBarView.findViewById(R.id.tv_actionbar_title);
        mActionbarTitleTextview.setVisibility(View.INVISIBLE);
        mActionbarFilterIcon = (ImageView) mActionBarView.findViewById(R.id.iv_filter);
        mActionbarFilterIcon.setImageResource(R.drawable.rwb_icon_filter);
        mActionbarFilterIcon.setOnClickListener(this);

        mSelectView = mActionBarView.findViewById(R.id.select_book);
        // Setting the down arrow and then hiding it leaves mManageArrorDrawable ready for
        // setTitleArrorVisible.
        setTitleArrorDown();
        setTitleArrorInvisible();

        mActionbarCheckAllTextView = (TextView) mActionBarView.findViewById(R.id.tv_actionbar_lift);
        mActionbarCheckAllTextView.setVisibility(View.GONE);
        getHJActionBar().getBack().setVisibility(mIsShowBackIcon ? View.VISIBLE : View.INVISIBLE);
        mActionbarCheckAllTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter's check-all flag decides the direction, and the label is set here
                // directly because checkAll and uncheckAll may not call checkedCount.
                if (mRawWordAdapter.isCheckAll()) {
                    mRawWordAdapter.uncheckAll();
                    mActionbarCheckAllTextView.setText(mContext.getString(R.string.rwb_check_all));
                    BIUtils.doBIAction(mContext, "wordlist_batch_cancelall", null);
                } else {
                    mRawWordAdapter.checkAll();
                    mActionbarCheckAllTextView.setText(mContext.getString(R.string.rwb_uncheck_all));
                    BIUtils.doBIAction(mContext, "wordlist_batch_all", null);
                }
                mRawWordAdapter.notifyDataSetChanged();

            }
        });

        setCustomActionBar(mActionBarView);
        mActionbarTitleTextview.setOnClickListener(this);
        mSelectView.setOnClickListener(this);
    }

    /**
     * 向下箭头
     */
    private void setTitleArrorDown() {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first.
        mManageArrorDrawable = mContext.getResources().getDrawable(HJWordBookTheme.imgWordListActionBarRightArrorDown);
        mManageArrorDrawable.setBounds(0, 0, mManageArrorDrawable.getMinimumWidth(),
                mManageArrorDrawable.getMinimumHeight());
        mActionbarTitleTextview.setCompoundDrawables(null, null, mManageArrorDrawable, null);
    }

    /**
     * 向上箭头
     */
    private void setTitleArrorUp() {
        mManageArrorDrawable = mContext.getResources().getDrawable(HJWordBookTheme.imgWordListActionBarRightArrorUp);
        mManageArrorDrawable.setBounds(0, 0, mManageArrorDrawable.getMinimumWidth(),
                mManageArrorDrawable.getMinimumHeight());
        mActionbarTitleTextview.setCompoundDrawables(null, null, mManageArrorDrawable, null);
    }

    /**
     * 隐藏箭头
     */
    private void setTitleArrorInvisible() {
        // Clears the drawable from the title only; mManageArrorDrawable keeps the arrow so it can
        // be shown again.
        mActionbarTitleTextview.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 显示当前箭头
     */
    private void setTitleArrorVisible() {
        // Does nothing until one of the arrow setters has run.
        if (mManageArrorDrawable != null) {
            mActionbarTitleTextview.setCompoundDrawables(null, null, mManageArrorDrawable, null);
        }
    }

    public void setFilterIconStatus(FilterIconState type) {
        // A null type leaves resId at the default icon and does not change whether the icon is
        // enabled.
        int resId = mActionBarFilterDefaultRes;
        if (type == FilterIconState.ACTIVITE) {
            resId = mActionBarFilterActRes;
            mActionbarFilterIcon.setEnabled(true);
        } else if (type == FilterIconState.DEFAULT) {
            resId = mActionBarFilterDefaultRes;
            mActionbarFilterIcon.setEnabled(true);
        } else if (type == FilterIconState.DISABLE) {
            resId = mActionBarFilterDisableRes;
            mActionbarFilterIcon.setEnabled(false);
        }
        mActionbarFilterIcon.setImageResource(resId);
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop back on the same position does nothing and sends nothing to the agent.
            if (from != to) {
                // Both words are read before remove and insert shift the positions; toitem is the
                // word that held the target slot before the move and serves as the anchor.
                RawWord item = (RawWord) mRawWordAdapter.getItem(from);
                RawWord toitem = (RawWord) mRawWordAdapter.getItem(to);
                mRawWordAdapter.remove(item, from);
                mRawWordAdapter.insert(item, to);
                // Dropping at position 0 moves the word to the top, and dropping at the adapter
                // count moves it to the bottom. Anything else, for example from 0 to 3, places it
                // relative to the former occupant of slot 3.
                if (to == 0) {
                    HJKitWordBookAgent.moveWordToTop(item.getHJWord(), mSortCallback);
                } else if (to == mRawWordAdapter.getCount()) {
                    HJKitWordBookAgent.moveWordToBottom(item.getHJWord(), mSortCallback);
                } else {
                    HJKitWordBookAgent.moveWord(item.getHJWord(), toitem.getHJWord(), mSortCallback);
                }
            }
        }
    };

    private DragSortController mController;

    // 排序后的回调
    private ISortCallback<DbWordModel> mSortCallback = new ISortCallback<DbWordModel>() {

        @Override
        public void sortCallback(DbWordModel word, boolean success) {

        }
    };

    /**
     * Drags can only start from the row view with id R.id.flip_front_drag; the remaining settings
     * come from the public fields above.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        int grippId = R.id.flip_front_drag;
        controller.setDragHandleId(grippId);
        controller.setRemoveEnabled(mRemoveEnabled);
        controller.setSortEnabled(mSortEnabled);
        controller.setDragInitMode(mDragStartMode);
        controller.setRemoveMode(mRemoveMode);
        return controller;
    }

    /** 批量模式下先退出批量模式，否则交给Activity处理返回 */
    public void onBackPressed() {

        // If batch mode was active, unBactch has already left it and the back press stops here.
        if (unBactch()) {

        } else {
            ((Activity) getActivity()).onBackPressed();
        }
    }

    /**
     * Returns true only when it actually left batch mode. The host is told first, then the mode
     * change reaches the adapter's callback, and the checks are cleared last.
     */
    private boolean unBactch() {
        if (mRawWordAdapter.isBactchMode()) {
            if (sIDataSetChanged != null) {
                sIDataSetChanged.batchOperationToggle(false);
            }
            mRawWordAdapter.setBactchMode(false);
            mRawWordAdapter.onModeChanged();
            mRawWordAdapter.uncheckAll();
            return true;
        }
        return false;
    }

    /**
     * 刷新批量管理底栏
     */
    private void refreshBottomView() {
        // Move and delete are enabled with at least one checked word; at 0 both show their
        // disabled icons and ignore clicks.
        if (mRawWordAdapter.getCheckCount() > 0) {

            mBatchMove.setImageResource(HJWordBookTheme.imgWordListMoveIcon);
            mBatchDelete.setImageResource(HJWordBookTheme.imgWordListDeleteIcon);
            mBatchMove.setClickable(true);
            mBatchDelete.setClickable(true);
        } else {
            mBatchMove.setImageResource(HJWordBookTheme.imgWordListMoveIconDisable);
            mBatchDelete.setImageResource(HJWordBookTheme.imgWordListDeleteIconDisable);
            mBatchMove.setClickable(false);
            mBatchDelete.setClickable(false);
        }
    }

    /**
     * Makes the next book-load callback also reload the word list.
     */
    public void setWordChanged() {
        mLoadBookAndWord = true;
    }

    // &&&&&&&&&&&&&&&&&&&&加载数据&&&&&&&&&&&&&&&&&&&&&

    private void loadWord() {
        // The book picker and menu stay disabled until mLoadWordListCallback and
        // checkNullAndShowView enable them again. The spinner set by callLoadingDialog is cleared
        // by dismissLoading there.
        setSelectBookEnable(false);
        getHJActionBar().getActionIcon().setEnabled(false);
        callLoadingDialog();
        loadBookWord(getOperationBookId(), getCurrentLevels(), getCurrentLangs());
    }

    private void loadBookWord(long bookId, List<HJRawWordLevel> rawwordLevel, List<String> filterLang) {
        BookHistoryCacheUitls.getInstance().addBookId(mContext, mUserId, bookId);
        // The remembered list is loaded for the whole user and filtered by language only; a real
        // book also takes the level filter.
        if (REMEMBERED_BOOKID == bookId) {
            HJKitWordBookAgent.loadRememberAllWordWithUserId(mUserId, getCurrentLangs(),
                    HJRawWordOrderBy.WORD_ORDER_BY_DEFAULT, mLoadWordListCallback);
        } else {
            HJKitWordBookAgent.loadAllWordWithBookId(bookId, mUserId, rawwordLevel, filterLang,
                    HJRawWordOrderBy.WORD_ORDER_BY_DEFAULT, mLoadWordListCallback);
        }
    }

    private long getOperationBookId() {
        // Resolves the cached id against mHJWordBooks. For example, with books [5 default, 7]: a
        // cached 7 gives 7, a cached 9 gives 5, and no match with no default gives 0. The sentinel
        // is returned without a lookup.
        long selectedBookId = BookHistoryCacheUitls.getInstance().getBookId(mContext, mUserId);
        if (selectedBookId == REMEMBERED_BOOKID) {
            return selectedBookId;
        }
        long bookId = 0;
       
        // The loop stops at the first match, so a default book after the match is not reached;
        // with no match, the last default book seen wins.
        for (DbBookModel book : mHJWordBooks) {
            if (book.getId() == selectedBookId) {
                bookId = book.getId();
                break;
            } else if (book.isDefault()) {
                bookId = book.getId();
            }
        }

        return bookId;
    }

    private void setActionBar() {
        long operationBookId = getOperationBookId();
        // The remembered list gets its fixed title; otherwise the name of the matching book is
        // used, and the title keeps its old text if none matches.
        if (operationBookId == REMEMBERED_BOOKID) {
            mActionbarTitleTextview.setText(mContext.getString(R.string.rwb_remembered_words));
        }
        for (DbBookModel book : mHJWordBooks) {
            if (book.getId() == operationBookId) {
                mActionbarTitleTextview.setText(book.getBookName());
                break;
            }
        }
        // The title first becomes visible here, after books are known.
        mActionbarTitleTextview.setVisibility(View.VISIBLE);
        setTitleArrorVisible();
    }

    // &&&&&&&&&&&&&&&&&&&&加载数据结束&&&&&&&&&&&&&&&&&&&&&

    private AdapterOperationListener mAdapterOperationListener;
    public ILoadBookCallback<List<DbBookModel>> mLoadBookCallback = new ILoadBookCallback<List<DbBookModel>>() {
        @Override
        public void loadBookCallback(List<DbBookModel> rawwordBooks) {
            // Book loads are asynchronous, so a callback after the fragment leaves its activity is
            // ignored.
            if (getActivity() == null) {
                return;
            }
            mHJWordBooks = rawwordBooks;
            setSelectBookEnable(true);
            // When the cached id no longer resolves to itself (for example, a deleted book falls
            // back to the default), words must be reloaded for the new book.
            if (BookHistoryCacheUitls.getInstance().getBookId(mContext, mUserId) != getOperationBookId()) {
                setWordChanged();
            }
            // initPopWindow has to run before loadWord below, because loadWord reads the filter
            // popup for levels and languages.
            if (!mIsInit) {
                initPopWindow();
                mIsInit = true;
            } else {
                long bId = getOperationBookId();
                
                mWordFilterPopWindow.init(getLanguages(), bId);
                mWordSelectPopwindow.swapData(mHJWordBooks);
            }

            // When no word reload is pending, the spinner started by a sync or pull is stopped
            // here instead of in the word callback.
            if (mLoadBookAndWord) {
                mLoadBookAndWord = false;
                loadWord();
            } else {
                dismissLoading();
            }
            setActionBar();

        }
    };
    /**
     * Used only for taps on the title or book selector: the books are fetched again, then the
     * picker opens with the fresh list.
     */
    private ILoadBookCallback<List<DbBookModel>> mUpdateBooksCallback = new ILoadBookCallback<List<DbBookModel>>() {
        @Override
        public void loadBookCallback(List<DbBookModel> rawwordBooks) {

            if (getActivity() == null) {
                return;
            }

            mHJWordBooks = rawwordBooks;
            setSelectBookEnable(true);

            // 点击选择单词本按钮弹出列表
            mWordSelectPopwindow.swapData(mHJWordBooks);
            mWordSelectPopwindow.toggle(mActionBarView);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the manage screen reloads the books; words are reloaded only if the
        // resolved book changes.
        if (requestCode == MANAGE_REQUEST_CODE) {
            loadBook(false, null);
        }
        // A move needs RESULT_OK and a positive book id; the -1 default for a missing extra skips
        // the move.
        if (requestCode == MOVE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            long toBookId = data.getLongExtra(MOVE_TO_BOOK_ID_KEY, -1);
            if (toBookId > 0) {
                moveToBook(toBookId);
            }
        }
    }

    private void moveToBook(long toBookId) {
        IMoveWordCallback callback = new IMoveWordCallback<List<DbWordModel>>() {
            @Override
            public void onMoveWordCallback(long fromId, long toId, int code) {
                // Batch mode is left before either outcome is handled. A success reloads books and
                // words and starts a silent sync; a failure reloads books only. Both show a tip
                // for the code.
                unBactch();
                if (code == 0) {
                    loadBook(true, null);
                    syncWordDataOrLoad(null);
                    RwbToastUtils.showTips(mContext, code);
                } else {
                    loadBook(false, null);
                    RwbToastUtils.showTips(mContext, code);
                }
            }
        };
        // Nothing is sent when no word is checked; the source book is the cached id, not the
        // resolved one.
        List<DbWordModel> checkedWords = mRawWordAdapter.getCheckedHJWords();
        if (checkedWords != null && checkedWords.size() > 0) {
            HJKitWordBookAgent.moveWord2TheOtherBook(checkedWords, toBookId,
                    BookHistoryCacheUitls.getInstance().getBookId(mContext, mUserId), mUserId, callback);
        }
    }

    public class AdapterOperationListener implements RawWordAdapter.OnAdapterOperationListener {

        @Override
        public void searchForResultCallback(int position) {
            // Does nothing unless the host has registered a click handler in ParamsMonitor.
            ICallClickReact clickReact = ParamsMonitor.getInstance().getCallClickReact();
            if (clickReact != null) {
                // The flag and the saved scroll position let the next changedWordListUI return to
                // the same place.
                mIsGotoDetail = true;
                BookHistoryCacheUitls.getInstance().setFirstVisiblePosition(mDSLV.getFirstVisiblePosition());
                List<DbWordModel> words = new ArrayList<DbWordModel>();

                for (RawWord rword : mRawWords) {
                    words.add(rword.getHJWord());
                }

                clickReact.searchDetailTrans(getActivity(), position, getDataProxy());
                BIUtils.doBIAction(mContext, "wordlist_review", null);
            }
        }

        @Override
        public void openItemCallback(final int position, final int height) {
            // 展开的是最后一个可见条目时，延迟滚动使其完整显示
            Handler handler = new Handler();
            // The 100 ms delay lets the opened row be laid out first. If it sits just before the
            // last visible position (for example position 7 when 8 is last visible), the list
            // scrolls by the row's height over 500 ms.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (position == mDSLV.getLastVisiblePosition() - 1) {
                        mDSLV.smoothScrollBy(height, 500);
                    }
                }
            }, 100);

        }
    };

    // &&&&&&&&&&&&&&&&&&&&dialog相关&&&&&&&&&&&&&&&&&&&&&&&

    private void callDeleteWordDialog(int delCount) {
        // The dialog title is built from the count of checked words at the time the dialog opens.
        String deleteTip = String.format(mContext.getString(R.string.rwb_dialog_delete_title_format), delCount);
        IDeleteWordCallback callback = new IDeleteWordCallback<List<DbWordModel>>() {
            @Override
            public void onDeleteWordCallback(List<DbWordModel> hjWordRaws, int code) {
                // On success, the number of words actually deleted goes into the tip, a silent
                // sync follows, batch mode is left and the list reloads; on failure, only a tip
                // for the code is shown.
                if (code == 0) {
                    if (hjWordRaws != null) {
                        String deleteFormat = String.format(mContext.getString(R.string.rwb_delete_word_success),
                                hjWordRaws.size());
                        RwbToastUtils.RwbToast(mContext, deleteFormat);
                        syncWordDataOrLoad(null);
                    }
                    unBactch();
                    loadWord();
                    
                } else {
                    RwbToastUtils.showTips(mContext, code);
                }
            }
        };
        DialogManager.getInstance().showDeleteWordDialog(mContext, deleteTip, new IDeleteDialogCallback() {

            @Override
            public void doDelete(boolean isDeleted) {
                if (isDeleted) {
                    BIUtils.doBIAction(mContext, "wordlist_batch_delete_confirm", null);
                    // The checked words are read again when the user confirms, not when the dialog
                    // was opened.
                    HJKitWordBookAgent.deleteWordList(mRawWordAdapter.getCheckedHJWords(), mUserId, callback);
                }
            }

        });
    }

    /**
     * The refresh spinner of mListView serves as the loading indicator; both helpers do nothing
     * before initView has set mListView.
     */
    private void callLoadingDialog() {
        if (mListView != null) {
            mListView.setRefreshing(true);
        }
    }

    private void dismissLoading() {
        if (mListView != null) {
            mListView.setRefreshing(false);
        }
    }

    // &&&&&&&&&&&&&&&&&&&dialog相关结束&&&&&&&&&&&&&&&&&&&&&&&

    // 与服务端同步单词
    private void syncWordData(ISyncWordCallback callback) {
        // With no user id (-1), nothing is synced and the callback is never called.
        if (mUserId == -1) {
            return;
        }
        // A null callback means a background sync with no UI change; with a callback, the picker,
        // filter and menu are disabled until the reload chain ends.
        if (callback != null) {
            setSelectBookEnable(false);
            mActionbarFilterIcon.setEnabled(false);
            getHJActionBar().getActionIcon().setEnabled(false);
            // Posting to the list defers the spinner until the view's message queue runs it.
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    callLoadingDialog();
                }
            });
        }

        // The sync uses the token held by ParamsMonitor; the callback's result is what starts the
        // book reload.
        HJKitWordBookAgent.startSyncWordWithUserId(mContext, mUserId, ParamsMonitor.getInstance().getToken(), callback);
    }

    private ISyncWordCallback mISyncWordCallback = new ISyncWordCallback() {

        @Override
        public void syncWordCallback(int code) {
            // Codes 0, -797, -796 and -795 each select their own message string. Any other code
            // shows the last sync time stored by the agent, or a generic failure when there is
            // none.
            if (code == 0) {
                RwbToastUtils.RwbToast(mContext, mContext.getString(R.string.rwb_sync_word_success));
            } else if (code == -797) {
                RwbToastUtils.RwbToast(mContext, mContext.getString(R.string.rwb_sync_word_net_erro));
            } else if (code == -796) {
                RwbToastUtils.RwbToast(mContext, mContext.getString(R.string.rwb_sync_word_failed_timeout));
            } else if (code == -795) {
                RwbToastUtils.RwbToast(mContext,
                        mContext.getString(R.string.rwb_sync_word_failed_other_syncing));
            } else {
                String preTime = HJKitWordBookAgent.getSyncLastTime(mUserId);
                if (preTime != null) {
                    RwbToastUtils.RwbToast(mContext, mContext.getString(R.string.rwb_sync_word_failed_show_last_time)
                            + preTime);
                } else {
                    RwbToastUtils.RwbToast(mContext, mContext.getString(R.string.rwb_sync_word_failed));
                }
            }

            // Whatever the outcome, books and words are reloaded, and that chain ends the spinner
            // and re-enables the controls.
            loadBook(true, null);
        }
    };

    /**
     * A null callback means mLoadBookCallback, the full path that may load words;
     * isNeedReloadSource forces that word reload.
     */
    private void loadBook(boolean isNeedReloadSource, ILoadBookCallback<List<DbBookModel>> bookCallback) {
        if (isNeedReloadSource) {
            setWordChanged();
        }
        setSelectBookEnable(false);
        HJKitWordBookAgent.getWordBook(mUserId, bookCallback == null ? mLoadBookCallback : bookCallback);
    }

    @Override
    public void onClick(View view) {

        // Move opens the target-book picker and passes the resolved current book id; the result
        // comes back in onActivityResult. Delete asks first, and the empty view retries the sync
        // or load.
        if (view.getId() == R.id.batch_move_to_book) {
            BIUtils.doBIAction(mContext, "wordlist_batch_move", null);

            Intent intent = new Intent(getActivity(), MoveToBookActivity.class);
            intent.putExtra("word_current_book", getOperationBookId());
            startActivityForResult(intent, MOVE_REQUEST_CODE);
            refreshBottomView();
        } else if (view.getId() == R.id.batch_delete) {
            BIUtils.doBIAction(mContext, "wordlist_batch_delete", null);
            callDeleteWordDialog(mRawWordAdapter.getCheckCount());
            refreshBottomView();
        } else if (view.getId() == R.id.word_book_null) {
            syncWordDataOrLoad(mISyncWordCallback);
        } else if (view.getId() == R.id.select_book || view.getId() == R.id.tv_actionbar_title) {
            // 再次loadbook
            loadBook(false, mUpdateBooksCallback);

        } else if (view.getId() == R.id.iv_filter) {
            // The filter is re-initialised with the current book's languages before opening; for
            // the remembered list, toggle is given false.
            mWordFilterPopWindow.init(getLanguages(), BookHistoryCacheUitls.getInstance().getBookId(mContext, mUserId));
            mWordFilterPopWindow.toggle(mActionBarView, (REMEMBERED_BOOKID != getOperationBookId() ? true : false));
            BIUtils.doBIAction(mContext, "wordlist_filter", null);
        }

    }

    private void setSelectBookEnable(boolean iSenable) {
        // The title and the selector area are enabled together, since both open the book picker.
        mSelectView.setClickable(iSenable);
        mActionbarTitleTextview.setClickable(iSenable);
    }

    private List<HJRawWordLevel> getCurrentLevels() {
        List<HJRawWordLevel> levels = mWordFilterPopWindow.getFilterLevel();

        // An empty or missing selection means all four levels, the same list getDefaultLevels
        // builds.
        return levels == null || levels.size() == 0 ? getDefaultLevels() : levels;
    }

    /**
     * A new list each call, so callers may change it without affecting later calls.
     */
    private List<HJRawWordLevel> getDefaultLevels() {
        List<HJRawWordLevel> levels = new ArrayList<HJRawWordLevel>();
        levels.add(HJRawWordLevel.STRANGENESS);
        levels.add(HJRawWordLevel.MDEFAULT);
        levels.add(HJRawWordLevel.KNOW);
        levels.add(HJRawWordLevel.SKILL);
        return levels;
    }

    private List<String> getCurrentLangs() {

        List<String> langs = mWordFilterPopWindow.getFilterLanguages();
        // An empty selection is passed on as null instead of as an empty list.
        return (langs == null || langs.size() == 0) ? null : langs;
    }

    private List<String> getLanguages() {
        List<String> langs = new ArrayList<String>();
        // Languages come from the whole remembered list, or from the resolved book across all four
        // levels, whatever filter is selected.
        if (REMEMBERED_BOOKID == getOperationBookId()) {
            langs = HJKitWordBookAgent.getWordLangTypeByRemember(mUserId);
        } else {
            langs = HJKitWordBookAgent.getWordLangTypeByBook(mUserId, getOperationBookId(), getDefaultLevels());
        }

        return langs;
    }

    private DataProxy mDataProxy;

    /**
     * 单例
     */
    private synchronized DataProxy getDataProxy() {
        // Lazily created once per fragment; the host receives this same instance from the data-set
        // observer and menu callbacks.
        if (mDataProxy == null) {
            mDataProxy = new DataProxy();
        }

        return mDataProxy;
    }

    /**
     * Only effective if called before onCreateView, where initActionBar reads it.
     */
    public void setIsShowBackIcon(boolean isShowBackIcon) {
        mIsShowBackIcon = isShowBackIcon;
    }

    /**
     * Reads mRawWords at call time, so results always follow the current list instead of a copy
     * taken earlier.
     */
    public class DataProxy implements IDataProxy<DbWordModel> {

        @Override
        public DbWordModel getItem(int position) {
            // Positions index mRawWords directly; an out-of-range position makes ArrayList.get
            // throw IndexOutOfBoundsException.
            return mRawWords.get(position).getHJWord();
        }

        @Override
        public List<DbWordModel> getTargetData() {
            // Each call builds a new list of the underlying word models.
            List<DbWordModel> words = new ArrayList<DbWordModel>();
            for (RawWord rword : mRawWords) {
                words.add(rword.getHJWord());
            }
            return words;
        }

        @Override
        public long getOriginBookId() {
            // The resolved id, which is the sentinel when the remembered list is shown.
            return getOperationBookId();
        }

        public List<HJRawWordLevel> getCurrentLevels() {
            return RawWordFragment.this.getCurrentLevels();
        }

        @Override
        public List<String> getCurrentLangs() {
            return RawWordFragment.this.getCurrentLangs();
        }

    }

    public interface IDataSetChanged {

        /**
         * Called from mHeadObserver on every adapter change, with the row count and the shared
         * DataProxy.
         */
        void dataSetChanged(int showWordCount, IDataProxy<DbWordModel> datas);

        /**
         * Called with true when the more menu enters batch mode and with false from unBactch.
         */
        void batchOperationToggle(boolean batchable);

    }

    public enum FilterIconState {
        /**
         * Chooses which cached theme icon setFilterIconStatus shows; DISABLE also makes the icon
         * unclickable.
         */
        DEFAULT, ACTIVITE, DISABLE
    }

    public enum CurrentlistType {
        /**
         * Passed to the adapter so it knows whether it shows a book or the remembered list.
         */
        BOOK_WORD, REMEMBER_WORD
    }

    private void setHeadLeftOnConfig() {
        // Applies only when a head-left builder is configured and its resource id is positive;
        // otherwise the default back button set in initActionBar stays.
        if (UIConfig.sHeadLeftBuilder == null) {
            return;
        }
        int imgRes = UIConfig.sHeadLeftBuilder.getResouesId();
        final UIConfig.HeadLeftBuilder.ClickCallback cb = UIConfig.sHeadLeftBuilder.getClickCallback();
        final int act = UIConfig.sHeadLeftBuilder.act;

        if (imgRes <= 0) {
            return;
        }
        // Config changes are made before the button is wired, so act 1 has already turned off
        // pull-to-refresh and the empty-view click.
        uiChangeIfConfigHasType(act);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a callback, the default action runs; the callback can turn it off and is
                // always told after the click.
                boolean doDefault = (null != cb ? cb.isDoDefaultAct() : true);

                if (doDefault) {
                    doActIfConfigHasType(act);
                }

                if (null != cb) {
                    cb.defaultActAfter(v);
                }
            }
        };

        ImageView back = getHJActionBar().getBack();
        back.setImageResource(imgRes);
        // The background is cleared so only the configured image shows, and the button is made
        // visible even if mIsShowBackIcon hid it.
        back.setBackgroundDrawable(null);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);

    }

    private boolean allowRefreshOnConfig() {
        // Only act 1 turns pull-to-refresh off; with no builder configured, refresh is allowed.
        return UIConfig.sHeadLeftBuilder == null || UIConfig.sHeadLeftBuilder.act != 1;
    }

    private void uiChangeIfConfigHasType(int act) {
        mListView.setRefreshable(allowRefreshOnConfig());
        switch (act) {
        case 1:
            // For act 1, the button replaces pull-to-refresh and the empty-view tap as the way to
            // sync.
            mListView.setOnRefreshListener((SwipeRefreshAdapterViewBase.OnRefreshListener2) null);
            mWordBookNullView.setOnClickListener(null);
            break;
        default:
            break;
        }
    }

    private void doActIfConfigHasType(int act) {
        switch (act) {
        case 1:
            // For act 1, the spinner is shown and a sync or load starts, while pulling stays
            // disabled.
            mListView.setRefreshing(true);
            syncWordDataOrLoad(mISyncWordCallback);
            mListView.setRefreshable(false);
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // 退出时同步
        syncWordDataOrLoad(null);
        // A background sync runs before the observer is removed, and it has no callback, so
        // nothing touches the views afterwards.
        HJRawWordsObserval.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void syncWordDataOrLoad(ISyncWordCallback callback) {

        // A null callback syncs only when ParamsMonitor allows syncing and never loads. With a
        // callback and no user id, or with sync turned off, the books and words are loaded from
        // the agent instead.
        if (callback == null) {
            if (ParamsMonitor.getInstance().isSync()) {
                syncWordData(null);
            }
        } else {
            if (mUserId == -1) {
                loadBook(true, null);
            } else {
                if (ParamsMonitor.getInstance().isSync()) {
                    syncWordData(callback);
                } else {
                    loadBook(true, null);
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the onFragmentResume call so ParamsMonitor sees both lifecycle edges.
        ParamsMonitor.getInstance().onFragmentPause(mContext);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Only sets the flag; the reload waits for onResume, so changes reported while the
        // fragment is paused are handled on its return.
        mIsNeedRefresh = true;
    }
}
