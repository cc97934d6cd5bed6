/*
 * String event ids for the word-list screens, grouped by screen: the word-list actions, the home
 * list, its menu with batch and filter controls, remembered words, and list management. Each
 * constant is a plain lowercase event name that fits the String eventId taken by
 * BuriedPointReporter.reportEventById. The constants hold no state and need no call order.
 */
package com.quavivik.dict.framework.bi;

public class WordListEventIds {

    /* 单词本 */
    public static final String WORDLIST_RENAME = "wordlist_rename"; // 重命名按钮点击

    public static final String WORDLIST_DEFAULT = "wordlist_default"; // 设为默认按钮点击

    public static final String WORDLIST_DELETE = "wordlist_delete"; // 删除单词本按钮点击

    public static final String WORDLIST_ANON_PROMPT = "wordlist_anon_prompt"; // 匿名用户单词本提示

    /**
     * The value has no underscore before "exposure", unlike the constant name, so anything
     * matching on the sent text must use the value as written.
     */
    public static final String WORD_CNJPDICT_EXPOSURE = "word_cnjpdictexposure"; // 中日词典曝光

    /* 首页单词本列表 */
    public static final String MAIN_WORDLIST = "main_wordlist"; // 单词本列表

    public static final String WORDLIST_AUDIO = "wordlist_audio"; // 音频点击

    public static final String WORDLIST_REVIEW = "wordlist_review"; // 复习按钮点击

    public static final String WORDLIST_ACTION = "wordlist_action"; // 操作入口点击

    public static final String WORDLIST_REMEMBER_SLIDE = "wordlist_remember_slide"; // 滑动标记为已记住

    public static final String WORDLIST_MOVETOBOTTOM_SLIDE = "wordlist_movetobottom_slide"; // 滑动放到最后

    /* 单词本菜单 */
    public static final String WORDLIST_MENU = "wordlist_menu"; // 单词本菜单

    public static final String WORDLIST_BATCH = "wordlist_batch"; // 批量管理按钮点击

    public static final String WORDLIST_BATCH_ALL = "wordlist_batch_all"; // 批量全选按钮点击

    public static final String WORDLIST_BATCH_CANCELALL = "wordlist_batch_cancelall"; // 批量取消全选按钮点击

    public static final String WORDLIST_BATCH_MOVE = "wordlist_batch_move"; // 批量移动按钮点击

    public static final String WORDLIST_BATCH_MOVE_CONFIRM = "wordlist_batch_move_confirm"; // 批量移动确认

    public static final String WORDLIST_BATCH_DELETE = "wordlist_batch_delete"; // 批量删除按钮点击

    public static final String WORDLIST_BATCH_DELETE_CONFIRM = "wordlist_batch_delete_confirm"; // 批量删除确定按钮点击

    public static final String WORDLIST_FILTER = "wordlist_filter"; // 筛选按钮点击

    public static final String WORDLIST_FILTER_LANGUAGE = "wordlist_filter_language"; // 筛选语言

    public static final String WORDLIST_FILTER_FAMILIARITY = "wordlist_filter_familiarity"; // 筛选熟悉度

    public static final String WORDLIST_FILTER_CONFIRM = "wordlist_filter_confirm"; // 筛选界面确定按钮点击

    public static final String WORDLIST_FILTER_RESET = "wordlist_filter_reset"; // 筛选界面重置按钮点击

    public static final String WORDLIST_CHANGE = "wordlist_change"; // 切换单词本

    /* 已记住 */
    public static final String WORDLIST_REMEMBERED = "wordlist_remembered"; // 已记住

    /* 管理单词本 */

    public static final String WORDLIST_MANAGE = "wordlist_manage"; // 管理单词本

    public static final String WORDLIST_ADD = "wordlist_add"; // 添加单词本

    public static final String WORDLIST_ADD_RESULT = "wordlist_add_result"; // 添加单词本结果

    /**
     * Outcome-specific ids alongside WORDLIST_ADD_RESULT: success and failure each get a separate
     * event name instead of a result parameter.
     */
    public static final String WORDLIST_ADD_SUCCESS = "wordlist_add_success";

    /**
     * Failure counterpart of WORDLIST_ADD_SUCCESS; the two differ only in their final word.
     */
    public static final String WORDLIST_ADD_FAIL = "wordlist_add_fail";
}
