package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.widget.LinearLayout;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;

import java.util.HashMap;

import o.BuriedPointManager;

/**
 * One section of the older word detail list (WordDetailInfoFragment.java): it fills the layout
 * it is given, keeps its open state and order in WordDetailStatusManager per item type and
 * lexicon, and sorts by that order.
 */
public abstract class WordDetail implements Comparable<WordDetail> {
    private final Context mContext;
    protected final LexiconEntry mLex;
    private final HashMap<String, String> mBuryParams = new HashMap<>();

    public WordDetail(Context context, LexiconEntry lex) {
        mContext = context;
        mLex = lex;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract String getTitle();

    public abstract void getInfo(LinearLayout info);

    public abstract String getItemType();

    /** The event reported when the section is opened or closed; null reports none. */
    public abstract BuriedPointType getStatusBuriedType();

    public boolean open() {
        return WordDetailStatusManager.getInstance().getItemStatus(getItemType(), mLex);
    }

    public int priority() {
        return WordDetailStatusManager.getInstance().getItemOrder(getItemType(), mLex);
    }

    /**
     * Opens a closed section and closes an open one; report also sends the section's event.
     */
    public void changeStatus(boolean report) {
        boolean status = !open();
        WordDetailStatusManager.getInstance().setItemStatus(getItemType(), mLex, status);
        mBuryParams.put("state", mContext.getString(status ? R.string.bi_detail_comment_open : R.string.bi_detail_comment_close));
        if (report && getStatusBuriedType() != null) {
            HashMap<String, String> params = new HashMap<>();
            putLanguageParam(params);
            BuriedPointManager.trackEvent(mContext, getStatusBuriedType(), params);
        }
    }

    public void putBuryParams(String key, String value) {
        mBuryParams.put(key, value);
    }

    /**
     * Adds "language" as "from-to" of the lexicon, and the word parameters put before.
     */
    protected void putLanguageParam(HashMap<String, String> params) {
        params.putAll(mBuryParams);
        params.put("language", mLex.getFromShortName().toLowerCase() + "-" + mLex.getToShortName().toLowerCase());
    }

    @Override
    public int compareTo(WordDetail another) {
        return priority() - another.priority();
    }
}
