/*
 * Builds the extra JSON text attached to log records and parses push extras into ExtraBean.
 * buildExtraBILog writes the push channel and notification state fields by request, then always
 * adds the ROM fields from ApplicationParticipant. extractJson copies known keys from a JSON
 * string into a new bean.
 */
package com.quavivik.pushsdk.utils;

import android.content.Context;
import android.util.Log;

import com.quavivik.pushsdk.ApplicationParticipant;
import com.quavivik.pushsdk.model.ExtraBean;

import org.json.JSONObject;

public class ExtraUtils {

    /**
     * The text is built by concatenation in a fixed order. For example, flag true, bEnable false
     * and isMi set give {"channelType": "MI","romDevice":…,"romName":…,"romVersion":…}. With both
     * flags false, only the three ROM fields appear.
     */
    public static String buildExtraBILog(Context context, boolean flag, boolean bEnable) {
        String log = "{";
        if (flag) {
            // When several provider flags are set, MI wins, then HUAWEI, then OPPO, and JPUSH is
            // the default.
            if (ApplicationParticipant.isMi) {
                log = "{\"channelType\": \"MI\"";
            } else if (ApplicationParticipant.isHuawei) {
                log = "{\"channelType\": \"HUAWEI\"";
            } else if (ApplicationParticipant.isOppo) {
                log = "{\"channelType\": \"OPPO\"";
            } else {
                log = "{\"channelType\": \"JPUSH\"";
            }
        }
        if (bEnable) {
            if (flag) {
                log += ",";
            }
            // A failed notification check is reported as "FALSE" rather than thrown.
            boolean enabled = false;
            try {
                enabled = PushNotificationPermissionUtils.isNotificationEnabled(context);
            } catch (Exception e) {
            }
            log += String.format("\"notificationEnabled\":\"%s\"",
                    enabled ? "TRUE" : "FALSE");
        }

        // Adds a comma before the ROM fields only when an earlier field was written.
        if (flag || bEnable) {
            log += ",";
        }
        log += String.format("\"romDevice\":\"%s\",\"romName\":\"%s\",\"romVersion\":\"%s\"",
                ApplicationParticipant.romBrand,
                ApplicationParticipant.romName,
                ApplicationParticipant.romVersion);

        log += "}";
        return log;
    }

    /**
     * Any exception, including invalid JSON, logs an error and returns null. Missing string keys
     * become "" and a missing mode becomes 0.
     */
    public static ExtraBean extractJson(String str) {
        ExtraBean bean = null;
        try {
            JSONObject json = new JSONObject(str);
            bean = new ExtraBean();
            bean.setAction(json.optString("action"));
            bean.setApp_version(json.optString("app_version"));
            bean.setAudio(json.optString("audio"));
            bean.setBuilder_id(json.optString("builder_id"));
            bean.setExtras(json.optString("extras"));
            bean.setFlags(json.optString("flags"));
            bean.setIcon(json.optString("icon"));
            bean.setMode(json.optInt("mode"));
            bean.setTrack(json.optString("track"));
            bean.setWeb_url(json.optString("web_url"));
        } catch (Exception e) {
            Log.e("PushSDK", "parse json error => " + e.toString());
        }
        return bean;
    }

}
