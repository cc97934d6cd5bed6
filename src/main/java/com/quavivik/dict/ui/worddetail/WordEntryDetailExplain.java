/*
 * Detailed-explanation section that reuses WordEntrySimpleExplain's rendering, choosing between
 * its linked and plain text helpers. It supplies its own title and reads its open state from
 * WordDetailStatusManager.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.widget.LinearLayout;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;

import com.quavivik.dict.framework.lexicon.LexiconEntry;

public class WordEntryDetailExplain extends WordEntrySimpleExplain {
    public WordEntryDetailExplain(Context context, LexiconEntry lex, DictEntry dictEntry) {
        super(context, lex, dictEntry);
    }

    @Override
    public void getInfo(LinearLayout wordExpLay) {
        // Linked text is used only for dictionary type 0 with an English target lexicon.
        if (mEntry.getDictType() == 0 && "en".equals(mLex.getToShortName())) {
            linkTextInfo(wordExpLay);
        } else {
            normalTextInfo(wordExpLay);
        }
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.word_entry_detailComment);
    }

    @Override
    public boolean open() {
        // The open state comes from the shared status manager, keyed by this section's item type
        // and the current lexicon.
        return WordDetailStatusManager.getInstance().getItemStatus(getItemType(), mLex);
    }

    @Override
    public String getItemType() {
        // open() uses this tag as its lookup key as well.
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_DETAILCOMMENT.getTag();
    }
}
