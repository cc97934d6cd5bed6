/*
 * Lists an entry's related words as rows of tappable words, one row for each related-word group
 * whose type is 2 or 3. getInfo filters the groups and spaces the rows, while createSynAntView
 * labels each row with the synonym or antonym string and turns each word into a link. Tapping a
 * word records an analytics event and opens that word in a new WordDetailActivity under the
 * current activity's lexicon type. A "jp" target language renames the section and its item type
 * but does not change how the rows are built.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.RelatedWord;
import com.quavivik.dict.framework.http.RspModel.Word;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume;

import java.util.HashMap;
import java.util.List;

import o.BuriedPointManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import androidx.annotation.NonNull;
import com.quavivik.dict.ui.widget.FixableLayout;
import o.ResourceUtils;
import com.quavivik.common.util.DensityUtils;

public class WordEntrySynAnt extends WordDetail {
    private final DictEntry mEntry;
    /**
     * Decided once in the constructor from the target language code; getTitle and getItemType both
     * switch on it.
     */
    private boolean isJapanese;

    public WordEntrySynAnt(Context context, LexiconEntry lex, DictEntry entry) {
        super(context, lex);
        this.mEntry = entry;
        this.isJapanese = "jp".equals(this.mLex.getTargetLanguage().getCode());
    }

    @Override
    public String getTitle() {
        return getContext().getString(this.isJapanese ? R.string.word_entry_extensionWords : R.string.word_entry_synAnt);
    }

    @Override
    public void getInfo(LinearLayout layout) {
        List<RelatedWord> otherLists = this.mEntry.getRelatedWords();
        if (otherLists == null || otherLists.isEmpty()) {
            return;
        }
        // index counts only rendered rows, so the 4dp top padding goes on every row after the
        // first one shown, even when earlier groups were skipped.
        int index = 0;
        for (RelatedWord relative : otherLists) {
            int type = relative.getType();
            // Groups of any other type are not rendered.
            if (type == 2 || type == 3) {
                View v = createSynAntView(relative);
                if (index != 0) {
                    v.setPadding(0, DensityUtils.dp2px(getContext(), 4.0f), 0, 0);
                }
                layout.addView(v);
                index++;
            }
        }
    }

    private View createSynAntView(RelatedWord relative) {
        // Stays "" for types other than 2 and 3, which getInfo never passes in.
        String sign = "";
        switch (relative.getType()) {
            case 2:
                sign = ResourceUtils.getString(R.string.word_entry_synAnt_synonym);
                break;
            case 3:
                sign = ResourceUtils.getString(R.string.word_entry_synAnt_antonym);
                break;
        }
        LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_online_synant_layout, null);
        TextView tvSign = (TextView) v.findViewById(R.id.word_online_synant_sign);
        tvSign.setText(sign);
        FixableLayout layout = (FixableLayout) v.findViewById(R.id.word_online_synant_words);
        // A null word list leaves the row with only its label.
        List<Word> elements = relative.getWords();
        if (elements != null) {
            int wc = elements.size();
            for (int j = 0; j < wc; j++) {
                final String ele = elements.get(j).getValue();
                TextViewFixTouchConsume tx = new TextViewFixTouchConsume(getContext());
                tx.setTextAppearance(getContext(), R.style.normalText);
                tx.setTextColor(-12609537);
                // Every word but the last gets ", " appended, and the span covers the comma too,
                // so "a" and "b" become "a, " and "b".
                SpannableStringBuilder sp = j != wc - 1 ? new SpannableStringBuilder(ele + ", ") : new SpannableStringBuilder(ele);
                sp.setSpan(new ClickableSpan() {
                    @Override // android.text.style.ClickableSpan
                    public void onClick(View widget) {
                        Context context = WordEntrySynAnt.this.getContext();
                        // A tap does nothing unless the hosting context is a WordDetailActivity,
                        // and it also does nothing when no lexicon exists for that activity's lex
                        // type.
                        if (context instanceof WordDetailActivity) {
                            WordDetailActivity activity = (WordDetailActivity) context;
                            int languageId = activity.getLexType();
                            if (LexiconLoader.getLexiconById(languageId) == null) {
                                return;
                            }
                            HashMap map = new HashMap<>();
                            // The event's language value is the target language name followed by
                            // the langues string resource.
                            map.put("language",
                                    WordEntrySynAnt.this.mLex.getTargetLanguage().getName()
                                    + context.getResources().getString(R.string.langues));
                            BuriedPointManager.trackEvent(WordEntrySynAnt.this.getContext(), BuriedPointType.WORD_MOREWORD_RESULT, map);
                            // The word opens under the activity's lex type, not under this entry's
                            // lexicon.
                            WordDetailActivity.launch(activity, ele, languageId, true);
                        }
                    }

                    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(-12609537);
                    }
                }, 0, sp.length(), 33);
                tx.setText(sp);
                tx.setMovementMethod(TextViewFixTouchConsume.FixLinkMovement.getInstance());
                ViewGroup.MarginLayoutParams pt = new ViewGroup.MarginLayoutParams(-2, -2);
                // The 10dp right margin spaces the word views apart inside FixableLayout.
                pt.rightMargin = DensityUtils.dp2px(getContext(), 10.0f);
                tx.setLayoutParams(pt);
                layout.addView(tx);
            }
        }
        return v;
    }

    @Override
    public String getItemType() {
        return this.isJapanese ? WordDetailStatusManager.WordItemType.ITEM_TYPE_EXTENSIONWORDS.getTag() : WordDetailStatusManager.WordItemType.ITEM_TYPE_SYNANT.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_MOREWORD;
    }
}
