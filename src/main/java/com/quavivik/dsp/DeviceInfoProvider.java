/*
 * Supplies device and app facts to the ad SDK, drawn from DeviceUtils, Build, NetworkUtil and
 * DensityUtils and kept in static fields for the life of the process. Most getters share one
 * pattern: they return the field if it is non-null, otherwise they fetch, store and return the
 * value. A source that yields null is therefore asked again on the next call. Location expires
 * after a short window, and the network type is looked up anew on every call.
 */
package com.quavivik.dsp;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;

import com.quavivik.common.util.DensityUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.dsp.journal.models.DSPNetwork;
import com.quavivik.dsp.journal.models.Resolution;

public class DeviceInfoProvider {

    private static final long LOCATION_CACHE_DURATION_MS = 5000; // 5 seconds

    // all device info's cache
    private static String deviceVersion;
    private static String brand;
    private static String channel;
    private static String deviceId;
    private static String ipAddress;
    private static Location lastLocation;
    private static long lastLocationTime;
    private static String model;
    private static DSPNetwork dspNetwork;
    private static String osVersion;
    private static Resolution screenSize;
    private static String imei;

    /**
     * Joins version name and code with a dot, e.g. name "2.1" and code 7 give "2.1.7".
     */
    public static String getDeviceVersion(Context context) {
        if (deviceVersion != null) {
            return deviceVersion;
        }
        return deviceVersion = (DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
    }

    public static String getBrand() {
        if (brand != null) {
            return brand;
        }
        return brand = Build.BRAND;
    }

    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        return channel = DeviceUtils.getSimOperator(context);
    }

    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        return deviceId = DeviceUtils.getDeviceID(context);
    }

    public static String getIpAddress(Context context) {
        if (ipAddress != null) {
            return ipAddress;
        }
        return ipAddress = DeviceUtils.getImei(context);
    }

    // get location. Either cached or refreshed
    public static Location getLocation(Context context) {
        // A cached fix is reused while it is younger than LOCATION_CACHE_DURATION_MS: stored at
        // 1000 ms, a call at 5999 ms gets it (4999 < 5000), while a call at 6000 ms fetches again.
        if (lastLocation != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastLocationTime < LOCATION_CACHE_DURATION_MS) {
                return lastLocation;
            }
        }
        // The time is recorded before the lookup; if the lookup returns null, the field stays null
        // and the next call fetches again, whatever the time.
        lastLocationTime = System.currentTimeMillis();
        return lastLocation = DeviceUtils.getLastKnownLocation(context);
    }

    public static String getModel() {
        if (model != null) {
            return model;
        }
        return model = Build.MODEL;
    }

    public static DSPNetwork getDspNetworkType(Context context) {
        // Has no cache check: NetworkUtil's type is converted into a DSPNetwork on every call.
        return dspNetwork = DSPNetwork.value(NetworkUtil.getNetworkType(context));
    }

    public static String getOsVersion() {
        if (osVersion != null) {
            return osVersion;
        }
        return osVersion = Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        // this is fixed
        return "and";
    }

    public static Resolution getScreenSize() {
        if (screenSize != null) {
            return screenSize;
        }

        // The size is fixed by the first call; later display changes do not update the cached
        // Resolution.
        Point point = DensityUtils.getScreenSize();

        return screenSize = new Resolution(point.x, point.y);
    }

    public static String getSdkVersion() {
        return BuildInfo.VERSION_NAME;
    }

    public static String getImei(Context context) {
        if (imei != null) {
            return imei;
        }

        return imei = DeviceUtils.getCachedWifiMac(context);
    }
}
