package com.quavivik.dict.ui.worddetail;

import android.graphics.Color;

import com.quavivik.dict.utils.LANG_ENUM;

import nullability.NotNull;

/**
 * 词典答案页相关常量
 */
public final class WordDetailConstantsKt {
    /**
     * Request codes must stay distinct from one another so each result can be matched to its
     * request.
     */
    public static final int REQUEST_CODE_LISTSORT = 0x1001;

    public static final int REQUEST_CODE_UNLOCK = 0x1002;

    public static final int REQUEST_CODE_EVALUATE = 0x1003;

    @NotNull
    public static final String word_detail_share = "WORD_DETAIL_SHARE";

    private static final int HIGHLIGHT_WORD_COLOR = Color.parseColor("#4387D7");

    private static final int LINKED_WORD_COLOR = Color.parseColor("#3F97FF");

    // 中日韩语言
    @NotNull
    private static final String[] LANGUAGES_CJK = new String[]{
            LANG_ENUM.CHINESE.getShortName(),
            LANG_ENUM.JAPANESE.getShortName(),
            LANG_ENUM.KOREAN.getShortName()
    };

    public static final long ANIMATION_DURATION = 200L;

    @NotNull
    public static final String ARG_START_FROM = "startFrom";

    /**
     * 词典类型
     */
    @NotNull
    public static final String ARG_LEX_TYPE = "lexType";

    @NotNull
    public static final String ARG_WORD = "word";

    @NotNull
    public static final String ARG_WORD_EXT = "wordExt";
    @NotNull
    public static final String ARG_SEARCH_WORD = "searchWord";
    @NotNull
    public static final String ARG_SHOW_SEARCH = "showSearch";

    @NotNull
    public static final String ARG_WORD_DATA = "wordData";

    /**
     * 标题缩放比例
     */
    public static final float TITLE_SCALE = 1.0f / 3;

    @NotNull
    public static final String FRAGMENT_TAG_DETAIL = "InfoFragment";

    @NotNull
    public static final String ACTION_SWITCH_WORD = "switchWord";

    public static final int getHIGHLIGHT_WORD_COLOR() {
        return HIGHLIGHT_WORD_COLOR;
    }

    @NotNull
    public static final String[] getLANGUAGES_CJK() {
        return LANGUAGES_CJK;
    }

    public static final int getLINKED_WORD_COLOR() {
        return LINKED_WORD_COLOR;
    }

}
