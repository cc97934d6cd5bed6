/*
 * Shows a screen of word cards over the keyguard. A background task picks up to five words from
 * LockScreenManager's list, starting at an index saved in preferences, and the screen closes
 * itself if fewer than five are found. With enough words, the system wallpaper is blurred and
 * cached by its generation id and set as the background; only then are the pager, dot indicator
 * and pronunciation button built. Page changes drive the indicator, analytics and the tracked word
 * id, which onPause turns into the next start index. Each resume re-registers a receiver that
 * closes the screen on home or recent-apps, refreshes the date, and may show a conflict or
 * first-run guide overlay that changes the static enabled flag.
 */
package com.quavivik.dict.ui.activity;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.DateUtil;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.framework.manager.LockScreenManager;
import com.quavivik.dict.greendaolib.LockScreenWord;
import com.quavivik.dict.ui.adapter.LockScreenPagerAdapter;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.ui.widget.LockScreenWrapperView;
import com.quavivik.dict.ui.worddetail.WordLockScreenModel;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.BitmapUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.offlineword.WordData;
import com.vansuita.gaussianblur.GaussianBlur;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LockScreenActivity extends BasicActivity {
    private static final String TAG = "LockScreenActivity";
    /**
     * launch resolves this activity through this action string rather than through its class.
     */
    private static final String ACTION_LOCK_SCREEN = "android.intent.lockScreen";

    private static final String EXTRA_REASON = "reason"; // 关闭系统对话框的原因
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    private static final String BACKGROUND_FILE_PREFIX = "lock_screen_bg";

    /**
     * Static, so every instance shares it. It is cleared while a conflict or guide overlay is
     * shown and set by the guide choice. It gates onLockScreenPaused and adapter preparation.
     */
    public static boolean lockScreenEnabled = false;

    private ImageView backgroundView;
    private TextView dateView;
    private ViewPager wordPager;
    private LinearLayout indicatorLayout;
    private FrameLayout overlayLayer;

    private LockScreenPagerAdapter wordAdapter;

    /**
     * Filled by loadWords on the background task, at most five entries; wordModels holds one model
     * per entry in the same order.
     */
    private List<LockScreenWord> words = new ArrayList<>();
    private List<TextView> indicatorDots;
    private List<WordLockScreenModel> wordModels = new ArrayList<>();

    /**
     * Set from the first loaded word when the pager is built, then advanced in onPageSelected;
     * saveWordIndex stores the slot after it.
     */
    private int currentWordId;
    /**
     * -1 means no word has been added yet; loadWords replaces it with the id of the first word it
     * accepts.
     */
    private int firstWordId = -1;

    /**
     * Index of the selected pager page, 0 until the user swipes; the audio button and the unlock
     * report read it.
     */
    private int currentPosition;

    private AudioPlayManager audioPlayer;

    @Override
    protected void customInitialize() {
        Window window = getWindow();
        // These two flags let the activity appear above the lock screen and dismiss a non-secure
        // keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_screen);

        backgroundView = (ImageView) findViewById(R.id.lock_screen_bg);
        dateView = (TextView) findViewById(R.id.tv_date);
        wordPager = (ViewPager) findViewById(R.id.lock_screen_view_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.lock_screen_indicator);
        overlayLayer = (FrameLayout) findViewById(R.id.lock_screen_layer);

        audioPlayer = AudioPlayManager.getInstance();

        // Word loading may query the offline dictionary, so it runs off the main thread; the UI is
        // built only in the foreground callback.
        PoolTaskRunner.execute(new BackgroundTask<Object, Object>(null) {
            @Override
            protected Object onDoInBackground(Object o) {
                loadWords();
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Object o) {
                // The indicator always draws five dots, so a screen with fewer words is closed
                // instead of shown.
                if (words.size() < 5) {
                    // 词条不足，不展示
                    finish();
                    return;
                }

                setupLockScreen();
            }
        });
    }

    @Override
    protected int statusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Matches the registration in onResume, so the receiver is only active while the screen is
        // in the foreground.
        unregisterReceiver(closeDialogReceiver);

        // Stops any pronunciation still playing so audio does not continue after the screen is
        // left.
        if (audioPlayer != null && audioPlayer.isBusy()) {
            audioPlayer.onPlaybackComplete();
        }

        if (lockScreenEnabled) {
            LockScreenManager.getInstance().onLockScreenPaused();
        }

        // 保存当前词条位置，下次锁屏页从此继续
        saveWordIndex();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Refreshes the date on every resume, since the activity can stay alive across days.
        updateDate();

        // 引导页处理
        showConflictOrGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each model built in setupWordPager is closed here; the list is empty if the pager was
        // never built.
        for (WordLockScreenModel model : wordModels) {
            model.close();
        }
    }

    public static void launch(Context context) {
        try {
            Intent i = new Intent(ACTION_LOCK_SCREEN);
            // NEW_TASK is needed when the caller's context is not an activity. Start failures are
            // logged and not rethrown.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Exception ex) {
            LogUtils2.logErrorWithStack(TAG, "start LockScreenActivity failed! " + ex.getMessage(), ex);
        }
    }

    /**
     * Stores the slot after the current word so the next session starts on an unseen word. It
     * returns early if the pager was never built or the current id is no longer in the manager's
     * list.
     */
    private void saveWordIndex() {
        //记录上一次的词条位置，使下一次从具体位置开始展示
        if (wordAdapter == null) {
            return;
        }
        List<LockScreenWord> wordList = LockScreenManager.getInstance().getWords();
        int curIndex = -1;
        for (int i = 0; i < wordList.size(); i++) {
            if (wordList.get(i).getId().intValue() == currentWordId) {
                // The stored value is the next position. Example: in a 10-word list with the
                // current word at i = 3, 4 is saved.
                curIndex = i + 1;
                break;
            }
        }
        if (curIndex < 0) {
            return;
        }
        // Wraps past the end. Example: a current word at i = 9 of 10 gives 10, which becomes 0.
        if (curIndex >= wordList.size()) {
            curIndex = curIndex - wordList.size();
        }

        PreferenceHelper2.putInt(this, "statistics_config", "lock_screen_words_index", curIndex);
    }

    private void showConflictOrGuide() {
        // The conflict overlay takes precedence over the guide. Either overlay clears
        // lockScreenEnabled, so paging stops preparing items and onPause stops notifying the
        // manager.
        if (LockScreenManager.getInstance().hasConflict()) {
            overlayLayer.setVisibility(View.VISIBLE);
            lockScreenEnabled = false;
            findViewById(R.id.lock_screen_conflict).setVisibility(View.VISIBLE);
            findViewById(R.id.lock_screen_conflict_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the conflict turns the feature off and stops future conflict
                    // checks before closing.
                    LockScreenManager.getInstance().disableLockScreen();
                    PreferenceHelper2.putBoolean(LockScreenActivity.this, "statistics_config",
                            "lock_screen_need_check_conflict", false);
                    finish();
                }
            });
        }
        else if (LockScreenManager.getInstance().shouldShowGuide()) {
            overlayLayer.setVisibility(View.VISIBLE);
            lockScreenEnabled = false;
            findViewById(R.id.lock_screen_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.lock_screen_guide_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening keeps the screen up: recordGuideChoice hides the overlay and sets
                    // the enabled flag back to true.
                    recordGuideChoice(true);
                    LockScreenManager.getInstance().enableLockScreen();
                }
            });
            findViewById(R.id.lock_screen_guide_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordGuideChoice(false);
                    LockScreenManager.getInstance().disableLockScreen();
                    finish();
                }
            });
        }
    }

    /**
     * Marks the guide as shown so shouldShowGuide can stop offering it, updates the static flag,
     * and reports the localized choice.
     */
    private void recordGuideChoice(boolean isOpen) {
        overlayLayer.setVisibility(View.GONE);
        PreferenceHelper2.putBoolean(this, "statistics_config",
                "lock_screen_guide_show", false);
        lockScreenEnabled = isOpen;

        HashMap<String, String> map = new HashMap<>();
        map.put("result", getString(isOpen ? R.string.lock_open : R.string.lock_close));
        BuriedPointReporter.report(this, BuriedPointType.LOCKSCREEN_STARTUP, map);
    }

    /**
     * Wires the speaker area as a play/stop toggle for the word on the selected page.
     */
    private void setupAudioButton() {
        FrameLayout audioLayout = (FrameLayout) findViewById(R.id.lock_screen_audio);
        AudioPlayView audioPlayView = (AudioPlayView) findViewById(R.id.audio_play);
        final DefaultAudioListener audioListener = new DefaultAudioListener(audioPlayView, null);
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that lands before or outside the models list.
                if (currentPosition < 0 || currentPosition >= wordModels.size()) {
                    return;
                }

                WordLockScreenModel model = wordModels.get(currentPosition);

                String audioUrl = model.getWordAudio();
                // With no audio URL the toast tells the user whether the network is offline or the
                // lookup simply failed.
                if (TextUtils.isEmpty(audioUrl)) {
                    ToastUtils.show(LockScreenActivity.this, (!NetworkUtils.isNetworkAvailable(LockScreenActivity.this)) ?
                            R.string.translate_voice_noNetwork : R.string.translate_voice_failed);

                    return;
                }

                // Starts playback when the player is idle or busy with another listener. A second
                // tap while this listener is playing stops it instead.
                if (!audioPlayer.isBusy() || !audioListener.isPlaying()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", getString(R.string.position_bottom));
                    BuriedPointReporter.report(LockScreenActivity.this, BuriedPointType.LOCKSCREEN_AUDIO, map);

                    audioPlayer.playUrl(audioUrl, audioListener);
                }
                else {
                    audioPlayer.onPlaybackComplete();
                }
            }
        });
    }

    /**
     * Always calls back, even with no usable wallpaper or on OutOfMemoryError, so the words still
     * appear on the default background. applyBlurredBackground skips the callback if the activity
     * is finishing.
     */
    private void initWallpaperBackground(final InitCallback callback) {
        try {
            Bitmap wallpaperBitmap = getWallpaperBitmap();
            if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
                callback.onFinished();
            } else {
                applyBlurredBackground(wallpaperBitmap, callback);
            }
        } catch (OutOfMemoryError e) {
            callback.onFinished();
            LogUtils2.logWarn("lock_screen", "初始化系统壁纸出现OOM, 使用默认背景");
            LogUtils2.reportMessage("ImageLoadException");
        }
    }

    /**
     * The first call creates the dots and later calls only move the highlight. indicatorDots must
     * be set to an empty list before the first call.
     */
    private void updateIndicator(int position) {
        if (indicatorDots.isEmpty()) {
            // Fixed at five to match the word count enforced after loading; a position of 5 or
            // more leaves no dot highlighted.
            final int size = 5;
            int dotSize = DictAppUtils.dp2px(this, 8.0f);
            int leftMargin = DictAppUtils.dp2px(this, 22.0f);
            for (int i = 0; i < size; i++) {
                TextView dotView = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
                // Only the gaps between dots get a margin. With 8dp dots and 22dp gaps, five dots
                // span 128dp.
                lp.leftMargin = (i == 0) ? 0 : leftMargin;
                dotView.setLayoutParams(lp);
                if (i == position) {
                    dotView.setBackgroundResource(R.drawable.ic_lock_dot_focused);
                } else {
                    dotView.setBackgroundResource(R.drawable.ic_lock_dot_normal);
                }
                indicatorDots.add(dotView);
                indicatorLayout.addView(dotView);
            }
        } else {
            for (int i = 0; i < indicatorDots.size(); i++) {
                TextView dotView = indicatorDots.get(i);
                if (i == position) {
                    dotView.setBackgroundResource(R.drawable.ic_lock_dot_focused);
                } else {
                    dotView.setBackgroundResource(R.drawable.ic_lock_dot_normal);
                }
            }
        }
    }

    private void setupLockScreen() {
        LockScreenWrapperView wrapperView = (LockScreenWrapperView) findViewById(R.id.lock_screen_root);
        wrapperView.setOnSwipeOutListener(new LockScreenWrapperView.SwipeOutAdapter() {
            @Override
            public void onSwipeOut() {
                // 统计上滑解锁时的词条位置
                HashMap<String, String> map = new HashMap<>();
                // Reports the 1-based page on which the user swiped to unlock, e.g. "3" for the
                // third card.
                map.put("seq", (currentPosition + 1) + "");

                BuriedPointReporter.report(LockScreenActivity.this, BuriedPointType.LOCKSCREEN_UNLOCK, map);

                finish();
            }
        });

        updateDate();

        // The pager and audio button are built only after the background step finishes, so the
        // cards appear over the final background.
        initWallpaperBackground(new InitCallback() {
            @Override
            public void onFinished() {
                setupWordPager();
                setupAudioButton();
            }
        });
    }

    /**
     * Builds one model per loaded word; the adapter receives the same list, so models and pages
     * share indices.
     */
    private void setupWordPager() {
        for (LockScreenWord word: words) {
            wordModels.add(new WordLockScreenModel(LockScreenActivity.this, word));
        }

        wordAdapter = new LockScreenPagerAdapter(wordModels);
        wordPager.setAdapter(wordAdapter);

        indicatorDots = new ArrayList<>();

        updateIndicator(0);

        // Starts the tracked id at the first shown word, overwriting the saved index that
        // loadWords put in this field.
        currentWordId = words.get(0).getId().intValue();

        wordPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                if (currentPosition != position) { // 上报滑屏行为
                    currentPosition = position;
                    BuriedPointReporter.report(LockScreenActivity.this, BuriedPointType.LOCKSCREEN_SLIDE, null);
                }

                long wordId = words.get(position).getId();
                // The id only moves forward to larger ids, unless the selected id is at or below
                // the first loaded one, as after wrapping. Example: firstWordId 40 and current 42:
                // selecting 41 keeps 42, selecting 3 sets 3.
                if (wordId > currentWordId || wordId <= firstWordId) {
                    currentWordId = (int) wordId;
                }

                // 锁屏开启时才通知适配器
                if (lockScreenEnabled) {
                    // Items are prepared only while the lock screen is enabled, so a page selected
                    // behind an overlay is not prepared.
                    wordAdapter.prepareItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateDate() {
        // Abbreviated weekday followed by month/day; an empty result leaves the previous text in
        // place.
        String date = DateUtil.formatDate(new Date(), "EE MM/dd");
        if (!TextUtils.isEmpty(date)) {
            dateView.setText(date);
        }
    }

    /**
     * Blurs the wallpaper once per wallpaper version and reuses the cached result afterwards.
     */
    private void applyBlurredBackground(Bitmap bitmap, final InitCallback callback) {
        // A finishing activity skips the work and also skips the callback, so the pager is never
        // built.
        if (isFinishing()) {
            return;
        }

        int generationId = bitmap.getGenerationId();
        // Keyed by generation id, so a changed wallpaper misses the cache. Example: id 7 gives
        // "lock_screen_bg_7.png"; Locale.US keeps the digits ASCII.
        String fileName = String.format(Locale.US, "%s_%s.png", BACKGROUND_FILE_PREFIX, generationId);

        Drawable bitmapDrawable = BitmapUtils.getCachedDrawable(fileName);
        if (bitmapDrawable == null) {
            Point screenSize = DictAppUtils.getScreenSize(this);
            // Scaled to screen size before blurring, which bounds the cost of the blur and the
            // size of the cached file.
            bitmap = BitmapUtils.scale(bitmap, screenSize.x, screenSize.y);

            Bitmap blurredBitmap = null;
            try {
                blurredBitmap = GaussianBlur.with(this).radius(10).render(bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (blurredBitmap != null) {
                backgroundView.setImageBitmap(blurredBitmap);
            }
            else {
                // If blurring fails, a half-transparent black background stands in so the text
                // stays readable.
                backgroundView.setBackgroundColor(Color.parseColor("#7f000000"));
            }

            // The callback runs before the cache write, so building the pager does not wait on
            // disk I/O.
            callback.onFinished();

            // Only a successful blur is cached; after a failure the next launch tries again.
            if (blurredBitmap != null) {
                BitmapUtils.saveToCache(blurredBitmap, fileName);
            }
            LogUtils2.logInfo(TAG, "blurry, id={"+ generationId +"}");
        } else {
            backgroundView.setImageDrawable(bitmapDrawable);
            callback.onFinished();
            LogUtils2.logInfo(TAG, "cache exist, id={"+ generationId +"}");
        }
    }

    /**
     * Collects up to five words starting at the saved index, wrapping to the start once. Each list
     * entry is examined at most once, so no word repeats. An empty list leaves words empty and the
     * screen then closes.
     */
    public void loadWords() {
        List<LockScreenWord> showWords = LockScreenManager.getInstance().getWords();
        int index = PreferenceHelper2.getInt(LockScreenActivity.this,
                "statistics_config", "lock_screen_words_index");
        // This value is replaced in setupWordPager before it is used as a word id.
        currentWordId = index;
        // Example: 8 words, saved index 6: entries 6 and 7 are examined, the index wraps, then 0,
        // 1 and 2, giving five words if none are skipped.
        for (int attempt = 0; attempt < showWords.size(); attempt++) {
            if (words.size() < 5) {
                if (index < showWords.size()) {
                    LockScreenWord word = showWords.get(index);
                    index++;
                    // Words without a stored meaning borrow one from the offline dictionary.
                    if (TextUtils.isEmpty(word.getMeanings())) {
                        // 释义为空时从离线词库获取
                        WordData wData = LockScreenManager.queryOfflineWord(word.getWord(), word.getPronounce(), word.getLangs());
                        if (wData == null || TextUtils.isEmpty(wData.getExplan())) {
                            // A word is dropped only when no offline explanation exists and its
                            // source is 1; other words are kept even with an empty meaning.
                            if (1 == word.getSource()) {
                                continue;
                            }
                        }
                        else {
                            // The emptiness check reads getExplan, but the stored meaning comes
                            // from getContent.
                            word.setMeanings(wData.getContent());
                        }
                    }
                    words.add(word);
                    // Remembers the id of the first accepted word for the wrap test in
                    // onPageSelected.
                    if (firstWordId == -1) {
                        firstWordId = word.getId().intValue();
                    }
                }
                else {
                    // 到达列表末尾，从头开始
                    attempt--;
                    // The wrap step undoes its attempt increment, so it does not use one of the
                    // list-size examinations. It also covers a saved index beyond the current list
                    // length.
                    index = 0;
                }
            } else {
                return;
            }
        }
    }

    public Bitmap getWallpaperBitmap() {
        Bitmap wallpaperBitmap = null;
        try {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            // Any failure, including a non-bitmap wallpaper drawable or a null drawable, lands in
            // the catch and yields null.
            wallpaperBitmap = ((BitmapDrawable) wm.getDrawable()).getBitmap();
        } catch (Exception ex) {
            // 获取失败时返回 null
        }
        return wallpaperBitmap;
    }

    /**
     * Closes the screen when the system dismisses dialogs because of the home or recent-apps key;
     * other reasons are ignored.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                if (REASON_HOME_KEY.equals(reason) || REASON_RECENT_APPS.equals(reason)) {
                    // 点击了 home 键或最近任务键
                    LockScreenActivity.this.finish();
                }
            }
        }
    };

    /**
     * Super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Signals that the background step is done; initWallpaperBackground invokes it at most once
     * per run.
     */
    interface InitCallback {
        void onFinished();
    }
}
