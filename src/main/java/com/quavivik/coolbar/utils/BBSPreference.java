/*
 * Persists forum-screen state in one private SharedPreferences file whose name is held in
 * BBS_PREFERENCE. Per-board values use a key built by appending the board id to a prefix, so board
 * 12's local post count lives under "post_local_count12". Access time, last topic type, level id
 * and the from-forum flag each use one fixed key. Every setter writes through commit(), which
 * saves synchronously before returning. Every getter falls back to 0, false or an empty string
 * when its key has never been written.
 */
package com.quavivik.coolbar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class BBSPreference {

	/**
	 * These names are public and not final, so reassigning one changes the file or key that every
	 * method below reads and writes, and values saved earlier would no longer be found.
	 */
	public static String BBS_PREFERENCE = "bbs_preference";
	public static String POST_LOCAL_COUNT = "post_local_count";
	public static String HAS_ENTER = "has_enter";
	public static String TAG_JSON_PREFERENCE = "tag_json_preference";
	public static String ACCESS_TO_POST ="access_to_post";
	public static String LAST_BOARDID ="last_boardid";
	public static String LAST_TOPIC_TYPE ="last_topic_type";
	public static String REPLYID ="replyid";
	public static String LEVELID ="levelid";
	public static  String FROMBBS = "frombbs";
	/**
	 * Pairs with getLocalPostCount. Both build the key as prefix then board id, and must keep
	 * doing so the same way, or a saved count reads back as 0.
	 */
	public static void setLocalPostCount(Context context, int boardId, int value) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putInt(POST_LOCAL_COUNT + boardId, value);
		e.commit();
	}

	public static int getLocalPostCount(Context context, int boardId) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getInt(POST_LOCAL_COUNT + boardId, 0);
	}
	
	public static void setBoardEnter(Context context, int boardId, boolean enter) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean(HAS_ENTER + boardId, enter);
		e.commit();
	}

	public static boolean getBoardEnter(Context context, int boardId) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getBoolean(HAS_ENTER + boardId, false);
	}
	
	/**
	 * The board id here is a long, but concatenation gives the same key text as an int id would,
	 * e.g. 7 becomes "tag_json_preference7", so getTagJson must be called with the same number.
	 */
	public static void setTagJson(Context context, long boardId, String value) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString(TAG_JSON_PREFERENCE + boardId, value);
		e.commit();
	}

	public static String getTagJson(Context context, long boardId) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getString(TAG_JSON_PREFERENCE + boardId, "");
	}
	
	/**
	 * One key is shared by all boards, and getLastAccessTime returns 0 until this has been called
	 * once.
	 */
	public static void setAccessTime(Context context, long time) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putLong(ACCESS_TO_POST, time);
		e.commit();
	}

	public static long getLastAccessTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getLong(ACCESS_TO_POST, 0);
	}

	public static void setLastTopicType(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putInt(LAST_TOPIC_TYPE, type);
		e.commit();
	}

	public static int getLastTopicType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getInt(LAST_TOPIC_TYPE, 0);
	}
	public static int getLevelID(Context context){
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getInt(LEVELID, 0);
	}
	public static void setLevelID(Context context,int levelID){
		SharedPreferences sp = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putInt(LEVELID, levelID);
		e.commit();
	}
	public static boolean getIsFromBBS(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				BBS_PREFERENCE, Context.MODE_PRIVATE);
		return sp.getBoolean(FROMBBS, false);
	}
	public static void setIsFromBBS(Context context,boolean isFromBBS) {
		SharedPreferences sp = context.getSharedPreferences(
				BBS_PREFERENCE, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean(FROMBBS, isFromBBS);
		e.commit();
	}
}
