/*
 * Reuses the CET-4 section's layout and parsing unchanged and overrides only the title, the source
 * picture, the status item type, the tracking type and the DSP id with CET-6 values.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.framework.env.HJEnvironment;

import com.quavivik.dict.framework.lexicon.LexiconEntry;
import org.jetbrains.annotations.NotNull;

public class WordEntryDetailCET6 extends WordEntryDetailCET4 implements IWordDetailDSP {
    /**
     * This field is separate from the parent's private field of the same name and holds the same
     * context. Only getDspId reads it.
     */
    private Context context;

    public WordEntryDetailCET6(Context context, LexiconEntry lex, WordEntry wordEntry, DictEntry dictEntry) {
        super(context, lex, wordEntry, dictEntry);
        this.context = context;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.word_entry_cet6);
    }

    @Override
    protected int getSourcePicId() {
        return R.drawable.pic_spark_cet6;
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_CET6.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_EXAMCET6;
    }

    @NotNull
    @Override
    public String getDspId() {
        // Uses the same environment switch as the parent, with CET-6 ids.
        return HJEnvironment.getEnvCode(context) == HJEnvironment.ENV_ALPHA ? "1314" : "562";
    }

}
