/*
 * Shows the signed-in user's word books in a three-column grid, together with a review counter and
 * title-bar buttons for sync, manage and clock-in. After the view is built, syncWordDataOrLoad
 * either starts a server sync or calls loadBook directly; the sync path ends in
 * mISyncWordCallback, which shows a toast and then calls loadBook. loadBook fetches the books,
 * moves default books to the front on a pool thread, and binds them to the adapter on the main
 * thread. It then notifies the static OnBookLoadListeners, re-enables the title icons and calls
 * refreshReviewInfo, which counts review words in the background and animates the counter. The
 * isSyncing flag blocks overlapping syncs and refreshes. The isNeedRefresh flag is set by
 * database-change and review-start events and is consumed by checkAndRefreshData on resume or when
 * the fragment is shown again.
 */
package com.quavivik.dict.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.wordbook.callback.ActionCallback;

import com.quavivik.account.AccountManager;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.review.ReviewChangedObservable;
import com.quavivik.dict.framework.review.ReviewDataAgent;
import com.quavivik.dict.helper.WeChatNotificationHelper;
import com.quavivik.dict.ui.activity.ClockInActivity;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.activity.ManageBookActivity;
import com.quavivik.dict.ui.activity.RecommendWordAddActivity;
import com.quavivik.dict.ui.activity.ReviewIntroActivity;
import com.quavivik.dict.ui.activity.WordReviewActivity;
import com.quavivik.dict.ui.adapter.WordBookAdapter;
import com.quavivik.dict.ui.dialog.WordBookDialog;
import com.quavivik.dict.ui.dialog.AlertDialogBuilder;
import com.quavivik.dict.ui.dialog.ReviewPopupDialog;
import com.quavivik.dict.ui.widget.CounterLayout;
import com.quavivik.dict.ui.widget.RippleBackground;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.ToastUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddBookCallback;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.db.DBSetChangedObservable;
import com.quavivik.wordbook.db.table.RawBookTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 单词本页面Fragment
 */
public class WordBookFragment extends Fragment implements DBSetChangedObservable.IDBSetChangedListener, View.OnClickListener, ReviewChangedObservable.ReviewDBChangedObserver, ReviewDataAgent.ClockInSyncListener {
    private final static String TAG = "WordBookFragment";


    /**
     * Number of grid columns; TopBottomItemDecoration also uses it to find the first and last
     * rows.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * 标识Activity是否Recreate()
     */
    public static boolean sIsRecreating = false;

    /**
     * 代表确实显示过气泡
     */
    public static boolean sHasShowAddHint = false;

    /**
     * Activity上下文
     */
    private Activity mContext;

    /**
     * 所有单词本
     */
    private List<RawBookTable.DbBookModel> mHJWordBooks;

    /**
     * 登录管理
     */
    private final AccountManager accountManager = AccountManager.getInstance();

    /**
     * 同步数据状态位
     */
    private boolean isSyncing = false;

    /**
     * 需要重新读取数据
     */
    private boolean isNeedRefresh = false;

    /**
     * 计数动画是否结束
     */
    private boolean isCountOver = true;

    /**
     * 待复习单词数目
     */
    private int mNeedReview;

    /**
     * 是否被 pause
     */
    private boolean isPaused;

    /**
     * Shared by all instances; duplicates are rejected on add, and the list is cleared in
     * onDestroy unless sIsRecreating is set.
     */
    private static List<OnBookLoadListener> sOnBookLoadListeners = new ArrayList<>();

    /**
     * 回调事件
     */
    public interface OnBookLoadListener {
        /**
         * 当单词本加载后
         */
        void onBookLoad();
    }

    /**
     * 注册 OnWordBookLoad 回调
     * @param listener listener
     */
    public static void addOnWordBookLoadListener(OnBookLoadListener listener) {
        // The contains check keeps a listener from being registered twice, so it is notified only
        // once per load.
        if (!sOnBookLoadListeners.contains(listener)) {
            sOnBookLoadListeners.add(listener);
        }
    }

    /**
     * 移除 OnWordBookLoad 回调
     * @param listener listener
     */
    public static void removeOnWordBookLoadListener(OnBookLoadListener listener) {
        sOnBookLoadListeners.remove(listener);
    }

    /**
     * 单词本全局View
     */
    private View mContentView;

    /**
     * 标题栏同步图标
     */
    private ImageView mSync;

    /**
     * 标题栏管理图标
     */
    private ImageView mManage;

    /**
     * 标题栏打卡图标
     */
    private ImageView mClockIn;

    /**
     * 待复习单词数
     */
    private TextView mReviewInfo;

    /**
     * 开始复习按钮
     */
    private TextView mStartReview;

    /**
     * 需要复习的动画计数
     */
    private CounterLayout mCounterLayout;

    /**
     * 刷新Layout
     */
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * 数据列表
     */
    private RecyclerView mRecyclerView;

    /**
     * 数据适配器
     */
    private WordBookAdapter mWordBookAdapter;

    /**
     * Preference key in "statistics_config"; it defaults to true, so the one-time anonymous prompt
     * check in onResume runs on the first resume only.
     */
    private static final String BUNDLE_FIRST_SHOW = "SYNC_RAWWORD_FIRST_SHOW";


    /**
     * 点击开启复习提示栏
     */
    private FrameLayout mTipLogin;

    /**
     * 提示栏水波纹动画
     */
    private RippleBackground mRipple;

    /**
     * 实例化WordBookFragment
     * @return WordBookFragment实例
     */
    public static WordBookFragment newInstance() {
        return new WordBookFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, otherwise this cast throws ClassCastException; mContext is
        // later used for overridePendingTransition and dialogs.
        mContext = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations are paired with the unregistrations in onDestroy, so they cover the
        // fragment's whole lifetime and not just its view.
        DBSetChangedObservable.instance().register(this);
        ReviewChangedObservable.getInstance().addObserver(this);
        ReviewDataAgent.addClockInListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.rwb_fragment_word_book, container, false);
        // initView must run first, because syncWordDataOrLoad touches mStartReview, mSync,
        // mClockIn, mManage and mRecyclerView.
        initView();
        syncWordDataOrLoad(mISyncWordCallback);

        // Cleared once the view exists, so a later onDestroy is treated as final unless the flag
        // is set again before then.
        sIsRecreating = false;

        return mContentView;
    }

    @Override
    public void onDestroy() {
        // With a null callback, a logged-in non-guest gets a sync without disabling controls or a
        // loading indicator; the shared listener list is dropped only when this is not a recreate.
        if (!sIsRecreating) {
            syncWordDataOrLoad(null);
            sOnBookLoadListeners.clear();
        }
        DBSetChangedObservable.instance().unregister(this);
        ReviewChangedObservable.getInstance().removeObserver(this);
        ReviewDataAgent.removeClockInListener(this);
        WeChatNotificationHelper.INSTANCE.unregisterResultReceiver(getContext());
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // While the counter animation has not reported onCountDown, its pending value is
            // committed so the counter does not stay mid-count while hidden.
            if (!isCountOver) {
                mCounterLayout.commitPendingValue();
            }
        } else {
            // Becoming visible reloads the books if isNeedRefresh was set, and always recomputes
            // review counts unless a sync is running.
            checkAndRefreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by reviewDBChanged to skip recounting while paused; onResume recomputes through
        // checkAndRefreshData anyway.
        isPaused = true;
        if (!isCountOver) {
            mCounterLayout.commitPendingValue();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        checkAndRefreshData();
        // The flag is read with default true and immediately written false, so this block runs at
        // most once per preference store, whatever the outcome below.
        final boolean showStartTip = PreferenceHelper2.getBooleanWithDefault(getActivity(),
                "statistics_config", BUNDLE_FIRST_SHOW, true);
        if (showStartTip) {
            PreferenceHelper2.putBoolean(getActivity(),
                    "statistics_config", BUNDLE_FIRST_SHOW, false);
            // Only anonymous users are checked: if their local books hold any words, they are
            // asked to log in and sync.
            if (!accountManager.isLogin()) {
                HJKitWordBookAgent.getWordBook(accountManager.getUserId(), new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {
                    @Override
                    public void loadBookCallback(List<RawBookTable.DbBookModel> dbBookModels) {
                        if (dbBookModels != null && !dbBookModels.isEmpty()) {
                            int count = 0;
                            for (RawBookTable.DbBookModel dbBookModel : dbBookModels) {
                                count += dbBookModel.getWordCount();
                            }
                            // Word counts are summed over all books; for example, books with 3 and
                            // 0 words give 3, which shows the dialog, while an all-empty or null
                            // list shows nothing.
                            if (count > 0) {
                                showRawWordSyncDialog(getActivity(), true);
                                BuriedPointReporter.reportEvent(getActivity(), BuriedPointType.WORDLIST_ANON_DISPOSABLE_POPUP, null);
                            }
                        }
                    }
                });
            }
        }

        WeChatNotificationHelper.INSTANCE.popNotificationSettingIfNeeded(getContext(), "wordbook");
    }

    /**
     * 初始化所有View
     */
    private void initView() {
        View titleLayout = mContentView.findViewById(R.id.word_book_title_layout);
        SystemUICompatKt.addStatusBarTopPadding(mContext, titleLayout);

        mSync = mContentView.findViewById(R.id.word_book_sync);
        mManage = mContentView.findViewById(R.id.word_book_manage);
        mClockIn = mContentView.findViewById(R.id.word_book_clockin);

        mReviewInfo = mContentView.findViewById(R.id.word_book_review_info);
        mStartReview = mContentView.findViewById(R.id.word_book_start_review);
        mCounterLayout = mContentView.findViewById(R.id.word_book_counter_layout);

        mRefreshLayout = mContentView.findViewById(R.id.word_book_srl);
        mRecyclerView = mContentView.findViewById(R.id.word_book_list);
        mTipLogin = mContentView.findViewById(R.id.word_book_review_tip);
        mRipple = mContentView.findViewById(R.id.word_book_tip_ripple);

        // Pull-to-refresh is turned off; the layout serves only as a spinner through setRefreshing
        // in callLoadingDialog and dismissLoading.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.rwb_blue);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, SPAN_COUNT);
        // The lookup dereferences mWordBookAdapter, which loadBook assigns before setAdapter, so
        // any layout pass with items finds it set.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mWordBookAdapter.getItemViewType(position);
                // 单词本与新建单词本各占一格，其余条目占满一行
                if (type == 0 || type == 1) {
                    return 1;
                } else {
                    return SPAN_COUNT;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        // The top gap goes above the first row and the bottom gap below the last row (see
        // TopBottomItemDecoration).
        int topSpace = DictAppUtils.dpToPx(mContext, 14.0F);
        int bottomSpace = DictAppUtils.dpToPx(mContext, 6.0F);
        TopBottomItemDecoration itemDecoration = new TopBottomItemDecoration(topSpace, bottomSpace);
        mRecyclerView.addItemDecoration(itemDecoration);

        mStartReview.getPaint().setFakeBoldText(true);

        mContentView.findViewById(R.id.word_book_review_intro).setOnClickListener(this);
        mSync.setOnClickListener(this);
        mManage.setOnClickListener(this);
        mClockIn.setOnClickListener(this);
        mStartReview.setOnClickListener(this);

        // Sets the icon and the tag string that onClick later sends as the clock-in event's
        // "state".
        checkClockIn();

        // isCountOver goes back to true only when the counter reports it finished;
        // refreshReviewInfo sets it to false each time it starts a count.
        mCounterLayout.setOnCountDownListener(new CounterLayout.OnCountDownListener() {
            @Override
            public void onCountDown() {
                isCountOver = true;
            }
        });
    }

    private void checkClockIn() {
        // When ReviewDataAgent.needsClockIn returns true, the finished icon and tag are shown;
        // otherwise the unfinished ones are.
        if (ReviewDataAgent.needsClockIn(accountManager.getUserId())) {
            mClockIn.setImageResource(R.drawable.icon_clockin_finished);
            mClockIn.setTag("已打卡");
        } else {
            mClockIn.setImageResource(R.drawable.icon_clockin_unfinished);
            mClockIn.setTag("未打卡");
        }
    }

    @Override
    public void onClockInSync(boolean itemFinished) {
        // The itemFinished argument is ignored; the icon is recomputed from ReviewDataAgent.
        checkClockIn();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while DictAppUtils.isThrottled(400) reports true, so a rapid double tap
        // does not open a screen or dialog twice.
        if (!DictAppUtils.isThrottled(400)) {
            switch (v.getId()) {
                case R.id.word_book_content_foot_add://添加生词本
                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_ADD, null);
                    callNewRWBDialog();
                    break;
                case R.id.word_book_sync://同步数据
                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_REFRESH, null);
                    // Only logged-in non-guest users can sync; everyone else sees the login
                    // dialog, with wordsDownloadPopup false so the refresh-login events are
                    // reported.
                    if (accountManager.isLogin() && !accountManager.getUserInfo().isGuest()) {
                        syncWordDataOrLoad(mISyncWordCallback);
                    } else {
                        showRawWordSyncDialog(getActivity(), false);
                    }
                    break;
                case R.id.word_book_review_intro: // 介绍
                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_RULESCHECK, null);
                    ReviewIntroActivity.start(mContext);
                    // Passing zero for both transitions opens the intro screen without an
                    // animation.
                    mContext.overridePendingTransition(0, 0);
                    break;
                case R.id.word_book_manage://管理
                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_MANAGE, null);
                    // This request code makes onActivityResult reload the books when the manage
                    // screen returns.
                    ManageBookActivity.startManageBook(getActivity(), MainActivity.REQUEST_CODE_WORDBOOK_FIRST);
                    break;

                case R.id.word_book_review_tip:
                    mRipple.stopRippleAnimation();
                    mTipLogin.setVisibility(View.GONE);
                    break;

                case R.id.word_book_start_review:
                    // && binds tighter than ||, so review starts right away for a logged-in
                    // non-guest or when ReviewPopupDialog.needAlertLogin() is false; otherwise the
                    // popup's left button starts it.
                    if (accountManager.isLogin() && !accountManager.getUserInfo().isGuest() || !ReviewPopupDialog.needAlertLogin()) {
                        onReviewStart();
                    } else {
                        ReviewPopupDialog.create(mContext, "main")
                                .setLeftButtonListener(new ReviewPopupDialog.LeftButtonListener() {
                                    @Override
                                    public void onLeftButtonClick() {
                                        onReviewStart();
                                    }
                                }).show();
                    }

                    break;

                case R.id.word_book_clockin:
                    // Only a logged-in user who has not yet clocked in needs the network; in that
                    // case, being offline shows a toast and returns before the event and the
                    // screen launch.
                    if (accountManager.isLogin()) {
                        if (!ReviewDataAgent.hasClockIn(accountManager.getUserId())) {
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                com.quavivik.common.util.ToastUtils.show(mContext, R.string.network_error_check);
                                return;
                            }
                        }
                    }
                    HashMap<String, String> event = new HashMap<>();
                    event.put("state", (String) mClockIn.getTag());
                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_MAIN_CLOCKIN, event);
                    ClockInActivity.start(mContext);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 开始复习
     */
    private void onReviewStart() {
        // Marks the books stale so that returning from the review screen reloads them through
        // checkAndRefreshData.
        isNeedRefresh = true;
        // mNeedReview comes from the last refreshReviewInfo; when no words are due, review starts
        // with mode 1 instead, and a different event is reported.
        if (mNeedReview > 0) {
            WordReviewActivity.startReview(mContext, 257);
            BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_MAIN_REVIEW, null);
        } else {
            WordReviewActivity.startReviewWithMode(mContext, 1, 257);
            BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_MAIN_RANDOMREVIEW, null);
        }
    }

    /**
     * 加载单词本列表数据
     */
    private void loadBook() {
        // Two independent tasks are started: one loads and binds the books, the other checks
        // whether the user has any words at all.
        final long userId = accountManager.getUserId();
        HJKitWordBookAgent.getWordBookAllWord(userId, new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {

            @Override
            public void loadBookCallback(List<RawBookTable.DbBookModel> dbBookModels) {
                // The callback's list becomes the shared model and is then sorted in place on a
                // pool thread before the adapter sees it.
                mHJWordBooks = dbBookModels;

                PoolTaskRunner.execute(new BackgroundTask<Object, Object>(null) {
                    @Override
                    protected Object onDoInBackground(Object o) {
                        // Default books compare as smaller and all other pairs as equal;
                        // Collections.sort is stable, so [A, D, B] with D as default becomes [D,
                        // A, B].
                        Collections.sort(mHJWordBooks, new Comparator<RawBookTable.DbBookModel>() {
                            @Override
                            public int compare(RawBookTable.DbBookModel a, RawBookTable.DbBookModel b) {
                                if (a.isDefault()) {
                                    return -1;
                                } else if (b.isDefault()) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        return null;
                    }

                    @Override
                    protected void onPostExecuteForeground(Object o) {
                        // The adapter and its listener are created on the first load only; later
                        // loads just pass the new list through setBooks.
                        if (null == mWordBookAdapter) {
                            mWordBookAdapter = new WordBookAdapter(mContext, mHJWordBooks);
                            mWordBookAdapter.setListener(new WordBookAdapter.WordBookListener() {
                                @Override
                                public void onCreateWorkBookClick() {
                                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_ADD, null);
                                    callNewRWBDialog();
                                }

                                @Override
                                public void onFooterClick() {
                                    final HashMap<String, String> map = new HashMap<>();
                                    // Logged-in non-guest users open the recommend screen, whose
                                    // result scrolls the grid to the top; others get the login
                                    // dialog. The event records which case happened as
                                    // "loginstate".
                                    if (accountManager.isLogin() && !accountManager.getUserInfo().isGuest()) {
                                        map.put("loginstate", "1");
                                        Intent intent = new Intent(getActivity(), RecommendWordAddActivity.class);
                                        startActivityForResult(intent, MainActivity.REQUEST_CODE_WORDBOOK_THIRD);
                                    } else {
                                        map.put("loginstate", "0");
                                        showRawWordSyncDialog(getActivity(), false);
                                    }
                                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_MAIN_DOWNLOADBOOK_ADD, map);
                                }
                            });
                            mRecyclerView.setAdapter(mWordBookAdapter);
                        } else {
                            mWordBookAdapter.setBooks(mHJWordBooks);
                        }

                        // Listeners are notified on the main thread after the adapter holds the
                        // new books.
                        for (OnBookLoadListener listener : sOnBookLoadListeners) {
                            listener.onBookLoad();
                        }

                        // 隐藏进度条
                        dismissLoading();
                        // Re-enables the icons that syncWordDataOrLoad disabled when a sync
                        // started with a callback.
                        mSync.setEnabled(true);
                        mManage.setEnabled(true);
                        mClockIn.setEnabled(true);
                        refreshReviewInfo();
                    }
                });
            }
        });

        // 登录后单词本中没有单词时，提示添加单词
        PoolTaskRunner.execute(new BackgroundTask<Long, Integer>(userId) {
            @Override
            protected Integer onDoInBackground(Long param) {
                // Counts the user's words across books, with both extra arguments null.
                return HJKitWordBookAgent.getWordCountByUserId(param, null, null);
            }

            @Override
            protected void onPostExecuteForeground(Integer result) {
                // The hint shows only for logged-in non-guest users with zero words, and at most
                // once per process because sHasShowAddHint is static.
                if (accountManager.isLogin() && !accountManager.getUserInfo().isGuest()) {
                    if (result == 0) {
                        if (!sHasShowAddHint) {
                            com.quavivik.common.util.ToastUtils.show(mContext, R.string.word_book_add_word_hint);
                            sHasShowAddHint = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds top spacing to first-row items and bottom spacing to last-row items, with no spacing
     * between inner rows.
     */
    private static class TopBottomItemDecoration extends RecyclerView.ItemDecoration {

        private int mTopSpace;
        private int mBottomSpace;

        TopBottomItemDecoration(int topSpace, int bottomSpace) {
            mTopSpace = topSpace;
            mBottomSpace = bottomSpace;
        }

        private boolean isLastRow(int position, int count) {
            // A partial last row holds count % SPAN_COUNT items, and a full one holds SPAN_COUNT;
            // for example, count 7 gives gap 1, so only position 6 is last, while count 6 gives
            // gap 3, so positions 3 to 5 are last.
            int mod = count % SPAN_COUNT;
            int gap = 0 == mod ? SPAN_COUNT : mod;
            return position >= count - gap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            // Because of else-if, when every item fits in one row (count of 3 or fewer), only the
            // top gap is applied.
            if (position < SPAN_COUNT) {
                outRect.top = mTopSpace;
            } else if (isLastRow(position, count)) {
                outRect.bottom = mBottomSpace;
            }

        }
    }

    private void refreshReviewInfo() {
        // This is also called from async callbacks, so it returns early once the fragment is
        // detached, before touching views or getString.
        if (!isAdded()) {
            return;
        }

        // Optimistic defaults are shown until the background counts arrive; the post-execute step
        // may disable the button again.
        mStartReview.setEnabled(true);
        mReviewInfo.setText(R.string.word_book_review_info);

        PoolTaskRunner.execute(new BackgroundTask<Object, Long>(null) {
            @Override
            protected Long onDoInBackground(Object o) {
                // Both counts are read off the main thread; mNeedReview is written here and read
                // in the foreground step and in onReviewStart.
                long localReviewWords = new ReviewWordHelper().getLocalReviewWordCount();
                mNeedReview = (int) new ReviewWordHelper().getNeedReviewWordCount();

                return localReviewWords;
            }

            @Override
            protected void onPostExecuteForeground(Long aLong) {
                if (!isAdded()) {
                    return;
                }
                LogUtils2.logError(TAG, "mNeedReview : " + mNeedReview);

                // With no local review words, the button is disabled; with words but none due, it
                // offers random review; otherwise it offers a normal review.
                if (0 < aLong) {
                    if (mNeedReview > 0) {
                        mStartReview.setText(R.string.word_book_start_review);
                    } else {
                        mStartReview.setText(R.string.word_book_random_review);
                    }
                } else {
                    mStartReview.setText(R.string.word_book_start_review);
                    mStartReview.setEnabled(false);
                }

                if (mNeedReview >= 0) {
                    LogUtils2.logWarn(TAG, "refreshReviewInfo: unreviewed Count -> " + mNeedReview);
                    // Marks the counter as animating until its OnCountDownListener fires, so pause
                    // or hide can commit the value.
                    isCountOver = false;
                    mCounterLayout.setCurrentValue(mNeedReview);
                    if (0 < aLong && mNeedReview > 0) {
                        // The number of days is the due count divided by 15, rounded up; for
                        // example, 31 due words give ceil(2.07) = 3.
                        int days = (int) Math.ceil(mNeedReview * 1.0f / 15);
                        String text = String.format(getString(R.string.word_book_to_be_reviewed), days);
                        mReviewInfo.setText(text);
                    }
                }

                // The clock-in icon is refreshed here too, because review activity can change the
                // agent's clock-in state.
                checkClockIn();
            }
        });
    }

    /**
     * 添加新单词本
     */
    public void callNewRWBDialog() {
        // The dialog's result goes to mAddBookDialogCallback, which creates the book and then
        // syncs or reloads.
        String hint = mContext.getString(R.string.rwb_add_new_raw_book);
        WordBookDialog.getInstance().showEditBookDialog(mContext, hint, null, mAddBookDialogCallback, WordBookDialog.EditDialogType.TYPE_ADD_BOOK_IN_WORDBOOK);
    }

    /**
     * 封装所有IDBSetChangedListener接口事件
     */
    @Override
    public void dbSetChanged() {
        // Only flags the change; the reload waits for the next checkAndRefreshData, on resume or
        // when the fragment is shown again.
        isNeedRefresh = true;
    }

    /**
     * onActivityForResult
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity ctx = getActivity();
        // Results that arrive after the host is gone or finishing are ignored, so views are not
        // touched.
        if (null == ctx || ctx.isFinishing()) {
            return;
        }

        if (requestCode == MainActivity.REQUEST_CODE_WORDBOOK_FIRST) {
            loadBook();
        } else if (requestCode == MainActivity.REQUEST_CODE_WORDBOOK_THIRD) {
            // After the recommend screen returns, the grid scrolls to the top 200 ms later.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            }, 200L);
        }
    }

    /**
     * 监听、处理添加单词本成功的回调事件
     */
    private IAddBookCallback mAddBookCallback = new IAddBookCallback() {
        @Override
        public void addBookCallback(RawBookTable.DbBookModel bookModel, int errorCode) {
            // Error code 0 means success: the book list is fetched again into mHJWordBooks, and
            // then syncWordDataOrLoad rebinds the grid, either directly or after the sync
            // callback.
            if (errorCode == 0) {
                BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_ADD_SUCCESS, null);
                HJKitWordBookAgent.getWordBookAllWord(accountManager.getUserId(), new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {
                    @Override
                    public void loadBookCallback(List<RawBookTable.DbBookModel> dbBookModels) {
                        if (dbBookModels != null) {
                            mHJWordBooks = dbBookModels;
                        }
                    }
                });
                syncWordDataOrLoad(mISyncWordCallback);
            } else {
                BuriedPointReporter.reportEvent(mContext, BuriedPointType.WORDLIST_ADD_FAIL, null);
                ToastUtils.showErrorCodeToast(mContext, errorCode);
            }
        }
    };

    /**
     * 添加新单词本
     * 回调监听事件
     */
    private ActionCallback mAddBookDialogCallback = new ActionCallback() {

        @Override
        public void doAction(boolean isCallback, String bookName) {
            if (isCallback) {
                // Names that are empty after trimming are rejected with a toast and no book is
                // created.
                if (!TextUtils.isEmpty(bookName.trim())) {
                    HJKitWordBookAgent.addWordBook(bookName, accountManager.getUserId(), mAddBookCallback);
                } else {
                    ToastUtils.showToastText(mContext, getString(R.string.rwb_toast_raw_book_can_not_null));
                }
            }
        }
    };

    /**
     * 隐藏加载进度条Dialog
     */
    private void dismissLoading() {
        // mRefreshLayout is null until initView runs, so these helpers are no-ops before the view
        // exists.
        if (null != mRefreshLayout) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示加载进度条Dialog
     */
    private void callLoadingDialog() {
        if (null != mRefreshLayout) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 同步生词结果
     * 回调监听事件
     */
    private ISyncWordCallback mISyncWordCallback = new ISyncWordCallback() {
        @Override
        public void syncWordCallback(int resultCode) {
            // Codes 0, -797, -796 and -795 each map to their own string; any other code shows the
            // last sync time when the agent has one, or a generic failure message.
            final long userId = accountManager.getUserId();
            if (resultCode == 0) {
                ToastUtils.showToast(mContext, R.string.rwb_sync_word_success);
            } else if (resultCode == -797) {
                ToastUtils.showToast(mContext, R.string.rwb_sync_word_net_erro);
            } else if (resultCode == -796) {
                ToastUtils.showToast(mContext, R.string.rwb_sync_word_failed_timeout);
            } else if (resultCode == -795) {
                ToastUtils.showToast(mContext, R.string.rwb_sync_word_failed_other_syncing);
            } else {
                String lastSyncTime = HJKitWordBookAgent.getSyncLastTime(userId);
                if (lastSyncTime != null) {
                    String showSyncLastTime = mContext.getString(R.string.rwb_sync_word_failed_show_last_time) + lastSyncTime;
                    ToastUtils.showToastText(mContext, showSyncLastTime);
                } else {
                    ToastUtils.showToast(mContext, R.string.rwb_sync_word_failed);
                }
            }
            // isSyncing is cleared before loadBook so refreshes and later syncs are allowed again;
            // the books are reloaded whatever the result code.
            isSyncing = false;
            loadBook();
        }
    };

    /**
     * 同步生词数据
     *
     * @param callback 返回信息
     */
    private void syncWordDataOrLoad(ISyncWordCallback callback) {
        // Three cases: a logged-in non-guest who is not syncing starts a sync; a user who is not
        // syncing otherwise just reloads; during a sync nothing happens, because the running
        // sync's callback will call loadBook.
        if (!isSyncing && accountManager.isLogin() && !accountManager.getUserInfo().isGuest()) {
            if (null != callback) {
                // Only a non-null callback marks the sync and locks the controls; a null-callback
                // sync leaves isSyncing false.
                isSyncing = true;
                mStartReview.setEnabled(false);
                mSync.setEnabled(false);
                mClockIn.setEnabled(false);
                mManage.setEnabled(false);
                // The spinner is started through a post to the RecyclerView instead of inline.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        callLoadingDialog();
                    }
                });
            }

            HJKitWordBookAgent.startSyncWordWithUserId(mContext, accountManager.getUserId(), AccountManager.getInstance().getAccessToken(), callback);
        } else {
            if (!isSyncing) {
                loadBook();
            }
        }
    }

    /**
     * wordsDownloadPopup only selects which pair of events the close and login buttons report; the
     * login button also calls enableSkipInterest before opening the login screen.
     */
    public void showRawWordSyncDialog(final Activity ac, final boolean wordsDownloadPopup) {
        AlertDialogBuilder.create(ac)
                .setIconRes(R.drawable.pic_collection_alert)
                .setTitleText(R.string.sync_needlogin)
                .setMessageText(R.string.sync_needlogin_hint)
                .setRightButtonText(R.string.sync_needlogin_go)
                .setCloseButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuriedPointReporter.reportEvent(ac, wordsDownloadPopup ? BuriedPointType.WORDLIST_ANON_DISPOSABLE_POPUP_CANCEL : BuriedPointType.WORDLIST_REFRESH_LOGINCANCEL, null);
                    }
                })
                .setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountManager.getInstance().enableSkipInterest();
                        PrivacyPolicyHelper.openLogin(ac);
                        BuriedPointReporter.reportEvent(ac, wordsDownloadPopup ? BuriedPointType.WORDLIST_ANON_DISPOSABLE_POPUP_LOGIN : BuriedPointType.WORDLIST_REFRESH_LOGIN, null);
                    }
                }).show();
    }

    @Override
    public void reviewDBChanged() {
        // Updates that arrive while paused are skipped; onResume recomputes through
        // checkAndRefreshData.
        if (!isPaused) {
            refreshReviewInfo();
        }
    }

    /**
     * Does nothing during a sync, since the sync callback's loadBook ends in refreshReviewInfo;
     * otherwise isNeedRefresh is consumed once and review info is always refreshed.
     */
    private synchronized void checkAndRefreshData() {
        if (!isSyncing) {
            if (isNeedRefresh) {
                isNeedRefresh = false;
                loadBook();
            }

            refreshReviewInfo();
        }
    }

}
