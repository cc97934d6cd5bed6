/*
 * Renders a word's example sentences as a vertical list of numbered rows. While collapsed it shows
 * at most five rows and adds a "more" button when there are more. Tapping the button sets
 * showMore, clears the container and calls getInfo again. That second pass lists up to ten
 * sentences and adds no button. Before rebuilding, the click closes an open navigation drawer,
 * scrolls the host WordDetailActivity to this section's title, then logs an analytics event with
 * the language parameter.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Sentence;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;

import java.util.HashMap;
import java.util.List;

import o.BuriedPointManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.common.util.DensityUtils;

public class WordEntryExampleSentence extends WordDetailSentence {
    /**
     * Row cap while collapsed.
     */
    private static final int MAX_SHOW_SENTENCE = 5;

    /**
     * Hard cap the loop applies even after expanding; e.g. 12 sentences show 5 rows plus the
     * button, then 10 rows after a tap.
     */
    private static final int MAX_SHOW_SENTENCE_MOREINFO = 10;

    /**
     * Set only by the button's click and never cleared, so the section stays expanded for the life
     * of this object.
     */
    private boolean showMore = false;

    private final List<Sentence> mSentences;
    /**
     * Recomputed on every getInfo call from showMore and the list size.
     */
    private boolean showMoreButton = false;

    public WordEntryExampleSentence(Context context, LexiconEntry lex, WordEntry info, List<Sentence> sentences) {
        super(context, lex, info);

        mSentences = sentences;
    }

    @Override
    public void getInfo(LinearLayout info) {
        if (mSentences == null) {
            return;
        }

        int count = mSentences.size();
        // The button appears only when collapsed and there are more than five sentences; exactly
        // five shows all five with no button.
        if (!showMore && count > MAX_SHOW_SENTENCE) {
            // 需要展开，默认只展示5个
            count = MAX_SHOW_SENTENCE;
            showMoreButton = true;
        } else {
            // 不需要展开
            showMoreButton = false;
        }

        // Counts only views that were actually created, so a null from createSentenceView leaves
        // no gap in the numbering and does not shift the margin rule.
        int order = 1;
        for (int i = 0; i < count; i++) {
            if (i == MAX_SHOW_SENTENCE_MOREINFO) {
                break;
            }
            Sentence entry = mSentences.get(i);
            View sentenceView = createSentenceView(entry, order);
            if (sentenceView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first row sits flush with the top; each later row gets a 12dp gap above it.
                params.topMargin = DensityUtils.dpToPx(getContext(), order == 1 ? 0 : 12.0f);
                info.addView(sentenceView, params);
                order++;
            }
        }

        if (showMoreButton) {
            addMoreButton(info);
        }
    }

    private void addMoreButton(final LinearLayout info) {
        FrameLayout moreLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_detail_more_info_button, null);
        TextView infoView = (TextView) moreLayout.findViewById(R.id.more_info_content);
        infoView.setText(getContext().getResources().getText(R.string.word_detail_more_sentence));
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat taps once expanded, since the rebuild does not add the button
                // again.
                if (showMore) {
                    return;
                }
                if (getContext() instanceof WordDetailActivity) {
                    WordDetailActivity activity = (WordDetailActivity) getContext();
                    if (activity.isActive() && activity.isNavigationOpen()) {
                        activity.toggleNavigation();
                    }
                    activity.scrollToTag(getTitle());
                }
                showMore = true;
                // The container must be cleared first because getInfo appends to it rather than
                // replacing its contents.
                info.removeAllViews();
                getInfo(info);
                HashMap<String, String> paramsMap = new HashMap<>();
                putLanguageParam(paramsMap);
                BuriedPointManager.onEvent(getContext(), BuriedPointType.WORD_MORESENTENCE_SHOWMORE, paramsMap);
            }
        });
        info.addView(moreLayout);
    }

    @Override
    protected int getOriginColor() {
        return getContext().getResources().getColor(R.color.important_word_information);
    }


    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_EXAMPLESENTENCE.getTag();
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.word_entry_sentence);
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_MORESENTENCE;
    }
}
