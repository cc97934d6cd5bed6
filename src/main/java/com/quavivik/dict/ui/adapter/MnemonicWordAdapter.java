/*
 * Shows mnemonic-related words followed by one footer row whose text is formatted with the
 * looked-up word. Each word row shows its text, its definitions joined by spaces, and up to four
 * small tag views. Word rows reuse convertView through a MnemonicViewHolder kept in the view tag.
 * The footer is built fresh and has no tag, so it is never reused as a word row.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.MnemonicRspModel;
import com.quavivik.dict.utils.DictAppUtils;

import java.util.List;

public class MnemonicWordAdapter extends BaseAdapter {
    
    /**
     * Tags beyond this count are dropped.
     */
    private static final int MAX_TAG_COUNT = 4;
    
    private final Context context;
    private final List<MnemonicRspModel.MnemonicModel.Words> words;
    /**
     * Passed as the format argument of the footer string.
     */
    private final String word;
    
    public MnemonicWordAdapter(Context context, List<MnemonicRspModel.MnemonicModel.Words> words, String word) {
        this.context = context;
        this.words = words;
        this.word = word;
    }
    
    @Override
    public int getCount() {
        // One extra row for the footer. A null list gives 0 rows, while an empty list gives 1, the
        // footer alone.
        return words == null ? 0 : words.size() + 1;
    }
    
    @Override
    public Object getItem(int i) {
        // The footer position and beyond return null.
        if (words == null || i >= words.size()) {
            return null;
        }
        return words.get(i);
    }
    
    @Override
    public long getItemId(int i) {
        return i;
    }
    
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The position just past the last word is the footer; with three words, position 3.
        if (words != null && i == words.size()) {
            FrameLayout footerLayout = new FrameLayout(context);
            TextView footerTextView = new TextView(context);
            footerTextView.setText(String.format(context.getString(R.string.word_entry_mnemonicFooter), word));
            footerTextView.setTextSize(12f);
            footerTextView.setTextColor(context.getResources().getColor(R.color.hint_information));
            footerTextView.setGravity(Gravity.CENTER);
            footerLayout.addView(footerTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DictAppUtils.dpToPx(context, 41f)));
            return footerLayout;
        }
        
        MnemonicViewHolder holder;
        // A tagless convertView, such as a former footer, is not reused and a new row is inflated
        // instead.
        if (convertView != null && convertView.getTag() != null) {
            holder = (MnemonicViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mnemonic_word, null);
            holder = new MnemonicViewHolder(convertView);
            convertView.setTag(holder);
        }
        
        // words is non-empty whenever a word row is requested, because word positions are below
        // words.size().
        if (holder != null && words != null && !words.isEmpty()) {
            MnemonicRspModel.MnemonicModel.Words wordData = words.get(i);
            
            if (!TextUtils.isEmpty(wordData.getWordText())) {
                holder.wordTitle.setText(wordData.getWordText());
            }
            
            List<MnemonicRspModel.MnemonicModel.Words.Definitions> definitions = wordData.getDefinitions();
            // Two spaces follow every definition, the last included, so values "a" and "b" give "a
            // b  ".
            if (definitions != null) {
                StringBuilder meaningText = new StringBuilder();
                for (MnemonicRspModel.MnemonicModel.Words.Definitions definition : definitions) {
                    meaningText.append(definition.getValue());
                    meaningText.append("  ");
                }
                holder.meaningsView.setText(meaningText.toString());
            }
            
            List<MnemonicRspModel.MnemonicModel.Words.Tags> tags = wordData.getTags();
            // Clears tags left over from a recycled row, also for a word that has none.
            holder.tagLayout.removeAllViews();
            if (tags != null && !tags.isEmpty()) {
                // The smaller of the tag count and MAX_TAG_COUNT; with 6 tags only the first 4 are
                // looked at. Empty names among them are skipped and not replaced, so fewer may
                // show.
                int tagCount = tags.size() > MAX_TAG_COUNT ? MAX_TAG_COUNT : tags.size();
                for (int j = 0; j < tagCount; j++) {
                    String name = tags.get(j).getValue();
                    if (!TextUtils.isEmpty(name)) {
                        TextView tagView = new TextView(context);
                        tagView.setText(name);
                        tagView.setTextSize(8f);
                        tagView.setGravity(Gravity.CENTER);
                        tagView.setBackgroundResource(R.drawable.round_corner_gray_bg_01);
                        tagView.setTextColor(context.getResources().getColor(R.color.common_word_information));
                        int horizontalPadding = DictAppUtils.dpToPx(context, 3f);
                        int verticalPadding = DictAppUtils.dpToPx(context, 1f);
                        tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        // Only tags after the first get the 6dp left margin, spacing them apart
                        // without indenting the first.
                        if (holder.tagLayout.getChildCount() > 0) {
                            layoutParams.leftMargin = DictAppUtils.dpToPx(context, 6f);
                        }
                        holder.tagLayout.addView(tagView, layoutParams);
                    }
                }
            }
        }
        return convertView;
    }
    
    /**
     * Holds the three views of a word row, found once by id and kept in the row's tag.
     */
    public static class MnemonicViewHolder {
        
        TextView wordTitle;
        LinearLayout tagLayout;
        TextView meaningsView;
        
        public MnemonicViewHolder(View itemView) {
            wordTitle = itemView.findViewById(R.id.mnemonic_word_title);
            tagLayout = itemView.findViewById(R.id.mnemonic_word_tagLayout);
            meaningsView = itemView.findViewById(R.id.mnemonic_word_meanings);
        }
    }
}
