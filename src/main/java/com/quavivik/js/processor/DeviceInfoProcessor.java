/*
 * Collects device, app and network details and returns them to JS in one reply with status 0,
 * message "success" and one entry per KEY_ constant. Each value is read from DeviceUtils,
 * AppConfig or NetworkTypeHelper at call time; nothing is cached between calls.
 */
package com.quavivik.js.processor;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.util.NetworkTypeHelper;

/**
 * 获取设备基础信息
 */
public class DeviceInfoProcessor implements JSModelProcessor {

    /**
     * Entry keys of the reply; JS reads the values by these exact strings, so renaming one breaks
     * its readers.
     */
    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_IS_ROOTED = "is_rooted";

    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_VERSION = "version";

    public static final String KEY_CHANNEL = "channel";

    public static final String KEY_PHONE_MODEL = "phone_model";

    public static final String KEY_NETWORK = "network";

    public static final String KEY_SYSTEM_VERSION = "system_version";

    public static final String KEY_SCREEN_RESOLUTION = "screen_resolution";

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        String screen_resolution = "";
        // Screen size needs an Activity's window manager; from any other context the resolution
        // stays an empty string.
        if (context instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Written as width*height in pixels, for example "1080*1920" for a 1080 by 1920
            // display.
            screen_resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        }

        String deviceId = DeviceUtils.getDeviceID(context);

        boolean isRooted = DeviceUtils.isRooted();

        // The reply goes to the call's own callback with status 0; there is no failure branch
        // here.
        JsBridge.callJSMethod(callbackToJs, callback,
                JsonResponseBuilder.create()
                        .setStatus(0).setMessage("success")
                        .put(KEY_DEVICE_ID, deviceId)
                        .put(KEY_IS_ROOTED, isRooted)
                        .put(KEY_PACKAGE_NAME, DeviceUtils.getPackageName(context))
                        .put(KEY_VERSION, DeviceUtils.getVersionName(context))
                        .put(KEY_CHANNEL, AppConfig.getInstance().getChannel())
                        .put(KEY_PHONE_MODEL, DeviceUtils.getDeviceModel())
                        .put(KEY_NETWORK, NetworkTypeHelper.getNetworkType(context))
                        .put(KEY_SYSTEM_VERSION, DeviceUtils.getVersionInfo())
                        .put(KEY_SCREEN_RESOLUTION, screen_resolution).toJson());
    }

}
