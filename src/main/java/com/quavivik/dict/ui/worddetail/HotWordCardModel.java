/*
 * Builds a hot-word card from one HotWordData response and a lexicon entry, either as an on-screen
 * card through createView or as a capture/share image through the ShareCapture methods. Both paths
 * inflate a layout and pass it to customInitialize, which fills in the title, banner, label,
 * calendar, definition and example sentences. The isShareLayout and isCapturing flags must be set
 * before a layout is created, because the choice of layout, dip2px, sp2px, getMaxWidth and image
 * loading all read them. For sharing, measureLayout keeps the view at a width-to-height ratio of
 * at least 9:16 and blurs the banner into its background, and getImagePath picks where the
 * captured bitmap is written.
 */
package com.quavivik.dict.ui.worddetail;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.common.util.DateUtil;
import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.ImageUrlBuilder;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.Sentence;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.media.FrescoUtil;
import com.quavivik.dict.ui.share.ShareCapture;
import com.quavivik.dict.ui.widget.WordVoiceLayout;
import com.quavivik.dict.utils.BitmapUtils;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.QRCodeUtilKt;
import com.quavivik.dict.utils.FontUtils;
import com.vansuita.gaussianblur.GaussianBlur;
import com.quavivik.dict.utils.ViewAnimators;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.annotation.NonNull;

/**
 * 热词卡片的数据模型，负责创建卡片视图及截图/分享布局
 */
public class HotWordCardModel implements ShareCapture {

    /**
     * Fixed pixel width that getMaxWidth uses in share layout, whatever the screen size;
     * createCaptureLayout also uses it as the voice layout's maximum width.
     */
    public static final int MAX_WIDTH_XXHIGH = 930;
    private static final int BG_FILTER_COLOR = Color.parseColor("#B22D3035");
    /**
     * Smallest width-to-height ratio allowed for the share image (9/16); measureLayout widens any
     * view that is narrower than this.
     */
    private static final float BASE_ASPECT_RATIO = 0.5625f;
    /**
     * Used twice: as the QR code keyword in loadImage and as the file-name prefix, which
     * getImagePath passes to clearOldImages when it clears older captures.
     */
    private static final String QR_CODE_KEYWORD = "hotwordshare";
    /**
     * The first argument is a directory and the second a stamp; capture files get epoch
     * milliseconds and share files a yyyyMMddHHmmss timestamp.
     */
    private static final String FILE_FORMAT_CAPTURE = "%s/hotwordshare_%s.png";
    private static final String FILE_FORMAT_SHARE = "%s/hotwordshare_%s.png";
    private static final String TAG = "HotWordCardModel";
    protected final Context mContext;
    protected final HotWordRspModel.HotWordData mWordData;
    private final LexiconEntry mLexicon;
    /**
     * Switches to the share layout, raw-resource label images, and a fixed scale of 3 px per dp
     * and sp.
     */
    private boolean isShareLayout;
    /**
     * Capture mode turns off the banner fade. When share layout is off, it also gives the capture
     * its own bottom margin and background.
     */
    private boolean isCapturing;
    /**
     * Set only by createView. Until then getView returns null and showScrollbarHint returns false.
     */
    private View mRoot;
    /**
     * Banner URL with any CDN size suffix already added. loadImage writes it and loadShareBg reads
     * it, so a capture layout must be created before measureLayout runs.
     */
    private String mImageUrl;

    /**
     * Only stores its arguments; no view exists until createView or createCaptureLayout is called.
     */
    public HotWordCardModel(Context context, HotWordRspModel.HotWordData word, LexiconEntry lexiconEntry) {
        this.mContext = context;
        this.mWordData = word;
        this.mLexicon = lexiconEntry;
    }

    /**
     * For each sentence with both an original and a translation, adds two 16sp lines, plus a
     * right-aligned 12sp source line when a source exists; a sentence missing either text is
     * skipped entirely. The caller makes sure the sentence list is non-null and non-empty.
     */
    private void addSentenceView(LinearLayout view, Definition definition) {
        int colorInfo = ColorUtils.getColor(mContext, R.color.common_paragraph_information);
        for (Sentence sentence : definition.getSentences()) {
            if (TextUtils.isEmpty(sentence.getOrigin()) || TextUtils.isEmpty(sentence.getTranslate())) {
                continue;
            }
            TextView sentOriginText = new TextView(mContext);
            sentOriginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(16));
            sentOriginText.setTextColor(colorInfo);
            sentOriginText.setLineSpacing(dip2px(2), 1);
            sentOriginText.setText(sentence.getOrigin());

            TextView sentTranslateText = new TextView(mContext);
            sentTranslateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(16));
            sentTranslateText.setTextColor(colorInfo);
            sentTranslateText.setLineSpacing(dip2px(2), 1);
            sentTranslateText.setText(sentence.getTranslate());

            view.addView(sentOriginText);
            view.addView(sentTranslateText);

            if (!TextUtils.isEmpty(sentence.getSourceString())) {
                TextView sentSource = new TextView(mContext);
                sentSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(12));
                sentSource.setTextColor(colorInfo);
                sentSource.setText(mContext.getString(R.string.hot_word_sentence_source) + sentence.getSourceString());
                LinearLayout.LayoutParams paramsSource = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                paramsSource.gravity = Gravity.RIGHT;
                view.addView(sentSource, paramsSource);
            }
        }
    }

    /**
     * Shifts the left padding by 40% of the first character's width so the text starts further
     * left; for example, a 30 px first glyph with padding 0 gives padding -12. The text must
     * contain at least one character for measureText(text, 0, 1).
     */
    private void adjustTextMargin(TextView textView) {
        String text = textView.getText().toString();
        float width = textView.getPaint().measureText(text, 0, 1);
        textView.setPadding((int) (textView.getPaddingLeft() - width * 0.4), textView.getPaddingTop(),
                textView.getPaddingRight(), textView.getPaddingBottom());
    }

    /**
     * Returns without touching the inflated layout when the detail or template is missing.
     * Otherwise initTitle runs first, and it also loads the banner, label and calendar.
     */
    protected void customInitialize(View root) {
        if (mWordData.getDetail() == null || mWordData.getDetail().getTemplate() == null) {
            return;
        }
        initTitle(root);
        getInfo(root);

        // Applies only to a capture of the normal card. The cast assumes the scroll view sits
        // inside a LinearLayout.
        if (isCapturing && !isShareLayout) {
            View scrollView = root.findViewById(R.id.hot_word_detail_scroll);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = dip2px(30);
                scrollView.setLayoutParams(lp);
            }
            root.setBackgroundResource(R.drawable.bg_hotword_capture);
        }
    }

    /**
     * Decodes the full raw resource into a bitmap; used for the share-layout label and slogan
     * images.
     */
    private Bitmap decodeRawResource(@RawRes int resId) {
        return BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    /**
     * Share layout uses a fixed 3 px per dp with rounding, so the image has the same pixel size on
     * every device; for example, 30 becomes (int) 90.5 = 90.
     */
    protected int dip2px(float value) {
        return isShareLayout ? (int) (value * 3 + 0.5f) : DictAppUtils.dip2px(mContext, value);
    }

    /**
     * Type 1 and type 3 have their own images, and every other type, including 2, falls back to
     * the spot image; initLabel uses the same mapping.
     */
    protected int getDefaultBgResourceId() {
        switch (mWordData.getDetail().getType()) {
            case 1:
                return R.drawable.pic_hotword_exam;
            case 3:
                return R.drawable.pic_hotword_idiom;
            default:
                return R.drawable.pic_hotword_spot;
        }
    }

    /**
     * Fills the definition area from the first definition of the first part of speech, if there is
     * one. Type 1 shows the part-of-speech string, types 2 and 3 show fixed labels, and any other
     * type leaves the label as inflated.
     */
    private void getInfo(View root) {
        LinearLayout examRoot = (LinearLayout) root.findViewById(R.id.hot_word_exam_layout);
        TextView examFreq = (TextView) root.findViewById(R.id.hot_word_exam_freq);
        TextView typeText = (TextView) root.findViewById(R.id.hot_word_def_type);
        TextView defText = (TextView) root.findViewById(R.id.hot_word_def_definition);
        TextView explanText = (TextView) root.findViewById(R.id.hot_word_def_explan);
        LinearLayout detailRoot = (LinearLayout) root.findViewById(R.id.hot_word_detail_layout);

        HotWordRspModel.HotWordCardDetail detail = mWordData.getDetail();
        HotWordRspModel.HotWordTemplate template = detail.getTemplate();
        int hotWordType = detail.getType();

        List<PartOfSpeech> parts = template.getPartOfSpeeches();
        Definition firstDef = null;
        if (parts != null && !parts.isEmpty()) {
            PartOfSpeech firstPart = parts.get(0);
            if (firstPart.getDefinitions() != null && !firstPart.getDefinitions().isEmpty()) {
                firstDef = firstPart.getDefinitions().get(0);

                String posStr = firstPart.getTypeString();
                if (hotWordType == 1) {
                    if (!TextUtils.isEmpty(posStr)) {
                        typeText.setText(posStr);
                    }
                } else if (hotWordType == 2) {
                    typeText.setText(R.string.hot_word_definition);
                } else if (hotWordType == 3) {
                    typeText.setText(R.string.hot_word_idiom);
                }

                // The Latin typeface and defText are used only for type 1 with a part of speech
                // and a target language other than "jp" or "kr"; every other case puts the value
                // in explanText with the default typeface. mLexicon must be non-null here.
                String lexiconType = mLexicon.getTargetLanguage().getShortName();
                if (hotWordType == 1 && !TextUtils.isEmpty(posStr)
                        && !"jp".equals(lexiconType) && !"kr".equals(lexiconType)) {
                    typeText.setTypeface(FontUtils.getLatinTypeface());
                    defText.setText(firstDef.getValue());
                    defText.setVisibility(View.VISIBLE);
                    explanText.setVisibility(View.GONE);
                } else {
                    typeText.setTypeface(FontUtils.getTypeface());
                    explanText.setText(firstDef.getValue());
                    defText.setVisibility(View.GONE);
                    explanText.setVisibility(View.VISIBLE);
                }
            }
        }

        // Types other than 1 append the network text. Type 1 shows the exam-frequency row, with a
        // grey rounded tag 14dp high when an exam type is present, followed by the example
        // sentences. firstDef stays null when there are no definitions, and then no sentences are
        // added.
        if (hotWordType != 1) {
            String network = template.getNetwork();
            if (!TextUtils.isEmpty(network)) {
                TextView tv = new TextView(mContext);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(16));
                tv.setTextColor(ColorUtils.getColor(mContext, R.color.common_paragraph_information));
                tv.setText(network);
                detailRoot.addView(tv);
            }
        } else {
            if (!TextUtils.isEmpty(template.getExamRate())) {
                examRoot.setVisibility(View.VISIBLE);
                examFreq.setText(String.format(mContext.getString(R.string.hot_word_exam_freq_brackets), template.getExamRate()));
                adjustTextMargin(examFreq);
                if (!TextUtils.isEmpty(template.getExamType())) {
                    GradientDrawable backgroundDrawable = BitmapUtils.createRoundRectDrawable(Color.parseColor("#EEEEEE"), dip2px(2));
                    TextView tv = new TextView(mContext);
                    tv.setText(template.getExamType());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(10));
                    tv.setTextColor(ColorUtils.getColor(mContext, R.color.alter_black));
                    tv.setGravity(Gravity.CENTER);
                    ViewCompat.setBackground(tv, backgroundDrawable);
                    tv.setPadding(dip2px(3), 0, dip2px(3), 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            WRAP_CONTENT, dip2px(14));
                    examRoot.addView(tv, params);
                }
            }

            if (firstDef != null && firstDef.getSentences() != null
                    && !firstDef.getSentences().isEmpty()) {
                addSentenceView(detailRoot, firstDef);
            }
        }
    }

    /**
     * Share layout returns the fixed 930 px. Otherwise it returns the screen width minus 50dp; on
     * a 1080 px screen where 50dp comes to 150 px, that is 930.
     */
    protected int getMaxWidth() {
        return isShareLayout ? MAX_WIDTH_XXHIGH : DictAppUtils.getScreenWidth(mContext) - dip2px(50);
    }

    /**
     * Shows the day as two digits and the month with no leading zero, followed by 月; a publish
     * date on the 5th of March gives "05" and "3月". The publish date must be non-null, and the
     * font is loaded from assets on every call.
     */
    private void initCalendar(View rootView) {
        TextView day = (TextView) rootView.findViewById(R.id.hot_word_calendar_day);
        TextView month = (TextView) rootView.findViewById(R.id.hot_word_calendar_month);
        Date publishDate = mWordData.getDetail().getPublishDate();
        day.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(publishDate));
        month.setText(new SimpleDateFormat("M", Locale.getDefault()).format(publishDate) + "月");
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/hiragino.ttf");
        day.setTypeface(typeface);
        month.setTypeface(typeface);
    }

    /**
     * Reads mRoot, so it works only after createView. With relation type 2 and a relation URL,
     * tapping opens that page and the link shows the relation title if there is one. Otherwise
     * tapping reports an event and opens the word detail for the template headword, or the plain
     * word when there is no headword.
     */
    private void initCheckMore() {
        TextView checkMore = (TextView) mRoot.findViewById(R.id.hot_word_check_more);
        checkMore.setVisibility(View.VISIBLE);

        HotWordRspModel.HotWordCardDetail detail = mWordData.getDetail();
        if (detail == null) {
            return;
        }
        HotWordRspModel.HotWordTemplate template = detail.getTemplate();

        View.OnClickListener listener;
        if (detail.getRelationType() == 2 &&
                !TextUtils.isEmpty(detail.getRelationUrl())) {
            if (!TextUtils.isEmpty(detail.getRelationTitle())) {
                checkMore.setText(detail.getRelationTitle());
            }
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebBrowserManager.getInstance().openWeb(mContext, detail.getRelationUrl());
                    // The cast requires mContext to be an Activity.
                    ViewAnimators.slideInFromRight((Activity) mContext);
                }
            };
        } else {
            final String word = template == null || TextUtils.isEmpty(template.getHeadword()) ?
                    mWordData.getWord() : template.getHeadword();
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("word", word);
                    BuriedPointReporter.reportEvent(mContext, BuriedPointType.HOTWORD_DETAIL, map);
                    WordDetailRenameActivity.start(mContext, word, mLexicon.getType());
                }
            };
        }
        checkMore.setOnClickListener(listener);
    }

    /**
     * Share layout decodes raw bitmaps and the card uses drawable resources; in both, type 1 and
     * type 3 get their own label and every other type gets the hotspot label.
     */
    protected void initLabel(View rootView) {
        ImageView label = rootView.findViewById(R.id.hot_word_label);
        HotWordRspModel.HotWordCardDetail detail = mWordData.getDetail();
        boolean isShare = isShareLayout;
        int type = detail.getType();
        if (isShare) {
            int resId;
            switch (type) {
                case 1:
                    resId = R.raw.label_exam;
                    break;
                case 3:
                    resId = R.raw.label_idiom;
                    break;
                default:
                    resId = R.raw.label_hotspot;
                    break;
            }
            Bitmap bitmap = decodeRawResource(resId);
            label.setImageBitmap(bitmap);
        } else {
            int resId;
            switch (type) {
                case 1:
                    resId = R.drawable.label_examword;
                    break;
                case 3:
                    resId = R.drawable.label_localword;
                    break;
                default:
                    resId = R.drawable.label_hotword;
                    break;
            }
            label.setImageResource(resId);
        }
    }

    /**
     * Uses the template headword, falling back to the word, and starts at 28sp. The size then
     * drops in 3 px steps until the text fits within getMaxWidth minus 80dp or reaches the 20sp
     * floor.
     */
    private void initTitle(View rootView) {
        TextView headword = (TextView) rootView.findViewById(R.id.hot_word_headword);
        WordVoiceLayout voiceLayout = rootView.findViewById(R.id.hot_word_toolbar_voice);
        HotWordRspModel.HotWordTemplate template = mWordData.getDetail().getTemplate();

        String head = TextUtils.isEmpty(template.getHeadword()) ?
                mWordData.getWord() : template.getHeadword();
        headword.setText(head);
        int textMaxWidth = getMaxWidth() - dip2px(80);
        headword.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(28));
        // 字体大小调整
        float textSize = headword.getTextSize();
        float minTextSize = sp2px(20);
        // In share layout the size starts at 84 px with a floor of 60 px and a width limit of 930
        // - 240 = 690. The steps run 84, 81 … 63, then 60, and the loop stops because 60 is not
        // above the floor. A step that would fall below the floor sets the floor size and exits.
        while (headword.getPaint().measureText(head) > textMaxWidth && textSize > minTextSize) {
            textSize -= 3;
            if (textSize < minTextSize) {
                headword.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                break;
            }
            headword.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        WordPronounce tts = new WordPronounce(head, "", mLexicon, template.getPronounces());
        // Type 3 never shows pronunciation. Without the voice row, the headword may wrap to two
        // lines.
        if (tts.hasValidPronounce() && mWordData.getDetail().getType() != 3) {
            voiceLayout.setMaxWidth(textMaxWidth);
            voiceLayout.setup(tts);
        } else {
            headword.setMaxLines(2);
            voiceLayout.setVisibility(View.GONE);
        }

        loadImage(rootView);

        initLabel(rootView);

        initCalendar(rootView);
    }

    /**
     * A CDN banner URL gets a size suffix for getMaxWidth by 155dp, and an empty URL shows the
     * type's default image. The 200 ms fade is skipped while capturing, so a capture does not
     * record a half-faded image.
     */
    protected void loadImage(View rootView) {
        SimpleDraweeView imageview = (SimpleDraweeView) rootView.findViewById(R.id.hot_word_top_bg);
        mImageUrl = mWordData.getDetail().getBannerUrl();
        int defaultBg = getDefaultBgResourceId();
        if (!TextUtils.isEmpty(mImageUrl)) {
            int maxWidth = getMaxWidth();
            int maxHeight = dip2px(155);
            if (ImageUrlBuilder.isCdnImageUrl(mImageUrl)) {
                String urlSuffix = ImageUrlBuilder.newInstance()
                        .setSize(1, maxWidth, maxHeight)
                        .ignoreError().build();
                mImageUrl += urlSuffix;
            }
            if(!isCapturing) {
                imageview.getHierarchy().setFadeDuration(200);
            }

            // 分享布局下图片不在缓存中时，同步获取图片显示在另一个ImageView上
            if (isShareLayout && !FrescoUtil.isInBitmapCache(Uri.parse(mImageUrl))) {
                ImageView imageView2 = (ImageView) rootView.findViewById(R.id.hot_word_top_bg2);
                Bitmap bmp = FrescoUtil.fetchBitmapSync(Uri.parse(mImageUrl));
                if (bmp == null || bmp.isRecycled()) {
                    imageView2.setImageResource(defaultBg);
                } else {
                    imageView2.setImageBitmap(bmp);
                }
                imageView2.setVisibility(View.VISIBLE);
                imageview.setVisibility(View.GONE);
            } else {
                imageview.getHierarchy().setPlaceholderImage(defaultBg);
                FrescoUtil.displayUrlResized(imageview, mImageUrl, maxWidth, maxHeight);
            }
        } else {
            imageview.setActualImageResource(defaultBg);
        }

        // Only the share image carries the QR code and the slogan picture.
        if (isShareLayout) {
            ImageView qrCode = (ImageView) rootView.findViewById(R.id.share_qr_code_pic);
            QRCodeUtilKt.showQRCode(qrCode, QR_CODE_KEYWORD);

            ImageView slogan = (ImageView) rootView.findViewById(R.id.hot_word_share_label);
            Bitmap bitmap = decodeRawResource(R.raw.pic_hotword_share_label);
            slogan.setImageBitmap(bitmap);
        }
    }

    /**
     * Fetches the banner again, scales it to the final share size, blurs it with radius 10 and
     * sets it as the view background, then recycles the scaled copy. A null or recycled source
     * leaves the background unchanged. Any exception is logged and reported, and the background
     * stays as it was.
     */
    private void loadShareBg(View view, int width, int height) {
        long start = System.currentTimeMillis();
        // A word without a banner (loadImage showed its default image) has no background to blur.
        Bitmap src = TextUtils.isEmpty(mImageUrl) ? null : FrescoUtil.fetchBitmapSync(Uri.parse(mImageUrl));
        if (src != null && !src.isRecycled()) {
            try {
                Bitmap dest = BitmapUtils.resizeBitmap(src, width, height);
                //blur背景图片模糊效果
                Bitmap blurBitmap = GaussianBlur.with(view.getContext())
                        .radius(10)
                        .render(dest);
                ViewCompat.setBackground(view, new BitmapDrawable(blurBitmap));
                dest.recycle();
                LogUtils2.logWarn("######", "loadShareBg costs " + (System.currentTimeMillis() - start) + " ms");
            } catch (Exception ex) {
                LogUtils2.logErrorWithStack(TAG, "loadShareBg : word -> " + mWordData.getWord(), ex);
                LogUtils2.reportMessage("ImageLoadException");
            }
        }
    }

    /**
     * In share layout this is identical to dip2px, so the user's font scale is ignored and text
     * keeps the same pixel size in every share image.
     */
    protected int sp2px(float value) {
        return isShareLayout ? dip2px(value) : DictAppUtils.spToPx(mContext, value);
    }

    /**
     * Inflates the share or card layout according to isShareLayout, without attaching it to root.
     * The voice settings are applied before customInitialize, and initTitle may later lower the
     * maximum width again. mRoot is not set and no check-more link is added.
     */
    @NonNull
    @Override
    public View createCaptureLayout(@NonNull ViewGroup root) {
        View rootView = LayoutInflater.from(mContext)
                .inflate(isShareLayout ? R.layout.layout_hotword_share : R.layout.layout_hotword_card, root, false);

        WordVoiceLayout voiceLayout = rootView.findViewById(R.id.hot_word_toolbar_voice);
        voiceLayout.setMaxWidth(MAX_WIDTH_XXHIGH);
        voiceLayout.setShowAudioIcon(false);

        customInitialize(rootView);
        return rootView;
    }

    /**
     * mRoot has to be assigned before initCheckMore, which looks up its link inside mRoot.
     */
    public void createView(ViewGroup root) {
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_hotword_card, root, false);
        mRoot.setBackgroundResource(R.drawable.bg_hotword);
        customInitialize(mRoot);
        initCheckMore();
    }

    @NonNull
    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @NonNull
    @Override
    public String getImagePath(boolean isTempPath) {
        String prefix = getImagePrefix();
        String path;
        if (isTempPath) {
            File dir = FileUtils2.getCaptureDir();
            path = dir.getAbsolutePath();
            FileUtils2.clearOldImages(dir, prefix);
        } else {
            path = FileUtils2.getShareDir().getAbsolutePath();
        }

        return isTempPath ? String.format(FILE_FORMAT_CAPTURE, path, System.currentTimeMillis())
                : String.format(FILE_FORMAT_SHARE, path, DateUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
    }

    @NonNull
    @Override
    public String getImagePrefix() {
        return QR_CODE_KEYWORD;
    }

    @NonNull
    @Override
    public String getShareContent() {
        return mContext.getString(R.string.share_info_description_hotword);
    }

    public View getView() {
        return mRoot;
    }

    public HotWordRspModel.HotWordData getWordData() {
        return mWordData;
    }

    /**
     * The card is measured at exactly getMaxWidth with unbounded height. The share view is
     * measured once without constraints, widened if needed, given its blurred background at the
     * final size, then measured again at exactly that size.
     */
    @Override
    public void measureLayout(@NonNull View view) {
        int height;
        int width;
        if (isShareLayout) {
            // share分辨率不固定，需要重新定height
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int vw = view.getMeasuredWidth();
            int vh = view.getMeasuredHeight();
            LogUtils2.logInfo(TAG, "measureLayout, origin resolution: " + vw + " * " + vh);
            // For example, 900×1800 gives 0.5, which is below 0.5625, so the width becomes
            // (int)(1800 × 0.5625 + 0.5) = 1013; the height is kept.
            if ((vw * 1.0f / vh) < BASE_ASPECT_RATIO) {
                // 保证最小宽高比
                vw = (int) (vh * BASE_ASPECT_RATIO + 0.5f);
            }
            LogUtils2.logWarn(TAG, "measureLayout, final resolution: " + vw + " * " + vh);
            loadShareBg(view, vw, vh);
            width = View.MeasureSpec.makeMeasureSpec(vw, View.MeasureSpec.EXACTLY);
            height = View.MeasureSpec.makeMeasureSpec(vh, View.MeasureSpec.EXACTLY);
        } else {
            width = View.MeasureSpec.makeMeasureSpec(getMaxWidth(), View.MeasureSpec.EXACTLY);
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    /**
     * Must be set before createCaptureLayout, because initialization reads it.
     */
    public void setCapturing(boolean capturing) {
        isCapturing = capturing;
    }

    /**
     * Must be set before createCaptureLayout or measureLayout, since both the layout choice and
     * every size depend on it.
     */
    public void setShareLayout(boolean shareLayout) {
        isShareLayout = shareLayout;
    }

    /**
     * Returns true only when the detail content is taller than its scroll viewport; in that case
     * the scrollbar stays visible and the view scrolls to the top. Before a layout pass both
     * heights are 0, so 0 >= 0 returns false.
     */
    public boolean showScrollbarHint() {
        if (mRoot == null) {
            return false;
        }
        final ScrollView scrollView = (ScrollView) mRoot.findViewById(R.id.hot_word_detail_scroll);
        LinearLayout detailRoot = (LinearLayout) mRoot.findViewById(R.id.hot_word_detail_layout);
        if (scrollView.getHeight() >= detailRoot.getHeight()) {
            return false;
        }
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.smoothScrollTo(0, 0);
        // After one second fading is allowed again, and the view is nudged to the top only if the
        // user has not scrolled.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollbarFadingEnabled(true);
                if (scrollView.getScrollY() == 0) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        }, 1000);
        return true;
    }
}
