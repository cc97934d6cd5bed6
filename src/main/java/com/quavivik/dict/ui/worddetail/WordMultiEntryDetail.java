/*
 * Builds the short summary and title line for the first word entry of a dictionary result. The
 * constructor takes entry 0, creates its WordPronounce for audio, and derives the type string,
 * first definition and simple text from the first usable part of speech. setTitle then picks a
 * pronunciation list, caches its values in fields, and writes headword plus bracketed
 * pronunciations into the given TextView. For Japanese source text it shortens that line to fit
 * the screen. The getters only read state filled by the constructor and by setTitle.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.Tags;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.quavivik.common.util.DensityUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.utils.DictAppUtils;

import o.ResourceUtils;

public class WordMultiEntryDetail {
    private final WordEntryResultDict mResult;
    private final WordEntry mEntry;
    private String mSimpleText;
    private String mTypeString;
    private String mContentString;
    private String mPriPronounce;
    private String mSecPronounce;
    private String mLastPronounce;
    private final LexiconEntry mLexicon;
    private final Context mContext;
    private WordPronounce mWordPronounce;
    /**
     * Fallback pronunciation shown in the title when no primary one is found.
     */
    private String mPron;

    public WordMultiEntryDetail(Context context, WordEntryResultDict result, final LexiconEntry lexicon,
            String pron) {
        mContext = context;
        mResult = result;
        mLexicon = lexicon;
        mPron = pron;
        // Assumes the result holds at least one word entry; only the first one is used.
        mEntry = mResult.getWordEntries().get(0);

        mWordPronounce = new WordPronounce(mEntry, mPron, mLexicon);
        getSimpleExplain();
    }

    /**
     * Entries are sorted in place, then only dict types 0, 1 and 2 are scanned, and the method
     * stops at the first part of speech giving a type or content. mTypeString updates only on
     * non-empty values, so it can carry over from an earlier part of speech. Any append makes the
     * content non-empty and ends the method, so the shared builder is written at most once.
     */
    private void getSimpleExplain() {
        List<DictEntry> dictsEntries = mEntry.getDictEntrys();
        if (dictsEntries == null)
            return;

        // build simple explain
        StringBuilder builder = new StringBuilder();
        Collections.sort(dictsEntries);

        for (DictEntry dictEntry : dictsEntries) {
            List<PartOfSpeech> posList = dictEntry.getPartOfSpeeches();
            if (posList == null)
                continue;

            if (dictEntry.getDictType() != 1 
                    && dictEntry.getDictType() != 2
                    && dictEntry.getDictType() != 0)
                continue;

            int posSize = posList.size();
            for (int i = 0; i < posSize; i++) {
                PartOfSpeech pos = posList.get(i);
                String posStr = pos.getTypeString();
                if (posStr != null && !"".equals(posStr)) {
                    mTypeString = posStr;
                }

                mContentString = renderBuilder(builder, pos.getDefinitions());
                if (TextUtils.isEmpty(mTypeString)
                        && TextUtils.isEmpty(mContentString))
                    continue;

                mSimpleText = mTypeString + " " + mContentString;
                return;
            }
        }
    }

    /**
     * Renders only the first definition as "1. " plus its value and tags, appending to the given
     * builder and returning its full contents. If definitions is null, the builder is returned
     * unchanged.
     */
    private String renderBuilder(StringBuilder builder, List<Definition> definitions) {
        if (definitions == null)
            return builder.toString();

        builder.append("1. ");

        Definition definition = definitions.get(0);
        String definitionStr = definition.getValue();

        String tagString = "";
        if (definition.getTags() != null && definition.getTags().size() > 0) {
            String tagContent = "【";
            String typeTag = "<";
            int size = definition.getTags().size();
            for (int j = 0; j < size; j++) {
                Tags tag = definition.getTags().get(j);
                String tagType = ResourceUtils.getTagKey(tag.getType());

                String tagV = tag.getValue();
                if (TextUtils.isEmpty(tagType) || TextUtils.isEmpty(tagV))
                    continue;

                // Semicolons become commas and 【】 are removed, so a value cannot clash with the
                // brackets added below.
                tagV = tagV.replace(";", ",");
                tagV = tagV.replace("【", "");
                tagV = tagV.replace("】", "");

                // Subject tags are joined inside 【】 and geo/register tags inside <>. Misc tags are
                // prepended, so misc tags "x" then "y" give "x  " and then "y；x  ". The bracket
                // groups are appended after the misc text, and each group only when non-empty.
                switch (tagType) {
                    case "collins_lbsubjfld":
                        if (!tagContent.equals("【")) {
                            tagContent += ",";
                        }
                        tagContent += tagV;
                        break;
                    case "collins_lbgeo":
                    case "collins_lbregister":
                        if (!typeTag.equals("<")) {
                            typeTag += ",";
                        }
                        typeTag += tagV;
                        break;
                    case "collins_lbmisc":
                        tagV += ((j == 0) ? ("  " + tagString) : ("；" + tagString));
                        tagString = tagV;
                        break;
                }
            }
            
            if (!tagContent.equals("【")){
                tagContent += "】";
                tagString += tagContent;
            }

            if (!typeTag.equals("<")){
                typeTag += ">";
                tagString += typeTag;
            }
        }
        
        // For a "cn" target the tags come first, e.g. "1. 【med】  heart"; otherwise they follow the
        // definition, e.g. "1. heart  【med】", leaving two trailing spaces when there are no tags.
        if (!TextUtils.isEmpty(tagString)
                && "cn".equals(mLexicon.getToShortName())) {
            builder.append(tagString).append("  ").append(definitionStr);
        } else {
            builder.append(definitionStr).append("  ").append(tagString);
        }

        return builder.toString();
    }

    /**
     * The pronunciation fields persist on the object, so a second call also keeps values set by
     * the first.
     */
    public void setTitle(TextView title) {
        String content = "";
        if (!ResourceUtils.isBlank((CharSequence) mEntry.getHeadword())) {
            content = mEntry.getHeadword();
        }

        List<DictEntry> dictsEntries = mEntry.getDictEntrys();
        if (dictsEntries == null) {
            title.setText(content);
            return;
        }
        
        Collections.sort(dictsEntries);

        DictEntry showEntry = null;
        DictEntry firstEntry = null;

        // Picks the first sorted entry of types 0–2 with a non-empty pronunciation. If none has
        // one, it falls back to the first entry that has both pronunciation and part-of-speech
        // lists.
        for (DictEntry dictEntry : dictsEntries) {
            if (dictEntry.getDictType() != 1 
                    && dictEntry.getDictType() != 2
                    && dictEntry.getDictType() != 0)
                continue;

            List<Pronounce> pronounces = dictEntry.getPronounces();
            List<PartOfSpeech> posList = dictEntry.getPartOfSpeeches();

            if (pronounces == null || posList == null)
                continue;

            if (firstEntry == null) {
                firstEntry = dictEntry;
            }

            // 获取第一个有效的音标
            for (Pronounce pronounce : pronounces) {
                String pron = pronounce.getValue();
                if (pron == null || "".equals(pron)) {
                    continue;
                }

                showEntry = dictEntry;
                break;
            }

            if (showEntry != null)
                break;
        }

        if (showEntry != null) {
            savePronounceCache(showEntry.getPronounces());
        } else if (firstEntry != null) {
            savePronounceCache(firstEntry.getPronounces());
        }

        // The line reads headword, then [secondary], then [primary, or mPron when primary is
        // empty], then the type-11 value with no brackets.
        String text = content + " ";

        if (!TextUtils.isEmpty(mSecPronounce)) {
            text += "[" + mSecPronounce + "]";
        }

        if (!TextUtils.isEmpty(mPriPronounce)) {
            text += "[" + mPriPronounce + "]";
        } else if (!TextUtils.isEmpty(mPron)) {
            text += "[" + mPron + "]";
        }

        if (!TextUtils.isEmpty(mLastPronounce)) {
            text += mLastPronounce;
        }

        int screenWidth = DictAppUtils.getScreenWidth(mContext);
        // The width left for the title is the screen width minus 66dp, e.g. 1080px at density 3
        // gives 1080 - 198 = 882px.
        int availableWidth = screenWidth
                - DensityUtils.dpToPx(mContext, 66.0f);

        if (mLexicon.getFromShortName().equals("jp")) {
            // First the secondary pronunciation is dropped. If the line still does not fit, it is
            // cut character by character and "...]" plus the last pronunciation is appended.
            if (title.getPaint().measureText(text) > availableWidth) {

                text = content + " ";

                if (!TextUtils.isEmpty(mPriPronounce)) {
                    text += "[" + mPriPronounce + "]";
                } else if (!TextUtils.isEmpty(mPron)) {
                    text += "[" + mPron + "]";
                }

                if (!TextUtils.isEmpty(mLastPronounce)) {
                    text += mLastPronounce;
                }

                if (title.getPaint().measureText(text) > availableWidth) {
                    String lastPronounce = mLastPronounce != null ? mLastPronounce : "";
                    String contentLast = "...]" + lastPronounce;

                    int length = (int) title.getPaint()
                            .measureText(contentLast);
                    // Reserves room for the suffix: characters are kept while their summed widths
                    // stay below this limit.
                    int lastWidth = availableWidth - length;

                    // 逐字截断，为省略号和末尾音标留出宽度
                    float lenSum = 0;
                    StringBuilder strText = new StringBuilder();
                    for (int i = 0; i != text.length(); i++) {
                        char str = text.charAt(i);
                        float rt = title.getPaint().measureText(String.valueOf(str));
                        lenSum += rt;
                        if (lenSum < lastWidth) {
                            strText.append(str);
                        } else {
                            break;
                        }
                    }

                    text = strText.toString() + contentLast;
                }
            }
        }

        title.setText(text);
    }

    /**
     * Sorts ascending by type, except that type 8 goes after every type other than 8 and 11, e.g.
     * [8, 3, 11, 10] becomes [3, 10, 8, 11]. In the loop, later values overwrite earlier ones:
     * type 10 fills the secondary slot, type 11 the end of the line, and any other type the
     * primary slot. With that order a type-8 value replaces a type-3 one, and empty values show as
     * "--".
     */
    private void savePronounceCache(List<Pronounce> pronounces) {
        if (pronounces == null || pronounces.isEmpty()) {
            return;
        }

        Collections.sort(pronounces, new Comparator<Pronounce>() {
            @Override
            public int compare(Pronounce lhs, Pronounce rhs) {
                if (lhs.getType() == 8 && rhs.getType() != 11 && rhs.getType() != 8) {
                    return 1;
                } else if (rhs.getType() == 8 && lhs.getType() != 11 && lhs.getType() != 8) {
                    return -1;
                } else {
                    return lhs.getType() - rhs.getType();
                }
            }
        });

        LogUtils.d("devuser", pronounces.toString());

        for (Pronounce pronounce : pronounces) {
            // 类型 11 的音标放在标题末尾显示
            if (pronounce.getType() == 11) {
                String str = pronounce.getValue();
                if (str != null) {
                    mLastPronounce = str;
                }
            } else {
                String str = pronounce.getValue();
                if (str == null || "".equals(str)) {
                    str = "--";
                }

                if (pronounce.getType() == 10) {
                    mSecPronounce = str;
                } else {
                    mPriPronounce = str;
                }
            }
        }
    }

    /**
     * Returns null when no WordPronounce exists.
     */
    public String getInternetAudio() {
        return mWordPronounce != null ? mWordPronounce.getPrimaryAudio()
                : null;
    }

    /**
     * Only the first local pronunciation is used; null when there are none.
     */
    public WordPronounce.AudioInfo getAudioInfo() {
        if (mWordPronounce == null) {
            return null;
        }

        List<WordPronounce.LocalPronounce> localPronounces = mWordPronounce
                .getLocalPronounces();

        if (localPronounces == null || localPronounces.isEmpty()) {
            return null;
        }

        return localPronounces.get(0).getAudioInfo();
    }
    
    public WordEntryResultDict getResult() {
        return mResult;
    }

    public WordEntry getWordEntry() {
        return mEntry;
    }

    public String getTypeString() {
        return mTypeString;
    }

    public String getContentString() {
        return mContentString;
    }

    public String getPriPronounce() {
        return mPriPronounce;
    }

    public String getSimpleText() {
        return mSimpleText;
    }
}
