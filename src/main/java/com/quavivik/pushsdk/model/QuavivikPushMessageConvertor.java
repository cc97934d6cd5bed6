/*
 * Builds QuavivikPushMessage objects from JSON text. convert(String) reads every field from one
 * JSON object. convert(title, content, extra) starts from the given title and content, then
 * overlays fields parsed from content as JSON, and then fields parsed from extra as JSON.
 * parseFlags turns a pipe-separated list of Flags names into one combined Flags value.
 */
package com.quavivik.pushsdk.model;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.pushsdk.model.QuavivikPushMessage.Flags;

import org.json.JSONException;
import org.json.JSONObject;

public class QuavivikPushMessageConvertor implements Convertor<QuavivikPushMessage, String> {

	public static final String KEY_ACTION = "action";
	public static final String KEY_AUDIO = "audio";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_FLAGS = "flags";
	public static final String KEY_ICON = "icon";
	public static final String KEY_MODE = "mode";
	public static final String KEY_TITLE = "title";
	public static final String KEY_VERSION = "version";
	/**
	 * The JSON key is web_uri, while the message field is webUrl and its toString key is web_url.
	 */
	public static final String KEY_WEB_URL = "web_uri";
	public static final String KEY_TRACK = "track";
	public static final String KEY_EXTRA = "extra";

	/**
	 * Empty or null input gives DEFAULT_MUTE. Otherwise each trimmed name is looked up with
	 * Flags.valueOf and its mask is ORed in, e.g. "DEFAULT_SOUND | DEFAULT_LIGHT" gives 1|4 = 5,
	 * which is DEFAULT_SOUND_LIGHT. DEFAULT_ALL combined with anything stays -1. An unknown name
	 * throws IllegalArgumentException.
	 */
	public static Flags parseFlags(String fs) {

		if (TextUtils.isEmpty(fs)) {
			return Flags.DEFAULT_MUTE;
		}

		String[] flags = fs.split("\\|");
		int flag = 0;

		for (String f : flags) {
			flag |= Flags.valueOf(f.trim()).getMask();
		}

		return Flags.valueOfMask(flag);
	}

	@Override
	public QuavivikPushMessage convert(String item) {

		Log.e("PushSDK", "QuavivikPushMessage.data => " + item);

		QuavivikPushMessage message = null;
		try {
			JSONObject json = new JSONObject(item);
			message = new QuavivikPushMessage();
			message.setIcon(json.optString(KEY_ICON));
			message.setAudio(json.optString(KEY_AUDIO));
			message.setAction(json.optString(KEY_ACTION, ""));
			message.setFlags(parseFlags(json.optString(KEY_FLAGS)));

			message.setTitle(json.optString(KEY_TITLE));
			message.setContent(json.optString(KEY_CONTENT, ""));
			message.setWebUrl(json.optString(KEY_WEB_URL));
			message.setMode(json.optInt(KEY_MODE, 0));
			message.setTrack(json.optString(KEY_TRACK, ""));
			message.setVersionCode(json.optString(KEY_VERSION, ""));

		} catch (JSONException e) {
		}

		return message;
	}

	/**
	 * Title and content are set first, so they survive when content is not JSON. If content
	 * parses, its content key replaces the whole content (or "" if the key is missing), title is
	 * taken from the JSON only when the given title is empty, and the other fields are set. Then
	 * every field except title and content is set again from extra if it parses, so extra wins. A
	 * failure stops that block midway and keeps the fields set so far.
	 */
	public QuavivikPushMessage convert(String title, String content, String extra) {
		QuavivikPushMessage message = new QuavivikPushMessage();

		message.setTitle(title);
		message.setContent(content);
		try {

			JSONObject json = new JSONObject(content);

			if (TextUtils.isEmpty(title)) {
				message.setTitle(json.optString(KEY_TITLE));
			}

			message.setContent(json.optString(KEY_CONTENT));

			message.setIcon(json.optString(KEY_ICON));
			message.setAudio(json.optString(KEY_AUDIO));
			message.setAction(json.optString(KEY_ACTION, ""));
			message.setFlags(parseFlags(json.optString(KEY_FLAGS)));

			message.setWebUrl(json.optString(KEY_WEB_URL));
			message.setMode(json.optInt(KEY_MODE, 0));
			message.setTrack(json.optString(KEY_TRACK, ""));
			message.setVersionCode(json.optString(KEY_VERSION, ""));

		} catch (Exception e) {

		}

		try {

			JSONObject json = new JSONObject(extra);

			message.setIcon(json.optString(KEY_ICON));
			message.setAudio(json.optString(KEY_AUDIO));
			message.setAction(json.optString(KEY_ACTION, ""));
			message.setFlags(parseFlags(json.optString(KEY_FLAGS)));

			message.setWebUrl(json.optString(KEY_WEB_URL));
			message.setMode(json.optInt(KEY_MODE, 0));
			message.setTrack(json.optString(KEY_TRACK, ""));
			message.setVersionCode(json.optString(KEY_VERSION, ""));

		} catch (Exception e) {

		}

		return message;
	}
}
