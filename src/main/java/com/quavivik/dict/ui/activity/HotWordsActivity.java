/*
 * Shows hot words as swipeable cards, one per word, starting from the word passed in the launching
 * intent. Pulling down requests the next later month and pulling up the earlier month through
 * HotWordCache. Results arrive in historyCallback, which builds cards, merges them into wordCards
 * according to loadMode, and calls refreshPager to rebind the adapter and move to currentWord.
 * currentDate follows the month of the shown word, while latestDate and earliestDate mark the span
 * of months already visited; updateRefreshState moves them and enables or disables the header and
 * footer. loadWordFromIntent must run before initDateRange and loadHistory(0), since both read
 * currentWord and language.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.HotWordCache;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.ui.adapter.HotWordPagerAdapter;
import com.quavivik.dict.ui.share.ShareCaptureManager;
import com.quavivik.dict.ui.share.ShareHelperKt;
import com.quavivik.dict.ui.widget.pulltorefresh.PullToRefreshBase;
import com.quavivik.dict.ui.widget.pulltorefresh.PullToRefreshViewPager;
import com.quavivik.dict.ui.worddetail.HotWordCardModel;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.DateUtilsKt;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.widget.CommonShareView;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import transformer.HotWordPageTransform;

public class HotWordsActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener<ViewPager> {
    private static final String TAG = "HotWordsActivity";
    /**
     * 通过WordData对象获取当前热词
     */
    private static final String CURRENT_WORD_KEY = "CURRENT_WORD";
    /**
     * 当前需要显示的Pager的序号
     */
    private int currentIndex = 0;
    /**
     * 日期控件,控制当前日期，最早日期，最晚日期
     */
    private Calendar currentDate = Calendar.getInstance(), latestDate = Calendar.getInstance(), earliestDate = Calendar.getInstance();
    /**
     * 语种
     */
    private Language language;
    /**
     * 当前显示的热词
     */
    private HotWordRspModel.HotWordData currentWord;
    /**
     * 用户滑动选择的热词
     */
    private HotWordRspModel.HotWordData selectedWord;
    /**
     * 加载模式，0：重新加载；1：加载更早一个月；2：加载更晚一个月
     */
    private volatile int loadMode = 0;
    /**
     * viewpager Adapter的数据源
     */
    private List<HotWordCardModel> wordCards = new ArrayList<>();

    /**
     * Wraps viewPager; its header triggers later-month loads and its footer earlier-month loads,
     * and every pull has to end in onRefreshComplete or the indicator stays open.
     */
    private PullToRefreshViewPager refreshPager;
    private ViewPager viewPager;
    /**
     * 共享功能的封装
     */
    private CommonShareView shareView;
    /**
     * 适配器
     */
    private HotWordPagerAdapter pagerAdapter;

    /**
     * 判断是否可加载更多的数据
     * @param type 1:之前日期的；2:之后日期的
     */
    private boolean canLoadMore(int type) {
        // The earliest month with hot words is fixed and depends only on whether the language
        // short name is "kr".
        String earliestHotWordTime = "kr".equals(language.getShortName()) ? "2018-01-01" : "2017-11-01";
        Calendar earliestHotWordDate = CalendarExtKt.parseDefaultDate(earliestHotWordTime);
        // Both differences are counted in months from currentDate, to today and to that earliest
        // month.
        int offset = CalendarExtKt.monthsBetween(currentDate, Calendar.getInstance());
        int diffEarliest = CalendarExtKt.monthsBetween(currentDate, earliestHotWordDate);
        if (type == 1) {
            // Earlier months are allowed only while currentDate is fewer than 12 months from today
            // in either direction; at exactly 12, Math.abs gives 12 and loading stops.
            return Math.abs(offset) < 12 && diffEarliest > 0;
        } else if (type == 2) {
            return offset < 0;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_words;
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        //1.隐藏阴影控件
        shadowView.setVisibility(View.INVISIBLE);
        //2.判断语种，加载默认数据
        loadWordFromIntent();
        // A word with an unknown or missing language cannot be shown, so the page closes before
        // anything dereferences language.
        if (language == null) {
            finish();
            return;
        }
        // Needs currentWord from the intent to place all three calendars on its month.
        initDateRange();
        //3.修改系统栏样式
        SystemUICompatKt.setLightStatusBar(this, true);
        /*
        4.初始化控件属性
         */
        getActionBarLayout().setBackgroundResource(R.drawable.bg_common_white);
        getLeftIcon().setImageResource(R.drawable.icon_hotword_arrow);
        getRightIcon().setImageResource(R.drawable.icon_hotword_calender);
        getRightIcon().setVisibility(View.VISIBLE);
        getTitleView().setTextColor(ColorUtils.getColorCompat(this, R.color.alter_black));

        refreshPager = findViewById(R.id.hot_word_ptr_pager);
        refreshPager.setOnRefreshListener(this);
        viewPager = refreshPager.getRefreshableView();
        //5.ViewPager控件属性修改
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // 15 dp on each side and 6 dp at the bottom.
        lp.setMargins(DictAppUtils.dpToPx(this, 15), 0, DictAppUtils.dpToPx(this, 15), DictAppUtils
                .dpToPx(this, 6));
        viewPager.setLayoutParams(lp);
        // Keeps two pages alive on each side of the current one, so neighbouring cards are already
        // built while swiping.
        viewPager.setOffscreenPageLimit(2);
        // The margin comes out negative, so neighbouring pages overlap. Example with dpToPx
        // doubling: screen 1080, dp(50)=100, dp(-4)=-8 gives -8 - 980*0.1/2 + 0.5 = -56.5, cast to
        // -56.
        int pageMargin = (int) (DictAppUtils.dpToPx(this, -4) - (DictAppUtils.getScreenWidth(this) - DictAppUtils
                .dpToPx(this, 50)) * 0.1f / 2 + 0.5f);
        viewPager.setPageMargin(pageMargin);
        viewPager.setPageTransformer(false, new HotWordPageTransform());
        //6.共享控件
        shareView = findViewById(R.id.shareHotWord);
        //7.请求历史数据源
        loadHistory(0);
        //8.分享控件的事件监听
        setupShareListener();
    }

    /**
     * 设置分享监听事件
     */
    private void setupShareListener() {
        // The card is looked up at click time, so the share always targets the page being shown.
        shareView.setOnShareClickLister(new CommonShareView.ShareClickListener() {
            @Override
            public void onShare(@NonNull String channelName) {
                int index = viewPager.getCurrentItem();
                // Guards against a click before any cards have loaded.
                if (index < wordCards.size()) {
                    final HotWordCardModel card = wordCards.get(index);
                    shareView.setHelper(new ShareCaptureManager(card, new ShareCaptureManager.SaveListener() {
                        @Override
                        public void onSaveEnd(@Nullable String resultMessage, boolean isShare) {
                            // Clears the capture state set in onSaveStart once saving finishes.
                            card.setCapturing(false);
                            card.setShareLayout(false);
                        }

                        @Override
                        public void onSaveStart(@Nullable ShareChannel shareChannel, boolean hasHotWord) {
                            card.setCapturing(true);
                            // hasHotWord separates a share from a plain save, both for the card
                            // layout and for the event type reported below.
                            card.setShareLayout(hasHotWord);
                            HashMap<String, String> extra = new HashMap<>();
                            extra.put("Word", card.getWordData().getWord());
                            String platform = ShareHelperKt.getChannelTitle(shareChannel);
                            extra.put("platform", platform);
                            BuriedPointReporter.reportEvent(HotWordsActivity.this, hasHotWord ? BuriedPointType
                                    .HOTWORD_SHARE : BuriedPointType.HOTWORD_SAVE, extra);
                        }
                    }));
                }
            }
        });
    }

    /**
     * 通过Calendar控件，获取历史的热词数据
     *
     * @param loadMode 0：重新加载；1:加载更早一个月的数据；2:加载更晚一个月的数据
     */
    private void loadHistory(int loadMode) {
        // Stored in a field because historyCallback reads it later; the callback uses whichever
        // mode the most recent call set.
        this.loadMode = loadMode;
        // Works on a copy so currentDate only moves when updateRefreshState recomputes it.
        Calendar calendarTemp = (Calendar) currentDate.clone();
        switch (loadMode) {
            case 1://加载之前
                calendarTemp.add(Calendar.MONTH, -1);
                break;
            case 2://加载之后
                calendarTemp.add(Calendar.MONTH, 1);
                break;
            default://重新加载
                // A reload targets the publish month of currentWord, not currentDate.
                calendarTemp.setTime(currentWord.getDetail().getPublishDate());
                break;
        }
        //只有下面的情况才有必要进行请求
        //1:当前数据源为空
        //2:加载的时间大于最晚加载日期
        //3:加载的日期小于最早加载日期
        if (wordCards.isEmpty() || CalendarExtKt.isBeforeByField(calendarTemp, latestDate, Calendar.MONTH) ||
                CalendarExtKt.isAfterByField(calendarTemp, earliestDate, Calendar.MONTH)) {
            // A request is sent only when there are no cards yet or the target month lies outside
            // the latestDate–earliestDate span.
            HotWordCache.INSTANCE.loadHotWords(LANG_ENUM.get(language.getShortName()), calendarTemp
                    .getTime(), historyCallback);
        } else if (loadMode == 0) {
            // The month is already loaded, so a reload only navigates to currentWord.
            refreshPager();
        }
    }

    /**
     * Turns a month of words into cards and merges them by loadMode; the list is kept ordered from
     * later to earlier words.
     */
    private callback.ResultCallback<List<HotWordRspModel.HotWordData>> historyCallback = new callback.ResultCallback<List<HotWordRspModel
            .HotWordData>>() {
        @Override
        public void onNewResult(List<HotWordRspModel.HotWordData> wordDataList) {
            // Only pulls open the refresh indicator; a reload (mode 0) has none to close.
            if (loadMode != 0) {
                refreshPager.onRefreshComplete();
            }
            // An empty month leaves wordCards and the page untouched.
            if (wordDataList.isEmpty()) {
                ToastUtils.showToast(HotWordsActivity.this, R.string.hotword_history_time_out);
                LogUtils2.logWarn(TAG, "onHistoryLoaded: wordDataList is Empty");
                return;
            }
            List<HotWordCardModel> cardModels = new ArrayList<>();
            for (HotWordRspModel.HotWordData wordData : wordDataList) {
                LexiconEntry lexicon = createLexicon(wordData.getWord());
                cardModels.add(new HotWordCardModel(HotWordsActivity.this, wordData, lexicon));
            }
            switch (loadMode) {
                case 0:
                    wordCards.clear();
                    wordCards.addAll(cardModels);
                    // Resets the month span to the month of currentWord, since the old cards were
                    // dropped.
                    initDateRange();
                    break;
                case 1://加载之前
                    // Earlier words go to the end, and the first new word becomes current because
                    // it sits next to the previous last card.
                    currentWord = wordDataList.get(0);
                    wordCards.addAll(cardModels);
                    break;
                case 2://加载之后
                    // Later words go to the front, and the last new word is next to the previous
                    // first card.
                    currentWord = wordDataList.get(cardModels.size() - 1);
                    wordCards.addAll(0, cardModels);
                    break;
            }
            refreshPager();
        }

        @Override
        public void onNoMoreResult() {
        }

        @Override
        public void onFailure(@Nullable Throwable message) {
            // Closes a pull indicator here too, so a failed pull does not hang.
            if (loadMode != 0) {
                refreshPager.onRefreshComplete();
            }
            ToastUtils.showToast(HotWordsActivity.this, R.string.hotword_history_time_out);
        }
    };

    /**
     * 通过单词获取词库对象
     */
    private LexiconEntry createLexicon(String word) {
        String defaultLang = LanguageManager.getInstance().defaultLanguage.getShortName();
        String hotWordLang = language.getShortName();
        // Japanese uses the lexicon for the pair of hot-word language and app default language;
        // other languages pick by language and whether the word has no Chinese characters.
        return "jp".equals(hotWordLang) ? LexiconLoader.getLexiconByLangPair(hotWordLang, defaultLang) : LexiconLoader
                .getLexiconByLang(language.getShortName(), !StringHelper.containsChinese(word));
    }

    /**
     * 刷新ViewPager控件
     */
    private void refreshPager() {

        // The adapter is built once over wordCards itself, so later changes to that list reach it;
        // the page listener and share view are set up only then.
        if (pagerAdapter == null) {
            pagerAdapter = new HotWordPagerAdapter(wordCards);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            shareView.setVisibility(View.VISIBLE);
        } else {
            // Setting the same adapter again makes the pager rebuild its pages after wordCards
            // changed.
            viewPager.setAdapter(pagerAdapter);
        }

        int newIndex = currentIndex;
        //主动导航到当前热词
        if (!currentWord.equals(selectedWord)) {
            // Runs only when currentWord came from the intent or a load, not from the user's
            // swipe; otherwise the page stays put. The last matching card wins, and with no match
            // newIndex stays at currentIndex.
            for (int i = 0; i < wordCards.size(); i++) {
                HotWordCardModel card = wordCards.get(i);
                if (currentWord.equals(card.getWordData())) {
                    newIndex = i;
                }
            }
        }
        // Scrolls smoothly only after an earlier month was appended; other modes jump.
        viewPager.setCurrentItem(newIndex, loadMode == 1);
        // Posted so the hint is stored after the pager has settled on its page and onPageSelected
        // has updated currentIndex.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                saveScrollbarHint();
            }
        });
        //刷新状态
        updateRefreshState();
    }

    private void saveScrollbarHint() {
        // Once the flag is stored as true it is never written again; until then it takes the
        // current card's showScrollbarHint result.
        if (!PreferenceHelper2.getBooleanWithDefault(this, "statistics_config", "h_w_s_b_s", false)) {
            PreferenceHelper2.putBoolean(this, "statistics_config", "h_w_s_b_s",
                    wordCards.get(currentIndex).showScrollbarHint());
        }
    }

    /**
     * 初始化工作日历的起始时间、截止时间、当前时间
     */
    private void initDateRange() {
        // Does nothing without a word; otherwise all three calendars are set to the same month,
        // giving an empty span.
        if (currentWord != null) {
            Date publishDate = currentWord.getDetail().getPublishDate();
            currentDate.setTime(new Date());
            currentDate.add(Calendar.MONTH, DateUtilsKt.compareDates(publishDate, new Date()));
            latestDate.setTime(currentDate.getTime());
            earliestDate.setTime(currentDate.getTime());
        }
    }

    /**
     * 从Intent中获取词典对象和热词
     */
    private void loadWordFromIntent() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras the previous currentWord is kept, which matters when onNewIntent
            // brings an intent without a word.
            currentWord = extras.getParcelable(CURRENT_WORD_KEY);
        }
        //更新language
        if (currentWord != null) {
            // Language is resolved from every intent; cards of another language are dropped so
            // they are loaded again.
            Language previous = language;
            // The language short name is matched in lower case.
            language = LanguageManager.getInstance().findByName(StringHelper.toLowerCase(currentWord.getLang()));
            if (previous != null && previous != language && pagerAdapter != null) {
                wordCards.clear();
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 启动热词页面
     *
     * @param hotWordData     当前选择的热词数据
     */
    public static void start(Activity context, @NonNull HotWordRspModel.HotWordData hotWordData) {
        Intent intent = new Intent(context, HotWordsActivity.class);
        Bundle bundle = new Bundle();
        // Stored under CURRENT_WORD_KEY, the key loadWordFromIntent reads back.
        bundle.putParcelable(CURRENT_WORD_KEY, hotWordData);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 514);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //避免重复响应
        if (currentIndex != position && position < wordCards.size()) {
            // Ignores repeat callbacks for the same page and positions past the end of wordCards.
            BuriedPointReporter.reportEvent(this, BuriedPointType.HOTWORD_SLIDE, null);
            currentIndex = position;
            currentWord = wordCards.get(position).getWordData();
            //修改selectedWord
            selectedWord = currentWord;
            // Setting selectedWord to currentWord tells refreshPager that this page was the user's
            // own choice and must not be overridden.
            updateRefreshState();
            saveScrollbarHint();
        }
    }

    @Override
    public void onPullDownToRefresh(@NonNull PullToRefreshBase<ViewPager> refreshView) {
        // A pull down asks for the later month. If none is allowed, the indicator is closed at
        // once so it does not hang.
        if (canLoadMore(2)) {
            loadHistory(2);
        } else {
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(@NonNull PullToRefreshBase<ViewPager> refreshView) {
        // A pull up asks for the earlier month, with the same immediate close when none is allowed.
        if (canLoadMore(1)) {
            loadHistory(1);
        } else {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * 更新当前加载的状态
     */
    private void updateRefreshState() {
        //更新当前日期和最晚等日期
        if (currentWord != null && currentWord.getDetail() != null) {
            Date publishDate = currentWord.getDetail().getPublishDate();
            // The calendars are recomputed only when the shown word's publish date no longer
            // matches currentDate.
            if (DateUtilsKt.compareDates(publishDate, currentDate.getTime()) != 0) {
                currentDate.setTime(new Date());
                currentDate.add(Calendar.MONTH, DateUtilsKt.compareDates(publishDate, new Date()));
                // latestDate moves only to earlier months and earliestDate only to later ones, so
                // together they widen to cover every month visited.
                if (CalendarExtKt.isBeforeByField(currentDate, latestDate, Calendar.MONTH)) {
                    latestDate.setTime(currentDate.getTime());
                } else if (CalendarExtKt.isAfterByField(currentDate, earliestDate, Calendar.MONTH)) {
                    earliestDate.setTime(currentDate.getTime());
                }
            }
            // The header controls later months (type 2) and the footer earlier months (type 1),
            // matching onPullDownToRefresh and onPullUpToRefresh.
            refreshPager.getHeaderLayout().setCanLoadMore(canLoadMore(2));
            refreshPager.getFooterLayout().setCanLoadMore(canLoadMore(1));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so loadWordFromIntent reads the new extras instead of the
        // first launch's.
        setIntent(intent);
        loadWordFromIntent();
        loadHistory(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-out animation replaces the default close transition.
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
    }

    @Override
    protected void onRightActionClick() {
        HashMap<String, String> map = new HashMap<>();
        if (currentWord != null) {
            map.put("word", currentWord.getWord());
        }
        BuriedPointReporter.reportEvent(this, BuriedPointType.HOTWORD_HISTORY, map);
        // The history page opens on a date truncated from the current word's publish date.
        Date date = DateUtilsKt.truncateDate(currentWord.getDetail().getPublishDate(), 11);
        HotWordHistoryActivity.start(this, language, date);
    }

    @Override
    protected void onLeftActionClick() {
        BuriedPointReporter.reportEvent(this, BuriedPointType.HOTWORD_RETURN, null);
        super.onLeftActionClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared ShareHelper listeners when the page goes away.
        ShareHelper.getInstance(this).reset();
    }
}
