/*
 * Shows the detail tab for one looked-up word. It takes the word, an optional parsed result, a
 * pronunciation and a dictionary type from its arguments. It fills a RecyclerView with detail
 * items, or with one card per entry in multi-entry mode, wrapped between a header of extra rows
 * and a footer that holds the error layout. On view creation it draws any local data and, if
 * networking is allowed, posts MSG_CALL_ONLINE to a weakly referenced handler that starts the
 * online request. The callback decodes the reply off the main thread and rebuilds the list or
 * draws a translation and suggestion view. Scroll, click and reload handlers share flags such as
 * isRequesting, isMultiEntry, hasLocalData and mFirstPosition, and these drive the sticky bar and
 * the activity's scalable title.
 */
package com.quavivik.dict.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointErrorType;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.daoService.IHistoryService;
import com.quavivik.dict.framework.db.daoService.base.DaoServiceInterfaceFactory;
import com.quavivik.dict.framework.http.RspModel.Analyze;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.Derivative;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.FeminineMasccline;
import com.quavivik.dict.framework.http.RspModel.Inflection;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.RspModel.NetworkEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.RelatedLinkV1;
import com.quavivik.dict.framework.http.RspModel.RelatedWord;
import com.quavivik.dict.framework.http.RspModel.Sentence;
import com.quavivik.dict.framework.http.RspModel.Suggestion;
import com.quavivik.dict.framework.http.RspModel.Tags;
import com.quavivik.dict.framework.http.RspModel.Word;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.http.RspModel.WordSplit;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.activity.WordListSortActivity;
import com.quavivik.dict.ui.widget.ErrorLayout;
import com.quavivik.dict.ui.widget.MonitorableScrollView;
import com.quavivik.dict.ui.worddetail.WordDetail;
import com.quavivik.dict.ui.worddetail.WordEntryAnalyze;
import com.quavivik.dict.ui.worddetail.WordEntryDerivative;
import com.quavivik.dict.ui.worddetail.WordEntryDetailCET4;
import com.quavivik.dict.ui.worddetail.WordEntryDetailCET6;
import com.quavivik.dict.ui.worddetail.WordEntryDetailComment;
import com.quavivik.dict.ui.worddetail.WordEntryDetailExplain;
import com.quavivik.dict.ui.worddetail.WordEntryDetailGraduate;
import com.quavivik.dict.ui.worddetail.WordEntryEEComment;
import com.quavivik.dict.ui.worddetail.WordEntryExampleSentence;
import com.quavivik.dict.ui.worddetail.WordEntryExtensionWords;
import com.quavivik.dict.ui.worddetail.WordEntryInflectionWords;
import com.quavivik.dict.ui.worddetail.WordEntryNetHotSpots;
import com.quavivik.dict.ui.worddetail.WordEntryNote;
import com.quavivik.dict.ui.worddetail.WordEntryPhraseDetail;
import com.quavivik.dict.ui.worddetail.WordEntryRootAffix;
import com.quavivik.dict.ui.worddetail.WordEntrySimpleExplain;
import com.quavivik.dict.ui.worddetail.WordEntrySynAnt;
import com.quavivik.dict.ui.worddetail.WordMultiEntryDetail;
import com.quavivik.offlineword.OfflinewordAPI;
import com.quavivik.offlineword.WordData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.AppContext;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.BackgroundTask;
import com.quavivik.dict.ui.widget.BounceScrollLayout;
import com.quavivik.dict.ui.dialog.WordErrorFeedbackDialog;
import com.quavivik.dict.BuildConfig;
import com.quavivik.dict.utils.DictAppUtils;
import o.DetailAdapter;
import com.quavivik.common.util.DeviceUtils;
import o.DictFileRules;
import com.quavivik.dict.ui.widget.DashLineView;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.framework.lexicon.LexiconHelper;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import o.LogUtils;
import o.MultiEntryAdapter;
import o.BuriedPointManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quavivik.dict.framework.word.OfflineWordService;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.utils.PreferenceUtils;
import o.ResourceUtils;
import o.ScrollTracker;
import com.quavivik.dict.ui.selectable.DictSelectTextView;
import com.quavivik.dict.ui.adapter.WordListAdapter;
import com.quavivik.dict.ui.worddetail.model.WordEntryExtKt;
import com.quavivik.restvolley.TaskExecutor;
import com.quavivik.dict.ui.adapter.HeaderFooterWrapperAdapter;

/**
 * 单词结果Tab
 *
 */
public class WordDetailInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * 详情tab页面的各种信息
     */
    private WordEntryResultDict mWerd;
    /**
     * 单词
     */
    private String mWord;
    /**
     * 翻译
     */
    private String mTranslation;
    /**
     * 音标
     */
    private String mPronounce;
    /**
     * Built in the single-entry branch of initDetailInfo from the chosen entry, mPronounce and
     * mLexicon. updateHistory reads its primary pronunciation and audio from it, so in multi-entry
     * mode, or before any detail is built, it stays null and history keeps its old pronunciation.
     */
    private WordPronounce mWordPronounce;
    /**
     * 词典类别
     */
    private int mLexType;
    /**
     * 当前词典
     */
    private LexiconEntry mLexicon;
    /**
     * 可折叠超滚动布局
     */
    private BounceScrollLayout mBounceLayout;
    /**
     * Adapter position 0 is the mExtraLayout header and the last position is the mFootLayout
     * footer, so detail item i sits at adapter position i + 1. Every position-to-index conversion
     * below subtracts one for this reason.
     */
    private RecyclerView mRecyclerView;
    /**
     * 置顶栏
     */
    private LinearLayout mStickyBar;
    /**
     * Header view of the list. initExtraLayout recreates it, and its first child is a frame of
     * height mTopSpace holding mHearSort. initDetailInfo then appends full-spelling, gender and
     * redirection rows below that frame.
     */
    private LinearLayout mExtraLayout;
    /**
     * Footer passed to HeaderFooterWrapperAdapter. It is inflated once in initRootView and holds
     * the error layout, the guide list and the error-correction button, so it survives every
     * adapter rebuild.
     */
    private FrameLayout mFootLayout;
    /**
     * 没有解释的情况
     */
    private LinearLayout mEmptyLayout;
    /**
     * 置顶栏文本
     */
    private TextView mStickyTitle;
    /**
     * 置顶栏开关
     */
    private ImageView mStickyToggle;
    /**
     * 置顶栏固定高度
     */
    public int mStickyHeight;
    /**
     * 头部排序部分
     */
    private FrameLayout mHearSort;
    /**
     * Only assigned when the activity asks for the full spelling row. Multi-entry mode limits it
     * to one line, and it stays null otherwise.
     */
    private TextView mFullSpelling;
    /**
     * 错误布局
     */
    private ErrorLayout mErrorLayout;
    /**
     * 根布局
     */
    private FrameLayout mRootView;
    /**
     * Shared by the scroll listener, the first-layout measurement, collectVisibleItems and
     * scrollToViewByPosition, so every position they use is an adapter position that counts the
     * header.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * 屏幕高度
     */
    public int mScreenHeight;
    /**
     * 动态布局标题高度
     */
    public int mTopSpace;
    /**
     * item之间的间隙
     */
    public int mItemDecorationHeight;

    /**
     * 最顶端item位置
     */
    private int mFirstPosition = 0;
    /**
     * 单词条模式下的详情列表
     */
    private List<WordDetail> mDetailList;
    /**
     * One WordMultiEntryDetail per entry in multi-entry mode. In that mode mDetailList stays
     * empty, so code that reads one list must first check isMultiEntry.
     */
    private List<WordMultiEntryDetail> mMultiEntryList;
    /**
     * 详情中各项的标题列表
     */
    private List<String> mTitles;
    /**
     * Wraps either the multi-entry or the single-entry adapter between the header and the footer.
     * onActivityResult and the sticky-bar click notify it after items are re-sorted or toggled.
     */
    private HeaderFooterWrapperAdapter mWrapperAdapter;
    /**
     * Only set on tablets or in landscape when the whole list fits on screen. It is kept so the
     * next layout pass can remove it before adding a new one, which stops listeners from piling
     * up.
     */
    private View.OnLayoutChangeListener mTitleLayoutListener;

    /**
     * Fixed once in onCreate: true only when the argument result already had word entries. It
     * picks the error type shown on failure and stops insertWord from writing words that came from
     * local data.
     */
    private boolean hasLocalData;
    /**
     * Guards insertWord so that at most one word is written to the offline dictionary per
     * fragment, even when several dict entries qualify.
     */
    private boolean hasInsert;
    /**
     * Set by callOnlineExplain and cleared in both onSuccess and onFail. While it is true,
     * reloadData returns at once, so the retry button cannot start overlapping requests.
     */
    private boolean isRequesting;
    /**
     * Set by initDetailInfo and again by the success callback before changeDetailInfo runs. The
     * scroll listener, the item decoration and getWordEntry choose between mMultiEntryList and
     * mDetailList by reading it.
     */
    private boolean isMultiEntry;
    /**
     * True when the lexicon's target language code is "jp". It enables multi-entry mode, the
     * direction-switch view and the J2C/C2J error types.
     */
    private boolean isJapanese;
    /**
     * True when the lexicon's to-language code is "en". Together with isJapanese it lets more than
     * one entry switch the tab into multi-entry mode.
     */
    private boolean isToEnglish;
    /**
     * Set in onPause and consumed by the next onResume, so the reload after returning from the
     * background runs once per pause.
     */
    private boolean isBackground;
    /**
     * Set by checkNetstatus when networking is not allowed and cleared when the online reply
     * carries data. The activity reads it through needReloadData().
     */
    private boolean needReloadData;

    /**
     * First adapter position at which the summed item heights reach the screen height, as measured
     * after the first layout. Zero means no item crossed that height, and the scroll listener then
     * never shows the return button.
     */
    private int mCriticalPos;
    /**
     * Top offset of the critical item at which the return button appears. It equals the height of
     * the items before it minus the screen height, so it is zero or negative.
     */
    private int mCriticalOffset;
    /**
     * Handler message that starts the online request. onCreateView sends it when checkNetstatus
     * passes.
     */
    private static final int MSG_CALL_ONLINE = 0;
    /**
     * Handler message that re-runs checkNetstatus. reloadData sends it with a 400 ms delay when
     * networking is not allowed.
     */
    private static final int MSG_CHECK_NETSTATUS = 1;
    /**
     * Handler message that opens the bounce layout once as a sort hint and records that the hint
     * was shown.
     */
    private static final int MSG_GUIDE_LIST_SORT = 2;

    private static final int REQUEST_CODE_QUESTION = 1;
    /**
     * Passed to WordListSortActivity.start and matched in onActivityResult, where the details are
     * re-sorted.
     */
    private static final int REQUEST_CODE_LISTSORT = 2;

    /**
     * Argument keys written by newInstance and read back in onCreate. Both sides must use the same
     * constants.
     */
    private static final String ARG_WORD = "word";
    private static final String ARG_DETAIL = "detail";
    private static final String ARG_PRON = "pronounce";
    private static final String ARG_LEXTYPE = "lexType";

    private static final String TAG = "WordDetailInfoFragment";

    /**
     * Holds this fragment only through a WeakReference, so delayed messages do not keep a
     * destroyed fragment alive.
     */
    private GetOnlineExlainHandler getOnlineExlainHandler = new GetOnlineExlainHandler(this);
    /**
     * Single callback instance handed to every online request, so onSuccess and onFail always
     * update this fragment's state.
     */
    private DealOnlineExplainCallBack onLineExplainCallBack = new DealOnlineExplainCallBack();

    /**
     * Retry logic shared by the error layout, onResume and the direction-switch view. It either
     * swaps a Japanese lexicon's direction, starts a new online request or schedules a network
     * check.
     */
    private ErrorLayout.ReloadListener mReloadHelper = new ErrorLayout.ReloadListener() {
        @Override
        public void reloadData() {
            // Without a lexicon or an error layout there is nothing to reload, and while a request
            // runs a second one would race it.
            if (mLexicon == null || isRequesting || mErrorLayout == null) {
                //未初始化或正在处理中
                return;
            }
            //加载中的操作
            mErrorLayout.setLoading(true);
            // The error info decides the path. J2C/C2J and the Wi-Fi-only infos are handled even
            // when networking is not allowed, because switching direction needs no network.
            ErrorLayout.ErrorInfo info = mErrorLayout.getErrorInfo();
            if (NetworkUtils.isNetworkAllowed(getActivity())
                    || (info == ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_J2C || info == ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_C2J)
                    || (info == ErrorLayout.ErrorInfo.WORD_WIFI_ONLY || info == ErrorLayout.ErrorInfo.WORD_NODATA_WIFI_ONLY)) {
                // Reached when the tab last reported that the Japanese dictionary lacks the word
                // in this direction, as set by drawRecommendView or the success callback.
                if (info == ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_J2C || info == ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_C2J) {
                    // 日语词典不包含该词条时，切换到另一方向的词典重新查询
                    Language from = mLexicon.getFromLanguage();
                    Language to = mLexicon.getToLanguage();
                    // Looks up the lexicon for the reversed pair. For example, a from/to of jp/cn
                    // becomes cn/jp. If no such lexicon exists, mLexicon becomes null and the
                    // method returns, and later reloads stop at the first guard.
                    mLexicon = LexiconLoader.getLexiconByLangPair(to.getCode(), from.getCode());

                    WordDetailActivity wordDetailActivity = (WordDetailActivity) getActivity();

                    if (mLexicon == null || wordDetailActivity == null) {
                        return;
                    }

                    // Stores the new mode in the configuration: "chinese" when the old source was
                    // Japanese, "japan" otherwise. This matches the swapped lexicon.
                    String lang = "jp".equals(from.getCode()) ? "chinese" : "japan";

                    ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.JAPAN_MODE_ID, lang);

                    HashMap<String, String> params = new HashMap<>();
                    // The tracking parameters use the swapped names, so fromLang is the new source
                    // language.
                    params.put("fromLang", to.getName());
                    params.put("toLang", from.getName());

                    BuriedPointManager.track(wordDetailActivity, BuriedPointType.WORD_NOT_EXIST_SWITCH, params);
                    // The activity reopens the same word with the swapped lexicon type, which
                    // replaces this tab rather than refreshing it in place.
                    wordDetailActivity.reopenWithWord(mWord, mLexicon.getType());
                } else {
                    //联网重新请求词典
                    callOnlineExplain();
                }
            } else {
                //无网络时延迟检查网络状态并显示提示，不做联网请求操作
                getOnlineExlainHandler.sendEmptyMessageDelayed(MSG_CHECK_NETSTATUS, 400);
            }

        }
    };

    /**
     * Packs the four values into the arguments Bundle so that onCreate can restore them after the
     * system recreates the fragment. The result must be Parcelable.
     */
    public static WordDetailInfoFragment newInstance(String word, WordEntryResultDict werd, String pronounce, int lexType) {
        Bundle args = new Bundle();
        args.putString(ARG_WORD, word);
        args.putParcelable(ARG_DETAIL, werd);
        args.putString(ARG_PRON, pronounce);
        args.putInt(ARG_LEXTYPE, lexType);
        WordDetailInfoFragment fragment = new WordDetailInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default: mLexicon stays null, and initDetailInfo
        // and reloadData then do nothing.
        if (getArguments() != null) {
            mWord = getArguments().getString(ARG_WORD);
            // May be null when only the word is known. initDetailInfo then shows no entries until
            // the online reply arrives.
            mWerd = getArguments().getParcelable(ARG_DETAIL);
            mPronounce = getArguments().getString(ARG_PRON);
            mLexType = getArguments().getInt(ARG_LEXTYPE);
            mLexicon = LexiconLoader.getLexiconById(mLexType);
            // A network translation is kept only when there are no word entries. It feeds
            // updateHistory and the translation view in drawRecommendView.
            if (mWerd != null && mWerd.getNetworkEntry() != null
                    && (mWerd.getWordEntries() == null || mWerd.getWordEntries().isEmpty())) {
                mTranslation = mWerd.getNetworkEntry().getContent();
            }
            if (mLexicon != null) {
                // Both flags depend on the lexicon, so they stay false when the type has no
                // matching lexicon.
                isJapanese = "jp".equals(mLexicon.getTargetLanguage().getCode());
                isToEnglish = "en".equals(mLexicon.getToLanguage().getCode());
            }
            // Example: an argument result with two word entries makes this true, and an empty or
            // null entry list makes it false.
            hasLocalData = (mWerd != null && mWerd.getWordEntries() != null && mWerd.getWordEntries().size() > 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout metrics are read before any view is built, because initRootView and
        // initExtraLayout size views from mTopSpace.
        mScreenHeight = DictAppUtils.getScreenHeight(getActivity());
        // Height of the title area under the action bar. For example, with a 2000 px screen,
        // titleScale 0.3 and actionBarScale 0.2, it is 0.3 × 2000 × 0.8 = 480 px.
        mTopSpace = (int) (WordDetailActivity.titleScale * mScreenHeight * (1 - WordDetailActivity.actionBarScale));
        mStickyHeight = getResources().getDimensionPixelSize(R.dimen.word_detail_title_height);
        mItemDecorationHeight = getResources().getDimensionPixelSize(R.dimen.word_detail_item_decoration);
        initRootView(inflater);
        // Builds a header without the sort row first. changeDetailInfo later rebuilds it with the
        // sort row once online entries arrive.
        initExtraLayout(false);
        // When networking is allowed, the loading state shows and the request is posted to the
        // handler rather than called directly, so it runs after view creation finishes.
        if (checkNetstatus()) {
            mErrorLayout.setLoading(true);
            getOnlineExlainHandler.sendEmptyMessage(MSG_CALL_ONLINE);
        }
        // Draws whatever local data came in the arguments, so the list shows at once while the
        // online request is running.
        initDetailInfo(false);
        return mRootView;
    }

    /**
     * 检查网络状况，无网络时显示对应的错误布局
     *
     * @return true. 联网 <br/>
     * false. 无网络
     */
    private boolean checkNetstatus() {
        // Only a missing permission to use the network counts as failure here; a null activity
        // makes the method return true.
        if (getActivity() != null && !NetworkUtils.isNetworkAllowed(getActivity())) {
            if (!hasLocalData) {
                //未请求到数据且没有联网
                WordDetailActivity.trackSearchNotExist(mWord, mLexType, false);
                // The network is available but not allowed, for example under a Wi-Fi-only
                // setting, so a Wi-Fi-only message is shown instead of a no-network one.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NODATA_WIFI_ONLY);
                } else {
                    // With no network at all, the message depends on whether both language packs
                    // of this lexicon are downloaded. This reads mLexicon, so it assumes a lexicon
                    // was resolved.
                    if (LexiconDownloadCache.getInstance().isAllDownloaded(mLexicon.getFromShortName(), mLexicon.getToShortName())) {
                        refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NO_DATA);
                    } else {
                        refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NO_DATA_NOR_LOCALDICT);
                    }
                }
            } else {
                //有本地数据但没有联网
                WordDetailActivity.trackSearchResult(mWord, mLexType, false);
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_WIFI_ONLY);
                } else {
                    refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NO_NETWORK);
                }
            }
            // Marks the data as stale so the activity can trigger a reload later. The false result
            // tells callers not to start a request.
            needReloadData = true;
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mErrorLayout comes from initRootView, so this assumes onCreateView has run before the
        // first resume.
        ErrorLayout.ErrorInfo info = mErrorLayout.getErrorInfo();
        // Runs only after a real pause and only when an error info exists. The flag is reset first
        // so the reload runs once.
        if (isBackground && info != null) {
            isBackground = false;
            // The listed states are left alone because the content is already shown or the user
            // must act, for example by switching direction. Every other error state retries
            // through reloadData.
            switch (info) {
                case HIDE_LAYOUT:
                case WORD_WIFI_ONLY:
                case WORD_NODATA_WIFI_ONLY:
                case WORD_NOT_INCLUDE:
                case WORD_NOT_INCLUDE_J2C:
                case WORD_NOT_INCLUDE_C2J:
                    break;
                default:
                    mReloadHelper.reloadData();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded so that onResume can tell a return from the background apart from the first
        // resume.
        isBackground = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根布局
     *
     * @param inflater inflater
     */
    private void initRootView(LayoutInflater inflater) {
        // Inflated without a parent and returned as the fragment view, so the root's own layout
        // parameters from the XML are not applied.
        mRootView = (FrameLayout) inflater.inflate(R.layout.word_detail_info_tab, null);
        mBounceLayout = (BounceScrollLayout) mRootView.findViewById(R.id.word_detail_bounce_layout);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.word_detail_recycler_view);
        mStickyBar = (LinearLayout) mRootView.findViewById(R.id.word_detail_sticky_bar);
        mStickyTitle = (TextView) mRootView.findViewById(R.id.word_detail_sticky_title);
        mStickyToggle = (ImageView) mRootView.findViewById(R.id.word_detail_sticky_toggle);
        mEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.word_detail_empty_layout);
        // Top padding of mTopSpace keeps the translation and suggestion view below the title area,
        // in the same way the header frame does for the list.
        mEmptyLayout.setPadding(0, mTopSpace, 0, 0);
        // The footer is inflated separately because it becomes the adapter's footer view, not a
        // child of the root layout.
        mFootLayout = (FrameLayout) inflater.inflate(R.layout.word_online_foot_layout, null);
        mErrorLayout = (ErrorLayout) mFootLayout.findViewById(R.id.word_online_error_layout);
        // Connects the retry button to mReloadHelper, so it follows the same guards as onResume.
        mErrorLayout.setReloadHelper(mReloadHelper);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // Adds bottom spacing between detail items. See SpaceItemDecoration for which positions
        // get it.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(mItemDecorationHeight));
        mStickyBar.setOnClickListener(this);
        mFootLayout.findViewById(R.id.word_online_foot_error_correct).setOnClickListener(this);
        // Pulling the bounce layout hides the sticky bar and shows the sort header for any
        // non-zero offset, then hides it again at zero. mHearSort is set by initExtraLayout, which
        // onCreateView calls right after this method, before any scroll can happen.
        mBounceLayout.setOnScrollListener(new BounceScrollLayout.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                if (mStickyBar.getVisibility() != View.GONE) {
                    mStickyBar.setVisibility(View.GONE);
                }
                if (Math.abs(y) > 0) {
                    mHearSort.setVisibility(View.VISIBLE);
                } else {
                    mHearSort.setVisibility(View.GONE);
                }
            }
        });
        // The listeners are attached only when the host is a WordDetailActivity that is present,
        // because both call its title and navigation methods.
        WordDetailActivity activity = (WordDetailActivity) getActivity();
        if (activity != null) {
            mRecyclerView.addOnScrollListener(new MyScrollListener(activity));
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch down or move on the list closes an open navigation panel. Returning
                    // false lets the RecyclerView still handle the gesture.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            if (activity.isNavigationOpen()) {
                                activity.toggleNavigation();
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 更新历史纪录
     *
     * @param hasResult 是否有查到结果
     */
    private void updateHistory(boolean hasResult) {
        // Skipped while the activity is switching words, so the old word's result is not written
        // over the new one's history.
        if (WordDetailActivity.sSwitchingWord || mWerd == null) {
            return;
        }
        try {
            // The history service is fetched by its string key and cast, so the key must match the
            // one it was registered under.
            IHistoryService histDao = (IHistoryService) DaoServiceInterfaceFactory
                    .getInstance().getService("historyService");
            // Only updates a row that already exists for this word, pronunciation and type. It
            // never creates one.
            History history = histDao.findHistory(mWord, mPronounce, mLexType);
            if (history == null) {
                return;
            }
            // Without an argument, generateSingleEntryResult returns null when there is no entry
            // data, and the code then falls back to the bare network translation.
            WordEntryResultDict singleEntryWerd = mWerd.generateSingleEntryResult();
            if (singleEntryWerd != null) {
                // 有解释情况
                // 记录最新的查词翻译
                history.setToTranslateText(WordEntryExtKt.generateSimpleMeanings(singleEntryWerd).toString());
                // Full content is replaced only for fresh online results, or when the stored row
                // is not online. This keeps stored online content from being replaced by local
                // data.
                if (hasResult || !history.isOnline()) {
                    history.setContent(JsonUtils.toJson(singleEntryWerd));
                    // 音标和读音地址
                    if (mWordPronounce != null && !TextUtils.isEmpty(mWordPronounce.getPrimaryAudio())) {
                        history.setPronounce(mWordPronounce.getPrimaryPron().getValue());
                        history.setAudioUrl(mWordPronounce.getPrimaryAudio());
                    }
                }
                histDao.saveOrUpdate(history);
            } else if (!ResourceUtils.isEmpty(mTranslation)) {
                // 只请求到联网翻译
                history.setToTranslateText(mTranslation);
                // A row with only a translation gets the literal "NULL" as content when it has
                // none, so its content is never null after this update.
                if (history.getContent() == null) {
                    history.setContent("NULL");
                }
                histDao.saveOrUpdate(history);
            }
        } catch (SQLiteException e) {
            LogUtils.d("WordDetailInfoFragment updateHistory", " SqliteException!!! " + e.getMessage());
            LogUtils.e(getActivity(), "SQLiteException");
        }
    }

    /**
     * @param isMultiEntry 是否显示头部排序
     */
    private void initExtraLayout(boolean isMultiEntry) {
        // Each call builds a new header and drops any rows the previous one held. initDetailInfo
        // must therefore run after it to add the extra rows again.
        mExtraLayout = new LinearLayout(getActivity());
        mExtraLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mExtraLayout.setLayoutParams(layoutParams);
        FrameLayout frameLayout = new FrameLayout(getActivity());
        // Only the multi-entry variant inflates the real sort row with its sort and close buttons
        // wired to onClick.
        if (isMultiEntry) {
            // The shared layout holds the sort row in its word_online_sort_layout frame.
            mHearSort = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.word_online_head_sort, frameLayout, false)
                    .findViewById(R.id.word_online_sort_layout);
            ((ViewGroup) mHearSort.getParent()).removeView(mHearSort);
            mHearSort.findViewById(R.id.word_online_head_sort).setOnClickListener(this);
            mHearSort.findViewById(R.id.word_online_head_close).setOnClickListener(this);
        } else {
            // An empty frame keeps mHearSort non-null, so the scroll listeners can change its
            // visibility without null checks.
            mHearSort = new FrameLayout(getActivity());
        }
        frameLayout.addView(mHearSort);
        // The frame reserves exactly mTopSpace, so the first detail starts below the expanded
        // title. The scroll logic compares item tops with mTopSpace for the same reason.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace);
        mExtraLayout.addView(frameLayout, params);
    }

    /**
     * 改变搜索单词后的Detail
     *
     * @param werd 联网获取的结果
     */
    private void changeDetailInfo(WordEntryResultDict werd) {
        // The timing and ScrollTracker.start bracket the rebuild. The cost is logged only in the
        // branch that builds the list.
        long start = System.currentTimeMillis();
        ScrollTracker.start();
        mWerd = werd;
        List<WordEntry> wordEntries = werd.getWordEntries();
        // An online result with no entries, such as a bare translation or only suggestions, is
        // drawn as the recommendation view instead of a list.
        if (wordEntries == null || wordEntries.isEmpty()) {
            drawRecommendView();
        } else {
            WordDetailActivity.trackSearchResult(mWord, mLexType, true);
            // Header first, then details: initDetailInfo appends its rows to the mExtraLayout that
            // this call has just created.
            initExtraLayout(true);
            initDetailInfo(true);
            LinearLayout mGuideList = (LinearLayout) mFootLayout.findViewById(R.id.word_online_foot_content);
            // The guide list in the footer shows only in single-entry mode with an available
            // network.
            if (NetworkUtils.isNetworkAvailable(getActivity()) && !isMultiEntry) {
                mGuideList.setVisibility(View.VISIBLE);
            } else {
                mGuideList.setVisibility(View.GONE);
            }
            // The hint is allowed when there is no activity, or when setNeedReload(false) on the
            // activity returns false.
            boolean isShowHint = getActivity() == null ? true : !((WordDetailActivity) getActivity()).setNeedReload(false);
            // The sort hint runs once per install: the preference flag it checks is set by the
            // MSG_GUIDE_LIST_SORT handler. It is also skipped in multi-entry mode and while
            // switching words.
            if (isShowHint
                    && !PreferenceUtils.getBoolean(getActivity(), "is_guide_list_sort_showed", false, "statistics_config")
                    && !isMultiEntry
                    && !WordDetailActivity.sSwitchingWord) {
                // Delayed by 500 ms so that the bounce layout opens after the new list has had
                // time to lay out.
                getOnlineExlainHandler.sendEmptyMessageDelayed(MSG_GUIDE_LIST_SORT, 500);
            }
            long end = System.currentTimeMillis();
            LogUtils.d(TAG, "createView costs " + (end - start) + " milliseconds!");
        }

    }

    /**
     * 初始化DetailInfo
     *
     * @param isNew 是否为联网获取的结果
     */
    private void initDetailInfo(boolean isNew) {
        // Both the activity and the lexicon are needed by every detail item, so without either
        // nothing is built and the adapter keeps its old content.
        WordDetailActivity activity = (WordDetailActivity) getActivity();
        if (activity == null || mLexicon == null) {
            return;
        }
        // New lists on every call, so a rebuild after the online reply never mixes stale items
        // with new ones.
        mDetailList = new ArrayList<>();
        mMultiEntryList = new ArrayList<>();
        mTitles = new ArrayList<>();
        WordEntry mWordEntry = null;
        // Plain-text meanings of the whole result. They are passed to insertWord and, after <br>
        // removal, to prepareAddWord.
        String wordEntryText = mWerd == null ? "" : WordEntryExtKt.generateSimpleMeanings(mWerd).toString();
        String commentText = "";
        List<WordEntry> wordEntries = mWerd == null ? null : mWerd.getWordEntries();
        boolean hasWordEntries = wordEntries != null && !wordEntries.isEmpty();
        // The empty layout is hidden only when there are entries. Otherwise whatever it showed
        // stays visible.
        if (hasWordEntries) {
            mEmptyLayout.setVisibility(View.GONE);

            // The full spelling row sits directly under the header frame with a solid divider,
            // since addBreakLine is called with false.
            if (activity.shouldShowFullSpelling()) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.word_detail_extra_info, null);
                TextView infoType = (TextView) itemView.findViewById(R.id.extra_type);
                mFullSpelling = (TextView) itemView.findViewById(R.id.extra_info);
                infoType.setText(R.string.word_entry_fullSpelling);
                mFullSpelling.setText(mWord);
                addBreakLine(mExtraLayout, false);
                mExtraLayout.addView(itemView);
            }

            // Multi-entry mode needs at least two entries and a Japanese target or an English
            // to-language. Otherwise only one entry is shown even if more exist.
            if (wordEntries.size() > 1 && (isJapanese || isToEnglish)) {
                //多词条下
                if (mFullSpelling != null) {
                    mFullSpelling.setMaxLines(1);
                }
                String sourceName;
                // Only the first two headwords are compared. Equal headwords pass "读" to
                // showFormatSize, and different ones pass "写".
                if (wordEntries.get(0).getHeadword().equals(wordEntries.get(1).getHeadword())) {
                    sourceName = "读";
                } else {
                    sourceName = "写";
                }
                activity.showFormatSize(wordEntries.size(), sourceName);
                activity.setMultiEntry(true);
                isMultiEntry = true;
                String pron = null;
                boolean hasPlayer = false;
                // Each card gets its own result holding one entry plus the shared types,
                // languages, sentences, suggestions and network entry of the whole reply.
                for (final WordEntry entry : wordEntries) {
                    WordEntryResultDict werd = new WordEntryResultDict();
                    werd.setTypes(mWerd.getTypes());
                    werd.setFromLang(mWerd.getFromLang());
                    werd.setToLang(mWerd.getToLang());
                    werd.setSentences(mWerd.getSentences());
                    werd.setSuggestions(mWerd.getSuggestions());
                    werd.setNetworkEntry(mWerd.getNetworkEntry());
                    List<WordEntry> singleEntries = new ArrayList<>();
                    singleEntries.add(entry);
                    werd.setWordEntries(singleEntries);
                    String pronounce;
                    // The pronunciation index depends on the source language: a "jp" source tries
                    // index 8, then 9, and any other source uses index 3.
                    if ("jp".equals(mLexicon.getFromShortName())) {
                        pronounce = entry.getPronounceStr(8);
                        if (TextUtils.isEmpty(pronounce)) {
                            pronounce = entry.getPronounceStr(9);
                        }
                    } else {
                        pronounce = entry.getPronounceStr(3);
                    }
                    WordMultiEntryDetail multiEntryDetail = new WordMultiEntryDetail(activity, werd, mLexicon, pronounce);
                    mMultiEntryList.add(multiEntryDetail);
                    if (!hasPlayer && !TextUtils.isEmpty(multiEntryDetail.getInternetAudio())) {
                        hasPlayer = true;
                    }
                    if (pron == null) {
                        pron = entry.getPronounceStr(9);
                    }
                }
            } else {
                //单词条：
                for (WordEntry entry : wordEntries) {
                    String pronounce = entry.getPronounceStr(8);
                    if (TextUtils.isEmpty(pronounce)) {
                        pronounce = entry.getPronounceStr(9);
                    }
                    if (pronounce != null && pronounce.equals(mPronounce)) {
                        mWordEntry = entry;
                    }
                }
                if (mWordEntry == null) {
                    mWordEntry = wordEntries.get(0);
                }
                // Built only here, so mWordPronounce reflects the chosen entry and no other.
                mWordPronounce = new WordPronounce(mWordEntry, mPronounce, mLexicon);
                activity.showPronounce(mWordEntry);
                List<DictEntry> dictEntrys = mWordEntry.getDictEntrys();
                // Despite its name, this map is keyed by gender rather than by dictionary type:
                // "Feminine" collects feminine forms and "NOT_Feminine" collects all the others,
                // over all dict entries.
                Map<String, List<FeminineMasccline>> femineByDictType = new HashMap<>();
                if (dictEntrys != null) {
                    for (DictEntry dictEntry : dictEntrys) {
                        int dictType = dictEntry.getDictType();
                        FeminineMasccline feminineMasccline = dictEntry.getFeminineMasccline();
                        if (feminineMasccline != null) {
                            List<FeminineMasccline> femineList;
                            // The type code is compared without case. Any other non-null code,
                            // including an empty one, goes to the non-feminine group.
                            if ("Feminine".equalsIgnoreCase(feminineMasccline.getTypeCode())) {
                                //阴性
                                femineList = femineByDictType.get("Feminine");
                                if (femineList == null) {
                                    femineList = new ArrayList<>();
                                    femineByDictType.put("Feminine", femineList);
                                }
                            } else {
                                //非阴性
                                femineList = femineByDictType.get("NOT_Feminine");
                                if (femineList == null) {
                                    femineList = new ArrayList<>();
                                    femineByDictType.put("NOT_Feminine", femineList);
                                }
                            }
                            femineList.add(feminineMasccline);
                        }
                        // Cases that continue add at most one specialised item and skip the shared
                        // section below. Only type 1, and type 2 when allowed, break out to reach
                        // the inflection, meaning, related-word, analysis and tag handling.
                        switch (dictType) {
                            case 0:
                                if (dictEntry.getPartOfSpeeches() != null) {
                                    WordEntrySimpleExplain simpleExplain = new WordEntrySimpleExplain(
                                            activity, mLexicon, dictEntry);
                                    mDetailList.add(simpleExplain);
                                    WordEntryResultDict singleEntrysWerd = mWerd.generateSingleEntryResult(dictEntry);
                                    // Offers this dict entry's result to insertWord, which writes
                                    // only the first one that qualifies.
                                    insertWord(wordEntries.get(0).getHeadword(), wordEntryText, mPronounce, singleEntrysWerd);
                                }
                                continue;
                            case 1:
                                break;
                            // Type 2 is handled only as a fallback: it is skipped when dict 1 has
                            // any part of speech with a definition, or when dict 0 exists.
                            case 2: {
                                DictEntry nodefinition = mWordEntry.getDict(1);
                                if (nodefinition != null) {
                                    boolean isHasDefine = false;
                                    List<PartOfSpeech> partOfSpeeches = nodefinition.getPartOfSpeeches();
                                    if (partOfSpeeches != null) {
                                        for (PartOfSpeech partOfSpeech : partOfSpeeches) {
                                            List<Definition> definitions = partOfSpeech.getDefinitions();
                                            if (definitions != null && !definitions.isEmpty()) {
                                                isHasDefine = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isHasDefine) {
                                        continue;
                                    }
                                }
                                if (mWordEntry.hasDict(0)) {
                                    continue;
                                }
                                break;
                            }
                            case 8:
                                if (dictEntry.getPartOfSpeeches() != null) {
                                    WordEntryEEComment eeCommentDetail = new WordEntryEEComment(
                                            activity, mLexicon, mWordEntry, dictEntry);
                                    mDetailList.add(eeCommentDetail);
                                }
                                continue;
                            case 10:
                                if (dictEntry.getPartOfSpeeches() != null) {
                                    WordEntryNetHotSpots hotSpots = new WordEntryNetHotSpots(activity, mLexicon,
                                            dictEntry.getPartOfSpeeches().get(0).getDefinitions().get(0).getValue());
                                    mDetailList.add(hotSpots);
                                }
                                continue;
                            case 12:
                            case 13: {
                                //CET4/6
                                List<PartOfSpeech> partofSpeeches = dictEntry.getPartOfSpeeches();
                                // These items are added only when the target language is "en" and
                                // the entry has parts of speech. Type 12 builds
                                // WordEntryDetailCET4 and type 13 builds WordEntryDetailCET6.
                                boolean hasInfo = "en".equals(mLexicon.getTargetLanguage().getCode()) && partofSpeeches != null && !partofSpeeches.isEmpty();
                                if (hasInfo) {
                                    WordEntryDetailCET4 cet4Detail;
                                    if (dictType == 12) {
                                        cet4Detail = new WordEntryDetailCET4(activity, mLexicon, mWordEntry, dictEntry);
                                    } else {
                                        cet4Detail = new WordEntryDetailCET6(activity, mLexicon, mWordEntry, dictEntry);
                                    }
                                    mDetailList.add(cet4Detail);
                                }
                                continue;
                            }
                            case 15:
                                if (dictEntry.getPartOfSpeeches() != null) {
                                    WordEntryDetailGraduate graduateDetail = new WordEntryDetailGraduate(
                                            activity, mLexicon, mWordEntry, dictEntry);
                                    mDetailList.add(graduateDetail);
                                }
                                continue;
                            default:
                                continue;
                        }
                        //词形变化
                        List<Inflection> allWords = dictEntry.getInflections();
                        List<Inflection> notNeedWords = new ArrayList<>();
                        if (allWords != null && !allWords.isEmpty()) {
                            for (Inflection inflection : allWords) {
                                if (!TextUtils.isEmpty(inflection.getValue()) && !"活用形".equals(inflection.getTypeString())) {
                                    notNeedWords.add(inflection);
                                }
                            }
                        }
                        if (!notNeedWords.isEmpty()) {
                            WordEntryInflectionWords detail = new WordEntryInflectionWords(activity, mLexicon, notNeedWords);
                            mDetailList.add(detail);
                        }
                        // Korean targets are tracked separately: they always get the layered item
                        // and never show related-word items.
                        List<PartOfSpeech> mPartOfSpeeches = dictEntry.getPartOfSpeeches();
                        boolean hasKR = "kr".equals(mLexicon.getTargetLanguage().getCode());
                        if (mPartOfSpeeches != null && !mPartOfSpeeches.isEmpty()) {
                            boolean hasType = false;
                            boolean hasDetail = false;
                            int contentCount = 0;
                            // Adds up definition counts until a part of speech with a type string
                            // is found. For example, one part of speech with an empty type and a
                            // single definition without sentences ends with hasType false,
                            // hasDetail false and contentCount 1.
                            for (PartOfSpeech partOfSpeech : mPartOfSpeeches) {
                                String tString = partOfSpeech.getTypeString();
                                contentCount += partOfSpeech.getDefinitions().size();
                                if (tString != null && !"".equals(tString)) {
                                    hasType = true;
                                    break;
                                }
                                for (Definition def : partOfSpeech.getDefinitions()) {
                                    if (def.getSentences() != null) {
                                        hasDetail = true;
                                        break;
                                    }
                                }
                            }
                            //单义项且无词性和例句时显示为简单解释，否则显示层次结构
                            if (!hasType && !hasDetail && contentCount <= 1 && !isJapanese && !hasKR) {
                                int hcSource = 0;
                                // The deep get chain is guarded by catching NullPointerException.
                                // On failure hcSource stays 0 and the flat item is used.
                                try {
                                    if (dictEntry.getPartOfSpeeches().get(0).getDefinitions().get(0).getSource() == 7) {
                                        hcSource = 1;
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // A definition with source 7 still gets the comment item even in
                                // the single-definition case, and only the flat item triggers
                                // insertWord.
                                if (hcSource == 0) {
                                    WordEntryDetailExplain simpleExplain = new WordEntryDetailExplain(
                                            activity, mLexicon, dictEntry);
                                    mDetailList.add(simpleExplain);
                                    WordEntryResultDict singleEntrysWerd = mWerd.generateSingleEntryResult(dictEntry);
                                    insertWord(wordEntries.get(0).getHeadword(), wordEntryText, mPronounce, singleEntrysWerd);
                                } else {
                                    WordEntryDetailComment commentDetail = new WordEntryDetailComment(
                                            activity, mLexicon, mWordEntry, dictEntry);
                                    mDetailList.add(commentDetail);
                                }
                            } else {
                                WordEntryDetailComment commentDetail = new WordEntryDetailComment(
                                        activity, mLexicon, mWordEntry, dictEntry);
                                mDetailList.add(commentDetail);
                            }
                        }
                        //词组、同反义词
                        List<RelatedWord> relatedWords = dictEntry.getRelatedWords();
                        if (relatedWords != null && !relatedWords.isEmpty()) {
                            boolean hasRelatedWord = false;//同反义词是否显示
                            boolean hasPhrase = false;//词组是否显示
                            boolean hasWmr = false;
                            for (RelatedWord relatedWord : relatedWords) {
                                // A related group with source 10 makes Japanese targets show the
                                // extension item instead of the synonym/antonym item.
                                if (relatedWord.getSource() == 10) {
                                    hasWmr = true;
                                }
                                List<Word> words = relatedWord.getWords();
                                switch (relatedWord.getType()) {
                                    case 1:
                                        //词组
                                        if (words != null && !words.isEmpty()) {
                                            hasPhrase = true;
                                        }
                                        break;
                                    case 2:
                                    case 3:
                                        //同反义词
                                        if (words != null && !words.isEmpty() && !hasKR) {
                                            hasRelatedWord = true;
                                        }
                                        break;
                                }
                            }

                            //同反义词
                            if (hasRelatedWord) {
                                WordDetail wordDetail;
                                // At most one related-word item and one phrase item are added per
                                // dict entry, however many groups qualify.
                                if (isJapanese && hasWmr) {
                                    wordDetail = new WordEntryExtensionWords(activity, mLexicon, dictEntry);
                                } else {
                                    wordDetail = new WordEntrySynAnt(activity, mLexicon, dictEntry);
                                }
                                mDetailList.add(wordDetail);
                            }

                            //词组
                            if (hasPhrase) {
                                WordEntryPhraseDetail mPhraseDetail = new WordEntryPhraseDetail(activity, mLexicon, dictEntry);
                                mDetailList.add(mPhraseDetail);
                            }
                        }

                        // 词库术语分析
                        List<Analyze> analyzes = dictEntry.getAnalyzes();
                        if (analyzes != null && !analyzes.isEmpty()) {
                            WordEntryAnalyze mAnalyze = new WordEntryAnalyze(activity, mLexicon, dictEntry);
                            mDetailList.add(mAnalyze);
                        }

                        boolean needShowExtended = false;
                        // Every "collins_note" tag adds its own note item. The listed variant and
                        // relation tags only need one non-empty value to add a single extension
                        // item after the loop.
                        List<Tags> tags = dictEntry.getTags();
                        if (tags != null && !tags.isEmpty()) {
                            for (Tags tag : tags) {
                                switch (tag.getType()) {
                                    case "collins_note":
                                        WordEntryNote mNote = new WordEntryNote(activity, mLexicon, tag);
                                        mDetailList.add(mNote);
                                        break;
                                    case "Antonym":
                                    case "Synonym":
                                    case "Similar":
                                    case "Eclipsis":
                                    case "Variant1":
                                    case "Variant2":
                                    case "Variant3":
                                    case "Variant4":
                                    case "Variant5":
                                    case "Variant6":
                                        if (!needShowExtended && !TextUtils.isEmpty(tag.getValue())) {
                                            needShowExtended = true;
                                        }
                                        break;
                                }
                            }
                            //拓展内容模块
                            if (needShowExtended) {
                                WordEntryExtensionWords extendedWords = new WordEntryExtensionWords(activity, mLexicon, dictEntry);
                                mDetailList.add(extendedWords);
                            }
                        }
                    }
                }
                // Hot-spot text comes from the entry's recommend URLs. Because of the break, at
                // most one title is used: that of the first type-1 link with a title.
                List<RelatedLinkV1> relatedLinks = mWordEntry.getRecommendUrls();
                if (relatedLinks != null && relatedLinks.size() > 0) {
                    String relatedWords = "";
                    for (RelatedLinkV1 relatedLinkV1 : relatedLinks) {
                        if (relatedLinkV1.getType() == 1 && !TextUtils.isEmpty(relatedLinkV1.getTitle())) {
                            if (!TextUtils.isEmpty(relatedWords)) {
                                relatedWords += "\n";
                            }
                            relatedWords += relatedLinkV1.getTitle();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(relatedWords)) {
                        WordEntryNetHotSpots hotSpots = new WordEntryNetHotSpots(activity, mLexicon, relatedWords);
                        mDetailList.add(hotSpots);
                    }
                }
                // Root/affix and derivative items are added per entry, not per dict entry, so each
                // appears at most once.
                List<WordSplit> wordSplits = mWordEntry.getWordSplits();
                if (wordSplits != null && !wordSplits.isEmpty()) {
                    WordEntryRootAffix mSplit = new WordEntryRootAffix(activity, mLexicon, mWordEntry);
                    mDetailList.add(mSplit);
                }
                List<Derivative> affixExamples = mWordEntry.getDerivatives();
                if (affixExamples != null && !affixExamples.isEmpty()) {
                    WordEntryDerivative mDerivative = new WordEntryDerivative(activity, mLexicon, mWordEntry);
                    mDetailList.add(mDerivative);
                }
                // Example sentences come from the whole result, not from the chosen entry, but the
                // item is built with the chosen entry.
                List<Sentence> sentences = mWerd.getSentences();
                if (sentences != null && !sentences.isEmpty()) {
                    WordEntryExampleSentence mExampleDetail = new WordEntryExampleSentence(
                            activity, mLexicon, mWordEntry, sentences);
                    mDetailList.add(mExampleDetail);
                }
                // Each gender group adds a dashed divider and a row to the header, with the
                // feminine group first.
                if (!femineByDictType.isEmpty()) {
                    List<FeminineMasccline> femineWords = femineByDictType.get("Feminine");
                    if (femineWords != null) {
                        addBreakLine(mExtraLayout, true);
                        View feminineView = generateFeminineView(femineWords, true);
                        mExtraLayout.addView(feminineView);
                    }
                    List<FeminineMasccline> nofemineWords = femineByDictType.get("NOT_Feminine");
                    if (nofemineWords != null) {
                        addBreakLine(mExtraLayout, true);
                        View nofeminineView = generateFeminineView(nofemineWords, false);
                        mExtraLayout.addView(nofeminineView);
                    }
                }
                // A blank or whitespace-only redirection type adds no row.
                String redirectionType = mWordEntry.getRedirectionType();
                if (redirectionType != null && !"".equals(redirectionType.trim())) {
                    //重定向
                    View redirectionItem = LayoutInflater.from(activity).inflate(R.layout.word_detail_extra_info, null);
                    TextView infoType = (TextView) redirectionItem.findViewById(R.id.extra_type);
                    TextView infoContent = (TextView) redirectionItem.findViewById(R.id.extra_info);
                    infoType.setText(R.string.word_entry_inflectionWords);
                    StringBuilder sb;
                    // "BaseForm" gets its own sentence order. Any other value is split on commas
                    // and each part converted. For example, "A,B" gives "[word]是[headword]的"
                    // followed by the converted A, a comma, and the converted B.
                    if ("BaseForm".equals(redirectionType)) {
                        sb = new StringBuilder("• [").append(mWordEntry.getHeadword()).append("] 是 [").append(mWord).append("] 的");
                        sb.append(ResourceUtils.getString(R.string.word_entry_redirect_baseform));
                    } else {
                        String[] redirTypes = redirectionType.split(",");
                        sb = new StringBuilder("[").append(mWord).append("]是[").append(mWordEntry.getHeadword()).append("]的");
                        int redirSize = redirTypes.length;
                        for (int i = 0; i < redirSize; i++) {
                            if (i != 0) {
                                sb.append(',');
                            }
                            sb.append(WordEntry.convertRedirectionType(redirTypes[i]));
                        }
                    }
                    infoContent.setText(sb);
                    addBreakLine(mExtraLayout, true);
                    mExtraLayout.addView(redirectionItem);
                }
            }
        }
        // Chooses the inner adapter by mode. Both share the same header and footer views.
        if (isMultiEntry) {
            //多词条模式
            MultiEntryAdapter multiAdapter = new MultiEntryAdapter(activity, mMultiEntryList, mLexType);
            mWrapperAdapter = new HeaderFooterWrapperAdapter(multiAdapter, mExtraLayout, mFootLayout);
        } else {
            //单词条模式
            DetailAdapter detailAdapter = new DetailAdapter(activity, mDetailList);
            mWrapperAdapter = new HeaderFooterWrapperAdapter(detailAdapter, mExtraLayout, mFootLayout);
            // 无详情时将底部布局撑开至最底部
            if (mDetailList.isEmpty()) {
                // With no details, the footer is stretched to the space below the expanded title.
                // For example, titleScale 0.3 and a 2000 px screen give 1400 px, so the error
                // layout fills the page.
                mErrorLayout.setMinimumHeight((int) ((1 - WordDetailActivity.titleScale) * mScreenHeight));
            } else {
                // With details, the footer keeps a fixed minimum of 165 dp.
                mErrorLayout.setMinimumHeight(DictAppUtils.dpToPx(activity, 165));
            }
        }
        mRecyclerView.setAdapter(mWrapperAdapter);
        // Measures once after the first layout. The listener removes itself on its first call, so
        // later layouts do not recompute the critical position.
        ViewTreeObserver vto = mRecyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // count is the detail count plus one, so the loop visits adapter positions 1 to
                // size, which are the detail items. The count comes from mDetailList even in
                // multi-entry mode.
                final int count = mDetailList == null ? 0 : mDetailList.size() + 1;
                int size = 0;
                // Sums the heights of laid-out items until they reach the screen height. For
                // example, on a 2000 px screen with heights 800, 900 and 500, position 3 reaches
                // 2200, so mCriticalPos is 3 and mCriticalOffset is 1700 − 2000 = −300. Views that
                // are not laid out add nothing.
                for (int i = 1; i < count; i++) {
                    View childView = mLayoutManager.findViewByPosition(i);
                    if (childView != null) {
                        int oldSize = size;
                        size += childView.getHeight();
                        if (size >= mScreenHeight) {
                            mCriticalPos = i;
                            mCriticalOffset = oldSize - mScreenHeight;
                            break;
                        }
                    }
                    // When the loop ends with everything fitting on screen on a tablet or in
                    // landscape, the list may never scroll. A layout-change listener then repeats
                    // the title shrink and expand logic of the scroll listener.
                    if (i == count - 1  //所有Item高度都小于屏幕高度的情况
                            && size <= mScreenHeight && (DeviceUtils.isPad() || DeviceUtils.isLandscape())) {
                        //平板和横屏情况
                        if (mTitleLayoutListener != null) {
                            mRecyclerView.removeOnLayoutChangeListener(mTitleLayoutListener);
                        }
                        mTitleLayoutListener = new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // Adapter position 2 is the second detail. The title shrinks once
                                // its top reaches mTopSpace and expands when it moves below again.
                                View child = mLayoutManager.findViewByPosition(2);
                                if (child != null) {
                                    if (child.getTop() <= mTopSpace && activity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.BIG) {
                                        //收缩
                                        activity.shrinkTitle();
                                    } else if (child.getTop() > mTopSpace && activity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.SMALL) {
                                        activity.expandTitle();
                                    }
                                } else {
                                    if (mFirstPosition == 0 && activity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.SMALL) {
                                        //展开
                                        activity.expandTitle();
                                    } else if (mFirstPosition > 1 && activity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.BIG) {
                                        //收缩
                                        activity.shrinkTitle();
                                    }
                                }
                            }
                        };
                        mRecyclerView.addOnLayoutChangeListener(mTitleLayoutListener);
                    }
                }
            }
        });

        //更新历史
        updateHistory(isNew);

        //初始化置顶栏
        if (mWordEntry != null) {
            // mWordEntry is set only in the single-entry branch, so multi-entry mode never fills
            // mTitles or the navigation items.
            if (mDetailList.size() > 0) {
                //排序
                Collections.sort(mDetailList);
                if (!isMultiEntry) {
                    updateStickyBar();
                }
                // For Japanese targets or a "cn" source, the tracking parameters also carry the
                // pronunciation, so that homographs can be told apart.
                boolean isDividePron = isJapanese || "cn".equals(mLexicon.getFromShortName());
                for (WordDetail wordDetail : mDetailList) {
                    wordDetail.putBuryParams("word", mWord);
                    if (isDividePron && !TextUtils.isEmpty(mPronounce)) {
                        wordDetail.putBuryParams("wordExt", mPronounce);
                    }
                    mTitles.add(wordDetail.getTitle());
                    // If several comment items exist, the last one's text is kept. It replaces the
                    // meanings text only when that text is empty.
                    if (wordDetail instanceof WordEntryDetailComment) {
                        commentText = ((WordEntryDetailComment) wordDetail).getDetailText();
                    }
                }
                activity.setNavigationItems(mTitles);
            }
            if (TextUtils.isEmpty(wordEntryText)) {
                wordEntryText = commentText;
            }
            if (wordEntryText != null) {
                // Line-break tags become spaces. For example, "a<br/>b" and "a<br>b" both become
                // "a b".
                wordEntryText = wordEntryText.replaceAll("<br\\s*/?>", " ");
            }
            activity.prepareAddWord(mWordEntry, wordEntryText, isNew);
        }
    }

    private void insertWord(String headword, String commentText, String pronounceStr, WordEntryResultDict werd) {
        // A null single-entry result or a word switch in progress skips the write.
        if (werd == null || WordDetailActivity.sSwitchingWord) {
            return;
        }
        // Writes only when no local data came in, the headword equals the searched word exactly,
        // and nothing was written yet.
        if (!hasLocalData && mWord.equals(headword) && !hasInsert) {
            hasInsert = true;
            LogUtils.d(TAG, "insertWord start");
            boolean isDict;
            // Whether the installed database file name matches the dictionary file pattern sets a
            // flag in the written record. Any failure while locating the file cancels the write
            // after logging.
            try {
                // 判断是否是字典包路径
                File offlineFile = new File(LexiconHelper.findInstalledDbFile(mLexicon.getFromShortName(), mLexicon.getToShortName()));
                isDict = offlineFile.getName().matches(DictFileRules.DICT_FILE_PATTERN);
            } catch (Exception e) {
                if (mLexicon == null) {
                    LogUtils.d(TAG, "mLexicon is null!!!");
                } else {
                    LogUtils.d(TAG, "mLexicon From : " + mLexicon.getFromShortName() + " To : " + mLexicon.getToShortName());
                }
                LogUtils.e(AppContext.sContext, "InsertWordException");
                return;
            }
            // word bean构造:1.插入的单词 2.单词解析信息 3.联网音标
            WordData word = new WordData(0, ResourceUtils.sanitize(mWord),
                    ResourceUtils.sanitize(commentText), ResourceUtils.sanitize(JsonUtils.toJson(werd)),
                    pronounceStr == null ? "" : ResourceUtils.sanitize(pronounceStr),
                    "", "", 0, 0, 0, isDict ? 1 : 0, 0, 0,
                    "", "", "", "", "");
            // The offline service is fetched with false, while drawRecommendView passes true. The
            // path of whatever service is returned is the insert target.
            OfflineWordService offlineDict = WordServiceCache.getInstance().getService(mLexicon, false);
            // A failed insert only logs: the dictionary check reports whether the file is intact,
            // and the last API error is recorded.
            if (OfflinewordAPI.insertWord(offlineDict.getDictPath(), word, true)) {
                LogUtils.d(TAG, "insertWord success");
            } else {
                //插入失败时校验词典文件
                if (!OfflinewordAPI.getDictCorrection(offlineDict.getDictPath())) {
                    LogUtils.d("insertWord", " Dict is breakdown ：" + offlineDict.getDictPath());
                } else {
                    LogUtils.d("insertWord", " Dict is Correction ：" + offlineDict.getDictPath());
                }
                LogUtils.d(TAG, "insertWord fail " + OfflinewordAPI.getLastError());
                LogUtils.e(AppContext.sContext, "FindWordException");
            }
        }
    }

    /**
     * 绘制联网推荐信息
     */
    private void drawRecommendView() {
        // Without an activity nothing is drawn and mEmptyLayout keeps its old content.
        WordDetailActivity activity = (WordDetailActivity) getActivity();
        if (activity == null) {
            return;
        }
        //清空发音控件
        activity.clearPronounceViews();
        LinearLayout translationLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.word_detail_recommend, null);
        final DictSelectTextView translation = (DictSelectTextView) translationLayout.findViewById(R.id.word_detail_translation_text);
        // On API 16 and lower, the translation text gets a scrolling movement method.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            translation.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        String from = ResourceUtils.toNonNullString(mLexicon.getFromLanguage().getCode());
        String to = ResourceUtils.toNonNullString(mLexicon.getToLanguage().getCode());
        // For Japanese targets, the direction-switch view shows an icon for the current direction.
        // Tapping it runs reloadData, which sees the stored J2C or C2J info and reopens the word
        // with the reversed lexicon.
        if (isJapanese) {
            try {
                // setErrorInfo stores the value without showing it, then always throws.
                mErrorLayout.setErrorInfo("jp".equals(from)
                        ? ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_J2C : ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_C2J);
            } catch (IllegalAccessException ignored) {
            }
            FrameLayout changeDict = (FrameLayout) translationLayout.findViewById(R.id.word_detail_switchJC);
            ImageView swapBtn = (ImageView) translationLayout.findViewById(R.id.word_detail_switch_btn);
            swapBtn.setImageResource("jp".equals(from) ? R.drawable.icon_cnjn_switch : R.drawable.icon_jncn_switch);
            changeDict.setVisibility(View.VISIBLE);
            changeDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReloadHelper.reloadData();
                }
            });
        }
        // With a network translation, history is updated as not a fresh result. A translation
        // equal to the word itself is tracked as a missing word, and any other is tracked as a
        // translation.
        if (!ResourceUtils.isEmpty(mTranslation)) {
            updateHistory(false);
            if (mTranslation.equals(mWord)) {
                WordDetailActivity.trackSearchNotExist(mWord, mLexType, true);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("language", from + "-" + to);
                params.put("wordQuery", mWord);
                BuriedPointManager.track(activity, BuriedPointType.WORD_TRANSLATION, params);
            }

            translationLayout.findViewById(R.id.word_detail_translation).setVisibility(View.VISIBLE);
            translationLayout.findViewById(R.id.word_detail_noResult).setVisibility(View.GONE);
            final MonitorableScrollView scrollView = (MonitorableScrollView) translationLayout.findViewById(R.id.word_translation_scroll);
            translation.setText(mTranslation);
            translation.setTextColor(getResources().getColor(R.color.alter_black));
            final int padding = DictAppUtils.dpToPx(activity, 12);
            // After the first layout, the scroll view is limited to six text lines plus 12 dp of
            // padding. For example, a 40 px line height and 36 px of padding give 276 px, while
            // the text itself is no longer limited in lines.
            translation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    translation.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    scrollView.setMaxHeight(translation.getLineHeight() * 6 + padding);
                    translation.setMaxLines(Integer.MAX_VALUE);
                }
            });
            //目标语言为中文时不可划词查询
            if ("cn".equals(to)) {
                translation.setDictSelectable(false);
            }

        } else if (isJapanese) {
            translationLayout.findViewById(R.id.word_detail_translation).setVisibility(View.VISIBLE);
            translationLayout.findViewById(R.id.word_detail_noResult).setVisibility(View.GONE);
            translation.setText(R.string.word_empty_noResult);
            translation.setDictSelectable(false);
            translationLayout.findViewById(R.id.word_detail_forReference).setVisibility(View.GONE);
        }
        // Blank or null suggestions are skipped. The rest are looked up in the offline dictionary
        // so that the list can show local meanings. Unknown ones get an empty WordData carrying
        // only the text, and known ones have their word set to the exact suggestion text.
        List<Suggestion> suggestions = mWerd.getSuggestions();
        if (suggestions != null && !suggestions.isEmpty()) {
            translationLayout.findViewById(R.id.word_detail_suggestion_layout).setVisibility(View.VISIBLE);
            ListView listView = (ListView) translationLayout.findViewById(R.id.word_detail_suggestion_list);
            // Resolves a lexicon for the same from/to pair. Tapped suggestions open with its type,
            // or with mLexType if none is found.
            final LexiconEntry lexicon = LexiconLoader.getLexiconByLangPair(from, to);
            List<WordData> words = new ArrayList<>();
            OfflineWordService offlineDict = WordServiceCache.getInstance().getService(mLexicon, true);
            for (Suggestion suggestion : suggestions) {
                if (suggestion == null || TextUtils.isEmpty(suggestion.getValue())) {
                    continue;
                }
                String word = suggestion.getValue();
                WordData wordData = offlineDict.findFirstWord(word);
                if (wordData == null) {
                    wordData = new WordData(0, word, "", "", "", "", "", 0, 0, 0, 0, 0, 0, "", "", "", "", "");
                } else {
                    wordData.setWord(suggestion.getValue());
                }
                words.add(wordData);
            }
            final List<WordData> formats = words;

            listView.setAdapter(new WordListAdapter(getActivity(), formats, true, false));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null row ends the click handler. Otherwise the tap is tracked with its
                    // 1-based order number, so the third row sends "3".
                    if (formats.get(position) == null) {
                        return;
                    }
                    String word = formats.get(position).getWord();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("language", from + "-" + to);
                    params.put("orderNumber", (position + 1) + "");
                    params.put("wordCorrection", word);
                    params.put("wordQuery", mWord);
                    BuriedPointManager.track(getActivity(), BuriedPointType.WORD_NOT_EXIST_SUG, params);
                    if (lexicon != null) {
                        WordDetailActivity.launch(getActivity(), word, lexicon.getType(), true);
                    } else {
                        WordDetailActivity.launch(getActivity(), word, mLexType, true);
                    }
                }
            });
        }

        // The recommendation view replaces any earlier content of the empty layout and fills it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(translationLayout, params);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the list-sort request is handled. The bounce layout closes and the sticky bar
        // refreshes even when the result is not OK.
        switch (requestCode) {
            case REQUEST_CODE_LISTSORT:
                if (resultCode == Activity.RESULT_OK) {
                    WordDetailActivity activity = (WordDetailActivity) getActivity();
                    if (activity != null && mDetailList != null && mDetailList.size() > 0) {
                        // The sort screen may have changed the stored order, so the details are
                        // sorted again and the navigation titles rebuilt to match the new order.
                        Collections.sort(mDetailList);
                        mWrapperAdapter.notifyDataSetChanged();
                        mTitles.clear();
                        for (WordDetail wordDetail : mDetailList) {
                            mTitles.add(wordDetail.getTitle());
                        }
                        activity.setNavigationItems(mTitles);
                    }
                }
                mBounceLayout.setOpenAnimated(false);
                updateStickyBar();
                break;
        }
    }


    /**
     * Adds a 0.5 dp divider: dashed when isLeftMargin is true, otherwise a solid view with the
     * break_line color.
     */
    private void addBreakLine(ViewGroup targetLayout, boolean isLeftMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DictAppUtils.dpToPx(getActivity(), 0.5f));
        View divider;
        if (isLeftMargin) {
            divider = new DashLineView(getActivity());
        } else {
            divider = new View(getActivity());
            divider.setBackgroundResource(R.color.break_line);
        }
        divider.setLayoutParams(params);
        targetLayout.addView(divider);
    }

    /**
     * Builds a header row labelled feminine or non-feminine and lists the words of that group.
     */
    private View generateFeminineView(List<FeminineMasccline> femineWords, boolean isFeminine) {
        View feminineView = LayoutInflater.from(getActivity()).inflate(R.layout.word_detail_extra_info, null);
        TextView infoType = (TextView) feminineView.findViewById(R.id.extra_type);
        TextView infoContent = (TextView) feminineView.findViewById(R.id.extra_info);
        if (isFeminine) {
            infoType.setText(R.string.word_entry_feminine);
        } else {
            infoType.setText(R.string.word_entry_unfeminine);
        }
        StringBuilder sb = new StringBuilder();
        int size = femineWords.size();
        for (int i = 0; i < size; i++) {
            FeminineMasccline feminineMasccline = femineWords.get(i);
            // Every word except the last gets a comma, and each is followed by a space. For
            // example, ["a", "b"] gives "a, b ".
            sb.append(i == femineWords.size() - 1 ? feminineMasccline.getWord() : feminineMasccline.getWord() + ",").append(' ');
        }
        infoContent.setText(sb);
        return feminineView;
    }

    /**
     * The sticky bar shows the title of the detail under the first visible adapter position.
     */
    private void updateStickyBar() {
        // Converts the adapter position to a detail index, with the header clamped to the first
        // detail. For example, mFirstPosition 0 or 1 gives index 0, and 3 gives index 2.
        int position = mFirstPosition - 1;
        position = position < 0 ? 0 : position;
        if (position < mDetailList.size()) {
            WordDetail detail = mDetailList.get(position);
            if (detail == null) {
                return;
            }
            mStickyTitle.setText(detail.getTitle());

            //简单释义不可展开
            if (detail instanceof WordEntrySimpleExplain && !(detail instanceof WordEntryDetailExplain)) {
                mStickyToggle.setVisibility(View.GONE);
                mStickyBar.setEnabled(false);
            } else {
                mStickyToggle.setVisibility(View.VISIBLE);
                mStickyBar.setEnabled(true);
                mStickyToggle.setImageResource(detail.open() ? R.drawable.arrow_up : R.drawable.arrow_down);
            }
        }
    }

    /**
     * Returns the first entry only in single-entry mode while the error layout is hidden. It
     * returns null in multi-entry mode, while an error shows, or when there are no entries.
     */
    public WordEntry getWordEntry() {
        if (isMultiEntry) {
            return null;
        } else {
            if (mErrorLayout != null && mErrorLayout.getErrorInfo() != ErrorLayout.ErrorInfo.HIDE_LAYOUT) {
                return null;
            } else {
                if (mWerd != null && mWerd.getWordEntries() != null && !mWerd.getWordEntries().isEmpty()) {
                    return mWerd.getWordEntries().get(0);
                }
            }
        }
        return null;
    }

    /**
     * 定位到指定Position
     *
     * @param position 所要定位的项目
     * @param scroll   是否展开该项
     * @param offset   定位偏移量
     */
    public void scrollToViewByPosition(final int position, boolean scroll, int offset) {
        LogUtils.w(TAG, "scrollToViewByPosition: offset -> " + offset);
        // Scrolls first. The expansion below applies only to detail positions, and only when there
        // are at least three details.
        mLayoutManager.scrollToPositionWithOffset(position, offset);
        if (position < 1 || mDetailList.size() < 3) {
            return;
        }
        // position is an adapter position, so the detail index is one less.
        WordDetail detail = mDetailList.get(position - 1);
        if (scroll && !detail.open()) {
            // The item's state changes first. The holder is expanded in a posted runnable, after
            // the scroll has laid out, when findViewHolderForAdapterPosition can find it.
            detail.changeStatus(false);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
                    if (holder instanceof DetailAdapter.ExpandableHolder) {
                        ((DetailAdapter.ExpandableHolder) holder).setExpanded(true);
                    }
                }
            });
        }
    }

    /**
     * Scrolls without an offset.
     */
    public void scrollToViewByPosition(int position, boolean scroll) {
        scrollToViewByPosition(position, scroll, 0);
    }

    /**
     * Scrolls and expands the item.
     */
    public void scrollToViewByPosition(int position) {
        scrollToViewByPosition(position, true);
    }

    /**
     * Finds the item view by tag and, if it is a detail (position above 0), scrolls to it and
     * expands it.
     */
    public void scrollToViewByTag(Object tag) {
        View targetView = mRecyclerView.findViewWithTag(tag);
        int position = mLayoutManager.getPosition(targetView);
        if (position > 0) {
            scrollToViewByPosition(position);
        }
    }

    /**
     * The first visible adapter position as last recorded by the scroll listener. The header
     * counts as 0.
     */
    public int getFirstPosition() {
        return mFirstPosition;
    }

    /**
     * Returns the titles of the details currently on screen. It is empty when no titles were
     * collected, as in multi-entry mode.
     */
    public List<String> collectVisibleItems() {
        List<String> itemTitles = new ArrayList<>();
        if (mTitles.isEmpty()) {
            return itemTitles;
        }
        //取得范围内的Item的Title
        int visibleSize = mLayoutManager.findLastVisibleItemPosition() - mFirstPosition + 1;
        int visible = visibleSize > 0 ? visibleSize : 1;
        int start = mFirstPosition - 1;
        for (int i = start; i < start + visible; i++) {
            if (i >= 0 && i < mTitles.size()) {
                itemTitles.add(mTitles.get(i));
            }
        }
        return itemTitles;
    }

    /**
     * True after checkNetstatus found networking not allowed, until an online reply carries data.
     */
    public boolean needReloadData() {
        return needReloadData;
    }

    public ErrorLayout.ReloadListener getReloadHelper() {
        return mReloadHelper;
    }

    /**
     * Shows the error state and tracks it. Without an activity or an error layout nothing happens.
     */
    private void refreshErrorLayout(ErrorLayout.ErrorInfo info, Throwable e) {
        if (getActivity() == null || mErrorLayout == null) {
            return;
        }
        mErrorLayout.showErrorInfo(info);
        // Hiding the layout is not an error, so it is not tracked.
        if(ErrorLayout.ErrorInfo.HIDE_LAYOUT.equals(info)){
            return;
        }
        // The tracked detail is the exception message, or an empty string when no exception is
        // passed.
        String detail;
        if (e != null) {
            detail = e.getMessage();
        } else {
            detail ="";
        }
        // Only the listed states are tracked. ERROR_SERVER_ERROR is reported as the network-error
        // type, and the Wi-Fi-only and Japanese direction states are not tracked.
        switch (info) {
            case WORD_NOT_INCLUDE:
                BuriedPointManager.track(getActivity(), BuriedPointErrorType.WORD_NOT_INCLUDE, detail, "");
                break;
            case ERROR_TIME_OUT:
                BuriedPointManager.track(getActivity(), BuriedPointErrorType.ERROR_TIME_OUT, detail, "");
                break;
            case WORD_TIME_OUT_MORE:
                BuriedPointManager.track(getActivity(), BuriedPointErrorType.WORD_TIME_OUT_MORE, detail, "");
                break;
            case ERROR_SERVER_ERROR:
                BuriedPointManager.track(getActivity(), BuriedPointErrorType.ERROR_NETWORK_ERROR, detail, "");
                break;
            case WORD_NO_NETWORK:
                BuriedPointManager.track(getActivity(), BuriedPointErrorType.WORD_NO_NETWORK, detail, "");
                break;
            case WORD_NO_DATA_NOR_LOCALDICT:
                BuriedPointManager.track(getActivity(), BuriedPointErrorType.WORD_NO_DATA_NOR_LOCALDICT, detail, "");
                break;
            case WORD_NO_DATA:
                BuriedPointManager.track(getActivity(), BuriedPointErrorType.WORD_NO_DATA, detail, "");
                break;
            default:
                break;
        }
    }

    private void refreshErrorLayout(ErrorLayout.ErrorInfo info) {
        refreshErrorLayout(info, null);
    }

    private void callOnlineExplain() {

        // Reads mLexicon without a null check, so callers must have a lexicon, as reloadData
        // checks.
        String mFrom = mLexicon.getFromLanguage().getCode();
        String mTo = mLexicon.getToLanguage().getCode();
        // The activity's search word, when present, replaces mWord in the request, so the server
        // sees what the user typed.
        String mOriginalWord = mWord;
        WordDetailActivity activity = (WordDetailActivity) getActivity();
        if (activity != null && !TextUtils.isEmpty(activity.getSearchWord())) {
            mOriginalWord = activity.getSearchWord();
        }

        // Set before the request goes out. Both callbacks clear it.
        isRequesting = true;
        DictApiRequests.fetchWordDetail(mFrom, mTo, mPronounce, mOriginalWord, onLineExplainCallBack);
    }

    /**
     * 使用MyScrollListener处理Title的变化
     */
    class MyScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Keeps the activity passed in at attach time. Every title and navigation call goes to
         * that instance.
         */
        private WordDetailActivity mActivity;

        MyScrollListener(@NonNull WordDetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A finishing activity gets no title or sticky-bar updates.
            if (mActivity.isFinishing()) {
                return;
            }
            ScrollTracker.tick();

            // Any list scroll closes an open bounce layout.
            if (mBounceLayout.isOpen()) {
                mBounceLayout.toggle();
            }
            // The bounce layout may be pulled only in single-entry mode while the first detail's
            // top is still at or below mTopSpace, that is, while the list is scrolled to its
            // start.
            if (!isMultiEntry && mDetailList != null && !mDetailList.isEmpty()) {
                View view = mLayoutManager.findViewByPosition(1);
                mBounceLayout.setCanScroll(view != null && view.getTop() >= mTopSpace);
            } else {
                mBounceLayout.setCanScroll(false);
            }

            //滚动时隐藏头部排序
            if (mHearSort.getVisibility() != View.GONE) {
                mHearSort.setVisibility(View.GONE);
            }

            //当Detail小于2时不参与计算,多词条下不使用置顶栏
            if (!isMultiEntry) {
                if (mDetailList == null || mDetailList.size() < 2) {
                    return;
                }
            } else {
                if (mMultiEntryList == null || mMultiEntryList.size() < 2) {
                    return;
                }
            }

            int position = mLayoutManager.findFirstVisibleItemPosition();

            //获取位置2的Item，当其Top不大于mTopSpace时收缩标题
            View firstVisibleView = mLayoutManager.findViewByPosition(2);
            if (firstVisibleView != null) {
                if (firstVisibleView.getTop() <= mTopSpace && mActivity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.BIG) {
                    //收缩
                    mActivity.shrinkTitle();
                } else if (firstVisibleView.getTop() > mTopSpace && mActivity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.SMALL) {
                    mActivity.expandTitle();
                }
            } else {
                if (position == 0 && mActivity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.SMALL) {
                    //展开
                    mActivity.expandTitle();
                } else if (position > 1 && mActivity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.BIG) {
                    //收缩
                    mActivity.shrinkTitle();
                }
            }

            // Multi-entry mode never shows the sticky bar and only tracks the first visible
            // position. Updates are limited to positions within the entry count plus one.
            if (isMultiEntry) {
                if (mStickyBar.getVisibility() != View.GONE) {
                    mStickyBar.setVisibility(View.GONE);
                }
                if (mFirstPosition != position) {
                    if ((position - 1) < mMultiEntryList.size()) {
                        mFirstPosition = position;
                    }
                }

            } else {
                // A negative position means nothing is laid out. In that case the sticky bar hides
                // and mFirstPosition resets.
                if (position >= 0) {
                    if (mStickyBar.getVisibility() != View.VISIBLE) {
                        mStickyBar.setVisibility(View.VISIBLE);
                    }

                    //如果滑动到的头Item改变则改变头的名称
                    if (mFirstPosition != position && (position - 1) < mDetailList.size()) {
                        mFirstPosition = position;
                        updateStickyBar();
                    }
                    // With a big title the bar pins below the title area, otherwise at the top.
                    int pinTop = 0;
                    if (mActivity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.BIG) {
                        pinTop = mTopSpace;
                    }

                    int childPosition;
                    // The view that pushes the bar is the next detail: position 2 when the header
                    // is first, otherwise one after the first visible item.
                    if (position == 0) {
                        //当前为第一项时，需要监听第三个View的Top
                        childPosition = position + 2;
                    } else {
                        childPosition = position + 1;
                    }

                    View childView = mLayoutManager.findViewByPosition(childPosition);
                    if (childView == null) {
                        mStickyBar.setTranslationY(pinTop);
                    } else {
                        // When the next item's top comes within the bar height of the pin point,
                        // the bar moves up with it. For example, with mStickyHeight 100, pinTop
                        // 480 and a child top of 520, 520 ≤ 580, so the bar moves to 420.
                        if (childView.getTop() <= mStickyHeight + pinTop) {
                            mStickyBar.setTranslationY(childView.getTop() - mStickyHeight);
                        } else {
                            // While the header is still first, the bar hides under a small title
                            // or while the first detail's top is below the pin point, so it does
                            // not cover that detail's own title.
                            if (position == 0) {
                                View topView = mLayoutManager.findViewByPosition(1);
                                if (mActivity.titleScaleStatus == WordDetailActivity.TitleScaleStatus.SMALL || topView.getTop() > pinTop) {
                                    mStickyBar.setVisibility(View.GONE);
                                } else if (mStickyBar.getTranslationY() != pinTop) {
                                    mStickyBar.setTranslationY(pinTop);
                                }
                            } else if (mStickyBar.getTranslationY() != pinTop) {
                                mStickyBar.setTranslationY(pinTop);
                            }
                        }
                    }
                } else {
                    mFirstPosition = 0;
                    mStickyBar.setVisibility(View.GONE);
                }
            }

            // Once the list passes the critical position, or that item's top reaches
            // mCriticalOffset, the activity shows its return-to-top control.
            if (mCriticalPos > 0) {
                View childView = mLayoutManager.findViewByPosition(mCriticalPos);
                if (position > mCriticalPos || (childView != null && childView.getTop() <= mCriticalOffset)) {
                    //展示查看头部的按钮
                    mActivity.showReturnInfo();
                }
            }
        }
    }


    /**
     * 网络数据获取结果回调
     */
    class DealOnlineExplainCallBack extends RestVolleyCallback<JsonModel> {

        /**
         * Only this fragment creates the callback, and it is held in onLineExplainCallBack.
         */
        private DealOnlineExplainCallBack() {
        }

        @Override
        public void onSuccess(int statusCode, JsonModel jsonModel, Map<String, String> headers, boolean socketTimeout, long cost, String requestUrl) {

            // Cleared before any other step, so a retry is possible whatever the outcome.
            isRequesting = false;
            String result = "";
            // A reply with data clears the reload flag. A negative status without data shows the
            // server error and stops. A non-negative status without data goes on with an empty
            // string, which the background step turns into null.
            if (jsonModel != null && !TextUtils.isEmpty(jsonModel.getData())) {
                result = jsonModel.getData();
                needReloadData = false;
            } else if (statusCode < 0) {
                // 回调code返回小于0，即请求失败，显示error
                refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR);
                return;
            }
            // Decoding and parsing run on the executor's background thread. The UI update happens
            // in onPostExecuteForeground.
            TaskExecutor.execute(new BackgroundTask<String, WordEntryResultDict>(result) {

                @Override
                protected WordEntryResultDict onDoInBackground(String param) {
                    if (TextUtils.isEmpty(param)) {
                        return null;
                    }
                    try {
                        // The payload is decoded and unzipped before parsing. Any exception in
                        // this block yields null.
                        String decode = DictApiRequests.decodeAndUnzip(0, param, true);
                        // Debug builds log the decoded text in 600-character chunks. For example,
                        // 1500 characters give 0–600, 600–1200 and 1200–1500.
                        if (BuildConfig.DEBUG) {
                            int start = 0;
                            int length = decode.length();
                            int step = 600;
                            while (start < length) {
                                LogUtils.e("dataDecode", decode.substring(start, (start + step) <= length ? start + step : length));
                                start += step;
                            }
                        } else {
                            LogUtils.e("dataDecode", decode);
                        }
                        WordEntryResultDict werd = JsonUtils.fromJson(decode, WordEntryResultDict.class);
                        List<WordEntry> wordEntries = werd.getWordEntries();
                        List<Suggestion> iBox = werd.getSuggestions();
                        NetworkEntry data = werd.getNetworkEntry();
                        // A result with no entries, no network content and no suggestions counts
                        // as no data. Any one of the three is enough to keep it.
                        if ((wordEntries == null || wordEntries.isEmpty())
                                && (data == null || ResourceUtils.isEmpty(data.getContent()))) {
                            if (iBox == null || iBox.isEmpty()) {
                                return null;
                            }
                        }
                        return werd;
                    } catch (Exception e) {
                        LogUtils.e("TAG_WORDDETAIL", e.getMessage(), e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecuteForeground(WordEntryResultDict werd) {
                    WordDetailActivity activity = (WordDetailActivity) getActivity();
                    // The result is used only while the activity exists and isDictMatchingWord
                    // accepts it, so a late reply for another word is ignored.
                    if (werd != null && activity != null && activity.isDictMatchingWord(werd)) {
                        // The error layout hides before the rebuild. getWordEntry relies on this
                        // state to return an entry.
                        refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
                        List<WordEntry> wordEntries = werd.getWordEntries();
                        int dictSize = 0;
                        if (wordEntries == null || wordEntries.isEmpty()) {
                            if (werd.getNetworkEntry() != null) {
                                mTranslation = werd.getNetworkEntry().getContent();
                            }
                        } else {
                            // Adds up dict entries across all word entries. If there are none, the
                            // method returns with the error hidden and the list unchanged.
                            for (WordEntry entry : wordEntries) {
                                List<DictEntry> dicts = entry.getDictEntrys();
                                if (dicts == null) {
                                    continue;
                                }
                                dictSize += dicts.size();
                            }
                            if (dictSize == 0) {
                                return;
                            }
                            // Uses the same multi-entry condition as initDetailInfo. In
                            // multi-entry mode the title shows the searched word and the
                            // pronunciation views are cleared; otherwise the title shows the first
                            // headword.
                            if (wordEntries.size() > 1 && (isJapanese || isToEnglish)) {
                                //日英、英日多词条
                                activity.setTitleText(mWord);
                                //多词条不显示发音
                                activity.clearPronounceViews();
                                isMultiEntry = true;
                            } else {
                                activity.setTitleText(wordEntries.get(0).getHeadword());
                                isMultiEntry = false;
                            }
                        }
                        // Rebuilds the header and the list from the new result, or draws the
                        // recommendation view when it has no entries.
                        changeDetailInfo(werd);
                    } else {
                        // Without usable online data, the tab keeps its local data silently if it
                        // had some. Otherwise it reports the word as missing, with a
                        // direction-specific state for Japanese targets so reloadData can offer
                        // the switch.
                        if (!hasLocalData) {
                            //未请求到数据
                            WordDetailActivity.trackSearchNotExist(mWord, mLexType, true);
                            if (isJapanese) {
                                if ("jp".equals(mLexicon.getFromLanguage().getCode())) {
                                    refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_J2C);
                                } else {
                                    refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_C2J);
                                }
                            } else {
                                refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE);
                            }
                        } else {
                            refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
                        }
                    }
                }
            });


        }

        @Override
        public void onFail(int statusCode, JsonModel jsonModel, Map<String, String> headers, boolean socketTimeout, long cost, String requestUrl) {
            LogUtils.d(TAG, "onFail() -> statusCode: " + statusCode + ", message: " + (requestUrl != null ? requestUrl : ""));
            isRequesting = false;
            // A timeout shows a softer state when local data is already displayed and a full
            // timeout error otherwise.
            if (getException() instanceof TimeoutError) {
                if (hasLocalData) {
                    refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_TIME_OUT_MORE, getException());
                } else {
                    refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_TIME_OUT, getException());
                }
                LogUtils.e(TAG, "", getException());
                LogUtils.e(getActivity(), "TimeOutException");
            } else {
                // Other failures first re-check the network. Only when networking is allowed does
                // the tab hide the error (local data present) or show the server error.
                if (checkNetstatus()) {
                    if (hasLocalData) {
                        refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
                    } else {
                        refreshErrorLayout(ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR, getException());
                    }
                    LogUtils.e(getActivity(), "NetFailException");
                }
            }
        }

    }


    /**
     * Static, with a WeakReference, so queued messages do not hold the fragment. Messages that
     * arrive after it is gone, or after it has been detached, are dropped.
     */
    static class GetOnlineExlainHandler extends Handler {
        private final WeakReference<WordDetailInfoFragment> mContext;

        GetOnlineExlainHandler(WordDetailInfoFragment context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WordDetailInfoFragment context = mContext.get();
            // Messages that arrive after the fragment is detached are ignored.
            if (context == null || context.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CALL_ONLINE:
                    context.callOnlineExplain();
                    break;
                case MSG_CHECK_NETSTATUS:
                    context.checkNetstatus();
                    break;
                // Opens the bounce layout to reveal the sort row and stores the flag that
                // changeDetailInfo checks, so the hint is not repeated.
                case MSG_GUIDE_LIST_SORT:
                    context.mBounceLayout.toggle();
                    PreferenceUtils.putBoolean(
                            AppContext.sContext,
                            "is_guide_list_sort_showed", true, "statistics_config");
                    break;
            }
        }
    }


    /**
     * Adds bottom spacing below detail items; the header and the footer get none.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;

        SpaceItemDecoration(int space) {
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only positions from 1 up to size − 1 get spacing. For example, with four details,
            // positions 1 to 3 are spaced and the last detail, at position 4, is not.
            int position = parent.getChildAdapterPosition(view);
            if (position >= 1) {
                if (isMultiEntry) {
                    if (position < mMultiEntryList.size()) {
                        outRect.bottom = mSpace;
                    }
                } else {
                    if (position < mDetailList.size()) {
                        outRect.bottom = mSpace;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 300 ms of the previous one are ignored.
        if (DictAppUtils.isFastClick(300)) {
            return;
        }
        switch (v.getId()) {
            case R.id.word_detail_sticky_bar:
                //顶层点击，展开或收起当前项
                int position = mFirstPosition - 1;
                position = (position < 0) ? 0 : position;
                if (position < mDetailList.size()) {
                    WordDetail detail = mDetailList.get(position);
                    boolean isReturn;
                    if (detail instanceof WordEntrySimpleExplain && !(detail instanceof WordEntryDetailExplain)) {
                        isReturn = true;
                    } else {
                        isReturn = false;
                    }
                    if (detail != null && !isReturn) {
                        // Toggles the item, refreshes its adapter row (position 1 when the header
                        // is first), then scrolls that row under the bar.
                        detail.changeStatus(true);
                        mWrapperAdapter.notifyItemChanged(mFirstPosition > 0 ? mFirstPosition : 1);
                        int pinTop = 0;
                        // The bar counts as pinned below the big title when its translation is at
                        // least mTopSpace − mStickyHeight. The row is then scrolled to that offset
                        // and the bar snapped there.
                        if (mStickyBar.getTranslationY() >= mTopSpace - mStickyHeight) {
                            pinTop = mTopSpace;
                        }
                        scrollToViewByPosition(mFirstPosition, false, pinTop);
                        mStickyBar.setTranslationY(pinTop);
                        mStickyToggle.setImageResource(detail.open() ? R.drawable.arrow_up : R.drawable.arrow_down);
                    }
                }
                break;
            case R.id.word_online_foot_error_correct:
                BuriedPointManager.track(getActivity(), BuriedPointType.WORD_ERROR, null);
                // The feedback dialog gets the lexicon's language codes along with the word and
                // pronunciation.
                String mFrom = mLexicon.getFromLanguage().getCode();
                String mTo = mLexicon.getToLanguage().getCode();
                new WordErrorFeedbackDialog(getActivity(), mFrom, mTo, mWord, mPronounce).show();
                break;
            case R.id.word_online_head_sort:
                //列表排序Activity
                //埋点打开列表排序页
                HashMap<String, String> params = new HashMap<>();
                // The tracking parameters for opening the sort screen carry the target language,
                // the word, and the pronunciation when there is one.
                params.put("language", mLexicon.getTargetLanguage().getCode());
                params.put("word", mWord);
                if (!TextUtils.isEmpty(mPronounce)) {
                    params.put("wordExt", mPronounce);
                }
                List<WordDetailStatusManager.WordItemData> wordItemDatas =
                        WordDetailStatusManager.getInstance().getItemDatas(mLexicon);
                if (!wordItemDatas.isEmpty()) {
                    StringBuilder positions = new StringBuilder();
                    for (WordDetailStatusManager.WordItemData wordItemData : wordItemDatas) {
                        positions.append(wordItemData.getText()).append(",");
                    }

                    // The stored item order is joined with commas and the trailing comma removed.
                    // For example, "a,b," becomes "a,b".
                    params.put("position", positions.substring(0, positions.length() - 1));
                }
                BuriedPointManager.track(getActivity(), BuriedPointType.WORD_REORDER, params);
                // The sort screen is started for a result, which onActivityResult handles with
                // REQUEST_CODE_LISTSORT. Its slide-in animation is set right after.
                WordListSortActivity.start(getActivity(), mLexType, params, REQUEST_CODE_LISTSORT);
                getActivity().overridePendingTransition(R.anim.draw_in_from_bottom, R.anim.anim_stay);
                break;
            case R.id.word_online_head_close:
                // The close button folds the bounce layout and the sort row back.
                BuriedPointManager.track(getActivity(), BuriedPointType.WORD_REORDER_COLLAPSE, null);
                mBounceLayout.toggle();
                break;
        }
    }

    /**
     * The form the older word fragments call once an online explanation came: its json is read as
     * the detail, the word parcel gives the word and its pronunciation. This fragment has no quick
     * search form, so quick changes nothing.
     */
    public static WordDetailInfoFragment newInstance(String json, int lexType, o.WordParcel word, boolean quick) {
        // The JSON is parsed here, on the calling thread, before the values are handed to the main
        // factory.
        WordEntryResultDict werd = com.quavivik.dict.utils.JsonUtils.fromJson(json, WordEntryResultDict.class);
        return newInstance(word.getText(), werd, word.getPronounce(), lexType);
    }
}
