/*
 * Builds the detail card for one dictionary entry from a graduate-exam word list, filling a
 * caller-supplied LinearLayout in getInfo with a logo row, an exam-frequency row and numbered
 * definitions. The constructor stores the DictEntry and loads the info colour and the timesnew.ttf
 * asset font once. addTags and addWordDetail then read mDictEntry and append their views, in that
 * order. Tags on each definition can add a coloured note, and each example sentence can be
 * followed by right-aligned source lines and analysis blocks. The remaining methods return the
 * title, item type and tracking type, pick one of two fixed DSP ids by environment, and forward
 * loadDSPView to the interface's default implementation.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.Sentence;
import com.quavivik.dict.framework.http.RspModel.Tags;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.framework.env.HJEnvironment;

import java.util.List;

import com.quavivik.common.util.DensityUtils;
import com.quavivik.dict.bean.FallbackTagHandler;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.ui.selectable.DictSelectTextView;
import com.quavivik.dict.utils.BitmapUtils;
import o.AppContext;
import org.jetbrains.annotations.NotNull;

/**
 * Relies on WordDetailSentence for getContext, createSentenceView and the sentence views; the
 * IWordDetailDSP part only supplies an id and forwards loadDSPView.
 */
public class WordEntryDetailGraduate extends WordDetailSentence implements IWordDetailDSP {
    private DictEntry mDictEntry;
    /**
     * Read only by getDspId; every other method goes through getContext() instead.
     */
    private Context context;
    /**
     * Grey text colour shared by the frequency line and by sentence source lines.
     */
    private int mInfoColor;
    /**
     * Applied to the part-of-speech labels in addWordDetail; it is loaded from assets on each
     * construction.
     */
    private Typeface mProunceTypeface;

    public WordEntryDetailGraduate(Context context, LexiconEntry lex, WordEntry wordEntry, DictEntry dictEntry) {
        super(context, lex, wordEntry);
        this.context = context;
        this.mDictEntry = dictEntry;
        mInfoColor = getContext().getResources().getColor(R.color.common_word_information);
        // Typeface.createFromAsset throws a RuntimeException when the asset cannot be read, so
        // construction fails in that case.
        mProunceTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/timesnew.ttf");
    }

    @Override
    public String getTitle()
    {
        return getContext().getString(R.string.word_entry_graduate);
    }

    /**
     * getInfo shows whatever drawable this returns in the header row, so an override changes only
     * the logo.
     */
    protected int getSourcePicId()
    {
        return R.drawable.pic_kaoyancihui_mark;
    }

    @Override
    public void getInfo(LinearLayout linearLayout)
    {
        // Inflated with a null root, so layout attributes on the XML root are not applied; addView
        // without params gives the row the parent's default params.
        LinearLayout dashInfoLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dash_info_view, null);
        ImageView logo = dashInfoLayout.findViewById(R.id.dash_info_content);
        logo.setImageResource(getSourcePicId());
        linearLayout.addView(dashInfoLayout);
        // The order of these calls is the order on screen: logo, frequency row, then definitions.
        addTags(linearLayout);
        addWordDetail(linearLayout);
    }

    private void addTags(LinearLayout parentView) {
        List<Tags> tags = mDictEntry.getTags();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        int examFreq = 0;
        // If several "exam-freq" tags are present, the last one wins. A value that does not parse
        // counts as 0, and the fraction is dropped, so "3.7" becomes 3.
        for (Tags tag : tags) {
            if (tag == null)
                continue;
            String type = tag.getType();
            // A switch on a null String throws NullPointerException, so a null type is mapped to
            // "" and falls to default.
            switch (type == null ? "" : type) {
                case "exam-freq":
                    try {
                        examFreq = Float.valueOf(tag.getValue()).intValue();
                    } catch (NumberFormatException | NullPointerException e) {
                        examFreq = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        // Zero, negative and unparsable frequencies hide the whole row, badge included.
        if(examFreq < 1) {
            return;
        }
        // The format resource is expected to hold an integer placeholder that receives examFreq.
        String value = String.format(getContext().getString(R.string.word_detail_cet_freq), examFreq);
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        // Only the first place the digits appear is recoloured; if they are not found, the whole
        // line keeps mInfoColor.
        int srch = value.indexOf(String.valueOf(examFreq));
        if (srch != -1) {
            int color = getContext().getResources().getColor(R.color.alter_black);
            builder.setSpan(new ForegroundColorSpan(color), srch, srch + String.valueOf(examFreq).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tvTxt = new TextView(getContext());
        tvTxt.setText(builder);
        tvTxt.setTextSize(12);
        tvTxt.setTextColor(mInfoColor);
        LinearLayout taglayout = new LinearLayout(getContext());
        taglayout.setGravity(Gravity.CENTER_VERTICAL);
        taglayout.setOrientation(LinearLayout.HORIZONTAL);
        // 5dp above and 12dp below separate the row from the logo and from the first
        // part-of-speech label.
        taglayout.setPadding(0, DensityUtils.dpToPx(getContext(), 5), 0, DensityUtils.dpToPx(getContext(), 12));
        taglayout.addView(tvTxt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String typestr;
        int examFreqColor;
        // Buckets the frequency for the badge: 1 is low, 2 to 5 is mid (so 3.7 parsed as 3 lands
        // here), and 6 or more is high.
        if (examFreq == 1) {
            examFreqColor = getContext().getResources().getColor(R.color.word_detail_examFreq_low);
            typestr = getContext().getString(R.string.word_detail_cet_lowFreq);
        } else if (examFreq > 5) {
            examFreqColor = getContext().getResources().getColor(R.color.word_detail_examFreq_high);
            typestr = getContext().getString(R.string.word_detail_cet_highFreq);
        } else {
            examFreqColor = getContext().getResources().getColor(R.color.word_detail_examFreq_mid);
            typestr = getContext().getString(R.string.word_detail_cet_midFreq);
        }
        // Rounded background with a 2dp corner radius, filled with the bucket colour.
        Drawable drawable = BitmapUtils.createRoundedDrawable(examFreqColor, DensityUtils.dpToPx(getContext(), 2));
        TextView tvType = new TextView(getContext());
        tvType.setText(typestr);
        tvType.setTextSize(10);
        tvType.setTextColor(Color.WHITE);
        tvType.setBackgroundDrawable(drawable);
        tvType.setGravity(Gravity.CENTER);
        // The badge is a fixed 28dp by 16dp box, so longer label text is clipped or wrapped inside
        // it; a 4dp left margin separates it from the frequency text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 28), DensityUtils.dpToPx(getContext(), 16));
        layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 4);
        taglayout.addView(tvType, layoutParams);
        parentView.addView(taglayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * For each part of speech, shows an optional label, then its definitions numbered from 1
     * again, each followed by its example sentences and their tag rows. It expects
     * getPartOfSpeeches and each getDefinitions to return non-null lists.
     */
    private void addWordDetail(LinearLayout linearLayout) {
        List<PartOfSpeech> partOfSpeeches = mDictEntry.getPartOfSpeeches();
        final int PART_OF_SPEECH_NUM = partOfSpeeches.size();
        for (int i = 0; i < PART_OF_SPEECH_NUM; i++) {
            PartOfSpeech PART_OF_SPEECH = partOfSpeeches.get(i);
            String type = PART_OF_SPEECH.getTypeString();
            if (!TextUtils.isEmpty(type)) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout typelayout = new LinearLayout(getContext());
                typelayout.setLayoutParams(layoutParams);
                typelayout.setOrientation(LinearLayout.HORIZONTAL);
                // The first label gets 4dp of top padding, and later ones get 16dp to separate the
                // groups.
                typelayout.setPadding(0, DensityUtils.dpToPx(getContext(), i == 0 ? 4 : 16), 0, 0);
                TextView typeText = new TextView(getContext());
                typeText.setText(type);
                typeText.setTextSize(12);
                typeText.setTextColor(Color.WHITE);
                typeText.setGravity(Gravity.CENTER);
                typeText.setBackgroundResource(R.drawable.bg_word_detail_type);
                typeText.setPadding(DensityUtils.dpToPx(getContext(), 5), 0, DensityUtils.dpToPx(getContext(), 5), 0);
                typeText.setTypeface(mProunceTypeface);
                typelayout.addView(typeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 18)));
                linearLayout.addView(typelayout);
            }
            List<Definition> definitions = PART_OF_SPEECH.getDefinitions();
            final int DEFINITION_NUM = definitions.size();
            // j counts only definitions that are shown, so empty values leave no gap: values "a",
            // "", "b" are numbered 1. and 2.
            int j = 1;
            final int color = getContext().getResources().getColor(R.color.word_detail_exam_def);
            for (int k = 0; k < DEFINITION_NUM; k++) {
                Definition definition = definitions.get(k);
                String def_content = definition.getValue();
                if (TextUtils.isEmpty(def_content)) {
                    continue;
                }
                // 设置释义
                LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_detail_definition_layout, null);
                itemView.setPadding(0, DensityUtils.dpToPx(getContext(), 12), 0, 0);
                // The image getter returns a blank drawable for every source, so any img tag in
                // the HTML renders as that placeholder.
                Spanned spanned = Html.fromHtml(def_content, new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        return AppContext.sContext.getResources().getDrawable(R.drawable.blank);
                    }
                }, new FallbackTagHandler(null));
                // Post-increment puts the current j into the label and then advances it for the
                // next shown definition.
                String number = j++ + ".";

                TextView tvNum = itemView.findViewById(R.id.word_detail_definition_number);
                tvNum.setText(number);

                DictSelectTextView textView = itemView.findViewById(R.id.word_detail_definition_content);
                SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

                // 此处添加释义相关tag解析
                List<Tags> defTags = definition.getTags();
                String defTag = null;
                // A DefExamFreq tag with a positive count sets the note and ends the loop. An
                // isExamDef tag sets "[value]", but a later isExamDef or a positive DefExamFreq
                // replaces it. With tags isExamDef "x" then DefExamFreq "2", the frequency note
                // wins, and it also wins in the reverse order because break stops the loop first.
                if (defTags != null && !defTags.isEmpty()) {
                    for (Tags tag : defTags) {
                        if (tag != null && !TextUtils.isEmpty(tag.getValue())) {
                            String tagType = tag.getType();
                            if ("DefExamFreq".equals(tagType)) {
                                int examFreq = Float.valueOf(tag.getValue()).intValue();
                                if (examFreq > 0) {
                                    defTag = String.format(getContext().getString(R.string.word_detail_graduate_exam_def), examFreq);
                                    break;
                                }
                            } else if ("isExamDef".equals(tagType)) {
                                defTag = "[" + tag.getValue() + "]";
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(defTag)) {
                    builder.append(" ").append(defTag);
                    // The appended space sits at index spanned.length(), so the tag starts one
                    // after it: for spanned "abc" and tag "[x]", builder is "abc [x]", start 4 and
                    // end 7.
                    int start = spanned.length() + 1;
                    int end = builder.length();
                    builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The second argument true makes the size 12dp rather than 12px.
                    builder.setSpan(new AbsoluteSizeSpan(12, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Turns off word selection on the definition text before the content is set.
                textView.setDictSelectable(false);
                textView.setText(builder);

                linearLayout.addView(itemView);
                //添加例句
                List<Sentence> sentences = definition.getSentences();
                if (sentences != null && !sentences.isEmpty()) {
                    final int SENTENCE_NUM = sentences.size();
                    for (int n = 0; n < SENTENCE_NUM; n++) {
                        Sentence sentence = sentences.get(n);
                        // createSentenceView comes from the superclass; a null result skips the
                        // sentence and all of its tag rows.
                        View sentenceView = createSentenceView(sentence, Color.WHITE);
                        if (sentenceView != null) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.topMargin = DensityUtils.dpToPx(getContext(), 12);
                            linearLayout.addView(sentenceView, lp);

                            // 添加例句来源
                            List<Tags> sentTags = sentence.getTags();
                            // continue moves on to the next sentence, not the next definition.
                            if(sentTags == null || sentTags.isEmpty()) {
                                continue;
                            }
                            // Every SentInfo tag gets its own row. Each row is prefixed with the
                            // source label string and placed on the right edge.
                            for (Tags tag : sentTags) {
                                if (tag != null && "SentInfo".equals(tag.getType()) && !TextUtils.isEmpty(tag.getValue())) {
                                    TextView textInfo = new TextView(getContext());
                                    textInfo.setText(getContext().getString(R.string.word_detail_sentence_info) + tag.getValue());
                                    textInfo.setTextSize(12);
                                    textInfo.setTextColor(mInfoColor);
                                    textInfo.setPadding(0, DensityUtils.dpToPx(getContext(), 5), 0, 0);
                                    LinearLayout.LayoutParams sontencePra = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    sontencePra.gravity = Gravity.RIGHT;
                                    linearLayout.addView(textInfo, sontencePra);
                                }
                            }

                            // A second pass over the same tags, so all source rows come before all
                            // analysis blocks whatever order the tags arrive in.
                            for (Tags tag : sentTags) {
                                if (tag != null && "SentAnalyze".equals(tag.getType()) && !TextUtils.isEmpty(tag.getValue())) {
                                    LinearLayout analyzeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.sentence_anaylze_view, null);
                                    TextView textContent = analyzeLayout.findViewById(R.id.sentence_anaylze_title);
                                    textContent.setText(getContext().getString(R.string.word_detail_sentence_analyze));
                                    // Indents the analysis block by 30dp from the left, with 5dp
                                    // above it.
                                    analyzeLayout.setPadding(DensityUtils.dpToPx(getContext(), 30), DensityUtils.dpToPx(getContext(), 5), 0, 0);
                                    TextView analyzeContent = analyzeLayout.findViewById(R.id.sentence_anaylze_content);
                                    analyzeContent.setText(tag.getValue());
                                    linearLayout.addView(analyzeLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getOriginColor() {
        // Returns the same colour resource that mInfoColor holds, reading it again.
        return getContext().getResources().getColor(R.color.common_word_information);
    }

    @Override
    public String getItemType()
    {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_GRADUATE.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_EXAMKAOYAN;
    }

    @Override
    public void loadDSPView(@NotNull LinearLayout linearLayout) {
        IWordDetailDSP.DefaultImpls.loadDSPView(this, linearLayout);
    }

    @NotNull
    @Override
    public String getDspId() {
        // Returns the fixed id "1315" in the alpha environment and "563" in every other
        // environment.
        if (HJEnvironment.getEnvCode(context) == HJEnvironment.ENV_ALPHA)
            return "1315";
        else
            return "563";
    }
}
