/*
 * Runs a word-review session as a stack of two reused cards: a front card showing the current word
 * and a back card already holding the next one. The two cards swap roles through frontCardType
 * rather than being rebuilt. The static launchers store the request in sPendingRequest and start
 * the ReviewFlowManager singleton before the activity opens, and the activity then reads counts
 * and words from that shared manager. Each answer (the remember or forget button, or an upward
 * swipe) goes to the manager, and then nextPage either plays the flip animation and swaps the
 * cards, or, once remainingCount reaches zero, shows the result page with a complete action and
 * possibly a review-more action. Swipe-hint counts, clock-in days and the last completion date are
 * kept in preferences, and a connectivity receiver changes the auto-pronounce switch icon.
 */
package com.quavivik.dict.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ScaleDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.quavivik.account.AccountManager;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.review.LocalReviewWord;
import com.quavivik.dict.framework.review.ReviewDataAgent;
import com.quavivik.dict.framework.review.ReviewFlowManager;
import com.quavivik.dict.framework.review.ReviewUtils;
import com.quavivik.dict.helper.WeChatNotificationHelper;
import com.quavivik.dict.ui.widget.LockScreenWrapperView;
import com.quavivik.dict.ui.widget.SwipeContent;
import com.quavivik.dict.ui.widget.SwitchButton;
import com.quavivik.dict.ui.widget.SwitchButtonConfig;
import com.quavivik.dict.ui.worddetail.WordReviewCardModel;
import com.quavivik.dict.ui.worddetail.WordReviewResultModel;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description : 单词复习卡片页面
 */

public class WordReviewActivity extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "WordReviewActivity";

    /**
     * 默认动画时长
     */
    private static final int DEFAULT_DURATION_MS = 600;

    /**
     * 进度条最大值
     */
    private static final int MAX_PROGRESS_LEVEL = 10000;

    // 进度条初始值
    private static final int ZERO_VALUE = 0;

    /**
     * 背后卡片的初始缩放比例，翻页动画中放大到1
     */
    private static final float BASE_SCALE = 0.75F;
    /**
     * 卡片旋转最大角度
     */
    private static final float MAX_ROTATION_DEGREES = 30f;

    /**
     * Last launch request, static so it outlives this instance; nextPage reads it to size the
     * review-more offer and the right button passes it back to the manager to start the next
     * batch.
     */
    private static ReviewFlowManager.ReviewConfig2 sPendingRequest;
	/**
	 * Auto-pronounce choice shared by every instance in the process, starting true; either switch
	 * changes it, and each autoPlayAudio call made here checks it first.
	 */
	private static boolean sAutoPronounce = true;

	/**
	 * Upper bound shown on the review-more button: for review types 0 and 2 the button offers 15
	 * unless fewer words are waiting.
	 */
	public static final int MAX_REVIEW_BATCH = 15;

	/**
	 * Tells which of firstCard and secondCard is meant; frontCardType and backCardType start as
	 * FIRST and SECOND and are only ever swapped together, so they always differ.
	 */
	private enum CardViewType {
        FIRST,
        SECOND
    }

    /**
     * Learning count captured by the latest loadReviewData; initViews stops early when it is zero
     * because finishReview has already been called.
     */
    private int initialCount;

    /**
     * 剩余需要批阅的单词数
     */
    private int remainingCount;
    /**
     * 记录滑动卡片的次数，2次后不再显示滑动提示
     */
    private int swipeCount;
    /**
     * Set by nextPage and cleared by showCard or by the end of the result-page animation; the
     * three action buttons ignore clicks while it is true.
     */
    private boolean isAnimating;
    /**
     * 卡片是否被上滑划走
     */
    private boolean isSwipedOut;
    /**
     * Lets onResume restart the countdown only after a real onPause, not on the first resume after
     * creation.
     */
    private boolean isPaused;
    /**
     * Guards the connectivity receiver so it is registered at most once across repeated onResume
     * calls and only unregistered when registered.
     */
    private boolean isReceiverRegistered;
    /**
     * Derived from !aware in onAwareChoice: a forgotten word flies out to the right and a
     * remembered one to the left during the flip.
     */
    private boolean isSwipeRight;
    /**
     * 是否处于复习结果页
     */
    private boolean isResultMode;

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private ImageView progressBar;
    private LinearLayout switchLayout;
    private SwitchButton autoPronounceSwitch;
    /**
     * Wraps contentLayout and reports upward swipes; the swipe only removes a card when
     * setSwipeable(true) is in effect.
     */
    private LockScreenWrapperView swipeView;
    /**
     * 卡片布局
     */
    private SwipeContent contentLayout;
    /**
     * Shown only while the result page is up.
     */
    private ImageView resultShadow;
    private TextView swipeTipText;

    /**
     * 左按钮：复习中为“记得”，复习完成后为完成按钮
     */
    private TextView leftButton;
    /**
     * 右按钮：复习中为“不记得”，复习完成后为复习更多按钮
     */
    private TextView rightButton;
    /**
     * 下一个按钮
     */
    private TextView nextButton;

    /**
     * The cover back button and cover switch duplicate the title controls over the result page;
     * coverSwitch is kept in step with autoPronounceSwitch.
     */
    private ImageView coverBackButton;
    private LinearLayout coverSwitchLayout;
    private SwitchButton coverSwitch;
    private TextView poorNetTips;

    /**
     * Process-wide singleton, the same instance the static launchers start.
     */
    private ReviewFlowManager reviewManager;
    /**
     * The only two card views; loadReviewData creates each once (null checks) and later code just
     * replaces their words.
     */
    private WordReviewCardModel firstCard;
    private WordReviewCardModel secondCard;
    /**
     * Built lazily by initResultView from several places, each guarded by a null check.
     */
    private WordReviewResultModel resultModel;
    /**
     * 0 when nobody is logged in or the account is a guest; recordClockIn uses it for the
     * preference key and to choose between syncing and local storage.
     */
    private long userId;
    /**
     * Set on every loadReviewData, so the clock-in and completion dates use the time the batch was
     * loaded.
     */
    private Calendar today;
    /**
     * Measured on the first global layout of contentLayout and read by the flip animation; both
     * are 0 until then.
     */
    private int cardWidth;
    private int cardHeight;

    private ValueAnimator flipAnimator;
    /**
     * Carries the fallback swap posted by nextPage.
     */
    private ReviewHandler handler;

    /**
     * 当前前面卡片的类型
     */
    private CardViewType frontCardType = CardViewType.FIRST;
    /**
     * 当前背面卡片的类型
     */
    private CardViewType backCardType = CardViewType.SECOND;

	/**
	 * Set by recordClockIn when today is newly added to the clock-in dates; finishReview then
	 * opens the clock-in screen before finishing.
	 */
	private boolean shouldShowClockIn = false;


    /**
     * Holds the activity only through a weak reference, so a delayed message still pending after
     * the activity is gone does nothing.
     */
    private static class ReviewHandler extends Handler {

        WeakReference<WordReviewActivity> activityRef;

        ReviewHandler(WordReviewActivity o) {
            activityRef = new WeakReference<>(o);
        }

        @Override
        public void handleMessage(Message msg) {
            WordReviewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Message 0 is the fallback swap posted by nextPage 1000 ms after the flip starts;
            // onAnimationEnd removes it, so normally only one of the two paths swaps the cards.
            if (msg.what == 0) {
                activity.swapCards();
                activity.showCard();
            }
        }
    }

    /**
     * Type 0 is the type for which nextPage counts every word needing review when sizing the
     * review-more offer.
     */
    public static void startReview(Activity activity, int startRequestCode) {
        ReviewFlowManager.ReviewConfig2 request = new ReviewFlowManager.ReviewConfig2().setReviewType(0);
        launchReview(activity, request, startRequestCode);
    }

    public static void startReviewWithMode(Activity activity, @ReviewFlowManager.ReviewType int reviewType, int startRequestCode) {
        ReviewFlowManager.ReviewConfig2 request = new ReviewFlowManager.ReviewConfig2().setReviewType(reviewType);
        launchReview(activity, request, startRequestCode);
    }

    /**
     * A null or empty list leaves the request without words, so nextPage later counts the waiting
     * words by book id instead of from the list.
     */
    public static void startReviewWithWords(Activity activity,
			@ReviewFlowManager.ReviewType int reviewType,
			long userBookId,
			List<RawWordTable.DbWordModel> words, int startRequestCode) {
        ReviewFlowManager.ReviewConfig2 request = new ReviewFlowManager.ReviewConfig2()
                .setReviewType(reviewType)
                .setBookId(userBookId);
        if (words != null && !words.isEmpty()) {
            request.setWords(words);
        }
        launchReview(activity, request, startRequestCode);

    }

    /**
     * The order matters: the request is stored and the manager started before the activity exists,
     * because customInitialize reads the learning count from that manager. With request code 0 the
     * activity is opened without startActivityForResult.
     */
    private static void launchReview(Activity activity, ReviewFlowManager.ReviewConfig2 request,
		    int startRequestCode) {
        sPendingRequest = request;
        ReviewFlowManager.getInstance().start(request);
        Intent intent = new Intent(activity, WordReviewActivity.class);
        if (startRequestCode != 0) {
            activity.startActivityForResult(intent, startRequestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected int statusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * contentLayout must be found before loadReviewData because both card models are built with it
     * as their container; when loadReviewData finishes an empty session, initViews returns early
     * on initialCount == 0.
     */
    @Override
    protected void customInitialize() {
        setContentView(R.layout.activity_word_review);
        handler = new ReviewHandler(this);
        contentLayout = findViewById(R.id.word_review_content);

        loadReviewData();
        initViews();
    }

    /**
     * Also called by the right button to start another batch; by then both card models exist and
     * are only given new words.
     */
    private void loadReviewData() {
        reviewManager = ReviewFlowManager.getInstance();
        AccountManager accountManager = AccountManager.getInstance();
        today = Calendar.getInstance();
        userId = accountManager.isLogin() && !accountManager.getUserInfo().isGuest() ? accountManager.getUserId() : 0;

        // Both counts start equal; remainingCount is later refreshed from the manager after each
        // answer or swipe.
        initialCount = remainingCount = reviewManager.getLearningCount();
        if (remainingCount == 0) {
            finishReview();
            return;
        }

        LocalReviewWord frontCardWord = reviewManager.getCurrentWord();
        // With a single word the back card shows the same word as the front.
        LocalReviewWord backCardWord = frontCardWord;
        if (initialCount > 1) {
            backCardWord = reviewManager.getSecondWord();
        }

        if (firstCard == null) {
            firstCard = new WordReviewCardModel(this, frontCardWord, contentLayout);
        }
        if (secondCard == null) {
            secondCard = new WordReviewCardModel(this, backCardWord, contentLayout);
        }

        // In result mode the words are assigned crosswise because the following nextPage flips and
        // swaps the cards. For example, after a batch ends, the back card gets current word A and
        // the front gets B; the swap makes A the front card, and showCard then loads the second
        // word into the back.
        if (isResultMode) {
            getBackCard().setReviewWord(frontCardWord);
            getFrontCard().setReviewWord(backCardWord);
        }
    }

    /**
     * firstCard is added last so it starts as the top card, matching the initial frontCardType of
     * FIRST.
     */
    private void addCardViews() {
        contentLayout.addView(secondCard.getView());
        contentLayout.addView(firstCard.getView());

        // Only the front card's countdown starts; the back card's starts after it becomes front in
        // showCard.
        firstCard.startCountDown();

	    if (sAutoPronounce) {
		    firstCard.autoPlayAudio();
	    }
    }

    private void initViews() {

        // finishReview has already run for an empty session, so no views are wired.
        if (initialCount == 0) {
            return;
        }

        backButton = findViewById(R.id.word_review_back);
        coverBackButton = findViewById(R.id.word_review_cover_back);
        titleLayout = findViewById(R.id.word_review_title_layout);
        RelativeLayout coverTitle = findViewById(R.id.word_review_cover_title);
        progressBar = findViewById(R.id.word_review_progress_bar);
        switchLayout = findViewById(R.id.word_review_switch_layout);
        autoPronounceSwitch = findViewById(R.id.word_review_switch_btn);
        coverSwitchLayout = findViewById(R.id.word_review_cover_switch_layout);
        coverSwitch = findViewById(R.id.word_review_cover_switch);
        poorNetTips = findViewById(R.id.word_review_tips_poornet);

        swipeTipText = findViewById(R.id.word_review_tip_swipe);

        leftButton = findViewById(R.id.word_review_action_left);
        rightButton = findViewById(R.id.word_review_action_right);
        nextButton = findViewById(R.id.word_review_action_next);
        swipeView = findViewById(R.id.word_review_swipe_view);
        resultShadow = findViewById(R.id.word_review_result_shadow);

        ((ScaleDrawable) progressBar.getDrawable()).setLevel(ZERO_VALUE);

        leftButton.getPaint().setFakeBoldText(true);
        rightButton.getPaint().setFakeBoldText(true);
        nextButton.getPaint().setFakeBoldText(true);

        backButton.setOnClickListener(this);
        coverBackButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        swipeView.setDraggingView(contentLayout);
        // The persisted swipe count decides whether the swipe hint still appears; it stops after
        // two swipes.
        swipeCount = PreferenceHelper2.getInt(this, "statistics_config", "REVIEW_CARD_SWIPE_TIMES");
        // An upward swipe returns the current word to the manager as new instead of recording an
        // answer. The card is hidden rather than flown out, and the flip then only grows the back
        // card, because isSwipedOut is set before nextPage.
        swipeView.setOnSwipeOutListener(new LockScreenWrapperView.SwipeOutAdapter() {

            @Override
            public void onSwipeOut() {
                if (swipeCount < 2) {
                    // 最多显示2次提示
                    swipeCount++;
                    PreferenceHelper2.putInt(WordReviewActivity.this, "statistics_config", "REVIEW_CARD_SWIPE_TIMES", swipeCount);
                }

                BuriedPointReporter.report(WordReviewActivity.this, BuriedPointType.WORDLIST_REVIEW_SLIDEUP, null);
                getFrontCard().getView().setVisibility(View.INVISIBLE);
                // Puts the dragged view back in place while it is invisible, so it can serve as
                // the back card after the swap.
                swipeView.resetOffset();
                isSwipedOut = true;
                reviewManager.markCurrentWordAsNew();
                remainingCount = reviewManager.getLearningCount();
                updateProgress();
                // With one word or none left, the result view is prepared now for showCard and
                // nextPage.
                if (remainingCount <= 1 && resultModel == null) {
                    initResultView();
                }

                firstCard.stopCountDown();
                secondCard.stopCountDown();

                // Both buttons stay disabled until showCard enables them after the flip.
                leftButton.setEnabled(false);
                rightButton.setEnabled(false);
                nextPage();
            }

            // Keeps the hint visible only while the card is at rest (progress 0), and only while
            // fewer than two swipes have been counted.
            @Override
            public void onSwipeProgress(float progress) {
                if (swipeCount < 2) {
                    if (progress == 0.0f && swipeTipText.getVisibility() != View.VISIBLE) {
                        swipeTipText.setVisibility(View.VISIBLE);
                    } else if (progress != 0.0f && swipeTipText.getVisibility() == View.VISIBLE) {
                        swipeTipText.setVisibility(View.GONE);
                    }
                }
            }
        });
        SystemUICompatKt.addStatusBarTopPadding(this,
                swipeView,
                titleLayout,
                coverTitle,
                findViewById(R.id.word_review_tips_layout));

        if (swipeCount < 2) {
            swipeTipText.setVisibility(View.VISIBLE);
        }


        autoPronounceSwitch.setOnCheckedChangeListener(this);
        coverSwitch.setOnCheckedChangeListener(this);
        autoPronounceSwitch.setChecked(sAutoPronounce, false);
        coverSwitch.setChecked(sAutoPronounce, false);
        // Card size is only known after layout; the listener removes itself so the measurement and
        // threshold are set once.
        contentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        cardWidth = contentLayout.getWidth();
                        cardHeight = contentLayout.getHeight();
                        // 以卡片区域高度的30%相对屏幕高度的比例作为滑出阈值
                        float flingBase = (cardHeight - DictAppUtils.dp2px(WordReviewActivity.this, 20)) * 0.3f;
                        float base = flingBase / DictAppUtils.getScreenHeight(WordReviewActivity.this);
                        swipeView.setFlingThreshold(base);
                    }
                });

        // The cards are added only after the listeners are set, and the flip animator is built
        // last.
        addCardViews();
        initFlipAnimation();
    }

    private void initResultView() {
        ScrollView resultLayout = findViewById(R.id.word_review_result_layout);
        resultModel = new WordReviewResultModel(this, resultLayout);
    }

    /**
     * 设置翻转的动画
     */
    private void initFlipAnimation() {
        // A 0-to-1 fraction over 600 ms with acceleration; the same animator is restarted for
        // every page turn.
        flipAnimator = ValueAnimator.ofFloat(0, 1);
        flipAnimator.setDuration(DEFAULT_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator());
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                int width = cardWidth;
                int height = cardHeight;
                View backCardView = getBackCard().getView();
                // The back card grows from 0.75 to 1.0; at progress 0.5 the scale is 0.875.
                float scale = BASE_SCALE + 0.25f * progress;
                backCardView.setPivotX(width / 2);
                backCardView.setPivotY(height / 2);
                backCardView.setScaleX(scale);
                backCardView.setScaleY(scale);
                // After a swipe the front card is already hidden, and in result mode it is behind
                // the result page, so only the growth runs.
                if (isSwipedOut || isResultMode) {
                    // 只执行背后卡片放大的动画
                    return;
                }

                View frontCardView = getFrontCard().getView();
                // Ends at +30 degrees when flying right and -30 degrees when flying left.
                float rotation = isSwipeRight ? MAX_ROTATION_DEGREES * progress : MAX_ROTATION_DEGREES * -progress;
                // 根据三角函数算出卡片下方的旋转中心，使卡片沿弧线飞出
                float tY = (float) (width / Math.sin(Math.toRadians(20)) + height);
                frontCardView.setPivotX(width / 2);
                frontCardView.setPivotY(tY);
                frontCardView.setRotation(rotation);

                // The card travels one full card width sideways and drops width * tan 10°, about
                // 159 px for a width of 900, by the end of the animation.
                float offsetX = isSwipeRight ? width * progress : width * -progress;
                float offsetY = (float) (width * Math.tan(Math.toRadians(10)) * progress);
                frontCardView.setTranslationX(offsetX);
                frontCardView.setTranslationY(offsetY);

                frontCardView.setAlpha(1 - progress);
            }
        });

        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // swapCards left this view invisible, so it must be shown again at the start of
                // each flip.
                getBackCard().getView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops the pending fallback message so the cards are not swapped a second time.
                handler.removeMessages(0);
                swapCards();
                showCard();
            }
        });
    }

    /**
     * 动画结束之后设置好背面卡片的单词数据
     */
    private void showCard() {
        // After the swap, the new front card starts its countdown and plays its audio. The back
        // card gets the second word while more than one remains; otherwise it gets the current
        // word again, and the result view is created or hidden so it is ready for the end of the
        // batch.
        WordReviewCardModel frontCard = getFrontCard();
        if (frontCard != null) {
            frontCard.startCountDown();
            if (sAutoPronounce) {
                frontCard.autoPlayAudio();
            }
        }
        WordReviewCardModel backCard = getBackCard();
        LocalReviewWord backWord;
        if (remainingCount > 1) {
            backWord = reviewManager.getSecondWord();
        } else {
            backWord = reviewManager.getCurrentWord();
            if (resultModel == null) {
                initResultView();
            } else {
                resultModel.hideResult();
            }
        }

		backCard.setReviewWord(backWord);

        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
        nextButton.setEnabled(true);
        swipeView.setSwipeable(true);
        // Together with the buttons and swiping enabled above, clearing both flags ends the turn
        // begun in nextPage.
        isAnimating = false;
        isSwipedOut = false;
    }

    /**
     * Used when the answer was forget, and as the last step of the remember chain: showing the
     * detail re-enables swiping, and adding the aware mark turns the page.
     */
    private WordReviewCardModel.OnAnimationEndCallback nextPageCallback = new WordReviewCardModel.OnAnimationEndCallback() {
        @Override
        public void onAddAwareMark() {
            nextPage();
        }

        @Override
        public void onShowDetail() {
            swipeView.setSwipeable(true);
        }
    };

    /**
     * Remember path: once the card reports its detail shown, the aware mark is added with
     * nextPageCallback, whose onAddAwareMark calls nextPage.
     */
    private WordReviewCardModel.OnAnimationEndCallback awareMarkCallback = new WordReviewCardModel.OnAnimationEndCallback() {
        @Override
        public void onAddAwareMark() {
            nextPage();
        }

        @Override
        public void onShowDetail() {
            getFrontCard().addAwareMark(nextPageCallback);
        }
    };

    /**
     * Either ends the batch with the result page (remainingCount 0) or turns to the next card; the
     * caller must already have refreshed remainingCount.
     */
    private void nextPage() {
        isAnimating = true;
        swipeView.setSwipeable(false);
        LogUtils2.logInfo(TAG, "nextPage: front card -> " + frontCardType + ", back -> " + backCardType);

        if (remainingCount == 0) {
            titleLayout.setVisibility(View.GONE);
            coverBackButton.setVisibility(View.VISIBLE);
            swipeView.setVisibility(View.INVISIBLE);
            recordClockIn();
            saveCompleteDate();
            ReviewFlowManager.ReviewConfig2 config = sPendingRequest;
            // Only types 0 and 2 can offer more words; any other type sets moreCount to 0 and
            // leaves a single complete button.
            int reviewMode = config.reviewType;
			long moreCount = (reviewMode == 0 || reviewMode == 2)
                    ? MAX_REVIEW_BATCH : 0;
            if (moreCount > 0) {
                long allWaitReviewCount;
                if (reviewMode == 0) {
					allWaitReviewCount = new ReviewWordHelper().getNeedReviewWordCount();
                } else {
                    // An explicit word list is first filtered to supported language pairs. It is
                    // checked against the database only when more than 15 valid words remain; 15
                    // or fewer gives 0, so no review-more button appears.
                    if (config.words != null) {
	                    List<RawWordTable.DbWordModel> validWords = new ArrayList<>();
                        for (RawWordTable.DbWordModel word : sPendingRequest.words) {
                            //过滤掉不支持去复习的单词
		                    if (ReviewUtils.isSupportedLanguagePair(word.getFromLang(), word.getToLang())) {
                                validWords.add(word);
                            }
                        }
                        if (!validWords.isEmpty() && validWords.size() > MAX_REVIEW_BATCH) {
							List<String> md5List = new ArrayList<>();
		                    Map<String, RawWordTable.DbWordModel> wordMap = new HashMap<>();
                            for (RawWordTable.DbWordModel word : validWords) {
								String md5 = ReviewWordHelper.getDbWordModelMd5(word);
								md5List.add(md5);
                                wordMap.put(md5, word);
                            }

	                        // For example, 20 valid words produce 20 keys; if 7 of them are still
	                        // due for review, the button later offers 7.
	                        allWaitReviewCount = new ReviewWordHelper().getReviewWordListByBookIdAndWordMd5sDefault(sPendingRequest.userBookId, md5List).size();
                        } else {
                            allWaitReviewCount = 0;
                        }
                    } else {
                        allWaitReviewCount = new ReviewWordHelper().getReviewWordCountByBookId(sPendingRequest.userBookId);
                    }
                }
                // Counts above the limit keep 15, and a count of 0 removes the review-more button.
                if (allWaitReviewCount <= MAX_REVIEW_BATCH) {
                    moreCount = allWaitReviewCount;
                }
            }
            boolean hasCardMore = moreCount != 0;
            if (hasCardMore) {
                String moreText = String.format(getString(R.string.word_review_more), moreCount);
                rightButton.setText(moreText);
                leftButton.setText(R.string.word_review_complete);
            } else {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.word_review_complete);
            }

			//显示复习完成页，状态改变
            isResultMode = true;
            backButton.setVisibility(View.GONE);
            switchLayout.setVisibility(View.GONE);
            swipeTipText.setVisibility(View.GONE);
            coverBackButton.setVisibility(View.VISIBLE);
            coverSwitchLayout.setVisibility(View.VISIBLE);
            resultShadow.setVisibility(View.VISIBLE);
			if (resultModel == null) {
				initResultView();
			}
            resultModel.refreshData();
            // isAnimating stays true until the result page has finished appearing, so the buttons
            // only work after that.
            resultModel.show(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    leftButton.setEnabled(true);
                    rightButton.setEnabled(true);
                    nextButton.setEnabled(true);
                }
            });
        } else {
			//中途的翻页
            titleLayout.setVisibility(View.VISIBLE);
            coverBackButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            if (swipeCount < 2) {
                swipeTipText.setVisibility(View.VISIBLE);
            }

            // Leaving the result page: the finished front card is hidden and the title controls
            // come back only once the result page has been dismissed.
            if (isResultMode) {
				isResultMode = false;
                getFrontCard().getView().setVisibility(View.GONE);
                resultShadow.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);
				if (resultModel == null) {
                    initResultView();
                }
                resultModel.dismiss(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
                        backButton.setVisibility(View.VISIBLE);
						switchLayout.setVisibility(View.VISIBLE);

                        coverBackButton.setVisibility(View.GONE);
						coverSwitchLayout.setVisibility(View.GONE);
					}
                });
            }

            // If the end callback never fires, the handler message swaps the cards 1000 ms after
            // the start anyway.
            flipAnimator.start();
            // 1s 后兜底交换卡片
            handler.sendEmptyMessageDelayed(0, DEFAULT_DURATION_MS + 400);
        }

    }

    /**
     * 交换前后卡片，并复原背面卡片的动画变化量
     */
    private void swapCards() {
        // Only the role labels change; the views stay in the layout. The new front view is raised
        // above the other, and the new back view is hidden and its rotation, translation and alpha
        // reset. Its scale is not reset, since the first frame of the next flip sets it to 0.75,
        // and the new front card is left at scale 1 by the last frame.
        CardViewType temp = frontCardType;
        frontCardType = backCardType;
        backCardType = temp;

        View frontCardView = getFrontCard().getView();
        contentLayout.bringChildToFront(frontCardView);


        View backCardView = getBackCard().getView();
        backCardView.setVisibility(View.INVISIBLE);
        // 复原翻转动画的变化量
        backCardView.setRotation(0f);
        backCardView.setTranslationX(0f);
        backCardView.setTranslationY(0f);

        backCardView.setAlpha(1f);
        LogUtils2.logDebug(TAG, "swapCard end :  front card -> " + frontCardType + ", back -> " + backCardType);
    }

    /**
     * 根据CardType获取当前前面的卡片
     *
     * @return WordReviewCardModel
     */
    private WordReviewCardModel getFrontCard() {
        // Both getters depend only on frontCardType, so they always return different cards.
        return frontCardType == CardViewType.FIRST
                ? firstCard
                : secondCard;
    }

    /**
     * 根据CardType获取当前后面的卡片
     *
     * @return WordReviewCardModel
     */
    private WordReviewCardModel getBackCard() {
        return frontCardType == CardViewType.FIRST
                ? secondCard
                : firstCard;
    }

    @Override
    public void onClick(View v) {
        // Any click within 600 ms of the previous one is dropped.
        if (DictAppUtils.isFastClick(DEFAULT_DURATION_MS)) {
            return;
        }

        switch (v.getId()) {
            case R.id.word_review_back:
            case R.id.word_review_cover_back:
                HashMap<String, String> data = new HashMap<>();
                data.put("card", "" + reviewManager.getCurrentIndex());
                BuriedPointReporter.report(this, BuriedPointType.WORDLIST_REVIEW_RETURN, data);
                finishReview();
                break;
            case R.id.word_review_action_left:
                // 动画进行中不响应点击
                if (isAnimating) {
                    return;
                }
                // In result mode this is the complete button; otherwise it means remember.
                if (remainingCount == 0) {
                    BuriedPointReporter.report(this, BuriedPointType.WORDLIST_REVIEW_COMPLETE, null);
                    finishReview();
                } else {
                    onAwareChoice(true);
                }
                break;
            // Shown after a forget answer and when no more words are offered.
            case R.id.word_review_action_next:
                if (isAnimating) {
                    return;
                }
                if (remainingCount == 0) {
                    BuriedPointReporter.report(this, BuriedPointType.WORDLIST_REVIEW_COMPLETE, null);
                    finishReview();
                } else {
                    leftButton.setEnabled(false);
                    rightButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    nextPage();
                }
                break;
            case R.id.word_review_action_right:
                if (isAnimating) {
                    return;
                }
                // In result mode this starts the next batch: the manager restarts with the stored
                // request, loadReviewData assigns the cards crosswise, and nextPage then takes the
                // mid-batch branch, which also leaves result mode.
                if (remainingCount == 0) {
                    leftButton.setEnabled(false);
                    rightButton.setEnabled(false);
                    BuriedPointReporter.report(this, BuriedPointType.WORDLIST_REVIEW_MORE, null);
                    reviewManager.start(sPendingRequest);
                    loadReviewData();
                    nextPage();
                    // 开始复习下一批后，进度条归零，按钮文字恢复
                    ((ScaleDrawable) progressBar.getDrawable()).setLevel(ZERO_VALUE);
                    leftButton.setText(R.string.word_review_aware);
                    rightButton.setText(R.string.word_review_unaware);
                } else {
                    onAwareChoice(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The clock-in screen is opened only when recordClockIn added a new day during this session.
     */
    protected void finishReview() {
        if (shouldShowClockIn) {
            ClockInActivity.startWithSource(this, false);
        }
		finish();

    }

    /**
     * 点击记得或不记得按钮，记录数据并动画切换下一单词
     *
     * @param aware 是否记得
     */
    public void onAwareChoice(boolean aware) {
        // Buttons and swiping are disabled first so a second answer cannot arrive while the card
        // animates.
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
        swipeView.setSwipeable(false);

		// The timer flag is captured before both countdowns are stopped.
		boolean isTimerEnd = WordReviewCardModel.sIsTimerEnd;

        firstCard.stopCountDown();
        secondCard.stopCountDown();

        isSwipeRight = !aware;
        // 1 records remembered and 0 records forgotten.
        reviewManager.submitReviewResult(aware ? 1 : 0);
        WordReviewCardModel frontCard = getFrontCard();

        if (aware) {
            // Progress reads the manager's remember count, so it is updated after submitting and
            // before remainingCount is refreshed.
            updateProgress();
            remainingCount = reviewManager.getLearningCount();
            // With one word left, the back card is given that word now; with none left, the result
            // data is refreshed ahead of nextPage.
            if (remainingCount == 1) {
                LocalReviewWord nextReviewWord = reviewManager.getCurrentWord();
                getBackCard().setReviewWord(nextReviewWord);
            } else if (remainingCount == 0) {
                if (resultModel == null) {
                    initResultView();
                }
                resultModel.refreshData();
            }

            frontCard.showWordDetail(awareMarkCallback);
        } else {
            // 计时结束之后，点击不记得右按钮的时候不执行翻牌操作
            if (isTimerEnd) {

				if (sAutoPronounce) {
					//自动发音
					frontCard.autoPlayAudio();
				}

                swipeView.setSwipeable(true);
            } else {
                swipeView.setSwipeable(false);
                frontCard.showWordDetail(nextPageCallback);
            }
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the review through finishReview, so the clock-in screen may still open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishReview();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
		// Once the shared timer has ended, neither card is paused.
		if (!WordReviewCardModel.sIsTimerEnd) {
            firstCard.pause();
            secondCard.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume; the registration flag keeps the receiver from being added twice.
        registerNetworkReceiver();
        if (isPaused) {
            isPaused = false;
	        if (!WordReviewCardModel.sIsTimerEnd) {
                // The restart is posted to contentLayout, so it runs after the view's pending
                // work, and only after a pause seen by onPause.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        WordReviewCardModel card = getFrontCard();
                        if (card != null) {
                            card.startCountDown();
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onResume is only removed here.
        unregisterNetworkReceiver();
	    WeChatNotificationHelper.INSTANCE.unregisterResultReceiver(this);
    }

    @Override
    protected boolean lightStatusBar() {
        return true;
    }

    /**
     * 记录复习打卡天数
     */
    private void recordClockIn() {
        // For a guest or logged-out user, a flag asking for a login prompt is stored. Clock-in
        // data is keyed per user id, and the day count is stored locally only when userId is 0;
        // logged-in users sync instead.
        if (userId == 0) {
            PreferenceHelper2.putBoolean(this, "statistics_config", "REVIEW_NEED_ALERT_LOGIN", true);
        }

		String key = String.format("REVIEW_CONFIG_%s", String.valueOf(userId));
		int currentClockInCount = PreferenceHelper2.getInt(this, key, "CLOCK_IN_DAYS_COUNT");
		String curDate = CalendarExtKt.formatDate(today);
		// Only when needsClockIn returns false is today's date added, and only if it is not
		// already in the list, so the count grows by at most one per day.
		if (!ReviewDataAgent.needsClockIn(userId)) {
			ArrayList<String> allDays = ReviewDataAgent.getLocalClockInDates(userId, today.getTime());
			if (!allDays.contains(curDate)) {
				allDays.add(curDate);
				currentClockInCount++;
				//更新打卡数据
				ReviewDataAgent.saveLocalClockInDates(allDays, userId, today.getTime());

				shouldShowClockIn = true;
			}
		}

		if (userId != 0) {
			ReviewDataAgent.syncClockInData();
		} else {
			PreferenceHelper2.putInt(this, key, "CLOCK_IN_DAYS_COUNT", currentClockInCount);
		}
	}

    /**
     * Marks the session complete for a caller that used a request code. The stored date is
     * replaced only when it is empty or earlier than today.
     */
    private void saveCompleteDate() {
        setResult(RESULT_OK, null);
        String lastCompleteDate = PreferenceHelper2.getString(WordReviewActivity.this, "statistics_config", "REVIEW_LAST_COMPLETE_DATE");
        Calendar lastCompleteCalendar = CalendarExtKt.parseDate(lastCompleteDate);
        if (TextUtils.isEmpty(lastCompleteDate) || CalendarExtKt.isEarlier(lastCompleteCalendar, today, Calendar.DAY_OF_YEAR)) {
            PreferenceHelper2.putString(WordReviewActivity.this, "statistics_config", "REVIEW_LAST_COMPLETE_DATE", CalendarExtKt.formatDate(today));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In result mode the cover switch is the visible one, so the title switch is set to match,
        // and otherwise the other way round.
        sAutoPronounce = isChecked;
        ToastUtils.show(this,
                isChecked ? R.string.word_review_auto_pronounce_open : R.string.word_review_auto_pronounce_close);
        BuriedPointType type =  isChecked ? BuriedPointType.WORDLIST_REVIEW_SOUNDON :  BuriedPointType.WORDLIST_REVIEW_SOUNDOFF;
        BuriedPointReporter.report(this, type, null);
        // 同步另一个开关的状态
        (isResultMode ? autoPronounceSwitch : coverSwitch).setChecked(sAutoPronounce, false);
        refreshSwitchConfig();
    }
    /**
     * 注册网络监听广播
     */
    private void registerNetworkReceiver() {
        if (isReceiverRegistered) {
            return;
        }
        // Listens for the platform connectivity broadcast to update the switch icon and the
        // poor-network tip.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        isReceiverRegistered = true;
    }

    /**
     * 取消注册网络监听广播
     */
    private void unregisterNetworkReceiver() {
        if (!isReceiverRegistered) {
            return;
        }
        unregisterReceiver(networkReceiver);
        isReceiverRegistered = false;
    }

    /**
     * 网络变化广播接收器
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSwitchConfig();
            // When offline with auto-pronounce on, the tip shows for 3 seconds; when back online
            // it is hidden at once.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (sAutoPronounce) {
                    poorNetTips.setVisibility(View.VISIBLE);
                    poorNetTips.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            poorNetTips.setVisibility(View.GONE);
                        }
                    }, 3000);
                }

            } else {
                poorNetTips.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 根据网络状态刷新开关图标
     */
    private void refreshSwitchConfig() {
        // Both switches are given the same configuration, so they always show the same online or
        // poor-network thumb.
        SwitchButtonConfig config = autoPronounceSwitch.getConfiguration();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            config.setThumbDrawable(getResources().getDrawable(R.drawable.ic_switch_btn_poornet));
        } else {
            config.setThumbDrawable(getResources().getDrawable(R.drawable.ic_switch_btn_auto_pron));
        }
        autoPronounceSwitch.setConfiguration(config);
        coverSwitch.setConfiguration(config);
        autoPronounceSwitch.invalidate();
        coverSwitch.invalidate();
    }

    /**
     * level = finished * 10000 / all; for example, 3 remembered out of 12 gives 2500, a quarter
     * full. With 0 remembered or out-of-range counts the level is left unchanged.
     */
    private void updateProgress() {
        int all = reviewManager.getProgressMax();
        int finished = reviewManager.getRememberCount();
        if (all > 0 && finished > 0 && finished <= all) {
            int level = finished * MAX_PROGRESS_LEVEL / all;
            ScaleDrawable scaleDrawable = ((ScaleDrawable) progressBar.getDrawable());
            scaleDrawable.setLevel(level);

        }
    }
}
