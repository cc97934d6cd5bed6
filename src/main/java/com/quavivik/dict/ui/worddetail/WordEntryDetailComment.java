/*
 * Builds the detailed-definition section of a word detail page from a DictEntry, adding views to a
 * LinearLayout that the caller supplies. The constructor scans the entry once for a source code
 * and difficulty tags. getInfo then draws the source mark and tag chips, calls checkShowMore to
 * set the part-of-speech, definition and sentence limits, and renders the definitions through
 * addWordDetail and addPartOfSpeechLayout. For Korean targets, parts of speech are first regrouped
 * by each definition's order tag, and Japanese entries with source 10 get a headword line. While
 * limits hide content, a button sets showMore and rebuilds the whole section; getDetailText
 * returns the plain text gathered during the latest build.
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quavivik.dict.ui.activity.WordDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.quavivik.common.util.DensityUtils;
import com.quavivik.dict.bean.FallbackTagHandler;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.ui.selectable.DictSelectTextView;
import com.quavivik.dict.utils.FontUtils;
import o.AppContext;
import o.BuriedPointManager;
import o.ResourceUtils;

/**
 * 词典结果具体释义
 */
public class WordEntryDetailComment extends WordDetailSentence {

    /**
     * Source code picked by checkSourceTag; 0 means no recognised code (6, 7 or 10) was found, and
     * getInfo then draws no source mark.
     */
    private int mSource = 0;

    /**
     * Short names of the entry's difficulty tags, in the order left by sorting the entry tags;
     * each one becomes a chip in getInfo.
     */
    private List<String> difficultTags = new ArrayList<String>();// 难度tag

    /**
     * Folded view shows at most this many parts of speech, but only when the entry has more than
     * this.
     */
    private static final int MAX_SHOW_POS = 2;

    /**
     * Definition cap per part of speech when the entry has exactly one part of speech.
     */
    private static final int MAX_SHOW_DEF_SINGLE_POS = 4;

    /**
     * Definition cap when there are several parts of speech; it also applies to Korean entries
     * with more than one order-tag group.
     */
    private static final int MAX_SHOW_DEF_MULTI_POS = 2;

    /**
     * Sentinel for no limit: the render loops stop when an index equals the cap, and an index that
     * starts at 0 never equals -1, so they run to the end of the list.
     */
    private static final int MAX_SHOW_NO_LIMIT = -1;

    private static final int MAX_SHOW_DEF_SENTENCE_KR = 2;

    private static final int MAX_SHOW_DEF_SENTENCE = 3;

    private static final int MAX_SHOW_WORDSOURCE = 2;

    /**
     * Cap on parts of speech per list passed to addPartOfSpeechLayout; set by checkShowMore before
     * each render.
     */
    private int maxPosSize = MAX_SHOW_NO_LIMIT;

    /**
     * Cap on definitions per part of speech; one value shared by every part of speech in the
     * render.
     */
    private int maxDefSize = MAX_SHOW_NO_LIMIT;

    /**
     * Cap on example sentences per definition; it counts only sentences whose view was actually
     * created.
     */
    private int maxSenSize = MAX_SHOW_NO_LIMIT;

    /**
     * Becomes true once the "more" button is pressed, and is never reset, so later renders are
     * unlimited in parts of speech and definitions.
     */
    private boolean showMore = false;

    /**
     * Set during checkShowMore and addWordDetail whenever a cap hides something; getInfo adds the
     * more button only if it is true after both have run.
     */
    private boolean showMoreButton = false;

    private DictEntry mEntry;

    private boolean isKorean = false;

    /**
     * Korean grouping of parts of speech keyed by definition order tag, built on the first Korean
     * render and reused afterwards; insertion order keeps groups in first-seen order.
     */
    private LinkedHashMap<String, List<PartOfSpeech>> mWordSource;

    /**
     * Plain-text copy of the rendered definitions, reset at the start of each addWordDetail pass.
     */
    private String mText;

    /**
     * Marks that the next Korean title is the first one in this render, so it gets tighter
     * padding; reset before each Korean pass.
     */
    private boolean isFirstWordSource = true;

    public WordEntryDetailComment(Context context, LexiconEntry from, WordEntry word,
                                  DictEntry entry) {
        // The superclass keeps the lexicon and word; mFrom, mWord and mLex used below are
        // inherited from it.
        super(context, from, word);
        // With a null entry, mEntry stays null and no source code or difficulty tags are
        // collected.
        if (entry != null) {
            mEntry = entry;
            checkSourceTag();
        }
        // Korean layout is chosen by target language code "kr" and drives both the grouping in
        // addWordDetail and the smaller sentence cap.
        isKorean = "kr".equals(from.getTargetLanguage().getCode());
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(
                R.string.word_entry_detailComment);
    }

    /**
     * Draws the full section in a fixed order: source mark, difficulty chips, limit calculation,
     * definitions, then an optional more button. The more button calls this again after clearing
     * info, so every step must be able to run more than once.
     */
    @Override
    public void getInfo(final LinearLayout info) {
        // Inflates the mark layout only when a source code was found; an unrecognised non-zero
        // code would still add the layout, with no image set.
        if (mSource != 0) {
            // 数据源的标示
            LinearLayout mSourceLayout = (LinearLayout) LayoutInflater.from(
                    getContext()).inflate(R.layout.dash_info_view, null);
            ImageView image = (ImageView) mSourceLayout
                    .findViewById(R.id.dash_info_content);
            switch (mSource) {
                case 10:
                    image.setImageResource(R.drawable.pic_rihanshuangjie_mark);
                    break;
                case 6:
                    image.setImageResource(R.drawable.pic_longchao_mark);
                    break;
                // Code 7 picks between two drawables by mFrom: "cn" gets the _ce variant, any
                // other value the plain one.
                case 7:
                    if ("cn".equals(mFrom)) {
                        image.setImageResource(R.drawable.pic_collinsmark_ce);
                    } else {
                        image.setImageResource(R.drawable.pic_collinsmark);
                    }
                    break;
                default:
                    break;
            }
            info.addView(mSourceLayout);
        }

        // Chips sit in one horizontal row with 4dp top and 16dp bottom padding; only chips after
        // the first get a 6dp left margin.
        if (difficultTags.size() > 0) {
            LinearLayout container = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setPadding(0, DensityUtils.dpToPx(getContext(), 4), 0,
                    DensityUtils.dpToPx(getContext(), 16));
            int size = difficultTags.size();
            // One parameter map, holding just the word, is shared by every chip's click listener,
            // so every chip reports the same event data whichever tag is tapped.
            final HashMap<String, String> bpParams = new HashMap<String, String>();
            bpParams.put("word", mWord);
            for (int i = 0; i < size; i++) {
                final String tag = difficultTags.get(i);
                TextView tagText = new TextView(getContext());
                tagText.setText(tag);
                tagText.setBackgroundResource(R.drawable.round_corner_gray_bg_01);
                tagText.setTextSize(12);
                tagText.setTextColor(getContext().getResources().getColor(
                        R.color.subhead_text_color));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 6);
                }
                tagText.setPadding(DensityUtils.dpToPx(getContext(), 4),
                        DensityUtils.dpToPx(getContext(), 1),
                        DensityUtils.dpToPx(getContext(), 4),
                        DensityUtils.dpToPx(getContext(), 1));
                tagText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BuriedPointManager.track(getContext(),
                                BuriedPointType.WORD_DETAIL_TAG, bpParams);
                    }
                });
                container.addView(tagText, layoutParams);
            }
            info.addView(container);
        }
        // Must run before addWordDetail because it sets maxPosSize, maxDefSize and maxSenSize,
        // which the render loops read; addWordDetail may still set showMoreButton for Korean
        // groups before the button check.
        checkShowMore();
        // 添加该词的详细释义
        addWordDetail(info);

        // 查看更多按钮
        if (showMoreButton)
            addMoreButton(info);
    }

    /**
     * Works out the display caps from the entry shape. Example: three parts of speech where the
     * first has 5 definitions gives maxPosSize 2, maxDefSize 2 and showMoreButton true. One part
     * of speech with 6 definitions gives maxDefSize 4. Reads mEntry without a null check, so it
     * assumes an entry was given.
     */
    private void checkShowMore() {
        // After "more" is pressed, parts of speech and definitions are unlimited, but sentences
        // are still capped below, except for Japanese.
        if (showMore) {
            maxPosSize = maxDefSize = MAX_SHOW_NO_LIMIT;

        } else {
            List<PartOfSpeech> poss = mEntry.getPartOfSpeeches();
            if (poss != null && !poss.isEmpty()) {

                int posSize = poss.size();
                if (posSize > MAX_SHOW_POS) {
                    showMoreButton = true;
                    maxPosSize = MAX_SHOW_POS;
                } else {
                    maxPosSize = MAX_SHOW_NO_LIMIT;
                }

                // Only the parts of speech that will be shown (the first maxPosSize) are inspected
                // when choosing the definition cap.
                for (int i = 0; i < poss.size(); i++) {
                    if (i == maxPosSize)
                        break;
                    PartOfSpeech pos = poss.get(i);
                    List<Definition> defs = pos.getDefinitions();
                    if (defs == null)
                        continue;
                    int defSize = defs.size();
                    // Once any inspected part of speech goes over its cap, maxDefSize stays
                    // lowered; a later one within the cap does not reset it, because the reset
                    // branch only runs for index 0.
                    if (posSize == 1 && defSize > MAX_SHOW_DEF_SINGLE_POS) {

                        maxDefSize = MAX_SHOW_DEF_SINGLE_POS;
                        showMoreButton = true;

                    } else if (posSize != 1 && defSize > MAX_SHOW_DEF_MULTI_POS) {

                        maxDefSize = MAX_SHOW_DEF_MULTI_POS;
                        showMoreButton = true;

                    } else if (i == 0) {

                        maxDefSize = MAX_SHOW_NO_LIMIT;
                    }

                    // mWordSource is filled by addWordDetail, which runs after this method, so
                    // this clause only sees groups built in an earlier render.
                    if (isKorean
                            && mWordSource != null
                            && mWordSource.size() > 1
                            && defSize > MAX_SHOW_DEF_MULTI_POS) {

                        maxDefSize = MAX_SHOW_DEF_MULTI_POS;
                        showMoreButton = true;
                    }
                }
            }

        }
        // 例句数量限制，韩语为2条，其余为3条
        maxSenSize = isKorean ? MAX_SHOW_DEF_SENTENCE_KR
                : MAX_SHOW_DEF_SENTENCE;
        // Japanese shows every sentence when nothing else is hidden. Example: a "jp" entry with
        // two parts of speech, each with two definitions, leaves showMoreButton false, so
        // maxSenSize becomes -1; with a third part of speech, sentences stay capped at 3.
        if (!showMoreButton && "jp".equals(mLex.getTargetLanguage().getCode()))
            maxSenSize = -1;
    }

    /**
     * Renders the definitions into info and refills mText. The Korean path builds or reuses the
     * order-tag groups and renders at most MAX_SHOW_WORDSOURCE groups per fold. Other languages
     * render the whole list directly, with an extra headword line for Japanese source 10.
     */
    private void addWordDetail(LinearLayout info) {
        mText = "";
        if (mEntry.getPartOfSpeeches() != null
                && !mEntry.getPartOfSpeeches().isEmpty()) {
            List<PartOfSpeech> list = mEntry.getPartOfSpeeches();
            if (isKorean) {
                isFirstWordSource = true;
                // 第一步: 按wordSource分组词性
                if (mWordSource == null) {
                    // Each definition goes to the group for its order tag; inside a group it joins
                    // the first part of speech with the same typeString (null matches only null),
                    // otherwise it goes to a new copy of its original part of speech. Example:
                    // noun defs tagged A, B and a verb def tagged A give A → [noun, verb] and B →
                    // [noun].
                    mWordSource = new LinkedHashMap<String, List<PartOfSpeech>>();
                    for (PartOfSpeech speech : list) {
                        List<Definition> definitions = speech.getDefinitions();
                        // Parts of speech without definitions produce no group entry, so a type
                        // heading alone never appears in Korean output.
                        if (definitions == null || definitions.size() <= 0)
                            continue;
                        for (Definition definition : definitions) {
                            // 判断已有wordSource中是否存在此definition 没有则直接创建speech
                            if (mWordSource.containsKey(definition
                                    .getOrderTag())) {
                                boolean hasThisType = false;
                                List<PartOfSpeech> definitionSpeechs = mWordSource
                                        .get(definition.getOrderTag());
                                for (PartOfSpeech tempSpeech : definitionSpeechs) {
                                    if (tempSpeech.getDefinitions() == null) {
                                        tempSpeech
                                                .setDefinitions(new ArrayList<Definition>());
                                    }
                                    // 如果speech type 和排列标识相同 将definition添加到对应的speech
                                    if (tempSpeech.getTypeString() == null) {
                                        if (speech.getTypeString() == null) {
                                            hasThisType = true;
                                            tempSpeech.getDefinitions().add(
                                                    definition);
                                            break;
                                        }
                                    } else {
                                        if (speech.getTypeString() != null
                                                && tempSpeech.getTypeString()
                                                .equals(speech
                                                        .getTypeString())) {
                                            hasThisType = true;
                                            tempSpeech.getDefinitions().add(
                                                    definition);
                                            break;
                                        }
                                    }
                                }
                                // No part of speech in this group has the same type, so a copy
                                // without definitions is made to hold this one definition.
                                if (!hasThisType) {
                                    PartOfSpeech newSpeech = CopyPartOfSpeechWithOutDefinitions(speech);
                                    newSpeech.getDefinitions()
                                            .add(definition);
                                    definitionSpeechs
                                            .add(newSpeech);
                                }
                            } else {

                                PartOfSpeech newSpeech = CopyPartOfSpeechWithOutDefinitions(speech);
                                newSpeech.getDefinitions().add(definition);

                                List<PartOfSpeech> list1 = new ArrayList<PartOfSpeech>();
                                list1.add(newSpeech);

                                mWordSource.put(definition.getOrderTag(),
                                        list1);
                            }
                        }
                    }
                }
                // 第二步: 拿到最终数据结构, 遍历完成!
                int size = mWordSource.size();
                // Folded Korean view shows at most two groups; this also sets showMoreButton,
                // which getInfo checks after this method returns.
                if (!showMore && size > MAX_SHOW_WORDSOURCE) {
                    showMoreButton = true;
                    size = MAX_SHOW_WORDSOURCE;
                }

                // 这里将wordsource_null 放在最前面
                if (mWordSource.containsKey("WORDSOURCE_NULL")) {
                    // The group keyed "WORDSOURCE_NULL" is drawn first whatever its insertion
                    // position, and it uses one of the allowed group slots. Example: four groups
                    // including it, folded: size 2, the null group is drawn, size becomes 1, then
                    // only the first other group follows.
                    addKrTitleWord("WORDSOURCE_NULL", info);
                    addPartOfSpeechLayout(
                            mWordSource.get("WORDSOURCE_NULL"), info);
                    size--;
                }
                for (Map.Entry<String, List<PartOfSpeech>> entry : mWordSource
                        .entrySet()) {
                    // Skipped here because it was already drawn above.
                    if (entry.getKey().equals("WORDSOURCE_NULL")) {
                        continue;
                    }
                    // Each group is passed to addPartOfSpeechLayout separately, so maxPosSize and
                    // maxDefSize apply again inside every group.
                    if (size > 0) {
                        addKrTitleWord(entry.getKey(), info);
                        addPartOfSpeechLayout(entry.getValue(), info);
                    } else {
                        break;
                    }
                    size--;
                }

            } else {
                // Japanese source-10 entries get a headword line: the word followed by the value
                // of the entry's WordSource tag in square brackets and its WordTag value in angle
                // brackets, each prefixed by two spaces.
                if ("jp".equals(mLex.getTargetLanguage().getCode()) && mSource == 10) {
                    TextView textLabel = new TextView(getContext());
                    textLabel.setTextAppearance(getContext(),R.style.normalText_black);
                    List<Tags> tagses = mEntry.getTags();
                    String sourceText = "";
                    String tagsText = "";
                    if(tagses != null){
                        for (Tags tag : tagses) {
                            if (!TextUtils.isEmpty(tag.getType()) && !TextUtils.isEmpty(tag.getValue())) {
                                switch (tag.getType()) {
                                    case "Sflep_WordSource":
                                        sourceText = "  [" + tag.getValue() + "]";
                                        break;
                                    case "Sflep_WordTag":
                                        tagsText = "  <" + tag.getValue() + ">";
                                        break;
                                }
                            }
                        }
                    }
                    // Available width is the screen width less 24dp, matched against measured text
                    // widths to decide where to break the line by hand.
                    int maxLength = DensityUtils.getScreenSize(getContext()).x - DensityUtils.dpToPx(getContext(), 24);
                    //换行之后，从新部分词性的字体颜色
                    TextPaint paint = textLabel.getPaint();
                    // Three layouts are possible. If everything fits, or the bare word alone is
                    // too wide, all parts stay on one line. If the word plus source is too wide,
                    // the break goes after the word. Otherwise it goes between source and tag.
                    SpannableStringBuilder spannable = null;
                    StringBuilder stringBuilder = new StringBuilder(mWord);
                    float allLength =  paint.measureText(mWord + sourceText + tagsText);
                    //计算超过的长短
                    if(allLength > maxLength && paint.measureText(mWord) < maxLength){
                        if(paint.measureText(mWord + sourceText) > maxLength){
                            stringBuilder.append("\n").append(sourceText).append(tagsText);
                        }else{
                            stringBuilder.append(sourceText).append("\n").append(tagsText);
                        }
                    }else{
                        stringBuilder.append(sourceText).append(tagsText);
                    }
                    spannable = new SpannableStringBuilder(stringBuilder.toString());
                    // Everything after the headword, including any inserted newline, gets the
                    // information colour; the span starts at mWord.length() because the builder
                    // began with the word.
                    spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_word_information)),mWord.length(),stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textLabel.setText(spannable);
                    textLabel.setPadding(0, DensityUtils.dpToPx(getContext(), 4), 0, DensityUtils.dpToPx(getContext(), 18));
                    info.addView(textLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // The non-Korean path renders every part of speech in one list, so maxPosSize
                // applies to the entry as a whole.
                addPartOfSpeechLayout(list, info);
            }
        }

    }

    /**
     * Makes a part of speech with the same pronounces, tags, type and typeString but its own new
     * empty definitions list, which the Korean grouping appends to.
     */
    public static PartOfSpeech CopyPartOfSpeechWithOutDefinitions(
            PartOfSpeech speech) {
        PartOfSpeech newSpeech = new PartOfSpeech();
        newSpeech.setPronounces(speech.getPronounces());
        newSpeech.setTags(speech.getTags());
        newSpeech.setType(speech.getType());
        newSpeech.setTypeString(speech.getTypeString());
        newSpeech.setDefinitions(new ArrayList<Definition>());
        return newSpeech;
    }

    /**
     * Adds a title row for a Korean group: the headword, plus " (key)" unless the key is
     * "WORDSOURCE_NULL". An empty or null key adds no title at all.
     */
    private void addKrTitleWord(String key, LinearLayout info) {
        if (!TextUtils.isEmpty(key)) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(
                    getContext()).inflate(R.layout.view_kr_detail_title, null);

            TextView headWordView = (TextView) layout
                    .findViewById(R.id.kr_headword);
            TextView source = (TextView) layout
                    .findViewById(R.id.kr_wordsource);

            headWordView.setText(mWord);

            if (!key.equals("WORDSOURCE_NULL")) {
                source.setText(" (" + key + ")");
            }
            // Only the first title of a render gets a 12dp bottom padding and zero inner padding;
            // the flag is cleared so later titles keep the layout's own padding.
            if (isFirstWordSource) {
                isFirstWordSource = false;
                layout.setPadding(0, 0, 0,
                        DensityUtils.dpToPx(getContext(), 12));
                headWordView.setPadding(0, 0, 0, 0);
                source.setPadding(0, 0, 0, 0);
            }
            info.addView(layout);
        }
    }

    // 生成词性集合的布局
    private void addPartOfSpeechLayout(List<PartOfSpeech> list,
                                       LinearLayout info) {
        // Collects the plain-text form of everything drawn here (numbered definitions,
        // collocations, sentence pairs) and appends it to mText at the end.
        StringBuilder sb = new StringBuilder();
        // One typeface is fetched per call and applied to every type label and pronunciation drawn
        // here.
        Typeface typeface = FontUtils.getTypeface();
        // Stops after maxPosSize parts of speech; with -1 every entry is drawn.
        for (int i = 0; i < list.size(); i++) {
            if (i == maxPosSize)
                break;
            PartOfSpeech speech = list.get(i);
            String type = speech.getTypeString();
            // A type row is drawn only for a non-empty typeString; rows after the first get 30dp
            // top padding to separate them.
            if (!TextUtils.isEmpty(type)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout typeLayout = new LinearLayout(getContext());
                typeLayout.setLayoutParams(params);
                typeLayout.setOrientation(LinearLayout.HORIZONTAL);
                if (i != 0) {
                    typeLayout.setPadding(
                            0,
                            DensityUtils.dpToPx(getContext(), 30), 0,
                            0);
                }

                TextView word = new TextView(getContext());
                word.setText(type);
                word.setTextSize(12);
                word.setTextColor(Color.WHITE);
                word.setGravity(Gravity.CENTER);
                word.setBackgroundResource(R.drawable.bg_word_detail_type);
                word.setPadding(DensityUtils.dpToPx(getContext(), 5), 0,
                        DensityUtils.dpToPx(getContext(), 5), 0);
                word.setTypeface(typeface);

                LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dpToPx(getContext(), 18));
                wordParams.gravity = Gravity.CENTER_VERTICAL;

                typeLayout.addView(word, wordParams);

                // Only the first pronounce value is shown, wrapped in slashes, for example
                // "/ɪɡˈzæmpəl/".
                if (speech.getPronounces() != null
                        && speech.getPronounces().size() > 0) {
                    String pronounce = "/"
                            + speech.getPronounces().get(0).getValue() + "/";
                    TextView phonetic = new TextView(getContext());
                    phonetic.setText(pronounce);
                    phonetic.setTextAppearance(getContext(), R.style.normalText_gray3);
                    phonetic.setTypeface(typeface);
                    phonetic.setPadding(DensityUtils.dpToPx(getContext(), 6), 0, 0, 0);
                    typeLayout.addView(phonetic);
                }
                info.addView(typeLayout);
            }
            // Numbering restarts at 1 for each part of speech, and index also picks the top margin
            // of typed definitions below.
            int index = 0;
            List<Definition> definitions = speech.getDefinitions();
            if (definitions != null) {
                for (int j = 0; j < definitions.size(); j++) {
                    // Stops after maxDefSize definitions; with -1 all are drawn.
                    if (j == maxDefSize)
                        break;
                    Definition definition = definitions.get(j);

                    // 文本串
                    String s = definition.getValue();
                    // A null value is treated as empty so the tag text can still be built around
                    // it.
                    s = s == null ? "" : s;

                    StringBuilder stringBuilder = new StringBuilder();

                    // 除开释义的标注
                    String collinsComment = "";
                    // 释义标签
                    String tagValue = "";

                    // The tags drive three separate passes over the same sorted list: the label
                    // text here, then collocations, then notes and related words.
                    List<Tags> tags = definition.getTags();
                    if (tags != null && tags.size() > 0) {
                        // Sorts the definition's own tag list in place, so all later passes see
                        // the same order.
                        Collections.sort(tags);
                        StringBuilder mCategory = new StringBuilder("【");
                        // Angle brackets are written as the entities &#60; and &#62; because the
                        // finished string goes through Html.fromHtml. A literal "<" would be
                        // parsed as the start of a tag, which is also why raw "<" and ">" are
                        // stripped from tag values.
                        StringBuilder mGeo = new StringBuilder("&#60;");
                        // Counts misc labels so that the first one is followed by two spaces and
                        // later ones by a full-width semicolon.
                        int index_misc = 0;
                        String type_tag = "";
                        String tag_value = "";
                        // Tags with an empty type or value are ignored in this pass.
                        for (int k = 0; k < tags.size(); k++) {
                            Tags mTag = tags.get(k);
                            type_tag = ResourceUtils.safeString(mTag.getType());
                            tag_value = mTag.getValue();
                            if (TextUtils.isEmpty(type_tag)
                                    || TextUtils.isEmpty(tag_value))
                                continue;

                            // Semicolons become commas, and bracket characters are removed so that
                            // values cannot break the 【】 group or the HTML parsing.
                            tag_value = tag_value.replace(";", ",")
                                    .replace("【", "").replace("】", "")
                                    .replace("<", "").replace(">", "");
                            switch (type_tag) {
                                // Each misc label is inserted at the front, so they appear in
                                // reverse order. Example: "a" then "b" gives "b；a  ".
                                case "collins_lbmisc":
                                    if (index_misc == 0) {
                                        stringBuilder.insert(0, "  ");
                                    } else {
                                        stringBuilder.insert(0, "；");
                                    }
                                    stringBuilder.insert(0, tag_value);
                                    index_misc++;
                                    break;
                                // Subject-field values are joined with commas into one 【...】
                                // group, for example 【Law,Finance】.
                                case "collins_lbsubjfld":
                                    if (!mCategory.toString().equals("【")) {
                                        mCategory.append(",");
                                    }
                                    mCategory.append(tag_value);
                                    break;
                                // Register and geo tags share one angle-bracket group. "formal"
                                // and "US" give "&#60;formal,US&#62;".
                                case "collins_lbregister":
                                case "collins_lbgeo":
                                    if (!mGeo.toString().equals("&#60;")) {
                                        mGeo.append(",");
                                    }
                                    mGeo.append(tag_value);
                                    break;
                                // An Area tag replaces everything built so far with just its value
                                // in angle brackets; category and geo groups collected later are
                                // still appended after it.
                                case "Area":
                                    stringBuilder = new StringBuilder("&#60;"
                                            + tag_value + "&#62;");
                                    break;
                                // Goes on a line of its own above the definition, through the <br>
                                // added below.
                                case "Sflep_DefinitionExt":
                                    collinsComment = tag_value;
                                    break;
                                // Shown at the very end of the definition, after any other labels.
                                case "Sflep_DefinitionTag":
                                    tagValue = "  &#60;" + tag_value
                                            + "&#62;";
                                    break;
                            }
                        }

                        // The groups are appended only if something was added after the opening
                        // marker, so no empty 【】 or <> is shown.
                        if (!mCategory.toString().equals("【")) {
                            mCategory.append("】");
                            stringBuilder.append(mCategory);
                        }
                        if (!mGeo.toString().equals("&#60;")) {
                            mGeo.append("&#62;");
                            stringBuilder.append(mGeo);
                        }
                    }
                    // Label text goes before the definition when mFrom is "cn" and after it
                    // otherwise, separated by two spaces. Example: definition "happy" with label
                    // "<formal>" becomes "happy  &#60;formal&#62;" for a non-"cn" mFrom.
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        if ("cn".equals(mFrom)) {
                            s = stringBuilder + "  " + s;
                        } else {
                            s = s + "  " + stringBuilder;
                        }
                    }
                    // 释义扩展放在最前面并换行
                    if (!TextUtils.isEmpty(collinsComment)) {
                        s = collinsComment + "<br>" + s;
                    }

                    // 释义标签追加在末尾
                    if (!TextUtils.isEmpty(tagValue)) {
                        s = s + tagValue;
                    }

                    // Every <img> in the text resolves to one blank drawable, and unknown tags go
                    // to FallbackTagHandler; the entities written above come out as literal angle
                    // brackets.
                    Spanned text = Html.fromHtml(s, new Html.ImageGetter() {

                        @Override
                        public Drawable getDrawable(String source) {
                            return AppContext.sContext.getResources().getDrawable(
                                    R.drawable.blank);
                        }

                    }, new FallbackTagHandler(null));

                    LinearLayout mLinearLayout = (LinearLayout) LayoutInflater
                            .from(getContext()).inflate(
                                    R.layout.word_detail_definition_layout,
                                    null);
                    // Post-increment: the first definition shows "1." and leaves index at 1, which
                    // the margin check below relies on.
                    String num = "" + (index++ + 1) + ".";

                    ((TextView) mLinearLayout
                            .findViewById(R.id.word_detail_definition_number))
                            .setText(num);
                    DictSelectTextView mTextView = (DictSelectTextView) mLinearLayout
                            .findViewById(R.id.word_detail_definition_content);
                    mTextView.setText(text);

                    // The plain-text copy stores s before HTML parsing, so it keeps entities such
                    // as &#60; and any <br>.
                    sb.append(num).append(s).append("\n");
                    // Definitions under an untyped part of speech use the inflated layout's own
                    // params; typed ones get a 16dp top margin for the first definition and 24dp
                    // for later ones.
                    if (TextUtils.isEmpty(type)) {
                        info.addView(mLinearLayout);
                    } else {
                        LinearLayout.LayoutParams defintionParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (index == 1) {
                            defintionParams.topMargin = DensityUtils
                                    .dpToPx(getContext(), 16);
                        } else {
                            defintionParams.topMargin = DensityUtils
                                    .dpToPx(getContext(), 24);
                        }
                        info.addView(mLinearLayout, defintionParams);
                    }
                    // 添加搭配
                    if (tags != null && tags.size() > 0) {
                        // Each collins_lbcoll tag adds its own collocation row, indented 30dp,
                        // formatted with the word_detail_collocation string resource.
                        for (Tags tag : tags) {
                            if ("collins_lbcoll".equals(tag
                                    .getType())) {
                                String collocation = String.format(getContext()
                                        .getString(
                                                R.string.word_detail_collocation),
                                        tag.getValue());
                                View contentView = LayoutInflater.from(
                                        getContext()).inflate(
                                        R.layout.view_detail_collocation, null);
                                contentView.setPadding(
                                        DensityUtils.dpToPx(getContext(), 30),
                                        DensityUtils.dpToPx(getContext(), 8), 0,
                                        0);
                                DictSelectTextView textView = (DictSelectTextView) contentView
                                        .findViewById(R.id.tv_collocation);
                                textView.setText(collocation);
                                sb.append(collocation).append("\n");
                                info.addView(contentView);
                            }
                        }
                    }
                    // 添加例句
                    List<Sentence> sentences = definition.getSentences();
                    if (sentences != null) {
                        // Counts only sentences for which createSentenceView returned a view, so
                        // skipped sentences do not use up the maxSenSize quota.
                        int index_sen = 0;
                        for (int k = 0; k < sentences.size(); k++) {
                            if (index_sen == maxSenSize)
                                break;
                            Sentence sentence = sentences.get(k);
                            View view = createSentenceView(sentence, 0);
                            if (view != null) {
                                String sentence_origin = ResourceUtils
                                        .safeString(sentence.getOrigin());
                                String sentence_translation = ResourceUtils
                                        .safeString(sentence.getTranslate());

                                // The plain-text copy stores origin and translation on separate
                                // lines, with null values turned into strings by safeString.
                                sb.append(sentence_origin)
                                        .append("\n")
                                        .append(sentence_translation)
                                        .append("\n");

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.topMargin = DensityUtils
                                        .dpToPx(getContext(), 12);
                                info.addView(view, params);
                                index_sen++;
                            }
                        }
                    }
                    // 添加note和近义词及反义词
                    if (tags != null && tags.size() > 0) {
                        // The note header is added once per definition, before its first note;
                        // every note then gets its own 30dp-indented selectable text.
                        boolean isFirst = true;
                        String relatedWord = "";
                        String antonymic = "";
                        // This one params object gets topMargin 6dp when a note header is added
                        // and is reused for the related and antonym rows below, so those rows
                        // share that margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        for (Tags tag : tags) {
                            String type_tag = ResourceUtils
                                    .safeString(tag.getType());
                            if (TextUtils.isEmpty(type_tag)
                                    || TextUtils.isEmpty(tag.getValue()))
                                continue;
                            switch (type_tag) {
                                case "collins_note":
                                    String NoteText = tag.getValue();
                                    if (isFirst) {
                                        isFirst = false;
                                        RelativeLayout note = (RelativeLayout) LayoutInflater.from(
                                                getContext()).inflate(
                                                R.layout.word_detail_note_layout, null);
                                        params.topMargin = DensityUtils.dpToPx(getContext(), 6);
                                        info.addView(note, params);
                                    }
                                    DictSelectTextView note_content = new DictSelectTextView(
                                            getContext());
                                    LinearLayout.LayoutParams note_content_params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    note_content_params.leftMargin = DensityUtils.dpToPx(
                                            getContext(), 30);
                                    note_content.setLayoutParams(note_content_params);
                                    note_content.setText(NoteText.trim());
                                    note_content.setTextIsSelectable(true);
                                    note_content.setTextAppearance(getContext(), R.style.noteText);
                                    info.addView(note_content);
                                    break;
                                case "Sflep_RelateWord":
                                    if (!TextUtils.isEmpty(relatedWord))
                                        relatedWord += " · ";
                                    // Pipe separators with any whitespace around them become " ·
                                    // ", and values from several tags are joined the same way.
                                    // Example: "big | large" and "huge" give "big · large · huge".
                                    relatedWord += tag.getValue().replaceAll(
                                            "\\s*\\|\\s*", " · ");
                                    break;
                                case "Sflep_Antonym":
                                    if (!TextUtils.isEmpty(antonymic))
                                        antonymic += " · ";
                                    antonymic += tag.getValue().replaceAll(
                                            "\\s*\\|\\s*", " · ");
                                    break;
                            }
                        }
                        // 近义词
                        if (!TextUtils.isEmpty(relatedWord)) {
                            // Related words reuse the collocation layout with a different icon;
                            // word selection is turned off on that text.
                            View view = LayoutInflater.from(getContext())
                                    .inflate(R.layout.view_detail_collocation,
                                            null);
                            view.setPadding(
                                    DensityUtils.dpToPx(getContext(), 30),
                                    DensityUtils.dpToPx(getContext(), 18), 0,
                                    0);
                            TextView icon = (TextView) view
                                    .findViewById(R.id.tv_icon);
                            icon.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.pic_label_jc_reference, 0, 0, 0);
                            DictSelectTextView collocation = (DictSelectTextView) view
                                    .findViewById(R.id.tv_collocation);
                            collocation.setText(relatedWord);
                            collocation.setDictSelectable(false);
                            collocation
                                    .setTextAppearance(getContext(), R.style.normalText_gray3);
                            info.addView(view, params);
                        }
                        // 反义词
                        if (!TextUtils.isEmpty(antonymic)) {
                            View view = LayoutInflater.from(getContext())
                                    .inflate(R.layout.view_detail_collocation,
                                            null);
                            view.setPadding(
                                    DensityUtils.dpToPx(getContext(), 30),
                                    DensityUtils.dpToPx(getContext(), 10), 0,
                                    0);
                            TextView icon = (TextView) view
                                    .findViewById(R.id.tv_icon);
                            icon.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.pic_label_jc_opposite, 0, 0, 0);
                            DictSelectTextView collocation = (DictSelectTextView) view
                                    .findViewById(R.id.tv_collocation);
                            collocation.setText(antonymic);
                            collocation.setDictSelectable(false);
                            collocation
                                    .setTextAppearance(getContext(), R.style.normalText_gray3);
                            info.addView(view, params);
                        }
                    }
                }
            }
        }
        // Appends rather than assigns, so on the Korean path mText holds the text of every group
        // drawn in this render.
        mText += sb.toString();
    }

    /**
     * Adds the button that expands the section. Pressing it sets showMore, clears info and calls
     * getInfo again, so the rebuild runs without the part-of-speech and definition caps and
     * without another button.
     */
    private void addMoreButton(final LinearLayout info) {
        FrameLayout moreBtn = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.word_detail_more_info_button, null);

        moreBtn.findViewById(R.id.more_info_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards against a second press: after the first, showMore is never
                        // cleared.
                        if (showMore)
                            return;
                        // Inside WordDetailActivity, any open navigation is closed and the page
                        // scrolls to this section's title before the rebuild.
                        if (getContext() instanceof WordDetailActivity) {
                            WordDetailActivity activity = (WordDetailActivity) getContext();
                            if (activity.isNavigationOpen()) {
                                activity.toggleNavigation();
                            }
                            activity.scrollToTag(getTitle());
                        }
                        showMore = true;
                        showMoreButton = false;
                        mText = "";
                        // All children are removed first, so the source mark and difficulty chips
                        // are drawn again along with the definitions.
                        info.removeAllViews();
                        getInfo(info);
                        HashMap<String, String> bpParams = new HashMap<String, String>();
                        putLanguageParam(bpParams);
                        BuriedPointManager.track(getContext(), BuriedPointType.WORD_DETAIL_SHOWMORE, bpParams);
                    }
                });

        info.addView(moreBtn);
    }

    /**
     * Scans parts of speech in order and keeps the first recognised source code (6, 7 or 10),
     * first from the part of speech itself and otherwise from its definitions. Then it collects
     * difficulty short names from the entry tags. Both steps run only when the part-of-speech list
     * is non-null.
     */
    private void checkSourceTag() {
        if (mEntry.getPartOfSpeeches() != null) {
            List<PartOfSpeech> list = mEntry.getPartOfSpeeches();
            if (list != null) {
                for (PartOfSpeech speech : list) {
                    // The else branch stops the scan as soon as a code has been found, and also at
                    // the first null entry in the list.
                    if (speech != null && mSource == 0) {
                        switch (speech.getSource()) {
                            case 6:
                                mSource = speech.getSource();
                                break;
                            case 7:// 柯林斯
                                mSource = speech.getSource();
                                break;
                            case 10:
                                mSource = speech.getSource();
                                break;
                        }

                        List<Definition> definitions = speech.getDefinitions();
                        // Definitions are only consulted when the part of speech gave no
                        // recognised code.
                        if (definitions == null || mSource != 0)
                            continue;
                        for (Definition definition : definitions) {
                            if (mSource != 0 || definition == null)
                                break;
                            switch (definition.getSource()) {
                                case 6:
                                    mSource = definition.getSource();
                                    break;
                                case 7:// 柯林斯
                                    mSource = definition.getSource();
                                    break;
                                case 10:
                                    mSource = definition.getSource();
                                    break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }

            if (mEntry.getTags() != null) {
                List<Tags> mTags = mEntry.getTags();
                // Sorts the entry's tag list in place; the Japanese headword code in addWordDetail
                // later reads the same list in this order.
                Collections.sort(mTags);
                for (Tags tag : mTags) {
                    String shortName = tag.getDifficultTagShortName();
                    if (!TextUtils.isEmpty(shortName)) {
                        difficultTags.add(shortName);
                    }
                }
            }
        }
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_DETAILCOMMENT.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_DETAIL;
    }

    @Override
    protected int getOriginColor() {
        return getContext().getResources().getColor(
                R.color.common_word_information);
    }

    /**
     * Text from the latest render only: it is reset at the start of addWordDetail and also cleared
     * by the more button before the rebuild.
     */
    public String getDetailText() {
        return mText;
    }
}
