/*
 * Converts server data into model objects. fromJson decodes a JSON string into any requested type
 * through one shared Gson instance. getBBSItemData turns a list of key/value tables into
 * BBSItemDetail rows for the post list. It copies each known key into its setter as a string and
 * writes an empty string where a key is absent. It also splits the AudioPath value into a path and
 * a duration. Both methods are static, and the only state they share is the Gson instance.
 */
package com.quavivik.coolbar.utils;

import android.text.TextUtils;

import com.quavivik.coolbar.model.BBSItemDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public class JsonMaker {
	private static final String TAG = "JsonMaker";
	/**
	 * Built once and reused by every fromJson call; with no builder options it uses Gson's default
	 * field naming and null handling.
	 */
	private static Gson gson = new GsonBuilder().create();

	/**
	 * 将json转化为实体，解析失败时返回null。
	 * 
	 * @param json
	 * @param typeref
	 * @return
	 */
	public static <T> T fromJson(String json, Type typeref) {
		// Stays null when json is null or parsing fails, so the result alone does not tell a null
		// input from bad JSON.
		T result = null;
		try {
			if (json != null) {
				result = gson.fromJson(json, typeref);
			}
		} catch (JsonParseException e) {
			LogUtils.e(TAG, "fromJson error: " + e.toString());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 给bbs的帖子列表填充数据
	 * */
	public static ArrayList<BBSItemDetail> getBBSItemData(ArrayList dataSource) {

		ArrayList<BBSItemDetail> tarArrayList = new ArrayList<BBSItemDetail>();
		// A null or empty source returns null, not an empty list, so callers must null-check
		// before iterating.
		if (dataSource == null || dataSource.size() == 0) {
			return null;
		}
		for (int i = 0; i < dataSource.size(); i++) {
			// Every element must be a Hashtable, otherwise the cast throws ClassCastException and
			// the whole call fails.
			Hashtable mHashtable = (Hashtable) dataSource.get(i);
			BBSItemDetail mBbsItemDetail = new BBSItemDetail();
			if (mHashtable.get("TopicID") != null) {
				mBbsItemDetail.setBbsTopicID(mHashtable.get("TopicID")
						.toString());
			} else {
				mBbsItemDetail.setBbsTopicID("");
			}

			if (mHashtable.get("Title") != null) {
				mBbsItemDetail.setBbsTitle(mHashtable.get("Title").toString());
			} else {
				mBbsItemDetail.setBbsTitle("");
			}

			if (mHashtable.get("Summary") != null) {
				mBbsItemDetail.setBbsSummary(mHashtable.get("Summary")
						.toString());
			} else {
				mBbsItemDetail.setBbsSummary("");
			}

			if (mHashtable.get("IsTop") != null) {
				mBbsItemDetail.setBbsIsTop(mHashtable.get("IsTop").toString());
			} else {
				mBbsItemDetail.setBbsIsTop("");
			}

			if (mHashtable.get("IsBest") != null) {
				mBbsItemDetail.setBbsIsBest(mHashtable.get("IsBest").toString());
			} else {
				mBbsItemDetail.setBbsIsBest("");
			}

			if (mHashtable.get("IsHot") != null) {
				mBbsItemDetail.setBbsIsHot(mHashtable.get("IsHot").toString());
			} else {
				mBbsItemDetail.setBbsIsHot("");
			}

			if (mHashtable.get("BoardID") != null) {
				mBbsItemDetail.setBbsBoardID(mHashtable.get("BoardID")
						.toString());
			} else {
				mBbsItemDetail.setBbsBoardID("");
			}

			if (mHashtable.get("ReplyNum") != null) {
				mBbsItemDetail.setBbsReplyNum(mHashtable.get("ReplyNum")
						.toString());
			} else {
				mBbsItemDetail.setBbsReplyNum("");
			}

			if (mHashtable.get("LastReplyUserID") != null) {
				mBbsItemDetail.setBbsLastReplyUserID(mHashtable.get(
						"LastReplyUserID").toString());
			} else {
				mBbsItemDetail.setBbsLastReplyUserID("");
			}

			if (mHashtable.get("LastReplyUserName") != null) {
				mBbsItemDetail.setBbsLastReplyUserName(mHashtable.get(
						"LastReplyUserName").toString());
			} else {
				mBbsItemDetail.setBbsLastReplyUserName("");
			}

			if (mHashtable.get("LastReplyDate") != null) {
				mBbsItemDetail.setBbsLastLastReplyDate(mHashtable.get(
						"LastReplyDate").toString());
			} else {
				mBbsItemDetail.setBbsLastLastReplyDate("");
			}

			String sourceString;
			if (mHashtable.get("AudioPath") != null) {
				sourceString = mHashtable.get("AudioPath").toString().trim();
			}else{
				sourceString = "";
			}
			// AudioPath is read as "path,duration". Example: "a/b.flv,12" has its comma at index
			// 7, so the path becomes "a/b.mp3" and the time "12". A path without "flv" is stored
			// as null, with the time still set. A comma at index 0 or 1 clears both fields. Any
			// other value, including one with no comma, is kept whole as the path with an empty
			// time.
			if (TextUtils.isEmpty(sourceString)) {
				mBbsItemDetail.setBbsAudioPath("");
				mBbsItemDetail.setBbsAudioTime("");
			} else {
				if (sourceString.contains(",")
						&& sourceString.indexOf(",") > 2) {
					int tarLocation = 0;
					tarLocation = sourceString.indexOf(',');
					int sourceLength = sourceString.length();

					String tarPicString = null;
					String tarTimeString;
					String tarPathString = sourceString.substring(0, tarLocation);

					// 仅flv格式的音频被换成mp3地址，其余情况地址为null
					if (tarPathString.contains("flv")) {
						// replaceAll swaps every occurrence of "flv" in the path, not just the
						// extension.
						tarPicString = tarPathString.replaceAll("flv", "mp3");
					}
					tarTimeString = sourceString.substring(tarLocation + 1,
							sourceLength);

					mBbsItemDetail.setBbsAudioPath(tarPicString);
					mBbsItemDetail.setBbsAudioTime(tarTimeString);

				} else if (sourceString.contains(",")
						&& sourceString.indexOf(",") < 2) {
					mBbsItemDetail.setBbsAudioPath("");
					mBbsItemDetail.setBbsAudioTime("");
				} else {
					mBbsItemDetail.setBbsAudioPath(sourceString);
					mBbsItemDetail.setBbsAudioTime("");
				}
			}

			if (mHashtable.get("ThumbImg") != null) {
				mBbsItemDetail.setBbsImgPath(mHashtable.get("ThumbImg")
						.toString());
			} else {
				mBbsItemDetail.setBbsImgPath("");
			}

			if (mHashtable.get("RateSum") != null) {
				mBbsItemDetail
						.setBbsRateSum(mHashtable.get("RateSum").toString());
			} else {
				mBbsItemDetail.setBbsRateSum("");
			}
			
			if (mHashtable.get("IsRate") != null) {
				mBbsItemDetail
						.setBbsIsRate(mHashtable.get("IsRate").toString());
			} else {
				mBbsItemDetail.setBbsIsRate("");
			}

			tarArrayList.add(mBbsItemDetail);
		}
		return tarArrayList;

	}

}
