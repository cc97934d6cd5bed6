/*
 * Builds the CET-4 section of a word detail view: getInfo appends a source picture, an
 * exam-frequency row and then part-of-speech groups with numbered definitions, in that order, to
 * the caller's LinearLayout. All content comes from the DictEntry given to the constructor. Its
 * tags drive the frequency row, and its parts of speech and definitions drive the body, capped at
 * four parts and six definitions per part. The first sentence of the first definition, when that
 * definition has text, is held back and shown after all definitions along with its info lines.
 * Subclasses change the title, picture, item type, tracking type and DSP id by overriding single
 * methods.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quavivik.dict.utils.FontUtils;
import o.AppContext;
import org.jetbrains.annotations.NotNull;

public class WordEntryDetailCET4 extends WordDetailSentence implements IWordDetailDSP {
    /**
     * 最大词性数量
     */
    private static final int MAX_POS_SIZE = 4;
    /**
     * 最大释义数量
     */
    private static final int MAX_DEF_SIZE = 6;

    /**
     * Only assigned in the constructor; getInfo reads it on every call for tags, parts of speech
     * and definitions.
     */
    private DictEntry mDictEntry;
    /**
     * Resolved once in the constructor and reused for the frequency text, the ability labels and
     * the sentence info lines.
     */
    private int mInfoColor;
    /**
     * Kept separately from the inherited getContext() and read only by getDspId.
     */
    private Context context;

    public WordEntryDetailCET4(Context context, LexiconEntry lex, WordEntry wordEntry, DictEntry dictEntry) {
        super(context, lex, wordEntry);
        this.context = context;
        this.mDictEntry = dictEntry;
        this.mInfoColor = getContext().getResources().getColor(R.color.common_word_information);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.word_entry_cet4);
    }

    /**
     * getInfo calls this instead of naming the drawable directly, so an override changes the
     * picture without copying the layout code.
     */
    protected int getSourcePicId() {
        return R.drawable.pic_spark_cet4;
    }

    @Override
    public void getInfo(LinearLayout wordExpLay) {
        //添加原典图
        LinearLayout tipLay = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dash_info_view, null);
        ((ImageView) tipLay.findViewById(R.id.dash_info_content)).setImageResource(getSourcePicId());
        wordExpLay.addView(tipLay);

        //添加使用频率行
        addTags(wordExpLay);

        //添加解释
        addWordDetail(wordExpLay);
    }

    /**
     * 添加标签
     */
    private void addTags(LinearLayout wordExpLay) {
        List<Tags> tags = mDictEntry.getTags();
        if (null == tags || tags.isEmpty()) {
            // With no tags, neither the frequency row nor the ability labels are shown.
            return;
        }
        //添加考试频率条目
        int examFreq = 0;
        for (Tags tag : tags) {
            if (tag == null) {
                continue;
            }
            // A null type is mapped to an empty string because switching on a null String throws
            // NullPointerException.
            switch (tag.getType() == null ? "" : tag.getType()) {
                case "exam-freq":
                    try {
                        // The value is parsed as a float and truncated, so "3.7" gives 3 and "0.5"
                        // gives 0, which hides the row.
                        examFreq = Float.valueOf(tag.getValue()).intValue();
                    } catch (NumberFormatException | NullPointerException e) {
                        examFreq = 0;
                    }
                    break;
            }
        }
        // Any result below 1, whether missing, zero, negative or unparsable, hides the whole row,
        // ability labels included.
        if (examFreq < 1) {
            return;
        }
        LinearLayout.LayoutParams params;
        //频率提示文本
        String showInfo = String.format(getContext().getString(R.string.word_detail_cet_freq), examFreq);
        SpannableStringBuilder builder = new SpannableStringBuilder(showInfo);
        // Only the first occurrence of the number's digits is coloured. For examFreq 12 the span
        // covers two characters, and if the digits are not found the text keeps one colour.
        int index = showInfo.indexOf(String.valueOf(examFreq));
        if (index != -1) {
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.alter_black)),
                    index, index + String.valueOf(examFreq).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView freqTv = new TextView(getContext());
        freqTv.setText(builder);
        freqTv.setTextSize(12);
        freqTv.setTextColor(mInfoColor);
        LinearLayout freqLay = new LinearLayout(getContext());
        freqLay.setGravity(Gravity.CENTER_VERTICAL);
        freqLay.setOrientation(LinearLayout.HORIZONTAL);
        freqLay.setPadding(0, DensityUtils.dpToPx(getContext(), 5), 0, DensityUtils.dpToPx(getContext(), 12));
        // -2 is WRAP_CONTENT for both width and height.
        freqLay.addView(freqTv, new LinearLayout.LayoutParams(-2, -2));

        int bgColor;
        String freqText;
        // Bands are 1 for low, 2 to 5 for mid and 6 or more for high, so 5 gives mid and 6 gives
        // high.
        if (examFreq == 1) {
            bgColor = getContext().getResources().getColor(R.color.word_detail_examFreq_low);
            freqText = getContext().getString(R.string.word_detail_cet_lowFreq);
        } else if (examFreq <= 5) {
            bgColor = getContext().getResources().getColor(R.color.word_detail_examFreq_mid);
            freqText = getContext().getString(R.string.word_detail_cet_midFreq);
        } else {
            bgColor = getContext().getResources().getColor(R.color.word_detail_examFreq_high);
            freqText = getContext().getString(R.string.word_detail_cet_highFreq);
        }
        Drawable bgDrawable = BitmapUtils.createRoundedDrawable(bgColor, DensityUtils.dpToPx(getContext(), 2));
        TextView levelTv = new TextView(getContext());
        levelTv.setText(freqText);
        levelTv.setTextSize(10);
        levelTv.setTextColor(Color.WHITE);
        levelTv.setBackgroundDrawable(bgDrawable);
        levelTv.setGravity(Gravity.CENTER);
        // The badge has a fixed size of 28×16 dp and sits 4 dp to the right of the frequency text.
        params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 28), DensityUtils.dpToPx(getContext(), 16));
        params.leftMargin = DensityUtils.dpToPx(getContext(), 4);
        freqLay.addView(levelTv, params);

        //添加考试能力项
        bgColor = getContext().getResources().getColor(R.color.word_detail_examAbility);
        // One drawable instance is created here and set as the background of every ability label
        // in the loop below.
        bgDrawable = BitmapUtils.createRoundedDrawable(bgColor, DensityUtils.dpToPx(getContext(), 2));
        for (Tags tag : tags) {
            if (tag == null) {
                continue;
            }
            // Only a value that truncates to 1 marks an ability; a missing or non-numeric value
            // marks none. An exam-freq tag of 1 also passes this check, but it is dropped below
            // because its type matches no case.
            int abilityStatus;
            try {
                abilityStatus = Float.valueOf(tag.getValue()).intValue();
            } catch (NumberFormatException | NullPointerException e) {
                continue;
            }
            if (abilityStatus != 1) {
                continue;
            }
            // Stays empty for any type not matched below, which makes the check after the switch
            // skip the tag.
            String ability = "";
            switch (tag.getType() == null ? "" : tag.getType()) {
                case "listening-ability":
                    ability = getContext().getString(R.string.word_detail_cet_listen);
                    break;
                case "reading-ability":
                    ability = getContext().getString(R.string.word_detail_cet_read);
                    break;
                case "writing-ability":
                    ability = getContext().getString(R.string.word_detail_cet_write);
                    break;
                case "translation-ability":
                    ability = getContext().getString(R.string.word_detail_cet_translate);
            }
            if (TextUtils.isEmpty(ability)) {
                continue;
            }
            TextView abilityTv = new TextView(getContext());
            abilityTv.setText(ability);
            abilityTv.setTextSize(12);
            abilityTv.setTextColor(mInfoColor);
            abilityTv.setGravity(Gravity.CENTER);
            abilityTv.setBackgroundDrawable(bgDrawable);
            // Each ability label has a fixed size of 20×18 dp with a 10 dp gap before it.
            params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 20), DensityUtils.dpToPx(getContext(), 18));
            params.leftMargin = DensityUtils.dpToPx(getContext(), 10);
            freqLay.addView(abilityTv, params);
        }
        // -1 is MATCH_PARENT, so the row spans the parent's width.
        wordExpLay.addView(freqLay, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * 添加释义
     */
    private void addWordDetail(LinearLayout wordExpLay) {
        // Both are set at most once, at the first definition of the first part, and are used only
        // after every part has been rendered.
        View choiceView = null;
        Sentence choiceSen = null;
        List<PartOfSpeech> pos = mDictEntry.getPartOfSpeeches();
        int posSize = pos.size();
        // Extra parts are dropped. For example, six parts of speech render only the first four.
        if (posSize > MAX_POS_SIZE) {
            posSize = MAX_POS_SIZE;
        }
        for (int i = 0; i < posSize; i++) {
            //添加词性项
            PartOfSpeech part = pos.get(i);
            String typeString = part.getTypeString();
            // A part with an empty type string gets no badge, but its definitions are still
            // rendered below.
            if (!TextUtils.isEmpty(typeString)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                LinearLayout partTypeLay = new LinearLayout(getContext());
                partTypeLay.setLayoutParams(params);
                partTypeLay.setOrientation(LinearLayout.HORIZONTAL);
                // The first badge gets 4 dp of top padding and later ones 16 dp, which separates
                // the groups.
                partTypeLay.setPadding(0, DensityUtils.dpToPx(getContext(), i == 0 ? 4 : 16), 0, 0);
                TextView typeTv = new TextView(getContext());
                typeTv.setText(typeString);
                typeTv.setTextSize(12);
                typeTv.setTextColor(Color.WHITE);
                typeTv.setGravity(Gravity.CENTER);
                typeTv.setBackgroundResource(R.drawable.bg_word_detail_type);
                typeTv.setPadding(DensityUtils.dpToPx(getContext(), 5), 0, DensityUtils.dpToPx(getContext(), 5), 0);
                typeTv.setTypeface(FontUtils.getTypeface());
                partTypeLay.addView(typeTv, new LinearLayout.LayoutParams(-2, DensityUtils.dpToPx(getContext(), 18)));
                wordExpLay.addView(partTypeLay);//添加词性项
            }

            //添加释义项
            List<Definition> defs = part.getDefinitions();
            int defSize = defs.size();
            // The cap applies before empty definitions are skipped. With eight definitions where
            // the second is empty, indexes 0 to 5 are visited and five are shown.
            if (defSize > MAX_DEF_SIZE) {
                defSize = MAX_DEF_SIZE;
            }
            // Counts only the definitions actually rendered, so the numbering has no gaps where
            // empties are skipped. It restarts at 1 for each part.
            int num = 0;//释义序号
            int examColor = getContext().getResources().getColor(R.color.word_detail_exam_def);
            for (int j = 0; j < defSize; j++) {
                Definition def = defs.get(j);
                String defStr = def.getValue();
                if (TextUtils.isEmpty(defStr)) {
                    continue;
                }
                LinearLayout defView = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.word_detail_definition_layout, null);
                defView.setPadding(0, DensityUtils.dpToPx(getContext(), 12), 0, 0);
                //格式化释义html标签
                Html.ImageGetter mImageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return AppContext.sContext.getResources().getDrawable(R.drawable.blank);
                    }
                };
                Spanned defSpan = Html.fromHtml(defStr, mImageGetter, new FallbackTagHandler(null));
                //释义序号
                TextView numTv = (TextView) defView.findViewById(R.id.word_detail_definition_number);
                num += 1;
                numTv.setText(num + ".");
                // Wraps the parsed HTML in a builder so the exam marker can be appended and
                // styled.
                SpannableStringBuilder builder = new SpannableStringBuilder(defSpan);
                //设置重点释义
                List<Tags> defTags = def.getTags();
                if (null != defTags && !defTags.isEmpty()) {
                    boolean isExam = false;
                    for (Tags tag : defTags) {
                        if (tag == null) {
                            continue;
                        }
                        // Only isExamDef tags with a non-empty value are checked. The value is
                        // truncated like the frequency and must equal 1, and the loop stops at the
                        // first match.
                        if ("isExamDef".equals(tag.getType()) && !TextUtils.isEmpty(tag.getValue())) {
                            int status = Float.valueOf(tag.getValue()).intValue();
                            if (status == 1) {
                                isExam = true;
                                break;
                            }
                        }
                    }
                    if (isExam) {
                        builder.append(" " + getContext().getString(R.string.word_detail_exam_def));
                        // The +1 skips the separating space. If defSpan has 10 characters, the
                        // styling runs from index 11 to the end, so the space stays unstyled.
                        int startIndex = defSpan.length() + 1;
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(examColor);
                        // The true flag makes 12 a dip size rather than pixels.
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                        builder.setSpan(colorSpan, startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(sizeSpan, startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                DictSelectTextView tv = (DictSelectTextView) defView.findViewById(R.id.word_detail_definition_content);
                tv.setDictSelectable(false);
                tv.setText(builder);
                wordExpLay.addView(defView);

                //记录精选例句
                if (i == 0 && j == 0) {
                    List<Sentence> sens = def.getSentences();
                    if (null != sens && !sens.isEmpty()) {
                        choiceSen = sens.get(0);
                        // The view is built now but added only after all definitions, so it
                        // appears at the end of the section.
                        choiceView = createSentenceView(choiceSen, 1);
                    }
                }
            }
        }

        //添加精选例句
        if (choiceSen != null && choiceView != null) {
            //精选例句标题
            TextView titleTv = new TextView(getContext());
            titleTv.setText(R.string.word_detail_choice_sentence);
            titleTv.setTextAppearance(getContext(), R.style.normalText_gray3);
            titleTv.setPadding(0, DensityUtils.dpToPx(getContext(), 20), 0, 0);
            wordExpLay.addView(titleTv);
            //精选例句
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // A 12 dp top margin separates the sentence from its title.
            params.topMargin = DensityUtils.dpToPx(getContext(), 12);
            wordExpLay.addView(choiceView, params);
            //例句出处
            List<Tags> tags = choiceSen.getTags();
            if (null != tags && !tags.isEmpty()) {
                for (Tags tag : tags) {
                    if (tag == null) {
                        continue;
                    }
                    // Each matching tag adds its own line, so several sentenceExamInfo tags give
                    // several right-aligned lines.
                    if ("sentenceExamInfo".equals(tag.getType())
                            && !TextUtils.isEmpty(tag.getValue())) {
                        TextView senInfoTv = new TextView(getContext());
                        senInfoTv.setText(getContext().getString(R.string.word_detail_sentence_info)
                                + tag.getValue());
                        senInfoTv.setTextSize(12);
                        senInfoTv.setTextColor(mInfoColor);
                        senInfoTv.setPadding(0, DensityUtils.dpToPx(getContext(), 12), 0, 0);
                        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-2, -2);
                        // Right-aligns the info line within the parent LinearLayout.
                        infoParams.gravity = Gravity.RIGHT;
                        wordExpLay.addView(senInfoTv, infoParams);
                    }
                }
            }
        }
    }

    @Override
    protected int getOriginColor() {
        // Same colour resource as mInfoColor, but looked up again on each call.
        return getContext().getResources().getColor(R.color.common_word_information);
    }

    @Override
    public String getItemType() {
        // CET6 overrides this, so status lookups for the two sections use different tags.
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_CET4.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_EXAMCET4;
    }

    @Override
    public void loadDSPView(@NotNull LinearLayout layout) {
        // Uses the shared implementation from the interface's DefaultImpls and passes this object
        // as the receiver.
        IWordDetailDSP.DefaultImpls.loadDSPView(this, layout);
    }

    @NotNull
    @Override
    public String getDspId() {
        // Picks one DSP id for the alpha environment and another for every other environment.
        return HJEnvironment.getEnvCode(context) == HJEnvironment.ENV_ALPHA ? "1313" : "561";
    }
}
