package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Analyze;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume;
import com.quavivik.dict.utils.DictAppUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Term analysis section of the older word detail list (WordDetailInfoFragment.java): for each
 * analysis the title words, then every detail line holding one of them as a numbered phrase
 * whose word opens its own detail, or else as the comment.
 */
public class WordEntryAnalyze extends WordDetail {
    private final DictEntry mEntry;

    public WordEntryAnalyze(Context context, LexiconEntry lex, DictEntry entry) {
        super(context, lex);
        mEntry = entry;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.word_entry_analyze);
    }

    @Override
    public void getInfo(LinearLayout info) {
        int i = 0;
        for (Analyze analyze : mEntry.getAnalyzes()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = i++ == 0 ? 0 : DictAppUtils.dpToPx(getContext(), 12);
            info.addView(createAnalyzeView(analyze), params);
        }
    }

    private View createAnalyzeView(Analyze analyze) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_online_analyze, null);
        TextView words = view.findViewById(R.id.word_online_analyze_words);
        TextView comment = view.findViewById(R.id.word_online_analyze_comment);
        String title = analyze.getTitle() == null ? "" : analyze.getTitle();
        Set<String> wordSet = new HashSet<>();
        for (String word : title.trim().split(",")) {
            wordSet.add(word.trim());
        }
        if (analyze.getDetail() != null) {
            int index = 0;
            // A line holding one of the words (the longest wins) is a phrase; any other line is
            // the comment.
            for (String line : analyze.getDetail().split("\n")) {
                String found = null;
                for (String word : wordSet) {
                    if (line.contains(word) && (found == null || found.length() < word.length())) {
                        found = word;
                    }
                }
                if (found != null && !found.isEmpty()) {
                    view.addView(createPhraseView(line, found, ++index));
                } else {
                    comment.setText(line);
                    comment.setVisibility(View.VISIBLE);
                }
            }
        }
        words.setText(title.replaceAll("\\s*,\\s*", ", "));
        return view;
    }

    private View createPhraseView(String line, final String word, int index) {
        View phrase = LayoutInflater.from(getContext()).inflate(R.layout.word_online_phrase_layout, null);
        phrase.setPadding(phrase.getPaddingLeft(), DictAppUtils.dpToPx(getContext(), 12),
                phrase.getPaddingRight(), phrase.getPaddingBottom());
        ((TextView) phrase.findViewById(R.id.word_online_phrase_index)).setText(index + ".");
        TextView titleView = new TextViewFixTouchConsume(getContext());
        SpannableStringBuilder span = new SpannableStringBuilder(word);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WordDetailActivity.launch(getContext(), word, mLex.getType(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(WordDetailConstantsKt.getLINKED_WORD_COLOR());
            }
        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(span);
        titleView.setMovementMethod(TextViewFixTouchConsume.FixLinkMovement.getInstance());
        titleView.setTextAppearance(getContext(), R.style.normalText_black);
        ((FrameLayout) phrase.findViewById(R.id.word_online_phrase_desc_layout)).addView(titleView);
        TextView comment = phrase.findViewById(R.id.word_online_phrase_comment);
        comment.setTextIsSelectable(true);
        comment.setTextAppearance(getContext(), R.style.normalText_gray2);
        comment.setText(line.substring(line.indexOf(word) + word.length()));
        return phrase;
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_ANALYZE.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_ANALYSIS;
    }
}
