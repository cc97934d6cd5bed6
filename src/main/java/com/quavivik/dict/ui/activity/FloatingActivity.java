/*
 * Shows a clipboard lookup result as a full-width panel pinned to the top of the screen, which
 * slides down on open and up on close. Callers use one of two static starters, which pack the word
 * into extras together with either its meaning and pronunciation or a has-dictionary flag.
 * loadIntentExtras reads these into fields and redraws the text, and it runs again when a new
 * intent reaches the live instance. WordHandler handles the timing: it sends a dismiss message ten
 * seconds after each resume or new intent, and a finish message once the slide-out has played.
 * Back, the cancel button and touches outside the window all leave through slideOutAndFinish.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.dict.utils.SystemUICompatKt;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.N)
public class FloatingActivity extends BasicActivity implements View.OnClickListener {

    private static final int MSG_DISMISS = 0;
    private static final int MSG_FINISH = 1;
    /**
     * Auto-dismiss delay, restarted on every resume and on every new intent.
     */
    private static final int DISMISS_DELAY_MS = 10 * 1000;
    /**
     * Length of the slide-in, and the wait before finishing after a slide-out; the slide-out
     * itself runs 250 ms, so it has ended by then.
     */
    private static final int ANIM_DURATION_MS = 300;

    private static final String EXTRA_WORD = "word";
    private static final String EXTRA_MEANING = "meaning";
    private static final String EXTRA_PRONOUNCE = "pronounce";
    private static final String EXTRA_LEX_TYPE = "lexType";
    private static final String EXTRA_HAS_RESULT = "hasResult";
    private static final String EXTRA_HAS_DICT = "hasDict";

    private FrameLayout rootView;
    private TextView wordView;
    private TextView meaningView;

    private String word;
    private String meaning;
    private String pronounce;
    private boolean hasResult;
    private boolean hasDict;

    private int lexType;
    private LexiconEntry lexicon;

    private WordHandler handler = new WordHandler(this);

    @Override
    protected int statusBarColor() {
        return 0;
    }

    public static void startWithResult(Context context, String word, String meaning, String pronounce, int lexType) {
        Intent intent = new Intent(context, FloatingActivity.class);
        // NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WORD, word);
        bundle.putString(EXTRA_MEANING, meaning);
        bundle.putString(EXTRA_PRONOUNCE, pronounce);
        bundle.putInt(EXTRA_LEX_TYPE, lexType);
        bundle.putBoolean(EXTRA_HAS_RESULT, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * hasTargetDict chooses which message appears when there is no result, and whether tapping the
     * panel opens the dictionary download page.
     */
    public static void startWithoutResult(Context context, String word, int lexType, boolean hasTargetDict) {
        Intent intent = new Intent(context, FloatingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WORD, word);
        bundle.putInt(EXTRA_LEX_TYPE, lexType);
        bundle.putBoolean(EXTRA_HAS_RESULT, false);
        bundle.putBoolean(EXTRA_HAS_DICT, hasTargetDict);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void customInitialize() {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // The panel is full width, as tall as its content and anchored top-left.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach whatever is behind it, while
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(lp);

        setContentView(R.layout.notification_copy);
        rootView = (FrameLayout) findViewById(R.id.copy_search_root);
        wordView = (TextView) findViewById(R.id.copy_word);
        meaningView = (TextView) findViewById(R.id.copy_meaning);
        SystemUICompatKt.addStatusBarTopPadding(this, rootView);

        loadIntentExtras();
        slideIn();

        rootView.setOnClickListener(this);
        findViewById(R.id.copy_search_cancel).setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the press that starts a gesture is tested, and the event still goes on to
            // normal dispatch.
            if (isTouchOutside(ev)) {
                slideOutAndFinish();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the panel opens word details when there is a result and the lexicon for
            // lexType loaded, or the download page when no dictionary exists; either way it then
            // closes without the slide-out.
            case R.id.copy_search_root:
                if (hasResult) {
                    if (lexicon != null) {
                        WordDetailRenameActivity.start(this, word, lexType, null, false);
                    }
                } else if (!hasDict) {
                    LexiconDownloadActivity.start(this);
                }
                finish();
                break;
            case R.id.copy_search_cancel:
                slideOutAndFinish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            slideOutAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras that loadIntentExtras reads. Removing
        // the pending dismiss first keeps only one timer live.
        setIntent(intent);
        loadIntentExtras();
        handler.removeMessages(MSG_DISMISS);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeMessages(MSG_DISMISS);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS);
    }

    protected void slideOutAndFinish() {
        // Moves the panel up by its own full height, from 0 to -1 of its size; fill-after keeps it
        // off screen until finish.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        anim.setDuration(250);
        anim.setFillAfter(true);
        rootView.startAnimation(anim);

        // Finish is delayed through the handler; if the activity is already finishing, the message
        // is ignored.
        handler.sendEmptyMessageDelayed(MSG_FINISH, ANIM_DURATION_MS);
    }

    private void slideIn() {
        // Starts one panel height above its place and moves down into position.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(ANIM_DURATION_MS);
        anim.setFillAfter(true);
        rootView.startAnimation(anim);
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            word = bundle.getString(EXTRA_WORD);
            lexType = bundle.getInt(EXTRA_LEX_TYPE);
            hasResult = bundle.getBoolean(EXTRA_HAS_RESULT);
            // Without a result, pronounce is cleared so the title shows the bare word; meaning
            // keeps its old value but is not displayed.
            if (hasResult) {
                meaning = bundle.getString(EXTRA_MEANING);
                pronounce = bundle.getString(EXTRA_PRONOUNCE);
            } else {
                pronounce = null;
                hasDict = bundle.getBoolean(EXTRA_HAS_DICT);
            }
        }

        // Runs even when there are no extras, using the current lexType.
        lexicon = LexiconLoader.getLexiconById(lexType);
        refreshViews();
    }

    private void refreshViews() {
        if (wordView != null) {
            // With word "apple" and pronounce "ˈæpl" the title reads "apple  [ˈæpl]"; an empty or
            // null pronunciation shows the word alone.
            wordView.setText(TextUtils.isEmpty(pronounce) ? word : String.format("%1s  [%2s]", word, pronounce));
        }
        if (meaningView != null) {
            if (hasResult) {
                meaningView.setText(meaning);
            } else {
                // With no result, hasDict picks one of two string resources.
                meaningView.setText(hasDict ? R.string.noAnswerClipSearch : R.string.noLocalDB);
            }
        }
    }

    private boolean isTouchOutside(MotionEvent event) {
        // Coordinates are relative to this window. With a slop of 24 and a decor width of 1080, x
        // = 1110 counts as outside (above 1104) and x = 1100 counts as inside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
        final Window window = getWindow();
        if (window == null) {
            return false;
        }
        if ((x < -slop) || (y < -slop)
                || (x > (window.getDecorView().getWidth() + slop))
                || (y > (window.getDecorView().getHeight() + slop))) {
            return true;
        }
        return false;
    }

    private static class WordHandler extends Handler {
        /**
         * The reference is weak so that queued delayed messages do not keep a destroyed activity
         * in memory.
         */
        WeakReference<FloatingActivity> activityRef;

        WordHandler(FloatingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatingActivity activity = activityRef.get();
            // Messages that arrive after the activity is collected or already finishing are
            // dropped, which also prevents a second slide-out.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_DISMISS:
                    activity.slideOutAndFinish();
                    break;
                case MSG_FINISH:
                    activity.finish();
                    break;
            }
        }
    }
}
