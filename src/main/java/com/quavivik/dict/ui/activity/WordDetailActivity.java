/*
 * Shows the detail screen for one dictionary word. initData reads the word, lexicon id and an
 * optional stored WordData from the current Intent's extras, resolves entries from the offline
 * word service when needed, records the search in history, and puts the result into a
 * WordDetailInfoFragment. Static launch helpers build that Bundle, drop repeat taps on the same
 * word within one second, and start the screen. In word-list mode a static filtered list and index
 * drive up/down arrows, which re-enter initData on the resumed instance through a "switchWord"
 * broadcast. The header collapses and expands through paired AnimatorSets, and screenshots are
 * merged with a QR footer, saved on an IO thread and handed to a share screen whose result frees
 * the bitmaps. Static fields such as sSwitchingWord, sLastWord and sTrackEnabled are shared by
 * every instance and are set by the launchers before the activity starts.
 */
package com.quavivik.dict.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.framework.BasicSwipeActivity;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.daoService.IHistoryService;
import com.quavivik.dict.framework.db.daoService.base.DaoServiceInterfaceFactory;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.Inflection;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.ui.fragment.WordDetailInfoFragment;
import com.quavivik.dict.ui.widget.BottomDrawerLayout;
import com.quavivik.dict.ui.widget.WordDetailsShareWidgets;
import com.quavivik.dict.ui.worddetail.WordMnemonicController;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.offlineword.WordData;
import com.quavivik.wordbook.agent.callback.IAddWordAutoCallback;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.IIsAddWordCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.logic.sync.SyncQueueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.FragmentTransaction;
import o.LogUtils;
import com.torvalia.support.oaid.utils.ThreadUtils;
import com.quavivik.common.util.ToastUtils;
import o.BuriedPointManager;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.framework.manager.ScreenshotListenManager;
import com.quavivik.dict.framework.word.WordServiceCache;
import org.aspectj.lang.JoinPoint;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.ui.popwindow.SelectBookWindow;
import android.widget.ListView;
import com.quavivik.dict.ui.widget.RippleBackground;
import com.quavivik.supermenu.view.client.SelectableTextView;
import com.quavivik.dict.ui.widget.WordVoiceLayout;
import com.quavivik.dict.utils.ViewAnimators;
import com.quavivik.dict.utils.WordBookHelper;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.common.util.StringUtils;
import com.quavivik.dict.utils.QRCodeUtilKt;
import com.quavivik.supermenu.SuperMenuController;
import com.quavivik.dict.ui.selectable.SubEntryUtilsKtKt;
import o.ResourceUtils;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dict.utils.PreferenceUtils;
import o.OnCreateClosure;
import o.NavigationAdapter;
import o.AspectRunner;
import com.quavivik.dict.ui.worddetail.model.WordEntryExtKt;
import o.TitleAnimations;
import org.aspectj.runtime.reflect.Factory;
import com.quavivik.dict.ui.dialog.SeekPraiseDialog;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.JsonUtils;

public class WordDetailActivity extends BasicSwipeActivity implements SelectableTextView.OnSelectListener {

    /**
     * BIG is the expanded header at titleHeight. SMALL is the header after shrinkTitle has slid it
     * up to the action bar.
     */
    public enum TitleScaleStatus
    {
        BIG, SMALL
    }

    /**
     * Starts BIG. shrinkTitle and expandTitle return early when the state already matches, so each
     * header animation runs only on a real change of state.
     */
    public TitleScaleStatus titleScaleStatus = TitleScaleStatus.BIG;

    // 标题文字宽度是否超出可用宽度
    private boolean titleOverflow;

    // titleText测量高度
    private int measuredTitleHeight;

    // 标题栏高度（顶部导航栏＋中间Title区域）
    public static final float HEIGHT_RATIO = 0.30107528f;
    /**
     * Static ratio of header height to screen height, set in customInitialize. Example: a 1920px
     * screen with a 72px status bar on KitKat or later gives titleHeight (int)(1920*0.30107528+72)
     * = 650, so titleScale = 650/1920 ≈ 0.339. Before KitKat it is HEIGHT_RATIO itself.
     */
    public static float titleScale = 0;

    public static final int ITEM_LIMIT = 6;
    /**
     * Bundle keys written by the static launchers and reopenWithWord and read back in initData.
     * Both sides must use these same constants, or initData sees missing extras.
     */
    private static final String FORMAT_KEY = "format";
    private static final String LEX_TYPE_KEY = "lexType";
    private static final String WORD_KEY = "word";
    private static final String SEARCH_WORD_KEY = "searchWord";
    private static final String PRONOUNCE_KEY = "pronounce";
    private static final String SHOW_SEARCH_KEY = "showSearch";
    private static final String TAG = "WordDetailActivity";
    private static final String SCREENSHOT_SHARE_KEY = "screenshotshare";

    /**
     * Pixel height of the expanded header. It is also the base of the travel distance used by both
     * header animators and by the title text animations.
     */
    private int titleHeight;
    /**
     * Upward shift that adjustTitleOffset gives the title when a vertical voice toolbar overlaps
     * it. The hide animator resets the title translation to 0, so the show animator puts this
     * value back when it ends.
     */
    private int titleTranslationY;

    private int statusBarHeight;

    // 导航栏区域高度
    private int actionBarTotalHeight;
    /**
     * Static ratio of the collapsed bar to the expanded header. Example: a 168px action_bar_height
     * plus a 72px status bar gives 240, and 240/650 ≈ 0.369.
     */
    public static float actionBarScale = 0;

    /**
     * Each animator set is built once, lazily, by its create method. The pixel distances it uses
     * are captured at that first call and reused on every later collapse or expand.
     */
    public AnimatorSet hideTitleAnimator;
    public AnimatorSet showTitleAnimator;
    /**
     * Lexicon id from the extras. initData, the fragment, history lookups and the evaluate score
     * all key on it.
     */
    private int lexType;
    public LexiconEntry langPair;
    public String word;
    public String searchWord;
    /**
     * 44dp horizontal travel of the action toolbar. The title text collapse and expand animations
     * also receive it.
     */
    private int collapseDistance;
    private TextView titleText;

    private FrameLayout titleLayout;
    private ImageView titleBg;
    private ImageView naviBack;
    private ImageView naviSearch;
    private FrameLayout titleContent;
    private LinearLayout toolbarAction;
    private LinearLayout collectLayout;
    private LinearLayout evaluateLayout;
    private ImageView collectIcon;
    private TextView collectText;
    private TextView evaluateText;
    /**
     * Reset to null at the start of every initData. It is then filled from the pronounce extra,
     * from a single offline hit or from the parsed dict, and passed to the fragment, history,
     * voice evaluation, tracking and the share screen.
     */
    public String wordExt;

    private ClipboardManager clipboardManager;
    private PopupWindow copyPopup;
    private View reviewBackView;
    /**
     * Read from preferences in findViews with a default of true. The first tap on the return
     * layout stores false, so the return hint is shown only until the user has tapped it once.
     */
    private boolean showTitleTip;
    private boolean navigationOpen = false;
    private boolean showSearchButton = true;

    /**
     * Static, so the value from the most recent launch applies to every instance.
     * trackSearchResult and trackSearchNotExist do nothing while it is false.
     */
    protected static boolean sTrackEnabled = true;
    protected boolean fromQuickSearch = false; // 是否从快速查询进入

    /**
     * Static count of live instances. onCreateBody increments it and onDestroy decrements it, so
     * stacked detail screens share one counter.
     */
    public static int openCount = 0;

    /**
     * When true, onResume re-runs checkWordCollected so the collect icon follows changes made on
     * other screens. setNeedReload sets it.
     */
    private boolean needReload = false;

    /**
     * Shared audio player. onPause ends any playback still running when the screen leaves the
     * foreground.
     */
    private final AudioPlayManager taskManager = AudioPlayManager.getInstance();
    private static JoinPoint.StaticPart onCreateJoinPoint;

    /**
     * Static time of the last launch accepted by isDuplicateClick.
     */
    private static long lastClickTime;
    private WordVoiceLayout voiceToolbar;
    /**
     * Built in showPronounce from the current entry. hasPronounceAudio, the evaluate click and
     * prepareAddWord read it, so it stays null until showPronounce has run.
     */
    private WordPronounce pronounce;
    private WordEntry currentEntry;

    private FrameLayout returnLayout;
    private TextView returnInfo;

    private ListView navigationList;
    private NavigationAdapter navigationAdapter;
    private BottomDrawerLayout drawerLayout;
    private WordDetailInfoFragment infoFragment;
    private View informationView;
    private PopupWindow voicePromptPopup;
    private ImageView stickyNavButton;

    /**
     * Title text of the word shown last, or null when the screen came from quick search. The
     * launchers compare new words against it to drop repeat taps.
     */
    public static String sLastWord = null;

    /**
     * Set once an overlay permission request has been made, so the praise dialog is not queued on
     * a later open in the same process.
     */
    public static boolean sWordAdded = false;

    /**
     * Lets only one collect toggle run at a time. onCollectClick clears it, and every branch of
     * toggleWordCollect and its callbacks sets it back to true.
     */
    private boolean canAddWord = true;

    /**
     * Fraction of the full vertical distance that the title text travels in its collapse and
     * expand animations.
     */
    public static float sAnimateRatio = 0.6f;

    // 是否从主界面的查询框进行的查询
    public static boolean sFromMainSearch = false;

    // 标识是否是查词对象切换中，区别于第一次进入详情
    public static boolean sSwitchingWord = false;
    /**
     * Index into sWordList of the word now shown in word-list mode. setWordList sets it and the
     * arrow listeners move it.
     */
    private static int currentIndex; // 切换被点单词序数
    private static ArrayList<RawWordTable.DbWordModel> sWordList;
    // 单词条截图生成的临时路径
    private final String SDCARD_DIR = "/sdcard/";
    private final String MERGED_IMAGE_PREFIX = "mergeScreenImage";
    private final String IMAGE_SUFFIX = ".png";
    private String imagePath = "";
    /**
     * what values for imageHandler messages. The two request codes tell onActivityResult whether
     * the share screen or voice evaluation returned.
     */
    private final int MSG_SAVE_OK = 4097;
    private final int MSG_SAVE_FAILED = 4098;
    private final int REQUEST_SHARE = 4099;
    private final int REQUEST_VOICE_EVALUATE = 4100;
    private final int RESERVED_CODE = 1;

    private SelectBookWindow addWordPopup;

    /**
     * Wordbook model that prepareAddWord builds for the current entry. Word switches clear it, so
     * a collect tap before the new entry is ready does nothing.
     */
    private PendingWord pendingWord;

    /**
     * Pairs the wordbook model built for the current entry with the autoAdd flag passed to
     * prepareAddWord. Both are fixed at construction.
     */
    public static class PendingWord
    {
        private RawWordTable.DbWordModel wordModel;
        private boolean autoAdd;

        public PendingWord(RawWordTable.DbWordModel wordModel, boolean autoAdd)
        {
            this.wordModel = wordModel;
            this.autoAdd = autoAdd;
        }

        public RawWordTable.DbWordModel getWordModel()
        {
            return wordModel;
        }

        public boolean isAutoAdd()
        {
            return autoAdd;
        }

    }

    /**
     * 监听切换单词广播
     */
    private BroadcastReceiver switchWordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setIntent(intent);
            pendingWord = null;
            initData();
        }
    };

    /**
     * Handler
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Registered once in customInitialize and unregistered in onDestroy. When the network comes
     * back, it reloads fragment data only if the fragment reports that a reload is needed.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ContextExtKt.isNetworkAvailable(context)) {
                if (infoFragment != null && infoFragment.needReloadData()) {
                    // 如果有数据需要刷新，则刷新数据
                    infoFragment.getReloadHelper().reloadData();
                }
            }
        }
    };

    /**
     * 截图监听
     */
    private ScreenshotListenManager.OnShotListener dataListener = new ScreenshotListenManager.OnShotListener() {

        @Override
        public void onShot(String screenshotPath) {
            mergeScreenshot(screenshotPath);
        }

    };

    static {
        // Builds the static join point once, when the class loads, before any onCreate can use it.
        initJoinPoints();
    }

    /**
     * Describes onCreate (name, declaring class, Bundle parameter, void return) so that onCreate
     * can pass that description to AspectRunner.
     */
    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("WordDetailActivity.java", WordDetailActivity.class);
        onCreateJoinPoint = joinPointFactory.makeSJP("method-execution",
                joinPointFactory.makeMethodSig("4", "onCreate", "com.quavivik.dict.ui.activity.WordDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 298);
    }

    /**
     * Gives the static onCreateBody access to super.onCreate, which a static method cannot call
     * directly.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // onCreate does not call super itself. It packs the activity, the bundle and the join
        // point into an OnCreateClosure and hands it to AspectRunner.aroundOnCreate. The steps
        // that call super.onCreate and count the instance are in onCreateBody.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AspectRunner aspectManager = AspectRunner.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        
        aspectManager.aroundOnCreate(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, and takes the activity as _this, so it reaches instance behaviour only through
     * superOnCreate.
     */
    public static final void onCreateBody(WordDetailActivity _this, Bundle savedInstanceState, JoinPoint joinPoint) {
        _this.superOnCreate(savedInstanceState);

        openCount++;
        // Reports the live-instance count just after the increment. Example: opening a second
        // detail screen while one is still alive sends count "2".
        if (openCount > 0) {
            HashMap<String, String> wordInOpen = new HashMap<>();
            wordInOpen.put("count", String.valueOf(openCount));
            BuriedPointManager.track(_this, BuriedPointType.WORD_PAGEJUMP, wordInOpen);
        }
        LogUtils2.logInfo(TAG, "WordDetailActivity current open number :" + openCount);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    public void customInitialize() {
        // The layout must be set before findViews, and findViews and setListeners must run before
        // initData, because initData writes to the title, the voice toolbar and the navigation
        // views.
        setContentView(R.layout.word_detail_layout);

        int screenHeight = ContextExtKt.screenHeight(this);
        statusBarHeight = SystemUICompatKt.getStatusBarHeight(this);
        // On KitKat or later the status bar area belongs to the header, so its height is added to
        // both the header and the collapsed bar. Example: screen 1920px, status bar 72px,
        // action_bar_height 168px gives titleHeight 650, actionBarTotalHeight 240 and
        // actionBarScale ≈ 0.369.
        if (SystemUICompatKt.IS_KITKAT_OR_LATER) {
            titleHeight = (int) (screenHeight * HEIGHT_RATIO + statusBarHeight);
            titleScale = (titleHeight * 1.0f) / screenHeight;
            actionBarTotalHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height) + statusBarHeight;
        } else {
            titleHeight = (int) (screenHeight * HEIGHT_RATIO);
            titleScale = HEIGHT_RATIO;
            actionBarTotalHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        }
        actionBarScale = (actionBarTotalHeight * 1.0f) / titleHeight;
        LogUtils2.logInfo(TAG, "customInitialize: sActionScale -> " + actionBarScale);

        // 设置收缩时，移动的距离
        collapseDistance = DensityUtils.dpToPx(this, 44);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        findViews();
        setListeners();

        initData();

        // Runs only on a direct entry, not a word-list switch, and only with network. Either an
        // overlay request is made and marked in sWordAdded, or message 0 is posted for two seconds
        // later to show the praise dialog. Any exception is only printed.
        if (!sSwitchingWord && ContextExtKt.isNetworkAvailable(this)) {
            try {
                if (DensityUtils.shouldRequestOverlay(this)) {
                    DensityUtils.requestOverlay(this);
                    sWordAdded = true;
                } else if (!sWordAdded && SeekPraiseDialog.shouldShowPraise(this, langPair)) {
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The registration flag means a second call does not register the receiver twice.
        registerConnectivityReceiver();
    }

    /**
     * 重新初始化数据，参数从Intent中读取
     */
    private void initData() {
        // Without extras there is no word to show, so the screen closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // Present when the launcher already had a complete stored entry. In that case no offline
        // lookup happens here.
        WordData format = bundle.getParcelable(FORMAT_KEY);
        lexType = bundle.getInt(LEX_TYPE_KEY);
        langPair = LexiconLoader.getLexiconById(lexType);
        searchWord = bundle.getString(SEARCH_WORD_KEY);
        String pronounce = bundle.getString(PRONOUNCE_KEY);
        showSearchButton = bundle.getBoolean(SHOW_SEARCH_KEY, true);
        // The show-search flag is also passed on to SubEntryUtilsKtKt.setEnabled, so sub-entries
        // follow the same setting.
        SubEntryUtilsKtKt.setEnabled(this.showSearchButton);
        // 这里的wordEx用于全局传递
        wordExt = null;

        // Everything below needs a lexicon. With an unknown id the method returns before the word
        // is resolved and before the fragment is replaced.
        if (langPair == null) {
            return;
        }
        // When this is true, wordExt is taken from the stored data or the parsed JSON instead of
        // staying null. The check is true for target code "jp" or source short name "en".
        boolean isJapanWord = "jp".equals(langPair.getTargetLanguage().getCode()) || "en".equals(langPair.getFromShortName());
        WordEntryResultDict dict = null;

        if (format == null) {
            // 优先以word进行查询
            word = bundle.getString(WORD_KEY);
            // Without a reading, all offline entries for the word are fetched. A single hit
            // becomes format and is parsed further down. Several hits are merged into one dict:
            // the first is parsed whole, and each later hit only contributes its word entries.
            // Example: hits A, B, C give A's dict with entries A+B+C.
            if (ResourceUtils.isEmpty(pronounce)) {
                List<WordData> list = WordServiceCache.getInstance().getService(langPair, true).queryWord(word);
                if (list != null && !list.isEmpty()) {
                    if (list.size() == 1) {
                        // 如果只查询到一个结果
                        format = list.get(0);
                        if (isJapanWord && !StringUtils.isEmpty(format.getWordExt())) {
                            wordExt = format.getWordExt();
                        }
                    } else {
                        // 如果有多个音标结果
                        try {
                            // 汇总所有的音标
                            for (WordData tempData : list) {
                                // 第一个音标写入dict中
                                if (dict == null) {
                                    // If the first hit parses to null, dict stays null and the
                                    // next hit is treated as the first one.
                                    dict = JsonUtils.fromJson(tempData.getContent(), WordEntryResultDict.class);
                                    continue;
                                }
                                // 添加第二个音标以后的词条
                                if (dict.getWordEntries() == null) {
                                    // The first hit's JSON may carry no entries list, so an empty
                                    // one is created before later hits are appended to it.
                                    dict.setWordEntries(new ArrayList<WordEntry>());
                                }
                                List<WordEntry> entries = JsonUtils.fromJson(tempData.getContent(), WordEntryResultDict.class).getWordEntries();
                                if (entries != null && !entries.isEmpty()) {
                                    dict.getWordEntries().addAll(entries);
                                }
                            }
                        }
                        catch (JsonSyntaxException | IllegalStateException e) {
                            LogUtils.e("FindWordException", "initData: word -> " + word, e);
                        }
                    }
                }
            } else {
                // 查询特定pronounce的结果
                wordExt = pronounce; // 这里的wordExt是全局变量
            }
        } else {
            // A stored entry supplies the word, so the WORD_KEY extra is not read in this path.
            word = format.getWord();
        }

        // format can be non-null here only when the multi-hit merge did not run, so this parse
        // never overwrites a merged dict.
        if (format != null) {
            try {
                dict = JsonUtils.fromJson(format.getContent(), WordEntryResultDict.class);

                // The reading inside the parsed JSON takes precedence. The stored column value is
                // used only when the parse returned null.
                if (isJapanWord) {
                    if (dict != null) {
                        String jpPronounce = dict.getWordExt();
                        if (jpPronounce != null) {
                            wordExt = jpPronounce;
                        }
                    } else if (!StringUtils.isEmpty(format.getWordExt())) {
                        // 读取数据库中的音值
                        wordExt = format.getWordExt();
                    }
                }
            } catch (JsonSyntaxException | IllegalStateException e) {
                // On a parse failure dict stays null, and the title falls back to the plain word.
                LogUtils.w("TAG_WORDDETAIL", "meanings :" + format.getContent());
            }
        }

        // History is written only on a direct entry, not while stepping through a word list.
        // matchedWord is empty without a dict. meaning holds the raw stored content only when a
        // stored format parsed to a single-entry result, and is "NULL" otherwise.
        if (!sSwitchingWord) {
            // 将查询词写入历史数据
            try {
                IHistoryService historyService = (IHistoryService) DaoServiceInterfaceFactory.getInstance().getService(
                        "historyService");
                CharSequence matchedWord = dict == null ? "" : WordEntryExtKt.generateSimpleMeanings(dict);
                String meaning = format == null || dict == null || dict.generateSingleEntryResult() == null ? "NULL" : format.getContent();
                historyService.newWordSearched(word, wordExt, matchedWord.toString(), meaning, lexType);
            }
            catch (SQLiteException e) {
                // A database error is logged and reported but does not stop the word from being
                // shown.
                LogUtils.w("WordDetailActivity initData", " SqliteException!!! " + e.getMessage());
                LogUtils.reportError(WordDetailActivity.this, "SQLiteException");
            }
        }
        // The fragment must be replaced first, because updateNaviButtons reflects the mode this
        // new entry was opened in.
        showInfoFragment(dict);

        // 加载单词导航栏
        updateNaviButtons();
    }

    private void findViews() {
        titleLayout = (FrameLayout) findViewById(R.id.word_detail_title);
        titleBg = (ImageView) findViewById(R.id.word_detail_title_bg);
        titleContent = (FrameLayout) findViewById(R.id.word_detail_title_content);
        titleText = (TextView) findViewById(R.id.word_detail_text);

        collectLayout = (LinearLayout) findViewById(R.id.word_detail_action_collect);
        evaluateLayout = (LinearLayout) findViewById(R.id.word_detail_action_evaluate);
        collectIcon = (ImageView) findViewById(R.id.btn_add_del);
        collectText = (TextView) findViewById(R.id.word_detail_collect_text);
        evaluateText = (TextView) findViewById(R.id.word_detail_evaluate_text);

        voiceToolbar = (WordVoiceLayout) findViewById(R.id.word_detail_toolbar_voice);

        toolbarAction = (LinearLayout) findViewById(R.id.word_detail_toolbar_action);

        naviBack = (ImageView) findViewById(R.id.word_detail_navi_back);
        naviSearch = (ImageView) findViewById(R.id.word_detail_navi_search);

        returnLayout = (FrameLayout) findViewById(R.id.word_detail_return_layout);
        returnInfo = (TextView) findViewById(R.id.word_detail_return_info);

        // These arrow views are declared further down with the other word-list fields and are used
        // only in word-list mode.
        arrowsLayout = (LinearLayout) findViewById(R.id.rawword_arrows);
        rawwordUp = (ImageView) findViewById(R.id.rawword_up);
        rawwordDown = (ImageView) findViewById(R.id.rawword_down);

        navigationList = (ListView) findViewById(R.id.navigation_list);
        stickyNavButton = (ImageView) findViewById(R.id.sticky_navigation_button);
        drawerLayout = (BottomDrawerLayout) findViewById(R.id.drawer_layout);
        mnemonicLayer = (FrameLayout) findViewById(R.id.mnemonic_layer);

        SystemUICompatKt.addStatusBarTopPadding(this, titleContent, findViewById(R.id.word_detail_navi_bar));
        // The return-hint flag is read once here. Later changes reach the preference only through
        // the return layout's click listener.
        showTitleTip = getSharedPreferences("statistics_config", Context.MODE_PRIVATE).getBoolean("s_c_r_t_i", true);

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(-1, -1);
        // The information area starts below the collapsed bar. customInitialize computes
        // actionBarTotalHeight before calling findViews so that this margin is correct.
        fp.topMargin = actionBarTotalHeight;

        informationView = findViewById(R.id.word_detail_information);
        informationView.setLayoutParams(fp);

        reviewBackView = findViewById(R.id.word_details_review_back);

        // Created empty. showVoicePrompt fills in its content, size and listeners each time it
        // shows the prompt.
        voicePromptPopup = new PopupWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open bottom drawer and consumes the key. Otherwise the screen
        // finishes with a slide-out transition, and the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isOpened()) {
                drawerLayout.close();
                return true;
            }
            finish();
            overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据查询结果创建详情Fragment
     * 
     * @param dict
     */
    private void showInfoFragment(WordEntryResultDict dict) {
        // Clears the voice toolbar, the sticky navigation and the float window left over from the
        // previous word before the new fragment fills them again.
        voiceToolbar.removeAllViews();

        stickyNavButton.setVisibility(View.GONE);
        hideNavigation();

        SuperMenuController.hideFloatWindow();

        // 设置默认语言
        LexiconEntry lex = LexiconLoader.getLexiconById(lexType);
        if (lex != null) {
            String lang = lex.getTargetLanguage().getCode();
            SuperMenuController.setLang(lang);
        }

        // The headword is used as the title only when there is exactly one entry and its headword
        // is non-empty. Example: a dict merged from two offline hits has two entries, so the title
        // falls back to the word.
        if (dict == null || dict.getWordEntries() == null || dict.getWordEntries().size() != 1
                || TextUtils.isEmpty(dict.getWordEntries().get(0).getHeadword())) {
            adjustTitleText(word);
        } else {
            adjustTitleText(dict.getWordEntries().get(0).getHeadword());
        }

        // sLastWord takes the title text after adjustTitleText, so the duplicate-tap check
        // compares against what is on screen.
        if (fromQuickSearch) {// 从快速查询跳转到详情，不记录最后查词
            sLastWord = null;
        } else {
            sLastWord = titleText.getText().toString();
        }

        infoFragment = WordDetailInfoFragment.newInstance(word, dict, wordExt, lexType);

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.setTransition(0);
            ft.replace(R.id.word_detail_information, infoFragment);

            // A new word always starts with the header expanded, even if the previous word left it
            // collapsed.
            if (titleScaleStatus == TitleScaleStatus.SMALL)
                expandTitle();

            ft.commit();
        } catch (Exception e) {
            LogUtils.e("error", e.getMessage(), e);
        }
    }

    /**
     * Fits the title into one line: it starts at 48dp and shrinks in 3px steps until the text fits
     * the display width minus 24dp, or the size reaches 24dp. Example at density 3: start 144px,
     * minimum 72px, limit 1080-72 = 1008px. A word measuring 1200px shrinks through 141, 138, … to
     * 120px, where it measures about 1000px and fits.
     */
    private void adjustTitleText(String text) {
        LogUtils2.logInfo("TAG_SEARCH", " Record search word : " + text);
        titleText.setText(text);
        titleText.setTranslationY(0);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        float min = DensityUtils.dpToPx(this, 24);
        float textSize = titleText.getTextSize();
        float measureWidth = titleText.getPaint().measureText(text);
        int limit = getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dpToPx(this, 24);
        while (measureWidth > limit && textSize > min) {
            textSize -= 3f;
            // The last step is clamped to the minimum, measured, and the loop ends.
            if (textSize < min) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
                measureWidth = titleText.getPaint().measureText(text);
                break;
            } else {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            measureWidth = titleText.getPaint().measureText(text);
        }

        // An unspecified measure gives the natural height. The copy popup position and both title
        // animations use that height.
        titleText.measure(0, 0);
        measuredTitleHeight = titleText.getMeasuredHeight();
        LogUtils2.logDebug(TAG, "setText : MeasuredHeight -> " + measuredTitleHeight);
        // Stays true only when the text is still too wide at the 24dp minimum. isTitleOverflow and
        // shouldShowFullSpelling report it.
        titleOverflow = measureWidth > limit;
    }

    /**
     * Reloads this instance with a new word and no stored entry or reading, so initData performs a
     * fresh offline lookup. The show-search extra is absent, so it falls back to true.
     * sSwitchingWord is left as it is.
     */
    public void reopenWithWord(String word, int lexType) {
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_WORD_KEY, word);
        bundle.putString(WORD_KEY, word);
        bundle.putInt(LEX_TYPE_KEY, lexType);
        Intent intent = new Intent(this, WordDetailActivity.class);
        intent.putExtras(bundle);
        setIntent(intent);
        pendingWord = null;
        initData();
    }

    /**
     * synchronized, and called only through onCollectClick after canAddWord has been cleared.
     * Whether the word is added or deleted is decided by WordBookHelper.toggleWordAuto, which
     * receives both callbacks.
     */
    private synchronized void toggleWordCollect() {
        final HashMap<String, String> trackMap = new HashMap<String, String>();
        if (langPair != null && langPair.getTargetLanguage() != null) {
            trackMap.put("language", langPair.getTargetLanguage().getName() + getResources().getString(R.string.langues));
        }

        // Until prepareAddWord has run there is no model to toggle, so the guard is released and
        // nothing else happens.
        if (pendingWord == null) {
            canAddWord = true;
            return;
        }

        WordBookHelper.toggleWordAuto(pendingWord.getWordModel(), new IAddWordAutoCallback() {

                    @Override
                    public void onAddWordAutoCallback(Object wordModel, Object bookModels, int code) {
                        onAddResult((RawWordTable.DbWordModel) wordModel, (List<RawBookTable.DbBookModel>) bookModels, code);
                    }

                    public void onAddResult(RawWordTable.DbWordModel modelCallBack, List<RawBookTable.DbBookModel> list, int code) {
                        // Adding succeeds only with code 0 and at least one book. The word is
                        // assigned to the first returned book. If the preference allows and the
                        // activity is active, the user picks a book in a popup. Otherwise a toast
                        // names the book.
                        if (code == 0 && list != null && !list.isEmpty()) {

                            boolean isShow = PreferenceUtils.getBoolean(WordDetailActivity.this,
                                    "SELECT_BOOK_CAN_SHOW", true, "statistics_config");

                            RawBookTable.DbBookModel bookCallBack = list.get(0);
                            modelCallBack.setBookId(bookCallBack.getId());

                            if (isShow) {
                                if (isActive() && !isFinishing()) {
                                    addWordPopup = new SelectBookWindow(WordDetailActivity.this, modelCallBack, "查词详情页");
                                    addWordPopup.setBookList(list);
                                    addWordPopup.showAtLocation(collectLayout, Gravity.TOP | Gravity.START, 0, 0);
                                }
                            } else {
                                ToastUtils.show(WordDetailActivity.this,
                                        String.format(getString(R.string.raw_word_window_moveToBook), bookCallBack.getBookName()));
                            }
                            // 将DBRawword的modelCallBack整转换成DBReviewword存起来
                            ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                            // The added word is also copied into the review table, so adding to
                            // the wordbook and review stay in step.
                            reviewWordHelper.insertOrReplaceDBRawword2ReviewWord(modelCallBack, true);

                            BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_ADD, trackMap);
                            collectIcon.setImageResource(R.drawable.icon_collect_selected);
                            // The tag mirrors the icon ("√" added, "×" not added), and
                            // checkWordCollected sets it the same way.
                            collectIcon.setTag("√");
                        } else {
                            ContextExtKt.showToastError(WordDetailActivity.this, code);
                        }
                        canAddWord = true;
                    }
                },

                new IDeleteWordCallback() {

                    @Override
                    public void onDeleteWordCallback(Object wordModel, int code) {
                        onDeleteResult((RawWordTable.DbWordModel) wordModel, code);

                    }

                    public void onDeleteResult(RawWordTable.DbWordModel model, int code) {
                        // On failure an error toast follows the code, the guard is released and
                        // the review table is left untouched.
                        if (code == 0) {
                            ToastUtils.show(WordDetailActivity.this, getString(R.string.word_info_glossary_delete));
                        } else {
                            ContextExtKt.showToastError(WordDetailActivity.this, code);
                            canAddWord = true;
                            return;
                        }
                        // 删除单词时，也要删除Reivew表里面的这个单词
                        ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                        // The review row is found without an md5 and then deleted by the md5 it
                        // holds, so a word missing from review is skipped.
                        ReviewWord reviewWord = reviewWordHelper.getReviewWordWithOutMd5(model);
                        if (reviewWord != null) {
                            String deleteMD5 = reviewWord.getWord_md5();
                            reviewWordHelper.deleteReviewWordsByWordMD5(deleteMD5, true);
                        }
                        BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_ADD_CANCEL, trackMap);

                        collectIcon.setImageResource(R.drawable.icon_collect_normal);
                        collectIcon.setTag("×");

                        canAddWord = true;

                    }
                });

    }

    private void setListeners() {
        // The header is forced to titleHeight. When there are no params yet, it gets match-parent
        // width and wrap-content height first.
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(-1, -2);
        }
        params.height = titleHeight;
        titleLayout.setLayoutParams(params);

        collectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCollectClick();
            }
        });

        evaluateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "0");
                map.put("word", word);
                // Tracking includes the first local reading, if there is one. The pronunciation is
                // passed through the static Launcher before start, and the request code makes
                // onActivityResult refresh the score when evaluation returns.
                if (pronounce != null && pronounce.getLocalPronounces() != null
                        && pronounce.getLocalPronounces().size() != 0) {
                    map.put("wordext", pronounce.getLocalPronounces().get(0).getValue());
                }
                BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_READING, map);
                VoiceEvaluateActivity.Launcher.setPronounce(pronounce);
                VoiceEvaluateActivity.Launcher.start(WordDetailActivity.this, word, wordExt, currentEntry,
                        REQUEST_VOICE_EVALUATE);

                overridePendingTransition(R.anim.draw_in_from_bottom, R.anim.draw_out_to_bottom);
            }
        });

        naviBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
            }
        });

        initCopyPopup();

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    int[] location = new int[2];
                    titleText.getLocationOnScreen(location);
                    // Adding the measured title height moves the copy popup from the title's top
                    // edge to just below it.
                    location[1] += measuredTitleHeight;
                    copyPopup.showAtLocation(titleText, Gravity.TOP | Gravity.START, location[0], location[1]);
                }
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap stores the flag as false and swaps the hint back to the title.
                // Every tap also closes the navigation list and scrolls the fragment to its first
                // view.
                if (showTitleTip) {
                    PreferenceUtils.putBoolean(WordDetailActivity.this, "s_c_r_t_i", false, "statistics_config");
                    returnInfo.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                    showTitleTip = false;
                }
                if (navigationOpen) {
                    toggleNavigation();
                }
                if (infoFragment != null) {
                    infoFragment.scrollToViewByPosition(0);
                }
                BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_TOP, null);
            }
        });

        naviSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the screen came from quick search, it is replaced by the quick search
                // screen. Otherwise the search screen opens on top and this screen stays in the
                // back stack.
                if (fromQuickSearch) {
                    QuickWordSearchActivity.start(WordDetailActivity.this);
                    finish();
                } else {
                    WordSearchActivity.start(WordDetailActivity.this);
                }
                HashMap<String, String> trackMap = new HashMap<String, String>();
                if (langPair != null && langPair.getTargetLanguage() != null) {
                    trackMap.put("language", langPair.getTargetLanguage().getName() + getResources().getString(R.string.langues));
                }
                BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_SEARCH_AGAIN, trackMap);

                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        });

        stickyNavButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (infoFragment != null && !navigationOpen) {
                    // Before opening, the item just above the fragment's first visible position is
                    // selected, clamped at 0. Example: first position 3 selects item 2, the
                    // inverse of the item-click mapping in setNavigationItems. The button is
                    // visible only after setNavigationItems has created navigationAdapter.
                    int position = infoFragment.getFirstPosition() - 1;
                    if (position < 0) {
                        position = 0;
                    }
                    if (position != navigationAdapter.getSelectedPosition()) {
                        navigationAdapter.setSelectedPosition(position);
                        navigationList.smoothScrollToPosition(position);
                    }
                }
                toggleNavigation();
            }
        });
    }

    private void initCopyPopup() {
        TextView copy = new TextView(this);
        copy.setText(R.string.copy);
        copy.setTextSize(14);
        copy.setTextColor(Color.WHITE);
        copy.setGravity(Gravity.CENTER);
        copy.setBackgroundResource(R.drawable.bg_tips);
        int width = DensityUtils.dpToPx(this, 64);
        int height = DensityUtils.dpToPx(this, 45);
        copy.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The popup is not focusable. The transparent background together with outside-touchable
        // lets a tap elsewhere dismiss it.
        copyPopup = new PopupWindow(copy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies whatever the title shows at tap time, which may be a headword rather than
                // the searched word.
                if (copyPopup.isShowing()) {
                    BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_COPY, null);
                    ClipData clipData = ClipData.newPlainText("wordTitle", titleText.getText());
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showRes(WordDetailActivity.this, R.string.copy_success);
                    copyPopup.dismiss();
                }
            }
        });
        copyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        copyPopup.setOutsideTouchable(true);
    }

    /**
     * Word-list arrows, bound in findViews and configured by updateNaviButtons.
     */
    private ImageView rawwordDown;

    private ImageView rawwordUp;

    private LinearLayout arrowsLayout;

    /**
     * Loading overlay that showMnemonic shows while the controller's data is not yet loaded.
     */
    private FrameLayout mnemonicLayer;

    public void showReturnInfo() {
        // Swaps the title for the return hint only while the header is collapsed and the user has
        // not yet tapped the hint. expandTitle makes the title visible again.
        if (titleScaleStatus == TitleScaleStatus.SMALL && showTitleTip) {
            if (returnInfo.getVisibility() != View.VISIBLE) {
                titleText.clearAnimation();
                titleText.setVisibility(View.GONE);
                returnInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setNavigationItems(List<String> navigationItems) {
        // Fewer than three items hide the sticky button, and toggling stays unavailable.
        if (navigationItems != null && navigationItems.size() >= 3) {
            stickyNavButton.setVisibility(View.VISIBLE);
            navigationAdapter = new NavigationAdapter(this, navigationItems);
            navigationList.setAdapter(navigationAdapter);
            navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    navigationAdapter.setSelectedPosition(position);
                    toggleNavigation();
                    if (infoFragment != null) {
                        // Item 0 scrolls to view 0, and every later item to the view one further
                        // on. Example: item 2 scrolls to view 3.
                        int viewIndex = position == 0 ? position : position + 1;
                        infoFragment.scrollToViewByPosition(viewIndex);
                    }
                    String text = (String) view.getTag();
                    HashMap<String, String> map = new HashMap<>();
                    // Reads langPair without a null check. Items exist only after a fragment was
                    // shown, which initData reaches only with a lexicon.
                    map.put("fromLang", langPair.getFromLanguage().getName() + "语");
                    map.put("toLang", langPair.getToLanguage().getName() + "语");
                    map.put("title", text);
                    map.put("word", word);
                    map.put("wordext", wordExt);
                    BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_POPUPMENU_ITEM, map);
                }
            });
            // The list is made visible so it gets a real size. After the first layout, the pivot
            // goes to its bottom-right corner and the list is hidden again. The listener removes
            // itself, so this runs once per call.
            navigationList.setVisibility(View.VISIBLE);
            navigationList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    navigationList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    navigationList.setPivotX(navigationList.getWidth());
                    navigationList.setPivotY(navigationList.getHeight());
                    navigationList.setVisibility(View.GONE);
                }
            });
        } else {
            stickyNavButton.setVisibility(View.GONE);
        }
    }

    private void hideNavigation() {
        // Hides at once, without animation or tracking. It does nothing when the list is already
        // closed.
        if (!navigationOpen) {
            return;
        }
        navigationOpen = false;
        navigationList.setVisibility(View.GONE);
    }

    public boolean isNavigationOpen() {
        return navigationOpen;
    }

    public void toggleNavigation() {
        SuperMenuController.hideFloatWindow();
        // The state flips before the animation starts. Opening shows the list at once and fades it
        // in over 300ms with overshoot. Closing fades it out with anticipate and hides it only
        // when the fade ends.
        navigationOpen = !navigationOpen;
        HashMap<String, String> map = new HashMap<String, String>();
        Animator animator;
        if (navigationOpen) {
            animator = ViewAnimators.animateAlpha(navigationList, 300, new OvershootInterpolator(), 0f, 1f);
            navigationList.setVisibility(View.VISIBLE);
            map.put("state", getString(R.string.navigation_open));
        } else {
            animator = ViewAnimators.animateAlpha(navigationList, 300, new AnticipateInterpolator(), 1f, 0f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    navigationList.setVisibility(View.GONE);
                }
            });
            map.put("state", getString(R.string.navigation_close));
        }
        animator.start();
        BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORD_POPUPMENU, map);
    }

    public void showMnemonic(WordMnemonicController controller) {
        // The loading layer appears only while data is missing. The controller's view is added to
        // the drawer on every call, at full width and wrap-content height.
        if (!controller.isDataLoaded()) {
            mnemonicLayer.setVisibility(View.VISIBLE);
            controller.setLoading(mnemonicLayer);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        drawerLayout.addContentView(controller.getView(), lp);

        controller.show();
    }

    public BottomDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onDrawerCollapse() {
        // A collapsing drawer also closes an open navigation list, animated and tracked like a
        // tap.
        if (navigationOpen) {
            toggleNavigation(); // Hide the sticky navigation
        }
    }

    private void onCollectClick() {
        // Toggling is refused while the wordbook is syncing. The guard is cleared before the
        // toggle, so further taps are ignored until a callback releases it.
        if (SyncQueueManager.isSyncing()) {
            ToastUtils.showRes(this, R.string.rwb_add_word_syncing);
            return;
        }
        if (canAddWord) {
            canAddWord = false;
            toggleWordCollect();
        }
    }

    public void scrollToTag(Object tag) {
        if (infoFragment != null) {
            infoFragment.scrollToViewByTag(tag);
        }
    }

    public void shrinkTitle() {
        if (titleScaleStatus == TitleScaleStatus.SMALL) {
            return;
        }
        titleScaleStatus = TitleScaleStatus.SMALL;
        titleText.clearAnimation();

        // While collapsed, the title no longer opens the copy popup.
        titleText.setClickable(false);
        // Vertical travel for the title animation, scaled by sAnimateRatio. Example:
        // 650-240+72+150 = 632px, times 0.6 = 379.2px.
        float translationY = titleHeight - actionBarTotalHeight + statusBarHeight + measuredTitleHeight;
        titleText.startAnimation(TitleAnimations.createCollapse(collapseDistance,
                translationY * WordDetailActivity.sAnimateRatio));
        createHideAnimator().start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the prompt is tried again under the evaluate button.
        if (hasFocus) {
            tryShowVoicePrompt(false);
        }
    }

    /**
     * 弹出语音评测提示弹框
     * 
     * @return 可以显示
     */
    public boolean tryShowVoicePrompt(boolean customAnchor) {
        // The prompt appears only for source language "en" with some pronunciation audio, and only
        // until it has been dismissed once, because every dismissal stores false under this key.
        boolean isShowVoicePrompt = PreferenceUtils.getBoolean(this,
                "voice_evaluate_is_show_flag", true, "voice_evaluate_is_show_sp");
        boolean isEnglishVoice = "en".equals(langPair.getFromShortName());
        if (hasPronounceAudio() && isEnglishVoice && isShowVoicePrompt) {
            showVoicePrompt(evaluateLayout, "voice_evaluate_is_show_sp", "voice_evaluate_is_show_flag", customAnchor);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建头部隐藏动画
     */
    private AnimatorSet createHideAnimator() {
        if (hideTitleAnimator == null) {
            // The header moves up by titleHeight - actionBarTotalHeight while its background moves
            // down by the same amount, so the background holds still on screen. Example: 650-240 =
            // 410px each way. The action toolbar shifts left by collapseDistance and down by 2dp,
            // and the voice toolbar and both labels fade out. All seven run together for 200ms.
            ValueAnimator translateTitle = ViewAnimators.animateTranslationY(titleLayout, 200, 0,
                    -(titleHeight - actionBarTotalHeight));

            ValueAnimator translateBg = ViewAnimators.animateTranslationY(titleBg, 200, 0, titleHeight - actionBarTotalHeight);

            ValueAnimator translateAction = ViewAnimators.animateTranslationX(toolbarAction, 200, 0, -collapseDistance);
            ValueAnimator translateToolbar = ViewAnimators.animateTranslationY(toolbarAction, 200, 0, DensityUtils.dpToPx(this, 2));

            ValueAnimator fadeToolbar = ViewAnimators.animateAlpha(voiceToolbar, 200, 1f, 0f);
            ValueAnimator fadeCollect = ViewAnimators.animateAlpha(collectText, 200, 1f, 0f);
            ValueAnimator fadeEvaluate = ViewAnimators.animateAlpha(evaluateText, 200, 1f, 0f);

            hideTitleAnimator = new AnimatorSet();
            hideTitleAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // At the start the voice toolbar is removed and the title offset is cleared.
                    // At the end the return layout appears and the prompt is retried at the
                    // collapsed-header offsets.
                    voiceToolbar.setVisibility(View.GONE);
                    titleText.setTranslationY(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    returnLayout.setVisibility(View.VISIBLE);
                    tryShowVoicePrompt(true);
                }
            });
            hideTitleAnimator.setDuration(200).playTogether(translateTitle, translateBg, translateAction,
                    translateToolbar, fadeToolbar, fadeCollect, fadeEvaluate);
        }

        return hideTitleAnimator;
    }

    private AnimatorSet createShowTitleAnimator() {
        if (showTitleAnimator == null) {
            // The exact reverse of the hide set, over the same distances and duration.
            ValueAnimator translateTitle = ViewAnimators.animateTranslationY(titleLayout, 200, -(titleHeight
                    - actionBarTotalHeight), 0);
            ValueAnimator translateBg = ViewAnimators.animateTranslationY(titleBg, 200, titleHeight - actionBarTotalHeight, 0);

            ValueAnimator translateAction = ViewAnimators.animateTranslationX(toolbarAction, 200, -collapseDistance, 0);
            ValueAnimator translateToolbar = ViewAnimators.animateTranslationY(toolbarAction, 200, DensityUtils.dpToPx(this, 2), 0);
            ValueAnimator fadeToolbar = ViewAnimators.animateAlpha(voiceToolbar, 200, 0f, 1f);
            ValueAnimator fadeCollect = ViewAnimators.animateAlpha(collectText, 200, 0f, 1f);
            ValueAnimator fadeEvaluate = ViewAnimators.animateAlpha(evaluateText, 200, 0f, 1f);

            showTitleAnimator = new AnimatorSet();
            showTitleAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    returnLayout.setVisibility(View.GONE);
                    if (returnInfo.getVisibility() == View.VISIBLE) {
                        returnInfo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end the voice toolbar comes back and the title gets the overlap shift
                    // that the hide set cleared.
                    voiceToolbar.setVisibility(View.VISIBLE);
                    titleText.setTranslationY(titleTranslationY);
                }
            });

            showTitleAnimator.setDuration(200).playTogether(translateTitle, translateBg, translateAction,
                    translateToolbar, fadeToolbar, fadeCollect, fadeEvaluate);
        }

        return showTitleAnimator;
    }

    public void expandTitle() {
        if (titleScaleStatus == TitleScaleStatus.BIG) {
            return;
        }
        titleScaleStatus = TitleScaleStatus.BIG;
        titleText.clearAnimation();
        // The title is shown again explicitly, because showReturnInfo may have set it GONE while
        // the header was collapsed.
        titleText.setVisibility(View.VISIBLE);
        titleText.setClickable(true);

        float translationY = titleHeight - actionBarTotalHeight + statusBarHeight + measuredTitleHeight;
        titleText.startAnimation(TitleAnimations.createExpand(collapseDistance,
                translationY * WordDetailActivity.sAnimateRatio));
        createShowTitleAnimator().start();
    }

    public int getLexType() {
        return lexType;
    }

    public void clearPronounceViews() {
        if (voiceToolbar != null) {
            voiceToolbar.removeAllViews();
        }
        // Collect is hidden until showPronounce makes it visible again for the next entry.
        collectLayout.setVisibility(View.GONE);
    }

    public void updateVoiceLayout(WordEntry entry) {
        // Default params are made only when the view has none. The casts assume a FrameLayout
        // parent for the toolbar and a RelativeLayout parent for the return layout.
        FrameLayout.LayoutParams toolbarLp = (FrameLayout.LayoutParams) voiceToolbar.getLayoutParams();
        if (toolbarLp == null) {
            toolbarLp = new FrameLayout.LayoutParams(-1, -2);
            toolbarLp.leftMargin = DensityUtils.dpToPx(this, 12);
            toolbarLp.bottomMargin = DensityUtils.dpToPx(this, 18);
            toolbarLp.gravity = Gravity.BOTTOM;
        }

        RelativeLayout.LayoutParams returnLp = (RelativeLayout.LayoutParams) returnLayout.getLayoutParams();
        int actionWidth = getResources().getDimensionPixelSize(R.dimen.action_width);
        if (returnLp == null) {
            returnLp = new RelativeLayout.LayoutParams(-1, getResources().getDimensionPixelSize(
                    R.dimen.action_bar_height));
            returnLp.leftMargin = actionWidth;
        }

        boolean isEnglish = "en".equals(langPair.getFromShortName());
        // Only "en" source words keep the entry and pass the pronunciation on for voice
        // evaluation.
        if (isEnglish) {
            currentEntry = entry;
            VoiceEvaluateActivity.Launcher.setPronounce(pronounce);
        }

        // With the evaluate button visible, the voice toolbar keeps 86dp on its right and the
        // return area keeps actionWidth+82dp. Without the button these are 45dp and
        // actionWidth+36dp.
        if (hasPronounceAudio() && isEnglish) {
            showEvaluateScore();
            evaluateLayout.setVisibility(View.VISIBLE);
            toolbarLp.rightMargin = DensityUtils.dpToPx(this, 86);
            returnLp.rightMargin = actionWidth + DensityUtils.dpToPx(this, 82);
        } else {
            evaluateLayout.setVisibility(View.GONE);
            toolbarLp.rightMargin = DensityUtils.dpToPx(this, 45);
            returnLp.rightMargin = actionWidth + DensityUtils.dpToPx(this, 36);
        }

        voiceToolbar.setLayoutParams(toolbarLp);
        returnLayout.setLayoutParams(returnLp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 语音评分弹框
     */
    private void showVoicePrompt(View anchor, final String spName, final String spKey, boolean customAnchor) {
        if (anchor == null) {
            return;
        }
        try {
            // The prompt layout is inflated again on every call, so the ripple and listeners below
            // always belong to the newly shown content.
            View layout = getLayoutInflater().inflate(R.layout.view_word_details_prompt_voice, null);
            final RippleBackground ripple = (RippleBackground) layout.findViewById(R.id.word_details_tip_ripple);

            voicePromptPopup.setContentView(layout);
            voicePromptPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            voicePromptPopup.setTouchable(true);
            voicePromptPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            voicePromptPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Dismissing a prompt shown earlier runs the dismiss listener set by that earlier
            // call, which stores the flag as false.
            if (null != voicePromptPopup && voicePromptPopup.isShowing() && !isFinishing()) {
                ripple.stopRippleAnimation();
                voicePromptPopup.dismiss();
            }

            if (null != voicePromptPopup && !isFinishing()) {
                // Under the expanded header the prompt sits 5dp above the anchor's bottom. After a
                // collapse it is shifted 87dp left and 15dp up.
                if (!customAnchor) {
                    voicePromptPopup.showAsDropDown(anchor, 0, -DensityUtils.dpToPx(this, 5));
                    ripple.startRippleAnimation();
                } else {
                    voicePromptPopup.showAsDropDown(anchor, -DensityUtils.dpToPx(this, 87), -DensityUtils.dpToPx(this, 15));
                    ripple.startRippleAnimation();
                }
            }

            // A full-screen back view catches taps outside the prompt. Tapping it or the prompt
            // dismisses both.
            reviewBackView.setVisibility(View.VISIBLE);
            reviewBackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (voicePromptPopup != null && voicePromptPopup.isShowing() && !isFinishing()) {
                        ripple.stopRippleAnimation();
                        voicePromptPopup.dismiss();
                        reviewBackView.setVisibility(View.GONE);
                    }
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (voicePromptPopup != null && voicePromptPopup.isShowing() && !isFinishing()) {
                        ripple.stopRippleAnimation();
                        voicePromptPopup.dismiss();
                        reviewBackView.setVisibility(View.GONE);
                    }
                }
            });

            voicePromptPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Any dismissal, even a programmatic one, stores false, so tryShowVoicePrompt
                    // does not show the prompt again.
                    PreferenceUtils.putBoolean(WordDetailActivity.this, spKey, false, spName);
                    ripple.stopRippleAnimation();
                    reviewBackView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            LogUtils.reportError(WordDetailActivity.this, "SpeechAssessmentPromptException");
        }
    }

    public boolean hasPronounceAudio() {
        // Audio counts as present if there is a primary audio string, or if any local reading
        // carries audio info.
        if (pronounce != null && !TextUtils.isEmpty(pronounce.getPrimaryAudio())) {
            return true;
        }

        if (pronounce != null && pronounce.getLocalPronounces() != null) {
            List<WordPronounce.LocalPronounce> pronounceList = pronounce.getLocalPronounces();
            if (pronounceList != null && !pronounceList.isEmpty()) {
                for (WordPronounce.LocalPronounce localPronounce : pronounceList) {
                    if (localPronounce.getAudioInfo() != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void showEvaluateScore() {
        IHistoryService historyService = (IHistoryService) DaoServiceInterfaceFactory.getInstance().getService(
                "historyService");
        int evaluateScore = historyService.getEvaluateScore(word, wordExt, lexType);
        // A score of 0 is treated as no score, and the label keeps its current text.
        if (evaluateScore != 0) {
            evaluateText.setText(String.valueOf(evaluateScore));
        }
    }

    public void showPronounce(WordEntry wordEntry) {
        pronounce = new WordPronounce(wordEntry, wordExt, langPair);

        // updateVoiceLayout must run first, because the maximum width below is derived from the
        // margins it sets. Example: width 1080px, left 12dp = 36px, right 86dp = 258px gives a
        // maximum of 786px.
        updateVoiceLayout(wordEntry);

        int screenWidth = ContextExtKt.screenWidth(this);
        FrameLayout.LayoutParams paramns = (FrameLayout.LayoutParams) voiceToolbar.getLayoutParams();
        int maxWidth = paramns != null ? screenWidth - paramns.leftMargin - paramns.rightMargin : screenWidth;
        voiceToolbar.setMaxWidth(maxWidth);

        voiceToolbar.setup(pronounce);
        voiceToolbar.putParam("word", this.word);
        if (!TextUtils.isEmpty(this.wordExt)) {
            voiceToolbar.putParam("wordExt", this.wordExt);
        }

        collectLayout.setVisibility(View.VISIBLE);

        // The toolbar's orientation after setup decides whether the title needs shifting to avoid
        // overlap.
        adjustTitleOffset();
    }

    private void adjustTitleOffset() {
        if (voiceToolbar.getOrientation() == LinearLayout.VERTICAL) {
            voiceToolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself, so the gap is measured once, after the
                            // first layout.
                            voiceToolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // 两个控件的间隙
                            int delta = voiceToolbar.getTop() - titleText.getBottom()
                                    - DensityUtils.dpToPx(WordDetailActivity.this, 2);
                            if (delta < 0) {
                                // 重叠时上移标题，最多移到导航栏下沿
                                int minTop = titleText.getTop() - actionBarTotalHeight;
                                float translationY = titleText.getTranslationY();
                                // The title moves up by the overlap, but never above the action
                                // bar's lower edge. Example: toolbar top 500, title bottom 506,
                                // 2dp = 6 gives delta -12. With title top 300 and bar 240, minTop
                                // is 60, so the title moves up 12px.
                                titleTranslationY = (int) (translationY - Math.min(Math.abs(delta), minTop));
                                titleText.setTranslationY(titleTranslationY);
                            }
                        }
                    });
        } else {
            // A horizontal toolbar sits beside the title, so the title keeps its normal position.
            titleText.setTranslationY(0);
        }
    }

    public static void launch(Context context, String searchWord, int langType, boolean track) {
        // Shows the search button and passes no reading.
        launchInternal(context, searchWord, langType, track, null, true);
    }

    /**
     * 带查询框的查词详情
     */
    public static void launchWithSearch(Context context, String searchWord, int langType, boolean track,
            boolean showSearchButton) {
        launchInternal(context, searchWord, langType, track, null, showSearchButton);
    }

    /**
     * 真正执行WordDetailActivity的开启方法
     * 
     * @param context
     *            当前启动的activity
     * @param searchWord
     *            查询词
     * @param langType
     *            词库类型
     * @param track
     *            是否开启埋点，true: 开启，false: 不开启
     * @param pronounce
     *            音标
     * @param showSearchButton
     *            是否显示查词详情搜索按钮，true： 显示，false： 不显示
     */
    public static void launchInternal(Context context, String searchWord, int langType, boolean track,
            String pronounce, boolean showSearchButton) {
        // A tap within one second of the last accepted launch is dropped only if it repeats the
        // word on screen. A different word still opens.
        if (isDuplicateClick()) {
            if (searchWord.equals(sLastWord)) {
                return;
            }
        }

        Bundle b = new Bundle();
        b.putString(SEARCH_WORD_KEY, searchWord);
        b.putString(WORD_KEY, searchWord);
        b.putInt(LEX_TYPE_KEY, langType);
        b.putBoolean(SHOW_SEARCH_KEY, showSearchButton);
        if (!TextUtils.isEmpty(pronounce)) {
            b.putString(PRONOUNCE_KEY, pronounce);
        }

        // Launching this way leaves word-list mode, and the tracking choice is made before the new
        // screen starts.
        sSwitchingWord = false;
        sTrackEnabled = track;

        startDetailActivity(context, b);
    }

    public static void launchWithData(Context context, WordData wordData, int langType, boolean track) {
        if (isDuplicateClick()) {
            if (wordData.getWord().equals(sLastWord)) {
                return;
            }
        }

        Bundle b = new Bundle();
        b.putString(SEARCH_WORD_KEY, wordData.getWord());
        // Without content, an offline lookup by word and reading is tried. findWordData returns
        // null for an empty reading, and the word and reading are then passed as extras. No
        // show-search extra is put, so initData uses true.
        if (ResourceUtils.isEmpty(wordData.getContent())) {
            // 如果content为空，即没有查询完整，尝试以查询词和音标进行查询
            WordData tempData = findWordData(wordData.getWord(), wordData.getWordExt(), langType);
            if (tempData != null && !ResourceUtils.isEmpty(tempData.getContent())) {
                // 离线查询到结果
                b.putParcelable(FORMAT_KEY, tempData);
            } else {
                // 未查询到结果
                b.putString(WORD_KEY, wordData.getWord());
                b.putString(PRONOUNCE_KEY, wordData.getWordExt());
            }
        } else {
            b.putParcelable(FORMAT_KEY, wordData);
        }
        b.putInt(LEX_TYPE_KEY, langType);

        sSwitchingWord = false;
        sTrackEnabled = track;

        startDetailActivity(context, b);
    }

    /**
     * 带查询框的查词详情(直接用WordData拼装Bundle对象)
     */
    public static void launchWithDataAndSearch(Context context, WordData wordData, int langType, boolean track,
            boolean showSearchButton) {
        if (isDuplicateClick()) {
            if (wordData.getWord().equals(sLastWord)) {
                return;
            }
        }

        Bundle b = new Bundle();
        b.putString(SEARCH_WORD_KEY, wordData.getWord());
        if (ResourceUtils.isEmpty(wordData.getContent())) {
            // 如果content为空，即没有查询完整，尝试以查询词和音标进行查询
            WordData tempData = findWordData(wordData.getWord(), wordData.getWordExt(), langType);
            if (tempData != null && !ResourceUtils.isEmpty(tempData.getContent())) {
                // 离线查询到结果
                b.putParcelable(FORMAT_KEY, tempData);
            } else {
                // 未查询到结果
                b.putString(WORD_KEY, wordData.getWord());
                b.putString(PRONOUNCE_KEY, wordData.getWordExt());
            }
        } else {
            b.putParcelable(FORMAT_KEY, wordData);
        }
        b.putInt(LEX_TYPE_KEY, langType);
        b.putBoolean(SHOW_SEARCH_KEY, showSearchButton);

        sSwitchingWord = false;
        sTrackEnabled = track;

        startDetailActivity(context, b);
    }

    /**
     * 开启详情页
     */
    private static void startDetailActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WordDetailActivity.class);
        // NEW_TASK allows a non-Activity context to start the screen. The slide transition applies
        // only when the caller is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
        }
    }

    /**
     * 是否重复点击
     */
    private static boolean isDuplicateClick() {
        // Returns true within one second of the last accepted launch. Only non-duplicates update
        // the timestamp. Example: accepted at 0ms, taps at 600ms and 1200ms: the first is a
        // duplicate, the second is measured from 0 and accepted. Math.abs also counts a clock set
        // back by up to a second.
        long curTime = System.currentTimeMillis();
        long delta = curTime - lastClickTime;

        if (Math.abs(delta) <= 1 * 1000) { // 1s内，包括快速点击或双击查词
            return true;
        }

        lastClickTime = curTime;

        return false;
    }

    public static void launchWordFromList(Context context, String word, Integer langType, String wordExt, int position,
            List<RawWordTable.DbWordModel> list) {
        if (isDuplicateClick()) {
            if (word.equals(sLastWord)) {
                return;
            }
        }

        Bundle b = new Bundle();
        b.putString(SEARCH_WORD_KEY, word);
        b.putInt(LEX_TYPE_KEY, langType);

        LexiconEntry currentLex = LexiconLoader.getLexiconById(langType);
        // With an unknown lexicon there is nothing to show, so a toast appears and the main screen
        // opens on its first tab.
        if (currentLex == null) {
            Toast.makeText(context, ResourceUtils.getString(R.string.word_info_scheme_notFound), Toast.LENGTH_SHORT).show();
            MainActivity.startMainWithTab(context, 0);
            return;
        } else {
            WordData data = findWordData(word, wordExt, langType);
            if (data == null) {
                b.putString(WORD_KEY, word);
                b.putString(PRONOUNCE_KEY, wordExt);
            } else {
                b.putParcelable(FORMAT_KEY, data);
            }
        }

        setWordList(position, list);

        // Word-list mode hides the search button, shows the arrows and skips history and the
        // praise dialog in the new screen.
        sSwitchingWord = true;
        startDetailActivity(context, b);
    }

    public static void broadcastSwitchWord(Context context, String word, Integer langType, String wordExt, int position,
            List<RawWordTable.DbWordModel> list) {
        // Sent to whichever instance has switchWordReceiver registered, which is the resumed one,
        // so the word changes in place.
        Intent intent = new Intent();
        intent.setAction("switchWord");

        Bundle b = new Bundle();
        b.putString(SEARCH_WORD_KEY, word);
        b.putInt(LEX_TYPE_KEY, langType);

        WordData data = findWordData(word, wordExt, langType);
        if (data == null) {
            b.putString(WORD_KEY, word);
            b.putString(PRONOUNCE_KEY, wordExt);
        } else {
            b.putParcelable(FORMAT_KEY, data);
        }

        intent.putExtras(b);
        setWordList(position, list);

        sSwitchingWord = true;
        context.sendBroadcast(intent);
    }

    /**
     * 设置WordList，只保留可查询语种的单词
     */
    private static void setWordList(int position, List<RawWordTable.DbWordModel> list) {
        // Keeps only entries whose source language is not OTHER, and turns the tapped position
        // into an index in the filtered list. Example: [en, other, fr] with position 2 gives [en,
        // fr] and index 1. A filtered-out position leaves the index at 0.
        currentIndex = 0;
        sWordList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (LANG_ENUM.get(list.get(i).getFromLang()) != LANG_ENUM.OTHER) {
                if (position == i) { // 确定处于选择位置的查词对象
                    currentIndex = sWordList.size();
                }
                sWordList.add(list.get(i));
            }
        }
    }

    public static void trackSearchResult(String word, int langType, boolean onlineSearch) {
        if (!sTrackEnabled) {
            return;
        }

        // A null map means an unknown lexicon, and nothing is tracked. The online flag chooses
        // between the online and offline event types.
        HashMap<String, String> trackMap = buildTrackParams(word, langType, false);
        if (trackMap != null) {
            if (onlineSearch) {
                BuriedPointManager.track(AppApplication.sApplicationContext, BuriedPointType.WORD_SEARCH_RESULT, trackMap);
            } else {
                BuriedPointManager.track(AppApplication.sApplicationContext, BuriedPointType.WORD_OFFLINE_SEARCH, trackMap);
            }
        }
    }

    public static void trackSearchNotExist(String word, int langType, boolean onlineSearch) {
        if (!sTrackEnabled) {
            return;
        }

        HashMap<String, String> trackMap = buildTrackParams(word, langType, true);
        if (trackMap != null) {
            if (onlineSearch) {
                BuriedPointManager.track(AppApplication.sApplicationContext, BuriedPointType.WORD_NOT_EXIST, trackMap);
            } else {
                BuriedPointManager.track(AppApplication.sApplicationContext, BuriedPointType.WORD_OFFLINE_NOTEXIST, trackMap);
            }
        }
    }

    public static HashMap<String, String> buildTrackParams(String word, Integer langType, boolean notExist) {
        LexiconEntry currentLex = LexiconLoader.getLexiconById(langType);
        if (currentLex == null) {
            return null;
        }

        Language lexFrom = currentLex.getFromLanguage();
        Language lexTo = currentLex.getToLanguage();
        // Language label formed from the source and target names joined by "译", tracked for both
        // result and not-found events.
        String keyLang = lexFrom.getName() + "译" + lexTo.getName();

        HashMap<String, String> trackMap = new HashMap<String, String>();
        if (!notExist) {
            // position: 详情页来源，主界面搜索框搜索 / 详情页
            // FromLang: 词典来源语种
            // ToLang: 词典释义语种
            if (sFromMainSearch) {
                trackMap.put("position", "main_search");
                sFromMainSearch = false;
            } else {
                trackMap.put("position", "word_detail");
            }

            trackMap.put("FromLang", lexFrom.getCode());
            trackMap.put("ToLang", lexTo.getCode());
        }
        // keyword: 被查词组
        // language: 语言选项，即词库选项
        trackMap.put("keyword", word);
        trackMap.put("language", keyLang);

        return trackMap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screenshot listening and the switch receiver are active only between onResume and
        // onPause. The arrows are refreshed in case the index changed while the screen was away.
        registerDataListener();
        updateNaviButtons();
        registerSwitchReceiver();
        if (needReload) {
            checkWordCollected();
        }
        hideNavigation();
    }

    /**
     * 注册广播监听器
     */
    private void registerSwitchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("switchWord");
        // Registered on every resume and unregistered on every pause, so each registration is
        // paired.
        registerReceiver(switchWordReceiver, filter);
    }

    private boolean receiversRegistered;

    private void registerConnectivityReceiver() {
        // The flag keeps register and unregister paired across onCreate and onDestroy.
        if (receiversRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        receiversRegistered = true;
    }

    private void unregisterConnectivityReceiver() {
        if (!receiversRegistered) {
            return;
        }

        unregisterReceiver(connectivityReceiver);
        receiversRegistered = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment sees every result first. A share result then frees the screenshot bitmaps
        // and file, and an evaluation result refreshes the score.
        if (infoFragment != null) {
            infoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_SHARE) {
            recycleBitmaps();
        } else if (requestCode == REQUEST_VOICE_EVALUATE) {
            showEvaluateScore();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenshotListenManager.getInstance().removeListener(dataListener);
        unregisterSwitchReceiver();
        // Audio playback and a pending praise message do not outlive the screen's time in the
        // foreground.
        if (taskManager.isBusy()) {
            taskManager.onPlaybackComplete();
        }
        handler.removeMessages(0);
    }

    /**
     * 销毁后注销监听器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popups still showing are dismissed before the window goes away. The live count drops and
        // is reported.
        if (voicePromptPopup != null && voicePromptPopup.isShowing()) {
            voicePromptPopup.dismiss();
        }
        SuperMenuController.hideFloatWindow();
        if (copyPopup.isShowing()) {
            copyPopup.dismiss();
        }
        unregisterConnectivityReceiver();

        openCount--;
        if (openCount >= 0) {
            HashMap<String, String> wordInClose = new HashMap<>();
            wordInClose.put("count", String.valueOf(openCount));
            BuriedPointManager.track(this, BuriedPointType.WORD_PAGEJUMP, wordInClose);
        }
        LogUtils2.logInfo(TAG, "WordDetailActivity current open number :" + openCount);
    }

    /**
     * 注销切词监听器
     */
    private void unregisterSwitchReceiver() {
        unregisterReceiver(switchWordReceiver);
    }

    /**
     * 切换跳转处理
     */
    private void openCurrentWord() {
        // An index past the end of the list does nothing.
        if (currentIndex >= sWordList.size()) {
            return;
        }

        String word = sWordList.get(currentIndex).getWord();
        String fromLang = sWordList.get(currentIndex).getFromLang();
        String toLang = sWordList.get(currentIndex).getToLang();
        String symbol = sWordList.get(currentIndex).getSymbol();

        if (LANG_ENUM.get(fromLang) != LANG_ENUM.OTHER) {
            LexiconEntry lexType = null;
            // The lexicon is chosen by direction: a non-Chinese source pairs with "cn" as target,
            // and a Chinese source pairs "cn" with the entry's target. When no lexicon is found,
            // nothing happens.
            if (LANG_ENUM.get(fromLang) != LANG_ENUM.CHINESE) {
                lexType = LexiconLoader.getLexiconByLangPair(fromLang, "cn");
            } else {
                lexType = LexiconLoader.getLexiconByLangPair("cn", toLang);
            }
            if (lexType != null) {
                // Passing sWordList back makes setWordList rebuild from the same already-filtered
                // entries, so currentIndex comes out unchanged.
                broadcastSwitchWord(this, word, lexType.getType(), symbol, currentIndex, sWordList);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.cannot_search), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置单词本单词切换模式
     */
    private void updateNaviButtons() {
        // In word-list mode the up arrow is hidden at the first word and the down arrow at the
        // last. INVISIBLE keeps their space. Example: a one-word list hides both.
        if (sSwitchingWord) {
            naviSearch.setVisibility(View.GONE);
            arrowsLayout.setVisibility(View.VISIBLE);
            if (currentIndex == 0) {
                rawwordUp.setVisibility(View.INVISIBLE);
                rawwordUp.setEnabled(false);
            } else {
                rawwordUp.setVisibility(View.VISIBLE);
                rawwordUp.setEnabled(true);
                rawwordUp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click listeners check the bounds again, since the index may have
                        // changed after the listener was set.
                        if (currentIndex >= 1) {
                            currentIndex--;
                            BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORDLIST_DETAIL_LAST,
                                    null);
                            openCurrentWord();
                        }
                    }
                });
            }
            if (currentIndex == sWordList.size() - 1) {
                rawwordDown.setVisibility(View.INVISIBLE);
                rawwordDown.setEnabled(false);
            } else {
                rawwordDown.setVisibility(View.VISIBLE);
                rawwordDown.setEnabled(true);
                rawwordDown.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (currentIndex < sWordList.size() - 1) {
                            currentIndex++;
                            BuriedPointManager.track(WordDetailActivity.this, BuriedPointType.WORDLIST_DETAIL_NEXT,
                                    null);
                            openCurrentWord();
                        }
                    }
                });
            }
        } else {
            // Outside word-list mode the search button follows the show-search extra.
            naviSearch.setVisibility(showSearchButton ? View.VISIBLE : View.GONE);
            arrowsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 校验dict与当前词是否对应，如果不对应则不显示
     * 
     * @param dict
     */
    public boolean isDictMatchingWord(WordEntryResultDict dict) {
        // Outside word-list mode every dict matches. In it, the dict matches if the first headword
        // equals the word (null taken as empty), or any type-1 dictionary entry of an entry with
        // dict 0 lists the word as an inflection, or any reading value equals the word.
        if (!sSwitchingWord) {
            return true;
        }

        if (dict == null) {
            return false;
        }

        List<WordEntry> entries = dict.getWordEntries();

        if (entries != null && entries.size() > 0) {
            if (entries.get(0) != null
                    && ResourceUtils.nullToEmpty(entries.get(0).getHeadword()).equals(ResourceUtils.nullToEmpty(word))) {
                return true;
            }

            // 检测词形变化是否对应
            for (WordEntry entry : entries) {
                List<DictEntry> dictEntries = entry.getDictEntrys();
                if (dictEntries == null) {
                    continue;
                }
                for (DictEntry dictEntry : dictEntries) {
                    switch (dictEntry.getDictType()) {
                        case 1:
                            if (entry.hasDict(0)) {
                                List<Inflection> inflections = dictEntry.getInflections();
                                if (inflections != null) {
                                    for (Inflection inflection : inflections) {
                                        if (word.equals(inflection.getValue())) {
                                            return true;
                                        }
                                    }
                                }
                            }
                            // This break leaves only the switch, so the reading check below still
                            // runs for every dictionary entry.
                            break;
                    }

                    // 检测发声是否对应
                    if (dictEntry.getPronounces() == null) {
                        continue;
                    }
                    for (Pronounce pronounce : dictEntry.getPronounces()) {
                        if (pronounce != null && pronounce.getValue() != null && pronounce.getValue().equals(word)) {
                            return true;
                        }
                    }
                }
            }
        } else if (dict.getNetworkEntry() != null && !TextUtils.isEmpty(dict.getNetworkEntry().getContent())) {
            return true;
        }
        return false;
    }

    /**
     * 标题文字宽度是否超出可用宽度
     */
    public boolean isTitleOverflow() {
        return titleOverflow;
    }

    /** The title is too wide to show whole, so the info fragment shows the full spelling. */
    public boolean shouldShowFullSpelling() {
        // Gives the same answer as isTitleOverflow.
        return isTitleOverflow();
    }

    /**
     * 设置标题文本
     * 
     * @param text
     */
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void showFormatSize(int totalSize, String unit) {
        voiceToolbar.removeAllViews();
        TextView sizeTv = new TextView(this);
        // Replaces the voice toolbar's content with a single line built from the format string
        // with the size and unit.
        String tip = String.format(getResources().getString(R.string.word_info_formats_size), totalSize, unit);
        sizeTv.setTextColor(Color.WHITE);
        sizeTv.setText(tip);
        voiceToolbar.addView(sizeTv);
    }

    private static WordData findWordData(String word, String wordExt, int langType) {
        LexiconEntry lex = LexiconLoader.getLexiconById(langType);
        // A lookup happens only with a non-empty reading and a known lexicon. Otherwise the result
        // is null.
        if (!TextUtils.isEmpty(wordExt) && lex != null) {
            return WordServiceCache.getInstance().getService(lex, true).queryWord(word, wordExt);
        }
        return null;
    }

    /** Returns the value it replaces. */
    public boolean setNeedReload(boolean needReload) {
        // Example: when the value was true, setNeedReload(false) returns true.
        boolean replaced = this.needReload;
        this.needReload = needReload;
        return replaced;
    }

    /** Several entries are shown at once, so the one entry's section navigation is hidden. */
    public void setMultiEntry(boolean multiEntry) {
        // false leaves the sticky button and list as they are.
        if (multiEntry) {
            stickyNavButton.setVisibility(View.GONE);
            hideNavigation();
        }
    }

    public void prepareAddWord(WordEntry searchEntry, String pronounce, boolean autoAdd) {
        String newWord = word;
        // For target code "jp", the entry's headword is saved instead of the searched word.
        if ("jp".equals(langPair.getTargetLanguage().getCode())) {
            newWord = searchEntry.getHeadword();
        }

        String savePronounceValue = wordExt;
        String saveSymbol2 = null;
        String saveAudio = null;
        // 根据现有音标信息填写
        if (this.pronounce != null) {
            Pronounce primaryPron = this.pronounce.getPrimaryPron();
            if (primaryPron != null) {
                if (!TextUtils.isEmpty(primaryPron.getValue())) {
                    savePronounceValue = primaryPron.getValue();
                }
                if (!TextUtils.isEmpty(primaryPron.getAudioUrl())) {
                    saveAudio = primaryPron.getAudioUrl();
                }
                Pronounce secondaryPron = this.pronounce.getSecondaryPron();
                if (secondaryPron != null) {
                    saveSymbol2 = secondaryPron.getValue();
                }
            }
        }

        RawWordTable.DbWordModel tempModel = WordBookHelper.createWordModelFromLexicon(langPair.getType(), newWord, savePronounceValue, pronounce);
        tempModel.setWordServerId(searchEntry.getWordLegacyId());
        tempModel.setAudio(saveAudio);
        tempModel.setSymbol2(saveSymbol2);
        pendingWord = new PendingWord(tempModel, autoAdd);
        // The collect icon is checked as soon as the model exists, so it reflects this entry.
        checkWordCollected();
    }

    private void checkWordCollected() {
        if (pendingWord == null) {
            return;
        }

        WordBookHelper.checkIsAddWord(pendingWord.getWordModel(), new IIsAddWordCallback() {

            @Override
            public void isAddWord(boolean isAdd) {
                if (isAdd) {
                    collectIcon.setImageResource(R.drawable.icon_collect_selected);
                    collectIcon.setTag("√");
                } else {
                    collectIcon.setImageResource(R.drawable.icon_collect_normal);
                    collectIcon.setTag("×");
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public String getSearchWord() {
        return searchWord;
    }

    /**
     * 注册截图监听
     */
    private void registerDataListener() {
        ScreenshotListenManager.getInstance().addListener(dataListener);
    }

    // 将截图与二维码区域合并成一张分享图片
    private void mergeScreenshot(final String screenshotPath) {
        // The screenshot must exist as a file. Its status bar and any navigation bar are cut off,
        // and the QR footer is appended below. Example: 1080x1920 with 72px and 144px bars gives
        // 1704 rows; a 200px footer makes a 1080x1904 image copied from rows 72 to 1776.
        if (TextUtils.isEmpty(screenshotPath))
            return;

        File tempfile = new File(screenshotPath);
        if (!tempfile.exists())
            return;

        int divideL = DensityUtils.dpToPx(this, 1);
        Paint paint = new Paint();
        paint.setStrokeMiter(divideL);
        paint.setColor(ColorUtils.getColor(this, R.color.color_f2));

        screenBitmap = BitmapFactory.decodeFile(screenshotPath);

        int statusBarHeight = SystemUICompatKt.getStatusBarHeight(this);
        int navigationBarHeight = SystemUICompatKt.hasNavigationBar(this) ? SystemUICompatKt.getNavigationBarHeight(this)
                : 0;

        qrBitmap = createQrBitmap(R.layout.view_word_details_qrcode_layout);

        int width = screenBitmap.getWidth();
        int height = screenBitmap.getHeight() - statusBarHeight - navigationBarHeight;

        // RGB_565 has no alpha channel, so the merged image is stored fully opaque.
        mergedBitmap = Bitmap.createBitmap(width, height + qrBitmap.getHeight(), Bitmap.Config.RGB_565);
        mergeCanvas = new Canvas(mergedBitmap);
        Rect src = new Rect(0, statusBarHeight, width, height + statusBarHeight);
        Rect dst = new Rect(0, 0, width, height);
        mergeCanvas.drawBitmap(screenBitmap, src, dst, null);

        Rect bSrc = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        Rect bDst = new Rect(0, height, qrBitmap.getWidth(), height + qrBitmap.getHeight());
        mergeCanvas.drawBitmap(qrBitmap, bSrc, bDst, null);
        // A line in the f2 color is drawn 1dp below the boundary between the screenshot and the
        // footer.
        mergeCanvas.drawLine(0, height + divideL, width, height + divideL, paint);
        imagePath = SDCARD_DIR + MERGED_IMAGE_PREFIX + Calendar.getInstance().getTime() + IMAGE_SUFFIX;
        // The PNG is written on an IO thread, and saveMergedImage posts the outcome to
        // imageHandler.
        ThreadUtils.runIO(new Runnable() {
            @Override
            public void run() {
                saveMergedImage();
            }
        });
    }

    private void collectScreenshotInfo() {
        // Without a fragment entry nothing is tracked and the share screen is told there are no
        // items.
        if (infoFragment == null || infoFragment.getWordEntry() == null) {
            hasScreenshotItems = false;
            return;
        }
        List<String> previews = infoFragment.collectVisibleItems();
        StringBuilder builder = new StringBuilder();
        if (previews != null) {
            if (previews.size() != 0) {
                // Labels are joined with a full-width comma. Example: ["A","B"] gives "A，B".
                for (int i = 0; i < previews.size(); i++) {
                    if (i != previews.size() - 1)
                        builder.append(previews.get(i)).append("，");
                    else
                        builder.append(previews.get(i));
                }
            }

        }
        HashMap<String, String> trackCounts = new HashMap<>();
        hasScreenshotItems = builder.length() != 0;
        if (null != infoFragment.getWordEntry()
                && !ResourceUtils.isEmpty(infoFragment.getWordEntry().getHeadword())) {
            trackCounts.put(getString(R.string.word_detail_screen_word), infoFragment.getWordEntry().getHeadword());
        }
        if (!ResourceUtils.isEmpty(wordExt)) {
            trackCounts.put(getString(R.string.word_detail_screen_wordExt), wordExt);
        }
        trackCounts.put(getString(R.string.word_detail_screen_item), builder.toString());
        BuriedPointManager.track(this, BuriedPointType.WORD_SCREENSHOT, trackCounts);

    }

    private void launchShareActivity() {

        Intent intent = new Intent(this, WordDetailsShareWidgets.class);
        // The share screen receives the path, the item flag, the word and, if set, the reading.
        // REQUEST_SHARE makes onActivityResult free the bitmaps and delete the file.
        intent.putExtra(getString(R.string.word_detail_screen_isShowNullValue), hasScreenshotItems);
        intent.putExtra(getString(R.string.word_detail_screen_ImagePath), imagePath);
        intent.putExtra("word", word);
        if (!TextUtils.isEmpty(wordExt))
            intent.putExtra("wordExt", wordExt);
        startActivityForResult(intent, REQUEST_SHARE);
    }

    public Bitmap createQrBitmap(int view_layout) {
        View view = getLayoutInflater().inflate(view_layout, null);
        LinearLayout qrViewGroup = (LinearLayout) view.findViewById(R.id.word_details_qr_view_group);
        ImageView qrView = (ImageView) view.findViewById(R.id.word_details_qr_code);
        int qrW = DensityUtils.dpToPx(this, 50);
        int qrH = DensityUtils.dpToPx(this, 50);
        // A 50dp QR code for the share key is drawn into the image view.
        QRCodeUtilKt.showQRCode(qrView, SCREENSHOT_SHARE_KEY, qrW, qrH);

        int screenW = getWindowManager().getDefaultDisplay().getWidth();

        // The footer is measured unconstrained, laid out at full screen width and its measured
        // height, then read back from its drawing cache.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, widthSpec);
        qrViewGroup.setGravity(Gravity.CENTER);
        view.layout(0, 0, screenW, view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    private void recycleBitmaps() {
        // Each bitmap is nulled after recycling and the file is checked before deletion, so a
        // second call has nothing left to do.
        mergeCanvas = null;

        if (null != mergedBitmap && !mergedBitmap.isRecycled()) {
            mergedBitmap.recycle();
            mergedBitmap = null;
        }
        if (null != screenBitmap && !screenBitmap.isRecycled()) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        if (null != qrBitmap && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void saveMergedImage() {
        // Any file already at this path is replaced. The write runs on the IO thread, and the
        // outcome returns to the main thread through imageHandler.
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            imageHandler.sendEmptyMessage(MSG_SAVE_OK);
        } catch (IOException e) {
            FileUtils2.closeQuietly(fos);
            imageHandler.sendEmptyMessage(MSG_SAVE_FAILED);
        }
    }

    /**
     * Created with the no-argument constructor during construction, so it runs on the main thread.
     * A saved image is shared; a failure or any other message frees the bitmaps.
     */
    private Handler imageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE_OK:
                    collectScreenshotInfo();
                    launchShareActivity();
                    break;
                case MSG_SAVE_FAILED:
                    recycleBitmaps();
                    break;
                default:
                    recycleBitmaps();
                    break;
            }
        }
    };

    /**
     * Only a weak reference is held, so a delayed message does not keep a finished activity alive.
     */
    static class ActivityHandler extends Handler {
        private final WeakReference<WordDetailActivity> activityRef;

        public ActivityHandler(WordDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WordDetailActivity activity = activityRef.get();
            // A message that arrives after the activity is gone or inactive is ignored.
            if (activity == null || !activity.isActive()) {
                return;
            }

            // The praise dialog is shown in the lexicon's target language.
            SeekPraiseDialog.getInstance(activity).setLanguage(activity.langPair.getTargetLanguage().getCode()).show();
        }
    }

    /**
     * Set by mergeScreenshot and held until recycleBitmaps runs after the share screen returns or
     * a save fails.
     */
    private Bitmap screenBitmap;
    private Bitmap qrBitmap;
    private Bitmap mergedBitmap;
    private Canvas mergeCanvas;

    /**
     * Set by collectScreenshotInfo and passed to the share screen.
     */
    private boolean hasScreenshotItems = false;

}
