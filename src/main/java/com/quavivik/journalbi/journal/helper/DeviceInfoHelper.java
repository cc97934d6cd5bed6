package com.quavivik.journalbi.journal.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.api.BIInject;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journal.center.JournalCenter;
import com.quavivik.js.util.NetworkTypeHelper;

import telemetry.payload.ImageSize;

import java.util.List;

/**
 * Most values are cached in static fields after the first lookup and kept for the life of the
 * process. A lookup that yields null is not cached by the null checks, so it is tried again on the
 * next call.
 */
public class DeviceInfoHelper {
    /**
     * Marks a uid that has not been looked up yet; getUid also returns it when the lookup fails.
     */
    private static final int UNSET_VALUE = -1;

    // uid of this app, looked up once and cached
    private static int uid = UNSET_VALUE;

    private static String appKey;
    private static String osVersion;
    private static String model;
    private static String brand;
    private static String deviceId;
    private static String uuid;
    private static String androidId;
    private static String imei;
    private static Location lastLocation;
    private static long lastLocationTime;
    private static String customChannel;

    private static final long LOCATION_MAX_AGE_MS = 5000;

    /**
     * Checks whether the app holds a permission.
     *
     * @param context    context
     * @param permission permission name
     * @return true if granted
     */
    public static boolean hasPermission(Context context, String permission) {
        // True only when the PackageManager reports PERMISSION_GRANTED for this package.
        boolean has = true;
        PackageManager pm = context.getPackageManager();
        int permissionInt = pm.checkPermission(permission,
                context.getPackageName());
        if (permissionInt != PackageManager.PERMISSION_GRANTED) {
            has = false;
        }
        return has;
    }

    private static String deviceKey;

    private static String networkOperator;

    private static String appName;
    private static String carrier;

    private static ImageSize screenSize;

    /**
     * @param context context
     * @return the app key
     */
    public static String getAppKey(Context context) {
        // An empty key also triggers a new lookup, unlike the plain null checks elsewhere.
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }

        appKey = JournalCenter.getAppKey(context);
        return appKey;
    }

    /**
     * Looks up the uid of this app, used for traffic statistics.
     *
     * @param context context
     * @return the uid, or -1 if it could not be found
     **/
    private static int getUid(Context context) {
        // A failed lookup leaves uid at -1, so the next call tries again.
        if (uid != UNSET_VALUE) {
            return uid;
        }

        try {
            if (context == null) {
                return uid;
            }

            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return uid;
            }

            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                return uid;
            }

            uid = info.uid;
        } catch (Exception e) {
            // Exceptions such as an unknown package are only printed; -1 is returned.
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Built as versionName + "." + versionCode.
     *
     * @param context context
     * @return the device key
     */
    public static String getDeviceKey(Context context) {
        if (deviceKey != null) {
            return deviceKey;
        }

        // For example, version name "2.1" and version code 35 give "2.1.35".
        deviceKey = DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context);
        return deviceKey;
    }

    /**
     * @param context context
     * @return String
     */
    public static String getNetworkOperator(Context context) {
        // isAllowed always returns true, so this branch is not taken.
        if (!isAllowed()) {
            return "";
        }

        if (networkOperator != null) {
            return networkOperator;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        networkOperator = tm == null ? null : tm.getNetworkOperator();
        return networkOperator;
    }

    /**
     * @return String
     */
    public static String getBrand() {
        if (brand != null) {
            return brand;
        }

        brand = Build.BRAND;
        return brand;
    }

    public static String getAppName(Context context) {
        if(appName != null){
            return appName;
        }

        appName = JournalCenter.getConfig("bi").getAppName(context);
        return appName;
    }

    public static String getChannel(Context context) {
        String channel = BIInject.getSessionId();

        // Falls back to the manifest meta-data ANS_CHANNEL when the injected value is empty.
        if (TextUtils.isEmpty(channel)) {
            channel = AppConfigUtils.getMetaData(context, "ANS_CHANNEL");
        }

        Log.e("CHANNEL", "BIChannel => " + channel);
        // Never returns null; a missing channel becomes an empty string.
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }

        return channel;
    }

    /**
     * Returns the device id, read from the preferences or created and stored there on first use.
     *
     * @param context context
     * @return String
     */
    synchronized public static String getDeviceId(final Context context) {
        // Lookup order is memory, then preferences, then a new id that is stored. Being
        // synchronized, concurrent first calls store only one id.
        if (deviceId != null) {
            return deviceId;
        }
        String defaultId = "";
        String deviceIdCache = PreferenceHelper.getInstance(context).getString("bi_preference_key_device_id", defaultId);
        // An empty stored value counts as absent.
        if (!TextUtils.isEmpty(deviceIdCache)) {
            deviceId = deviceIdCache;
            return deviceIdCache;
        }

        deviceId = DeviceUtils.getDeviceID(context);

        PreferenceHelper.getInstance(context).putString("bi_preference_key_device_id", deviceId);
        return deviceId;
    }

    /**
     * @param context context
     * @return String
     */
    public static String getAndroidId(Context context) {
        if (androidId != null) {
            return androidId;
        }

        try {
            // Only a successful lookup is cached; after an exception "" is returned and the next
            // call tries again.
            return androidId = JournalCenter.getConfig("bi").getAndroidId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param context context
     * @return String
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        if (imei != null) {
            return imei;
        }

        imei = JournalCenter.getConfig("bi").getImei(context);
        return imei;
    }


    /**
     * Returns the last known location, cached for a short while.
     *
     * @param context context
     * @return Location
     */
    public static Location getLastLocation(Context context) {
        // A cached location is reused while it is less than 5000 ms old. A null location is never
        // reused, because the null check forces a new lookup.
        if (lastLocation != null && System.currentTimeMillis() - lastLocationTime < LOCATION_MAX_AGE_MS) {
            return lastLocation;
        }

        Location currentLocation = JournalCenter.getConfig("bi").getLocation(context);

        lastLocation = currentLocation;
        // The time is taken after the lookup, so the age counts from when it finished.
        lastLocationTime = System.currentTimeMillis();
        return lastLocation;
    }


    /**
     * @return String
     */
    public static String getModel() {
        if (model != null) {
            return model;
        }

        model = Build.MODEL;
        return model;
    }


    /**
     * @param context context
     * @return String
     */
    public static String getAppVersion(Context context) {
        if (!isAllowed()) {
            return "";
        }

        return NetworkTypeHelper.getNetworkType(context);
    }

    /**
     * @return String
     */
    public static String getOsVersion() {
        if (osVersion != null) {
            return osVersion;
        }

        osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }


    /**
     * @return String
     */
    public static String getPlatform() {
        return "and";
    }

    /**
     * @return ImageSize
     */
    public static ImageSize getScreenSize() {
        if (screenSize != null) {
            return screenSize;
        }

        // Measured once; a later change of screen size, such as rotation, is not reflected.
        Point size = DensityUtils.getScreenSize();
        screenSize = new ImageSize(size.x, size.y);
        return screenSize;
    }

    /**
     * @param context context
     * @return String
     */
    @SuppressLint("MissingPermission")
    public static String getSimSerialNumber(Context context){
        try {
            return JournalCenter.getConfig("bi").getSimSerialNumber(context);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * @return String
     */
    public static String getDeviceName() {
        return DeviceUtils.getEmptyString();
    }


    /**
     * Returns the UUID kept in a file together with the device id it was created for.
     * If the file is missing, a new UUID is created and written with the current device id.
     * If the file holds another device id, that one replaces the stored device id.
     *
     * @param context context
     * @return String
     */
    synchronized public static String getUuid(Context context) {
        if (uuid != null) {
            return uuid;
        }

        List<String> idList = UuidHelper.loadUuidList(context);

        // The file must hold at least two lines with a non-empty first one; otherwise a new UUID
        // is created and the file is rewritten.
        if (idList != null && idList.size() > 1 && !TextUtils.isEmpty(idList.get(0))) {
            uuid = idList.get(0);

            String deviceIdTemp = idList.get(1);
            // The device id from the file overwrites both the cached and the stored one, so the
            // file's pair is what gets used.
            if (!TextUtils.isEmpty(deviceIdTemp) && !TextUtils.equals(deviceIdTemp, getDeviceId(context))) {
                deviceId = deviceIdTemp;
                PreferenceHelper.getInstance(context).putString("bi_preference_key_device_id", deviceIdTemp);
            }
        } else {
            uuid = UuidHelper.getOrCreateUuid();

            // saveUuidList calls getDeviceId, which locks the same class monitor; this is allowed
            // because the lock is reentrant and this thread already holds it.
            UuidHelper.saveUuidList(context);
        }

        return uuid;
    }

    /**
     * bytes received since the boot
     *
     * @param context context
     * @return long
     */
    public static long getRxBytes(Context context) {
        int appUid = getUid(context);
        long result = TrafficStats.getUidRxBytes(appUid);
        return result;
    }

    /**
     * bytes sent since the boot
     *
     * @param context context
     * @return long
     */
    public static long getTxBytes(Context context) {
        int appUid = getUid(context);
        long result = TrafficStats.getUidTxBytes(appUid);
        return result;
    }

    /**
     * @param context context
     * @return String
     */
    public static String getCarrier(Context context) {
        if (carrier != null) {
            return carrier;
        }

        carrier = JournalCenter.getConfig("bi").getFirstSimCarrierName(context);
        return carrier;
    }


    /**
     * Always allows collecting the given data.
     *
     * @param keys keys
     * @return true
     */
    public static boolean isAllowed(final String... keys) {
        // The keys are ignored.
        return true;
    }

    /**
     * @return the custom channel
     */
    public static String getCustomChannel() {
        return customChannel;
    }

    /**
     * @param channel the custom channel
     */
    public static void setCustomChannel(String channel) {
        customChannel = channel;
    }

}
