/*
 * Maps the device's active network, as NetworkUtil returns it, to one of four labels for
 * JavaScript: NONE, WIFI, WWAN or UNKNOWN.
 */
package com.quavivik.js.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quavivik.common.util.NetworkUtil;

public class NetworkTypeHelper {
    public final static String TYPE_UNKNOWN = "UNKNOWN";
    public final static String TYPE_NONE = "NONE";
    public final static String TYPE_WIFI= "WIFI";
    public final static String TYPE_WWAN= "WWAN";

    public static String getNetworkType(Context context){
        NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
        String networkType = TYPE_WIFI;

        // A null NetworkInfo counts as no connection. Otherwise the type name decides: "MOBILE"
        // becomes WWAN, and any other name, such as "ETHERNET", becomes UNKNOWN.
        if (networkInfo == null){
            networkType = TYPE_NONE;
        }else {
            String typeName = networkInfo.getTypeName();
            if (TextUtils.equals(typeName, "WIFI")){
                networkType = TYPE_WIFI;
            }else if (TextUtils.equals(typeName, "MOBILE")){
                networkType = TYPE_WWAN;
            }else {
                networkType = TYPE_UNKNOWN;
            }
        }

        return networkType;
    }
}
