/*
 * Holds the string ids of word-list tracking events, one constant per user action. Each value is
 * the lowercase form of its constant name, with the EVENT_ prefix dropped where present. For
 * example, EVENT_WORDLIST_BATCH_MOVE is "wordlist_batch_move".
 */
package com.quavivik.hjwordbookuikit;

/**
 * The ids fall into groups: the list page and its pull-up menu, and the filter panel with its
 * language, familiarity, reset and confirm steps. Others cover the guest prompt, review, and
 * switching, creating, managing, renaming, defaulting and deleting word books, plus the add result
 * and failure. The rest cover batch mode with move, delete, select all and cancel all, audio
 * playback, and the swipe gestures that mark a word remembered or move it to the bottom.
 */
public class BIEventIds
{

	/**
	 * 生词列表页
	 */
	public static final String EVENT_MAIN_WORDLIST = "main_wordlist";

	/**
	 * 生词列表操作
	 */
	public static final String EVENT_WORDLIST_ACTION = "wordlist_action";

	/**
	 * 生词列表筛选及确定
	 */
	public static final String EVENT_WORDLIST_FILTER = "wordlist_filter";

	/**
	 * 生词列表筛选确定
	 */
	public static final String EVENT_WORDLIST_FILTER_CONFIRM = "wordlist_filter_confirm";

	/**
	 * 生词列表筛选语言选择
	 */
	public static final String EVENT_WORDLIST_FILTER_LANGUAGE = "wordlist_filter_language";

	/**
	 * 生词列表筛选熟悉程度选择
	 */
	public static final String EVENT_WORDLIST_FILTER_FAMILIARITY = "wordlist_filter_familiarity";

	/**
	 * 生词列表筛选重置
	 */
	public static final String EVENT_WORDLIST_FILTER_RESET = "wordlist_filter_reset";

	/**
	 * 生词列表菜单上滑
	 */
	public static final String EVENT_WORDLIST_MENU = "wordlist_menu";

	/**
	 * 游客弹窗
	 */
	public static final String WORDLIST_ANON_PROMPT = "wordlist_anon_prompt";

	/**
	 * 生词列表复习（右侧圆点）
	 */
	public static final String EVENT_WORDLIST_REVIEW = "wordlist_review";

	/**
	 * 生词列表点击编辑（批量管理）
	 */
	public static final String EVENT_WORDLIST_BATCH = "wordlist_batch";

	/**
	 * 生词列表切换生词本（右侧书圆点）
	 */
	public static final String EVENT_WORDLIST_CHANGE = "wordlist_change";

	/**
	 * 生词列表新建生词本
	 */
	public static final String EVENT_WORDLIST_ADD = "wordlist_add";

	/**
	 * 生词列表管理生词本（右侧书圆点）
	 */
	public static final String EVENT_WORDLIST_MANAGE = "wordlist_manage";

	/**
	 * 生词列表重命名
	 */
	public static final String EVENT_WORDLIST_RENAME = "wordlist_rename";

	/**
	 * 生词列表设为默认
	 */
	public static final String EVENT_WORDLIST_DEFAULT = "wordlist_default";

	/**
	 * 生词列表删除（右侧书圆点）
	 */
	public static final String EVENT_WORDLIST_DELETE = "wordlist_delete";

	/**
	 * 新建生词本确认按钮
	 */
	public static final String EVENT_WORDLIST_ADD_SUCCESS = "wordlist_add_success";

	/**
	 * 新建生词本验证成功与否
	 */
	public static final String EVENT_WORDLIST_ADD_RESULT = "wordlist_add_result";

	/**
	 * 新建生词本失败
	 */
	public static final String EVENT_WORDLIST_ADD_FAIL = "wordlist_add_fail";

	/**
	 * 批量移动
	 */
	public static final String EVENT_WORDLIST_BATCH_MOVE = "wordlist_batch_move";

	/**
	 * 批量移动生词本选择
	 */
	public static final String EVENT_WORDLIST_BATCH_MOVE_CONFIRM = "wordlist_batch_move_confirm";

	/**
	 * 批量删除
	 */
	public static final String EVENT_WORDLIST_BATCH_DELETE = "wordlist_batch_delete";

	/**
	 * 批量删除确认
	 */
	public static final String EVENT_WORDLIST_BATCH_DELETE_CONFIRM = "wordlist_batch_delete_confirm";

	/**
	 * 生词列表点击播放
	 */
	public static final String EVENT_WORDLIST_AUDIO = "wordlist_audio";

	/**
	 * 生词列表滑动标记已记住
	 */
	public static final String EVENT_WORDLIST_REMEMBER_SLIDE = "wordlist_remember_slide";

	/**
	 * 生词列表滑动移动到尾部
	 */
	public static final String EVENT_WORDLIST_MOVETOBOTTOM_SLIDE = "wordlist_movetobottom_slide";

	/**
	 * 已记住
	 */
	public static final String EVENT_WORDLIST_REMEMBERED = "wordlist_remembered";

	/**
	 * 全选
	 */
	public static final String EVENT_WORDLIST_BATCH_ALL = "wordlist_batch_all";
	/**
	 * 取消全选
	 */
	public static final String EVENT_WORDLIST_BATCH_CANCELALL = "wordlist_batch_cancelall";

}
