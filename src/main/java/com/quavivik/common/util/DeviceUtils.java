/*
 * Reads hardware, telephony, network, location and package details, returning empty strings, null
 * or fixed defaults when a permission or service is missing. Some identifiers (IMEI, Android ID,
 * Wi-Fi MAC, device id) are cached in volatile static fields and filled on the first lookup that
 * gives a non-empty value. The IMEI, Android ID and cached Wi-Fi MAC getters are synchronized, so
 * only one thread fills each of those caches at a time. When TelephonyManager gives no IMEI, the
 * lookup falls back to system properties read by running getprop in a child process. The IMEI,
 * IMSI and SIM-operator getters return "" on Android 10 (Q) and later without querying anything.
 */
package com.quavivik.common.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.RequiresPermission;

import app.markers.MethodNames;
import androidx.core.content.ContextCompat;
import com.quavivik.common.deviceid.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class DeviceUtils {
    /**
     * This field is public and mutable; 23 is the API level of Build.VERSION_CODES.M.
     */
    public static int SDK_M_VERSION = 23;
    /**
     * getImeiFromProperties tries these property names in this order.
     */
    private static final String PROP_PERSIST_IMEI = "persist.radio.imei";
    private static final String PROP_OEM_IMEI = "ro.ril.oem.imei";
    private static final String PROP_IMEI_CACHE = "oem.device.imeicache";

    /**
     * The %s takes the property name, for example "getprop persist.radio.imei".
     */
    public static final String GET_PROP_COMMAND = "getprop %s";

    /**
     * This cache starts as null rather than empty; TextUtils.isEmpty treats both as unfilled.
     */
    private static volatile String deviceId = null;

    /**
     * These caches start empty. A getter fills one only while it is still empty, so a lookup that
     * returns null or "" is retried on the next call.
     */
    private static volatile String androidId = "";

    private static volatile String imei = "";

    /**
     * Only getCachedWifiMac fills this cache; getMacAddress reads a fresh value each time and
     * never touches it.
     */
    private static volatile String wifiMacCache = "";

    public DeviceUtils() {
        super();
    }

    /** A large or extra large screen. */
    public static boolean isPad() {
        // Keeps only the size bits of screenLayout. LARGE and XLARGE both compare at or above
        // SCREENLAYOUT_SIZE_LARGE, so both count as a pad. The system Resources configuration is
        // used, not the app's.
        int size = android.content.res.Resources.getSystem().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape() {
        return android.content.res.Resources.getSystem().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean hasLocationService(Context context) {
        if (context == null) {
            return false;
        }
        // This only reports whether the system returns a service object, not whether location is
        // switched on; the sensor and Wi-Fi checks below work the same way.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)) != null;
    }

    public static boolean hasSensorService(Context context) {
        if (context == null) {
            return false;
        }
        return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)) != null;
    }

    public static boolean hasWifiService(Context context) {
        if (context == null) {
            return false;
        }
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)) != null;
    }

    /**
     * 检查PATH中是否存在可执行的su
     */
    public static boolean isRooted() {
        String path = System.getenv("PATH");
        // Each PATH entry is checked for a file named su, and the loop stops at the first one that
        // exists and is executable. With PATH "/sbin:/system/xbin", a non-executable /sbin/su
        // leaves result false and the scan continues; an executable /system/xbin/su then gives
        // true.
        String[] dirs = path.split(":");
        boolean result = false;
        for (int i = 0; i < dirs.length; i++) {
            String itemPath = dirs[i] + File.separator + "su";
            File item = new File(itemPath);
            if (item.exists()) {
                result = item.canExecute();
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    public static boolean hasPermission(Context context, String permission) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission));
    }

    /**
     * 获取wifi bssid
     */
    @MethodNames(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getWifiBssid(Context context) {
        String bssid = "";
        try {
            // Without ACCESS_WIFI_STATE the method returns "". With it, getBSSID can still return
            // null, and that null is passed to the caller.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                    bssid = wifiManager.getConnectionInfo().getBSSID();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bssid;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    public static synchronized String getBluetoothAddress(Context context) {
        String bluetoothAddress = "";
        // A null context, a missing BLUETOOTH permission or a device with no adapter each give "".
        if (context == null || !hasPermission(context, Manifest.permission.BLUETOOTH)) {
            return bluetoothAddress;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            bluetoothAddress = adapter.getAddress();
        }
        return bluetoothAddress;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (manufacturer == null || model == null) {
            // "unknow" is returned when either build field is null.
            return "unknow";
        }
        // The prefix check is case-sensitive and stops the maker name being repeated. Manufacturer
        // "Maker" with model "Maker X1" gives "Maker X1", and with model "X1" it also gives "Maker
        // X1".
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * 计算设备自身mac地址并做HASH处理
     *
     * @return 去掉分隔符后的MAC地址的哈希值
     */
    public static String getHashedMacAddress(Context context) {
        String result = getMacAddress(context);
        StringBuilder sb = new StringBuilder();
        // The '-' and ':' separators are removed before hashing, so "aa:bb:cc", "aa-bb-cc" and
        // "aabbcc" all give the same hash.
        for (int i = 0; i < result.length(); i++) {
            char curChar = result.charAt(i);
            if (curChar != '-' && curChar != ':') {
                sb.append(curChar);
            }
        }
        return HashUtils.hash(sb.toString());
    }

    public static synchronized String getImei(Context context) {
        // On Q and later, "" is returned before the cache is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        // A lookup runs only while the cache is empty. Once a non-empty IMEI is stored, later
        // calls return it without checking the permission again.
        if (TextUtils.isEmpty(imei)) {
            try {
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    if (tm != null) {
                        imei = tm.getDeviceId();
                    }
                }

                // This fallback runs whether or not READ_PHONE_STATE is granted, so properties are
                // tried when the permission is missing or getDeviceId gives null or "".
                if (TextUtils.isEmpty(imei)){
                    imei = getImeiFromProperties();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imei;
    }

    private static String getImeiFromProperties() {
        // Returns the first non-empty value among the three properties, or "" if none is set or
        // every read fails.
        String imei = getSystemProperty(PROP_PERSIST_IMEI);
        if (TextUtils.isEmpty(imei)) {
            imei = getSystemProperty(PROP_OEM_IMEI);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getSystemProperty(PROP_IMEI_CACHE);
        }
        return imei;
    }

    /**
     * @return 获取设备的DeviceId
     */
    @Keep
    public static String getDeviceID(Context context) {
        // The id is built once through DeviceIdHelper using the application context. With a null
        // context the current cache is returned, which is null before the first successful lookup.
        if (TextUtils.isEmpty(deviceId) && context != null) {
            DeviceIdHelper helper = new DeviceIdHelper(context.getApplicationContext());
            deviceId = helper.getDeviceId(context.getApplicationContext());
        }
        return deviceId;
    }

    /**
     * 通过getprop命令读取系统属性
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            StringBuilder property = new StringBuilder();
            // Runs getprop as a child process and collects every output line. trim removes the
            // trailing newline, so a one-line value comes back without it. Any exception gives "".
            Process p = Runtime.getRuntime().exec(String.format(GET_PROP_COMMAND, propName));
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = input.readLine()) != null) {
                property.append(line).append('\n');
            }
            // The wait happens only after the output has been read to the end, so the read does
            // not stall behind an unread pipe.
            p.waitFor();
            return property.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The reader is closed on every path, including the return from inside try.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImsi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        String imsi = "";
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
            Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            // A null subscriber ID becomes "".
            if (subscriberId != null) {
                imsi = subscriberId;
            }
        }
        return imsi;
    }

    @RequiresPermission(anyOf = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })
    public static Location getLastKnownLocation(Context context) {
        // Either location permission is enough; null is returned only when both are missing.
        if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(false);
            // Chooses the best provider for a coarse, low-power request that needs no altitude,
            // bearing or speed and no cost. The false argument lets disabled providers qualify.
            // getLastKnownLocation can still return null when the chosen provider has no fix.
            String providerName = locationManager.getBestProvider(criteria, false);
            if (providerName != null) {
                return locationManager.getLastKnownLocation(providerName);
            }
        }
        return null;
    }

    /***
     * 获取SIM卡运营商代码
     */
    @MethodNames(Manifest.permission.READ_PHONE_STATE)
    public static String getSimOperator(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        // Because the Q check comes first, the permission is checked only on older releases.
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionInfo() {
        // The result is the release name, a comma, then the SDK level as formatted by
        // EncodeUtils.valueOf.
        return getReleaseVersion() + "," + getSdkName();
    }

    public static synchronized String getAndroidId(Context context) {
        // Read from Settings.Secure while the cache is empty. A null or empty answer leaves it
        // unfilled, so a later call asks again.
        if (TextUtils.isEmpty(androidId) && context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            // Reads the PackageInfo of the app's own package. A NameNotFoundException is ignored
            // and "" is returned.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packInfo.packageName;// 包名
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageName;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static Hashtable getPackageInfoMap(Context context) {
        // The keys are "package_name", "version_code" (a boxed Integer) and "version_name". If
        // anything throws, the table is returned with only the entries put before the failure.
        Hashtable table = new Hashtable();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            String packageName = info.packageName;// 包名

            int versionCode = info.versionCode;
            String versionName = info.versionName;
            table.put("package_name", packageName);
            table.put("version_code", versionCode);
            table.put("version_name", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return table;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkName() {
        return EncodeUtils.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getEmptyString() {
        return "";
    }

    @Deprecated
    public static String getLegacyEmptyString() {
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Falls back to 0 on any exception.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "0.0.0" on any exception.
            return "0.0.0";
        }
    }

    /**
     * 获取WifiMac
     */
    @MethodNames(Manifest.permission.ACCESS_WIFI_STATE)
    public static synchronized String getCachedWifiMac(Context context) {
        // The lookup runs only while the cache is empty and the context is non-null, and it uses
        // the application context's WifiManager. A null MAC is stored, which leaves the cache
        // unfilled for the next call.
        if (TextUtils.isEmpty(wifiMacCache) && context != null) {
            try {
                if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(
                            Context.WIFI_SERVICE);
                    if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                        wifiMacCache = wifiManager.getConnectionInfo().getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return wifiMacCache;
    }

    /**
     * 获取WifiMac
     */
    @MethodNames(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getMacAddress(Context context) {
        String strMacAddr = "";
        // Reads a fresh value on every call using the given context, and turns a null MAC into "".
        if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            if (macAddress != null) {
                strMacAddr = macAddress;
            }
        }

        return strMacAddr;
    }

    public static boolean hasBluetooth(Context context) {
        // True whenever a default adapter exists, whether Bluetooth is on or off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        return true;
    }
}
