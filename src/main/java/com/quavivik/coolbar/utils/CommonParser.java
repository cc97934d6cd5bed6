/*
 * Turns a JSON response text into plain Java collections. The top-level status and msg become
 * strings, and the data value becomes a Hashtable, an ArrayList or a string depending on its JSON
 * type. parserJSONObject and parserJSONArray call each other to convert nested values, so the
 * result holds only Hashtables, ArrayLists and strings at any depth.
 */
package com.quavivik.coolbar.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser {
	public static final String RESULT_STATUS = "status";
	public static final String RESULT_CONTENT = "data";
	public static final String RESULT_MESSAGE = "msg";

	/**
	 * Returns null only for null or empty input. Malformed JSON prints the exception and returns
	 * an empty or partly filled table, so callers must check for missing keys as well as for null.
	 */
	public static Hashtable parseContent(String content) {
		if (null == content || "".equals(content)) {
			return null;
		}
		Hashtable result = new Hashtable();
		try {
			JSONObject jo = new JSONObject(content);
			result.put(RESULT_STATUS, parseStringValue(jo, RESULT_STATUS));
			result.put(RESULT_MESSAGE, parseStringValue(jo, RESULT_MESSAGE));
			if (jo.has(RESULT_CONTENT)) {
				Object obj = jo.get(RESULT_CONTENT);
				if (obj instanceof JSONObject) {
					result.put(RESULT_CONTENT, parserJSONObject((JSONObject) obj));
				} else if (obj instanceof JSONArray) {
					result.put(RESULT_CONTENT, parserJSONArray((JSONArray) obj));
				} else {
					// Scalars, including a JSON null, are kept as their text, so true becomes
					// "true" and null becomes "null".
					result.put(RESULT_CONTENT, "" + obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static Hashtable parserJSONObject(JSONObject jo) {
		Hashtable result = new Hashtable();
		try {
			Iterator iter = jo.keys();
			while (iter.hasNext()) {
				String key = "" + iter.next();
				Object obj = jo.get(key);
				if (obj instanceof JSONObject) {
					result.put(key, parserJSONObject((JSONObject) obj));
				} else if (obj instanceof JSONArray) {
					result.put(key, parserJSONArray((JSONArray) obj));
				} else {
					result.put(key, "" + obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static ArrayList parserJSONArray(JSONArray jo) {
		ArrayList result = new ArrayList();
		try {
			for (int i = 0; i < jo.length(); i++) {
				Object obj = jo.get(i);
				// Scalar array elements are kept as text, so [1,{"a":2}] gives a two-element list.
				if (obj instanceof JSONObject) {
					result.add(parserJSONObject((JSONObject) obj));
				} else if (obj instanceof JSONArray) {
					result.add(parserJSONArray((JSONArray) obj));
				} else {
					result.add("" + obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A key absent from the object makes get throw, which is printed and turned into an empty
	 * string, so a reply without a msg still gets an empty msg entry.
	 */
	private static String parseStringValue(JSONObject jo, String key) {
		try {
			if (null == jo || null == key || "".equals(key)) {
				return null;
			}
			String result;
			// getLong coerces the value to a whole number, so a numeric value such as 1000.0 is
			// stored as "1000".
			if(key.equals("LastReplyDate")){
				result = jo.getLong(key) + "";
			}else{
				result = jo.get(key) + "";
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
