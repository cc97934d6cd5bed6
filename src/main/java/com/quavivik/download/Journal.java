/*
 * Sends download errors to the app's BI logger as a JSON payload. The payload holds the current
 * network type (added only when an app context is available), the HTTP status, an error-code
 * lookup, the URL and the message. The numeric error code is also passed as a string to
 * logModuleError, alongside the module name.
 */
package com.quavivik.download;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;

public class Journal {
    public static final String MODULE = "com.quavivik.download";

    public enum Network {
        NETWORK_INVALID(-1),
        NETWORK_WAP(0),
        NETWORK_2G(1),
        NETWORK_3G(2),
        NETWORK_4G(3),
        NETWORK_WIFI(10);
        private int mValue = -1;
        Network(int value) {
            mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Maps a raw network type number to its constant, for example 10 becomes NETWORK_WIFI. Any
         * unmatched number gives NETWORK_INVALID rather than an exception.
         */
        public static Network valueOf(int value) {
            for (Network network : Network.values()) {
                if (network.getValue() == value) {
                    return network;
                }
            }
            return NETWORK_INVALID;
        }
    }

    public static void reportError(int httpStatus, int errorCode, String url, String message) {
        JsonObject obj = new JsonObject();
        Context context = AppConfig.getInstance().getContext();
        if (context != null) {
            Network network = Network.valueOf(NetworkUtil.getNetworkType(context));
            obj.addProperty("network", network.name());
        }
        obj.addProperty("http_status", httpStatus);
        // The JSON field holds the ErrorCodes.codes entry for this code, while the raw code goes
        // to logModuleError below as a string.
        obj.addProperty("error_code", ErrorCodes.codes.get(errorCode));
        obj.addProperty("url", url);
        obj.addProperty("info", message);
        BiManager.getInstance().logModuleError(null, MODULE, EncodeUtils.intToString(errorCode), obj.toString());
    }
}
