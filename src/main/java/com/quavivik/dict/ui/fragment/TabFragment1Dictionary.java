/*
 * Drives the dictionary home tab: one full-screen background page per enabled language, a search
 * bar whose images, text colour and label follow the selected page, a pop-out language chooser, a
 * hot-word card, and several DSP slot views plus a newcomer gift banner. The enabled-language list
 * from LanguageManager is the shared source, and its index mCurPagePos addresses the pager pages,
 * the page dots, the chooser buttons and the hot word, while the language name is persisted as the
 * current language. onCreateView reads that list before building the views, pager, bar and DSP
 * views, because each of them indexes into it. onResume re-derives the position from configuration
 * before rebuilding dots and the hot word and registers the hot-word callback, which onPause
 * removes. Page changes come from swipes or chooser buttons, and mScrollType tells the pager
 * listener which one, so tracking and fade animations differ.
 */
package com.quavivik.dict.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.ui.activity.HotWordHistoryActivity;
import com.quavivik.dict.ui.activity.HotWordsActivity;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.activity.OcrCameraActivity;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.activity.WordSearchActivity;
import com.quavivik.dict.ui.widget.NoScrollViewPager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import o.AnimatorHelper;
import o.AppContext;
import o.BuriedPointTracker;
import com.quavivik.dict.ui.listener.MarginAnimationListener;
import com.quavivik.common.util.AppConfigUtils;
import o.DspOptions;
import o.DspSmallBulbOptions;
import o.DspSmallBulbView;
import o.DspView;
import com.quavivik.framework.app.AppConfig;
import o.FactoryMethod;
import com.quavivik.dict.utils.WebPageLauncher;
import o.HotWordManager;
import o.ImageBackgroundHelper;
import com.quavivik.js.EventDispatcher;
import com.quavivik.js.JSEventCallback;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import com.quavivik.dict.utils.PreferenceHelper2;
import o.RequirePermission;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.account.AccountManager;
import androidx.viewpager.widget.PagerAdapter;
import com.quavivik.dict.ui.widget.ViewPagerScroller;
import o.ViewUtils;

/**
 * Registered as a JS event listener for its whole lifetime (onCreate to onDestroy) and as the
 * HotWordManager callback only while resumed.
 */
public class TabFragment1Dictionary extends Fragment implements View.OnClickListener, EventDispatcher.JsEventListener, HotWordManager.Callback {


    private static final String TAG = "TabFragment1Dict";
    /**
     * Slot id passed to the small-bulb view when the environment is ENV_ALPHA;
     * SMALLBULB_DEFAULT_ID is used in every other environment.
     */
    public static final String SMALLBULB_QA_ID = "241";
    public static final String SMALLBULB_DEFAULT_ID = "130";

    private View mRootView;
    private NoScrollViewPager mViewPager;
    /**
     * The small-bulb and walk-man views are package-visible and are loaded once each, guarded by
     * hasSmallBullsLoaded and hasDSPWalkManLoaded.
     */
    DspSmallBulbView mSmallBulbView;
    DspSmallBulbView mDSPWalkManView;
    private DspView mDSPResearchView;
    private ImageView mIvSearchBar;
    /**
     * The "fad" views are overlay copies of the search bar, hot-word background, magnifier and
     * query that alphaAnimSwitch fades out while the real views already show the newly selected
     * language.
     */
    private ImageView mIvFadSearch;
    private LinearLayout mLangBg;
    private TextView mBarText;
    private ImageView mTurnArrow;
    private ImageView mFadArrow;
    private LinearLayout mSwitcher;
    private ImageView mMagnifier;
    private ImageView mFadMagnifier;
    private TextView mQuery;
    private TextView mFadQuery;
    private RelativeLayout mFadLayout;
    private TextView mFadBarText;
    private FrameLayout mChoiceBar;
    private FrameLayout mHotWordLayout;
    private DspView mReadDsp;
    private LinearLayout mReadDspLayout;
    private ImageView mIvHotWord, mFadHotWord;
    private TextView mTvExchange;
    private LinearLayout mExchange;
    private ImageView mIvSwitch;
    private LinearLayout mHowWordContent;
    private TextView mHotWordText;
    private TextView mHotWordExplan;
    private ImageView mHotWordHistoryTip;

    private ApplicationConfiguration mConfiguration;

    private LinearLayout mDots;
    private final List<View> mListDots = new ArrayList<>();

    /**
     * Index into mShowLanguages; the same index selects the pager page, the focused dot, the
     * highlighted chooser button and the hot-word language.
     */
    private int mCurPagePos = 0;

    private List<Language> mShowLanguages;
    private List<TextView> mLanButtons = new ArrayList<>();
    /**
     * Keyed by language short name in list order; MainPagerAdapter hands out these prebuilt
     * ImageViews instead of creating pages, and its page count is this map's size.
     */
    private LinkedHashMap<String, ImageView> mImageViews = new LinkedHashMap<String, ImageView>();

    private int mScreenWidth;

    /**
     * Set to 1 by a chooser button just before it moves the pager and reset to 0 when the user
     * starts dragging.
     */
    private int mScrollType = 0;// 滚动方式-0：左右滚动；1：点击滚动

    private ImageBackgroundHelper mImageBg = ImageBackgroundHelper.getInstance();

    private HotWordManager mHM = HotWordManager.instance;
    private FrameLayout mWelfare;
    private ImageView mainFragmentOcr;
    /**
     * Once-only guards: the DSP loads are skipped if onCreateView runs again on the same fragment
     * instance.
     */
    private boolean hasSmallBullsLoaded;
    private boolean hasDSPWalkManLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The background helper is loaded before anything reads bitmaps, drawables or text colours
        // from it in initView, initViewPager and updateLang.
        mImageBg.init(getActivity());
        mImageBg.load();

        mShowLanguages = LanguageManager.getInstance().getEnabledLanguages();

        // Order matters: initBar and initDSPView read mCurPagePos and the language list, and
        // initViewPager needs mViewPager, which initView looks up.
        initView(inflater, container);

        initViewPager();

        initBar();

        initDSPView();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // updateLang runs first because it may move mCurPagePos, and initDots, refreshHotWord and
        // the final setCurrentItem all use that index; setCurrentItem passes false so returning to
        // the tab jumps without a scroll animation.
        updateLang();
        initDots();
        refreshHotWord(false);
        refreshWelfareLayout();
        mHM.setListener(this);
        mViewPager.setCurrentItem(mCurPagePos, false);
    }

    /**
     * The gift banner and the walk-man DSP view are mutually exclusive: exactly one of them is
     * visible after each call.
     */
    private void refreshWelfareLayout() {
        if (this.canShowWelfare()) {
            mWelfare.setVisibility(View.VISIBLE);
            mDSPWalkManView.setVisibility(View.GONE);
        } else {
            mWelfare.setVisibility(View.GONE);
            mDSPWalkManView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onJSEmitEvent(EventEmitResult result, String uri, JSEventCallback response) {

        // Claiming the gift through the web page sets the same per-user flag as the banner's close
        // button, so the banner disappears either way and canShowWelfare keeps returning false for
        // that user id.
        if ("ClaimGiftSuccessfully".equals(result.getEventName())) {
            final String sharedPreferenceName = String.format("newcomer_config_%s", String.valueOf(AccountManager.getInstance().getUserId()));
            PreferenceHelper2.putBoolean(getActivity(), sharedPreferenceName, "is_newcomer_welfare_received", true);
            this.refreshWelfareLayout();
        }
    }

    /**
     * Returns true only when there is a welfare message, the user has not received or closed the
     * gift, a first-start time is recorded, the current day is after the first-start day, and at
     * least 10 lookups are counted. All values are read from a preference file named after the
     * current user id.
     */
    private boolean canShowWelfare() {
        FragmentActivity activity = this.getActivity();
        if (null == activity) {
            return false;
        }

        final String sharedPreferenceName = String.format("newcomer_config_%s", String.valueOf(AccountManager.getInstance().getUserId()));

        boolean isNewComerWelfareReceived = PreferenceHelper2.getBoolean(activity, sharedPreferenceName, "is_newcomer_welfare_received");

        if (!DictAppUtils.hasWelfareMessage(activity) || isNewComerWelfareReceived) {
            return false;
        }

        long startTime = PreferenceHelper2.getLong(activity, sharedPreferenceName, "newcomer_first_start_time");

        // A missing first-start time reads as 0 here, which blocks the banner instead of treating
        // the epoch as the start day.
        if (startTime == 0) {
            return false;
        }

        Calendar c = Calendar.getInstance();
        // Days are encoded as year*1000 + day-of-year so they compare as plain integers across
        // year ends. For example, day 365 of year Y gives Y*1000+365, and day 1 of year Y+1 gives
        // Y*1000+1001, which is at least Y*1000+366, so the next-day check passes; on the
        // first-start day itself today equals firstStartDay and the banner stays hidden.
        int today = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

        c.setTimeInMillis(startTime);

        int firstStartDay = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        int lookupCount = PreferenceHelper2.getInt(activity, sharedPreferenceName, "newcomer_lookup_count");

        if (today < firstStartDay + 1 || lookupCount < 10) {
            return false;
        }

        return true;
    }

    /**
     * FragmentTransaction hide/show drives this, not onPause/onResume, so hot-word refresh is
     * resumed on show, and the history tip is dismissed (and remembered) on hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            mHM.resumeRefresh();
        } else {
            hideHistoryTip();
        }
    }

    /**
     * Guards on mRootView because closeBar touches mChoiceBar, which exists only after
     * onCreateView.
     */
    public void changeToBack() {
        if (mRootView != null) {
            closeBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeBar();
        // Detaching the callback means onHotWordChanged is only delivered between onResume and
        // onPause, so refreshHotWord never runs against a paused screen.
        mHM.setListener((HotWordManager.Callback) null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mConfiguration = ApplicationConfiguration.getInstance();

        // The root is inflated without attaching, and findViewById below casts each id to the
        // exact widget type, so layout edits must keep these ids and types in step.
        mRootView = inflater.inflate(R.layout.tab_frg1_dictionary, container, false);
        mViewPager = (NoScrollViewPager) mRootView.findViewById(R.id.view_pager);
        mSmallBulbView = (DspSmallBulbView) mRootView.findViewById(R.id.small_image);
        mDSPWalkManView = (DspSmallBulbView) mRootView.findViewById(R.id.dsp_walkman);

        mDSPResearchView = (DspView) mRootView.findViewById(R.id.dsp_research);

        mIvSearchBar = (ImageView) mRootView.findViewById(R.id.search_bar_bg);
        mLangBg = (LinearLayout) mRootView.findViewById(R.id.lang_bg);
        mBarText = (TextView) mRootView.findViewById(R.id.bar_text);
        mTurnArrow = (ImageView) mRootView.findViewById(R.id.search_bar_arrow);
        mSwitcher = (LinearLayout) mRootView.findViewById(R.id.switcher);
        mMagnifier = (ImageView) mRootView.findViewById(R.id.magnifier);
        mQuery = (TextView) mRootView.findViewById(R.id.query);

        mFadLayout = (RelativeLayout) mRootView.findViewById(R.id.fad);
        mIvFadSearch = (ImageView) mRootView.findViewById(R.id.fad_bg);
        mFadBarText = (TextView) mRootView.findViewById(R.id.fad_bar_text);
        mFadArrow = (ImageView) mRootView.findViewById(R.id.fad_arrow);
        mFadMagnifier = (ImageView) mRootView.findViewById(R.id.fad_magnifier);
        mFadQuery = (TextView) mRootView.findViewById(R.id.fad_query);

        mChoiceBar = (FrameLayout) mRootView.findViewById(R.id.choice_bar);
        mHotWordLayout = (FrameLayout) mRootView.findViewById(R.id.hot_word);
        mReadDsp = (DspView) mRootView.findViewById(R.id.dsp_read_view);
        mReadDspLayout = (LinearLayout) mRootView.findViewById(R.id.dsp_read_layout);

        mIvHotWord = (ImageView) mRootView.findViewById(R.id.hot_word_bg);
        mFadHotWord = (ImageView) mRootView.findViewById(R.id.fad_hot_word);
        mExchange = (LinearLayout) mRootView.findViewById(R.id.exchange);
        mIvSwitch = (ImageView) mRootView.findViewById(R.id.iv_switch);
        mTvExchange = (TextView) mRootView.findViewById(R.id.exchange_text);
        mHowWordContent = (LinearLayout) mRootView.findViewById(R.id.fl_content_hot_word);
        mHotWordText = (TextView) mRootView.findViewById(R.id.hot_word_text);
        mHotWordExplan = (TextView) mRootView.findViewById(R.id.hot_word_explan);
        mHotWordHistoryTip = (ImageView) mRootView.findViewById(R.id.hot_word_history_tip);
        mDots = (LinearLayout) mRootView.findViewById(R.id.dots);
        mWelfare = (FrameLayout) mRootView.findViewById(R.id.newcomer_welfare);
        mainFragmentOcr = (ImageView) mRootView.findViewById(R.id.main_fragment_ocr);

        View mLayout = mRootView.findViewById(R.id.main_layout);

        ViewUtils.applyStatusBarPadding(getActivity(), mLayout);

        // When image backgrounds are disabled, the mask overlays are shown so the bar and hot-word
        // card still have a visible backdrop.
        if (!ImageBackgroundHelper.isEnabled) {
            mRootView.findViewById(R.id.search_bar_mask).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.hot_word_mask).setVisibility(View.VISIBLE);
        }

        mSwitcher.setOnClickListener(this);
        mChoiceBar.setOnClickListener(this);
        mExchange.setOnClickListener(this);
        mHowWordContent.setOnClickListener(this);
        mainFragmentOcr.setOnClickListener(this);


        // Any touch on the pager closes the language chooser; returning false leaves the event
        // unconsumed so the pager still handles the swipe.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeBar();
                return false;
            }
        });

        mRootView.findViewById(R.id.newcomer_welfare_claim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuriedPointTracker.track(TabFragment1Dictionary.this.getActivity(), BuriedPointType.GIFT_GET_A, null);
                WebPageLauncher.openUrl(getActivity(), ServerUrls.getWelfareUrl());
            }
        });

        // Closing the banner marks the gift as received for the current user, which permanently
        // hides it through canShowWelfare and brings back the walk-man view.
        mRootView.findViewById(R.id.newcomer_welfare_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuriedPointTracker.track(TabFragment1Dictionary.this.getActivity(), BuriedPointType.GIFT_GET_A_CLOSE, null);
                final String sharedPreferenceName = String.format("newcomer_config_%s", String.valueOf(AccountManager.getInstance().getUserId()));
                PreferenceHelper2.putBoolean(getActivity(), sharedPreferenceName, "is_newcomer_welfare_received", true);
                refreshWelfareLayout();
            }
        });
    }

    /**
     * Restores the page index from the persisted language name and repaints the bar. If the stored
     * name is not in the enabled list, for example because that language was disabled, it falls
     * back to index 0 and persists that name. It reads element 0 unconditionally, so it expects at
     * least one enabled language.
     */
    private void updateLang() {

        mShowLanguages = LanguageManager.getInstance().getEnabledLanguages();
        boolean curPosChange = false;
        String lastSelect = (String) mConfiguration.getConfiguration(ConfigFieldIds.CURRENT_LANGUAGE_ID);
        String name = "";
        for (int i = 0; i < mShowLanguages.size(); i++) {
            name = mShowLanguages.get(i).getName();
            if (name.equals(lastSelect)) {
                mCurPagePos = i;
                curPosChange = true;
                break;
            }
        }

        if (!curPosChange) {
            mCurPagePos = 0;
            mConfiguration.setConfiguration(ConfigFieldIds.CURRENT_LANGUAGE_ID, mShowLanguages.get(0).getName(), true);
        }

        Language curLanguage = mShowLanguages.get(mCurPagePos);

        String Name = curLanguage.getName();
        mBarText.setText(Name);
        mFadBarText.setText(Name);

        // The search-bar and hot-word backgrounds and the magnifier are set on both the real and
        // the overlay views so that no stale language shows before the first fade.
        String shortName = curLanguage.getShortName();
        setImageDrawable(mIvSearchBar, shortName, 0);
        setImageDrawable(mIvFadSearch, shortName, 0);
        setImageDrawable(mIvHotWord, shortName, 1);
        setImageDrawable(mFadHotWord, shortName, 1);
        setImageDrawable(mMagnifier, shortName, 2);
        setImageDrawable(mFadMagnifier, shortName, 2);

        mQuery.setTextColor(mImageBg.getTextColor(shortName));
        mFadQuery.setTextColor(mImageBg.getTextColor(shortName));
    }

    /**
     * Rebuilt from scratch on every resume. With only one language no dots are added, and
     * onPageSelected then skips dot updates because mListDots has fewer than two entries.
     */
    private void initDots() {
        mDots.removeAllViews();
        mListDots.clear();

        if (mShowLanguages.size() > 1) {

            // Each dot is 3dp square, and every dot except the first gets a 12dp left margin, so n
            // dots span 3n + 12(n-1) dp; for example, 3 dots span 9 + 24 = 33dp.
            int dotWidth = DictAppUtils.dp2px(getActivity(), 3);
            int left = DictAppUtils.dp2px(getActivity(), 12);
            for (int i = 0; i < mShowLanguages.size(); i++) {
                TextView dot = new TextView(getActivity());
                dot.setWidth(dotWidth);
                dot.setHeight(dotWidth);

                dot.setBackgroundResource((i == mCurPagePos) ? R.drawable.ic_dot_focused : R.drawable.ic_dot_normal);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                if (i != 0)
                    layoutParams.leftMargin = left;

                dot.setLayoutParams(layoutParams);
                mDots.addView(dot);
                mListDots.add(dot);
            }
        }
    }

    private void initDSPView() {
        initSmallBulb();
        loadDSPResearchView();
        initDSPWalkMan();
        refreshDSPRead();
    }

    /**
     * Re-run on every page change. The read slot exists only for "en" and "jp"; for any other
     * language the method returns after hiding the layout, so it stays hidden.
     */
    private void refreshDSPRead() {
        Language curLanguage = mShowLanguages.get(mCurPagePos);
        mReadDspLayout.setVisibility(View.GONE);
        // The tag records which language this load was for; onShow checks it when the slot
        // reports, because the user may have moved to another page meanwhile.
        mReadDspLayout.setTag(curLanguage.getShortName());

        LogUtils2.logDebug(TAG, "curLanguage.getShortName() : " + curLanguage.getShortName());
        String DSP_ID = "";

        if (curLanguage.getShortName().equals("en")) {
            DSP_ID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_READ_EN");
            // The ALPHA environment swaps in the *_ALPHA meta-data key; every other environment
            // uses the plain key.
            if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
                DSP_ID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_READ_EN_ALPHA");
            }

        } else if (curLanguage.getShortName().equals("jp")) {
            DSP_ID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_READ_JP");
            if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
                DSP_ID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_READ_JP_ALPHA");
            }

        } else {
            return;
        }

        DspOptions options = new DspOptions.Builder().setShowDefault(true).setOnShowListener(new DspOptions.OnShowListener() {
            @Override
            public void onShow(String url) {
                LogUtils2.logDebug(TAG, "image type show url:" + url);
                // An empty url leaves the layout hidden.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                if (mReadDspLayout.getTag().equals("en") || mReadDspLayout.getTag().equals("jp")) {
                    mReadDspLayout.setVisibility(View.VISIBLE);
                }
            }
        }).build();
        options.showDefault = false;
        mReadDsp.setOptions(options);

        mReadDsp.load(DSP_ID);
    }


    @RequirePermission(required = true, permission = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void initSmallBulb() {

        // The view may be missing from some layouts, so a null view means nothing is loaded; the
        // flag is set before loading, so a failed load is not retried in this fragment instance.
        if (hasSmallBullsLoaded || mSmallBulbView == null) {
            return;
        }

        hasSmallBullsLoaded = true;

        String bulbID = SMALLBULB_DEFAULT_ID;
        if (HJEnvironment.ENV_ALPHA.equals(AppConfig.getInstance().getEnvironment())) {
            bulbID = SMALLBULB_QA_ID;
        }

        DspSmallBulbOptions.Builder builder= new DspSmallBulbOptions.Builder();
        // The close listener collapses the bulb rather than removing it.
        builder.setShowClose(true).setAutoHide(true).setCloseListener(new DspSmallBulbView.Listener() {
            @Override
            public void onClick() {
                mSmallBulbView.setExpanded(false);
            }
        });

        DspSmallBulbOptions options = builder.build();
        mSmallBulbView.setDSPSmallBulbOptions(options);

        mSmallBulbView.load(bulbID);
    }

    @RequirePermission(required = true, permission = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void initDSPWalkMan() {

        // Same once-only guard as initSmallBulb, but the slot id comes from application meta-data,
        // chosen by environment.
        if (hasDSPWalkManLoaded || mDSPWalkManView == null) {
            return;
        }

        hasDSPWalkManLoaded = true;

        String bulbID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_WALKMAN");
        if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
            bulbID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_WALKMAN_ALPHA");
        }


        DspSmallBulbOptions.Builder builder= new DspSmallBulbOptions.Builder();
        builder.setShowClose(true).setAutoHide(true).setCloseListener(new DspSmallBulbView.Listener() {
            @Override
            public void onClick() {
                mDSPWalkManView.setExpanded(false);
            }
        });

        DspSmallBulbOptions options = builder.build();
        mDSPWalkManView.setDSPSmallBulbOptions(options);
        mDSPWalkManView.load(bulbID);
    }

    /**
     * The survey slot starts hidden and appears only when onShow gets a non-empty url whose "page"
     * query parameter differs from the id stored for the current user. Clicking stores that id, so
     * the same survey is not shown again to that user, while a new page id shows it again.
     */
    public void loadDSPResearchView() {
        mDSPResearchView.setVisibility(View.GONE);

        DspOptions.Builder builder = new DspOptions.Builder();

        // The decoded icon bitmap is the placeholder image the options carry.
        builder.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.icon_survey));
        builder.setShowDefault(true);
        builder.setOnShowListener(new DspOptions.OnShowListener() {
            @Override
            public void onShow(String url) {
                if (TextUtils.isEmpty(url)) {
                    mDSPResearchView.setVisibility(View.GONE);
                    return;
                }

                Uri uri = Uri.parse(url);
                // A url without a "page" parameter yields a null id here; TextUtils.equals treats
                // two nulls as equal and a null against a stored string as different.
                String researchID = Uri.decode(uri.getQueryParameter("page"));
                // The preference file name is per user id, so the stored survey id does not carry
                // over between accounts.
                final String sharedPreferenceName = String.format("newcomer_config_%s", AccountManager.getInstance().getUserId());

                String storedValue = PreferenceHelper2.getString(AppContext.sContext, sharedPreferenceName, "d_u_r_u_m");
                if (!TextUtils.equals(researchID, storedValue)) {
                    mDSPResearchView.setVisibility(View.VISIBLE);

                    BuriedPointTracker.track(getActivity(), BuriedPointType.RESEARCH_SHOW, null);

                } else {
                    mDSPResearchView.setVisibility(View.GONE);
                }
            }
        });

        builder.setOnItemClickListener(new DspOptions.OnItemClickListener() {
            @Override
            public void onClick(String url) {
                Uri uri = Uri.parse(url);
                String researchID = Uri.decode(uri.getQueryParameter("page"));
                final String sharedPreferenceName = String.format("newcomer_config_%s", AccountManager.getInstance().getUserId());

                PreferenceHelper2.putString(AppContext.sContext, sharedPreferenceName, "d_u_r_u_m", researchID);
                mDSPResearchView.setVisibility(View.GONE);

                BuriedPointTracker.track(getActivity(), BuriedPointType.RESEARCH_CLICK, null);
            }
        });
        DspOptions options = builder.build();
        options.showDefault = false;

        mDSPResearchView.setOptions(options);

        String DSP_ID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_RESEARCH");
        if (AppConfig.getInstance().getEnvironment() == HJEnvironment.ENV_ALPHA) {
            DSP_ID = AppConfigUtils.getMetaData(AppContext.sContext, "DSP_ID_FOR_RESEARCH_ALPHA");
        }

        mDSPResearchView.load(DSP_ID);

    }

    /**
     * Every chooser button is added to the same FrameLayout at its top-left corner, so they sit
     * stacked until changeBar spreads them. Each button is 30dp square, and its click listener
     * captures its list index.
     */
    private void initBar() {

        mScreenWidth = DictAppUtils.getScreenWidth(getActivity());

        mLanButtons.clear();

        int size = DictAppUtils.dp2px(getActivity(), 30);
        TextView button = null;
        int tag = mShowLanguages.size();
        for (int i = 0; i < tag; i++) {
            button = new TextView(getActivity());

            button.setText(mShowLanguages.get(i).getName());
            button.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            button.setBackgroundResource(R.drawable.bg_search_switchlanguage_normal);

            mChoiceBar.addView(button);
            mLanButtons.add(button);

            button.setOnClickListener(new MyOnClickListener(i));
        }

        // With a single language the arrows are hidden and the language label gets no click
        // listener, so the chooser can never open.
        if (mShowLanguages.size() == 1) {
            mTurnArrow.setVisibility(View.INVISIBLE);
            mFadArrow.setVisibility(View.INVISIBLE);
        } else {
            mLangBg.setOnClickListener(this);
        }
    }

    /**
     * With isFlush false the card shows the manager's current word and reconfigures the exchange
     * button. With isFlush true only the word and explanation are replaced and the card is always
     * animated. No word, or no network connection, hides the card (INVISIBLE, so layout space is
     * kept) and stops there.
     */
    private void refreshHotWord(boolean isFlush) {
        String curLanguageShort = mShowLanguages.get(mCurPagePos).getShortName();
        HotWordRspModel.HotWordData word = mHM.getHotWord(curLanguageShort, isFlush);
        if (word == null || !NetworkUtils.isConnected(getActivity())) {
            mHotWordLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (!isFlush) {
            mHotWordLayout.setVisibility(View.VISIBLE);
            mExchange.setVisibility(View.VISIBLE);
            // In a history language the exchange button opens the history screen instead of
            // fetching another word. The tip stays on until hideHistoryTip stores its flag.
            if (mHM.isHistoryLanguage(curLanguageShort)) {
                mIvSwitch.setImageResource(R.drawable.icon_hotword_calender_s);
                mTvExchange.setText(R.string.hot_word_history_title);

                if (!PreferenceHelper2.getBoolean(getActivity(), "statistics_config", "h_w_h_t_s", false)) {
                    mHotWordHistoryTip.setVisibility(View.VISIBLE);
                }

            } else {
                mHotWordHistoryTip.setVisibility(View.GONE);
                mIvSwitch.setImageResource(R.drawable.icon_switch_hotword);
                mTvExchange.setText(R.string.word_home_exchange);
            }
        }
        mHotWordText.setText(word.getWord());
        // CJK words get 18sp and other text 20sp.
        if (StringHelper.isCjkText(word.getWord())) {
            mHotWordText.setTextSize(18);
        } else {
            mHotWordText.setTextSize(20);
        }

        String explan = word.getExplan();
        if (!TextUtils.isEmpty(explan)) {
            mHotWordExplan.setText(explan);
            mHotWordExplan.setVisibility(View.VISIBLE);
        } else {
            mHotWordExplan.setVisibility(View.GONE);
        }

        if (isFlush || mHM.shouldAnimate(curLanguageShort)) {
            animateHotWord();
        }
    }

    /**
     * The rotation runs with duration 0, so the arrow snaps to 180 degrees when the chooser is
     * open and back to 0 when it is closed. Single-language setups skip it, since their arrow is
     * hidden.
     */
    private void arrowSwitch(boolean isChanged) {
        if (mShowLanguages.size() != 1) {
            int degree;
            if (isChanged) degree = 180;
            else degree = 0;
            ViewCompat.animate(mTurnArrow).rotation(degree).setDuration(0).start();
        }
    }

    /**
     * 动画显示查词内容
     */
    private void animateHotWord() {
        // The content starts 8dp lower at 30% opacity and rises to its place at full opacity; both
        // animators run together for 400ms.
        int translationY = DictAppUtils.dp2px(getActivity(), 8);
        ValueAnimator tranListAnimator = AnimatorHelper.createTranslationAnimator(mHowWordContent,
                400, new DecelerateInterpolator(), new float[]{translationY, 0});
        ValueAnimator alphaAnimator = AnimatorHelper.createAlphaAnimator(mHowWordContent, 400,
                new AccelerateInterpolator(), new float[]{0.3f, 1.0f});

        AnimatorSet set = new AnimatorSet();
        set.playTogether(tranListAnimator, alphaAnimator);
        set.setDuration(400).start();
    }

    /**
     * Toggles the chooser: it opens only from INVISIBLE, and any other visibility closes it to
     * INVISIBLE. On opening, each button's margins are reset to 0 so it starts from the stacked
     * origin, then it slides along X to its own offset.
     */
    private void changeBar() {
        if (mChoiceBar.getVisibility() == View.INVISIBLE) {
            mChoiceBar.setVisibility(View.VISIBLE);

            int buttonNo = mLanButtons.size();
            TextView tv = null;
            for (int i = 0; i < buttonNo; i++) {
                tv = mLanButtons.get(i);
                tv.setText(mShowLanguages.get(i).getName());

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                tv.setLayoutParams(params);

                tv.clearAnimation();
                AnimationSet animationSet = new AnimationSet(true); //设置共享属性
                // The X offset is screenWidth*(0.0334 + i*0.17) pixels, and Y stays at 1. On a
                // 1080px-wide screen, button 0 goes to about 36px, button 1 to about 220px and
                // button 2 to about 403px. The listener is handed the same offset, and fill-after
                // holds the end position.
                TranslateAnimation translateAnimation = new TranslateAnimation(1.0f,
                        mScreenWidth * (0.0334f + i * 0.17f), 1.0f, 1.0f);
                translateAnimation.setAnimationListener(new MarginAnimationListener(tv, mScreenWidth
                        * (0.0334f + i * 0.17f)));
                translateAnimation.setDuration(150);
                animationSet.addAnimation(translateAnimation);

                // Only the button at mCurPagePos gets the selected background and accent text
                // colour; the others are reset to white on the normal background, since colours
                // from an earlier opening would otherwise remain.
                if (i == mCurPagePos) {
                    tv.setBackgroundResource(R.drawable.bg_search_switchlanguage_selected);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.search_switch_button));
                } else {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.bg_search_switchlanguage_normal);
                }

                animationSet.setFillAfter(true);
                tv.startAnimation(animationSet);
            }
            arrowSwitch(true);
        } else {
            mChoiceBar.setVisibility(View.INVISIBLE);
            arrowSwitch(false);
        }
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // The custom scroller makes programmatic page changes take 800ms, which matches the 800ms
        // fade used for chooser clicks. An offscreen limit of 5 keeps up to five pages on each
        // side of the current one attached.
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        scroller.setDuration(800);
        scroller.attachToViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(5);

        mImageViews.clear();
        Bitmap bitmap = null;
        // Every language gets a page; its background bitmap is set when one exists. The map keeps
        // list order and is keyed by short name.
        for (Language item : mShowLanguages) {
            bitmap = mImageBg.getBitmap(item.getShortName());
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            mImageViews.put(item.getShortName(), imageView);
        }

        mViewPager.setAdapter(new MainPagerAdapter());
        mViewPager.addOnPageChangeListener(new MyPagerChangeListener());
    }


    /**
     * Unlike changeBar, this only ever closes, so it is safe to call from touches, drags, pause
     * and clicks when the chooser is already shut.
     */
    private void closeBar() {
        if (mChoiceBar.getVisibility() == View.VISIBLE) {
            mChoiceBar.setVisibility(View.INVISIBLE);
            arrowSwitch(false);
        }
    }

    /**
     * The flag is written only when the tip was actually visible, so the tip disappears for good
     * only after the user has been shown it.
     */
    private void hideHistoryTip() {
        if (mHotWordHistoryTip.getVisibility() != View.VISIBLE) {
            return;
        }
        mHotWordHistoryTip.setVisibility(View.GONE);
        PreferenceHelper2.putBoolean(getActivity(), "statistics_config", "h_w_h_t_s", true);
    }

    @Override
    public void onClick(View v) {
        // Clicks that DictAppUtils.isFastClick(200) reports as too quick are dropped before any
        // other handling.
        if (DictAppUtils.isFastClick(200)) {
            return;
        }

        // Opening the language chooser keeps the history tip; every other click dismisses it.
        if (v.getId() != R.id.lang_bg) {
            hideHistoryTip();
        }
        switch (v.getId()) {
            case R.id.lang_bg:
                if (isAdded()) {
                    changeBar();
                }
                break;
            case R.id.switcher:
                WordDetailActivity.sFromMainSearch = true;
                WordSearchActivity.start(getActivity());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("language", "" + mConfiguration.getConfiguration(ConfigFieldIds.CURRENT_LANGUAGE_ID));
                BuriedPointTracker.track(getActivity(), BuriedPointType.MAIN_SEARCH, params);
                // The fade transition is applied right after starting the search screen. The cast
                // requires the host activity to be a MainActivity.
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                ((MainActivity) getActivity()).onSearchStarted();

                break;
            case R.id.exchange: {
                Language curLanguage = mShowLanguages.get(mCurPagePos);
                if (mHM.isHistoryLanguage(curLanguage.getShortName())) {
                    BuriedPointTracker.track(getActivity(), BuriedPointType.MAIN_HOTWORD_HISTORY, getParams(""));
                    // History languages open the history screen for the current date; other
                    // languages spin the switch icon once over 200ms and fetch a new word.
                    HotWordHistoryActivity.start(getActivity(), curLanguage, new Date());

                } else {
                    BuriedPointTracker.track(getActivity(), BuriedPointType.MAIN_HOTWORD_REFRESH, getParams(""));
                    AnimatorHelper.createRotationAnimator(mIvSwitch, 200, new float[]{0, 360}).start();
                    refreshHotWord(true);
                }
                break;
            }
            case R.id.fl_content_hot_word: {
                showHotWordDetail();
                break;
            }
            case R.id.main_fragment_ocr:
                HashMap<String, String> cameraParams = new HashMap<String, String>();
                cameraParams.put("fromlang", !TextUtils.isEmpty(mBarText.getText()) ? mBarText.getText().toString() : "");
                cameraParams.put("tolang", "");
                BuriedPointTracker.track(getActivity(), BuriedPointType.MAIN_CAMERATRANS, cameraParams);
                OcrCameraActivity.startFromTranslate(getActivity());
                break;
        }
    }

    /**
     * 显示查词明细
     */
    private void showHotWordDetail() {
        Language curLanguage = mShowLanguages.get(mCurPagePos);
        String curLanguageShort = curLanguage.getShortName();
        HotWordRspModel.HotWordData hotWord = mHM.getHotWord(curLanguageShort, false);
        if (hotWord == null || TextUtils.isEmpty(hotWord.getWord())) {
            return;
        }
        BuriedPointTracker.track(getActivity(), BuriedPointType.MAIN_HOTWORD, getParams(hotWord.getWord()));

        if (mHM.isHistoryLanguage(curLanguageShort) && hotWord.getDetail() != null) {
            HotWordsActivity.start(getActivity(), hotWord);
        } else {
            WordDetailActivity.launch(getActivity(), hotWord.getWord(), parseLexType(hotWord.getWord()), true);
        }
    }

    @FactoryMethod
    private HashMap<String, String> getParams(String word) {
        // The language value is the bar's displayed name with the R.string.langues suffix
        // appended; the word key is added only for a non-empty word.
        String languageName = mBarText.getText().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("language", languageName + getString(R.string.langues));
        if (!StringUtils.isEmpty(word)) {
            params.put("word", word);
        }
        return params;
    }

    /**
     * 根据当前语种和查询词解析词典类型
     */
    private int parseLexType(String word) {
        // Source and target start as current page and default language. A "jp" page is never
        // swapped; on other pages a CJK word swaps them. For example, an "en" page with default
        // language D looks up (en, D) for a Latin word and (D, en) for a CJK word. If no lexicon
        // matches the pair, the type is 0.
        String to = LanguageManager.getInstance().defaultLanguage.getShortName();
        String from = mShowLanguages.get(mCurPagePos).getShortName();
        if ("jp".equals(from)) {
            from = "jp";
        } else if (StringHelper.isCjkText(word)) {
            String current = from;
            from = to;
            to = current;
        }
        LogUtils2.logInfo(TAG, "from --> " + from + " , to --> " + to);
        LexiconEntry entry = LexiconLoader.getLexiconByLangPair(from, to);
        return (entry != null) ? entry.getType() : 0;
    }

    /**
     * Position 0 is the bar background, 1 the hot-word background and 2 the magnifier. When the
     * helper has no drawable for that language the bundled resource is used, and any other
     * position leaves the view unchanged.
     */
    private void setImageDrawable(ImageView imageView, String shortName, @ImageBackgroundHelper.Position int position) {
        Drawable drawable = null;
        int id;
        switch (position) {
            case 0:
                drawable = mImageBg.getBarDrawable(shortName);
                id = R.drawable.bg_main_bar_mask;
                break;
            case 1:
                drawable = mImageBg.getHotWordDrawable(shortName);
                id = R.drawable.bg_hot_word_mask;
                break;
            case 2:
                drawable = mImageBg.getMagnifierDrawable(shortName);
                id = R.drawable.magnifier_black;
                break;
            default:
                return;
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageResource(id);
        }
    }

    /**
     * Fades the overlay layout, the overlay bar and the overlay hot-word image from opaque to
     * transparent over the given duration, making each visible as it starts. At each end the
     * overlay images are repainted for the page now current, so the next switch begins by showing
     * this language.
     */
    private void alphaAnimSwitch(final int duration) {
        AnimatorHelper.createFadeAnimator(mFadLayout, duration, null, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFadLayout.setVisibility(View.VISIBLE);
            }
        }, new float[]{1.0f, 0.0f}).start();

        AnimatorHelper.createFadeAnimator(mIvFadSearch, duration, null, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvFadSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                String shortName = mShowLanguages.get(mCurPagePos).getShortName();
                setImageDrawable(mIvFadSearch, shortName, 0);
            }
        }, new float[]{1.0f, 0.0f}).start();

        AnimatorHelper.createFadeAnimator(mFadHotWord, duration, null, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFadHotWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                String shortName = mShowLanguages.get(mCurPagePos).getShortName();
                setImageDrawable(mFadHotWord, shortName, 1);
            }
        }, new float[]{1.0f, 0.0f}).start();
    }


    @Override
    public void onHotWordChanged() {
        refreshHotWord(false);
    }

    /**
     * viewpager页面改变监听
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The index is updated before anything else because every helper called below reads
            // mCurPagePos.
            mCurPagePos = position;

            Language curLanguage = mShowLanguages.get(mCurPagePos);
            // View updates run only while attached, but the language is persisted below in every
            // case, so configuration follows the pager even if the fragment is detached.
            if (isAdded()) {
                if (mListDots.size() > 1) {

                    for (View vw : mListDots) {
                        vw.setBackgroundResource(R.drawable.ic_dot_normal);
                    }

                    mListDots.get(position).setBackgroundResource(R.drawable.ic_dot_focused);
                }

                String shortName = curLanguage.getShortName();
                setImageDrawable(mIvSearchBar, shortName, 0);
                setImageDrawable(mIvHotWord, shortName, 1);
                setImageDrawable(mMagnifier, shortName, 2);
                mQuery.setTextColor(mImageBg.getTextColor(shortName));

                String name = curLanguage.getName();
                mBarText.setText(name);
                mFadBarText.setText(name);

                // Slide tracking fires only for user swipes; chooser clicks set mScrollType to 1
                // and track their own event.
                if (mScrollType == 0) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("language", name);
                    BuriedPointTracker.track(getActivity(), BuriedPointType.MAIN_SLIDE, params);
                }
                hideHistoryTip();
                refreshHotWord(false);
                refreshDSPRead();
            }
            mConfiguration.setConfiguration(ConfigFieldIds.CURRENT_LANGUAGE_ID, curLanguage.getName(), true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging marks a swipe, closes the chooser and syncs the overlay query colour and
            // magnifier to the page being left. Settling after a swipe starts the 400ms overlay
            // fade, while chooser clicks skip it because they start an 800ms fade themselves. Idle
            // syncs the overlay query and magnifier to the final page.
            if (isAdded()) {
                String shortName = mShowLanguages.get(mCurPagePos).getShortName();
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: // 当前界面正在被拖动
                        mScrollType = 0;
                        closeBar();
                        mFadQuery.setTextColor(mImageBg.getTextColor(shortName));
                        setImageDrawable(mFadMagnifier, shortName, 2);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: // 松手后正在滑向目标页面
                        if (mScrollType == 0) {
                            alphaAnimSwitch(400);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        mFadQuery.setTextColor(mImageBg.getTextColor(shortName));
                        setImageDrawable(mFadMagnifier, shortName, 2);
                        break;
                }
            }
        }
    }

    /**
     * 初始化ViewPager的数据显示
     */
    public class MainPagerAdapter extends PagerAdapter {

        /**
         * Counts down the pages that still have to be reported as changed after
         * notifyDataSetChanged.
         */
        private int mChildCount = 0;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes the prebuilt view for that position without discarding it, so the same
            // ImageView is re-added when the page comes back.
            Language curLanguage = mShowLanguages.get(position);
            view.removeView(mImageViews.get(curLanguage.getShortName()));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            Language curLanguage = mShowLanguages.get(position);

            ImageView imageView = mImageViews.get(curLanguage.getShortName());
            view.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            // Counts map entries, not languages, so two languages with the same short name would
            // yield a single page.
            return mImageViews.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Records the page count so that, after this refresh, the next getItemPosition calls
            // (one per page) report every page as changed.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                // 让页面在刷新时重新创建
                return -2;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across configuration changes
            // or restoration.
            return null;
        }
    }

    /**
     * 语言按钮点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Index of the language this button stands for, matching the pager position.
         */
        private int mItem = 0;

        public MyOnClickListener(int item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            // A click on the current language only closes the chooser. Otherwise it marks the
            // change as click-driven before setCurrentItem, so the pager listener skips slide
            // tracking and the 400ms fade, then tracks the click and runs the 800ms overlay fade.
            if (!isAdded()) return;

            closeBar();
            if (mViewPager.getCurrentItem() != mItem) {
                mScrollType = 1;
                mViewPager.setCurrentItem(mItem);
                String curLanguage = mBarText.getText().toString();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("language", curLanguage + getString(R.string.langues));
                BuriedPointTracker.track(getActivity(), BuriedPointType.MAIN_LANGUAGE, params);
                alphaAnimSwitch(800);
            }
        }
    }

}
