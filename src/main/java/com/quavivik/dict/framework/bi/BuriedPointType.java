/*
 * Gives each enum constant a fixed string identifier: every constant hands one text literal to the
 * constructor, which stores it in a per-constant field, and getStringId returns that same text
 * unchanged. Callers pick a constant and read its string; nothing in the enum sends, validates or
 * looks up these strings, and no method maps a string back to a constant. Most ids are the
 * constant name in lower case, but several differ in spelling, case or first segment. Code must
 * therefore take the text from getStringId and never build it from name() or toString(). Section
 * comments and javadoc group the constants, while the blocks near the end carry none.
 */
package com.quavivik.dict.framework.bi;

/**
 * Constants are created once, during class initialization, in the order written here, and that
 * order is what values() returns and what ordinal() counts. Inserting a constant in the middle
 * shifts the ordinal of every constant after it, though each id string stays attached to its own
 * constant. valueOf matches the Java constant name, not the id: valueOf("SPLASH_REQUEST") returns
 * SPLASH_REQUEST, while valueOf("splash_request") throws IllegalArgumentException.
 */
public enum BuriedPointType {
    // 启动页
   /**
    * splash_request
    */
    SPLASH_REQUEST("splash_request"),

    /**
     * splash_show
     */
    SPLASH_SHOW("splash_show"),

    /**
     * splash_click
     */
    SPLASH_CLICK("splash_click"),

    /**
     * splash_skip
     */
    SPLASH_SKIP("splash_skip"),

    // 第一次登陆页
    /**
     * login_continue
     */
    LOGIN_CONTINUE("login_continue"),

    /**
     * login_register
     */
    LOGIN_REGISTER("login_register"),

    /**
     * login_login
     */
    LOGIN_LOGIN("login_login"),

    /**
     * login_exit
     */
    LOGIN_EXIT("login_exit"),

    // 非第一次登陆页
    /**
     * login_continue1
     */
    LOGIN_CONTINUE1("login_continue1"),

    /**
     * login_continue2
     */
    LOGIN_CONTINUE2("login_continue2"),

    /**
     * login_check
     */
    LOGIN_CHECK("login_check"),

    // 首页
    /**
     * main_word
     */
    MAIN_WORD("main_word"),

    /**
     * main_trans
     */
    MAIN_TRANS("main_trans"),

    /**
     * main_newwords
     */
    MAIN_NEWWORDS("main_newwords"),

    /**
     * main_find
     */
    MAIN_FIND("main_find"),

    /**
     * main_my
     */
    MAIN_MY("main_my"),

    /**
     * main_bubble
     */
    MAIN_BUBBLE("main_bubble"),

    /**
     * main_slide
     */
    MAIN_SLIDE("main_slide"),

    /**
     * main_language
     */
    MAIN_LANGUAGE("main_language"),

    /**
     * main_search
     */
    MAIN_SEARCH("main_search"),

    /**
     * main_cameratrans
     */
    MAIN_CAMERATRANS("main_cameratrans"),

    /**
     * main_exit
     */
    MAIN_EXIT("main_exit"),

    // 首页滑动tab页
    /**
     * home_swipe
     */
    MAIN_SWIPE("home_swipe"),

    /**
     * home_entrance
     */
    HOME_ENTRANCE("home_entrance"),

    /**
     * inappnotice_click
     */
    INAPPNOTICE_CLICK("inappnotice_click"),

    /**
     * inappnotice_close
     */
    INAPPNOTICE_CLOSE("inappnotice_close"),

    // 首页单词入口
    /**
     * today_wordslist
     */
    TODAY_WORDSLIST("today_wordslist"),

    /**
     * today_review
     */
    TODAY_REVIEW("today_review"),

    /**
     * today_search
     */
    TODAY_SEARCH("today_search"),

    /**
     * today_camera
     */
    TODAY_CAMERA("today_camera"),

    /**
     * today_hotword
     */
    TODAY_HOTWORD("today_hotword"),

    /**
     * today_swipehotword
     */
    TODAY_SWIPEHOTWORD("today_swipehotword"),

    /**
     * today_read
     */
    TODAY_READ("today_read"),

    /**
     * today_langX
     */
    TODAY_LANGX("today_langX"),

    /**
     * today_langX_tolang
     */
    TODAY_LANGX_TOLANG("today_langX_tolang"),
    /**
     * head_langX
     */
    HEAD_LANGX("head_langX"),

    /**
     * head_langX_tolang
     */
    HEAD_LANGX_TOLANG("head_langX_tolang"),

    /**
     * search_langX
     */
    SEARCH_LANGX("search_langX"),

    /**
     * search_langX_tolang
     */
    SEARCH_LANGX_TOLANG("search_langX_tolang"),

    /**
     * today_update_success
     */
    TODAY_UPDATE_SUCCESS("today_update_success"),

    /**
     * today_update_fail
     */
    TODAY_UPDATE_FAIL("today_update_fail"),

    /**
     * today_content_slideup
     */
    TODAY_CONTENT_SLIDEUP("today_content_slideup"),

    /**
     * today_content_slidedown
     */
    TODAY_CONTENT_SLIDEDOWN("today_content_slidedown"),

    // 首页搜索键盘
    /**
     * word_search_confirm
     */
    WORD_SEARCH_CONFIRM("word_search_confirm"),

    /**
     * WORD_SEARCH_CANCEL
     */
    WORD_SEARCH_CANCEL("word_search_cancel"),

    /**
     * WORD_SEARCH_SEG
     */
    WORD_SEARCH_SEG("word_search_seg"),

    /**
     * WORD_SEARCH_KEY
     */
    WORD_SEARCH_KEY("word_search_key"),

    /**
     * word_closedsp
     */
    WORD_CLOSEDSP("word_closedsp"),

    // 每日热词相关
    /**
     * main_hotword
     */
    MAIN_HOTWORD("main_hotword"),

    /**
     * main_hotword_refresh
     */
    MAIN_HOTWORD_REFRESH("main_hotword_refresh"),

    /**
     * main_hotword_history
     */
    MAIN_HOTWORD_HISTORY("main_hotword_history"),

    /**
     * hotword_share_click
     */
    HOTWORD_SHARE_CLICK("hotword_share_click"),

    /**
     * hotword_share
     */
    HOTWORD_SHARE("hotword_share"),

    /**
     * hotword_save
     */
    HOTWORD_SAVE("hotword_save"),

    /**
     * hotword_detail
     */
    HOTWORD_DETAIL("hotword_detail"),

    /**
     * hotword_slide
     */
    HOTWORD_SLIDE("hotword_slide"),

    /**
     * hotword_return
     */
    HOTWORD_RETURN("hotword_return"),

    /**
     * hotword_history
     */
    HOTWORD_HISTORY("hotword_history"),

    /**
     * hotword_history_detail
     */
    HOTWORD_HISTORY_DETAIL("hotword_history_detail"),

    /**
     * hotword_history_switch
     */
    HOTWORD_HISTORY_SWITCH("hotword_history_switch"),

    /**
     * search_dic_click
     */
    SEARCH_DIC_CLICK("search_dic_click"),

    /**
     * search_dic_close
     */
    SEARCH_DIC_CLOSE("search_dic_close"),

    // 查词面板
    /**
     * word_offline_search
     */
    WORD_OFFLINE_SEARCH("word_offline_search"),

    /**
     * word_offline_notexist
     **/
    WORD_OFFLINE_NOTEXIST("word_offline_notexist"),
    /**
     * word_search_result
     */
    WORD_SEARCH_RESULT("120001"),

    /**
     * word_not_exist
     * */
    WORD_NOT_EXIST("word_not_exist"),

    /**
     * word_not_exist_sug
     */
    WORD_NOT_EXIST_SUG("word_not_exist_sug"),

    /**
     * word_not_exist_switch
     */
    WORD_NOT_EXIST_SWITCH("word_not_exist_switch"),

    /**
     * word_language
     */
    WORD_LANGUAGE("word_language"),

    /**
     * word_jap_filter
     */
    WORD_JAP_FILTER("word_jap_filter"),

    /**
     * kybd_bar_paste
     */
    KYBD_BAR_PASTE("kybd_bar_paste"),

    /**
     * word_history
     */
    WORD_HISTORY("word_history"),

    /**
     * word_history_del
     */
    WORD_HISTORY_DEL("word_history_del"),

    /**
     * word_history_clear
     */
    WORD_HISTORY_CLEAR("word_history_clear"),

    /**
     * word_history_wordlist_choose
     */
    WORD_HISTORY_WORDLIST_CHOOSE("word_history_wordlist_choose"),

    /**
     * word_sug_detail
     */
    WORD_SUG_DETAIL("word_sug_detail"),

    /**
     * word_sug_result
     */
    WORD_SUG_RESULT("word_sug_result"),

    /**
     * word_exit
     */
    WORD_EXIT("word_exit"),

    /**
     * data_tocichang
     */
    DATA_TO_CICHANG("data_tocichang"),
    /**
     * data_tocichang_close
     */
    DATA_TO_CICHANG_CLOSE("data_tocichang_close"),
    /**
     * data_tocichang_go
     */
    DATA_TO_CICHANG_GO("data_tocichang_go"),
    /**
     * data_tocichang_download
     */
    DATA_TO_CICHANG_DOWNLOAD("data_tocichang_download"),
    /**
     * data_tocichang_cancel
     */
    DATA_TO_CICHANG_CANCEL("data_tocichang_cancel"),

    /**
     * word_popupmenu
     */
    WORD_POPUPMENU("word_popupmenu"),

    /**
     * word_popupmenu_item
     */
    WORD_POPUPMENU_ITEM("word_popupmenu_item"),

    /**
     * word_audio
     */
    WORD_AUDIO("word_audio"),

    /**
     * word_sentence_audio
     */
    WORD_SENTENCE_AUDIO("word_sentence_audio"),

    /**
     * word_headline
     */
    WORD_HEADLINE("word_headline"),

    /**
     * word_detail
     */
    WORD_DETAIL("word_detail"),

    /**
     * word_detail_tag
     */
    WORD_DETAIL_TAG("word_detail_tag"),

    /**
     * word_detail_showmore
     */
    WORD_DETAIL_SHOWMORE("word_detail_showmore"),

    /**
     * word_examcet4
     */
    WORD_EXAMCET4("word_examcet4"),

    /**
     * word_examcet6
     */
    WORD_EXAMCET6("word_examcet6"),

    /**
     * word_examkaoyan
     */
    WORD_EXAMKAOYAN("word_examkaoyan"),

    /**
     * word_pharse
     */
    WORD_PHRASE("word_pharse"),

    /**
     * word_pharse_result
     */
    WORD_PHRASE_RESULT("word_pharse_result"),

    /**
     * word_derivation
     */
    WORD_DERIVATION("word_derivation"),

    /**
     * word_derivation_expand
     */
    WORD_DERIVATION_EXPAND("word_derivation_expand"),

    /**
     * word_derivation_collapse
     */
    WORD_DERIVATION_COLLAPSE("word_derivation_collapse"),

    /**
     * word_derivation_cascade
     */
    WORD_DERIVATION_CASCADE("word_derivation_cascade"),

    /**
     * word_derivation_more
     */
    WORD_DERIVATION_MORE("word_derivation_more"),

    /**
     * word_mono
     */
    WORD_MONO("word_mono"),

    /**
     * word_mono_showmore
     */
    WORD_MONO_SHOWMORE("word_mono_showmore"),

    /**
     * word_moreword
     */
    WORD_MOREWORD("word_moreword"),

    /**
     * word_moreword_result
     */
    WORD_MOREWORD_RESULT("word_moreword_result"),

    /**
     * word_analysis
     */
    WORD_ANALYSIS("word_analysis"),

    /**
     * word_inflection
     */
    WORD_INFLECTION("word_inflection"),

    /**
     * word_inflection_result
     */
    WORD_INFLECTION_RESULT("word_inflection_result"),

    /**
     * word_affixes
     */
    WORD_AFFIXES("word_affixes"),

    /**
     * word_affixes_popuplist
     */
    WORD_AFFIXES_POPUPLIST("word_affixes_popuplist"),

    /**
     * word_affixes_popuplist_more
     */
    WORD_AFFIXES_POPUPLIST_MORE("word_affixes_popuplist_more"),

    /**
     * word_moresentence
     */
    WORD_MORESENTENCE("word_moresentence"),

    /**
     * word_moresentence_showmore
     */
    WORD_MORESENTENCE_SHOWMORE("word_moresentence_showmore"),

    /**
     * word_notes
     */
    WORD_NOTES("word_notes"),


    // 单词发音练习
    /**
     * word_wordreading
     */
    WORD_WORDREADING("word_wordreading"),

    /**
     * This constant and the four below it share the prefix word_wordreading_ and are separate from
     * the WORDREADING_* family further down, whose ids drop the leading "word_".
     * WORD_WORDREADING_BRITISH yields "word_wordreading_british" while WORDREADING_BRITISH yields
     * "wordreading_british", so the two are never interchangeable.
     */
    WORD_WORDREADING_BRITISH("word_wordreading_british"),

    /**
     * Pairs with WORD_WORDREADING_BRITISH above; the two ids differ only in their last segment, so
     * splitting on underscores tells them apart by that final word.
     */
    WORD_WORDREADING_AMERICA("word_wordreading_america"),

    /**
     * "word_wordreading_record" is not a leading substring of the rerecord id two constants below,
     * because the extra "re" sits before "record", so startsWith on this text matches only itself
     * within this block.
     */
    WORD_WORDREADING_RECORD("word_wordreading_record"),

    /**
     * Its final segment, "rerecord", matches that of WORDREADING_RERECORD in the later family;
     * choosing this constant instead yields the word_-prefixed text.
     */
    WORD_WORDREADING_RERECORD("word_wordreading_rerecord"),

    /**
     * Last of the undocumented word_wordreading_ block; its id differs from that of
     * WORDREADING_PLAY only by the leading "word_".
     */
    WORD_WORDREADING_PLAY("word_wordreading_play"),

    /**
     * word_add
     */
    WORD_ADD("word_add"),

    /**
     * word_add_cancel
     */
    WORD_ADD_CANCEL("word_add_cancel"),

    /**
     * word_wordlist_add
     */
    WORD_WORDLIST_ADD("word_wordlist_add"),

    /**
     * word_wordlist_add_login
     */
    WORD_WORDLIST_ADD_LOGIN("word_wordlist_add_login"),

    /**
     * word_wordlist_add_continue
     */
    WORD_WORDLIST_ADD_CONTINUE("word_wordlist_add_continue"),

    /**
     * word_wordlist_creatnewlist
     */
    WORD_WORDLIST_CREATNEWLIST("word_wordlist_creatnewlist"),

    /**
     * word_wordlist_creatnewlist_cancel
     */
    WORD_WORDLIST_CREATNEWLIST_CANCEL("word_wordlist_creatnewlist_cancel"),

    /**
     * word_wordlist_creatnewlist_add
     */
    WORD_WORDLIST_CREATNEWLIST_ADD("word_wordlist_creatnewlist_add"),

    /**
     * word_wordlist_creatnewlist_add_success
     */
    WORD_WORDLIST_CREATNEWLIST_ADD_SUCCESS("word_wordlist_creatnewlist_add_success"),

    /**
     * word_wordlist_creatnewlist_popup
     */
    WORD_WORDLIST_CREATNEWLIST_POPUP("word_wordlist_creatnewlist_popup"),

    /**
     * word_wordlist_creatnewlist_popup_cancel
     */
    WORD_WORDLIST_CREATNEWLIST_POPUP_CANCEL("word_wordlist_creatnewlist_popup_cancel"),

    /**
     * word_wordlist_creatnewlist_popup_login
     */
    WORD_WORDLIST_CREATNEWLIST_POPUP_LOGIN("word_wordlist_creatnewlist_popup_login"),
    /**
     *wordlist_add_mobilebind
     * */
    WORD_WORDLIST_ADD_MOBILEBIND("wordlist_add_mobilebind"),

    /**
     * word_wordlist_choose
     */
    WORD_WORDLIST_CHOOSE("word_wordlist_choose"),

    /**
     * word_wordlist_choose_notshow
     */
    WORD_WORDLIST_CHOOSE_NOTSHOW("word_wordlist_choose_notshow"),

    /**
     * word_rewardpopup_later
     */
    WORD_REWARDPOPUP_LATER("word_rewardpopup_later"),

    /**
     * word_rewardpopup_open
     */
    WORD_REWARDPOPUP_OPEN("word_rewardpopup_open"),

    /**
     * word_search_again
     */
    WORD_SEARCH_AGAIN("word_search_again"),

    /**
     * word_reorder
     */
    WORD_REORDER("word_reorder"),

    /**
     * word_reorder_collapse
     */
    WORD_REORDER_COLLAPSE("word_reorder_collapse"),

    /**
     * word_reorder_default
     */
    WORD_REORDER_DEFAULT("word_reorder_default"),

    /**
     * word_reorder_ok
     */
    WORD_REORDER_OK("word_reorder_ok"),

    /**
     * word_error
     */
    WORD_ERROR("word_error"),

    /**
     * word_error_result
     */
    WORD_ERROR_RESULT("word_error_result"),

    /**
     * word_error_cancel
     */
    WORD_ERROR_CANCEL("word_error_cancel"),

    /**
     * word_translation
     */
    WORD_TRANSLATION("word_translation"),

    /**
     * word_not_exist_feedback
     */
    WORD_NOT_EXIST_FEEDBACK("word_not_exist_feedback"),
    /**
     * Sits without javadoc between WORD_NOT_EXIST_FEEDBACK and WORD_SENTENCE; its id is the
     * lower-cased name, and its position only fixes its ordinal, one greater than that of the
     * constant before it.
     */
    WORD_CELL_DETAIL("word_cell_detail"),

    /**
     * word_sentence
     */
    WORD_SENTENCE("word_sentence"),

    /**
     * word_sentence_quavivik
     */
    WORD_SENTENCE_QUAVIVIK("word_sentence_quavivik"),

    /**
     * word_sentence_share
     */
    WORD_SENTENCE_SHARE("word_sentence_share"),

    /**
     * word_tocichang
     */
    WORD_TO_CICHANG("word_tocichang"),
    /**
     * word_tocichang_go
     */
    WORD_TO_CICHANG_GO("word_tocichang_go"),
    /**
     * word_tocichang_download
     */
    WORD_TO_CICHANG_DOWNLOAD("word_tocichang_download"),
    /**
     * word_tocichang_cancel
     */
    WORD_TO_CICHANG_CANCEL("word_tocichang_cancel"),

    /**
     * word_dic_download
     */
    WORD_DIC_DOWNLOAD("word_dic_download"),

    /**
     * word_more
     */
    WORD_MORE("word_more"),

    /**
     * word_copy
     */
    WORD_COPY("word_copy"),

    /**
     * word_top
     */
    WORD_TOP("word_top"),

    /**
     * word_pagejump
     */
    WORD_PAGEJUMP("word_pagejump"),

    /**
     * main_wordlist_login
     */
    MAIN_WORDLIST_LOGIN("main_wordlist_login"),

    /**
     * move_tocichang
     */
    MOVE_TO_CICHANG("move_tocichang"),

    /**
     * move_tocichang_go
     */
    MOVE_TO_CICHANG_GO("move_tocichang_go"),

    /**
     * move_tocichang_download
     */
    MOVE_TO_CICHANG_DOWNLOAD("move_tocichang_download"),

    /**
     * move_tocichang_cancel
     */
    MOVE_TO_CICHANG_CANCEL("move_tocichang_cancel"),

    /**
     * wordlist_anon_prompt
     */
    WORDLIST_ANON_PROMPT("wordlist_anon_prompt"),

    /**
     * wordlist_anon_disposable_popup
     */
    WORDLIST_ANON_DISPOSABLE_POPUP("wordlist_anon_disposable_popup"),

    /**
     * wordlist_anon_disposable_popup_login
     */
    WORDLIST_ANON_DISPOSABLE_POPUP_LOGIN("wordlist_anon_disposable_popup_login"),

    /**
     * wordlist_anon_disposable_popup_cancel
     */
    WORDLIST_ANON_DISPOSABLE_POPUP_CANCEL("wordlist_anon_disposable_popup_cancel"),

    /**
     * wordlist_refresh_login
     */
    WORDLIST_REFRESH_LOGIN("wordlist_refresh_login"),

    /**
     * wordlist_refresh_logincancel
     */
    WORDLIST_REFRESH_LOGINCANCEL("wordlist_refresh_logincancel"),

    /**
     * wordlist_detail_next
     */
    WORDLIST_DETAIL_NEXT("wordlist_detail_next"),

    /**
     * wordlist_detail_last
     */
    WORDLIST_DETAIL_LAST("wordlist_detail_last"),

    /**
     * wordlist_review_known
     */
    WORDLIST_REVIEW_KNOWN("wordlist_review_known"),

    /**
     * wordlist_main_review
     */
    WORDLIST_MAIN_REVIEW("wordlist_main_review"),

    /**
     * wordlist_main_loginreview
     */
    WORDLIST_MAIN_LOGINREVIEW("wordlist_main_loginreview"),

    /**
     * wordlist_main_review_popup
     */
    WORDLIST_MAIN_REVIEW_POPUP("wordlist_main_review_popup"),

    /**
     * wordlist_main_review_popup_login
     */
    WORDLIST_MAIN_REVIEW_POPUP_LOGIN("wordlist_main_review_popup_login"),

    /**
     * wordlist_main_review_popup_cancel
     */
    WORDLIST_MAIN_REVIEW_POPUP_CANCEL("wordlist_main_review_popup_cancel"),

    /**
     * wordlist_list_review
     */
    WORDLIST_LIST_REVIEW("wordlist_list_review"),

    /**
     * wordlist_list_loginreview
     */
    WORDLIST_LIST_LOGINREVIEW("wordlist_list_loginreview"),

    /**
     * wordlist_list_review_popup
     */
    WORDLIST_LIST_REVIEW_POPUP("wordlist_list_review_popup"),

    /**
     * wordlist_list_review_popup_login
     */
    WORDLIST_LIST_REVIEW_POPUP_LOGIN("wordlist_list_review_popup_login"),

    /**
     * wordlist_list_review_popup_cancel
     */
    WORDLIST_LIST_REVIEW_POPUP_CANCEL("wordlist_list_review_popup_cancel"),

    /**
     * wordlist_main_randomreview
     */
    WORDLIST_MAIN_RANDOMREVIEW("wordlist_main_randomreview"),

    /**
     * wordlist_list_randomreview
     */
    WORDLIST_LIST_RANDOMREVIEW("wordlist_list_randomreview"),

    /**
     * wordlist_main_clockin
     */
    WORDLIST_MAIN_CLOCKIN("wordlist_main_clockin"),

    /**
     * wordlist_clockin_share
     */
    WORDLIST_CLOCKIN_SHARE("wordlist_clockin_share"),

    /**
     * wordlist_clockin_close
     */
    WORDLIST_CLOCKIN_CLOSE("wordlist_clockin_close"),

    /**
     * wordlist_clockin_switch
     */
    WORDLIST_CLOCKIN_SWITCH("wordlist_clockin_switch"),

    /**
     * wordlist_reminder
     */
    WORDLIST_REMINDER("wordlist_reminder"),

    /**
     * wordlist_reminder_confirm
     */
    WORDLIST_REMINDER_CONFIRM("wordlist_reminder_confirm"),

    /**
     * wordlist_reminder_cancel
     */
    WORDLIST_REMINDER_CANCEL("wordlist_reminder_cancel"),

    /**
     * wordlist_reminder_notshow
     */
    WORDLIST_REMINDER_NOTSHOW("wordlist_reminder_notshow"),

    /**
     * wordlist_refresh
     */
    WORDLIST_REFRESH("wordlist_refresh"),

    /**
     * wordlist_list
     */
    WORDLIST_LIST("wordlist_list"),

    /**
     * wordlist_list_return
     */
    WORDLIST_LIST_RETURN("wordlist_list_return"),

    /**
     * wordlist_list_slide_reviewcancel
     */
    WORDLIST_LIST_SLIDE_REVIEWCANCEL("wordlist_list_slide_reviewcancel"),

    /**
     * wordlist_list_slide_reviewreload
     */
    WORDLIST_LIST_SLIDE_REVIEWRELOAD("wordlist_list_slide_reviewreload"),

    /**
     * wordlist_list_slide_delete
     */
    WORDLIST_LIST_SLIDE_DELETE("wordlist_list_slide_delete"),

    /**
     * wordlist_list_familiarity
     */
    WORDLIST_LIST_FAMILIARITY("wordlist_list_familiarity"),

    /**
     * wordlist_list_filter
     */
    WORDLIST_LIST_FILTER("wordlist_list_filter"),

    /**
     * wordlist_list_filter_familiarity
     */
    WORDLIST_LIST_FILTER_FAMILIARITY("wordlist_list_filter_familiarity"),

    /**
     * wordlist_list_filter_confirm
     */
    WORDLIST_LIST_FILTER_CONFIRM("wordlist_list_filter_confirm"),

    /**
     * wordlist_list_filter_language
     */
    WORDLIST_LIST_FILTER_LANGUAGE("wordlist_list_filter_language"),

    /**
     * wordlist_list_filter_reset
     */
    WORDLIST_LIST_FILTER_RESET("wordlist_list_filter_reset"),

    /**
     * wordlist_add
     */
    WORDLIST_ADD("wordlist_add"),

    /**
     * wordlist_add_success
     */
    WORDLIST_ADD_SUCCESS("wordlist_add_success"),

    /**
     * wordlist_add_fail
     * */
    WORDLIST_ADD_FAIL("wordlist_add_fail"),

    /**
     * wordlist_add_cancel
     */
    WORDLIST_ADD_CANCEL("wordlist_add_cancel"),

    /**
     * wordlist_add_login_logincancel
     */
    WORDLIST_ADD_LOGIN_LOGINCANCEL("wordlist_add_login_logincancel"),

    /**
     * wordlist_add_login_login
     */
    WORDLIST_ADD_LOGIN_LOGIN("wordlist_add_login_login"),

    /**
     * wordlist_rulescheck
     */
    WORDLIST_RULESCHECK("wordlist_rulescheck"),

    /**
     * wordlist_review_return
     */
    WORDLIST_REVIEW_RETURN("wordlist_review_return"),

    /**
     * wordlist_review_soundoff
     */
    WORDLIST_REVIEW_SOUNDOFF("wordlist_review_soundoff"),

    /**
     * wordlist_review_soundon
     */
    WORDLIST_REVIEW_SOUNDON("wordlist_review_soundon"),

    /**
     * wordlist_review_slideup
     */
    WORDLIST_REVIEW_SLIDEUP("wordlist_review_slideup"),

    /**
     * wordlist_review_complete
     */
    WORDLIST_REVIEW_COMPLETE("wordlist_review_complete"),

    /**
     * wordlist_review_more
     */
    WORDLIST_REVIEW_MORE("wordlist_review_more"),

    /**
     * wordlist_review_slide_reviewcancel
     */
    WORDLIST_REVIEW_SLIDE_REVIEWCANCEL("wordlist_review_slide_reviewcancel"),

    /**
     * wordlist_review_slide_reviewrenew
     */
    WORDLIST_REVIEW_SLIDE_REVIEWRENEW("wordlist_review_slide_reviewrenew"),

    /**
     * wordlist_review_slide_audio
     */
    WORDLIST_REVIEW_SLIDE_AUDIO("wordlist_review_slide_audio"),

    /**
     * wordlist_batch
     */
    WORDLIST_BATCH("wordlist_batch"),

    /**
     * wordlist_batch_selectall
     */
    WORDLIST_BATCH_SELECTALL("wordlist_batch_selectall"),

    /**
     * wordlist_batch_select
     */
    WORDLIST_BATCH_SELECT("wordlist_batch_select"),

    /**
     * wordlist_batch_move
     */
    WORDLIST_BATCH_MOVE("wordlist_batch_move"),

    /**
     * wordlist_batch_move_confirm
     */
    WORDLIST_BATCH_MOVE_CONFIRM("wordlist_batch_move_confirm"),

    /**
     * wordlist_batch_delete
     */
    WORDLIST_BATCH_DELETE("wordlist_batch_delete"),

    /**
     * wordlist_batch_delete_confirm
     */
    WORDLIST_BATCH_DELETE_CONFIRM("wordlist_batch_delete_confirm"),

    /**
     * wordlist_batch_review
     */
    WORDLIST_BATCH_REVIEW("wordlist_batch_review"),

    /**
     * wordlist_batch_loginreview
     */
    WORDLIST_BATCH_LOGINREVIEW("wordlist_batch_loginreview"),

    /**
     * wordlist_batch_loginreview_return
     */
    WORDLIST_BATCH_LOGINREVIEW_RETURN("wordlist_batch_loginreview_return"),

    /**
     * wordlist_batch_reviewcancel
     */
    WORDLIST_BATCH_REVIEWCANCEL("wordlist_batch_reviewcancel"),

    /**
     * wordlist_batch_reviewrenew
     */
    WORDLIST_BATCH_REVIEWRENEW("wordlist_batch_reviewrenew"),

    /**
     * wordlist_batch_return
     */
    WORDLIST_BATCH_RETURN("wordlist_batch_return"),

    /**
     * wordlist_manage
     */
    WORDLIST_MANAGE("wordlist_manage"),

    /**
     * wordlist_manage_return
     */
    WORDLIST_MANAGE_RETURN("wordlist_manage_return"),

    /**
     * wordlist_manage_add
     */
    WORDLIST_MANAGE_ADD("wordlist_manage_add"),

    /**
     * wordlist_manage_add_login
     */
    WORDLIST_MANAGE_ADD_LOGIN("wordlist_manage_add_login"),

    /**
     * wordlist_manage_add_logincancel
     */
    WORDLIST_MANAGE_ADD_LOGINCANCEL("wordlist_manage_add_logincancel"),

    /**
     * wordlist_manage_add_success
     */
    WORDLIST_MANAGE_ADD_SUCCESS("wordlist_manage_add_success"),

    /**
     * wordlist_manage_add_fail
     * */
    WORDLIST_MANAGE_ADD_FAIL("wordlist_manage_add_fail"),

    /**
     * wordlist_manage_add_cancel
     */
    WORDLIST_MANAGE_ADD_CANCEL("wordlist_manage_add_cancel"),

    /**
     * wordlist_manage_dropdown
     */
    WORDLIST_MANAGE_DROPDOWN("wordlist_manage_dropdown"),

    /**
     * wordlist_manage_dropback
     */
    WORDLIST_MANAGE_DROPBACK("wordlist_manage_dropback"),

    /**
     * wordlist_manage_default
     */
    WORDLIST_MANAGE_DEFAULT("wordlist_manage_default"),

    /**
     * wordlist_manage_rename
     */
    WORDLIST_MANAGE_RENAME("wordlist_manage_rename"),

    /**
     * wordlist_manage_rename_success
     */
    WORDLIST_MANAGE_RENAME_SUCCESS("wordlist_manage_rename_success"),

    /**
     * wordlist_manage_rename_fail
     * */
    WORDLIST_MANAGE_RENAME_FAIL("wordlist_manage_rename_fail"),

    /**
     * wordlist_manage_rename_cancel
     */
    WORDLIST_MANAGE_RENAME_CANCEL("wordlist_manage_rename_cancel"),

    /**
     * wordlist_manage_rename_login
     */
    WORDLIST_MANAGE_RENAME_LOGIN("wordlist_manage_rename_login"),

    /**
     * wordlist_manage_rename_logincancel
     */
    WORDLIST_MANAGE_RENAME_LOGINCANCEL("wordlist_manage_rename_logincancel"),

    /**
     * wordlist_mergetoast
     */
    WORDLIST_MERGETOAST("wordlist_mergetoast"),

    /**
     * wordlist_mergetoast_merge
     */
    WORDLIST_MERGETOAST_MERGE("wordlist_mergetoast_merge"),

    /**
     * wordlist_mergetoast_unmerge
     */
    WORDLIST_MERGETOAST_UNMERGE("wordlist_mergetoast_unmerge"),

    /**
     * trans_source
     */
    TRANS_SOURCE("trans_source"),

    /**
     * trans_target
     */
    TRANS_TARGET("trans_target"),

    /**
     * trans_change
     */
    TRANS_CHANGE("trans_change"),

    /**
     * trans_history
     */
    TRANS_HISTORY("trans_history"),

    /**
     * trans_history_clear
     */
    TRANS_HISTORY_CLEAR("trans_history_clear"),

    /**
     * trans_trans
     */
    TRANS_TRANS("trans_trans"),

    /**
     * trans_record
     */
    TRANS_RECORD("trans_record"),

    /**
     * record_start
     */
    RECORD_START("record_start"),

    /**
     * record_cancel
     */
    RECORD_CANCEL("record_cancel"),

    /**
     * record_close
     */
    RECORD_CLOSE("record_close"),

    /**
     * trans_sound
     */
    TRANS_SOUND("trans_sound"),

    /**
     * trans_copy
     */
    TRANS_COPY("trans_copy"),

    /**
     * trans_trans_paste
     */
    TRANS_TRANS_PASTE("trans_trans_paste"),

    /**
     * trans_trans_clear
     */
    TRANS_TRANS_CLEAR("trans_trans_clear"),

    /**
     * trans_hypersearch
     */
    TRANS_HYPERSEARCH("trans_hypersearch"),

    /**
     * trans_autopaste
     */
    TRANS_AUTOPASTE("trans_autopaste"),

    /**
     * trans_autopasteclose
     */
    TRANS_AUTOPASTE_CLOSE("trans_autopasteclose"),

    /**
     * trans_fromtextdoubleclick
     */
    TRANS_FROMTEXTDOUBLECLICK("trans_fromtextdoubleclick"),

    /**
     * trans_hiragana
     */
    TRANS_HIRAGANA("trans_hiragana"),

    /**
     * trans_fromtextpron
     */
    TRANS_FROMTEXTPRON("trans_fromtextpron"),

    // 发现页
    /**
     * find_society
     */
    FIND_SOCIETY("find_society"),

    /**
     * find_textlink
     */
    FIND_TEXTLINK("find_textlink"),

    /**
     * find_society_return
     */
    FIND_SOCIETY_RETURN("find_society_return"),

    /**
     * find_society_message
     */
    FIND_SOCIETY_MESSAGE("find_society_message"),

    /**
     * find_society_post
     */
    FIND_SOCIETY_POST("find_society_post"),

    /**
     * find_society_post_result
     */
    FIND_SOCIETY_POST_RESULT("find_society_post_result"),

    /**
     * find_society_topic_share
     */
    FIND_SOCIETY_TOPIC_SHARE("find_society_topic_share"),

    /**
     * my_online
     */
    MY_ONLINE("my_online"),

    // 我的
    /**
     * settings_dicandsound
     */
    SETTINGS_DICANDSOUND("settings_dicandsound"),

    /**
     * settings_dic_download
     */
    SETTINGS_DIC_DOWNLOAD("settings_dic_download"),

    /**
     * settings_dic_download_popup_login
     */
    SETTINGS_DIC_DOWNLOAD_POPUP_LOGIN("settings_dic_download_popup_login"),

    /**
     * Unlike its SETTINGS_DIC_DOWNLOAD_* neighbours, whose ids begin "settings_", this one yields
     * "my_dic_download_mobilebind". Grouping or filtering ids by first segment places it among the
     * my_ ids, and the lower-cased constant name does not match it.
     */
    SETTINGS_DIC_DOWNLOAD_MOBILEBIND("my_dic_download_mobilebind"),

    /**
     * settings_dic_download_popup
     */
    SETTINGS_DIC_DOWNLOAD_POPUP("settings_dic_download_popup"),

    /**
     * settings_dic_download_popup_cancel
     */
    SETTINGS_DIC_DOWNLOAD_POPUP_CANCEL("settings_dic_download_popup_cancel"),

    /**
     * settings_dic_download_pause
     */
    SETTINGS_DIC_DOWNLOAD_PAUSE("settings_dic_download_pause"),

    /**
     * settings_dic_download_continue
     */
    SETTINGS_DIC_DOWNLOAD_CONTINUE("settings_dic_download_continue"),

    /**
     * settings_dic_update
     */
    SETTINGS_DIC_UPDATE("settings_dic_update"),

    /**
     * settings_dic_slide
     */
    SETTINGS_DIC_SLIDE("settings_dic_slide"),

    /**
     * settings_dic_slide_delete
     */
    SETTINGS_DIC_SLIDE_DELETE("settings_dic_slide_delete"),

    /**
     * settings_sound_download
     */
    SETTINGS_SOUND_DOWNLOAD("settings_sound_download"),

    /**
     * settings_sound_download_popup_login
     */
    SETTINGS_SOUND_DOWNLOAD_POPUP_LOGIN("settings_sound_download_popup_login"),

    /**
     * settings_sound_download_popup
     */
    SETTINGS_SOUND_DOWNLOAD_POPUP("settings_sound_download_popup"),

    /**
     * settings_sound_download_popup_cancel
     */
    SETTINGS_SOUND_DOWNLOAD_POPUP_CANCEL("settings_sound_download_popup_cancel"),

    /**
     * settings_sound_download_pause
     */
    SETTINGS_SOUND_DOWNLOAD_PAUSE("settings_sound_download_pause"),

    /**
     * settings_sound_download_continue
     */
    SETTINGS_SOUND_DOWNLOAD_CONTINUE("settings_sound_download_continue"),

    /**
     * settings_sound_download_update
     */
    SETTINGS_SOUND_DOWNLOAD_UPDATE("settings_sound_download_update"),

    /**
     * settings_sound_slide
     */
    SETTINGS_SOUND_SLIDE("settings_sound_slide"),

    /**
     * settings_sound_slide_delete
     */
    SETTINGS_SOUND_SLIDE_DELETE("settings_sound_slide_delete"),

    /**
     * my_avatar
     */
    MY_AVATAR("my_avatar"),

    /**
     * my_avatar_popupbindmobile
     */
    MY_AVATAR_POPUPBINDMOBILE("my_avatar_popupbindmobile"),

    /**
     * my_setting
     */
    MY_SETTING("my_setting"),

    /**
     * my_dic_update
     */
    MY_DIC_UPDATE("my_dic_update"),

    /**
     * my_language
     */
    MY_LANGUAGE("my_language"),

    /**
     * my_wordreading_record
     */
    MY_WORDREADING_RECORD("my_wordreading_record"),

    /**
     * my_wordreading_record_switch
     */
    MY_WORDREADING_RECORD_SWITCH("my_wordreading_record_switch"),

    /**
     * my_wordreading_record_play
     */
    MY_WORDREADING_RECORD_PLAY("my_wordreading_record_play"),

    /**
     * my_wordreading_record_challenge
     */
    MY_WORDREADING_RECORD_CHALLENGE("my_wordreading_record_challenge"),

    /**
     * my_wordreading_record_null
     */
    MY_WORDREADING_RECORD_NULL("my_wordreading_record_null"),

    /**
     * my_sentreading_record_sharebadge
     */
    MY_SENTREADING_RECORD_SHAREBADGE("my_sentreading_record_sharebadge"),

    /**
     * my_language_move
     */
    MY_LANGUAGE_MOVE("my_language_move"),

    /**
     * my_language_delete
     */
    MY_LANGUAGE_DELETE("my_language_delete"),

    /**
     * my_copy_set
     */
    MY_COPY_SET("my_copy_set"),

    /**
     * my_copy_audio
     */
    MY_COPY_AUDIO("my_copy_audio"),

    /**
     * my_wordlist
     */
    MY_WORDLIST("my_wordlist"),

    /**
     * my_wordlist_reminder
     */
    MY_WORDLIST_REMINDER("my_wordlist_reminder"),

    /**
     * my_wordlist_reminder_changetime
     */
    MY_WORDLIST_REMINDER_CHANGETIME("my_wordlist_reminder_changetime"),

    /**
     * my_wordlist_reminder_changetime_confirm
     */
    MY_WORDLIST_REMINDER_CHANGETIME_CONFIRM("my_wordlist_reminder_changetime_confirm"),

    /**
     * my_wordlist_reminder_changetime_cancel
     */
    MY_WORDLIST_REMINDER_CHANGETIME_CANCEL("my_wordlist_reminder_changetime_cancel"),

    /**
     * my_wordlist_audio
     */
    MY_WORDLIST_AUDIO("my_wordlist_audio"),

    /**
     * my_wordlist_popup
     */
    MY_WORDLIST_POPUP("my_wordlist_popup"),

    /**
     * my_copy_runtime
     */
    MY_COPY_RUNTIME("my_copy_runtime"),

    /**
     * my_lockscreen
     */
    MY_LOCKSCREEN("my_lockscreen"),

    /**
     * my_fast
     */
    MY_FAST("my_fast"),

    /**
     * my_app_recommend
     */
    MY_APP_RECOMMEND("my_app_recommend"),

    /**
     * my_app_share
     */
    MY_APP_SHARE("my_app_share"),

    /**
     * my_suggestion
     */
    MY_SUGGESTION("my_suggestion"),

    /**
     * my_score
     */
    MY_SCORE("my_score"),

    /**
     * my_about
     */
    MY_ABOUT("my_about"),

    /**
     * settings_bindphone
     */
    SETTINGS_BINDPHONE("settings_bindphone"),

    /**
     * settings_information
     */
    SETTINGS_MSGCENTER("settings_information"),

    /**
     * my_wechatpush
     */
    MY_WECHATPUSH("my_wechatpush"),

    /**
     * my_wechatpush_close
     */
    MY_WECHATPUSH_CLOSE("my_wechatpush_close"),

    /**
     * wechatpush_open
     */
    WECHATPUSH_OPEN("wechatpush_open"),

    /**
     * wechatpush_close
     */
    WECHATPUSH_CLOSE("wechatpush_close"),

    /**
     * wechatsubscription
     */
    WECHATSUBSCRIPTION("wechatsubscription"),

    /**
     * wechatsubscription_close
     */
    WECHATSUBSCRIPTION_CLOSE("wechatsubscription_close"),

    /**
     * wechatservice_receive
     */
    WECHATSERVICE_RECEIVE("wechatservice_receive"),

    /**
     * wechatservice_close
     */
    WECHATSERVICE_CLOSE("wechatservice_close"),

    /**
     * gift_get_a
     */
    GIFT_GET_A("gift_get_a"),

    /**
     * gift_get_a_close
     */
    GIFT_GET_A_CLOSE("gift_get_a_close"),

    /**
     * Bi_comment_score
     */
    BI_COMMENT_SCORE("Bi_comment_score"),

    /**
     * Bi_comment_feedback
     */
    BI_COMMENT_FEEDBACK("Bi_comment_feedback"),

    /**
     * Bi_comment_cancel
     */
    BI_COMMENT_CANCEL("Bi_comment_cancel"),


    /**
     * lockscreen_startup
     */
    LOCKSCREEN_STARTUP("lockscreen_startup"),

    /**
     * lockscreen_unlock
     */
    LOCKSCREEN_UNLOCK("lockscreen_unlock"),

    /**
     * lockscreen_definition
     */
    LOCKSCREEN_DEFINITION("lockscreen_definition"),

    /**
     * lockscreen_slide
     */
    LOCKSCREEN_SLIDE("lockscreen_slide"),

    /**
     * lockscreen_audio
     */
    LOCKSCREEN_AUDIO("lockscreen_audio"),

    /**
     * fast_word
     */
    FAST_WORD("fast_word"),

    /**
     * copy_word
     */
    COPY_WORD("copy_word"),

    /**
     * widget_lauch
     */
    WIDGET_LAUCH("widget_lauch"),

    /**
     * mobile_screenshot
     */
    MOBILE_SCREENSHOT("mobile_screenshot"),

    /**
     * device_storage
     */
    DEVICE_STORAGE("device_storage"),

    /**
     * search_word_add_wordlist
     */
    SEARCH_WORD_ADD_WORDLIST("search_word_add_wordlist"),

    /**
     * word_translation_hypersearch
     */
    WORD_TRANSLATION_HYPERSEARCH("word_translation_hypersearch"),

    /**
     * dict_offline
     */
    DICT_OFFLINE("dict_offline"),

    /**
     * main_discover
     */
    MAIN_DISCOVER("main_discover"),

    /**
     * discover_switch_content
     **/
    DISCOVER_SWITCH_CONTENT("discover_switch_content"),

    /**
     * discover_switch_language
     */
    DISCOVER_SWITCH_LANGUAGE("discover_switch_language"),

    /**
     * discover_list_slideup
     */
    DISCOVER_LIST_SLIDEUP("discover_list_slideup"),

    /**
     * discover_list_slidedown
     */
    DISCOVER_LIST_SLIDEDOWN("discover_list_slidedown"),

    /**
     * discover_list_click
     */
    DISCOVER_LIST_CLICK("discover_list_click"),


    /**
     * research_show
     */
    RESEARCH_SHOW("research_show"),


    /**
     * research_click
     */
    RESEARCH_CLICK("research_click"),

    /**
     * word_screenshot_share
     */
    WORD_SCREENSHOT_SHARE("word_screenshot_share"),

    /**
     *reading_noteshare
     * */
    READDING_NOTESHARE("reading_noteshare"),

    /**
     *reading_recordshare
     * */
    READDING_RECORDSHARE("reading_recordshare"),

    /**
     *reading_textshare
     * */
    READDING_TEXTSHARE("reading_textshare"),

    /**
     * "word_screenshot" is a leading substring of "word_screenshot_share", the id of
     * WORD_SCREENSHOT_SHARE, so a startsWith test on this text matches both; compare whole strings
     * with equals to tell them apart.
     */
    WORD_SCREENSHOT("word_screenshot"),

    // 单词发音练习部分
    WORD_READING("wordreading"),

    /**
     * Opens the WORDREADING_* family, whose ids start with "wordreading_" and share no string with
     * the word_wordreading_ ids. WORD_READING, just above, yields "wordreading" with no trailing
     * underscore, which is a leading substring of most ids in this family.
     */
    WORDREADING_BRITISH("wordreading_british"),

    /**
     * Counterpart of WORDREADING_BRITISH; the two ids differ only after "wordreading_".
     */
    WORDREADING_AMERICA("wordreading_america"),

    /**
     * "wordreading_exp" is a leading substring of "wordreading_expranks" two constants below, so
     * only an exact comparison keeps the two apart.
     */
    WORDREADING_EXP("wordreading_exp"),

    /**
     * "wordreading_ranks" likewise begins "wordreading_ranks_upvote"; equality, not startsWith,
     * separates them.
     */
    WORDREADING_RANKS("wordreading_ranks"),

    /**
     * Its id joins "exp" and "ranks" with no underscore, so splitting on underscores gives two
     * segments, not three.
     */
    WORDREADING_EXPRANKS("wordreading_expranks"),

    /**
     * Three segments, the first two matching the whole id of WORDREADING_RANKS.
     */
    WORDREADING_RANKS_UPVOTE("wordreading_ranks_upvote"),

    /**
     * This family uses "record" for this step and "endrecording" at the next constant, whereas the
     * SPEAKING_* family uses "recording", so ids of matching steps in the two families are not
     * built from the same words.
     */
    WORDREADING_RECORD("wordreading_record"),

    /**
     * Ends in "endrecording", the same final segment as SPEAKING_ENDRECORDING; the two ids differ
     * only in their first segment.
     */
    WORDREADING_ENDRECORDING("wordreading_endrecording"),

    /**
     * "wordreading_score" is a leading substring of "wordreading_score_share", the id of
     * WORDREADING_SCORE_SHARE near the end of the enum.
     */
    WORDREADING_SCORE("wordreading_score"),

    /**
     * Same final segment as WORD_WORDREADING_RERECORD; only the leading "word_" tells those two
     * ids apart.
     */
    WORDREADING_RERECORD("wordreading_rerecord"),

    /**
     * Likewise matches the id of WORD_WORDREADING_PLAY except for that leading "word_".
     */
    WORDREADING_PLAY("wordreading_play"),

    /**
     * This id and the next differ only in their last segment, "alreadylogin" against "nologin";
     * neither is a leading substring of the other.
     */
    WORDREADING_AWARD_ALREADYLOGIN("wordreading_award_alreadylogin"),

    /**
     * With WORDREADING_AWARD_LOGIN below, three award ids end in a segment containing "login", and
     * only whole-string equality selects one of them.
     */
    WORDREADING_AWARD_NOLOGIN("wordreading_award_nologin"),

    /**
     * The id begins "wordreding_", not "wordreading_", and ends "confrim", while the constant name
     * keeps "WORDREADING" but also spells "CONFRIM". A filter on "wordreading_" skips this id, and
     * lower-casing the name does not reproduce it.
     */
    WORDREADING_AWARD_CONFRIM("wordreding_award_confrim"),

    /**
     * Shares the "wordreding_" first segment with the constant above, so the same prefix filter
     * also skips it.
     */
    WORDREADING_AWARD_SHARE("wordreding_award_share"),

    /**
     * First segment is "wordreading_" again, in contrast with the two constants just above.
     */
    WORDREADING_AWARD_LATER("wordreading_award_later"),

    /**
     * "wordreading_award_login" is neither equal to nor a leading substring of the alreadylogin or
     * nologin ids.
     */
    WORDREADING_AWARD_LOGIN("wordreading_award_login"),

    /**
     * Its id starts with "trans_", so by prefix it sits among the TRANS_* ids although it is
     * declared at the head of the cameratrans_ block; "main_cameratrans" from MAIN_CAMERATRANS is
     * a separate string.
     */
    TRANS_CAMERATRANS("trans_cameratrans"),

    /**
     * Opens the run of ids starting "cameratrans_"; each one below keeps that prefix except
     * CAMERETRANS_LANGUAGE_EXCHANG.
     */
    CAMERATRANS_PIC("cameratrans_pic"),

    /**
     * Plain lower-cased name, as with most constants in this run.
     */
    CAMERATRANS_FLASH("cameratrans_flash"),

    /**
     * "cameratrans_language" is a leading substring of "cameratrans_language_confirm", the next
     * id.
     */
    CAMERATRANS_LANGUAGE("cameratrans_language"),

    /**
     * Begins with the whole id of CAMERATRANS_LANGUAGE, so startsWith on that shorter id also
     * matches this one.
     */
    CAMERATRANS_LANGUAGE_CONFIRM("cameratrans_language_confirm"),

    /**
     * Both the constant name and its id spell "cameretrans" and "exchang"; a filter on
     * "cameratrans_" does not match it, and code referring to it must use this exact spelling.
     */
    CAMERETRANS_LANGUAGE_EXCHANG("cameretrans_language_exchang"),

    /**
     * "cameratrans_shoot" is not a leading substring of "cameratrans_reshoot", since "re" comes
     * before "shoot".
     */
    CAMERATRANS_SHOOT("cameratrans_shoot"),

    /**
     * The last segment is two words with no underscore, so an underscore split gives two parts.
     */
    CAMERATRANS_MULTITOUCH("cameratrans_multitouch"),

    /**
     * Relates to "cameratrans_reswipe" two constants below in the same way the shoot id relates to
     * the reshoot id.
     */
    CAMERATRANS_SWIPE("cameratrans_swipe"),

    /**
     * Differs from CAMERATRANS_SWIPE's id only by the "re" before "swipe".
     */
    CAMERATRANS_RESWIPE("cameratrans_reswipe"),

    /**
     * Differs from CAMERATRANS_SHOOT's id only by the "re" before "shoot".
     */
    CAMERATRANS_RESHOOT("cameratrans_reshoot"),

    /**
     * "cameratrans_trans" is a leading substring of "cameratrans_transcancel", the next id.
     */
    CAMERATRANS_TRANS("cameratrans_trans"),

    /**
     * "cancel" is fused to "trans" with no underscore, so this id has two segments, not three.
     */
    CAMERATRANS_TRANSCANCEL("cameratrans_transcancel"),

    /**
     * "cameratrans_result" leads five other ids, resultfail, result_detail, result_edit,
     * result_edit_confirm and result_drag, so equality is needed to select this one alone.
     */
    CAMERATRANS_RESULT("cameratrans_result"),

    /**
     * "resultfail" is a single segment, while the detail, edit and drag variants add a separate
     * segment after "result".
     */
    CAMERATRANS_RESULTFAIL("cameratrans_resultfail"),

    /**
     * Three segments; its first two equal the whole id of CAMERATRANS_RESULT.
     */
    CAMERATRANS_RESULT_DETAIL("cameratrans_result_detail"),

    /**
     * Leading substring of "cameratrans_result_edit_confirm", the next id.
     */
    CAMERATRANS_RESULT_EDIT("cameratrans_result_edit"),

    /**
     * Four segments, the most of any id in this run.
     */
    CAMERATRANS_RESULT_EDIT_CONFIRM("cameratrans_result_edit_confirm"),

    /**
     * Last cameratrans_ id; the WORDREADING_* constants resume after it.
     */
    CAMERATRANS_RESULT_DRAG("cameratrans_result_drag"),

    /**
     * Ends in "challenge", as the ids of MY_WORDREADING_RECORD_CHALLENGE and
     * MY_SENTREADING_RECORD_CHALLENGE do, though theirs begin "my_".
     */
    WORDREADING_CHALLENGE("wordreading_challenge"),

    /**
     * "wordreading_polish" leads each of the seven WORDREADING_POLISH_* ids that follow.
     */
    WORDREADING_POLISH("wordreading_polish"),

    /**
     * Ends in "tip", like PHONETICLEARNING_TIP's id; the two differ in their first segment.
     */
    WORDREADING_POLISH_TIP("wordreading_polish_tip"),

    /**
     * Same final segment, "example", as PHONETICLEARNING_EXAMPLE's id.
     */
    WORDREADING_POLISH_EXAMPLE("wordreading_polish_example"),

    /**
     * Leading substring of "wordreading_polish_practice_record", the next id.
     */
    WORDREADING_POLISH_PRACTICE("wordreading_polish_practice"),

     /**
      * Four segments, the deepest id among the polish constants.
      */
     WORDREADING_POLISH_PRACTICE_RECORD("wordreading_polish_practice_record"),

    /**
     * Ends in "swipecard", like PHONETICLEARNING_SWIPECARD's id.
     */
    WORDREADING_POLISH_SWIPECARD("wordreading_polish_swipecard"),

    /**
     * This id and the next both end in "phonetic" fused to a verb with no underscore, so they
     * share no full segment after "polish".
     */
    WORDREADING_POLISH_SWIPEPHONETIC("wordreading_polish_swipephonetic"),

    /**
     * Differs from the previous id only in "click" versus "swipe".
     */
    WORDREADING_POLISH_CLICKPHONETIC("wordreading_polish_clickphonetic"),

    /**
     * Opens the PHONETICLEARNING_* ids, all beginning "phoneticlearning_"; none of the eight is a
     * leading substring of another.
     */
    PHONETICLEARNING_CHOOSE("phoneticlearning_choose"),

    PHONETICLEARNING_TIP("phoneticlearning_tip"),

    /**
     * Shares its last segment with WORDREADING_POLISH_EXAMPLE's id.
     */
    PHONETICLEARNING_EXAMPLE("phoneticlearning_example"),

    /**
     * "morewords" and "morephrases" share "more" inside one segment, and neither id leads the
     * other.
     */
    PHONETICLEARNING_MOREWORDS("phoneticlearning_morewords"),

    PHONETICLEARNING_MOREPHRASES("phoneticlearning_morephrases"),

    /**
     * Numbers are spelled as words here, "one" and "two", whereas LOGIN_CONTINUE1 and
     * LOGIN_CONTINUE2 end in digits; a pattern expecting a trailing digit matches neither of these
     * two.
     */
    PHONETICLEARNING_CLICKBOTTOMONE("phoneticlearning_clickbottomone"),

    /**
     * Differs from the previous id only in its last three letters.
     */
    PHONETICLEARNING_CLICKBOTTOMTWO("phoneticlearning_clickbottomtwo"),

    /**
     * Last phoneticlearning_ id.
     */
    PHONETICLEARNING_SWIPECARD("phoneticlearning_swipecard"),

    /**
     * Has a "main" segment that the WORDLIST_DOWNLOADBOOK_* ids below lack, so a filter on
     * "wordlist_downloadbook_" skips this one.
     */
    WORDLIST_MAIN_DOWNLOADBOOK_ADD("wordlist_main_downloadbook_add"),

    /**
     * Name and id both spell "swich"; matching on "switch" misses this id and the next.
     */
    WORDLIST_DOWNLOADBOOK_LANGUAGE_SWICH("wordlist_downloadbook_language_swich"),

    /**
     * Same "swich" spelling as the previous constant.
     */
    WORDLIST_DOWNLOADBOOK_TAB_SWICH("wordlist_downloadbook_tab_swich"),

    /**
     * Leading substring of "wordlist_downloadbook_preview_back", the next id.
     */
    WORDLIST_DOWNLOADBOOK_PREVIEW("wordlist_downloadbook_preview"),

    WORDLIST_DOWNLOADBOOK_PREVIEW_BACK("wordlist_downloadbook_preview_back"),

    /**
     * Leads the two delete ids that follow, which end in "confirm" and "cancel".
     */
    WORDLIST_DOWNLOADBOOK_DOWNLOAD("wordlist_downloadbook_download"),

    /**
     * Differs from the next id only in its final segment.
     */
    WORDLIST_DOWNLOADBOOK_DOWNLOAD_DELETE_CONFIRM("wordlist_downloadbook_download_delete_confirm"),

    WORDLIST_DOWNLOADBOOK_DOWNLOAD_DELETE_CANCEL("wordlist_downloadbook_download_delete_cancel"),

    /**
     * Opens a run where most ids begin "more_read_", while READ_RECOMMENDATION_CLICK,
     * READ_FEEDBACK and the READ_*NOTE constants begin only "read_".
     */
    MORE_READ_FONTSIZE("more_read_fontsize"),

    /**
     * Pairs with the next id; they differ only in "slideup" versus "slidedown".
     */
    MORE_READ_SLIDEUP_MORE("more_read_slideup_more"),

    MORE_READ_SLIDEDOWN_MORE("more_read_slidedown_more"),

    /**
     * Leads "more_read_search_comment", declared two constants later with
     * READ_RECOMMENDATION_CLICK between them.
     */
    MORE_READ_SEARCH("more_read_search"),

    /**
     * First segment is "read_", so a filter on "more_read_" skips it.
     */
    READ_RECOMMENDATION_CLICK("read_recommendation_click"),

    MORE_READ_SEARCH_COMMENT("more_read_search_comment"),

    /**
     * Also starts with "read_" rather than "more_read_".
     */
    READ_FEEDBACK("read_feedback"),

    /**
     * "more_read_mainwords" is shared by this and the next three ids.
     */
    MORE_READ_MAINWORDS_FLIP("more_read_mainwords_flip"),

    MORE_READ_MAINWORDS_PRACTICESOUND("more_read_mainwords_practicesound"),

    MORE_READ_MAINWORDS_COLLECT("more_read_mainwords_collect"),

    MORE_READ_MAINWORDS_SOUND("more_read_mainwords_sound"),

    MORE_READ_READINGCHOICE("more_read_readingchoice"),

    /**
     * Pairs with READ_CLOSENOTE; both are two segments beginning "read_".
     */
    READ_OPENNOTE("read_opennote"),

    READ_CLOSENOTE("read_closenote"),

    /**
     * "read_unlocknote" leads the three READ_UNLOCKNOTE_* ids below.
     */
    READ_UNLOCKNOTE("read_unlocknote"),

    READ_UNLOCKNOTE_COMMENT("read_unlocknote_comment"),

    READ_UNLOCKNOTE_CLOSE("read_unlocknote_close"),

    READ_UNLOCKNOTE_LOGIN("read_unlocknote_login"),

    /**
     * "more_return_awards" leads the four ids below it.
     */
    MORE_RETURN_AWARDS("more_return_awards"),

    MORE_RETURN_AWARDS_LAYER("more_return_awards_layer"),

    MORE_RETURN_AWARDS_CANCEL("more_return_awards_cancel"),

    /**
     * Shares its final segment with MORE_RETURN_OPTIMIZE_NOREMINDS's id; the two differ only in
     * the middle segment.
     */
    MORE_RETURN_AWARDS_NOREMINDS("more_return_awards_noreminds"),

    MORE_RETURN_AWARDS_LOGIN("more_return_awards_login"),

    /**
     * "more_return_optimize" leads the six ids that follow.
     */
    MORE_RETURN_OPTIMIZE("more_return_optimize"),

    MORE_RETURN_OPTIMIZE_CANCEL("more_return_optimize_cancel"),

    MORE_RETURN_OPTIMIZE_NOLIKE("more_return_optimize_nolike"),

    MORE_RETURN_OPTIMIZE_HARD("more_return_optimize_hard"),

    MORE_RETURN_OPTIMIZE_LONG("more_return_optimize_long"),

    /**
     * Same last segment as MORE_RETURN_AWARDS_NOREMINDS's id.
     */
    MORE_RETURN_OPTIMIZE_NOREMINDS("more_return_optimize_noreminds"),

    MORE_RETURN_OPTIMIZE_LAYER("more_return_optimize_layer"),

    /**
     * Opens the SPEAKING_* ids, each beginning "speaking_"; more SPEAKING_* constants follow after
     * the checkin and my_ blocks.
     */
    SPEAKING_CLICK("speaking_click"),

    SPEAKING_TABSWITCH("speaking_tabswitch"),

    /**
     * Differs from WORDREADING_RECORD's id in both first and last segment, so swapping the prefix
     * alone does not map one family's id onto the other's.
     */
    SPEAKING_RECORDING("speaking_recording"),

    SPEAKING_ENDRECORDING("speaking_endrecording"),

    /**
     * "rerecording" here versus "rerecord" in the word-reading ids.
     */
    SPEAKING_RERECORDING("speaking_rerecording"),

    SPEAKING_PLAY("speaking_play"),

    SPEAKING_AFTERPRON("speaking_afterpron"),

    SPEAKING_BEFOREPRON("speaking_beforepron"),

    /**
     * "speaking_award" leads this and the five ids after it.
     */
    SPEAKING_AWARD_BADGE("speaking_award_badge"),

    SPEAKING_AWARD_CLOSE("speaking_award_close"),

    /**
     * A different string from "speaking_ranking", SPEAKING_RANKING's id, though both contain
     * "ranking".
     */
    SPEAKING_AWARD_RANKING("speaking_award_ranking"),

    SPEAKING_AWARD_SHOW("speaking_award_show"),

    SPEAKING_AWARD_LOGIN("speaking_award_login"),

    SPEAKING_AWARD_LATER("speaking_award_later"),

    /**
     * Starts with the whole id of SPEAKING_RANKING, declared much later, so startsWith on that id
     * matches this one and SPEAKING_RANKING_MORE too.
     */
    SPEAKING_RANKING_TOPTHREE("speaking_ranking_topthree"),

    SPEAKING_RANKING_MORE("speaking_ranking_more"),

    /**
     * Two segments, with "more" and "practice" fused.
     */
    SPEAKING_MOREPRACTICE("speaking_morepractice"),

    /**
     * Both name and id spell "bagde", while the sharebadge ids use "badge", so a search for either
     * spelling finds only part of these constants.
     */
    MY_SENTREADING_RECORD_SWITCHBAGDE("my_sentreading_record_switchbagde"),

    /**
     * "my_sentreading_record_share" is a leading substring of MY_SENTREADING_RECORD_SHAREBADGE's
     * id.
     */
    MY_SENTREADING_RECORD_SHARE("my_sentreading_record_share"),

    MY_BADGE_DETAIL("my_badge_detail"),

    /**
     * One of six ids sharing the prefix "my_sentreading_record_".
     */
    MY_SENTREADING_RECORD_SWITCHTAB("my_sentreading_record_switchtab"),

    MY_SENTREADING_RECORD_PLAY("my_sentreading_record_play"),

    MY_SENTREADING_RECORD_CHALLENGE("my_sentreading_record_challenge"),

    /**
     * Contains "sentranking" as one segment, distinct from the "speaking_ranking_" ids.
     */
    SPEAKING_SENTRANKING_PLAY("speaking_sentranking_play"),

    /**
     * Parallels WORDREADING_SCORE_SHARE's "wordreading_score_share"; only the first segment
     * differs.
     */
    SPEAKING_SCORE_SHARE("speaking_score_share"),

    /**
     * The name ends "SWICH" but the id ends "switch"; lower-casing the name gives
     * "word_cnjpdictswich", which does not equal the stored id.
     */
    WORD_CNJPDICTSWICH("word_cnjpdictswitch"),

    /**
     * "word_cnjpdictshare" leads the four WORD_CNJPDICTSHARE_* ids below.
     */
    WORD_CNJPDICTSHARE("word_cnjpdictshare"),

    WORD_CNJPDICTSHARE_CHANNEL("word_cnjpdictshare_channel"),

    WORD_CNJPDICTSHARE_LOGIN("word_cnjpdictshare_login"),

    /**
     * Differs from the next id only in "before" versus "after".
     */
    WORD_CNJPDICTSHARE_BEFORECLOSE("word_cnjpdictshare_beforeclose"),

    WORD_CNJPDICTSHARE_AFTERCLOSE("word_cnjpdictshare_afterclose"),

    /**
     * The "home_" first segment is shared by five ids, those of HOME_ENTRANCE, MAIN_SWIPE, this
     * one and the two CELEBRATION_* constants, so a filter on "home_" catches all five.
     */
    HOME_CHECKIN("home_checkin"),

    /**
     * "checkinpopup" is one segment, so this id does not start with "checkin_".
     */
    CHECKINPOPUP_POSTER("checkinpopup_poster"),

    CHECKINPOPUP_CLOSE("checkinpopup_close"),

    /**
     * Ends like "checkinpopup_poster"; only the first segment tells them apart.
     */
    CHECKIN_POSTER("checkin_poster"),

    CHECKIN_BONUS("checkin_bonus"),

    /**
     * Neither poster id below begins with "checkin".
     */
    POSTER_SWITCH("poster_switch"),

    POSTER_SHARE("poster_share"),

    /**
     * "checkin_rule" leads "checkin_rule_close", declared two constants later after CHECKIN_LOGIN.
     */
    CHECKIN_RULE("checkin_rule"),

    CHECKIN_LOGIN("checkin_login"),

    CHECKIN_RULE_CLOSE("checkin_rule_close"),

    /**
     * Shares the "reading_" first segment with READDING_NOTESHARE, READDING_RECORDSHARE and
     * READDING_TEXTSHARE, whose names use a double D while their ids do not, so lower-casing those
     * names does not give their ids.
     */
    READING_JIAOTANG("reading_jiaotang"),

    /**
     * Parallels MY_SENTREADING_RECORD_SHAREBADGE; the two ids differ only in "word" versus "sent".
     */
    MY_WORDREADING_RECORD_SHAREBADGE("my_wordreading_record_sharebadge"),

    /**
     * "my_wordreading_record_share" is a leading substring of the sharebadge id above.
     */
    MY_WORDREADING_RECORD_SHARE("my_wordreading_record_share"),

    /**
     * Uses the "bagde" spelling, like MY_SENTREADING_RECORD_SWITCHBAGDE.
     */
    MY_WORDREADING_RECORD_SWITCHBAGDE("my_wordreading_record_switchbagde"),

    /**
     * Declared apart from the earlier WORDREADING_AWARD_* constants; placement affects only
     * ordinal and values() order, and its id keeps the "wordreading_" spelling.
     */
    WORDREADING_AWARD_BADGE("wordreading_award_badge"),

    WORDREADING_AWARD_CLOSE("wordreading_award_close"),

    WORDREADING_AWARD_SHOW("wordreading_award_show"),

    /**
     * A different string from "speaking_award_ranking"; only the first segment differs.
     */
    WORDREADING_AWARD_RANKING("wordreading_award_ranking"),

    /**
     * Starts with the whole id of WORDREADING_SCORE.
     */
    WORDREADING_SCORE_SHARE("wordreading_score_share"),

    /**
     * "speaking_ranking" leads the ids of SPEAKING_RANKING_TOPTHREE and SPEAKING_RANKING_MORE
     * above and of the seven SPEAKING_RANKING_* constants below.
     */
    SPEAKING_RANKING("speaking_ranking"),

    SPEAKING_RANKING_LOGIN("speaking_ranking_login"),

    SPEAKING_RANKING_GOPRACTICE("speaking_ranking_gopractice"),

    /**
     * Both name and id spell "swicth".
     */
    SPEAKING_RANKING_SWICTH("speaking_ranking_swicth"),

    /**
     * Differs from the "speaking_homepage_" ids below in word order, so neither prefix matches the
     * other.
     */
    SPEAKING_RANKING_HOMEPAGE("speaking_ranking_homepage"),

    /**
     * "speaking_ranking_rule" is not a leading substring of "speaking_ranking_closerule", since
     * "close" comes first.
     */
    SPEAKING_RANKING_RULE("speaking_ranking_rule"),

    SPEAKING_RANKING_CLOSERULE("speaking_ranking_closerule"),

    SPEAKING_RANKING_RELOAD("speaking_ranking_reload"),

    /**
     * "speaking_homepage_" is shared by this and the next two ids.
     */
    SPEAKING_HOMEPAGE_LIKE("speaking_homepage_like"),

    /**
     * "like" appears inside "unlike", so contains() or endsWith("like") matches both ids; only
     * equals tells them apart.
     */
    SPEAKING_HOMEPAGE_UNLIKE("speaking_homepage_unlike"),

    SPEAKING_HOMEPAGE_PLAYRECORD("speaking_homepage_playrecord"),

    /**
     * "olduser_privacypopup_" leads three ids, ending in agree, disagree and detail.
     */
    OLDUSER_PRIVACYPOPUP_AGREE("olduser_privacypopup_agree"),

    /**
     * "agree" appears inside "disagree", so endsWith("agree") matches both this and the previous
     * id; only equals separates them.
     */
    OLDUSER_PRIVACYPOPUP_DISAGREE("olduser_privacypopup_disagree"),

    OLDUSER_PRIVACYPOPUP_DETAIL("olduser_privacypopup_detail"),

    /**
     * Has no olduser_ or newuser_ first segment.
     */
    PRIVACYDETAIL_CLOSE("privacydetail_close"),

    /**
     * The newuser_ pair has agree and disagree ids but no detail id.
     */
    NEWUSER_PRIVACYPOPUP_AGREE("newuser_privacypopup_agree"),

    NEWUSER_PRIVACYPOPUP_DISAGREE("newuser_privacypopup_disagree"),

    /**
     * The second_ pair follows the same agree and disagree pattern as the olduser_ and newuser_
     * pairs.
     */
    SECOND_PRIVACYPOPUP_AGREE("second_privacypopup_agree"),

    /**
     * The two CELEBRATION_* constants after this one yield ids beginning "home_anniversary", not
     * their lower-cased names.
     */
    SECOND_PRIVACYPOPUP_DISAGREE("second_privacypopup_disagree"),
    /**
     *  周年庆活动展示埋点
     **/

    CELEBRATION_SHOW("home_anniversary"),

    /**
     *  周年庆活动点击埋点
     **/
    CELEBRATION_CLICK("home_anniversary_click"),
    /**
     * gdtsplash_in
     * */
    GDTSPLASH_IN("gdtsplash_in"),
    /**
     * gdtsplash_showsuccess
     * */
    GDTSPLASH_SHOWSUCCESS("gdtsplash_showsuccess"),
    /**
     * gdtsplash_fail
     * */
    GDTSPLASH_FAIL("gdtsplash_fail"),
    /**
     * gdtsplash_click
     * */
    GDTSPLASH_CLICK("gdtsplash_click"),
    /**
     * gdtnative_in
     * */
    GDTNATIVE_IN("gdtnative_in"),
    /**
     * gdtnative_showsuccess
     * */
    GDTNATIVE_SHOWSUCCESS("gdtnative_showsuccess"),
    /**
     * gdtnative_fail
     * */
    GDTNATIVE_FAIL("gdtnative_fail"),
    /**
     * gdtnative_click
     * */
    GDTNATIVE_CLICK("gdtnative_click"),
    /**
     * gdtnative_close
     * */
    GDTNATIVE_CLOSE("gdtnative_close"),

    /**
     * This id and the next share the final segment "request" with SPLASH_REQUEST's
     * "splash_request".
     */
    LANG_ARTICLE_REQUEST("lang_article_request"),

    /**
     * The id keeps mixed case, "fanweiAD_request"; the lower-cased name gives "fanweiad_request",
     * and since String.equals is case-sensitive these are different strings. "today_langX" and
     * "Bi_comment_score" also carry upper-case letters.
     */
    FANWEIAD_REQUEST("fanweiAD_request"),

    /**
     * discover_empty_dict
     */
    DISCOVER_EMPTY_DICT("discover_empty_dict"),

    /**
     * discover_empty_reload
     */
    DISCOVER_EMPTY_RELOAD("discover_empty_reload");

    /**
     * Holds the text for one constant. The null initializer runs first and is then replaced in the
     * constructor, and every constant here passes a literal, so no constant ends with a null id.
     * The field is not final, but within this enum only the constructor assigns it.
     */
    private String mStringId = null;

    /**
     * Enum constructors are implicitly private, so only the constant declarations above call this,
     * each exactly once while the class initializes, in declaration order. It does no checking: an
     * empty, duplicate or null argument would be stored as given.
     */
    BuriedPointType(String id) {
        // Instance field initializers run before the constructor body, so this assignment
        // overwrites the null set at the declaration.
        mStringId = id;
    }

    /**
     * Returns the stored reference: SPLASH_REQUEST gives "splash_request", MAIN_SWIPE gives
     * "home_swipe", and WORD_SEARCH_RESULT gives the all-digit text "120001". Two constants with
     * equal text would be indistinguishable through this method alone, so compare constants, not
     * strings, when identity matters.
     */
    public String getStringId() {
        // String is immutable, so handing out the shared reference lets no caller change a
        // constant's id.
        return mStringId;
    }
}
