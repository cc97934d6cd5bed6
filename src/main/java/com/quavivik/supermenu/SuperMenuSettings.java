package com.quavivik.supermenu;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.ColorInt;

/**
 * Process-wide mutable settings read by every menu. targetLang "unknow" is a sentinel that
 * SuperMenuController replaces with SplitController.DEF_LANG on first use.
 */
public class SuperMenuSettings {

    /**
     * Whether or not to enable the super menu library
     */
    public static boolean enabled = true;

    public static boolean autoSearch = true;

    public static boolean dismissOnTouch;

    public static boolean showWordMenu = true;

    /**
     * Target language code
     */
    public static String targetLang = "unknow";
    /**
     * The language the dictionary's views last applied (SuperMenuController.setLang), and the
     * languages they can look words up in.
     */
    public static String privateLanguage = "unknow";
    public static java.util.List<String> supportedLanguages;
    /**
     * Language of the text that the translate action sends; the translation is into Chinese.
     */
    public static String fromLang = "en";

    /**
     * ARGB value with a fully opaque alpha byte.
     */
    public static int menuColor = 0xFFB7D9F8;

    public static String fontName;

    public static
    @ColorInt
    int backgroundColor;

    public static
    @StringRes
    int openDictText = R.string.sword_open_dict;
    public static
    @LayoutRes
    int pagerItemLayout = R.layout.sword_pager_item;
    public static
    @LayoutRes
    int readWordPagerItemLayout = R.layout.sword_read_word_pager_item;
    public static
    @LayoutRes
    int wordPopupLayout = R.layout.sword_item_popup_content_word;
    public static
    @LayoutRes
    int readWordPopupLayout = R.layout.sword_read_word_item_popup_content_word;
}
