/*
 * Builds the related-words section of a word entry in one of two modes, chosen by the lexicon's
 * target language code. For "jp" it gathers the entry's related words into one synonym line and
 * one antonym line. For every other code it groups the entry's tags by short type name and shows
 * one labelled row per group. Both modes first add a dashed header whose image differs by mode,
 * and both render rows through createExtensionView, which pads every row after the first.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.RelatedWord;
import com.quavivik.dict.framework.http.RspModel.Tags;
import com.quavivik.dict.framework.http.RspModel.Word;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.common.util.DensityUtils;

public class WordEntryExtensionWords extends WordDetail {
    private final DictEntry mDictEntry;

    public WordEntryExtensionWords(Context context, LexiconEntry lex, DictEntry dictEntry) {
        super(context, lex);

        mDictEntry = dictEntry;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.word_entry_extensionWords);
    }

    @Override
    public void getInfo(LinearLayout info) {
        boolean isJapanese = "jp".equals(mLex.getTargetLanguage().getCode());
        LinearLayout dashView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dash_info_view, null);
        if (isJapanese) {
            ((ImageView) dashView.findViewById(R.id.dash_info_content)).setImageResource(R.drawable.pic_rihanshuangjie_mark);
        } else {
            ((ImageView) dashView.findViewById(R.id.dash_info_content)).setImageResource(R.drawable.pic_longchao_mark);
        }
        // The header is added before any data check, so it stays even when no rows follow.
        info.addView(dashView);

        if (isJapanese) {
            List<RelatedWord> relatedWords = mDictEntry.getRelatedWords();
            if (relatedWords == null) {
                return;
            }
            String syns = "";
            String ants = "";
            // Each related-word group's type picks its bucket; types other than 2 and 3 are
            // skipped.
            for (RelatedWord ex : relatedWords) {
                List<Word> words = ex.getWords();
                if (words == null || words.isEmpty()) {
                    continue;
                }
                for(Word word : words) {
                    String value = word.getValue();
                    if (!TextUtils.isEmpty(value)){
                        // Pipes with surrounding spaces become middle dots, e.g. "a | b" becomes
                        // "a · b".
                        value = value.replaceAll("\\s*\\|\\s*", " · ");
                    } else {
                        value = "";
                    }
                    if(!TextUtils.isEmpty(word.getExtkey())){
                        // Appends the extra key in full-width parentheses, e.g. "a · b" with key
                        // "x" becomes "a · b（x）". A word with only a key still yields "（x）".
                        value = value + "（"+word.getExtkey()+"）";
                    }
                    if(TextUtils.isEmpty(value)){
                        continue;
                    }

                    // 2: 同义词, 3: 反义词
                    if (ex.getType() == 2) {
                        // Words are joined with " · ", with no separator before the first one.
                        syns += (TextUtils.isEmpty(syns) ? "" : " · ") + value;
                    }
                    else if (ex.getType() == 3) {
                        ants += (TextUtils.isEmpty(ants) ? "" : " · ") + value;
                    }
                }
            }
            if (!TextUtils.isEmpty(syns)) {
                info.addView(createExtensionView(getContext().getString(R.string.word_entry_synAnt_relateword), syns, 0));
            }
            if (!TextUtils.isEmpty(ants)) {
                // Passing order 1 gives the antonym row top padding even when no synonym row was
                // added above it.
                info.addView(createExtensionView(getContext().getString(R.string.word_entry_synAnt_antonym), ants, 1));
            }
        } else {
            List<Tags> tags = mDictEntry.getTags();
            if (tags == null || tags.isEmpty()) {
                return;
            }
            // mergeTags sorts the entry's own tag list in place before grouping.
            List<Tags> mergeTags = mergeTags(tags);

            int order = 0;
            for (Tags tag : mergeTags) {
                String desc = tag.getType();
                String words = tag.getValue();
                if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(words)) {
                    continue;
                }
                info.addView(createExtensionView(desc, words, order));
                order++;
            }
        }
    }

    /**
     * Merges runs of tags with matching short type names into one Tags per run, joining their
     * values with a comma and two spaces. Only adjacent entries merge, so the grouping depends on
     * the order Collections.sort produces under Tags' natural ordering. Tags with an empty short
     * name or value are dropped. Example: sorted (adj, "big"), (adj, "large"), (n, "size") yields
     * adj: "big,  large" and n: "size". The new items store the short name as their type, which
     * getInfo reads back through getType.
     */
    private List<Tags> mergeTags(List<Tags> tags) {
        Collections.sort(tags);

        List<Tags> mergeTags = new ArrayList<Tags>();
        String typeName = "";
        // Position of the most recently added group in mergeTags; it starts at -1 because nothing
        // has been added yet.
        int index = -1;
        for(int i=0; i<tags.size(); ++i) {
            Tags tag = tags.get(i);
            String desc = tag.getTypeByShortName();
            String words = tag.getValue();
            if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(words)) {
                continue;
            }
            if(desc.equals(typeName)){
                if(index != -1 && index < mergeTags.size()) {
                    Tags item = mergeTags.get(index);
                    item.setValue(item.getValue() + ",  " + words);
                }
            }
            else {
                //如果类型名不相同，则队列中添加一对词
                typeName = desc;
                Tags item = new Tags();
                item.setType(desc);
                item.setValue(words);
                mergeTags.add(item);
                index++;
            }
        }
        return mergeTags;
    }

    /**
     * Inflates a label/content row whose content text is selectable and has 5dp of extra line
     * spacing. Every row except order 0 gets a 6dp top padding.
     */
    private View createExtensionView(String type, String extensionContent, int order) {
        LinearLayout extensionView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_online_inflection_layout, null);
        TextView desc = (TextView) extensionView.findViewById(R.id.word_online_inflection_sign);
        desc.setText(type);
        TextView content = (TextView) extensionView.findViewById(R.id.word_online_inflection_words);
        content.setText(extensionContent);
        content.setTextIsSelectable(true);
        content.setTextAppearance(getContext(), R.style.normalText_black);
        content.setLineSpacing(DensityUtils.dpToPx(getContext(), 5), 1f);
        if (order != 0) {
            extensionView.setPadding(0, DensityUtils.dpToPx(getContext(), 6.0f), 0, 0);
        }
        return extensionView;
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_EXTENSIONWORDS.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_MOREWORD;
    }
}
