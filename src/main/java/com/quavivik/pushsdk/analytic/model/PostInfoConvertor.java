/*
 * Turns a PostInfo into a JSON object with short fixed keys and, on request, into an encrypted
 * string of that JSON text.
 */
package com.quavivik.pushsdk.analytic.model;

import android.util.Log;

import com.quavivik.pushsdk.utils.AnalyticsCrypto;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoConvertor {

	/**
	 * Returns "" when conversion or encryption fails; the exception is only printed. Only the
	 * length of the plain JSON is logged before any encryption.
	 */
	public static String convert(PostInfo info, boolean isEncryption) {
		String result = "";

		try {
			// Builds the JSON through the overload below; a JSONException there jumps to the
			// catch, which gives "".
			JSONObject json = convert(info);
			result = json.toString();
			Log.e("PushSDK", "post info converted, length " + result.length());
			if(isEncryption){
				// A fixed string is passed to AnalyticsCrypto.encrypt together with the JSON text,
				// and the output replaces result.
				result = AnalyticsCrypto.encrypt("com.quavivik.pushsdk", result);
				Log.e("PushSDK", result);
			}
		}catch (Exception e) {
			e.printStackTrace();
			result = "";
		}

		return result;
	}

	/**
	 * Keys c0 to cb carry app, device and time values, and a1 to a6 carry event values; cb, a1, a2
	 * and a6 are numbers. JSONObject.put removes the key for a null value, so an unset string is
	 * absent from the output rather than present as null.
	 */
	public static JSONObject convert(PostInfo info) throws JSONException {
		
		JSONObject json = new JSONObject();

		json.put("c0", info.getAppkey());
		json.put("c1", info.getOsVersion());
		json.put("c2", info.getDeviceId());
		json.put("c3", info.getResolution());
		json.put("c4", info.getDeviceName());
		json.put("c5", info.getAppVersion());
		json.put("c6", info.getNetwork());
		json.put("c7", info.getUserId());
		json.put("c8", info.getTime());
		json.put("c9", info.getMccmnc());
		json.put("ca", info.getChannel());
		json.put("cb", info.getTimestamp());
		json.put("a1", info.getEventType());
		json.put("a2", info.getEventId());
		json.put("a3", info.getEventJson());
		json.put("a4", info.getLabel());
		json.put("a5", info.getActivity());
		json.put("a6", info.getAcc());

		return json;
	}
}
