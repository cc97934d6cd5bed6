/*
 * Runs the translation tab: the user types, pastes or dictates text, picks source and target
 * languages kept in ApplicationConfiguration, and the area under the editor switches between a
 * history list and a translation result. onCreate creates the speech recognizer before any view
 * exists, so that loadLanguages (called from onResume) can set its language. The speech button
 * calls startSpeech, which resets the overlay and calls switchAnimation to show it. Holding the
 * mic calls startListening; MyRecognizerListener passes each result through convertResult, while
 * TransHandler runs the countdown and the delayed resets. The flags isVoicing, isAnimating and
 * isCancelling are shared by the animation, touch, recognizer and handler code and decide how each
 * step ends.
 */
package com.quavivik.dict.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointErrorType;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.greendaolib.TranslationHistory;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.dict.ui.activity.OcrCameraActivity;
import com.quavivik.dict.ui.activity.TranslateActivity;
import com.quavivik.dict.ui.activity.TranslationLangSelectActivity;
import com.quavivik.dict.ui.widget.ErrorLayout;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

import androidx.core.content.ContextCompat;
import o.AnimatorUtils;
import o.AppContext;
import o.BuriedPointManager;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.GradientShadowDrawables;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.KeyboardUtils;
import com.quavivik.dict.framework.language.LanguageSummary;
import com.quavivik.dict.framework.manager.LanguageFactory;
import o.LogUtils;
import o.NeedsPermission;
import com.quavivik.dict.utils.PreferenceUtils;
import o.ResourceUtils;
import com.quavivik.supermenu.SuperMenuController;
import com.quavivik.hjwordbookuikit.util.ScreenUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.ui.widget.SineWave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button is routed through the single onClick switch below, and the fragment registers
 * itself as the history list's click callback, so a chosen history entry comes back through
 * onHistoryClick.
 */
public class TabFragment2Translate extends Fragment implements View.OnClickListener, TranslationHistoryFragment.OnHistoryClickListener {

    private static final String TAG = "TabFragment2Translate";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String TAG_FROM_MAIN = "fromMain";
    private static final String TAG_TRANSLATE_TEXT = "translateText";
    private static final String TAG_FROM_LAN = "fromLan";
    private static final String TAG_TO_LAN = "toLan";

    /**
     * Sets the initial value of leftTime only; initSpeechView and OnMicTouchListener reset
     * leftTime with the literal 30.
     */
    private static final int SPEECH_TIME_LIMIT = 30;

    /**
     * Message codes for TransHandler. MSG_TIME_LEFT advances the countdown one second.
     * MSG_NO_SPEECH shows the no-speech prompt and then queues MSG_END_SPEECH. MSG_END_SPEECH
     * returns the overlay to its ready state.
     */
    private static final int MSG_TIME_LEFT = 0;
    private static final int MSG_NO_SPEECH = 1;
    private static final int MSG_END_SPEECH = 2;

    private LinearLayout mBackIcon;
    private LinearLayout mFromLayout, mToLayout, mExchange;
    private ImageView mFromIcon, mToIcon;
    private TextView mFromLang, mToLang, mTip, mHint, mPaste, mResult;
    private ScrollView mSourceScroller;
    private EditText mSourceText;
    private ImageView mSpeech, mClear, mClose, mMic;
    private TextView mSubmit, mTimeCount, mSample;
    private RelativeLayout mSpeechBg, mActiveText;
    private TextView mGuide, mFadGuide;
    private ProgressBar mLoading;
    private SineWave mWave;
    private FrameLayout mTipsLayout;
    private TranslationContentFragment mTranslation;
    private ErrorLayout mErrorLayout;
    /**
     * mCM is fetched in onCreate. The listener is kept in a field so that onDestroyView can remove
     * the same instance that initView added.
     */
    private ClipboardManager mCM;
    private ClipboardManager.OnPrimaryClipChangedListener mClipListener;
    private ImageView ocrStart;
    private TextView linear;

    /**
     * Refreshed by loadLanguages from the stored configuration, so they follow the language
     * picker, the swap button and history entries.
     */
    private LanguageSummary mFrom, mTo;
    /**
     * Static, so every instance shares it. Typing non-blank text empties it. If it is non-empty
     * when onResume runs outside a language-picker return, the source text is cleared.
     */
    public static String mHistory;
    /**
     * micOffset is 110dp in pixels and sets the size of the square, measured from the mic view's
     * origin, within which a held finger counts as still recording. leftTime is the seconds left
     * on the countdown.
     */
    private int micOffset, leftTime = SPEECH_TIME_LIMIT;
    /**
     * Time of the last countdown tick, used by TransHandler to correct timing drift.
     */
    private long startTime;
    /**
     * isVoicing is whether the speech overlay is open and is flipped only by switchAnimation.
     * isAnimating blocks a second toggle while one runs. isCancelling tells stopSpeech to cancel
     * and reset rather than stop and wait for a result. isOnLangSelect marks a trip to the
     * language picker so onResume keeps the text.
     */
    private boolean isVoicing = false, isAnimating = false, isCancelling = false, isOnLangSelect = false;
    private boolean fromMain = true;
    /**
     * Text passed in through arguments; if non-empty, initView fills it in and translates it right
     * away.
     */
    private String mTranlateText = "";
    /**
     * Set only when the fragment is shown from main and its host is MainActivity; hidden while the
     * speech overlay is open.
     */
    private View mTabLayout;

    private SpeechRecognizer mRecognizer;
    /**
     * Holds recognized segments keyed by their "sn" value. A LinkedHashMap keeps them in arrival
     * order, and putting the same key again replaces the text without moving it. Cleared on each
     * mic press.
     */
    private HashMap<String, String> mRecognizerResults = new LinkedHashMap<>();
    private Animator.AnimatorListener listener = new MyAnimatorLister();
    private MyRecognizerListener mRecognizerListener = new MyRecognizerListener();
    /**
     * TransHandler holds only a weak reference, so queued messages do not keep a destroyed
     * fragment reachable.
     */
    private Handler mHandler = new TransHandler(this);

    /**
     * Packs the mode flag, the text to translate and both language codes into the argument bundle
     * read by onCreate.
     */
    public static TabFragment2Translate newInstance(boolean fromMain, String translateText, String fromLanguageCode, String toLanguageCode) {

        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_FROM_MAIN, fromMain);
        bundle.putString(TAG_TRANSLATE_TEXT, translateText);
        bundle.putString(TAG_FROM_LAN, fromLanguageCode);
        bundle.putString(TAG_TO_LAN, toLanguageCode);

        TabFragment2Translate fragment = new TabFragment2Translate();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Languages passed as arguments overwrite the stored configuration. Bundle.getString with
        // a default also returns "en"/"cn" when a code was put as null, so newInstance(..., null,
        // null) still gives English to Chinese.
        if (getArguments() != null) {
            fromMain = getArguments().getBoolean(TAG_FROM_MAIN, true);
            mTranlateText = getArguments().getString(TAG_TRANSLATE_TEXT);
            String from = getArguments().getString(TAG_FROM_LAN, "en");
            String to = getArguments().getString(TAG_TO_LAN, "cn");
            LanguageSummary fromLanguage = LanguageFactory.findLanguageByCode(from);
            LanguageSummary toLanguage = LanguageFactory.findLanguageByCode(to);
            // configuration 5: source language, 6: target language
            ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, fromLanguage.getShortName());
            ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, toLanguage.getShortName());
            // Syncs both writes, so loadLanguages in onResume reads the new pair.
            ApplicationConfiguration.getInstance().sync();
        }
        // Created here rather than with the views, because loadLanguages in onResume expects
        // mRecognizer to be set when it chooses the recognition language.
        initRecognizer();
        mCM = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        micOffset = DictAppUtils.dip2px(getActivity(), 110);
    }

    /**
     * Creates the SDK recognizer and applies the fixed parameters from setParam at once. Any
     * nonzero init code is logged and reported, but the recognizer reference is kept either way.
     */
    private void initRecognizer() {
        mRecognizer = SpeechRecognizer.createRecognizer(getActivity(), new InitListener() {
            @Override
            public void onInit(int i) {
                if (i != 0) {
                    LogUtils.logError(TAG, "onInit: Error... code -> " + i);
                    LogUtils.reportError(getActivity(), "SpeechInitException");
                }
            }
        });
        setParam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_frg2_translate, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        // Applies immersive padding to both the title bar and the speech overlay root, so each
        // sits below the status bar.
        ScreenUtils.setImmerseLayout(getActivity(), v.findViewById(R.id.trans_title_layout));
        ScreenUtils.setImmerseLayout(getActivity(), v.findViewById(R.id.speech_root_layout));
        mFromLayout = (LinearLayout) v.findViewById(R.id.translate_from_layout);
        mFromLang = (TextView) v.findViewById(R.id.translate_from_lang);
        mFromIcon = (ImageView) v.findViewById(R.id.translate_from_icon);

        mToLayout = (LinearLayout) v.findViewById(R.id.translate_to_layout);
        mToLang = (TextView) v.findViewById(R.id.translate_to_lang);
        mToIcon = (ImageView) v.findViewById(R.id.translate_to_icon);

        mExchange = (LinearLayout) v.findViewById(R.id.translate_exchange);
        mSourceScroller = (ScrollView) v.findViewById(R.id.translate_source_scroller);
        mSourceText = (EditText) v.findViewById(R.id.translate_source_text);
        mSpeech = (ImageView) v.findViewById(R.id.translate_speech);
        mClear = (ImageView) v.findViewById(R.id.translate_clear);
        mPaste = (TextView) v.findViewById(R.id.translate_paste);
        mSubmit = (TextView) v.findViewById(R.id.translate_submit);

        mSpeechBg = (RelativeLayout) v.findViewById(R.id.speech_bg);
        mTimeCount = (TextView) v.findViewById(R.id.speech_time_count);
        mClose = (ImageView) v.findViewById(R.id.speech_close);
        mActiveText = (RelativeLayout) v.findViewById(R.id.speech_active_text);
        mGuide = (TextView) v.findViewById(R.id.speech_guide);
        mFadGuide = (TextView) v.findViewById(R.id.speech_fad_guide);
        mSample = (TextView) v.findViewById(R.id.speech_sample);
        mLoading = (ProgressBar) v.findViewById(R.id.speech_loading);
        mResult = (TextView) v.findViewById(R.id.speech_result);
        mTip = (TextView) v.findViewById(R.id.speech_tip);
        mWave = (SineWave) v.findViewById(R.id.speech_wave);
        mHint = (TextView) v.findViewById(R.id.speech_hint);
        mMic = (ImageView) v.findViewById(R.id.speech_mic);
        ocrStart = (ImageView) v.findViewById(R.id.translate_ocr_start);

        mTipsLayout = (FrameLayout) v.findViewById(R.id.translate_tips_supermenu);

        mBackIcon = (LinearLayout) v.findViewById(R.id.back_icon);
        linear = (TextView) v.findViewById(R.id.translate_linear);

        mErrorLayout = (ErrorLayout) v.findViewById(R.id.error_layout);
        // The error layout's reload action only re-runs the network check, which hides the layout
        // once a connection exists.
        mErrorLayout.setReloadHelper(new ErrorLayout.ReloadListener() {
            @Override
            public void reloadData() {
                checkNetStatus();
            }
        });
        // Inside MainActivity the fragment borrows the tab bar so it can hide it during speech.
        // Otherwise it is standalone: a back button closes TranslateActivity (the cast assumes
        // that host) and the OCR entry is hidden.
        if (fromMain) {
            if (getActivity() instanceof MainActivity) {
                mTabLayout = ((MainActivity) getActivity()).getTabLayout();
            }
        } else {
            mBackIcon.setVisibility(View.VISIBLE);
            mBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TranslateActivity) getActivity()).closeWithAnimation();
                }
            });
            ocrStart.setVisibility(View.GONE);
        }
        // Gradient shadow under the divider view, built in code from a color resource and two size
        // values.
        Drawable drawable = GradientShadowDrawables.createGradientDrawable(ContextCompat.getColor(getActivity(), R.color.reading_window_shadow), 12, 48);
        linear.setBackgroundDrawable(drawable);

        // Must run after every findViewById above, since it attaches listeners to those fields.
        initListener();
        // Enables the paste button only while the clipboard holds non-blank text; onResume repeats
        // the check.
        mCM.addPrimaryClipChangedListener(mClipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                mPaste.setEnabled(!ResourceUtils.isEmpty(getClipText()));
            }
        });

        // Shows a "Go" label and a send action on the keyboard; the editor action listener in
        // initListener reacts only to blank input.
        mSourceText.setImeActionLabel("Go", KeyEvent.KEYCODE_ENTER);
        mSourceText.setImeOptions(EditorInfo.IME_ACTION_SEND);

        // Preloaded text is inserted with the cursor at its end, and the translation runs 200 ms
        // later from the view's message queue, after this method and onCreateView have returned.
        if (!TextUtils.isEmpty(mTranlateText)) {
            mSourceText.setText(mTranlateText);
            mSourceText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    translateSubmit();
                }
            }, 200);
            mSourceText.setSelection(mTranlateText.length());
        }
    }

    /**
     * Simple clicks go to onClick. The touch listeners below handle the cases that need the raw
     * event: pressing the speech button, holding the mic, and tapping the editor's scroll area.
     */
    private void initListener() {

        mFromLayout.setOnClickListener(this);
        mToLayout.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mExchange.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mPaste.setOnClickListener(this);
        mClose.setOnClickListener(this);
        ocrStart.setOnClickListener(this);

        // consume click event from child views
        mSpeechBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Acts on ACTION_DOWN: stops any spoken playback of the current result, opens the speech
        // overlay and records the event. Returning false lets the normal touch handling go on.
        mSpeech.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mTranslation != null) {
                        mTranslation.stopSpeaking();
                    }
                    startSpeech();
                    BuriedPointManager.track(getActivity(), BuriedPointType.TRANS_RECORD, null);
                }
                return false;
            }
        });
        mMic.setOnTouchListener(new OnMicTouchListener());
        // A finger lifted inside the scroller's height moves the cursor to the end and opens the
        // keyboard, so tapping the empty area under short text still starts editing. For a 300px
        // scroller, a release at y=320 (after dragging out) is ignored.
        mSourceScroller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        float y = event.getY();
                        if (y > 0 && y < v.getHeight()) {
                            Editable editable = mSourceText.getText();
                            Selection.setSelection(editable, editable.length());
                            openKeyboard();
                        }
                        v.performClick();
                        break;
                }
                return false;
            }
        });
        // Empty text brings the history list back. Whitespace-only text is replaced with "", which
        // runs this watcher again with length 0 and so also shows history.
        mSourceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    showTransHistory();
                } else {
                    if (!TextUtils.isEmpty(mHistory)) {
                        mHistory = "";
                    }
                    String temp = s.toString().trim();
                    if (temp.length() == 0) {
                        mSourceText.setTextKeepState("");
                    }
                }
                // Paste and clear share one spot: paste shows when the trimmed text is empty,
                // clear when it is not.
                String text = mSourceText.getText().toString().trim();
                if (text.length() == 0) {
                    mPaste.setVisibility(View.VISIBLE);
                    mClear.setVisibility(View.GONE);
                } else {
                    mPaste.setVisibility(View.GONE);
                    mClear.setVisibility(View.VISIBLE);

                }
            }
        });
        // Only blank input does anything here (it shows history). Returning false leaves the
        // action to the default handling, so a non-blank "Go" does not submit from this listener.
        mSourceText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = mSourceText.getText().toString().trim();
                if (text.length() == 0) {
                    showTransHistory();
                }
                return false;
            }
        });
    }

    /**
     * Each resume reloads languages, which may have changed in the picker, and shows the history
     * fragment when the fragment is attached with a nonzero id. That replaces any result that was
     * on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadLanguages();
        // If the overlay was left open, the network check runs again so the error layout matches
        // the current connection.
        if (isVoicing) {
            checkNetStatus();
        }
        if (isAdded() && getId() != 0) {
            showTransHistory();
        }

        // Back from the language picker, the text is kept and only the tips overlay is hidden. Any
        // other resume with a pending mHistory clears the editor.
        if (isOnLangSelect) {
            mTipsLayout.setVisibility(View.GONE);
        } else {
            if (mSourceText != null && !TextUtils.isEmpty(mHistory)) {
                mSourceText.setText("");
                mHistory = "";
            }
        }
        isOnLangSelect = false;
        mPaste.setEnabled(!ResourceUtils.isEmpty(getClipText()));
    }


    /**
     * Leaving the screen with the overlay open closes it; switchAnimation also cancels an active
     * recognition.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isVoicing) {
            switchAnimation();
        }
    }

    /**
     * Removes the clipboard listener added in initView. Nulling the field makes a second call do
     * nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mClipListener != null) {
            mCM.removePrimaryClipChangedListener(mClipListener);
            mClipListener = null;
        }
    }

    /**
     * The recognizer made in onCreate lives for the whole fragment, not for each view, so it is
     * cancelled and destroyed only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecognizer != null) {
            mRecognizer.cancel();
            mRecognizer.destroy();
        }
    }

    /**
     * Hiding the tab works like pausing: close the overlay if it is open, and also stop spoken
     * playback of the result.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            if (isVoicing) {
                switchAnimation();
            }
            if(mTranslation != null){
                mTranslation.stopSpeaking();
            }
        }
    }

    private void openKeyboard() {
        mSourceText.requestFocus();
        KeyboardUtils.showKeyboard(getContext(),mSourceText);
    }

    /**
     * Reads both language codes with defaults "en" and "cn", updates the labels, and resets both
     * arrows to down, undoing the up arrow onClick sets when the picker opens. It also passes the
     * target code to SuperMenuController.
     */
    private void loadLanguages() {
        ApplicationConfiguration config = ApplicationConfiguration.getInstance();
        mFrom = LanguageFactory.findLanguageByCode(config.getConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, "en"));
        mFromLang.setText(mFrom.getName());
        mTo = LanguageFactory.findLanguageByCode(config.getConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, "cn"));
        mToLang.setText(mTo.getName());
        mFromIcon.setImageResource(R.drawable.translate_arrow_down);
        mToIcon.setImageResource(R.drawable.translate_arrow_down);
        SuperMenuController.setTargetLang(mTo.getShortName());

        String lang = mFrom.getShortName();
        // Speech input exists only for English and Chinese sources. For example, a source code of
        // "jp" hides the speech button and leaves the recognizer's language unchanged.
        if (mRecognizer != null && "en".equals(lang)) {
            mRecognizer.setParameter("language", "en_us");
            mSpeech.setVisibility(View.VISIBLE);
        } else if (mRecognizer != null && "cn".equals(lang)) {
            mRecognizer.setParameter("language", "zh_cn");
            mRecognizer.setParameter("accent", "mandarin");
            mSpeech.setVisibility(View.VISIBLE);
        } else {
            mSpeech.setVisibility(View.GONE);
        }
    }

    /**
     * Returns on empty text without trimming, though the watcher never lets whitespace-only text
     * stay. It reloads languages so the tracked names match the config, then records the query
     * with its GBK byte length before showing the result.
     */
    private void translateSubmit() {
        String query = mSourceText.getText().toString();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        loadLanguages();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fromLang", mFrom.getName());
        map.put("toLang", mTo.getName());
        map.put("query", query);

        byte[] gbkBytes;
        try {
            // Length is counted in GBK bytes, so "hi" counts 2 and a two-character Chinese word
            // counts 4. If GBK is missing, the platform default charset is used.
            gbkBytes = query.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            gbkBytes = query.getBytes();
        }
        map.put("length", gbkBytes.length + "");
        BuriedPointManager.track(getActivity(), BuriedPointType.TRANS_TRANS, map);
        showTransResult();
    }

    @Override
    public void onClick(View view) {
        // Clicks within 200 ms of the previous one are dropped.
        if (DictAppUtils.isFastClick(200)) {
            return;
        }
        switch (view.getId()) {
            case R.id.translate_ocr_start:

                // The camera event is tracked only when both language labels have text, but the
                // OCR screen opens either way.
                if(!TextUtils.isEmpty(mFromLang.getText()) && !TextUtils.isEmpty(mToLang.getText())){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("fromlang", mFromLang.getText().toString());
                    map.put("tolang", mToLang.getText().toString());
                    BuriedPointManager.track(getActivity(),BuriedPointType.TRANS_CAMERATRANS, map);
                }

                OcrCameraActivity.startFromTranslate(getActivity());

                break;

            case R.id.speech_close:
                BuriedPointManager.track(getActivity(), BuriedPointType.RECORD_CLOSE, null);
                switchAnimation();
                break;
            // The picker gets index 0 for the source side and 1 for the target side; both branches
            // pass the source language's short name. isOnLangSelect keeps onResume from clearing
            // the text on return.
            case R.id.translate_from_layout:
                isOnLangSelect = true;
                mFromIcon.setImageResource(R.drawable.translate_arrow_up);
                TranslationLangSelectActivity.start(getActivity(), 0, mFrom.getShortName());
                getActivity().overridePendingTransition(R.anim.draw_in_from_bottom, R.anim.anim_stay);
                break;
            case R.id.translate_to_layout:
                isOnLangSelect = true;
                mToIcon.setImageResource(R.drawable.translate_arrow_up);
                TranslationLangSelectActivity.start(getActivity(), 1, mFrom.getShortName());
                getActivity().overridePendingTransition(R.anim.draw_in_from_bottom, R.anim.anim_stay);
                break;
            // Fills in mFrom/mTo from config if they are still null, then writes them back
            // swapped, syncs, and reloads so the labels and recognizer language follow. For
            // example, en→cn becomes cn→en and the speech button stays visible.
            case R.id.translate_exchange:
                ApplicationConfiguration config = ApplicationConfiguration.getInstance();
                if (mFrom == null) {
                    mFrom = LanguageFactory.findLanguageByCode(config.getConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, "en"));
                    mFromLang.setText(mFrom.getName());
                }
                if (mTo == null) {
                    mTo = LanguageFactory.findLanguageByCode(config.getConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, "cn"));
                    mToLang.setText(mTo.getName());
                }

                String from = mFrom.getShortName();
                config.setConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, mTo.getShortName());
                config.setConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, from);
                config.sync();
                BuriedPointManager.track(getActivity(), BuriedPointType.TRANS_CHANGE, null);
                loadLanguages();
                break;
            case R.id.translate_submit:
                translateSubmit();
                break;
            // Pastes the trimmed first clipboard item and puts the cursor at its end. Any
            // exception from setSelection is printed and ignored.
            case R.id.translate_paste:
                String text = getClipText();
                if (!ResourceUtils.isEmpty(text)) {
                    BuriedPointManager.track(getActivity(), BuriedPointType.TRANS_TRANS_PASTE, null);
                    mSourceText.setText(text);
                    try {
                        mSourceText.setSelection(text.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Clearing the text also shows history, even though the watcher already does so for
            // empty text.
            case R.id.translate_clear:
                mSourceText.setText("");
                BuriedPointManager.track(getActivity(), BuriedPointType.TRANS_TRANS_CLEAR, null);
                showTransHistory();
                break;
        }
    }

    /**
     * Targets en, jp, de, es and fr first show the one-time tips. A new content fragment built
     * from the current text then replaces whatever is in the container. The reference is kept so
     * other code can stop its speech.
     */
    private void showTransResult() {
        switch (mTo.getShortName()) {
            case "en":
            case "jp":
            case "de":
            case "es":
            case "fr":
                showTips();
                break;
            default:
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        mTranslation = TranslationContentFragment.newInstance(mSourceText.getText().toString());
        transaction.replace(R.id.translate_fragment_layout, mTranslation);
        transaction.commit();
        KeyboardUtils.clearFocusAndHideKeyboard(getActivity(), mSourceText);

    }

    /**
     * Shown at most once per install: the flag in the "statistics_config" preferences is set to
     * true as soon as the tips appear, whether or not they are closed.
     */
    private void showTips() {
        if (!PreferenceUtils.getBoolean(getActivity(), "is_tips_supermenu_showed", false, "statistics_config")) {
            mTipsLayout.setVisibility(View.VISIBLE);
            mTipsLayout.setBackgroundResource(R.color.black_70);
            TextView tips = (TextView) mTipsLayout.findViewById(R.id.tips_text);
            tips.setTextColor(getResources().getColor(R.color.white));
            tips.setText(R.string.tips_supermenu);
            mTipsLayout.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipsLayout.setVisibility(View.GONE);
                }
            });
            PreferenceUtils.putBoolean(getActivity(), "is_tips_supermenu_showed", true, "statistics_config");
        }
    }

    /**
     * Builds a new history fragment on each call and sets this fragment as its click listener
     * before the replace.
     */
    private void showTransHistory() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        TranslationHistoryFragment fragment = TranslationHistoryFragment.newInstance();
        fragment.setOnHistoryClickListener(this);
        transaction.replace(R.id.translate_fragment_layout, fragment);
        transaction.commit();
    }

    /**
     * Restores and stores the entry's language pair before loading its text, so loadLanguages and
     * the result fragment use that pair. Setting non-empty text makes the watcher skip history,
     * and showTransResult then shows the translation.
     */
    @Override
    public void onHistoryClick(TranslationHistory history) {
        LanguageSummary fromLan = LanguageFactory.findLanguageByCode(history.getLangFrom());
        LanguageSummary toLan = LanguageFactory.findLanguageByCode(history.getLangTo());

        ApplicationConfiguration config = ApplicationConfiguration.getInstance();
        config.setConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, fromLan.getShortName());
        config.setConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, toLan.getShortName());
        config.sync();
        loadLanguages();

        BuriedPointManager.track(getActivity(), BuriedPointType.TRANS_HISTORY, null);
        mSourceText.setText(history.getText());
        Spannable text = mSourceText.getText();
        if (text != null) {
            Selection.setSelection(text, text.length());
        }
        showTransResult();
    }

    /**
     * Returns "" when there is no clip, no items, a null first item, or a first item with no text
     * (such as a URI-only clip); otherwise the trimmed text.
     */
    private String getClipText() {
        ClipData clip = mCM.getPrimaryClip();
        if (clip == null ||
                clip.getItemCount() <= 0 ||
                clip.getItemAt(0) == null) {
            return "";
        }
        CharSequence temp = clip.getItemAt(0).getText();
        if (temp != null) {
            return temp.toString().trim();
        }
        return "";
    }

    public boolean isVoicing() {
        return isVoicing;
    }

    /**
     * Resets the overlay views before switchAnimation flips isVoicing to open it. Because of this
     * order, initSpeechView still sees the old isVoicing value.
     */
    @NeedsPermission(permission = Manifest.permission.RECORD_AUDIO, showRationale = true, hasFallback = true)
    public void startSpeech() {
        initSpeechView();
        switchAnimation();
    }

    /**
     * Flips isVoicing and plays two 200 ms phases in sequence. Opening shrinks the speech and
     * submit buttons, then fades in the overlay and grows the mic. Closing runs the reverse:
     * overlay and mic first, then the buttons come back.
     */
    public void switchAnimation() {
        if (isAnimating) {
            return;
        }
        // Any recognition in progress is cancelled, discarding its result, whichever way the
        // overlay moves.
        if (mRecognizer != null && mRecognizer.isListening()) {
            mRecognizer.cancel();
        }
        // Flipped before the animators are built, so the branch below and the listeners all see
        // the new state.
        isVoicing = !isVoicing;
        AnimatorSet part1 = new AnimatorSet();
        AnimatorSet part2 = new AnimatorSet();
        ValueAnimator a1, a2, a3, a4;
        if (isVoicing) {
            a1 = AnimatorUtils.animate(mSpeech, 200, new AnticipateInterpolator(), 1f, 0f);
            a2 = AnimatorUtils.animate(mSubmit, 200, new AnticipateInterpolator(), 1f, 0f);
            a3 = AnimatorUtils.animateDefault(mSpeechBg, 200, 0f, 1f);
            a4 = AnimatorUtils.animate(mMic, 200, new OvershootInterpolator(), 0f, 1f);
            part1.playTogether(a1, a2);
            part2.playTogether(a3, a4);
        } else {
            a1 = AnimatorUtils.animate(mSpeech, 200, new OvershootInterpolator(), 0f, 1f);
            a2 = AnimatorUtils.animate(mSubmit, 200, new OvershootInterpolator(), 0f, 1f);
            a3 = AnimatorUtils.animateDefault(mSpeechBg, 200, 1f, 0f);
            a4 = AnimatorUtils.animate(mMic, 200, new AnticipateInterpolator(), 1f, 0f);
            part1.playTogether(a3, a4);
            part2.playTogether(a1, a2);
        }
        // isAnimating and the close button and tab bar visibility follow a1, the speech-button
        // animator. The overlay is made visible when its own fade-in starts, because it is gone
        // while closed.
        a1.addListener(listener);
        a3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isVoicing) {
                    mSpeechBg.setVisibility(View.VISIBLE);
                }
            }
        });
        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.playSequentially(part1, part2);
        allAnimator.start();
        // Hides the keyboard so it does not cover the overlay or the restored buttons.
        KeyboardUtils.clearFocusAndHideKeyboard(getActivity(), mSourceText);
    }

    /**
     * Chooses the spinner and the sample line by comparing the text with string resources, then
     * cross-fades: mGuide fades in with the new text, and if the guide area is already showing,
     * mFadGuide fades out holding the previous text. Once finished or cancelled, mFadGuide holds
     * the new text, ready for the next call.
     */
    private void changeGuideInfo(final String text) {
        if (getString(R.string.speech_recognizing).equals(text)) {
            mLoading.setVisibility(View.VISIBLE);
            mResult.setVisibility(View.GONE);
            mFadGuide.setText(text);
        } else {
            mLoading.setVisibility(View.GONE);
        }

        // A speak prompt shows a sample sentence in that language. The poor-network prompt reuses
        // the sample line as a retry hint. Any other text hides it.
        if (getString(R.string.speech_speak_EN).equals(text)) {
            mSample.setVisibility(View.VISIBLE);
            mSample.setText(R.string.speech_sample_EN);
        } else if (getString(R.string.speech_speak_zh_CN).equals(text)) {
            mSample.setVisibility(View.VISIBLE);
            mSample.setText(R.string.speech_sample_zh_CN);
        } else if (getString(R.string.speech_poorNetWork).equals(text)) {
            mSample.setText(R.string.speech_clickToRetry);
            mSample.setVisibility(View.VISIBLE);
        } else {
            mSample.setVisibility(View.GONE);
        }

        mGuide.setText(text);
        ValueAnimator a1 = AnimatorUtils.fade(mGuide, 400, new AccelerateInterpolator(), 0f, 1f);
        ValueAnimator a2;
        AnimatorSet merge = new AnimatorSet();
        merge.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mActiveText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mGuide.setVisibility(View.VISIBLE);
                mFadGuide.setVisibility(View.GONE);
                mFadGuide.setText(text);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mGuide.setVisibility(View.VISIBLE);
                mFadGuide.setVisibility(View.GONE);
                mFadGuide.setText(text);
            }
        });

        if (mActiveText.getVisibility() == View.VISIBLE) {
            a2 = AnimatorUtils.fade(mFadGuide, 400, new DecelerateInterpolator(), 1f, 0f);
            mFadGuide.setVisibility(View.VISIBLE);
            merge.playTogether(a1, a2);
        } else {
            merge.play(a1);
        }
        // setDuration on the set overrides each child animator's 400 ms with 400 ms.
        merge.setDuration(400).start();
    }

    /**
     * Returns the overlay to its ready state: recognition cancelled, network checked, the begin
     * prompt shown, the countdown reset to 30s but hidden, wave and mic visible, hint, partial
     * result and cancel tip hidden. Called from startSpeech, from stopSpeech when cancelling, and
     * for MSG_END_SPEECH.
     */
    private void initSpeechView() {
        if (mRecognizer != null && mRecognizer.isListening()) {
            mRecognizer.cancel();
        }
        checkNetStatus();

        changeGuideInfo(getString(R.string.speech_begin));
        leftTime = 30;
        mTimeCount.setText("30s");
        mTimeCount.setTextColor(getResources().getColor(R.color.translate_guide_text));
        mMic.setBackgroundResource(R.drawable.bg_translate_mic_normal);
        if (isVoicing) {
            mClose.setVisibility(View.VISIBLE);
        }
        mTimeCount.setVisibility(View.GONE);
        mWave.setVisibility(View.VISIBLE);
        mMic.setVisibility(View.VISIBLE);
        mHint.setVisibility(View.GONE);
        mResult.setVisibility(View.GONE);
        mTip.setVisibility(View.GONE);
    }

    /**
     * Shows the no-network layout and records an error, or hides the layout when the network is
     * available.
     */
    private void checkNetStatus() {
        if (!DictAppUtils.isNetworkAvailable(getActivity())) {
            mErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK);
            BuriedPointManager.trackError(getActivity(), BuriedPointErrorType.ERROR_NO_NETWORK, "", "");
        } else {
            mErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT);
        }
    }

    /**
     * With isCancelling set, the recording is cancelled and its result dropped. Otherwise
     * stopListening lets the recognizer finish and still call onResult. Both paths stop the
     * countdown and wave and hide the recording views.
     */
    private void stopSpeech() {
        if (mRecognizer != null && mRecognizer.isListening()) {
            if (isCancelling) {
                mRecognizer.cancel();
            } else {
                mRecognizer.stopListening();
            }
        }
        mHandler.removeMessages(MSG_TIME_LEFT);
        mWave.setMinAmplitude(0);
        mWave.stopWave();
        mHint.setText(null);
        mTimeCount.setVisibility(View.GONE);
        mSample.setVisibility(View.GONE);
        mResult.setVisibility(View.GONE);
        mTip.setVisibility(View.GONE);
        mWave.setVisibility(View.GONE);
        mHint.setVisibility(View.GONE);
        mMic.setVisibility(View.GONE);
        mMic.setBackgroundResource(R.drawable.bg_translate_mic_normal);
        // When cancelling, the overlay is reset at once so the user can hold the mic again.
        // Otherwise the views stay hidden until a result or a delayed MSG_END_SPEECH.
        if (isCancelling) {
            initSpeechView();
        }
    }

    /**
     * Pulls the text from the JSON result and its "sn" segment number, keeps segments that are
     * non-blank and not just the ideographic full stop, and returns all kept segments joined in
     * order. Null input or an empty result string gives "".
     */
    private String convertResult(RecognizerResult results) {
        if (results != null && !ResourceUtils.isEmpty(results.getResultString())) {
            String text = JsonUtils.extractText(results.getResultString());
            String sn = null;
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                // If parsing fails, sn stays null and the segment is stored under the null key,
                // replacing any earlier null-keyed one.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!ResourceUtils.isEmpty(text) && !"。".equals(text.trim())) {
                // When the source label equals the simplified Chinese name and a segment is
                // already stored, the new one gets a leading space. For example, sn 1 "A" and sn 2
                // "B" join as "A B" in that case and as "AB" otherwise.
                if (getString(R.string.china_simple).equals(mFromLang.getText()) && mRecognizerResults.size() != 0) {
                    text = " ".concat(text);
                }
                mRecognizerResults.put(sn, text);
            }
            StringBuilder allText = new StringBuilder();
            for (String key : mRecognizerResults.keySet()) {
                allText.append(mRecognizerResults.get(key));
            }
            return allText.toString();
        }

        return "";
    }

    public void setParam() {
        if (mRecognizer == null) {
            return;
        }
        // Clears previously set parameters before the fixed set below is applied.
        mRecognizer.setParameter("params", null);
        // 设置听写引擎
        mRecognizer.setParameter("engine_type", "cloud");
        // JSON results are what convertResult and JsonUtils parse.
        mRecognizer.setParameter("result_type", "json");
        // 设置语音前端点
        mRecognizer.setParameter("vad_bos", "10000");
        //设置语音后断点
        mRecognizer.setParameter("vad_eos", "5000");
        //设置是否有标点符号
        mRecognizer.setParameter("asr_ptt", "0");
        // 设置音频保存路径
        mRecognizer.setParameter("audio_format", "wav");
        // The recording is written as a file under the app cache directory, in an msc subfolder.
        mRecognizer.setParameter("asr_audio_path", AppContext.sContext.getCacheDir() + "/msc/iat.wav");
    }

    /**
     * Attached only to a1, the speech-button animator. Opening shows the close button and hides
     * the tab bar at its start. Closing hides the close button at start and, at end, brings the
     * tab bar back and removes the overlay. Android follows a cancel with onAnimationEnd, which
     * clears isAnimating.
     */
    class MyAnimatorLister extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
            if (isVoicing) {
                mClose.setVisibility(View.VISIBLE);
                if (mTabLayout != null) {
                    mTabLayout.setVisibility(View.GONE);
                }
            } else {
                mClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
            if (!isVoicing) {
                if (mTabLayout != null) {
                    mTabLayout.setVisibility(View.VISIBLE);
                }
                mSpeechBg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (!isVoicing) {
                if (mTabLayout != null) {
                    mTabLayout.setVisibility(View.VISIBLE);
                }
                mSpeechBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives recognizer callbacks on behalf of the fragment and changes its views and flags
     * directly. Every finishing path goes through stopSpeech.
     */
    class MyRecognizerListener implements RecognizerListener {
        private static final String TAG = "MyRecognizerListener";

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // The volume is scaled by 4 and capped at 100 for the wave. For example, 10 gives 40
            // and 30 gives 120, capped to 100.
            float amplitude = i * 4f;
            if (Float.compare(amplitude, 100f) > 0) {
                amplitude = 100f;
            }
            mWave.setValue(amplitude);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            // Stops without cancelling, so the final result still arrives in onResult.
            isCancelling = false;
            stopSpeech();
        }

        /**
         * b marks the last result. A blank last result shows the no-speech prompt and resets the
         * overlay 1.6 s later. A non-blank last result closes the overlay, puts the text in the
         * editor and translates it. Partial results show in mResult only while the spinner is
         * hidden.
         */
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            String text = convertResult(recognizerResult);
            if (ResourceUtils.isEmpty(text) || "。".equals(text.trim())) {
                if (b) {
                    mLoading.setVisibility(View.GONE);
                    changeGuideInfo(getString(R.string.speech_noSpeech));
                    mHandler.sendEmptyMessageDelayed(MSG_END_SPEECH, 1600);
                }
            } else {
                if (b) {
                    isCancelling = false;
                    stopSpeech();
                    switchAnimation();
                    mSourceText.setText(text);
                    mSourceText.clearFocus();
                    showTransResult();
                    try {
                        Spannable spannable = mSourceText.getText();
                        if (!TextUtils.isEmpty(spannable)) {
                            Selection.setSelection(spannable, spannable.length());
                        }
                    } catch (Exception e) {
                        LogUtils.logException(TAG, "onResult: ", e);
                        LogUtils.reportError(getActivity(), "SpeechResultException");
                    }
                } else if (mLoading.getVisibility() != View.VISIBLE) {
                    mActiveText.setVisibility(View.GONE);
                    mResult.setVisibility(View.VISIBLE);
                    mResult.setText(text);
                }
            }
        }

        /**
         * isCancelling starts true, so by default stopSpeech cancels and resets the overlay.
         * Branches that clear it first keep their own prompt on screen, because initSpeechView
         * would otherwise replace it with the begin prompt.
         */
        @Override
        public void onError(SpeechError speechError) {
            isCancelling = true;
            if (speechError == null) {
                stopSpeech();
                return;
            }
            String desc = speechError.getPlainDescription(true);
            switch (speechError.getErrorCode()) {
                // Stops without resetting, then shows the poor-network prompt with its retry hint.
                // The mic is shown again after stopSpeech hid it, and the error is tracked as a
                // timeout.
                case 10114:
                case 20002:
                    isCancelling = false;
                    stopSpeech();
                    changeGuideInfo(getString(R.string.speech_poorNetWork));
                    mMic.setVisibility(View.VISIBLE);
                    BuriedPointManager.trackError(getActivity(), BuriedPointErrorType.ERROR_TIME_OUT, desc, "");
                    break;
                case 10117:
                    isCancelling = false;
                    stopSpeech();
                    break;
                // Any pending reset is removed first. If the spinner is up, it shows no-speech and
                // resets after 1.6 s. Otherwise it shows the recognizing prompt and, 600 ms later,
                // MSG_NO_SPEECH stops with isCancelling true, which also resets the overlay.
                case 10118:
                    if (mHandler.hasMessages(MSG_END_SPEECH)) {
                        mHandler.removeMessages(MSG_END_SPEECH);
                    }
                    if (mLoading.getVisibility() == View.VISIBLE) {
                        changeGuideInfo(getString(R.string.speech_noSpeech));
                        isCancelling = false;
                        stopSpeech();
                        mHandler.sendEmptyMessageDelayed(MSG_END_SPEECH, 1600);
                    } else {
                        changeGuideInfo(getString(R.string.speech_recognizing));
                        isCancelling = true;
                        mHandler.sendEmptyMessageDelayed(MSG_NO_SPEECH, 600);
                    }
                    break;
                case 20001:
                    mErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK);
                    BuriedPointManager.trackError(getActivity(), BuriedPointErrorType.ERROR_NO_NETWORK, desc, "");
                    stopSpeech();
                    break;
                case 20006:
                    ToastUtils.show(getActivity(), getString(R.string.speech_mic_error));
                    stopSpeech();
                    break;
                default:
                    mErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.SPEECH_SERVER_ERROR);
                    BuriedPointManager.trackError(getActivity(), BuriedPointErrorType.SPEECH_SERVER_ERROR, desc, "");
                    stopSpeech();
                    break;
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            switch (i) {
                // event 22003: show the recognizing state and end the recording
                case 22003:
                    // While a cancel is in progress the recognizing prompt is skipped; stopSpeech
                    // runs in either case.
                    if (!isCancelling) {
                        changeGuideInfo(getString(R.string.speech_recognizing));
                    }
                    stopSpeech();
                    break;
            }
        }
    }

    /**
     * Press-and-hold recording on the mic: down starts listening, moves outside the square flag a
     * cancel, and up or cancel stops. dX/dY are the last move coordinates relative to the mic
     * view.
     */
    class OnMicTouchListener implements View.OnTouchListener {
        private float dX, dY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Resets the countdown to 30s with the first tick due in 1000 ms, starts the wave,
                // shows the prompt for the source language, clears the previous segments and
                // starts listening. A nonzero return from startListening is treated as a failure:
                // it cancels and resets.
                case MotionEvent.ACTION_DOWN:
                    isCancelling = false;
                    mMic.setBackgroundResource(R.drawable.bg_translate_mic_pressed);
                    mWave.setMinAmplitude(0.1f);
                    mWave.setVisibility(View.VISIBLE);
                    mWave.startWave();
                    leftTime = 30;
                    mTimeCount.setText("30s");
                    mTimeCount.setTextColor(getResources().getColor(R.color.translate_guide_text));
                    startTime = System.currentTimeMillis();
                    mHandler.sendEmptyMessageDelayed(MSG_TIME_LEFT, 1000);
                    mTimeCount.setVisibility(View.VISIBLE);
                    String lang = mFrom.getShortName();
                    if ("en".equals(lang)) {
                        changeGuideInfo(getString(R.string.speech_speak_EN));
                    } else if ("cn".equals(lang)) {
                        changeGuideInfo(getString(R.string.speech_speak_zh_CN));
                    }
                    AnimatorUtils.fade(mSample, 400, new AccelerateInterpolator(), 0f, 1f).start();
                    mHint.setText(R.string.speech_hint);
                    mActiveText.setVisibility(View.VISIBLE);
                    mHint.setVisibility(View.VISIBLE);
                    mResult.setVisibility(View.GONE);
                    mResult.setText(null);
                    mRecognizerResults.clear();
                    BuriedPointManager.track(getActivity(), BuriedPointType.RECORD_START, null);
                    if (mRecognizer.startListening(mRecognizerListener) != 0) {
                        isCancelling = true;
                        stopSpeech();
                    }
                    break;
                // A second finger's down event gets false.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() >= 1) {
                        return false;
                    }
                    break;
                // If still listening, a release outside the square is tracked as a cancel. The
                // recognizer is stopped in both cases, and isCancelling as last set by the moves
                // is what later callbacks such as onEvent read.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isVoicing && mRecognizer.isListening()) {
                        // micOffset is 110dp; at density 2 that is 220px, so a release at x=250 or
                        // y=-5 counts as outside.
                        if (dX < 0 || dX > micOffset || dY < 0 || dY > micOffset) {
                            BuriedPointManager.track(getActivity(), BuriedPointType.RECORD_CANCEL, null);
                        }
                        mRecognizer.stopListening();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isVoicing && mRecognizer.isListening()) {
                        dX = event.getX();
                        dY = event.getY();
                        if (!mRecognizer.isListening()) {
                            mTip.setVisibility(View.GONE);
                            mHint.setVisibility(View.GONE);
                            break;
                        }

                        // Outside the square, the cancel tip replaces the hint and isCancelling is
                        // set; moving back inside undoes both.
                        if (dX < 0 || dX > micOffset || dY < 0 || dY > micOffset) {
                            mTip.setVisibility(View.VISIBLE);
                            mHint.setVisibility(View.GONE);
                            isCancelling = true;
                        } else {
                            mTip.setVisibility(View.GONE);
                            mHint.setVisibility(View.VISIBLE);
                            isCancelling = false;
                        }
                    }
                    break;
            }

            return false;
        }
    }


    /**
     * Runs the timed steps on the main thread. The weak reference means a message arriving after
     * the fragment is collected does nothing.
     */
    static class TransHandler extends Handler {
        WeakReference<TabFragment2Translate> ref;

        TransHandler(TabFragment2Translate fragment2Translate) {
            ref = new WeakReference<>(fragment2Translate);
        }

        @Override
        public void handleMessage(Message msg) {
            TabFragment2Translate f = ref.get();
            if (f == null) {
                return;
            }
            switch (msg.what) {
                // Reached only from the onError path that leaves isCancelling true, so stopSpeech
                // cancels and resets. The final reset is queued 1.6 s later.
                case MSG_NO_SPEECH:
                    f.changeGuideInfo(f.getString(R.string.speech_noSpeech));
                    f.stopSpeech();
                    sendEmptyMessageDelayed(MSG_END_SPEECH, 1600);

                    break;
                case MSG_TIME_LEFT:
                    // After the count reaches 0, the next tick stops listening with isCancelling
                    // false, so the speech so far is still recognized.
                    if (f.leftTime <= 0) {
                        f.isCancelling = false;
                        f.mRecognizer.stopListening();
                        break;
                    }
                    // Corrects drift by subtracting the lateness of this tick from the next delay,
                    // capped at 500 ms. For example, a tick 1030 ms after the last gives a 970 ms
                    // delay, one 1700 ms late gives 500 ms, and an early one at 980 gives 1020 ms.
                    long offset = System.currentTimeMillis() - f.startTime - 1000;
                    if (offset > 500) {
                        offset = 500;
                    }
                    f.leftTime--;
                    // From 9s down the count uses the time-limited color.
                    if (f.leftTime >= 10) {
                        f.mTimeCount.setTextColor(f.getResources().getColor(R.color.translate_guide_text));
                    } else {
                        f.mTimeCount.setTextColor(f.getResources().getColor(R.color.translate_time_limited));
                    }
                    f.mTimeCount.setText(f.leftTime + "s");
                    f.startTime = System.currentTimeMillis();
                    // After the tick that shows 0s, a 100 ms follow-up runs the stop branch above
                    // instead of waiting another second.
                    if (f.leftTime > 0) {
                        sendEmptyMessageDelayed(MSG_TIME_LEFT, 1000 - offset);
                    } else {
                        sendEmptyMessageDelayed(MSG_TIME_LEFT, 100);
                    }
                    break;
                // Returns the overlay to the ready state after a no-speech prompt has been shown
                // for 1.6 s.
                case MSG_END_SPEECH:
                    f.initSpeechView();
                    break;
            }
        }
    }
}
