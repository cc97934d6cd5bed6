/*
 * Shows the note held by one Tags value as a dashed header followed by gray, selectable text, with
 * each semicolon-separated part on its own line.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Tags;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;

import com.quavivik.dict.framework.lexicon.LexiconEntry;

public class WordEntryNote extends WordDetail {
    private final Tags mTags;

    public WordEntryNote(Context context, LexiconEntry lex, Tags tags) {
        super(context, lex);

        mTags = tags;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.word_entry_note);
    }

    @Override
    public void getInfo(LinearLayout info) {
        // An empty value returns before the header is added, so the section body shows nothing.
        if (TextUtils.isEmpty(mTags.getValue())) {
            return;
        }

        // Example: "a;b;c" becomes three lines, and "a;;b" keeps a blank line between a and b. A
        // leading empty part, as in ";b", adds no blank line, because no newline is inserted while
        // the result is still empty. String.split drops trailing empty parts.
        String[] cutTags = mTags.getValue().split(";");
        String tagsPro = "";
        for (String cutTag : cutTags) {
            if (!TextUtils.isEmpty(tagsPro)) {
                tagsPro += "\n";
            }
            tagsPro += cutTag;
        }

        LinearLayout dashView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dash_info_view, null);
        info.addView(dashView);

        TextView tagsView = new TextView(getContext());
        // A 1.2x line-spacing multiplier keeps the separate note lines apart.
        tagsView.setLineSpacing(0, 1.2f);
        tagsView.setTextIsSelectable(true);
        tagsView.setTextAppearance(getContext(), R.style.normalText_gray2);
        tagsView.setText(tagsPro);
        info.addView(tagsView);
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_NOTE.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_NOTES;
    }
}
