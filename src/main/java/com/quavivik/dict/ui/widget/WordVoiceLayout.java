/*
 * Builds a row or column of pronunciation blocks for one word, each with a type label, phonetic
 * text and a horn that plays its audio. setup resolves the lexicon, resets the width counters and
 * calls addPronounce for each entry. addPronounce inflates a block, fits its text into maxWidth,
 * wires the click to AudioPlayManager, then decides whether the block still fits on the current
 * line. The type read from attributes selects labels, spacing, gravity, which analytics event a
 * click sends and how many blocks are kept; click reports carry biParams, which callers fill
 * through putParam and putParams.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.material.ProgressView;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.RomUtils;
import com.quavivik.dict.utils.ViewExtKt;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class WordVoiceLayout extends LinearLayout {

    private static final int TYPE_WORD_AUDIO = 0;//单词发音样式
    private static final int TYPE_LOCKSCREEN = 1;//英语贴发音样式
    private static final int TYPE_REVIEW = 2;//复习状态下的发音样式
    private static final int TYPE_READING = 3;//背景状态下的发音样式
    /**
     * Detail style keeps only the blocks that fit on the first line.
     */
    private static final int TYPE_DETAIL = 4;
    /**
     * More-read style shows only its first block and no type label.
     */
    private static final int TYPE_MORE_READ = 5;
    private static final String TAG = "WordVoiceLayout";
    /**
     * One of the TYPE_ constants, read from voice_layout_type; construction fails when it is
     * absent.
     */
    private int type;
    private int textSize;
    private int textColor;
    private int progressStrokeSize;
    private int progressColor;
    /**
     * Drawables for the horn's idle, loading and playing states, handed to every AudioPlayView.
     */
    private int defaultResId;
    private int loadingResId;
    private int playingResId;
    /**
     * Width budget for one line; when left at 0, setup sets it to the screen width minus 24 dp.
     */
    private int maxWidth;
    /**
     * Widest block seen once wrapping has begun, used as the minimum width so stacked blocks line
     * up.
     */
    private int maxChildWidth;
    /**
     * Running width of the current line: each block's measured width plus the left padding of
     * every block after the first.
     */
    private int lineWidth;
    private LexiconEntry lexicon;
    private AudioPlayManager audioManager;
    public OnLanguageClickListener languageClickListener;
    private boolean showAudioIcon = true;
    /**
     * Shared across clicks: values put here, by callers or by reportPronounceClick, stay in place
     * for all later reports.
     */
    private HashMap<String, String> biParams = new HashMap<String, String>();
    /**
     * False keeps the horn's space but makes it invisible, whereas showAudioIcon false removes the
     * horn entirely.
     */
    private boolean audioIconEnabled = true;
    private Context context;

    public WordVoiceLayout(Context context) {
        this(context, null);
    }

    public WordVoiceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordVoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before readAttributes, which reads styled attributes through this field.
        this.context = context;

        readAttributes(attrs);
    }

    /**
     * Appends one block and may call itself once more for a romaji block. Text room is taken from
     * maxWidth, and line placement uses lineWidth and maxChildWidth, so calls must follow list
     * order and start from the reset done in setup.
     */
    private void addPronounce(final WordPronounce.LocalPronounce pronounce) {
        final LinearLayout pronounceView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_word_voice_block, this, false);

        if (type != TYPE_MORE_READ) {
            final TextView v_type = pronounceView.findViewById(R.id.word_voice_type);
            v_type.setText(pronounce.getType());
            v_type.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            v_type.setTextColor(textColor);
        } else {
            TextView v_type = pronounceView.findViewById(R.id.word_voice_type);
            v_type.setVisibility(View.GONE);
        }

        // The source language code picks the Japanese and Korean paths; lexicon must already be
        // set, which setup does.
        final boolean isJp = "jp".equals(lexicon.getFromLanguage().getCode());
        final boolean isKr = "kr".equals(lexicon.getFromLanguage().getCode());


        if (isJp) {
            if (!TextUtils.isEmpty(pronounce.getJpTone())) {
                TextView v_jpPronounce = pronounceView.findViewById(R.id.word_voice_jp_pronounce);
                v_jpPronounce.setText(pronounce.getJpTone().trim());
                v_jpPronounce.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                v_jpPronounce.setTextColor(textColor);
                v_jpPronounce.setVisibility(View.VISIBLE);
            }
            if (type == TYPE_REVIEW || type == TYPE_MORE_READ) {
                // Clearing extra here blocks both the prefix and the romaji block for these
                // styles.
                pronounce.setExtra("");
            }
        }

        if ((isJp || isKr) && type == TYPE_DETAIL) {
            final TextView v_type = pronounceView.findViewById(R.id.word_voice_type);
            if (!TextUtils.isEmpty(pronounce.getValue())) {
                // Detail style replaces the type label with a kana or sound-change heading, or
                // blanks it when there is no phonetic text.
                v_type.setText(isJp ? R.string.word_detail_jp_kana : R.string.word_detail_kr_sound_change);
            } else {
                v_type.setText("");
            }
        }

        LinearLayout dataLayout = pronounceView.findViewById(R.id.word_voice_layout);
        final TextView v_text = pronounceView.findViewById(R.id.word_voice_text);
        final TextView v_leftBracket = pronounceView.findViewById(R.id.word_voice_leftBracket);
        final TextView v_rightBracket = pronounceView.findViewById(R.id.word_voice_rightBracket);
        v_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        v_leftBracket.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        v_rightBracket.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        v_text.setTextColor(textColor);
        v_leftBracket.setTextColor(textColor);
        v_rightBracket.setTextColor(textColor);
        final String extra = pronounce.getExtra();
        final String pronounceText = pronounce.getValue();
        boolean addRomaji = false;
        if (null != pronounceText && !"".equals(pronounceText.trim())) {
            dataLayout.setVisibility(View.VISIBLE);
            if (!isJp && !isKr) {
                Typeface t = FontUtils.getTypeface();
                v_leftBracket.setTypeface(t);
                v_rightBracket.setTypeface(t);
                v_text.setTypeface(t);
                // Only text outside the Japanese and Korean paths gets the app typeface and a 1.5
                // sp upward shift.
                v_leftBracket.setTranslationY(spToPx(-1.5f));
                v_rightBracket.setTranslationY(spToPx(-1.5f));
                v_text.setTranslationY(spToPx(-1.5f));
            }


            String displayText = pronounceText;
            // The extra becomes a prefix, except in detail style and for the two marker values
            // that tag derived blocks.
            if (!TextUtils.isEmpty(extra) && (type != TYPE_DETAIL) && !"krXingtai".equals(extra) && !"romaji".equals(extra)) {
                //显示格式：美[dog]
                displayText = extra + context.getString(R.string.word_info_pronounce_brackets) + pronounceText;
            }

            //测量数据长度
            pronounceView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Measured before v_text gets its text, so this is the room left for the text beside
            // the rest of the block. Example: maxWidth 900 and a 250 px block leave 650 px.
            int textWidth = maxWidth - pronounceView.getMeasuredWidth();
            v_text.setMaxWidth(textWidth);

            // Compares the unwrapped text width with that room; a width exactly equal counts as
            // too long.
            boolean shortText = v_text.getPaint().measureText(displayText) < textWidth;
            if (shortText) {
                //文字长度小于数据区域最大宽度
                v_text.setText(displayText);
            } else {
                /*
                 * 文字长度大于数据区域最大宽度，分两种情况：
                 * 1.日语：太长的话改变显示方式为：假名、日语（罗马音），如：ひとめぼれ、hitomeboleyu（罗马音）
                 * 2.其他语言：文字后部直接加省略号
                 */
                // The block keeps only the kana. A second block is built from extra with the
                // romaji label, and its "romaji" marker stops further recursion and hides its
                // horn.
                if (isJp && (type != TYPE_DETAIL) && !TextUtils.isEmpty(extra) && !"romaji".equals(extra)) {
                    v_text.setText(pronounceText);
                    addRomaji = true;
                } else {
                    v_text.setText(displayText);
                    // Explicit ellipsizing happens only on some ROMs; elsewhere the max width set
                    // above is the only bound on the text.
                    setEllipsizedText(v_text, textWidth);
                }

            }
        } else {
            //没有发音数据
            dataLayout.setVisibility(View.GONE);
        }

        final FrameLayout hornLayout = pronounceView.findViewById(R.id.word_voice_horn_layout);
        // Derived romaji and krXingtai blocks never get a horn.
        if (showAudioIcon && !"krXingtai".equals(extra) && !"romaji".equals(extra)) {
            String audioUrl = pronounce.getAudioUrl();
            final WordPronounce.AudioInfo audioInfo = pronounce.getAudioInfo();
            // Without a URL or local audio, word-audio style leaves the block inert; other styles
            // still show the horn, and a click explains the failure.
            if (TextUtils.isEmpty(audioUrl) && audioInfo == null && type == TYPE_WORD_AUDIO) {
                //没有发音音频时，单词发音样式不能点击
                pronounceView.setClickable(false);
            } else {
                hornLayout.setVisibility(View.VISIBLE);
                AudioPlayView v_audioPlayBar = pronounceView.findViewById(R.id.word_voice_audio_play);
                v_audioPlayBar.setDefaultResId(defaultResId);
                v_audioPlayBar.setLoadingResId(loadingResId);
                v_audioPlayBar.setPlayingResId(playingResId);

                final ProgressView v_pbar = pronounceView.findViewById(R.id.word_voice_pbar);
                v_pbar.setProgressStrokeSize(progressStrokeSize);
                if(!audioIconEnabled){
                    hornLayout.setVisibility(View.INVISIBLE);
                }else{
                    hornLayout.setVisibility(View.VISIBLE);
                }
                // Zero is the attribute default and keeps the progress view's own colors.
                if (progressColor != 0) {
                    v_pbar.setProgressStrokeColors(progressColor);
                }

                // One listener per block drives its icon and progress ring and tells whether this
                // block is the one playing.
                final DefaultAudioListener audioListener = new DefaultAudioListener(v_audioPlayBar, v_pbar);
                pronounceView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(audioUrl) && audioInfo == null) {
                            int resId = !NetworkUtils.isNetworkAvailable(context) ? R.string.translate_voice_noNetwork : R.string.translate_voice_failed;
                            ToastUtils.showToast(context, resId);
                            return;
                        }
                        // A second tap on the block that is playing stops it instead of restarting
                        // it.
                        if (audioManager.isBusy() && audioListener.isPlaying()) {
                            audioManager.onPlaybackComplete();
                            return;
                        }

                        reportPronounceClick(pronounce.getType());
                        if (null != languageClickListener) {
                            languageClickListener.onLanguageClick(pronounce.getType());
                        }

                        // Empty when there is no local info; otherwise the directory and file name
                        // joined.
                        String filePath = (audioInfo == null ? "" : audioInfo.getFilePath() + File.separator + audioInfo.getFileName());

                        // Audio type -1 means no usable local copy, so the URL path is taken. Type
                        // 1 is a standalone file; any other type plays size bytes from offset
                        // start inside a shared file.
                        if (audioInfo != null && audioInfo.getAudioType() != -1) {
                            long start = audioInfo.getStart();
                            long size = audioInfo.getSize();
                            if (audioInfo.getAudioType() == 1) {
                                //本地有独立音频文件可以直接播放
                                audioManager.playLocalFile(filePath, audioListener);
                            } else {
                                //音频文件放在聚文件中，按起始位置和大小播放
                                audioManager.playLocalFileRange(filePath, start, size, audioListener);
                            }

                        } else {
                            //本地没有，则播放远程资源
                            audioManager.playUrlWithCache(audioUrl, filePath, audioListener);
                        }
                    }
                });
            }

        } else {
            hornLayout.setVisibility(View.GONE);
        }

        // Measured again now that text and horn are final, for line placement.
        pronounceView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int childWidth = pronounceView.getMeasuredWidth();
        // At density 2, 15 dp is 30 px and 20 dp is 40 px.
        int paddingLeft = type == TYPE_WORD_AUDIO || type == TYPE_READING ? dpToPx(15) : dpToPx(20);
        int paddingTop = dpToPx(6);
        // A block joins the current line when it fits with its left padding; a Korean block starts
        // a new line unless it is the first. Example at density 2, maxWidth 1000, review style:
        // blocks of 300 and 400 px give lineWidth 300, then 740; a third of 300 needs 1080 and
        // wraps.
        if (childWidth + lineWidth + paddingLeft <= maxWidth
                && (!isKr || getChildCount() <= 0)) {
            //可以放进同一行
            setOrientation(HORIZONTAL);
            //英语贴的逻辑只有一个音标显示，所有音频都是水平居中
            if (type == TYPE_WORD_AUDIO) {
                setGravity(Gravity.CENTER_VERTICAL);
            } else {
                setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Blocks on one line share a top edge, so they get no top padding.
            paddingTop = 0;
        } else {
            //换行
            /*
             * 详情样式下只保留第一行
             */
            if (type == TYPE_DETAIL && getChildCount() > 0) {
                // Detail style drops every block past the first line, its romaji block included,
                // and lineWidth is left unchanged.
                return;
            }
            if (type == TYPE_READING) {
                setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                setGravity(Gravity.CENTER_VERTICAL);
            }
            // Orientation belongs to the whole layout, so one wrap turns every block, earlier ones
            // too, into a single column.
            setOrientation(VERTICAL);
            paddingLeft = 0;
            //跟最长字段对齐
            if (childWidth > maxChildWidth) {
                maxChildWidth = childWidth;
            }
            setMinimumWidth(maxChildWidth);
            //除第一行外，下面的行有缩进（复习和背景锁屏不同，复习状态没有）
            if (type == TYPE_REVIEW) {
                paddingTop = paddingLeft = 0;
            } else if (type == TYPE_READING) {
                // A raw 10 px, not converted from dp.
                paddingTop = 10;
            }
        }

        // After a wrap, lineWidth plus the style padding already exceeds maxWidth, so once one
        // block wraps, every later block wraps as well.
        lineWidth += childWidth + (getChildCount() > 0 ? paddingLeft : 0);

        // The first block gets no padding, so the indent shows only before later blocks.
        if (getChildCount() > 0) {
            pronounceView.setPadding(paddingLeft, paddingTop, 0, 0);
        }
        addView(pronounceView);
        if (addRomaji) {
            // Added after this block, so the romaji line follows the kana.
            addPronounce(new WordPronounce.LocalPronounce(context.getString(R.string.word_info_pronounce_romaji), extra, "", "romaji", ""));
        }
    }

    /**
     * Replaces the text with a width-fitted ellipsized version from ViewExtKt only on the ROMs
     * RomUtils flags; on other devices the full text stays.
     */
    private void setEllipsizedText(TextView textView, float maxWidth) {
        if (RomUtils.isHuawei() || RomUtils.isOppo() || RomUtils.isVivo()) {
            textView.setText(ViewExtKt.ellipsize(textView, maxWidth));
        }

    }

    private void reportPronounceClick(String pronounceType) {
        BuriedPointType buriedPointType = null;
        switch (type) {
            case TYPE_WORD_AUDIO:
                // Word-audio and lockscreen styles add a key to biParams that also stays for later
                // reports.
                biParams.put("language", lexicon.getTargetLanguage().getName() + getResources().getString(R.string.langues));
                buriedPointType = BuriedPointType.WORD_AUDIO;
                break;
            case TYPE_LOCKSCREEN:
                biParams.put("result", context.getString(R.string.position_word));
                buriedPointType = BuriedPointType.LOCKSCREEN_AUDIO;
                break;
            case TYPE_REVIEW:
                buriedPointType = BuriedPointType.WORDLIST_REVIEW_SLIDE_AUDIO;
                break;
            case TYPE_MORE_READ:
                buriedPointType = BuriedPointType.MORE_READ_MAINWORDS_SOUND;
                break;
            case TYPE_READING:
                // Reading style reports only for the US and UK labels, compared with the localized
                // strings; detail style and other labels send nothing.
                if (context.getString(R.string.word_info_pronounce_us).equals(pronounceType)) {
                    buriedPointType = BuriedPointType.WORD_WORDREADING_AMERICA;
                } else if (context.getString(R.string.word_info_pronounce_uk).equals(pronounceType)) {
                    buriedPointType = BuriedPointType.WORD_WORDREADING_BRITISH;
                }
                break;
            default:
                break;
        }
        if (buriedPointType != null) {
            BuriedPointReporter.reportEvent(context, buriedPointType, biParams);
        }
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 2.75 is 41.25, plus 0.5 gives 41.
     */
    protected int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Runs from the constructor before any subclass fields are set, so overrides must call super
     * and must not rely on their own state. A missing type throws; the other attributes fall back
     * to 14 sp, white text, a 2 dp stroke and the built-in white icons.
     */
    @CallSuper
    protected void readAttributes(@Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WordVoiceLayout);
        type = a.getInt(R.styleable.WordVoiceLayout_voice_layout_type, -1);
        textSize = a.getDimensionPixelSize(R.styleable.WordVoiceLayout_font_size, spToPx(14));
        textColor = a.getColor(R.styleable.WordVoiceLayout_text_color, Color.WHITE);
        progressStrokeSize = a.getDimensionPixelSize(R.styleable.WordVoiceLayout_progress_stroke_size, dpToPx(2));
        progressColor = a.getColor(R.styleable.WordVoiceLayout_progress_color, 0);
        defaultResId = a.getResourceId(R.styleable.WordVoiceLayout_default_resource, R.drawable.voice_white2);
        loadingResId = a.getResourceId(R.styleable.WordVoiceLayout_loading_resource, R.drawable.audio_play_white);
        playingResId = a.getResourceId(R.styleable.WordVoiceLayout_playing_resource, R.drawable.audio_play_white);
        a.recycle();
        if (type == -1) {
            throw new IllegalArgumentException("voice layout type is not set");
        }
    }

    public void putParam(String key, String value) {
        this.biParams.put(key, value);
    }

    public void putParams(HashMap<String, String> params) {
        this.biParams.putAll(params);
    }

    /**
     * Uses scaledDensity, so the user's font scale changes text sizes.
     */
    protected int spToPx(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Read only by later setup calls; 0 lets setup use the screen width.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setOnUserClickLanguageListener(OnLanguageClickListener listener) {
        languageClickListener = listener;
    }

    /**
     * Both flags affect only blocks built by a later setup call.
     */
    public void setShowAudioIcon(boolean showAudioIcon) {
        this.showAudioIcon = showAudioIcon;
    }

    public void setShowAudioIconEnable(boolean showAudioIcon) {
        this.audioIconEnabled = showAudioIcon;
    }

    /**
     * Builds all blocks from scratch. An unknown lex type returns before clearing, so earlier
     * blocks stay on screen.
     */
    public void setup(@NonNull WordPronounce wordPronounce) {
        lexicon = LexiconLoader.getLexiconById(wordPronounce.getLexType());
        if (lexicon == null) {
            return;
        }
        audioManager = AudioPlayManager.getInstance();
        if (maxWidth == 0) {
            maxWidth = DictAppUtils.getScreenWidth(context) - dpToPx(24);
        }
        removeAllViews();
        maxChildWidth = 0;
        lineWidth = 0;
        List<WordPronounce.LocalPronounce> pronounces = wordPronounce.getLocalPronounces();
        LogUtils2.logInfo(TAG, "setup: " + pronounces.toString());
        for (WordPronounce.LocalPronounce pronounce : pronounces) {
            addPronounce(pronounce);
            // More-read style keeps only the first block.
            if (type == TYPE_MORE_READ && getChildCount() >= 1) {
                break;
            }
        }
    }

    /**
     * Called with the block's type label on each click that goes on to play audio.
     */
    public interface OnLanguageClickListener {

        void onLanguageClick(String pronounceType);
    }

}
