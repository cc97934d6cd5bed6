/*
 * Shows the given string as one gray text block in this section, or adds nothing when the string
 * is null or empty.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;

import com.quavivik.dict.framework.lexicon.LexiconEntry;

public class WordEntryNetHotSpots extends WordDetail {
    private final String mNetHotSpot;

    /**
     * The string is kept as given and is only read when getInfo builds the view.
     */
    public WordEntryNetHotSpots(Context context, LexiconEntry lex, String netHotSpot) {
        super(context, lex);

        mNetHotSpot = netHotSpot;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.word_entry_netHotspot);
    }

    @Override
    public void getInfo(LinearLayout info) {
        // A null or empty string adds no view at all, so the container stays empty. Unlike the
        // note section, no dashed header is added here.
        if (!TextUtils.isEmpty(mNetHotSpot)) {
            TextView netHotSpots = new TextView(getContext());
            // The text uses the gray style but is not made selectable.
            netHotSpots.setTextAppearance(getContext(), R.style.normalText_gray2);
            netHotSpots.setText(mNetHotSpot);
            info.addView(netHotSpots);
        }
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_NETHOTSPOTS.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_HEADLINE;
    }
}
